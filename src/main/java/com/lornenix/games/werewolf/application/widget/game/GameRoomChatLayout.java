/*
 * Appends chat entries to this LinearLayout as inflated child views, so entries appear in call
 * order. addChatView adds player messages, and addNormalNotify adds plain notices. addResultNotify
 * adds an end-of-game card that splits players into winners and losers. addRoomModeChangeNotify
 * adds a card listing the new player count, police option, win condition and roles grouped by
 * class. A listener given to setClickListener is attached to non-controller avatars added after
 * that call.
 */
package com.lornenix.games.werewolf.application.widget.game;

import WSerialization_Data.WSerializationData.WSGameOverPlayersData;
import WSerialization_Data.WSerializationData.WSGameRoomRoleCounterData;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.info.game.match.GameRoleInfo;
import com.lornenix.games.werewolf.info.game.match.TeamInfo;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class GameRoomChatLayout extends LinearLayout{

	/**
	 * Circular avatar options with a circular placeholder. They are built only in the one- and
	 * two-argument constructors.
	 */
	private DisplayImageOptions mAvatarOptions;
	private OnBaseClickListener mClickListener;

	public GameRoomChatLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GameRoomChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mAvatarOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	public GameRoomChatLayout(Context context) {
		super(context);

		mAvatarOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	/**
	 * Null or empty content adds nothing. Controller messages use their own layout and never get
	 * the avatar click listener.
	 */
	public void addChatView(int setID, long seatUserID, String avatar, String nickname, String content, boolean is_controller, long userId) {
		if (!TextUtils.isEmpty(content)) {
			View view = null;
			if (is_controller) {
				view = inflate(getContext(), R.layout.game_room_chat_controller, null);
			} else {
				view = inflate(getContext(), R.layout.game_room_chat_normal, null);
			}

			ImageView avatarView = (ImageView) view.findViewById(R.id.iv_game_room_chat_avatar);
			// The userId goes in the tag so that one shared listener can tell which avatar was
			// tapped. The listener is read at call time, so setting it later does not affect
			// entries already added.
			if (!is_controller && mClickListener != null) {
				avatarView.setTag(userId);
				avatarView.setOnClickListener(mClickListener);
			}
			ImageLoader.getInstance().displayImage(avatar, avatarView, mAvatarOptions);

			BaseTextView nicknameView = (BaseTextView) view.findViewById(R.id.btv_game_room_chat_nickname);
			// Nickname and seat number are formatted together into one string resource.
			nicknameView.setText(getResources().getString(R.string.game_waitroom_chat_nickname, nickname, setID));

			BaseTextView contentView = (BaseTextView) view.findViewById(R.id.btv_game_room_chat_content);
			contentView.setText(content);

			addView(view);
		}
	}

	public void addNormalNotify(String notify) {
		if (!TextUtils.isEmpty(notify)) {
			View view = inflate(getContext(), R.layout.game_room_chat_notify, null);

			BaseTextView notifyView = (BaseTextView) view.findViewById(R.id.btv_game_room_chat_notify);
			notifyView.setText(notify);

			addView(view);
		}
	}

	/**
	 * Splits players by getIsWin into winners and losers, then spreads each group across a left
	 * and a right column. For example, five winners at indexes 0 to 4 go left, right, left, right,
	 * left, giving three rows on the left and two on the right.
	 */
	public void addResultNotify(List<WSGameOverPlayersData> mVictorInfo, int mLossType, int mWinnerCamp) {
		View view = inflate(getContext(), R.layout.game_room_chat_gameresult, null);

		// 获取需要填充的组件
		LinearLayout successLayoutLeft = (LinearLayout) view.findViewById(R.id.ll_game_room_success_left);
		LinearLayout successLayoutRight = (LinearLayout) view.findViewById(R.id.ll_game_room_success_right);
		LinearLayout defeatLayoutLeft = (LinearLayout) view.findViewById(R.id.ll_game_room_defeat_left);
		LinearLayout defeatLayoutRight = (LinearLayout) view.findViewById(R.id.ll_game_room_defeat_right);

		// 区分赢家和输家
		List<WSGameOverPlayersData> successRoleList = new ArrayList<WSGameOverPlayersData>();
		List<WSGameOverPlayersData> defeatRoleList = new ArrayList<WSGameOverPlayersData>();
		for (WSGameOverPlayersData data : mVictorInfo) {
			if (data.getIsWin()) {
				successRoleList.add(data);
			} else {
				defeatRoleList.add(data);
			}
		}

		// 填充赢家信息
		BaseTextView roleInfoView = null;
		LinearLayout.LayoutParams viewLayoutParams = null;
		WSGameOverPlayersData roleData = null;
		for (int i = 0; i < successRoleList.size(); i++) {
			roleData = successRoleList.get(i);

			roleInfoView = new BaseTextView(getContext());
			roleInfoView.setText(getResources().getString(R.string.game_waitroom_result_text, roleData.getChairID(), GameResourceData.getTargetRoleName(roleData.getRoleID())));
			roleInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_min));
			roleInfoView.setTextColor(getContext().getResources().getColor(R.color.deepgray));
			roleInfoView.setGravity(Gravity.CENTER);
			viewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// An even index goes to the left column and an odd index to the right. Only the first
			// child of a column has no top margin; later ones get padding_normal as spacing.
			if (i % 2 == 0) {
				if (successLayoutLeft.getChildCount() > 0) {
					viewLayoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal);
				}
				successLayoutLeft.addView(roleInfoView, viewLayoutParams);
			} else {
				if (successLayoutRight.getChildCount() > 0) {
					viewLayoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal);
				}
				successLayoutRight.addView(roleInfoView, viewLayoutParams);
			}

		}

		// 填充输家信息
		for (int i = 0; i < defeatRoleList.size(); i++) {
			roleData = defeatRoleList.get(i);

			roleInfoView = new BaseTextView(getContext());
			roleInfoView.setText(getResources().getString(R.string.game_waitroom_result_text, roleData.getChairID(), GameResourceData.getTargetRoleName(roleData.getRoleID())));
			roleInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_min));
			roleInfoView.setTextColor(getContext().getResources().getColor(R.color.deepgray));
			roleInfoView.setGravity(Gravity.CENTER);
			viewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// The same alternating column rule as for winners, but using the loser list's own
			// indexes and columns.
			if (i % 2 == 0) {
				if (defeatLayoutLeft.getChildCount() > 0) {
					viewLayoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal);
				}
				defeatLayoutLeft.addView(roleInfoView, viewLayoutParams);
			} else {
				if (defeatLayoutRight.getChildCount() > 0) {
					viewLayoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal);
				}
				defeatLayoutRight.addView(roleInfoView, viewLayoutParams);
			}

		}

		// 填充胜利阵营信息
		TeamInfo teamInfo = GameResourceData.getTargetTeamInfo(mWinnerCamp);
		// The winning-team subtitle is filled and shown only when a team is found for mWinnerCamp.
		// Otherwise it keeps whatever the layout defines.
		if (teamInfo != null) {
			BaseTextView frontSubtitle = (BaseTextView) view.findViewById(R.id.btv_game_room_subtitle_front);
			frontSubtitle.setText(getResources().getString(R.string.game_waitroom_result_front, teamInfo.getTeamName()));
			frontSubtitle.setVisibility(VISIBLE);
		}
		BaseTextView backSubtitle = (BaseTextView) view.findViewById(R.id.btv_game_room_subtitle_back);
		// Integer division by 60 drops the remainder, so a value of 150 is formatted as 2.
		backSubtitle.setText(getResources().getString(R.string.game_waitroom_result_back, mLossType/60));

		addView(view);
	}

	/**
	 * Fills the settings-change card, then sorts each role into one of three rows by getRoleClass:
	 * 1, 2 or 3.
	 */
	public void addRoomModeChangeNotify(String roomID, int playerNum, boolean hasPolice, String winCondition, List<WSGameRoomRoleCounterData> roleCountList) {
		View view = inflate(getContext(), R.layout.game_room_chat_setting_change, null);

		BaseTextView view1 = (BaseTextView) view.findViewById(R.id.btv_game_room_setting_change_tile);

		// 设置玩家数
		BaseTextView playernum = (BaseTextView) view.findViewById(R.id.btv_game_room_setting_change_playernum);
		playernum.setText(getResources().getString(R.string.game_waitroom_setting_change_player_num, playerNum));

		// 设置是否有警长
		BaseTextView poilice = (BaseTextView) view.findViewById(R.id.btv_game_room_setting_change_haspolice);
		poilice.setText(hasPolice ? R.string.game_waitroom_setting_change_has_police : R.string.game_waitroom_setting_change_no_police);

		// 设置胜利条件
		BaseTextView winCondit = (BaseTextView) view.findViewById(R.id.btv_game_room_setting_change_wincondition);
		winCondit.setText(getResources().getString(R.string.game_waitroom_setting_change_wincondition, winCondition));

		// 填充三条阵营信息
		LinearLayout sameLayout = (LinearLayout) view.findViewById(R.id.ll_game_room_setting_change_team_1);
		int sameLayoutCount = 0;
		LinearLayout otherLayout = (LinearLayout) view.findViewById(R.id.ll_game_room_setting_change_team_2);
		int otherLayoutCount = 0;
		LinearLayout statusLayout = (LinearLayout) view.findViewById(R.id.ll_game_room_setting_change_team_3);
		int statusLayoutCount = 0;

		int colorVaule = getResources().getColor(R.color.white);
		int dimenVaule = getResources().getDimensionPixelSize(R.dimen.font_min);
		// One LayoutParams instance is shared by every role and separator view added below.
		LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		BaseTextView roleCountView = null;
		GameRoleInfo roleInfo = null;
		for (WSGameRoomRoleCounterData data : roleCountList) {

			roleCountView = new BaseTextView(getContext());
			roleCountView.setTextColor(colorVaule);
			roleCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenVaule);
			roleInfo = GameResourceData.getTargetRoleInfo(data.getRoleID());

			// A role with no info from GameResourceData is skipped, and so is a role whose class
			// is not 1, 2 or 3.
			if (roleInfo != null) {
				// A count above 1 uses the string that includes the count; a count of 1 or less
				// uses the single-role string.
				if (data.getRoleCount() > 1) {
					roleCountView.setText(getResources().getString(R.string.game_waitroom_setting_change_role_multiple, roleInfo.getRoleName(), data.getRoleCount()));
				} else {
					roleCountView.setText(getResources().getString(R.string.game_waitroom_setting_change_role_single, roleInfo.getRoleName()));
				}
				if (data.getRoleClass() == 1) {
					// A separator goes before every role except the first in its row. For example,
					// three class-1 roles produce role, split, role, split, role.
					if (sameLayoutCount > 0) {
						view1 = new BaseTextView(getContext());
						view1.setTextColor(colorVaule);
						view1.setText(R.string.game_waitroom_setting_change_role_split);
						view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenVaule);
						sameLayout.addView(view1, viewLayoutParams);
					}
					sameLayout.addView(roleCountView, viewLayoutParams);
					sameLayoutCount++;
				} else if (data.getRoleClass() == 2) {
					if (otherLayoutCount > 0) {
						view1 = new BaseTextView(getContext());
						view1.setTextColor(colorVaule);
						view1.setText(R.string.game_waitroom_setting_change_role_split);
						view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenVaule);
						otherLayout.addView(view1, viewLayoutParams);
					}
					otherLayout.addView(roleCountView, viewLayoutParams);
					otherLayoutCount++;
				} else if (data.getRoleClass() == 3) {
					if (statusLayoutCount > 0) {
						view1 = new BaseTextView(getContext());
						view1.setText(R.string.game_waitroom_setting_change_role_split);
						view1.setTextColor(colorVaule);
						view1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenVaule);
						statusLayout.addView(view1, viewLayoutParams);
					}
					statusLayout.addView(roleCountView, viewLayoutParams);
					statusLayoutCount++;
				}
			}
		}

		addView(view);
	}

	/**
	 * 当头像view存在时，设置接收头像点击事件的OnBaseClickListener
	 */
	public void setClickListener(OnBaseClickListener listener) {
		mClickListener = listener;
	}

}
