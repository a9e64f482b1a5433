/*
 * A seat avatar for the werewolf game table. It inflates a fixed child layout and then layers
 * overlays on the avatar: the seat number or a "me" label, dead and auto-play markers, selection
 * rings, up to three skill badges, a captain badge, a speaking countdown bar, a wolf-pick label
 * and a one-shot skill animation. The layout's attributes set the seat image and the locked
 * placeholder. Almost every mutator does nothing until initIcon sets mIconEnable. Team marks and
 * skill marks both change the avatar or badges, and clearTeamMark restores the avatar from
 * roleImageUrl or the default image.
 */
package com.lornenix.games.werewolf.application.widget.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.widget.RoundImageView;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**游戏中的头像icon*/
public class GamePlayerIconLayout extends RelativeLayout{
    private DisplayImageOptions mTeamImageOptions;              // 阵营图片显示options
    /**
     * Also reused for the avatar shown by setIconImage and by clearTeamMark, so all three show the
     * same placeholder while loading.
     */
    private DisplayImageOptions mControllerImageOptions;        // 我的headicon的options
    private DisplayImageOptions mSkillImageOptions;             // 技能图片显示Options
    private long playerId;                                      // 所属玩家的Id
    private boolean isCaptainCompetetion;                       // 是否是竞选警长状态
    private boolean mIconEnable;                                // 是否是enable，enable时icon展示状态才真正生效
    private ValueAnimator progressAnimator;                     // 显示倒计时的animator
    // view
    private RoundImageView roleImage;
    private TextView setNum;
    private ImageView setNumImage;
    private ImageView deadStatus, autoPlayStatus;
    private View selectableBackground;                     // 可选背景
    private ImageView selectedBackground;               // 已选背景
    private View buffLayout;                            // buff展示范围
    private List<ImageView> buffViewList;                // buff背景
    private ProgressBar countDownProgress;              // 显示倒计时
    private TextView progressTextView;          // 显示文字
    private ImageView capStatusView;                        // 警长图标
    private View selectAnimView;                // 选择点击动画
    private Animation selectAnimation;
    private int defaultSetImageId;                           // 锁座的图标
    /**
     * -1 means no team is marked; clearTeamMark resets it to -1 and also returns -1 when the icon
     * is disabled.
     */
    private int markTeamId;                                 // 目前标记的阵营id
    /**
     * Three badge slots where "" marks an empty slot; updateSkillMarkView keeps the filled ones
     * packed at the front, so slot i always maps to buffViewList entry i.
     */
    private String[] skillMark = {"", "", ""};             // 底牌技能标识
    private String roleImageUrl = "";                             // headicon原图url


    private boolean isSelectable;                        // 是否可以操作
    private boolean isSelected;                          // 是否已被选中

    private int setId;                                   // 对应的setId

    private ImageView skillAnimView;                     // 技能动画view
    private View skillAnimBg;                            // 技能动画背景
    private TextView wolfPickView;                       // 狼队友选刀标识

    /**
     * Kept in a field rather than captured by the animator, so a second playSkillAnim call before
     * the first ends replaces the callback both animations will call.
     */
    private SkillAnimEndListener mAnimEndListener;       // 技能动画结束

    /**
     * Values accepted by setSkillSelectable; any other value only clears isSelected and leaves the
     * views unchanged.
     */
    public static final int SELECT_STATUS_NORMAL = 0;         // 未选中
    public static final int SELECT_STATUS_SELECTABLE = 1;     // 选择可选状态
    public static final int SELECT_STATUS_SELECTDISABLE = 2;  // 选择不可选状态

    public GamePlayerIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GamePlayerIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context, attrs);
    }

    /**
     * Runs from both constructors. The views must be looked up only after the child layout is
     * added, because findViewById searches this layout's own subtree. The overlays that appear
     * only during play start GONE.
     */
    private void initView(Context context, AttributeSet attrs) {

        mControllerImageOptions = LoadImageUtils.getBuilder(R.mipmap.game_seatbox).build();
        mSkillImageOptions = LoadImageUtils.getBuilder(R.mipmap.skill_1).build();

        isSelectable = false;
        isSelected = false;
        roleImageUrl = "";
        isCaptainCompetetion = false;
        mIconEnable = false;

        buffViewList = new ArrayList<>();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = inflate(context, R.layout.game_player_icon_layout, null);
        this.addView(contentView, layoutParams);

        roleImage = (RoundImageView) findViewById(R.id.iv_game_set_icon);
        setNum = (TextView) findViewById(R.id.tv_game_set_num);
        setNumImage = (ImageView) findViewById(R.id.iv_game_set_num);
        deadStatus = (ImageView) findViewById(R.id.iv_game_set_dead);
        autoPlayStatus = (ImageView) findViewById(R.id.iv_game_set_autoplay);
        selectableBackground = findViewById(R.id.rel_game_player_background);
        selectedBackground = (ImageView) findViewById(R.id.iv_game_set_selected);
        buffLayout = findViewById(R.id.ll_game_set_bufflist);
        // The order of these three adds defines badge slot 0, 1 and 2 used by updateSkillMarkView.
        buffViewList.add((ImageView)findViewById(R.id.iv_game_set_bufflist_buff1));
        buffViewList.add((ImageView) findViewById(R.id.iv_game_set_bufflist_buff2));
        buffViewList.add((ImageView) findViewById(R.id.iv_game_set_bufflist_buff3));
        countDownProgress = (ProgressBar) findViewById(R.id.pb_game_set_speaking);
        progressTextView = (TextView) findViewById(R.id.tv_game_set_speaking);
        markTeamId = -1;
        capStatusView = (ImageView) findViewById(R.id.iv_game_set_buff);
        capStatusView.setVisibility(GONE);
        selectAnimView = findViewById(R.id.iv_game_set_selected_anim);
        selectAnimView.setVisibility(GONE);
        selectAnimation = AnimationUtils.loadAnimation(context, R.anim.game_select_anim_scale_in);
        skillAnimView = (ImageView) findViewById(R.id.iv_game_set_skill_anim);
        skillAnimView.setVisibility(GONE);
        skillAnimBg = findViewById(R.id.iv_game_set_skill_anim_bg);
        skillAnimBg.setVisibility(GONE);
        wolfPickView = (TextView) findViewById(R.id.tv_game_set_wolf_pick);
        wolfPickView.setVisibility(GONE);

        // 根据属性初始化座位号图片及默认头像
        TypedArray typedArray  = context.obtainStyledAttributes(attrs, R.styleable.GamePlayerIconLayout);
        if (typedArray != null) {
            // Attribute 0 is the seat number and attribute 1 is the placeholder avatar. A missing
            // seat number reads as 0, which getTargetNumSource maps to the seat-1 image, and a
            // missing placeholder falls back to the lock image.
            setNumImage.setImageResource(getTargetNumSource(typedArray.getInteger(0, 0)));
            setNumImage.setVisibility(VISIBLE);
            defaultSetImageId = typedArray.getResourceId(1, R.mipmap.game_lock);
            roleImage.setImageResource(defaultSetImageId);
            // The TypedArray is recycled only after both attributes are read.
            typedArray.recycle();
        }

    }

    /**
     * 初始化mIconView, 初始化显示状态及玩家Id
     * @param playerId
     * @param isOnline
     * @param isDead
     */
    public void initIcon(boolean isDead, boolean isOnline, long playerId, int setId) {
        // This enables the icon, so it must run before any other update method has an effect. It
        // replaces the lock placeholder with the empty seat box, which clearTeamMark later falls
        // back to when no avatar URL was stored.
        mIconEnable = true;
        defaultSetImageId = R.mipmap.game_seatbox;
        roleImage.setImageResource(R.mipmap.game_seatbox);
        setNum.setVisibility(GONE);
        this.playerId = playerId;
        this.setId = setId;

        // Both markers are hidden first so that re-initialising a reused seat does not keep a
        // stale dead or offline state.
        deadStatus.setVisibility(View.GONE);
        autoPlayStatus.setVisibility(View.GONE);
        if (isDead) {
            deadStatus.setVisibility(View.VISIBLE);
        }
        if (!isOnline) {
            autoPlayStatus.setVisibility(View.VISIBLE);
        }
        isSelectable = false;
    }

    /**
     * 设置控制者头像
     * @param controllerImage
     */
    public void setupControllerImage(String controllerImage) {
        // Swaps the seat number image for the "me" text label.
        if (mIconEnable) {
            setNum.setText(R.string.game_me);
            setNum.setVisibility(VISIBLE);
            setNumImage.setVisibility(GONE);
            // An empty URL leaves roleImageUrl unchanged, so clearTeamMark keeps showing the seat
            // box instead of a blank image.
            if (!TextUtils.isEmpty(controllerImage)) {
                roleImageUrl = controllerImage;
                ImageLoader.getInstance().displayImage(controllerImage, roleImage, mControllerImageOptions);
            }
        }
    }


    /**
     * 设置底牌选择状态
     * @param selectStatus 0 取消变灰，1可选, 2不可选
     */
    public void setSkillSelectable(int selectStatus) {
        if (mIconEnable) {
            // Any change of mode drops a pending selection, so the next updateSelectStatus call
            // always starts from unselected.
            isSelected = false; // 改变selectable状态时，取消selected状态

            if (selectStatus == SELECT_STATUS_NORMAL) {
                selectableBackground.setBackgroundResource(0);
                selectedBackground.setVisibility(View.GONE);
                selectAnimView.setVisibility(GONE);
                setClickable(true);
            } else if (selectStatus == SELECT_STATUS_SELECTABLE) {
                selectableBackground.setBackgroundResource(R.mipmap.game_seatbox_class2);
                // The selected-ring image is loaded here but kept hidden; updateSelectStatus only
                // toggles its visibility, so it relies on this image being set.
                selectedBackground.setImageResource(R.mipmap.game_seatbox_class4);
                selectedBackground.setVisibility(View.GONE);
                selectAnimView.setVisibility(GONE);
                setClickable(true);
            } else if (selectStatus == SELECT_STATUS_SELECTDISABLE) {
                selectableBackground.setBackgroundResource(0);
                // The disabled state reuses selectedBackground with a grey overlay and turns off
                // clicks, so the seat cannot be toggled by taps.
                selectedBackground.setImageResource(R.mipmap.game_seatbox_class3);
                selectedBackground.setVisibility(View.VISIBLE);
                selectAnimView.setVisibility(GONE);
                setClickable(false);
            }
        }
    }

    /**
     * 点击后修改被选中状态
     *
     * @return 返回是否已经被选中
     */
    public boolean updateSelectStatusWithSelectStatus() {
        // Toggles the selection and also drives the outer selectable ring. Deselecting clears that
        // ring to no background, unlike updateSelectStatus. The returned value is true only when
        // the icon is enabled and now selected; on a disabled icon nothing toggles and false comes
        // back.
        if (mIconEnable) {
            isSelected = !isSelected;
            // The ring image is reset on every toggle because SELECT_STATUS_SELECTDISABLE may have
            // left the grey overlay in this view.
            selectedBackground.setImageResource(R.mipmap.game_seatbox_class4);
            selectedBackground.setVisibility(View.GONE);
            if (isSelected) {
                selectableBackground.setBackgroundResource(R.mipmap.game_seatbox_class2);
                selectedBackground.setVisibility(VISIBLE);
                selectAnimView.setVisibility(VISIBLE);
                selectAnimView.startAnimation(selectAnimation);
            } else {
                selectableBackground.setBackgroundResource(0);
                selectedBackground.setVisibility(View.GONE);
                selectAnimView.setVisibility(GONE);
            }
        }
        return mIconEnable && isSelected;
    }

    /**
     * Lighter toggle that flips only the selected overlay and the tap animation, leaving the
     * background and overlay image as setSkillSelectable last set them. Returns true only when
     * enabled and now selected.
     */
    public boolean updateSelectStatus() {
        if (mIconEnable) {
            isSelected = !isSelected;
            if (isSelected) {
                selectedBackground.setVisibility(VISIBLE);
                selectAnimView.setVisibility(VISIBLE);
                selectAnimView.startAnimation(selectAnimation);
            } else {
                selectedBackground.setVisibility(View.GONE);
                selectAnimView.setVisibility(GONE);
            }
        }
        return mIconEnable && isSelected;
    }

    public long getPlayerId() {
        return playerId;
    }

    /**
     * 更新死亡及在线状态
     * @param isDead
     */
    public void updateStatus(boolean isDead, boolean isOnline) {
        if (mIconEnable) {
            // Both markers are cleared and then re-shown from the flags, so a revived or
            // reconnected player loses the marker.
            autoPlayStatus.setVisibility(GONE);
            deadStatus.setVisibility(GONE);
            if (isDead) {
                deadStatus.setVisibility(VISIBLE);
            }
            if (!isOnline) {
                autoPlayStatus.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 更新玩家阵营，将headView转为阵营设置
     */
    public void setTeamMark(int teamId) {
        if (mIconEnable) {
            // The team id is stored even when it is not 1 to 3; in that case the avatar keeps its
            // current image but getMarkTeamId still reports the value.
            markTeamId = teamId;
            switch (teamId) {
                case 1:
                    roleImage.setImageResource(R.mipmap.roleclass_1);
                    break;
                case 2:
                    roleImage.setImageResource(R.mipmap.roleclass_2);
                    break;
                case 3:
                    roleImage.setImageResource(R.mipmap.roleclass_3);
                    break;
            }
        }
    }

    /**
     * 清除玩家阵营标记
     *
     * @return 清除前的阵营
     */
    public int clearTeamMark() {
        // -1 here matches the "no mark" value, so callers cannot tell a disabled icon from an
        // unmarked one.
        if (!mIconEnable) {
            return -1;
        }

        int teamId = markTeamId;

        // Restores whichever avatar was last stored. For example, after setupControllerImage with
        // a URL, setTeamMark(2) then clearTeamMark reloads that URL and returns 2.
        if (TextUtils.isEmpty(roleImageUrl)) {
            roleImage.setImageResource(defaultSetImageId);
        } else {
            ImageLoader.getInstance().displayImage(roleImageUrl, roleImage, mControllerImageOptions);
        }
        markTeamId = -1;
        return teamId;
    }

    /**
     * 返回当前的阵营属性
     */
    public int getMarkTeamId() {
        return markTeamId;
    }


    /**
     * 去除其中的技能标记
     * @param skillId
     */
    public String removeSkillMark(String skillId) {
        // skillId must not be null because equals is called on it. Only the first matching slot is
        // cleared, so a duplicated id needs one call per copy.
        if (mIconEnable) {
            String result = "";
            // 通过id去除对应的技能标记
            for (int i = 0; i < skillMark.length; i++) {
                if (skillId.equals(skillMark[i])) {
                    result = skillId;
                    skillMark[i] = "";
                    break;
                }
            }
            // The badges are redrawn only when a slot was cleared. The method returns the removed
            // id, or "" when it was not found or the icon is disabled.
            if (result != "") {
                updateSkillMarkView();
            }
            return result;
        }
        return "";

    }

    /**
     * 添加技能标记
     * @param skillId
     * @param skillImageUrl
     */
    public void addSkillMark(String skillId, String skillImageUrl) {
        // The id goes into the first empty slot. When all three slots are filled, it is dropped
        // without notice. Duplicates are not checked, so the same id can take two slots.
        if (!mIconEnable) {
            return;
        }
        // 找到空地方放置该技能id，同时更新技能图片
        for (int i = 0; i < skillMark.length; i++) {
            if ("".equals(skillMark[i])) {
                skillMark[i] = skillId;
                break;
            }
        }
        updateSkillMarkView();
    }

    /**
     * 更新技能标记
     */
    public void updateSkillMarkView() {
        // Rebuilds the badge row from skillMark and fetches each badge image from MatchData by
        // skill id.
        if (!mIconEnable) {
            return;
        }
        boolean isEmpty = true;
        // 更新当前skillMark数据，使已标记的实例是往前排列的
        String[] tempSkill = {"", "", ""};
        int index = 0;
        for (String str: skillMark) {
            if (!"".equals(str)) {
                tempSkill[index] = str;
                index++;
            }
        }
        skillMark = tempSkill;
        for (int i = 0; i < skillMark.length; i++) {
            if (!"".equals(skillMark[i])) {
                isEmpty = false;
                // 有标记显示图标
                String skillImageUrl = MatchData.getInstance().getControllerSkillImageUrl(skillMark[i], false);
                // When MatchData has no URL the badge is still made visible and keeps whatever
                // image the view last held.
                if (!TextUtils.isEmpty(skillImageUrl)) {
                    ImageLoader.getInstance().displayImage(skillImageUrl, buffViewList.get(i), mSkillImageOptions);
                }
                buffViewList.get(i).setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps each badge's space, so the remaining badges do
                // not move within the row.
                buffViewList.get(i).setVisibility(INVISIBLE);
            }
        }
        if (isEmpty) {
            // The whole row is hidden only when no slot is filled.
            buffLayout.setVisibility(INVISIBLE);
        } else {
            buffLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 检测是否已经由技能标记标识
     * @param skillId
     * @return
     */
    public boolean isMarkedBySkill (String skillId) {
        // This check is not gated by mIconEnable. Empty slots are skipped, so an empty skillId
        // always returns false.
        boolean isMarked = false;
        for (String str : skillMark) {
            if (str.equals("")) {
                continue;
            }
            if (skillId.equals(str)) {
                isMarked = true;
                break;
            }
        }
        return isMarked;
    }

    /**
     * 开始倒计时
     *
     * @param time
     * @param isLastWord true为遗言
     */
    public void startCountDownAnim(int time, final boolean isLastWord, final Integer... notifyEvent ) {
        // time is used both as the progress maximum and as the animator duration, so it is in
        // milliseconds. A value of 0 or less is ignored and leaves any earlier countdown running.
        if (mIconEnable) {
            final int countTime = time;
            if (countTime > 0) {
                // 初始化显示状态
                if (isLastWord) {
                    countDownProgress.setProgressDrawable(getResources().getDrawable(R.drawable.game_player_lastword_time_progress));
                    progressTextView.setText(R.string.game_speak_lastword);
                } else {
                    countDownProgress.setProgressDrawable(getResources().getDrawable(R.drawable.game_player_normal_time_progress));
                    progressTextView.setText(R.string.game_speak_normal);
                }

                countDownProgress.setMax(countTime);
                countDownProgress.setProgress(countTime);
                // Cancelling the previous animator sets its own cancelled flag before its end
                // callback runs, so a restarted countdown never fires the old events or hides the
                // bar the new countdown just showed.
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                // With a single value the animator runs from 0 up to countTime, and the listener
                // shows countTime minus that value. For example, time 15000 gives a full bar that
                // drains linearly over 15 seconds and is at 10000 after 5 seconds.
                progressAnimator = ValueAnimator.ofInt(countTime);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        if (value != null) {
                            countDownProgress.setProgress(countTime - value);
                        }
                    }
                });
                progressAnimator.addListener(new Animator.AnimatorListener() {
                    // Each countdown has its own flag. ValueAnimator calls onAnimationEnd after
                    // onAnimationCancel too, so this flag is what separates a natural finish from
                    // a cancel.
                    private boolean cancelled;

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The events are sent only on a natural finish while this seat is VISIBLE.
                        // Each varargs id goes to EventProxy in the order it was given, and then
                        // the bar and label hide.
                        if (!cancelled && getVisibility() == VISIBLE) {
                            if (notifyEvent != null) {
                                for (int i : notifyEvent) {
                                    EventProxy.notifyEvent(i);
                                }
                            }
                            progressTextView.setVisibility(GONE);
                            countDownProgress.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                progressTextView.setVisibility(VISIBLE);
                countDownProgress.setVisibility(VISIBLE);
                progressAnimator.setDuration(countTime);
                progressAnimator.start();
            }
        }
    }

    /**
     * 取消倒计时显示
     */
    public void cancelSpeakingAnim() {
        // Not gated by mIconEnable. Cancelling goes through the cancelled flag, so no notify
        // events are sent. The views are hidden even if no animator was running.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        if (countDownProgress != null) {
            countDownProgress.setVisibility(GONE);
        }
        if (progressTextView != null) {
            progressTextView.setVisibility(GONE);
        }
    }

    /**
     * 更新警长状态
     * @param policeStatus
     */
    public void updateCapStatus(int policeStatus) {
        // Statuses 1 and 2 show the two campaign badges and mark the seat as campaigning, so
        // onWolfExpose can hide them. Statuses 0 and 3 clear both. Any other value changes
        // nothing.
        if (mIconEnable) {
            switch (policeStatus) {
                case 0:
                case 3:
                    isCaptainCompetetion = false;
                    capStatusView.setVisibility(GONE);
                    break;
                case 2:
                    isCaptainCompetetion = true;
                    capStatusView.setImageResource(R.mipmap.game_cop0);
                    capStatusView.setVisibility(VISIBLE);
                    break;
                case 1:
                    isCaptainCompetetion = true;
                    capStatusView.setImageResource(R.mipmap.game_cop1);
                    capStatusView.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 更新警徽状态
     * @param policeStatus
     */
    public void updateCapStatus(boolean policeStatus) {
        if (mIconEnable) {
            // The elected captain badge clears the campaign flag, so a later onWolfExpose leaves
            // it visible.
            isCaptainCompetetion = false;
            if (policeStatus) {
                capStatusView.setImageResource(R.mipmap.game_cop);
                capStatusView.setVisibility(VISIBLE);
            } else {
                capStatusView.setVisibility(GONE);
            }
        }
    }

    /**
     * 狼爆
     */
    public void onWolfExpose() {
        // Hides only a campaign badge. isCaptainCompetetion stays true, and this is not gated by
        // mIconEnable.
        if (isCaptainCompetetion) {
            if (capStatusView.getVisibility() == VISIBLE) {
                capStatusView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置头像图片
     * @param iconImage
     */
    public void setIconImage(String iconImage){
        if (mIconEnable) {
            // The URL is stored even when empty, in which case clearTeamMark falls back to
            // defaultSetImageId.
            roleImageUrl = iconImage;
            ImageLoader.getInstance().displayImage(iconImage, roleImage, mControllerImageOptions);
        }
    }

    /**
     * 开启技能动画
     * @param skillUrl 动画图片url
     * @param listener 动画完毕回调(包括隐藏之后)
     */
    public void playSkillAnim(String skillUrl, final SkillAnimEndListener listener) {
        if (!mIconEnable) {
            return;
        }
        // An empty URL returns before the listener is stored, so that listener is never called.
        if (TextUtils.isEmpty(skillUrl)) {
            return;
        }
        mAnimEndListener = listener;
        ImageLoader.getInstance().displayImage(skillUrl, skillAnimView, mSkillImageOptions);
        skillAnimView.setVisibility(VISIBLE);
        skillAnimBg.setVisibility(VISIBLE);

        // Each call builds and starts a fresh AnimatorSet; the set's end listener hides the views
        // and then calls the listener.
        getSkillAnimator(skillAnimView).start();
    }

    /**
     * 获取技能动画
     * @param targetView
     */
    private AnimatorSet getSkillAnimator(final View targetView) {
        // The sequence is: slide in from 150 px left over 400 ms, tilt to 20 degrees over 150 ms,
        // wobble, then settle back to 0 over 200 ms.
        ObjectAnimator begin = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, new float[]{-150, 0});
        begin.setDuration(400);
        ObjectAnimator startRota = ObjectAnimator.ofFloat(targetView, View.ROTATION, new float[]{0, 20});
        startRota.setDuration(150);
        startRota.setInterpolator(new OvershootInterpolator());
        ObjectAnimator endRota = ObjectAnimator.ofFloat(targetView, View.ROTATION, new float[]{20, 0});
        endRota.setDuration(200);
        endRota.setInterpolator(new OvershootInterpolator());
        ObjectAnimator rotation2Anim = ObjectAnimator.ofFloat(targetView, View.ROTATION, new float[]{20, -20});
        rotation2Anim.setDuration(200);
        rotation2Anim.setRepeatMode(ValueAnimator.REVERSE);
        // Five reverse repeats give six 200 ms runs, that is 20 to -20 and back three times,
        // ending at 20 so endRota starts without a jump. The whole set lasts 400 + 150 + 1200 +
        // 200 = 1950 ms.
        rotation2Anim.setRepeatCount(5);
        AnimatorSet totalSet = new AnimatorSet();
        AnimatorSet beginSet = new AnimatorSet();
        beginSet.play(begin).before(startRota);
        AnimatorSet endSet = new AnimatorSet();
        endSet.play(rotation2Anim).before(endRota);
        totalSet.play(beginSet).before(endSet);
        totalSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The views are hidden before the callback, so the listener sees the seat already
                // cleared.
                skillAnimView.setVisibility(GONE);
                skillAnimBg.setVisibility(GONE);
                if (mAnimEndListener != null) {
                    mAnimEndListener.onSkillAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return totalSet;
    }

    /**
     * 显示死亡图标动画
     */
    public void showDieAnim() {
        if (mIconEnable) {
            deadStatus.setVisibility(VISIBLE);
            // The dead marker is shown at three times its size and shrinks to normal over 400 ms
            // on both axes together.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(deadStatus, View.SCALE_X, new float[]{3, 1});
            scaleX.setDuration(400);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(deadStatus, View.SCALE_Y, new float[]{3, 1});
            scaleY.setDuration(400);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(scaleX).with(scaleY);
            animSet.start();
        }
    }

    /**
     * 展示狼队友选刀
     * @param wolfPick
     */
    public void setWolfPick(int wolfPick) {
        if (!mIconEnable) {
            return;
        }
        // The wolf-pick number is formatted into the string resource, and the span shrinks the
        // last character to 38% of the text size.
        SpannableString ss = new SpannableString(getResources().getString(R.string.game_wolf_pick, wolfPick));
        ss.setSpan(new RelativeSizeSpan(0.38f), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wolfPickView.setText(ss);
        wolfPickView.setVisibility(VISIBLE);
    }

    /**
     * 清除狼队友选刀注释
     */
    public void clearWolfPick() {
        if (mIconEnable) {
            // The text is also emptied, so a later setWolfPick does not briefly show the old
            // count.
            wolfPickView.setText("");
            wolfPickView.setVisibility(GONE);
        }
    }

    /**
     * 返回是否enable
     * @return
     */
    public boolean isIconEnable() {
        return mIconEnable;
    }

    /**
     * 返回对应的setId
     * @return
     */
    public int getSetId() {
        return setId;
    }

    /**
     * 根据data set转换成座位号
     * @param id
     * @return
     */
    private int getTargetNumSource(int id) {
        // Maps the seat attribute 1 to 12 to its seat-number image; any other value, including the
        // default 0, gives the seat-1 image.
        int result = R.mipmap.game_seat1;

        switch (id) {
            case 1:
                result = R.mipmap.game_seat1;
                break;
            case 2:
                result = R.mipmap.game_seat2;
                break;
            case 3:
                result = R.mipmap.game_seat3;
                break;
            case 4:
                result = R.mipmap.game_seat4;
                break;
            case 5:
                result = R.mipmap.game_seat5;
                break;
            case 6:
                result = R.mipmap.game_seat6;
                break;
            case 7:
                result = R.mipmap.game_seat7;
                break;
            case 8:
                result = R.mipmap.game_seat8;
                break;
            case 9:
                result = R.mipmap.game_seat9;
                break;
            case 10:
                result = R.mipmap.game_seat10;
                break;
            case 11:
                result = R.mipmap.game_seat11;
                break;
            case 12:
                result = R.mipmap.game_seat12;
                break;
        }
        return result;
    }


    /**
     * Called once per playSkillAnim on the main thread after the skill views are hidden, through
     * whichever listener the latest playSkillAnim stored.
     */
    public interface SkillAnimEndListener {
        void onSkillAnimEnd();
    }
}
