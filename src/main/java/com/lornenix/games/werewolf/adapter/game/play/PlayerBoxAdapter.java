/*
 * Drives a two-page ViewPager panel for the controlling player in a werewolf match, reading
 * everything it shows from the MatchData singleton. Page 0 holds the player's own seat, team,
 * role, skill buttons, speak controls and countdown, and page 1 holds a grid of twelve role mark
 * icons. instantiateItem inflates a page, stores its views in fields and sets isInitDone. The
 * public update methods then restyle those stored views as stage, speaking turn, death, captain
 * contest and self-burst events arrive. The speak countdown is a ValueAnimator whose end either
 * fires EventProxy events or is suppressed by the shared isSpeaking flag.
 */
package com.lornenix.games.werewolf.adapter.game.play;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.widget.game.GameDeathMarkIconLayout;
import com.lornenix.games.werewolf.tools.game.GameCalTools;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lornenix.ui.tools.others.DipPxConversion;

/**
 * View fields for both pages live on the adapter itself, so each instantiateItem call for a
 * position overwrites the previous references for that page.
 */
public class PlayerBoxAdapter extends PagerAdapter {
    private Context mContext;

    private TextView playerSetNum;
    private TextView playerTeamName;
    private TextView playerRoleName;
    private Button boomButton;
    private ImageView playerRoleIcon;
    private OnBaseClickListener mListener;
    private ImageView playerDeathStatus;

    private ImageView speakingImage;
    private TextView speakCount;
    private TextView leaveWarning;
    private AnimationDrawable speakingAnim;
    private ValueAnimator progressAnimator;
    private Button speakButton;
    /**
     * Set only when a speaking turn starts (speak status 1), and read by the countdown text to
     * choose the last-word or normal format.
     */
    boolean isLastWord = false;
    /**
     * True from speak status 1 until cancelCountDownAnim or the next speak status update clears
     * it; it gates whether a finished countdown hides its text and fires events, and whether
     * updateOnDeathChange may swap the speak button to quit.
     */
    boolean isSpeaking = false;
    /**
     * Text colour for the page labels: black when instantiateItem runs, then black by day and
     * white by night via updateOnStageChange.
     */
    private int nowSpeakColor;

    private int ALPHA_BASE = 0x00FFFFFF;
    private int ALPHA_100 = 0xFF000000;
    private int ALPHA_70 = 0xB2000000;
    private int ALPHA_30 = 0x4D000000;

    private Button captainQuitButton;
    private TextView capInfo;

    /**
     * Last captain status passed with isRealUpdate true, so resetCaptainStatus can redraw it after
     * other code has reused the captain button.
     */
    private int mCapCompetitionStatus;
    private TextView allRollText;

    private GameDeathMarkIconLayout normal_1;
    private GameDeathMarkIconLayout normal_2;
    private GameDeathMarkIconLayout normal_3;
    private GameDeathMarkIconLayout normal_4;
    private GameDeathMarkIconLayout wolf_1;
    private GameDeathMarkIconLayout wolf_2;
    private GameDeathMarkIconLayout wolf_3;
    private GameDeathMarkIconLayout wolf_4;
    private GameDeathMarkIconLayout prophet;
    private GameDeathMarkIconLayout witcher;
    private GameDeathMarkIconLayout hunter;
    private GameDeathMarkIconLayout idiot;

    /**
     * Becomes true after either page is built; update methods check it so they never touch view
     * fields that are still null.
     */
    private boolean isInitDone = false;
    /**
     * Once set, updateBurstSkillStatus stops changing the burst button; reset to false every time
     * a page is instantiated.
     */
    private boolean isSelfBurstDone = false;

    private int mPlayerNum = -1;

    public PlayerBoxAdapter(Context context, OnBaseClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        // Role icons load through Universal Image Loader with a 5 dp corner radius converted to
        // pixels for this context.
        mPlayerIconOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
                .displayer(new RoundedBitmapDisplayer(DipPxConversion.dip2px(context, 5.0f))).build();
    }

    /**
     * Always two pages: position 0 is the player's own panel and every other position builds the
     * role mark grid.
     */
    @Override
    public int getCount() {
        return 2;
    }

    /**
     * instantiateItem returns the inflated page view itself as the key object, so identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Player count and label colour are refreshed on every page instantiation, so both start
        // from the current match state.
        mPlayerNum = MatchData.getInstance().getRoomPlayerNum();
        nowSpeakColor = mContext.getResources().getColor(R.color.black);
        View convertView;
        if (position == 0) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_main_playerbox_page1, container, false);

            playerSetNum = (TextView) convertView.findViewById(R.id.tv_game_playerbox_setnum);
            playerSetNum.setText(mContext.getString(R.string.game_playerbox_setnum, MatchData.getInstance().getControllerSetId()));

            playerTeamName = (TextView) convertView.findViewById(R.id.tv_game_playerbox_team);
            playerTeamName.setText(mContext.getString(R.string.game_playerbox_team, MatchData.getInstance().getControllerTeamName()));

            playerRoleName = (TextView) convertView.findViewById(R.id.btv_game_playerbox_rolename);
            playerRoleName.setText(MatchData.getInstance().getControllerRoleName());

            // The burst button is only made visible and wired to the listener when the controller
            // is a wolf; otherwise it keeps whatever visibility the layout gives it.
            boomButton = (Button) convertView.findViewById(R.id.sb_game_playerbox_skill_1);
            if (MatchData.getInstance().isControllerWolf()) {
                boomButton.setVisibility(View.VISIBLE);
                boomButton.setOnClickListener(mListener);
            }

            playerRoleIcon = (ImageView) convertView.findViewById(R.id.iv_game_playerbox_icon);
            String imageUrl = MatchData.getInstance().getControllerRoleImage(true);
            ImageLoader.getInstance().displayImage(imageUrl, playerRoleIcon, mPlayerIconOptions);

            playerDeathStatus = (ImageView) convertView.findViewById(R.id.iv_game_playerbox_death_status);
            playerDeathStatus.setVisibility(View.GONE);

            speakingImage = (ImageView) convertView.findViewById(R.id.iv_game_playerbox_speaking);
            speakingImage.setVisibility(View.GONE);
            // The layout must give this image an AnimationDrawable background, or this cast fails;
            // the drawable is started and stopped around each countdown.
            speakingAnim = (AnimationDrawable) speakingImage.getBackground();

            speakCount = (TextView) convertView.findViewById(R.id.tv_game_playerbox_speakcount);

            leaveWarning = (TextView) convertView.findViewById(R.id.tv_game_playerbox_leavewarning);
            // Initial leave warning text depends on death state: a dead controller gets the
            // "allow" message, a living one the "punish" message.
            if (MatchData.getInstance().isControllerDied()) {
                leaveWarning.setText(R.string.game_leavewarning_allow);
            } else {
                leaveWarning.setText(R.string.game_leavewarning_punish);
            }

            // The speak button starts disabled with the no-speak background until a speak status
            // update or death enables it.
            speakButton = (Button) convertView.findViewById(R.id.sb_game_playerbox_skill_2);
            speakButton.setBackgroundResource(R.drawable.game_button_none_speak);
            speakButton.setEnabled(false);

            // This button is shared: it serves as the captain quit button and, through
            // updateShowVoteHistoryButton, as the vote history button, with its background
            // deciding which.
            captainQuitButton = (Button) convertView.findViewById(R.id.b_game_playerbox_capbutton_quit);
            captainQuitButton.setOnClickListener(mListener);
            captainQuitButton.setVisibility(View.INVISIBLE);

            // The vote history button is only offered when the match grants vote history access
            // and at least one entry exists; this runs after the captain button was made
            // invisible, so it can make it visible again.
            if (MatchData.getInstance().isVoteHistoryAuth() && MatchData.getInstance().getVoteHistory().size() > 0) {
                updateShowVoteHistoryButton();
            }

            capInfo = (TextView) convertView.findViewById(R.id.tv_game_playerbox_cap_info);
            capInfo.setVisibility(View.INVISIBLE);

            speakButton.setOnClickListener(mListener);


            convertView.findViewById(R.id.rl_game_playerbox_role).setOnClickListener(mListener);


            // Runs last because it reads the death marker, leave warning, speak and captain views,
            // all of which must already be assigned above.
            updateOnDeathChange();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_main_playerbox_page2, container, false);

            allRollText = (TextView) convertView.findViewById(R.id.tv_game_playerbox_allrole);

            // Each mark icon gets its slot number 1 to 12 as its first init argument; the second
            // argument and the image argument are the same for slots that share a group (1 for
            // slots 1 to 4, 2 for slots 5 to 8).
            normal_1 = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_1);
            normal_1.init(1, 1, MatchData.getInstance().getTargetRoleImage(1, false));
            normal_1.setOnClickListener(mListener);

            normal_2 = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_2);
            normal_2.init(2, 1, MatchData.getInstance().getTargetRoleImage(1, false));
            normal_2.setOnClickListener(mListener);

            normal_3 = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_3);
            normal_3.init(3, 1, MatchData.getInstance().getTargetRoleImage(1, false));
            normal_3.setOnClickListener(mListener);
            // Slots 3 and 4 are hidden when the villager count is below 3 or 4, so a count of 2
            // shows only slots 1 and 2; slots 1 and 2 are always shown.
            if (MatchData.getInstance().getVillagerNum() < 3) {
                normal_3.setVisibility(View.GONE);
            }

            normal_4 = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_4);
            normal_4.init(4, 1, MatchData.getInstance().getTargetRoleImage(1, false));
            normal_4.setOnClickListener(mListener);
            if (MatchData.getInstance().getVillagerNum() < 4) {
                normal_4.setVisibility(View.GONE);
            }

            wolf_1 = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_5);
            wolf_1.init(5, 2, MatchData.getInstance().getTargetRoleImage(2, false));
            wolf_1.setOnClickListener(mListener);

            wolf_2 = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_6);
            wolf_2.init(6, 2, MatchData.getInstance().getTargetRoleImage(2, false));
            wolf_2.setOnClickListener(mListener);

            wolf_3 = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_7);
            wolf_3.init(7, 2, MatchData.getInstance().getTargetRoleImage(2, false));
            wolf_3.setOnClickListener(mListener);
            // Wolf slots follow the same rule: a wolf count of 3 shows slots 5 to 7 and hides slot
            // 8.
            if (MatchData.getInstance().getWolfNum() < 3) {
                wolf_3.setVisibility(View.GONE);
            }

            wolf_4 = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_8);
            wolf_4.init(8, 2, MatchData.getInstance().getTargetRoleImage(2, false));
            wolf_4.setOnClickListener(mListener);
            if (MatchData.getInstance().getWolfNum() < 4) {
                wolf_4.setVisibility(View.GONE);
            }

            // Each single-role slot from 9 to 12 is hidden when the matching isHas check returns
            // false.
            prophet = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_9);
            prophet.init(9, 3, MatchData.getInstance().getTargetRoleImage(3, false));
            prophet.setOnClickListener(mListener);
            if (!MatchData.getInstance().isHasProphet()) {
                prophet.setVisibility(View.GONE);
            }

            witcher = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_10);
            witcher.init(10, 4, MatchData.getInstance().getTargetRoleImage(4, false));
            witcher.setOnClickListener(mListener);
            if (!MatchData.getInstance().isHasWitcher()) {
                witcher.setVisibility(View.GONE);
            }

            hunter = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_11);
            hunter.init(11, 5, MatchData.getInstance().getTargetRoleImage(5, false));
            hunter.setOnClickListener(mListener);
            if (!MatchData.getInstance().isHasHunter()) {
                hunter.setVisibility(View.GONE);
            }

            idiot = (GameDeathMarkIconLayout) convertView.findViewById(R.id.gdmi_role_12);
            idiot.init(12, 6, MatchData.getInstance().getTargetRoleImage(6, false));
            idiot.setOnClickListener(mListener);
            if (!MatchData.getInstance().isHasIdiot()) {
                idiot.setVisibility(View.GONE);
            }
        }

        // Tagging the page with its position lets callers tell the two pages apart from the view
        // alone.
        convertView.setTag(position);
        container.addView(convertView);
        isInitDone = true;
        // Rebuilding a page clears the burst-done flag, so a later updateBurstSkillStatus can
        // enable the burst button again.
        isSelfBurstDone = false;
        return convertView;
    }

    /**
     * Recolours the labels of both pages to the day or night colour; the stage argument is not
     * read, as the colour follows GameCalTools.isDay().
     */
    public void updateOnStageChange(GameDataConfig.GameStage nowStage) {
        if (isInitDone) {
            if (GameCalTools.isDay()) {
                nowSpeakColor = mContext.getResources().getColor(R.color.black);
            } else {
                nowSpeakColor = mContext.getResources().getColor(R.color.white);
            }

            playerSetNum.setTextColor(nowSpeakColor);
            playerTeamName.setTextColor(nowSpeakColor);
            playerRoleName.setTextColor(nowSpeakColor);
            allRollText.setTextColor(nowSpeakColor);
            leaveWarning.setTextColor(nowSpeakColor);
        }
    }

    /**
     * Resets the speak button to disabled and clears isSpeaking first, so each branch only has to
     * enable what it needs; a speakStatus other than 0, 1 or 2 for the target player leaves the
     * button disabled and nothing else changed.
     */
    public void updateOnSpeakStatusChange(boolean isTargetPlayer, int speakStatus, boolean isLastWord) {
        if (isInitDone) {

            speakButton.setEnabled(false);
            isSpeaking = false;
            if (isTargetPlayer) {
                switch (speakStatus) {
                    // Status 0 ends the target's turn: stops the countdown and speaking animation,
                    // then shows the quit button if the controller is dead or the disabled
                    // no-speak button if alive.
                    case 0:
                        cancelCountDownAnim();
                        if (speakingImage != null && speakingAnim != null) {
                            speakingAnim.stop();
                            speakingImage.setVisibility(View.GONE);
                        }

                        if (MatchData.getInstance().isControllerDied()) {
                            speakButton.setBackgroundResource(R.drawable.game_button_game_quit);
                            speakButton.setEnabled(true);
                            speakCount.setVisibility(View.INVISIBLE);
                            leaveWarning.setText(R.string.game_leavewarning_allow);
                            leaveWarning.setVisibility(View.VISIBLE);
                            captainQuitButton.setVisibility(View.INVISIBLE);
                        } else {
                            speakButton.setBackgroundResource(R.drawable.game_button_none_speak);
                            speakButton.setEnabled(false);
                            speakCount.setVisibility(View.INVISIBLE);
                            leaveWarning.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // Status 1 starts the turn and only prepares the button and countdown text
                    // colour; the countdown itself comes from a separate startCountDownAnim call.
                    case 1:
                        isSpeaking = true;
                        speakButton.setBackgroundResource(R.drawable.game_button_end_speak);
                        speakButton.setEnabled(true);

                        // Stores the parameter into the field so the countdown listener, which
                        // runs later, formats its text with the last-word string.
                        if (isLastWord) {
                            this.isLastWord = true;
                            speakCount.setTextColor(mContext.getResources().getColor(R.color.o1));
                            speakCount.setVisibility(View.VISIBLE);
                        } else {
                            this.isLastWord = false;
                            speakCount.setTextColor(mContext.getResources().getColor(R.color.online));
                            speakCount.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Status 2 shows a "next one" notice in the last-word or normal colour without
                    // touching isSpeaking or the stored isLastWord field.
                    case 2:
                        if (isLastWord) {
                            speakCount.setText(R.string.game_speak_nextone_lastword);
                            speakCount.setTextColor(mContext.getResources().getColor(R.color.o1));
                            speakCount.setVisibility(View.VISIBLE);
                        } else {
                            speakCount.setText(R.string.game_speak_nextone_normal);
                            speakCount.setTextColor(mContext.getResources().getColor(R.color.online));
                            speakCount.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            } else {
                // When another player is the target, any local countdown and speaking animation
                // are stopped, and the controller's button falls back to quit or no-speak
                // depending on death.
                cancelCountDownAnim();
                if (speakingImage != null && speakingAnim != null) {
                    speakingImage.setVisibility(View.GONE);
                    speakingAnim.stop();
                }

                if (MatchData.getInstance().isControllerDied()) {
                    speakButton.setBackgroundResource(R.drawable.game_button_game_quit);
                    speakButton.setEnabled(true);
                    speakCount.setVisibility(View.INVISIBLE);
                    leaveWarning.setText(R.string.game_leavewarning_allow);
                    leaveWarning.setVisibility(View.VISIBLE);
                } else {
                    speakButton.setBackgroundResource(R.drawable.game_button_none_speak);
                    speakButton.setEnabled(false);
                    speakCount.setVisibility(View.INVISIBLE);
                    leaveWarning.setVisibility(View.INVISIBLE);
                }
            }
            speakButton.invalidate();
        } else {
            // views are not ready yet, retry on the UI thread
            new Task(2, new ITaskHandler() {
                @Override
                public void handler(Task task, int msg, Object[] args) {
                    updateOnSpeakStatusChange(isTargetPlayer, speakStatus, isLastWord);
                }
            }).postToUI();
        }
    }

    /**
     * Only acts when the controller is dead; a living controller leaves the views untouched, so it
     * never reverts a previous death layout.
     */
    public void updateOnDeathChange() {
        if (MatchData.getInstance().isControllerDied()) {
            playerDeathStatus.setVisibility(View.VISIBLE);
            leaveWarning.setVisibility(View.INVISIBLE);
            // While the controller is still speaking the end-speak button stays;
            // cancelCountDownAnim later clears isSpeaking and calls this method again to apply the
            // quit button.
            if (!isSpeaking) {
                speakButton.setBackgroundResource(R.drawable.game_button_game_quit);
                leaveWarning.setText(R.string.game_leavewarning_allow);
                leaveWarning.setVisibility(View.VISIBLE);
                speakButton.setEnabled(true);
            }

            // A dead controller can no longer quit the captain contest, so that button is hidden
            // and disabled.
            captainQuitButton.setVisibility(View.INVISIBLE);
            captainQuitButton.setEnabled(false);
        }
    }

    /**
     * isRealUpdate decides whether the status is remembered and isRefreshUi whether views change;
     * for example (1, true, true) stores 1 and shows the quit button and info, while (1, true,
     * false) shows them without changing the stored status.
     */
    public void updateCaptainStatus(int capCompetitionStatus, boolean isRefreshUi, boolean isRealUpdate) {
        if (isRealUpdate) {
            mCapCompetitionStatus = capCompetitionStatus;
        }

        if (isInitDone && isRefreshUi) {
            captainQuitButton.setVisibility(View.INVISIBLE);
            captainQuitButton.setEnabled(false);

            capInfo.setVisibility(View.INVISIBLE);
            // Only status 1 reveals the captain controls; every other value leaves them hidden and
            // disabled after the reset above.
            if (capCompetitionStatus == 1) {
                captainQuitButton.setVisibility(View.VISIBLE);
                captainQuitButton.setEnabled(true);
                capInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Redraws the remembered captain status without overwriting it, restoring the shared button
     * after vote history or other uses.
     */
    public void resetCaptainStatus() {
        updateCaptainStatus(mCapCompetitionStatus, true, false);
    }

    /**
     * Changes the burst button only for a living wolf controller whose page exists and who has not
     * burst yet.
     */
    public void updateBurstSkillStatus(boolean enable) {
        if (!isSelfBurstDone && isInitDone && !MatchData.getInstance().isControllerDied() && MatchData.getInstance().isControllerWolf()) {
            if (enable) {
                boomButton.setEnabled(true);
            } else {
                boomButton.setEnabled(false);
            }
        }
    }

    /**
     * The flag is set before the isInitDone check, so burst updates are blocked even if the page
     * is built later in this order; visible views switch to the quit layout with the leave-allowed
     * warning.
     */
    public void onSelfBurstDone() {
        isSelfBurstDone = true;
        if (isInitDone) {
            boomButton.setEnabled(false);
            speakCount.setVisibility(View.INVISIBLE);
            speakButton.setBackgroundResource(R.drawable.game_button_game_quit);
            leaveWarning.setText(R.string.game_leavewarning_allow);
            leaveWarning.setVisibility(View.VISIBLE);
            speakButton.setEnabled(true);
        }
    }

    public void onDisconnect() {
    }

    /**
     * time is in milliseconds, as it becomes the animator duration; zero or negative values do
     * nothing, and a running countdown is cancelled before the new one starts.
     */
    public void startCountDownAnim(final int time, final Integer... notifyEvent) {
        if (isInitDone) {
            final int countTime = time;
            if (countTime > 0) {
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                // With a single value the animated integer rises from 0 to countTime linearly over
                // countTime milliseconds, so it acts as elapsed milliseconds.
                progressAnimator = ValueAnimator.ofInt(countTime);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();

                        if (value != null) {
                            // remaining seconds
                            value = (countTime - value) / 1000;
                            if (isLastWord) {
                                speakCount.setText(mContext.getString(R.string.game_speak_lastword_count, value));
                            } else {
                                speakCount.setText(mContext.getString(R.string.game_speak_normal_count, value));
                            }
                        }
                    }
                });
                progressAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Android also calls onAnimationEnd after cancel, so this check is what
                        // keeps a cancelled countdown from firing the notify events;
                        // cancelCountDownAnim clears isSpeaking before cancelling for that reason.
                        if (isSpeaking) {
                            speakCount.setVisibility(View.INVISIBLE);
                            // Every event id passed to startCountDownAnim is sent in order; with
                            // none passed, the countdown simply hides its text.
                            for (int e : notifyEvent) {
                                EventProxy.notifyEvent(e);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                progressAnimator.setDuration(countTime);
                progressAnimator.start();
                // The speaking animation runs alongside the countdown and is stopped by
                // cancelCountDownAnim or a speak status update.
                if (speakingImage != null && speakingAnim != null) {
                    speakingImage.setVisibility(View.VISIBLE);
                    speakingAnim.start();
                }
            }
        }
    }

    /**
     * isSpeaking must be cleared before cancel so the end listener skips its events, and before
     * updateOnDeathChange so a dead controller gets the quit button.
     */
    public void cancelCountDownAnim() {
        isSpeaking = false;
        speakCount.setVisibility(View.INVISIBLE);
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        if (speakingImage != null && speakingAnim != null) {
            speakingAnim.stop();
            speakingImage.setVisibility(View.GONE);
        }
        updateOnDeathChange();
    }

    /**
     * Returns the flag the speak status updates and countdown cancel maintain, true only during an
     * active turn of the controller.
     */
    public boolean getNowSpeakStatus() {
        return isSpeaking;
    }

    DisplayImageOptions mPlayerIconOptions;

    /**
     * Reuses the captain button with the vote history background for a living controller; a dead
     * controller gets it hidden, but its enabled state is left as it was.
     */
    public void updateShowVoteHistoryButton() {
        if (!MatchData.getInstance().isControllerDied()) {
            captainQuitButton.setBackgroundResource(R.drawable.game_button_vote_history);
            captainQuitButton.setVisibility(View.VISIBLE);
            captainQuitButton.setEnabled(true);
        } else {
            captainQuitButton.setVisibility(View.INVISIBLE);
        }
    }
}
