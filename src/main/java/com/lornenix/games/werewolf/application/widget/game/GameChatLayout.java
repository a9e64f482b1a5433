/*
 * Shows the game's running log as a scrolling column of text lines, a countdown progress bar, and,
 * for a player who is a wolf, a quick-chat panel of preset messages. Callers append lines with
 * updateView or updateWolfChat, recolour the panel with updateOnStageChage when the game phase
 * changes, and drive the bar with startCountDownAnim and cancelCountDownAnim. init must run before
 * quick chat works, because it binds the preset buttons. updateQuickChat then decides whether the
 * panel appears, and taps on it either switch between the folded and full button sets or send a
 * message through GameSocketManager.
 */
package com.lornenix.games.werewolf.application.widget.game;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameChatInfo;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 游戏聊天日志面板
 */
public class GameChatLayout extends RelativeLayout {
	
	private final static DisplayImageOptions mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();

	private LinearLayout mChatLayout;
	private ScrollView mChatScrollView;
	private BaseTextView mDayTitle;
	private ProgressBar mCountDownProgress;
	private float mChatTextSize;
	private float mChatMarginTop;
	/**
	 * Lines added since the last clearView; a value of 0 means the next line is the first and gets
	 * no top spacing.
	 */
	private int mContentNum = 0;
	/**
	 * The current countdown animator; it is kept so a new countdown or cancelCountDownAnim can
	 * cancel the running one.
	 */
	private ValueAnimator progressAnimator;
	/**
	 * Colour used for new lines; updateOnStageChage replaces it so lines added later match the
	 * current phase.
	 */
	private int chatTextColor;
	
	private View mQuickChatView;
	/** 快捷聊天消息布局，折叠、小 */
	private View mQuickChatSmall;
	/** 快捷聊天消息布局，展开、全 */
	private View mQuickChatAll;
	/**
	 * Tracks whether the quick-chat container is showing, so updateQuickChat resets it to the
	 * folded view only on a hidden-to-shown change.
	 */
	private boolean isQuickChatShown;
	private boolean isControllerWolf;
	
	public GameChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context, attrs);
	}

	public GameChatLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(inflate(context, R.layout.game_main_chat_layout, null), layoutParams);
		
		mChatLayout = (LinearLayout) findViewById(R.id.ll_game_chat);
		mChatScrollView = (ScrollView) findViewById(R.id.sv_game_chat);
		mDayTitle = (BaseTextView) findViewById(R.id.btv_game_chat_title);
		mCountDownProgress = (ProgressBar) findViewById(R.id.pb_game_chat);
		
		mQuickChatView = findViewById(R.id.fl_game_qc);
		mQuickChatView.setVisibility(View.GONE);
		isQuickChatShown = false;
		mQuickChatSmall = findViewById(R.id.ll_game_chat_quick_msg_small);
		mQuickChatSmall.setVisibility(View.GONE);
		mQuickChatAll = findViewById(R.id.ll_game_chat_quick_msg_all);
		mQuickChatAll.setVisibility(View.GONE);
		
		// getDimension returns pixels, which is why the text size is later applied with
		// COMPLEX_UNIT_PX and not scaled a second time.
		mChatTextSize = getContext().getResources().getDimension(R.dimen.font_small);
		// A value in dp; each line converts it to pixels through dip2px when setting its top
		// margin.
		mChatMarginTop = 10;
		mContentNum = 0;
		chatTextColor = getResources().getColor(R.color.darkgray);
	}
	
	/**
	 * Appends one log line prefixed with "- ", spaced below the previous line unless it is the
	 * first since clearView.
	 */
	public void updateView(String content) {
		TextView textView = new TextView(getContext());
		textView.setTextColor(chatTextColor);
		textView.setText("- " + content);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChatTextSize);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (mContentNum != 0) {
			layoutParams.setMargins(0, DipPxConversion.dip2px(getContext(), mChatMarginTop), 0, 0);
		}
		textView.setLayoutParams(layoutParams);
		mChatLayout.addView(textView);
		// Delayed by 100 ms so the new child has been laid out before fullScroll; scrolling at
		// once would measure the old content height and stop above the new line.
		mChatLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollToBottom();
			}
		}, 100L);
		mContentNum += 1;
	}
	
	/**
	 * Sets the title, background and text colour for a phase; a day below 1 yields an empty title.
	 */
	public void updateOnStageChage(int day, boolean isDay) {
		String titleString;
		// 日志面板的标题
		if (day < 1) {
			titleString = "";
		} else {
		    titleString = getResources().getString(R.string.game_chat_title, day
		            , isDay?getResources().getString(R.string.game_day):getResources().getString(R.string.game_night));
		}
		mDayTitle.setText(titleString);
	    // 背景
		if (isDay) {
			setBackgroundResource(R.drawable.game_chat_background_day);
			chatTextColor = getResources().getColor(R.color.darkgray);
			mDayTitle.setTextColor(chatTextColor);
		} else {
			setBackgroundResource(R.drawable.game_chat_background_night);
			chatTextColor = getResources().getColor(R.color.white);
			mDayTitle.setTextColor(chatTextColor);
		}
		// 日志内容颜色
		for (int i = 0; i < mChatLayout.getChildCount(); i++) {
			((TextView) mChatLayout.getChildAt(i)).setTextColor(chatTextColor);
		}
	}
	
	/**
	 * Removes every line and resets the counter, so the next line again has no top margin.
	 */
	public void clearView() {
		mChatLayout.removeAllViews();
		mChatScrollView.scrollTo(0, 0);
		mContentNum = 0;
	}
	
	private void scrollToBottom() {
		mChatScrollView.fullScroll(View.FOCUS_DOWN);
	}

    /** 倒计时动画
     * @param time 总时间，单位：毫秒
     * @param notifyEvent 动画结束后发送事件通知
     * */
    public void startCountDownAnim(final int time, final Integer... notifyEvent) {
    	// Does nothing when time is zero or negative; no events are sent, and any countdown
    	// already running continues.
    	final int countTime = time;
        if (countTime > 0) {
        	// Max and duration both equal countTime, so one progress unit is one millisecond.
        	mCountDownProgress.setMax(countTime);
        	mCountDownProgress.setProgress(countTime);
        	// Cancelling the old animator sets that animator's own isCancelled flag, so its
        	// pending events are dropped when the new countdown replaces it.
        	if (progressAnimator != null) {
        		progressAnimator.cancel();
        	}
        	progressAnimator = ValueAnimator.ofInt(countTime);
        	progressAnimator.setInterpolator(new LinearInterpolator());
        	progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    if (value != null) {
                        // The animated value climbs linearly to countTime, so progress is the time
                        // left; for example, with time 30000, after 10000 ms the value is 10000
                        // and the bar shows 20000.
                        mCountDownProgress.setProgress(countTime - value);
                    }
                }
            });
        	progressAnimator.addListener(new ValueAnimator.AnimatorListener() {
				// Each countdown gets a fresh listener, so this flag only covers its own animator.
				private boolean isCancelled = false;

				@Override
				public void onAnimationStart(Animator arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animator arg0) {
					// Events go out only if this panel is visible when the animation ends. Android
					// also calls onAnimationEnd after cancel(), so a cancelled countdown is skipped.
					if (!isCancelled && getVisibility() == View.VISIBLE) {
						for (int event : notifyEvent) {
    						EventProxy.notifyEvent(event);
    					}
					}
				}
				
				@Override
				public void onAnimationCancel(Animator arg0) {
					isCancelled = true;
				}
			});
        	progressAnimator.setDuration((long)countTime);
            progressAnimator.start();
        }
    }
    
    /**
     * 取消倒计时
     */
    public void cancelCountDownAnim() {
        // The bar is emptied even when no animation is running; cancelling a running one also
        // suppresses its end events through isCancelled.
        mCountDownProgress.setProgress(0);
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }
    
    /** 初始化快捷聊天 */
    public void init(boolean isControllerWolf) {
        // Starting quick chat also wipes the log, so this belongs at the start of a match.
        clearView();
        this.isControllerWolf = isControllerWolf;
        // Listeners are bound only for a wolf; for any other player the quick-chat buttons get no
        // handler here.
        if (this.isControllerWolf) {
            // 折叠
            View qcFoldView = findViewById(R.id.game_qc_all_fold);
            qcFoldView.setOnClickListener(mQuickChatListener);
            // 展开
            View qcUnfoldView = findViewById(R.id.game_qc_small_unfold);
            qcUnfoldView.setOnClickListener(mQuickChatListener);
            // 小的三个
            View qcSmall1 = findViewById(R.id.game_qc_small_1);
            // The tag holds the message text that mQuickChatListener reads back and sends; the
            // folded buttons reuse the same three strings as the first three full buttons.
            qcSmall1.setTag(getResources().getString(R.string.game_quickchat_1));
            qcSmall1.setOnClickListener(mQuickChatListener);
            View qcSmall2 = findViewById(R.id.game_qc_small_2);
            qcSmall2.setTag(getResources().getString(R.string.game_quickchat_2));
            qcSmall2.setOnClickListener(mQuickChatListener);
            View qcSmall3 = findViewById(R.id.game_qc_small_3);
            qcSmall3.setTag(getResources().getString(R.string.game_quickchat_3));
            qcSmall3.setOnClickListener(mQuickChatListener);
            // 大(全部)的18个
            View qcAll1 = findViewById(R.id.game_qc_all_1);
            qcAll1.setTag(getResources().getString(R.string.game_quickchat_1));
            qcAll1.setOnClickListener(mQuickChatListener);
            View qcAll2 = findViewById(R.id.game_qc_all_2);
            qcAll2.setTag(getResources().getString(R.string.game_quickchat_2));
            qcAll2.setOnClickListener(mQuickChatListener);
            View qcAll3 = findViewById(R.id.game_qc_all_3);
            qcAll3.setTag(getResources().getString(R.string.game_quickchat_3));
            qcAll3.setOnClickListener(mQuickChatListener);
            View qcAll4 = findViewById(R.id.game_qc_all_4);
            qcAll4.setTag(getResources().getString(R.string.game_quickchat_4));
            qcAll4.setOnClickListener(mQuickChatListener);
            View qcAll5 = findViewById(R.id.game_qc_all_5);
            qcAll5.setTag(getResources().getString(R.string.game_quickchat_5));
            qcAll5.setOnClickListener(mQuickChatListener);
            View qcAll6 = findViewById(R.id.game_qc_all_6);
            qcAll6.setTag(getResources().getString(R.string.game_quickchat_6));
            qcAll6.setOnClickListener(mQuickChatListener);
            View qcAll7 = findViewById(R.id.game_qc_all_7);
            qcAll7.setTag(getResources().getString(R.string.game_quickchat_7));
            qcAll7.setOnClickListener(mQuickChatListener);
            View qcAll8 = findViewById(R.id.game_qc_all_8);
            qcAll8.setTag(getResources().getString(R.string.game_quickchat_8));
            qcAll8.setOnClickListener(mQuickChatListener);
            View qcAll9 = findViewById(R.id.game_qc_all_9);
            qcAll9.setTag(getResources().getString(R.string.game_quickchat_9));
            qcAll9.setOnClickListener(mQuickChatListener);
            View qcAll10 = findViewById(R.id.game_qc_all_10);
            qcAll10.setTag(getResources().getString(R.string.game_quickchat_10));
            qcAll10.setOnClickListener(mQuickChatListener);
            View qcAll11 = findViewById(R.id.game_qc_all_11);
            qcAll11.setTag(getResources().getString(R.string.game_quickchat_11));
            qcAll11.setOnClickListener(mQuickChatListener);
            View qcAll12 = findViewById(R.id.game_qc_all_12);
            qcAll12.setTag(getResources().getString(R.string.game_quickchat_12));
            qcAll12.setOnClickListener(mQuickChatListener);
            View qcAll13 = findViewById(R.id.game_qc_all_13);
            qcAll13.setTag(getResources().getString(R.string.game_quickchat_13));
            qcAll13.setOnClickListener(mQuickChatListener);
            View qcAll14 = findViewById(R.id.game_qc_all_14);
            qcAll14.setTag(getResources().getString(R.string.game_quickchat_14));
            qcAll14.setOnClickListener(mQuickChatListener);
            View qcAll15 = findViewById(R.id.game_qc_all_15);
            qcAll15.setTag(getResources().getString(R.string.game_quickchat_15));
            qcAll15.setOnClickListener(mQuickChatListener);
            View qcAll16 = findViewById(R.id.game_qc_all_16);
            qcAll16.setTag(getResources().getString(R.string.game_quickchat_16));
            qcAll16.setOnClickListener(mQuickChatListener);
            View qcAll17 = findViewById(R.id.game_qc_all_17);
            qcAll17.setTag(getResources().getString(R.string.game_quickchat_17));
            qcAll17.setOnClickListener(mQuickChatListener);
            View qcAll18 = findViewById(R.id.game_qc_all_18);
            qcAll18.setTag(getResources().getString(R.string.game_quickchat_18));
            qcAll18.setOnClickListener(mQuickChatListener);
        }
    }
    
    public void updateQuickChat(boolean needShow) {
        // The panel shows only when the caller asks for it and MatchData reports the controlled
        // player as a living wolf; otherwise the outer container is hidden.
        if (needShow
        		&& MatchData.getInstance().isControllerWolf()
        		&& !MatchData.getInstance().isControllerDied()) {
            if (!isQuickChatShown) {
            	// 如果原来不是显示状态，则表示要显示，默认显示小的
            	mQuickChatView.setVisibility(View.VISIBLE);
            	mQuickChatAll.setVisibility(View.GONE);
            	mQuickChatSmall.setVisibility(View.VISIBLE);
            }
            // When already shown, the folded or full state picked by the user is left unchanged.
            isQuickChatShown = true;
        } else {
        	mQuickChatView.setVisibility(View.GONE);
            isQuickChatShown = false;
        }
    }
    
    /** 折叠大的快捷聊天消息框 */
    public void showSmall() {
    	mQuickChatAll.setVisibility(View.GONE);
    	mQuickChatSmall.setVisibility(View.VISIBLE);
    	// Scrolls again after 100 ms, once the visibility change has been laid out, to keep the
    	// newest log line in view.
    	mChatLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollToBottom();
			}
		}, 100L);
    }
    
    /** 显示全部的快捷聊天消息框 */
    public void showAll() {
    	mQuickChatAll.setVisibility(View.VISIBLE);
    	mQuickChatSmall.setVisibility(View.GONE);
    	mChatLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollToBottom();
			}
		}, 100L);
    }
    
    /**
     * Created by the field initializer, which runs before any constructor body, so it is set
     * before init hands it to the buttons.
     */
    private OnBaseClickListener mQuickChatListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View view) {
			switch (view.getId()) {
			case R.id.game_qc_small_1:
			case R.id.game_qc_small_2:
			case R.id.game_qc_small_3:
			case R.id.game_qc_all_1:
			case R.id.game_qc_all_2:
			case R.id.game_qc_all_3:
			case R.id.game_qc_all_4:
			case R.id.game_qc_all_5:
			case R.id.game_qc_all_6:
			case R.id.game_qc_all_7:
			case R.id.game_qc_all_8:
			case R.id.game_qc_all_9:
			case R.id.game_qc_all_10:
			case R.id.game_qc_all_11:
			case R.id.game_qc_all_12:
			case R.id.game_qc_all_13:
			case R.id.game_qc_all_14:
			case R.id.game_qc_all_15:
			case R.id.game_qc_all_16:
			case R.id.game_qc_all_17:
			case R.id.game_qc_all_18:
				// 支持的快捷消息类型
				sendQuickMessage((String) view.getTag());
				break;
			case R.id.game_qc_small_unfold:
				showAll();
				break;
			case R.id.game_qc_all_fold:
				showSmall();
				break;
			}
		}
	};
	
	private void sendQuickMessage(String message) {
		// Sends the text as a chat packet for the controlled player in the current room, with ids
		// read from MatchData when the tap happens.
		GameSocketManager.getInstance().doSendPacket(
				new SendGameChatInfo(
						MatchData.getInstance().getControllerPlayerId(), 
						MatchData.getInstance().getControllerRoomId(), 
						message,
						true));
	}
	
	/** 来自狼队友的消息 */
	public void updateWolfChat(int seatId, String content) {
		TextView textView = new TextView(getContext());
		// Same layout as updateView, but the line begins with the seat-numbered prefix from
		// game_quickchat in place of "- ", and it shares the same line counter for spacing.
		String targetText = getResources().getString(R.string.game_quickchat, seatId) + content;
		textView.setTextColor(chatTextColor);
		textView.setText(targetText);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChatTextSize);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (mContentNum != 0) {
			layoutParams.setMargins(0, DipPxConversion.dip2px(getContext(), mChatMarginTop), 0, 0);
		}
		textView.setLayoutParams(layoutParams);
		mChatLayout.addView(textView);
		mChatLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollToBottom();
			}
		}, 100L);
		mContentNum += 1;
	}
	
	public void setCancelListener(OnBaseClickListener listener) {
		// The listener goes on the scroll view, so taps on the log area reach it.
		mChatScrollView.setOnClickListener(listener);
	}
}
