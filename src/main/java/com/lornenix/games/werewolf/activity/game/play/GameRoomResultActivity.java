/*
 * Shows the end-of-game results stored in the MatchData singleton. refreshUI adds one
 * GameResultScoreLayout per player to a vertical list, colours the controlling user's row, and
 * sets the win/lose title and the winning-team subtitle. The screen also observes
 * GameSocketManager, so two of its exits are driven by the socket. Quitting asks for confirmation,
 * sends a leave-game packet, and waits in update() for a code 121 reply before clearing MatchData
 * and going home. A receive timeout marks the game disconnected and also goes home, while the
 * other button returns to GameRoomActivity.
 */
package com.lornenix.games.werewolf.activity.game.play;

import WSerialization_Data.WSerializationData;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.game.join.GameRoomActivity;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.application.widget.game.GameResultScoreLayout;
import com.lornenix.games.werewolf.info.game.match.TeamInfo;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.BaseReceiveInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendLeaveGameInfo;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.Observable;
import java.util.Observer;

/**
 * 游戏房间游戏结束结果界面
 */

public class GameRoomResultActivity extends BaseActivity implements Observer {

	private ImageView mQuitImageView;

	private ImageView mBackToRoomImageView;

	private BaseTextView mGameResultTitle;

	private BaseTextView mGameResultSubTitle;

	private LinearLayout mResultScoreView;

	/**
	 * The controlling user's result row, assigned inside refreshUI's loop. It is read right after
	 * the loop, so the result list must contain the controller's entry; if several rows matched,
	 * the last one is kept.
	 */
	WSerializationData.WSGameOverPlayersData mCurrentPlayerData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_room_end_layout);
		// Registers for socket notifications. update() removes this observer on a receive timeout
		// or a code 121 reply, and backToRoom() removes it too, just before leaving this screen.
		GameSocketManager.getInstance().addObserver(this);
	}

	@Override
	protected boolean initValue() {
		return super.initValue();
	}

	@Override
	protected void initView() {
		super.initView();
		mQuitImageView = (ImageView)findViewById(R.id.iv_game_end_quit);
		mBackToRoomImageView = (ImageView)findViewById(R.id.iv_game_end_again);
		mGameResultTitle = (BaseTextView)findViewById(R.id.tv_game_end_result_title);
		mGameResultSubTitle = (BaseTextView)findViewById(R.id.tv_game_end_result_sub_title);

		mResultScoreView = (LinearLayout)findViewById(R.id.ll_game_end_result_score_list);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mQuitImageView.setOnClickListener(mClickListener);
		mBackToRoomImageView.setOnClickListener(mClickListener);
	}

	@Override
	protected void refreshUI() {
		super.refreshUI();
		// Rows are appended in the order MatchData returns them, and nothing here removes rows
		// added by an earlier pass.
		for (WSerializationData.WSGameOverPlayersData result : MatchData.getInstance().getGameResultPlayerDataList()) {
			GameResultScoreLayout scoreLayout = new GameResultScoreLayout(this);
			// Each row gets the small avatar as a UTF-8 string, the seat id that MatchData maps
			// from the player id, the role name looked up by role id, the win and free flags, and
			// the user id.
			scoreLayout.initView(result.getPlayerImage().getSmall().toStringUtf8(), MatchData.getInstance().getTargetPlayerSetId(result.getPlayerID()),
					GameResourceData.getTargetRoleInfo(result.getRoleID()).getRoleName(), result.getIsWin(), result.getIsFree(), result.getUserID());
			if (MatchData.getInstance().isController(result.getPlayerID())) {
				// 当前用户的信息,付给成员变量
				scoreLayout.setTextColor(getResources().getColor(R.color.theme));
				mCurrentPlayerData = result;
			}
			mResultScoreView.addView(scoreLayout);
		}

		if (mCurrentPlayerData.getIsWin()) {
			mGameResultTitle.setText(R.string.game_result_win);
		} else {
			mGameResultTitle.setText(R.string.game_result_fail);
		}

		// The subtitle is filled only when the winning team id resolves to a TeamInfo; otherwise
		// the layout's own text stays.
		TeamInfo teamInfo = GameResourceData.getTargetTeamInfo(MatchData.getInstance().getGameWinTeamId());
		if (teamInfo != null) {
			mGameResultSubTitle.setText(getResources().getString(R.string.game_result_sub_title_win, teamInfo.getTeamName()));
		}
	}

	/**
	 * 返回游戏房间
	 */
	private void backToRoom() {
		// The flag is written to MatchData before the room screen is started, so it is already set
		// when that screen runs.
		MatchData.getInstance().setRoomGameResultFlag(true);
		Intent intent = new Intent();
		intent.setClass(this, GameRoomActivity.class);
		// CLEAR_TOP with SINGLE_TOP means an existing GameRoomActivity in the task has the screens
		// above it removed and gets this intent through onNewIntent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		GameSocketManager.getInstance().deleteObserver(this);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		new WarningDialog.Builder(this).setStyleEnum(WarningDialog.warningStyleEnum.common).setButtonEnum(WarningDialog.warningButtonEnum.both).setPositiveText(R.string.game_waitroom_result_quit_confirm)
				.setNegativeText(R.string.game_waitroom_result_quit_cancel).setContent(R.string.game_waitroom_result_quit).setListener(new WarningDialog.IOnWarningDialogListener() {
			@Override
			public void onPositiveClick() {
				// This loading dialog cannot be dismissed by the user; it stays up until update()
				// calls WarningDialog.closeDialog() on the code 121 reply or on a timeout.
				new WarningDialog.Builder(GameRoomResultActivity.this).setStyleEnum(WarningDialog.warningStyleEnum.loading).setCancelableOnTouchOutside(false).setCancelable(false).build().show();
				// 发送离开游戏
				GameSocketManager.getInstance().doSendPacket(new SendLeaveGameInfo(MatchData.getInstance().getControllerPlayerId(), MatchData.getInstance().getControllerRoomId()));
			}

			@Override
			public void onNegativeClick() {

			}

			@Override
			public void onOnlyCancelClick() {

			}
		}).build().show();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only non-null notifications from GameSocketManager are handled; other observables and
		// null payloads are ignored.
		if (observable instanceof GameSocketManager && data != null) {
			if (data instanceof NotifyInfo) {
				BaseSocketInfo dataInfo = ((NotifyInfo)data).getInfo();
				if (((NotifyInfo)data).getNotifyType() == NotifyInfo.NotifyType.RECEIVE_TIMEOUT) {
					// 没收到任何数据, 有可能是socket无响应了.
					// 终止游戏进行
					WarningDialog.closeDialog();
					// The timeout path records the disconnect in MatchData, whereas the code 121
					// path clears MatchData instead.
					MatchData.getInstance().setGameDisconnectedStatus(true);
					GameSocketManager.getInstance().deleteObserver(this);
					Intent intent = new Intent(this, HomePageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}
				if (dataInfo instanceof BaseReceiveInfo) {
					// Any other protocol code is ignored, and the screen stays open.
					switch (((NotifyInfo)data).getProtoCode()) {
						case 121 :
							// 返回离开游戏
							WarningDialog.closeDialog();
							// 停止监听
							GameSocketManager.getInstance().deleteObserver(this);
							MatchData.getInstance().clearData();
							Intent intent = new Intent(this, HomePageActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
							break;
					}
				}
			}
		}
	}

	private OnBaseClickListener mClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View v) {
			switch (v.getId()) {
				case R.id.iv_game_end_quit :
					// The quit button goes through the same confirmation dialog as the back key.
					onBackPressed();

					break;
				case R.id.iv_game_end_again :
					backToRoom();
					break;
			}
		}
	};
}
