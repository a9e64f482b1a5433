/*
 * Hosts a three-tab message screen on a FragmentTabHost, with two CommentFragment tabs and one
 * PostsFragment tab, and tells each tab which one it is through a "tab_flag" Bundle argument.
 * initValue loads the tab titles from a string array and closes the screen if there are none.
 * initView then builds one tab for each entry of mFragmentArray and uses each title as both the
 * tab tag and the label text. The title bar's left icon finishes the activity.
 */
package com.lornenix.games.werewolf.activity.message;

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

public class MessageActivity extends BaseActivity {

    private String[] mTabViewTextArray;     // 顶部标签名称
    // tab标签标识数组
    private final int[] mTabFlags = {1, 2, 3};
    // tab标签对应的fragment对象数组
    private final Class<?>[] mFragmentArray = {CommentFragment.class, CommentFragment.class, PostsFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        mTabViewTextArray = getResources().getStringArray(R.array.message_tab_item);
        // Only a missing or empty array is rejected here, yet the tab loop reads one title per
        // fragment, so fewer than three titles would throw ArrayIndexOutOfBoundsException in
        // initView.
        if (mTabViewTextArray == null || mTabViewTextArray.length == 0) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);

        FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // setup has to come before addTab because it binds the host to this activity's fragment
        // manager and to the android.R.id.tabcontent container where tab fragments are shown.
        mTabHost.setup(this, mFragmentManager, android.R.id.tabcontent); //初始化TabHost

        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++){
            // 为每一个Tab按钮设置标签和内容
            Bundle bundle = new Bundle();
            bundle.putInt("tab_flag", mTabFlags[i]);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabViewTextArray[i]).setIndicator(getTabViewItem(i));
            //将fragment装入控件
            mTabHost.addTab(tabSpec, mFragmentArray[i], bundle);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mTitleBar.setTitleText(R.string.message_act_title_message);
    }

    /**
     * 获取顶部标签
     * @param index         标签位置
     * @return              标签布局
     */
    private View getTabViewItem(int index) {
        // 填充布局
        View tabView = LayoutInflater.from(this).inflate(R.layout.top_tab_item_layout, null);
        // 设置分割线
        BaseTextView tabDividerBtv = (BaseTextView) tabView.findViewById(R.id.btv_tab_divider);
        tabDividerBtv.setBackgroundResource(R.drawable.top_tab_divider_bg_drawable);
        // 获取内容布局
        BaseTextView tabContentBtv = (BaseTextView) tabView.findViewById(R.id.btv_tab_content);
        // 设置标签名称
        tabContentBtv.setText(mTabViewTextArray[index]);
        // 设置标签颜色
        tabContentBtv.setTextColor(getResources().getColorStateList(R.color.top_tab_text_color_selector));
        return tabView;
    }

}
