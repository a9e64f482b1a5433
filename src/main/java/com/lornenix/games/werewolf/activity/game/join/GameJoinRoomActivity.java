/*
 * Joins a game room from a six-digit room number and, when the server asks for one, a four-digit
 * password. Two hidden EditTexts take the keyboard input, and TextWatchers copy each character
 * into a row of digit boxes. Once a field is full, the watcher calls tryJoinTargetRoom to send a
 * packet. The activity observes GameSocketManager: a successful room-number join leads to a
 * game-join packet, error 2010 switches to the password panel, and other failures show a message.
 * The "room_list_enter_room" extra opens the password panel directly, using the room id passed
 * with it.
 */
package com.lornenix.games.werewolf.activity.game.join;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameJoinResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomJoinResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameJoinRoomInfo;
import com.lornenix.games.werewolf.tools.game.GameSearchManager;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.HelperUtils;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GameJoinRoomActivity extends BaseActivity implements Observer {
	
	private BaseTextView mRoomNumErrorWarning;
	private BaseTextView mQuickJoinButton;
	private View mQuickJoinView;
	private View mLayoutView;
	private View mRoomNumView;
	private EditText mHiddenEditTextView;
	private View mPasswordView;
	private BaseTextView mPasswordErrorView;
	private EditText mHiddenPasswordEdittext;
	private View mRoomNumContentView;
	private View mPasswordContentView;
	private View mPasswordBack;
	private List<BaseTextView> mRoomNumList;
	private List<BaseTextView> mPasswordList;
	/**
	 * Set from the intent in onCreate. When true, refreshUI opens the password panel, a password
	 * join sends directlyRoomId, and the password back button leaves the activity.
	 */
	private boolean isDirectly;
	private int directlyRoomId;

	/**
	 * The stored recent room is only read in this class; refreshUI shows quick join only for a
	 * value exactly six characters long.
	 */
	public final String KEY_RECENT_ROOM = "gameRecentRoom";

	private int mOriginHeight;
	private boolean isKeybordShown;
	private int mPreHeight;

	
	@Override
	protected void onResume() {
		super.onResume();
		// the match manager shows its dialogs on, and closes, the screen in front
		GameSearchManager.getInstance().init(this);
		GameSocketManager.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		GameSocketManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDirectly = getIntent().getBooleanExtra("room_list_enter_room", false);
		// Defaults to 0 when the extra is missing; the value is read only when isDirectly is true.
		directlyRoomId = getIntent().getIntExtra("room_list_enter_room_ID", 0);
		setContentView(R.layout.activity_game_start_type_join_room);
	}

	@Override
	protected boolean initValue() {
		// Both lists start empty and are filled by initView, so they must exist before initView
		// adds to them.
		mRoomNumList = new ArrayList<>();
		mPasswordList = new ArrayList<>();
		return super.initValue();
	}

	/**
	 * init activity view
	 */
	@Override
	protected void initView() {
		super.initView();
		mRoomNumErrorWarning = (BaseTextView)findViewById(R.id.btv_game_join_room_warning);
		mQuickJoinView = findViewById(R.id.ll_game_join_room_quickjoin);
		mQuickJoinButton = (BaseTextView)findViewById(R.id.btv_game_join_room_quickjoin);
		mLayoutView = findViewById(R.id.ll_game_join_room_layout);
		mRoomNumContentView = findViewById(R.id.ll_game_join_room_content_layout);
		mHiddenEditTextView = (EditText)findViewById(R.id.et_game_join_roomnum_hidden);
		mRoomNumView = findViewById(R.id.ll_game_join_room_num);
		// Add order matters: the room watcher writes character i into list element i, so boxes
		// fill left to right in this order.
		mRoomNumList.add((BaseTextView)findViewById(R.id.btv_game_room_num_1));
		mRoomNumList.add((BaseTextView)findViewById(R.id.btv_game_room_num_2));
		mRoomNumList.add((BaseTextView)findViewById(R.id.btv_game_room_num_3));
		mRoomNumList.add((BaseTextView)findViewById(R.id.btv_game_room_num_4));
		mRoomNumList.add((BaseTextView)findViewById(R.id.btv_game_room_num_5));
		mRoomNumList.add((BaseTextView)findViewById(R.id.btv_game_room_num_6));
		mPasswordContentView = findViewById(R.id.ll_game_join_room_password_layout);
		mPasswordBack = findViewById(R.id.iv_game_join_room_password_back);
		mPasswordView = findViewById(R.id.ll_game_join_room_password_num);
		// Four boxes, matching the four-character length at which mPasswordWatcher sends the join.
		mPasswordList.add((BaseTextView) findViewById(R.id.btv_game_room_setting_password_num_1));
		mPasswordList.add((BaseTextView) findViewById(R.id.btv_game_room_setting_password_num_2));
		mPasswordList.add((BaseTextView) findViewById(R.id.btv_game_room_setting_password_num_3));
		mPasswordList.add((BaseTextView) findViewById(R.id.btv_game_room_setting_password_num_4));
		mHiddenPasswordEdittext = (EditText) findViewById(R.id.et_game_join_password_hidden);
		mPasswordErrorView = (BaseTextView) findViewById(R.id.btv_game_room_setting_password_warning);

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mRoomNumView.setOnClickListener(mClickListener);
		mHiddenEditTextView.addTextChangedListener(mRoomNumWatcher);
		mQuickJoinButton.setOnClickListener(mClickListener);
		// A tap on the outer layout acts like back; clicks on the other registered views that have
		// no case in mClickListener do nothing.
		mLayoutView.setOnClickListener(mClickListener);
		mRoomNumContentView.setOnClickListener(mClickListener);
		mPasswordView.setOnClickListener(mClickListener);
		mPasswordBack.setOnClickListener(mClickListener);
		mHiddenPasswordEdittext.addTextChangedListener(mPasswordWatcher);

	}

	/**
	 * refresh view in the way you set
	 */
	@Override
	protected void refreshUI() {
		super.refreshUI();

		String recentRoom = HelperUtils.getHelperAppInstance()
				.getSValue(KEY_RECENT_ROOM, "");
		// For example, "123456" makes the quick join row visible with that number underlined;
		// "12345" or an empty value leaves the row as the layout defines it.
		if (!TextUtils.isEmpty(recentRoom) && recentRoom.length() == 6) {
			mQuickJoinView.setVisibility(View.VISIBLE);
			mQuickJoinButton.setText(recentRoom);
			// setPaintFlags replaces the whole flag set, so the button keeps only the underline
			// flag.
			mQuickJoinButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); 
		}
		// Direct entry skips the room-number panel.
		if (isDirectly) {
			showPasswordView();
		}

	}
	
	private void onRoomNumClick() {
		// Focus is requested first so the soft keyboard attaches to the hidden field; 1 is
		// InputMethodManager.SHOW_IMPLICIT.
		mHiddenEditTextView.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mHiddenEditTextView.getContext()  
			         .getSystemService(Context.INPUT_METHOD_SERVICE);  
			 inputManager.showSoftInput(mHiddenEditTextView, 1);
	}
	private void onPasswordNumClick() {
		mHiddenPasswordEdittext.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mHiddenEditTextView.getContext()  
				 .getSystemService(Context.INPUT_METHOD_SERVICE);  
		inputManager.showSoftInput(mHiddenPasswordEdittext, 1);
	}
	
	/**
	 * Shows a loading dialog that can't be cancelled; update closes it with
	 * WarningDialog.closeDialog when a join fails. An empty password sends the typed room number;
	 * a non-empty one sends a game join with the room id, player id and password.
	 */
	private void tryJoinTargetRoom(String password){
		new WarningDialog.Builder(this)
		.setStyleEnum(WarningDialog.warningStyleEnum.loading)
		.setCancelableOnTouchOutside(false)
		.setCancelable(false)
		.build()
		.show();
		LogUtils.d("yh_test", "输入房间号完成,尝试加入房间   roomId is " + mHiddenEditTextView.getText().toString());
		// An empty password means the call came from the room-number watcher.
		if (TextUtils.isEmpty(password)) {
			GameSocketManager.getInstance().doSendPacket(new SendGameJoinRoomInfo(mHiddenEditTextView.getText().toString(), password));
		} else {
			if (isDirectly) {
				GameSocketManager.getInstance().doSendPacket(new SendGameJoinInfo(directlyRoomId, MatchData.getInstance().getControllerPlayerId(), password));
			} else {
				// After a successful room-number join, update stores the room id with resetRoomId,
				// so this password retry goes to that same room.
				GameSocketManager.getInstance().doSendPacket(new SendGameJoinInfo(MatchData.getInstance().getControllerRoomId(), MatchData.getInstance().getControllerPlayerId(), password)); 
			}
		}
	}
	
	/**
	 * quick join button click
	 */
	public void onQuickJoinClick(){
		// Setting the text fires mRoomNumWatcher; six characters there start the join, so the
		// quick join goes through the same path as typing.
		mHiddenEditTextView.setText(HelperUtils.getHelperAppInstance().getSValue(KEY_RECENT_ROOM, ""));
	}
	
	/**
	 * Turns a server error code into a message, for example 2011 becomes the wrong-password string
	 * and 2002, 2005 or 2007 the room-not-found string. The message goes to whichever panel is
	 * visible, and that panel's field is cleared for a new attempt.
	 */
	private void showErrorResult(int errorCode){
		String errorString = "";
		switch (errorCode) {
		case 2014: //房间已满
			errorString = getString(R.string.game_waitroom_join_room_fail_full);
			break;
		case 2011: //密码错误
			errorString = getString(R.string.game_waitroom_join_room_fail_error_password);
			break;
		case 2002: //房间不存在
		case 2005: //房间不存在
		case 2007: //房间不存在
			errorString = getString(R.string.game_waitroom_join_room_fail_not_exist);
			break;
		case 2012:
			errorString = getString(R.string.game_waitroom_join_room_fail_inblacklist);
			break;
		default: //其他错误
			errorString = getString(R.string.game_waitroom_join_room_fail);
			break;
		}
		// showPasswordView and backToRoomNum keep at most one of the two panels visible, so one
		// branch is chosen.
		if (mRoomNumContentView.getVisibility() == View.VISIBLE) {
			mRoomNumErrorWarning.setText(errorString);
			mRoomNumErrorWarning.setVisibility(View.VISIBLE);
			// Clearing fires the watcher with length 0: the boxes are blanked, the warning stays
			// visible and no join is sent.
			mHiddenEditTextView.setText("");
			} else if (mPasswordContentView.getVisibility() == View.VISIBLE) {
				mPasswordErrorView.setText(errorString);
				mPasswordErrorView.setVisibility(View.VISIBLE);
				mHiddenPasswordEdittext.setText("");
		}
	}
	
	private void showPasswordView() {
		mRoomNumContentView.setVisibility(View.GONE);
		mPasswordContentView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the warning's space, so the layout does not shift when
		// an error appears.
		mPasswordErrorView.setVisibility(View.INVISIBLE);
		onPasswordNumClick();
	}

	// click listener
	private OnBaseClickListener mClickListener = new OnBaseClickListener(){

		@Override
		public void onBaseClick(View v) {
			switch (v.getId()) {
			case R.id.ll_game_join_room_layout:
				onBackPressed();
				break;
			case R.id.ll_game_join_room_num:
				onRoomNumClick();
				break;
			case R.id.ll_game_join_room_password_num:
				onPasswordNumClick();
				break;
			case R.id.btv_game_join_room_quickjoin:
				onQuickJoinClick();
				break;
			case R.id.iv_game_join_room_password_back:
				backToRoomNum();
				break;
			}
		}
	};
	
	/**
	 * With direct entry there is no room-number panel to return to, so the activity closes.
	 * Otherwise the room field is cleared, which blanks its boxes through the watcher, and the
	 * keyboard is reopened on it.
	 */
	private void backToRoomNum() {
		if (isDirectly) {
			onBackPressed();
		} else {
			mRoomNumContentView.setVisibility(View.VISIBLE);
			mPasswordContentView.setVisibility(View.GONE);
			mHiddenEditTextView.setText("");
			onRoomNumClick();
		}
	}


	private TextWatcher mRoomNumWatcher = new TextWatcher() {
	
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// All boxes are blanked first so deleted characters disappear, for example going from
			// "123" to "12" empties the third box.
			for (BaseTextView temp:mRoomNumList) {
				temp.setText("");
			}
			// Character i goes to box i, so the input must be no longer than the six boxes or
			// get(i) throws IndexOutOfBoundsException.
			for (int i = 0; i < s.length(); i++) {
				mRoomNumList.get(i).setText(String.valueOf(s.charAt(i)));
			}
			if (s.length() > 0) {
				mRoomNumErrorWarning.setVisibility(View.INVISIBLE);
			}
			// Only the exact length 6 triggers a join, once per change that reaches six
			// characters.
			if (s.length() == 6) {
				tryJoinTargetRoom("");
			}
		}
	
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
	
		}
	
		public void afterTextChanged(Editable s) {
	
		}
	};
	private TextWatcher mPasswordWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			for (BaseTextView temp:mPasswordList) {
				temp.setText("");
			}
			for (int i = 0; i < s.length(); i++) {
				mPasswordList.get(i).setText(String.valueOf(s.charAt(i)));
			}
			if (s.length() > 0) {
				mPasswordErrorView.setVisibility(View.INVISIBLE);
			}
			// Four characters send the join with the password; the room id comes from
			// directlyRoomId or MatchData, as chosen in tryJoinTargetRoom.
			if (s.length() == 4) {
				tryJoinTargetRoom(s.toString());
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};




    @Override
    protected boolean isCloseSoftKeyboardInTouch(MotionEvent ev) {
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
    	// Only NotifyInfo objects from GameSocketManager are handled; any other notification is
    	// ignored.
    	if(observable instanceof GameSocketManager && data != null && data instanceof NotifyInfo){
            // On timeout the game is marked disconnected and the observer removed before leaving.
            // super.onBackPressed is called because the observer is already gone and this class's
            // onBackPressed would only remove it again.
            if(((NotifyInfo) data).getNotifyType() == NotifyInfo.NotifyType.RECEIVE_TIMEOUT){
            	MatchData.getInstance().setGameDisconnectedStatus(true); 
            	GameSocketManager.getInstance().deleteObserver(this);
                super.onBackPressed();
            } else {
                BaseSocketInfo receiveInfo = ((NotifyInfo) data).getInfo();
                // First step: the server answers a join by room number. On success the returned
                // room id is stored in MatchData and a game join without a password is sent for
                // it.
                if (receiveInfo instanceof ReceiveGameRoomJoinResultInfo) {
					if (((ReceiveGameRoomJoinResultInfo)receiveInfo).isJoinSuccess()) {
						LogUtils.d("yh_test", "加入房间成功,开始尝试同步信息  roomId is " + ((ReceiveGameRoomJoinResultInfo) receiveInfo).getRoomId());
						MatchData.getInstance().resetRoomId(((ReceiveGameRoomJoinResultInfo)receiveInfo).getRoomId());
						GameSocketManager.getInstance().doSendPacket(new SendGameJoinInfo(MatchData.getInstance().getControllerRoomId(), MatchData.getInstance().getControllerPlayerId()));
					} else {
						LogUtils.d("yh_test", "加入房间失败   errorCode " + ((ReceiveGameRoomJoinResultInfo)receiveInfo).getErrorCode());
						WarningDialog.closeDialog();
						// Both fields are cleared before showErrorResult, so both digit rows are
						// blank whichever panel shows the message.
						mHiddenEditTextView.setText(null);
						mHiddenPasswordEdittext.setText(null);
						showErrorResult(((ReceiveGameRoomJoinResultInfo)receiveInfo).getErrorCode());
					}
				}
				// Second step: only the failed result is handled here; a completed join gets no
				// handling in this activity.
				if (receiveInfo instanceof ReceiveGameJoinResultInfo) {
					if (!((ReceiveGameJoinResultInfo)receiveInfo).isSearchComplete()) {
						LogUtils.d("yh_test", "同步数据失败  errorCode " + ((ReceiveGameJoinResultInfo)receiveInfo).getErrorCode());
						WarningDialog.closeDialog();
						// the room asks for a password
						if (((ReceiveGameJoinResultInfo)receiveInfo).getErrorCode() == 2010) {
							// No message is shown for a password request. Clearing the now-hidden
							// room field only blanks its boxes; the room id already in MatchData
							// is what the password attempt uses.
							showPasswordView();
							mHiddenEditTextView.setText(null);
						} else {
							mHiddenEditTextView.setText(null);
							mHiddenPasswordEdittext.setText(null);
							// Any other code is handled like a room-number failure: both fields
							// are cleared and the message is shown on the visible panel.
							showErrorResult(((ReceiveGameJoinResultInfo)receiveInfo).getErrorCode());
						}
						
					}
				}
            }
        }
    }
    
    @Override
    public void onBackPressed() {
    	// Stops receiving socket notifications once the user leaves. onResume adds the observer,
    	// and this method, a timeout or onDestroy removes it.
    	GameSocketManager.getInstance().deleteObserver(this);
    	super.onBackPressed();
    }
}
