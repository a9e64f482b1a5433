/*
 * Lets the room controller change the room's mode from a list and sends that change to the game
 * server. The list comes from MatchData through RoomSettingAdapter. The screen registers as an
 * observer of GameSocketManager in onResume, and update() handles the server's reply. The isSaving
 * and needSave flags, together with the adapter's current selection, decide whether leaving the
 * screen closes it at once, asks the user first, or sends a save packet and waits for the result.
 */
package com.lornenix.games.werewolf.activity.game.join;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.adapter.game.join.RoomSettingAdapter;
import com.lornenix.games.werewolf.application.widget.ChargeDialog;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameOperationResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameRoomChangeSettingInfo;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.prompt.PromptToast;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 房间设置页面
 */
public class GameRoomSettingActivity extends BaseActivity implements Observer {
    private ListView mRoomNumList;
    private RoomSettingAdapter mRoomSettingAdapter;
    private Dialog mPasswordSetDialog;
    /**
     * Only compared against empty in the unchanged-settings checks; a non-empty value counts as a
     * change that needs saving.
     */
    private String mRoomPassword = "";
    private List<BaseTextView> mRoomPasswordList;
    private View mRoomPasswordView;
    private EditText mEditText;
    /**
     * Set true when the change packet is sent and reset when the reply arrives, so save and back
     * are ignored while a request is pending.
     */
    private boolean isSaving = false;//是否正在保存设置
    /**
     * Set by onActivityResult when the advanced-setting screen returns OK, so those changes count
     * even if the room mode is unchanged.
     */
    private boolean needSave = false;//是否需要保存设置

    /**
     * Routes the title bar's left icon to the back logic, its right text to saving, and the
     * password dialog's close button to dismissing that dialog.
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {

            switch (v.getId()) {
                case R.id.rl_game_room_setting_password_close:
                    if (mPasswordSetDialog != null && mPasswordSetDialog.isShowing()) {
                        mPasswordSetDialog.dismiss();
                    }
                    break;
                case R.id.rel_title_left_parent:
                    onBackPressed();
                    break;
                case R.id.tv_title_right_text:
                    doSave();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_room_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing unregisters on pause, so results still arrive while this screen is covered.
        // Unregistering happens in doSettingFinish, on a receive timeout, or in onDestroy.
        GameSocketManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        GameSocketManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected boolean initValue() {
        // The adapter is created empty here; initEvent attaches it to the list and refreshUI fills
        // it from MatchData.
        mRoomSettingAdapter = new RoomSettingAdapter(this);
        mRoomPasswordList = new ArrayList<BaseTextView>();

        return super.initValue();
    }

    @Override
    protected void initView() {
        super.initView();
        this.mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        this.mRoomNumList = (ListView) findViewById(R.id.nslv_game_room_setting_list);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        this.mTitleBar.setLeftIconClick(this.mClickListener);
        this.mTitleBar.setRightTextClick(this.mClickListener);
        this.mRoomNumList.setAdapter(this.mRoomSettingAdapter);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        this.mTitleBar.setTitleText(R.string.game_room_setting_title);
        this.mTitleBar.setRightText(R.string.game_room_setting_save);
        // Reloads the setting rows from MatchData; onActivityResult does the same after the
        // advanced screen returns.
        mRoomSettingAdapter.setDataSet(MatchData.getInstance().getRoomSettingList());
    }

    /**
     * 正式保存
     */
    private void doSave() {
        if (!isSaving) {
            // Nothing has changed when needSave is false, the password is empty, and the adapter's
            // selected room number still equals MatchData's current mode. For example, if both are
            // 12, the screen closes without sending anything; any difference sends a packet.
            if (!needSave && ("".equals(mRoomPassword) || TextUtils.isEmpty(mRoomPassword))
                    && mRoomSettingAdapter.getCurrentRoomNum() == MatchData.getInstance().getCurrentRoomMode()) {
                doSettingFinish();
            } else {
                isSaving = true;
                // The loading dialog can't be cancelled by the user; update() closes it when the
                // operation result arrives.
                new WarningDialog.Builder(this).setStyleEnum(WarningDialog.warningStyleEnum.loading).setCancelableOnTouchOutside(false).setCancelable(false).build().show();
                // Sends the controller's room and player ids with the newly selected room number.
                GameSocketManager.getInstance().doSendPacket(new SendGameRoomChangeSettingInfo(MatchData.getInstance().getControllerRoomId(),
                        MatchData.getInstance().getControllerPlayerId(), mRoomSettingAdapter.getCurrentRoomNum(), ""));
            }
        }
    }

    @Override
    protected boolean isCloseSoftKeyboardInTouch(MotionEvent ev) {
        // Returns false for every touch event.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a save is pending, so the user must wait for the server's reply.
        if (!isSaving) {
            if (!needSave && ("".equals(mRoomPassword) || TextUtils.isEmpty(mRoomPassword))
                    && mRoomSettingAdapter.getCurrentRoomNum() == MatchData.getInstance().getCurrentRoomMode()) {
                doSettingFinish();
            } else {
                // With unsaved changes, asks the user to choose: the positive button runs the
                // normal save path and the negative button leaves without saving.
                new WarningDialog.Builder(this)
                        .setButtonEnum(WarningDialog.warningButtonEnum.both)
                        .setContent(R.string.game_room_setting_quit_warning)
                        .setPositiveText(R.string.game_room_setting_quit_save)
                        .setNegativeText(R.string.game_room_setting_quit_not_save)
                        .setListener(new WarningDialog.SimpleWarningDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                doSave();
                            }

                            @Override
                            public void onNegativeClick() {
                                doSettingFinish();
                            }
                        })
                        .build()
                        .show();
            }
        }
    }

    private void doSettingFinish() {
        // Stops observing before finishing so that no late socket notifications reach a closing
        // activity.
        GameSocketManager.getInstance().deleteObserver(this);
        finish();
    }


    @Override
    public void update(Observable observable, Object data) {
        // Only NotifyInfo objects from GameSocketManager are handled; anything else is ignored.
        if (observable instanceof GameSocketManager
                && data != null && data instanceof NotifyInfo) {
            // 处理网络状况
            if (((NotifyInfo) data).getNotifyType() == NotifyInfo.NotifyType.RECEIVE_TIMEOUT) {
                // On a receive timeout, marks the game as disconnected, stops observing and
                // returns to the home page.
                MatchData.getInstance().setGameDisconnectedStatus(true);
                GameSocketManager.getInstance().deleteObserver(GameRoomSettingActivity.this);
                Intent intent = new Intent(this, HomePageActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomePageActivity in the task and
                // finishes every activity above it, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else {
                int code = ((NotifyInfo) data).getProtoCode();
                BaseSocketInfo receiveInfo = ((NotifyInfo) data).getInfo();
                switch (code) {
                    case 209:// 操作结果返回
                        // The pending state and loading dialog are cleared before checking the
                        // error code, so after a failure the user stays here and can save again.
                        isSaving = false;
                        WarningDialog.closeDialog();
                        LogUtils.d("yh_test", "  operation result is" + ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode());
                        int errorCode = ((ReceiveGameOperationResultInfo) receiveInfo).getErrorCode();
                        // A code of 0 confirms the change and closes the screen. 3001 opens the
                        // charge dialog and 2020 shows the player-count prompt. Any other non-zero
                        // code shows the not-enough-diamond prompt. None of the failure branches
                        // close the screen.
                        if (errorCode == 0) {
                            PromptToast.make(GameRoomSettingActivity.this, R.string.game_room_setting_change_success).show();
                            doSettingFinish();
                        } else if (errorCode == 3001) {
                            ChargeDialog.showChargeDialog(GameRoomSettingActivity.this);
                        } else if (errorCode == 2020) {
                            PromptToast.make(GameRoomSettingActivity.this, R.string.game_room_setting_player_num_exceed).show();
                        } else {
                            PromptToast.make(GameRoomSettingActivity.this, R.string.game_room_setting_no_enough_diamond).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IntentCode.REQUEST_CODE_ROOM_ADVANCE_SETTING) {
                // Only an OK result from the advanced-setting request marks the settings as
                // changed and reloads the list.
                needSave = true;
                mRoomSettingAdapter.setDataSet(MatchData.getInstance().getRoomSettingList());
            }
        }
    }
}
