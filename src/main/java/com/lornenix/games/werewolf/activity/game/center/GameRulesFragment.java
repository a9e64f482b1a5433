/*
 * Shows the game manual: a background text, a nested rules list, and per-player-count modules
 * whose victory conditions, roles and night/day flow change when one of three headers is tapped.
 * The first view creation builds the adapters, inflates the layout, registers a listener on the
 * manual data source and only then starts the request. The content root stays invisible until the
 * success callback passes the data to displayUI. The inflated view is cached, so a later view
 * creation reuses it without a new request. The module list stored on success is the state that
 * the header click handler and setupCurrentModules both read.
 */
package com.lornenix.games.werewolf.activity.game.center;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseFragment;
import com.lornenix.games.werewolf.adapter.game.center.GameRulesRoleAdapter;
import com.lornenix.games.werewolf.adapter.game.center.VictoryConditionsAdapter;
import com.lornenix.games.werewolf.info.game.rule.GameFlowInfo;
import com.lornenix.games.werewolf.info.game.rule.GameRuleInfo;
import com.lornenix.games.werewolf.info.game.rule.RulesInfo;
import com.lornenix.games.werewolf.model.game.center.GameManualData;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class GameRulesFragment extends BaseFragment {

    private BaseTextView mGameBackgroundTv;
    private BaseTextView mVictoryConditionsView;
    private BaseListView mVictoryConditionsLv;
    private BaseListView mRolesListView;

    private BaseTextView mGameFlowContentLv;
    private LinearLayout mFlowNightLl;
    private LinearLayout mFlowDayLl;

    private View mScrollRootLl;
    private LinearLayout mGameRulesLl;

    /**
     * Data source for the manual; its listener must be set before requestGameManual is called.
     */
    private GameManualData mGameManualData;

    private VictoryConditionsAdapter mVictoryAdapter;
    private GameRulesRoleAdapter mRoleAdapter;

    /**
     * Title views and their clickable containers share indexes 0 to 2, so one module index selects
     * a pair from both lists.
     */
    private List<BaseTextView> mGameModuleTitle;
    private List<RelativeLayout> mGameModuleTitleLayout;
    private View mParentView;
    /**
     * Kept from onCreateView because rule rows are inflated later, inside the asynchronous success
     * callback.
     */
    private LayoutInflater mInflater;

    /**
     * Filled in displayUI in the same pass that attaches the header click listeners, so no header
     * can be tapped before this list exists.
     */
    private List<GameRuleInfo.GameModules> mGameModules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned again; the framework throws if it is attached while it
        // still has a parent.
        if(mParentView != null){
            ViewParent viewParent = mParentView.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(mParentView);
            }
        }else {
            initFragment(inflater, container);
        }
        return mParentView;
    }

    /**
     * Order matters: the adapters must exist before initView binds them to the lists, and the
     * listener must be registered before refreshUI sends the request, or the result would be lost.
     */
    private void initFragment(LayoutInflater inflater, ViewGroup container){
        initValue();
        initView(inflater, container);
        initEvent();
        refreshUI();
    }

    private void initValue(){
        mGameManualData = new GameManualData(getContext());
        mVictoryAdapter = new VictoryConditionsAdapter(getContext());
        mRoleAdapter = new GameRulesRoleAdapter(getContext());
    }

    private void initView(LayoutInflater inflater, ViewGroup container){
        mParentView = inflater.inflate(R.layout.fragment_game_rules, container, false);

        mScrollRootLl = mParentView.findViewById(R.id.ll_scroll_root);
        // Hidden so the empty layout is not shown; only displayUI makes it visible, so a failed
        // request leaves it hidden.
        mScrollRootLl.setVisibility(View.INVISIBLE);
        mGameBackgroundTv = (BaseTextView) mParentView.findViewById(R.id.tv_game_background);

        mVictoryConditionsLv = (BaseListView) mParentView.findViewById(R.id.lv_victory_conditions);
        mVictoryConditionsView = (BaseTextView) mParentView.findViewById(R.id.btv_game_manual_victory_conditions);
        mRolesListView = (BaseListView) mParentView.findViewById(R.id.lv_game_manual_roles);

        mGameFlowContentLv = (BaseTextView) mParentView.findViewById(R.id.tv_game_flow_content);
        mFlowNightLl = (LinearLayout) mParentView.findViewById(R.id.ll_flow_night);
        mFlowDayLl = (LinearLayout) mParentView.findViewById(R.id.ll_flow_day);

        mGameRulesLl = (LinearLayout) mParentView.findViewById(R.id.ll_game_rules);

        mVictoryConditionsLv.setAdapter(mVictoryAdapter);
        mRolesListView.setAdapter(mRoleAdapter);


        mGameModuleTitle = new ArrayList<>();
        mGameModuleTitle.add((BaseTextView) mParentView.findViewById(R.id.btv_game_manual_gamemodule_1));
        mGameModuleTitle.add((BaseTextView) mParentView.findViewById(R.id.btv_game_manual_gamemodule_2));
        mGameModuleTitle.add((BaseTextView) mParentView.findViewById(R.id.btv_game_manual_gamemodule_3));

        mGameModuleTitleLayout = new ArrayList<>();
        mGameModuleTitleLayout.add((RelativeLayout) mParentView.findViewById(R.id.rl_game_manual_gamemodule_1));
        mGameModuleTitleLayout.add((RelativeLayout) mParentView.findViewById(R.id.rl_game_manual_gamemodule_2));
        mGameModuleTitleLayout.add((RelativeLayout) mParentView.findViewById(R.id.rl_game_manual_gamemodule_3));

    }

    private void initEvent(){
        mGameManualData.setGameManualListener(new GameManualData.IGameManualListener() {
            @Override
            public void onSuccess(GameRuleInfo info) {
                displayUI(info);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    private void refreshUI(){
        mGameManualData.requestGameManual();
    }

    private void displayUI(GameRuleInfo info){
        if(info != null){
            // Module i sets the text of title view i and tags container i with the Integer i,
            // which the click listener reads back to pick the module.
            for(int i = 0; i < info.getGameModules().size(); i++){
                GameRuleInfo.GameModules module = info.getGameModules().get(i);
                mGameModuleTitle.get(i).setText(getString(R.string.game_manual_act_module_title, module.getPeopleQuality()));
                mGameModuleTitleLayout.get(i).setTag(i);
                mGameModuleTitleLayout.get(i).setOnClickListener(mClickListener);
            }
            mGameModules = info.getGameModules();
            mGameBackgroundTv.setText(info.getBackground());
            // The first module is selected by default whenever data arrives.
            setupCurrentModules(0);
            //游戏规则
            displayRulesUI(info.getRules());
            mScrollRootLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the selected state on all three headers before marking one, so exactly one appears
     * selected; then rebinds the victory, role and flow sections from the chosen module.
     */
    private void setupCurrentModules(int currentModulesNum){
        for(RelativeLayout view : mGameModuleTitleLayout){
            view.setSelected(false);
        }
        mGameModuleTitleLayout.get(currentModulesNum).setSelected(true);
        GameRuleInfo.GameModules currentModules = mGameModules.get(currentModulesNum);
        //胜利条件
        mVictoryConditionsView.setText(getString(R.string.game_manual_act_label_victory, currentModules.getVictoryWhere()));
        mVictoryAdapter.setDataSet(currentModules.getVictoryConditionInfos());
        //角色列表
        mRoleAdapter.setDataSet(currentModules.getRoles());
        //游戏流程
        displayFlowUI(currentModules.getGameFlowInfo());
    }

    private void displayFlowUI(GameFlowInfo info){
        if(info != null){
            mGameFlowContentLv.setText(info.getDescription());
            //流程
            mFlowNightLl.removeAllViews();
            mFlowDayLl.removeAllViews();
            ArrayList<String> night = info.getNight();
            ArrayList<String> day = info.getDay();
            // The column with more steps is laid out first with fixed-padding spacers, and the
            // other is then stretched to match its height. When the counts are equal, the day
            // column goes first.
            if(night.size() > day.size()){
                ViewGroup.LayoutParams nightParam = mFlowNightLl.getLayoutParams();
                if(nightParam != null){
                    // WRAP_CONTENT undoes any fixed height set on this column by an earlier module
                    // switch, so it can size itself to its own items.
                    nightParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                displayFlowItem(night, getResources().getColor(R.color.theme), mFlowNightLl, getResources().getDimensionPixelSize(R.dimen.padding_normal));
                // The delay gives the longer column a layout pass, so getHeight returns its real
                // size rather than 0 or a stale value.
                mFlowNightLl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams param = mFlowDayLl.getLayoutParams();
                        if(param == null){
                            mFlowDayLl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFlowNightLl.getHeight()));
                        }else{
                            param.height = mFlowNightLl.getHeight();
                        }
                        displayFlowItem(day, getResources().getColor(R.color.y2), mFlowDayLl, 0);
                    }
                }, 50);
            }else{
                ViewGroup.LayoutParams dayParam = mFlowDayLl.getLayoutParams();
                if(dayParam != null){
                    dayParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                displayFlowItem(day, getResources().getColor(R.color.y2), mFlowDayLl, getResources().getDimensionPixelSize(R.dimen.padding_normal));
                mFlowDayLl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams param = mFlowNightLl.getLayoutParams();
                        if(param == null){
                            mFlowNightLl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFlowDayLl.getHeight()));
                        }else{
                            param.height = mFlowDayLl.getHeight();
                        }
                        displayFlowItem(night, getResources().getColor(R.color.theme), mFlowNightLl, 0);
                    }
                }, 50);
            }
        }
    }

    private void displayFlowItem(ArrayList<String> contents, int color, LinearLayout parentView, int spaceHeight){
        int size = contents.size();
        Context context = getContext();
        // Zero spacing marks the stretched column. With weightSum set to size - 1 and each spacer
        // given weight 1, the spacers split the spare height evenly. Example: 3 steps give
        // weightSum 2 and two spacers, each taking half of the height left after the text.
        if(spaceHeight == 0){
            parentView.setWeightSum(size - 1);
        }
        for (int i = 0; i < size; i++) {
            BaseTextView itemTextV = new BaseTextView(context);
            itemTextV.setTextColor(color);
            itemTextV.setGravity(Gravity.CENTER);
            itemTextV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_tiny));
            itemTextV.setText(contents.get(i));
            parentView.addView(itemTextV, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Spacers go only between items, so n items get n - 1 spacers.
            if (i < size - 1) {
                Space space = new Space(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, spaceHeight);
                if(spaceHeight == 0){
                    param.weight = 1;
                }
                parentView.addView(space, param);
            }
        }
    }

    private void displayRulesUI(ArrayList<RulesInfo> rules){
        if(rules == null || rules.size() == 0){
            return;
        }
        // Each top-level rule gets a row with its title and a container that displayRuleChild
        // fills with the nested rules.
        for(RulesInfo info : rules){
            View item = mInflater.inflate(R.layout.game_rules_child_layout, null);
            ((BaseTextView) item.findViewById(R.id.tv_item_title)).setText(getString(R.string.game_manual_act_label_point, info.getContent()));
            mGameRulesLl.addView(item);

            //子列表
            displayRuleChild(info.getChildren(), (ViewGroup) item.findViewById(R.id.ll_item_contents), 1);
        }
    }

    /**
     * Recurses depth-first: each child row becomes the parent of its own children, so the view
     * nesting follows the data tree. The level value is only incremented as it is passed down.
     */
    private void displayRuleChild(ArrayList<RulesInfo> children, ViewGroup parent, int level){
        if(children == null || children.size() == 0 || parent == null){
            return;
        }
        for(RulesInfo info : children){
            ViewGroup childView = (ViewGroup) mInflater.inflate(R.layout.game_rules_child_item_layout, null);
            ((BaseTextView) childView.findViewById(R.id.tv_rule_children)).setText(getString(R.string.game_manual_act_label_point, info.getContent()));
            parent.addView(childView);
            if(!CollectionUtils.isEmpty(info.getChildren())){
                displayRuleChild(info.getChildren(), childView, (level + 1));
            }
        }
    }

    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View view) {
            // The view id tells the three headers apart; the tag holds the module index set in
            // displayUI.
            switch (view.getId()) {
                case R.id.rl_game_manual_gamemodule_1:
                case R.id.rl_game_manual_gamemodule_2:
                case R.id.rl_game_manual_gamemodule_3:
                    // The tag was stored as an Integer, so this cast unboxes it.
                    setupCurrentModules((int) view.getTag());
                    break;
                default:
                    break;
            }
        }
    };

}
