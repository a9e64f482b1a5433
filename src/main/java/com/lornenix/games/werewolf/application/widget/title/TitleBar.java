/*
 * A fixed-height title bar that inflates one layout into this RelativeLayout and caches its child
 * views, so each public setter forwards to one cached view. Besides the left icon, title, right
 * text, right image, divider and background, it holds a diamond charge area, a two-tab middle
 * title whose colors the caller switches with onMidTabLeftClick and onMidTabRightClick, and a
 * friend-invite strip. showFriendInvite shows the strip and starts a RefuseTimeCounter, which
 * rewrites the refuse label each second and hides the strip when time runs out.
 * onInviteRefuseClick cancels that counter and hides the strip early.
 */
package com.lornenix.games.werewolf.application.widget.title;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 标题
 */
public class TitleBar extends RelativeLayout {

	private ImageView mLeftIconIv;
	private View mLeftParentV;
	private BaseTextView mTitleTv;
	private BaseTextView mRightTextTv;
	private View mBottomDividerV;
	private View mLeftLamp;
	private BaseTextView mLeftBigLamp;
	private ImageView mRightImageView;
	private ImageView mBackgroundView;
	private BaseTextView mMidTabLeftView;
	private BaseTextView mMidTabRightView;
	private View mMidTabTextContent;
	private View mMidTabRightLamp;
	private View mInviteContentView;
	private ImageView mInviteIconView;
	private BaseTextView mInviteNickNameView;
	private BaseTextView mRefuseView;
	private BaseTextView mAcceptView;
	
	private View mChargeView;
	private TextView mDiamondCount;
	
	/**
	 * The countdown for the invite now on screen, or null before the first invite;
	 * showFriendInvite and onInviteRefuseClick cancel it before acting.
	 */
	private RefuseTimeCounter mTimeCounter;

	/**
	 * Each shorter constructor delegates down to the three-argument one, so initView runs exactly
	 * once whichever constructor inflation uses.
	 */
	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	/**
	 * Inflates the layout with this view as parent and then looks up each child once; the lookups
	 * only work after the inflate call has added the children.
	 */
	private void initView(Context context) {
		inflate(context, R.layout.title_view_layout, this);

		mLeftParentV = (View) findViewById(R.id.rel_title_left_parent);
		mLeftIconIv = (ImageView) findViewById(R.id.iv_title_left_icon);
		mTitleTv = (BaseTextView) findViewById(R.id.tv_title_middle_text);
		mRightTextTv = (BaseTextView) findViewById(R.id.tv_title_right_text);
		mBottomDividerV = findViewById(R.id.v_title_bottom_divider);
		mLeftLamp = findViewById(R.id.v_title_left_lamp_small);
		mLeftBigLamp = (BaseTextView) findViewById(R.id.btv_title_left_lamp_num);
		mRightImageView = (ImageView) findViewById(R.id.iv_title_right_img);
		mBackgroundView = (ImageView) findViewById(R.id.iv_title_bg);
		
		mChargeView = findViewById(R.id.ll_shop_docharge);
		mDiamondCount = (TextView) findViewById(R.id.tv_shop_current_num);
		
		mMidTabTextContent = findViewById(R.id.ll_mid_tab_title_content);
		mMidTabLeftView = (BaseTextView) findViewById(R.id.btv_title_left_tab);
		mMidTabRightView = (BaseTextView) findViewById(R.id.btv_title_right_tab);
		mMidTabRightLamp = findViewById(R.id.v_title_right_lamp);
		
		mInviteContentView = findViewById(R.id.rl_title_invite_content);
		// The invite strip starts hidden and is shown only by showFriendInvite.
		mInviteContentView.setVisibility(View.GONE);
		mInviteIconView = (ImageView) findViewById(R.id.iv_title_invite_icon);
		mInviteNickNameView = (BaseTextView) findViewById(R.id.btv_title_invite_nickname);
		mRefuseView = (BaseTextView) findViewById(R.id.btv_title_invite_refuse);
		// Refuse and accept are drawn underlined so they read as text links.
		mRefuseView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mAcceptView = (BaseTextView) findViewById(R.id.btv_title_invite_accept);
		mAcceptView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured against the parent's spec first, then the bar's own height is
		// forced to the title_view_height dimension whatever height was offered, keeping the
		// measured width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMeasure = getContext().getResources().getDimensionPixelSize(R.dimen.title_view_height);
		setMeasuredDimension(getMeasuredWidth(), heightMeasure);
	}

	/**
	 * 设置右边文字区域是否可见
	 * 
	 * @param visibility
	 */
	public void setRightTextVisibility(int visibility) {
		mRightTextTv.setVisibility(visibility);
	}
	
	/**
	 * 左边红点小提示是否可见
	 * @param visibility
	 */
	public void setLeftLampVisibility(boolean visibility, int unReadNum) {
		// A positive unread count wins over the flag: for unReadNum 3 the numbered badge shows "3"
		// and the small dot turns INVISIBLE; for 0 or less the badge is GONE and the dot follows
		// the visibility flag.
		if (unReadNum > 0) {
			// INVISIBLE keeps the dot's space in the layout, whereas the badge becomes GONE and
			// gives its space up.
			mLeftLamp.setVisibility(View.INVISIBLE);
			mLeftBigLamp.setVisibility(View.VISIBLE);
			mLeftBigLamp.setText(String.valueOf(unReadNum));
		} else {
			mLeftBigLamp.setVisibility(View.GONE);
			mLeftLamp.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置下方线条的显示
	 * 
	 * @param visibility
	 */
	public void setDividerVisibility(int visibility) {
		mBottomDividerV.setVisibility(visibility);
	}

	/**
	 * 设置左侧图标的显示
	 * 
	 * @param visibility
	 */
	public void setLeftIconVisibility(int visibility) {
		// Hides or shows the whole left container, so the click area set by setLeftIconClick goes
		// with it.
		mLeftParentV.setVisibility(visibility);
	}

	/**
	 * 设置左侧点击事件
	 * 
	 * @param clickListener
	 */
	public void setLeftIconClick(OnClickListener clickListener) {
		// The listener sits on the left container rather than on the icon, so a tap anywhere in
		// that area triggers it.
		mLeftParentV.setOnClickListener(clickListener);
	}

	/**
	 * 设置右文字点击事件
	 * 
	 * @param clickListener
	 */
	public void setRightTextClick(OnClickListener clickListener) {
		mRightTextTv.setOnClickListener(clickListener);
	}

	public boolean isRightTextEnabled() {
		return mRightTextTv.isEnabled();
	}

	public void setRightTextEnabled(boolean enabled) {
		mRightTextTv.setEnabled(enabled);
	}

	public void setRightText(int resId) {
		mRightTextTv.setText(resId);
		// Setting text also makes the right label VISIBLE, so no separate setRightTextVisibility
		// call is needed.
		mRightTextTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题文本
	 * 
	 * @param resId
	 */
	public void setTitleText(int resId) {
		mTitleTv.setText(resId);
	}
	
	public void setTitleLongClickListener(OnLongClickListener listener) {
		mTitleTv.setOnLongClickListener(listener);
	}

	/**
	 * 设置标题文本
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		mTitleTv.setText(title);
	}

	/**
	 * 设置左边图标显示
	 * 
	 * @param resId
	 */
	public void setLeftIconResource(int resId) {
		mLeftIconIv.setImageResource(resId);
	}

	/**
	 * 获取左侧图片
	 * 
	 * @return
	 */
	public ImageView getLeftIconView() {
		return mLeftIconIv;
	}

	/**
	 * 设置左侧图片大小(正方形)
	 * 
	 * @param size
	 */
	public void setLeftIconSize(int size) {
		setLeftIconSize(size, size);
	}

	/**
	 * 设置左侧图片大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setLeftIconSize(int width, int height) {
		// 设置大小
		ViewGroup.LayoutParams params = mLeftIconIv.getLayoutParams();
		// Reuses the icon's current layout params and sets them back, which requests a new layout;
		// width and height are in pixels.
		params.width = width;
		params.height = height;
		mLeftIconIv.setLayoutParams(params);
	}

	/**
	 * 设置右图片显示状态
	 * 
	 * @param rightImageVisibility
	 */
	public void setRightImageVisibility(int rightImageVisibility) {
		mRightImageView.setVisibility(rightImageVisibility);
	}

	/**
	 * 设置右侧图标的点击事件
	 * 
	 * @param listener
	 */
	public void setRightImageClickListener(OnClickListener listener) {
		mRightImageView.setOnClickListener(listener);
	}

	/**
	 * 设置右侧图标的状态
	 * 
	 * @param selectStatus
	 */
	public void setRightImageSelectedStatus(boolean selectStatus) {
		mRightImageView.setSelected(selectStatus);
	}

	/**
	 * 设置右侧图标的tag
	 * 
	 * @param key
	 *            key
	 * @param o
	 *            Object
	 */
	public void setRightImageTag(int key, Object o) {
		// Android requires the key to be a resource id; any other value makes setTag throw.
		mRightImageView.setTag(key, o);
	}

	/**
	 * 获取右侧图标的tag
	 * 
	 * @return
	 */
	public Object getRightImageTag(int key) {
		return mRightImageView.getTag(key);
	}

	/**
	 * 设置右侧文字颜色
	 * 
	 * @param rightTextColor
	 */
	public void setRightTextColor(int rightTextColor) {
		mRightTextTv.setTextColor(rightTextColor);
	}

	public void setTitleTextColor(int color) {
		mTitleTv.setTextColor(color);
	}

	/**
	 * 设置标题背景图片
	 * 
	 * @param rid
	 */
	public void setBackgroundImage(int rid) {
		mBackgroundView.setImageResource(rid);
		this.invalidate();
	}

	/**
	 * 右侧显示充值+蓝色背景
	 * 
	 * @param visiable
	 */
	public void setRightChargeVisiable(int visiable) {
		mChargeView.setVisibility(visiable);
	}
	
	/**
	 * 设置充值点击
	 * 
	 * @param clickListener
	 */
	public void setRightChargeClickListener(OnClickListener clickListener) {
		mChargeView.setOnClickListener(clickListener);
	}
	
	/**
	 * 设置当前用户的钻石数量
	 * 
	 * @param diamondCount
	 */
	public void setDiamondCount(int diamondCount) {
		mDiamondCount.setText(String.valueOf(diamondCount));
	}
	
	/**
	 * 左右tab标题显示
	 */
	public void setupMidTabContent() {
		// Shows the middle tab pair with the right tab's red dot hidden; updateMidLampVisible can
		// show the dot later.
		mMidTabTextContent.setVisibility(View.VISIBLE);
		mMidTabLeftView.setVisibility(View.VISIBLE);
		mMidTabRightView.setVisibility(View.VISIBLE);
		mMidTabRightLamp.setVisibility(View.GONE);
	}
	
	/**
	 * 设置tab的点击事件
	 * @param clickListener
	 */
	public void setMidTabOnClickListener(OnClickListener clickListener) {
		mMidTabLeftView.setOnClickListener(clickListener);
		mMidTabRightView.setOnClickListener(clickListener);
	}
	
	/**
	 * 标题栏中部左边被点击
	 */
	public void onMidTabLeftClick() {
		// The chosen tab turns white and the other light gray; onMidTabRightClick does the mirror
		// image, and only colors change here.
		mMidTabLeftView.setTextColor(getResources().getColor(R.color.white));
		mMidTabRightView.setTextColor(getResources().getColor(R.color.lightgray));
	}
	
	/**
	 * 标题栏中部右边被点击
	 */
	public void onMidTabRightClick() {
		mMidTabRightView.setTextColor(getResources().getColor(R.color.white));
		mMidTabLeftView.setTextColor(getResources().getColor(R.color.lightgray));
	}
	
	/**
	 * 更新右边红点显示情况
	 * @param visible
	 */
	public void updateMidLampVisible(int visible) {
		mMidTabRightLamp.setVisibility(visible);
	}
	
	/**
	 * 好友邀请
	 * @param onClickListener
	 */
	public void showFriendInvite(String imageUrl, String nickName, int motionEndTime, OnClickListener onClickListener, DisplayImageOptions options) {
		// Stops the countdown from an earlier invite first, so its onFinish cannot hide this new
		// invite.
		if (mTimeCounter != null) {
			mTimeCounter.cancel();
		}
		mInviteContentView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(imageUrl, mInviteIconView, options);
		mInviteNickNameView.setText(nickName);
		// Accept and refuse share one listener, which has to tell them apart by the clicked view.
		mAcceptView.setOnClickListener(onClickListener);
		mRefuseView.setOnClickListener(onClickListener);
		
		// The value from GameCalTools is used as milliseconds: it is the timer's total, ticking
		// every 1000 ms.
		int totalTime = GameCalTools.getRealCountDownTime(motionEndTime);
		mTimeCounter = new RefuseTimeCounter(totalTime, 1000);
		// The label starts at whole seconds, e.g. 15000 ms shows 15, before the timer rewrites it
		// on each tick.
		mRefuseView.setText(getResources().getString(R.string.friend_invite_refuse, totalTime / 1000L));
		mTimeCounter.start();
	}
	
	/**
	 * Stops the countdown and hides the strip; the click listeners set by showFriendInvite stay
	 * attached.
	 */
	public void onInviteRefuseClick() {
		if (mTimeCounter != null) {
			mTimeCounter.cancel();
		}
		mInviteContentView.setVisibility(View.GONE);
	}
	
	/**
	 * 
	 * 好友邀请倒计时
	 */
	class RefuseTimeCounter extends CountDownTimer{

	    /**
	     * A non-static inner class, so the timer can reach this TitleBar's refuse label and invite
	     * strip.
	     */
	    public RefuseTimeCounter(long millisInFuture, long countDownInterval){
	        super(millisInFuture, countDownInterval);
	    }

	    @Override
	    public void onTick(long millisUntilFinished){
	    	// The remaining milliseconds are cast to int and divided by 1000, so 9500 ms left
	    	// shows 9.
	    	mRefuseView.setText(getResources().getString(R.string.friend_invite_refuse, (int)millisUntilFinished / 1000L));
	    }

	    @Override
	    public void onFinish(){
	    	// Running out hides the strip the same way refusing does, and no listener is called.
	    	mInviteContentView.setVisibility(View.GONE);
	    }
	}

}
