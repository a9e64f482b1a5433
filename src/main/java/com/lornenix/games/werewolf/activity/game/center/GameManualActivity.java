/*
 * Shows the game manual as a tabbed screen, with one FragmentTabHost tab for the rules fragment
 * and one for the terms fragment. The tab labels come from the string array game_manual_tab_item.
 * If that array is missing or empty, the screen finishes itself and initValue returns false. Each
 * tab's indicator is a view inflated from a shared layout, and its text colour follows a selector.
 */
package com.lornenix.games.werewolf.activity.game.center;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.textview.BaseTextView;

public class GameManualActivity extends BaseActivity {

    /**
     * The fragment classes are matched by index with mTabViewTextArray: tab i shows
     * mFragmentArray[i], labelled with label i.
     */
    private final Class<?> mFragmentArray[] =
            {GameRulesFragment.class, GameTermFragment.class};
    private String[] mTabViewTextArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_manual);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        boolean initResult = true;
        mTabViewTextArray = getResources().getStringArray(R.array.game_manual_tab_item);
        if (mTabViewTextArray == null || mTabViewTextArray.length == 0) {
            GameManualActivity.this.finish();
            initResult = false;
        }
        return initResult;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar)findViewById(R.id.tv_title_bar);

        final FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        final FragmentManager mFragmentManager = getSupportFragmentManager();
        // setup must come before addTab, since it binds the host to the fragment manager and the
        // tabcontent container.
        mTabHost.setup(this, mFragmentManager, android.R.id.tabcontent);

        final int count = mFragmentArray.length;
        for(int i = 0; i < count; i++){
            // Each label serves as both the tab's tag and its indicator text.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabViewTextArray[i]).setIndicator(
                    getTabViewItem(i));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                GameManualActivity.this.finish();
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mTitleBar.setTitleText(R.string.game_manual_act_title);
    }

    private View getTabViewItem(int pos) {
        // The layout is inflated without a parent, because the tab host attaches the view as the
        // indicator itself.
        View tabViewItem = LayoutInflater.from(this).inflate(R.layout.top_tab_item_layout, null);
        ((BaseTextView) tabViewItem.findViewById(R.id.btv_tab_divider))
                .setBackgroundResource(R.drawable.top_tab_divider_bg_drawable);
        BaseTextView tabContentBtv = (BaseTextView) tabViewItem.findViewById(R.id.btv_tab_content);
        tabContentBtv.setText(mTabViewTextArray[pos]);
        // Using a colour state list lets the label change colour as the tab becomes selected,
        // without extra code.
        tabContentBtv.setTextColor(getResources().getColorStateList(R.color.top_tab_text_color_selector));
        return tabViewItem;
    }
}
