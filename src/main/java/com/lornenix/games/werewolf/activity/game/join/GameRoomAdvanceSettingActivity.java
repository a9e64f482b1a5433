/*
 * Lets the user change a room's advanced settings (player count, win condition, police option and
 * role counts) and sends them to the game server. initValue takes the current settings from
 * MatchData. initView turns each player-count and win-condition option into a RadioButton whose
 * tag holds the option object and whose id keys a lookup map. initEvent then preselects the
 * applied values. Pressing back does not leave the screen: it shows a blocking loading dialog and
 * sends the chosen values, and the screen closes only when the server's 802 change notice arrives
 * through update. While observing GameSocketManager, a receive timeout sends the user to the home
 * page instead.
 */
package com.lornenix.games.werewolf.activity.game.join;

import WSerialization_Data.WSerializationData;
import WSerialization_Data.WSerializationData.WSGameRoomSetAdvanceMode;
import WSerialization_Data.WSerializationData.WSGameRoomSetPeoplesOptionsData;
import WSerialization_Data.WSerializationData.WSGameRoomSetWinConditionOptionsData;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.adapter.game.join.RoomAdvanceSettingAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameOperationResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomAdvanceSettingChangeInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomAdvanceSettingInfo;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.listview.NoScrollListView;
import com.lornenix.ui.widget.prompt.PromptToast;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class GameRoomAdvanceSettingActivity extends BaseActivity implements Observer{

    /**
     * Type codes passed to generateId; they choose which table of fixed resource ids is used on
     * devices older than API 17.
     */
    private static int ID_TYPE_PLAYER_NUM = 1;
    private static int ID_TYPE_VICTORY_CONDITION = 2;
    /**
     * Settings snapshot from MatchData holding the option lists and the currently applied player
     * count and win condition. initView and initEvent need it, and initValue finishes the activity
     * when it is null.
     */
    WSGameRoomSetAdvanceMode mAdvanceMode;

    // 玩家人数选择按钮
    private RadioGroup mGamePlayerNumButtonGroup;
    // 游戏胜利条件按钮
    private RadioGroup mGameVictoryConditionButtonGroup;
    // 警长按钮
    private RadioGroup mGamePoliceButtonGroup;
    // 角色列表
    private NoScrollListView mGameRolesListView;

    // 游戏人数
    private HashMap<Integer, RadioButton> mGamePlayerNumMap;
    // 胜利条件map
    private HashMap<Integer, RadioButton> mGameVictoryConditionMap;

    /**
     * Holds the role rules of the selected player-count option; setupRoleList replaces its data on
     * each player-count change and doSave reads the chosen role counts back from it.
     */
    private RoomAdvanceSettingAdapter mGameRolesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.game_room_setting_advance);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // java.util.Observable ignores an observer that is already registered, so re-adding on
        // every resume doesn't double deliveries. doAdvanceSettingFinish, the timeout path and
        // onDestroy remove it.
        GameSocketManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        GameSocketManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    // 游戏人数选择的listener
    private RadioGroup.OnCheckedChangeListener mPlayerNumChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only ids present in the map are acted on, so a cleared group (checkedId -1) leaves
            // the role list unchanged; otherwise the tagged option's role rules are loaded.
            if (group == mGamePlayerNumButtonGroup && mGamePlayerNumMap.containsKey(checkedId)){
                setupRoleList((WSGameRoomSetPeoplesOptionsData) mGamePlayerNumMap.get(checkedId)
                        .getTag(R.id.tag_item_data));
            }
        }
    };

    @Override
    protected boolean initValue() {

        // With no settings there is nothing to build, so the activity closes and returns false
        // instead of the base result.
        mAdvanceMode = MatchData.getInstance().getRoomAdvanceSetting();
        if (mAdvanceMode == null){
            finish();
            return false;
        }

        mGamePlayerNumMap = new HashMap<>();
        mGameVictoryConditionMap = new HashMap<>();

        mGameRolesAdapter = new RoomAdvanceSettingAdapter(this);

        return super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleBar = (TitleBar) this.findViewById(R.id.tv_title_bar);

        // 玩家人数设置的card
        mGamePlayerNumButtonGroup = (RadioGroup) this.findViewById(R.id.rg_game_room_setting_advance_player_num);
        // Each option button is a square of img_small pixels, set off from its left neighbour by
        // padding_huge.
        int imgSize = this.getResources().getDimensionPixelSize(R.dimen.img_small);
        int itemMarginLeft =  this.getResources().getDimensionPixelOffset(R.dimen.padding_huge);
        int mGamePlayerNumAutoIncrease = 0;
        // One button per player-count option in list order; the counter gives generateId its
        // index, so three options get indexes 0, 1 and 2.
        for (WSerializationData.WSGameRoomSetPeoplesOptionsData data : mAdvanceMode.getPeoplesOptionsList()){

            RadioButton radioButton = new RadioButton(this);
            // A transparent drawable hides the radio circle, so only the background selector and
            // text colour show the checked state.
            radioButton.setButtonDrawable(new ColorDrawable(0));
            radioButton.setBackgroundResource(R.drawable.game_room_setting_advance_text_item_drawable);

            radioButton.setText(getString(R.string.game_room_setting_advance_player_num, data.getPeoples()));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(getResources().getColorStateList(R.color.game_room_setting_advance_item_selector));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(imgSize, imgSize);
            params.setMargins(itemMarginLeft, 0, 0, 0);
            // The option object rides on the button as a tag; the listener and doSave recover it
            // from the group's checked id through mGamePlayerNumMap.
            radioButton.setTag(R.id.tag_item_data, data);

            int radioButtonId = generateId(ID_TYPE_PLAYER_NUM, mGamePlayerNumAutoIncrease);
            radioButton.setId(radioButtonId);

            mGamePlayerNumMap.put(radioButtonId, radioButton);

            mGamePlayerNumButtonGroup.addView(radioButton, params);

            mGamePlayerNumAutoIncrease++;
        }

        // 游戏胜利条件的card
        mGameVictoryConditionButtonGroup = (RadioGroup) this.findViewById(R.id.rg_game_room_setting_advance_victory_condition);
        int mGameVictoryConditionAutoIncrease = 0;
        // Win conditions are built the same way, labelled with the option's name bytes decoded as
        // UTF-8.
        for (WSerializationData.WSGameRoomSetWinConditionOptionsData data : mAdvanceMode.getWinConditionOptionsList()){

            RadioButton radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(new ColorDrawable(0));
            radioButton.setBackgroundResource(R.drawable.game_room_setting_advance_text_item_drawable);

            radioButton.setText(data.getWinConditionName().toStringUtf8());
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(getResources().getColorStateList(R.color.game_room_setting_advance_item_selector));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(imgSize, imgSize);
            params.setMargins(itemMarginLeft, 0, 0, 0);
            radioButton.setTag(R.id.tag_item_data, data);

            int radioButtonId = generateId(ID_TYPE_VICTORY_CONDITION, mGameVictoryConditionAutoIncrease);
            radioButton.setId(radioButtonId);

            mGameVictoryConditionMap.put(radioButtonId, radioButton);

            mGameVictoryConditionButtonGroup.addView(radioButton, params);

            mGameVictoryConditionAutoIncrease++;
        }

        // Checks the button whose option matches the applied win condition; if no option matches,
        // no win condition is checked.
        int requestWinCondition = mAdvanceMode.getWinCondition();
        for (View view : mGameVictoryConditionMap.values()){
            WSGameRoomSetWinConditionOptionsData data = (WSGameRoomSetWinConditionOptionsData)view.getTag(R.id.tag_item_data);
            if (data.getWinCondition() == requestWinCondition){
                mGameVictoryConditionButtonGroup.check(view.getId());
            }
        }

        // 角色设置
        mGameRolesListView = (NoScrollListView) this.findViewById(R.id.nscl_game_room_setting_advance_roles);

        // 警长设置
        mGamePoliceButtonGroup = (RadioGroup) this.findViewById(R.id.rg_game_room_setting_advance_police);

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // The title bar's back icon goes through onBackPressed, so it saves too rather than
        // leaving.
        mTitleBar.setLeftIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 创建房间人数改变的监听
        mGamePlayerNumButtonGroup.setOnCheckedChangeListener(mPlayerNumChangeListener);

        // 选中当前设置的房间人数
        for (RadioButton button : mGamePlayerNumMap.values()){
            // The listener must be attached before this loop: checking the applied player count
            // fires it, which loads that count's roles through setupRoleList. With the order
            // swapped, the applied count's roles would not be loaded.
            WSGameRoomSetPeoplesOptionsData data = (WSGameRoomSetPeoplesOptionsData)button.getTag(R.id.tag_item_data);
            if (data.getPeoples() == mAdvanceMode.getPeoples()){
                mGamePlayerNumButtonGroup.check(button.getId());
            }
        }

        // The adapter may already hold the applied count's roles from the check above; attaching
        // it here displays them.
        mGameRolesListView.setAdapter(mGameRolesAdapter);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
    }

    @Override
    protected boolean isCloseSoftKeyboardInTouch(MotionEvent event) {
        return false;
    }

    /**
     * 生成Radio button的ID
     * @param type
     * @param number
     */
    private int generateId(int type, int number){
        // From API 17 the framework hands out a fresh unused id and type and number are ignored;
        // on older devices the id comes from fixed resources, five per type, for indexes 0 to 4.
        int id = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            id = View.generateViewId();
        }else if (type == ID_TYPE_PLAYER_NUM){
            switch (number){
                case 0:
                    id = R.id.game_advance_setting_player_num_0;
                    break;
                case 1:
                    id = R.id.game_advance_setting_player_num_1;
                    break;
                case 2:
                    id = R.id.game_advance_setting_player_num_2;
                    break;
                case 3:
                    id = R.id.game_advance_setting_player_num_3;
                    break;
                case 4:
                    id = R.id.game_advance_setting_player_num_4;
                    break;
            }
        }else if (type == ID_TYPE_VICTORY_CONDITION){
            switch (number){
                case 0:
                    id = R.id.game_advance_setting_player_victory_condition_0;
                    break;
                case 1:
                    id = R.id.game_advance_setting_player_victory_condition_1;
                    break;
                case 2:
                    id = R.id.game_advance_setting_player_victory_condition_2;
                    break;
                case 3:
                    id = R.id.game_advance_setting_player_victory_condition_3;
                    break;
                case 4:
                    id = R.id.game_advance_setting_player_victory_condition_4;
                    break;
            }
        }

        return id;
    }
    
    /**
     * Replaces the role list with the role rules of the given player-count option; called from the
     * checked-change listener.
     */
    public void setupRoleList(WSGameRoomSetPeoplesOptionsData data) {

        mGameRolesAdapter.setDataSet(data.getRoleClassRulesList());
    }

    /**
     * Each choice is read back through the checked button ids: the two maps give the tagged option
     * objects, and the police group's checked button carries a string tag parsed as the integer
     * flag. The packet also carries the room and player ids from MatchData and the adapter's
     * selected role counts. Nothing is stored locally here; MatchData is updated only when the 802
     * notice arrives.
     */
    private void doSave(){

        // The loading dialog is non-cancelable and stays until update closes it on a 209 or 802
        // reply, so the user cannot dismiss it while the request is pending.
        WarningDialog.Builder builder = new WarningDialog.Builder(this);
        builder.setStyleEnum(WarningDialog.warningStyleEnum.loading).setCancelableOnTouchOutside(false)
                .setCancelable(false).build().show();

        // 玩家人数
        WSGameRoomSetPeoplesOptionsData peopleData = (WSGameRoomSetPeoplesOptionsData) mGamePlayerNumMap.get(mGamePlayerNumButtonGroup.getCheckedRadioButtonId())
                .getTag(R.id.tag_item_data);
        // 胜利条件
        WSGameRoomSetWinConditionOptionsData optionsData = (WSGameRoomSetWinConditionOptionsData) mGameVictoryConditionMap.get(mGameVictoryConditionButtonGroup.getCheckedRadioButtonId())
                .getTag(R.id.tag_item_data);
        // 是否选警长
        int hasPolice = Integer.parseInt((String) this.findViewById(mGamePoliceButtonGroup.getCheckedRadioButtonId()).getTag());

        // 数据发给后台
        GameSocketManager.getInstance().doSendPacket(new SendGameRoomAdvanceSettingInfo(
                MatchData.getInstance().getControllerRoomId(), MatchData.getInstance().getControllerPlayerId(), peopleData.getPeoples(), optionsData.getWinCondition(),
                hasPolice, mGameRolesAdapter.getRoleSelectedNum()));
    }

    /**
     * Runs once the server confirms the change. Observation stops first so no further replies
     * reach the closing activity. super.onBackPressed is called directly because this class's
     * onBackPressed would send the settings again instead of leaving, and RESULT_OK goes back to
     * the caller.
     */
    private void doAdvanceSettingFinish(){

        GameSocketManager.getInstance().deleteObserver(this);

        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Back means save; leaving happens later in doAdvanceSettingFinish, so the screen stays until
     * the 802 notice or a receive timeout.
     */
    @Override
    public void onBackPressed() {
        doSave();
    }

    @Override
    public void update(Observable observable, Object data) {

        // Only NotifyInfo objects from GameSocketManager are handled; any other notification is
        // ignored.
        if (observable instanceof GameSocketManager && data != null && data instanceof NotifyInfo){
            // On timeout the game is marked disconnected and the home page is started with
            // CLEAR_TOP and SINGLE_TOP. If a home page already exists in the task, this removes
            // the activities above it, this one included, and reuses that instance.
            if (((NotifyInfo) data).getNotifyType() == NotifyInfo.NotifyType.RECEIVE_TIMEOUT){
                MatchData.getInstance().setGameDisconnectedStatus(true);
                GameSocketManager.getInstance().deleteObserver(this);
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }else{
                int protoCode = ((NotifyInfo) data).getProtoCode();
                BaseSocketInfo receiveInfo = ((NotifyInfo) data).getInfo();
                switch (protoCode){
                    // 操作结果
                    case 209:

                        // 209 is an operation result: it ends the wait but does not close the
                        // screen. A zero code shows nothing, 2020 shows the player-count-exceeded
                        // warning, and any other code shows the general save error.
                        WarningDialog.closeDialog();

                        // 房间高级设置的结果
                        LogUtils.d("yh_test", "  operation result is" + ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode());
                        int errorCode = ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode();
                        if (errorCode == 0) {

                        }else if (errorCode == 2020){

                            PromptToast.make(this, PromptToast.ToastType.WARNING, R.string.game_room_setting_player_num_exceed).show();
                        }else {
                            PromptToast.make(this, PromptToast.ToastType.WARNING, R.string.game_room_setting_advance_save_error).show();
                        }

                        break;
                    // 房间高级设置已变更
                    case 802:

                        // 802 confirms the applied settings: MatchData gets the new mode, then the
                        // activity finishes with RESULT_OK.
                        WarningDialog.closeDialog();

                        PromptToast.make(this, R.string.game_room_setting_change_success).show();

                        MatchData.getInstance().updateRoomAdvanceSetting(((ReceiveGameRoomAdvanceSettingChangeInfo) receiveInfo).getMode());

                        doAdvanceSettingFinish();
                        break;
                }
            }
        }
    }
}
