/*
 * Builds the two pages of the end-of-game result pager: page 0 shows the local player's own
 * outcome, either as a row of history icons or as a rank card with star and grade animations, and
 * any other page lists every player's score row. The constructor picks the controller's entry out
 * of the player list, and instantiateItem reads it to choose the layout and to fill two queues of
 * star ImageViews. After a one-second delay showStarAnim starts the first star animation. Each
 * animation's end listener then pops its queue and starts the next one, switching from the
 * current-grade queue to the new-grade queue through the grade dismiss animation. The flags
 * isAddStars, isGradeChange and isCurrentGradeAnimEnd are shared state that the listeners read to
 * pick the queue and the direction.
 */
package com.lornenix.games.werewolf.adapter.game.play;

import WSerialization_Data.WSerializationData;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.widget.game.GameResultScoreLayout;
import com.lornenix.games.werewolf.info.game.match.GameRoleInfo;
import com.lornenix.games.werewolf.tools.game.GameResourceData;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏结果viewpager
 */
public class GameResultAdapter extends PagerAdapter {
    private Context                                    mContext;
    private WSerializationData.WSGameOverConfigData    mGameOverConfigData;
    private List<WSerializationData.WSGameOverPlayersData> mGameOverPLayerDataList;
    /**
     * Entry for the local player, found in the constructor; instantiateItem reads it to build page
     * 0, and showStarAnim reads it for the master check.
     */
    private WSerializationData.WSGameOverPlayersData   mGameOverControllerData;
    private View                                       rankMasterView, rankNormalView;
    private BaseTextView                               mCurrentGradeView, mUpgradeGradeView;
    private View                                       mCurrentStarView, mUpgradeStarView;
    private Animation                                  mStarAddAnimation, mStarDesAnimation, mGradeDismissAnim,
            mGradeShowAnim;
    /**
     * Queues of star views still to animate, head first: mNotUpgradeAnimList holds stars in the
     * current-grade row and mUpgradeAnimList holds stars in the new-grade row; the end listeners
     * remove the head after each star finishes.
     */
    private List<ImageView>                            mUpgradeAnimList, mNotUpgradeAnimList;
    private ImageView imageStarMaster;
    /**
     * True when the award adds stars, so each star is made visible and faded in; false runs the
     * removal animation, which hides each star after it plays.
     */
    private boolean isAddStars = true;
    /**
     * Set when the star total crosses the three-star row in either direction; it makes the
     * listeners play the grade swap once the current row's queue is empty.
     */
    private boolean isGradeChange = false;
    /**
     * Becomes true when the grade dismiss animation ends with stars left in the new-grade queue;
     * from then on both star listeners step mUpgradeAnimList instead of mNotUpgradeAnimList.
     */
    private boolean isCurrentGradeAnimEnd = false;


    /**
     * Keeps the passed list itself rather than a copy. If more than one entry matches the
     * controller, the last one wins; if none matches, mGameOverControllerData stays null.
     */
    public GameResultAdapter(Context pContext, WSerializationData.WSGameOverConfigData pGameOverConfigData,
                             List<WSerializationData.WSGameOverPlayersData> pGameOverPLayerDataList) {
        mContext = pContext;
        mGameOverConfigData = pGameOverConfigData;
        mGameOverPLayerDataList = pGameOverPLayerDataList;
        for (WSerializationData.WSGameOverPlayersData data: pGameOverPLayerDataList) {
            if (MatchData.getInstance().isController(data.getPlayerID())) {
                mGameOverControllerData = data;
            }
        }
    }


    @Override
    public int getCount() {
        // Fixed at two pages: position 0 is the player's own result, and every other position
        // falls to the default branch with the score list.
        return 2;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == o;
    }


    /**
     * Reloads all four animations on every call, replacing the shared fields and their listeners.
     * It then inflates the page for the given position, adds it to the container and returns it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        mStarAddAnimation = AnimationUtils.loadAnimation(mContext, R.anim.game_add_star_anim);
        mStarAddAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {
               // Once the new-grade row is active, the head of mUpgradeAnimList is the star that
               // just faded in. It is dropped, and the same Animation object is started on the
               // next star, which is made visible first.
               if(isCurrentGradeAnimEnd){
                if (mUpgradeAnimList != null) {
                    if(mUpgradeAnimList.size() > 0) mUpgradeAnimList.remove(0);
                    if(mUpgradeAnimList.size() > 0) {
                        mUpgradeAnimList.get(0).setVisibility(View.VISIBLE);
                        mUpgradeAnimList.get(0).startAnimation(mStarAddAnimation);
                    }

                }}else{
                   if (mNotUpgradeAnimList != null) {
                       // Before the grade switch, the current-grade queue is stepped the same way.
                       // When it empties and the grade changes, the current grade text fades out
                       // and the new grade text is shown, and mGradeDismissAnim's listener carries
                       // on with the new row.
                       if(mNotUpgradeAnimList.size() > 0) mNotUpgradeAnimList.remove(0);
                       if (mNotUpgradeAnimList.size() > 0) {
                           mNotUpgradeAnimList.get(0).setVisibility(View.VISIBLE);
                           mNotUpgradeAnimList.get(0).startAnimation(mStarAddAnimation);
                       } else if(isGradeChange) {
                           mCurrentGradeView.startAnimation(mGradeDismissAnim);
                           mUpgradeGradeView.setVisibility(View.VISIBLE);
                           mUpgradeGradeView.startAnimation(mGradeShowAnim);
                       }
                   }
               }
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mStarDesAnimation = AnimationUtils.loadAnimation(mContext, R.anim.game_des_star_anim);
        mStarDesAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // Mirrors the add listener for lost stars: the finished head is set INVISIBLE and
                // removed, then the next star in the same queue plays the removal animation. It is
                // not made visible first, because that star is already shown.
                if(isCurrentGradeAnimEnd){
                    if (mUpgradeAnimList != null) {
                        if(mUpgradeAnimList.size() > 0) {
                            mUpgradeAnimList.get(0).setVisibility(View.INVISIBLE);
                            mUpgradeAnimList.remove(0);
                        }
                        if (mUpgradeAnimList.size() > 0) {
                            mUpgradeAnimList.get(0).startAnimation(mStarDesAnimation);
                        }

                    }}else{
                    if (mNotUpgradeAnimList != null) {
                        if(mNotUpgradeAnimList.size() > 0) {
                            mNotUpgradeAnimList.get(0).setVisibility(View.INVISIBLE);
                            mNotUpgradeAnimList.remove(0);
                        }
                        if (mNotUpgradeAnimList.size() > 0) {
                            mNotUpgradeAnimList.get(0).startAnimation(mStarDesAnimation);
                        } else if (isGradeChange) {
                            mCurrentGradeView.startAnimation(mGradeDismissAnim);
                            mUpgradeGradeView.setVisibility(View.VISIBLE);
                            mUpgradeGradeView.startAnimation(mGradeShowAnim);
                        }
                    }
                }

            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mGradeDismissAnim = AnimationUtils.loadAnimation(mContext, R.anim.game_gradechange_dismiss);
        mGradeDismissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the rows: the current grade and its stars go away, and the new grade and
                // its star row appear. Only if the new-grade queue has stars does it set
                // isCurrentGradeAnimEnd and start the first one, so the star listeners then know
                // which queue to use.
                mCurrentGradeView.setVisibility(View.GONE);
                mCurrentStarView.setVisibility(View.GONE);
                mUpgradeGradeView.setVisibility(View.VISIBLE);
                mUpgradeStarView.setVisibility(View.VISIBLE);
                if (mUpgradeAnimList != null && mUpgradeAnimList.size() > 0) {
                    isCurrentGradeAnimEnd = true;
                    if(isAddStars) {
                        mUpgradeAnimList.get(0).setVisibility(View.VISIBLE);
                        mUpgradeAnimList.get(0).startAnimation(mStarAddAnimation);
                    }else{
                        mUpgradeAnimList.get(0).startAnimation(mStarDesAnimation);
                    }
                }
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A visual fade-in for the new grade text only; it has no listener, so nothing is chained
        // after it.
        mGradeShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.game_gradechange_show);

        View retView = null;
                switch (position) {
                    case 0:
                        // Placement matches show a win or fail label plus up to four history
                        // icons; all other matches show the rank card.
                        if (mGameOverControllerData.getIsLocate()) {
                            retView = LayoutInflater.from(mContext).inflate(R.layout.game_end_result_locate, container, false);
                            if (mGameOverControllerData.getIsWin()) {
                                ((TextView) retView.findViewById(R.id.tv_game_end_locate_result)).setText(R.string.game_result_win);
                            } else {
                                ((TextView) retView.findViewById(R.id.tv_game_end_locate_result)).setText(R.string.game_result_fail);
                            }
                            // Only the first four history entries have an icon slot; the switch
                            // skips any entries after that.
                            for (int i = 0; i < mGameOverControllerData.getHistoryLocateList().size(); i++) {
                                WSerializationData.WSGameOverHistoryLocateData data = mGameOverControllerData.getHistoryLocateList().get(i);
                                switch (i) {
                                    case 0:
                                        setupLocateImage(retView, R.id.iv_game_end_locate_result_1, data.getIsWin(), data.getIsFree());
                                        break;
                                    case 1:
                                        setupLocateImage(retView, R.id.iv_game_end_locate_result_2, data.getIsWin(), data.getIsFree());
                                        break;
                                    case 2:
                                        setupLocateImage(retView, R.id.iv_game_end_locate_result_3, data.getIsWin(), data.getIsFree());
                                        break;
                                    case 3:
                                        setupLocateImage(retView, R.id.iv_game_end_locate_result_4, data.getIsWin(), data.getIsFree());
                                        break;
                                }
                            }


                        } else {
                            retView = LayoutInflater.from(mContext).inflate(R.layout.game_end_result_rank, container, false);
                            rankMasterView = retView.findViewById(R.id.ll_game_end_rank_master);
                            rankNormalView = retView.findViewById(R.id.ll_game_end_rank_normal);
                            WSerializationData.WSGameOverCurrentGradeData gradeData = mGameOverControllerData.getCurrentGrade();
                            int currentMasterStartNum = mGameOverControllerData.getAward().getMaxGradeNumber();
                            // A positive max-grade count in the award selects the master card.
                            // That card shows the count taken from the current grade and runs no
                            // star animations, because showStarAnim checks the same award value.
                            if (currentMasterStartNum > 0) {
                                rankMasterView.setVisibility(View.VISIBLE);
                                rankNormalView.setVisibility(View.GONE);
                                ((TextView) retView.findViewById(R.id.tv_game_end_result_masterstar))
                                        .setText(mContext.getString(R.string.game_end_result_master_star, gradeData.getMaxGradeNumber()));
                                imageStarMaster = ((ImageView) retView.findViewById(R.id.iv_game_end_result_masterstar));
                            } else {
                                rankMasterView.setVisibility(View.GONE);
                                rankNormalView.setVisibility(View.VISIBLE);

                                if (mGameOverControllerData.getIsWin()) {
                                    ((TextView) retView.findViewById(R.id.tv_game_result_rank_normal_iswin)).setText(R.string.game_result_win);
                                } else {
                                    ((TextView) retView.findViewById(R.id.tv_game_result_rank_normal_iswin)).setText(R.string.game_result_fail);
                                }
                                mCurrentGradeView = (BaseTextView) retView.findViewById(R.id.tv_game_result_rank_grade_current);
                                mCurrentGradeView.setText(gradeData.getGradeName().toStringUtf8());
                                mCurrentStarView = (View) retView.findViewById(R.id.ll_game_result_rank_start_current);

                                mUpgradeGradeView = (BaseTextView) retView.findViewById(R.id.tv_game_result_rank_grade_upgrade);
                                mUpgradeGradeView.setText(mGameOverControllerData.getAward().getGradeName().toStringUtf8());
                                mUpgradeStarView = (View) retView.findViewById(R.id.ll_game_result_rank_start_upgrade);

                                LogUtils.d("yh_test", "oldGrade " + gradeData.getGradeName().toStringUtf8() + "   newGrade  " + mGameOverControllerData.getAward().getGradeName().toStringUtf8());

                                // Both queues are rebuilt here. The current-row stars start queued
                                // in the order 1, 2, 3, and the branches below remove the ones
                                // that should not animate.
                                mNotUpgradeAnimList = new ArrayList<ImageView>();
                                mUpgradeAnimList = new ArrayList<ImageView>();

                                ImageView imageStar_1 = (ImageView) retView.findViewById(R.id.iv_game_result_rank_star1_current);
                                mNotUpgradeAnimList.add(imageStar_1);
                                ImageView imageStar_2 = (ImageView) retView.findViewById(R.id.iv_game_result_rank_star2_current);
                                mNotUpgradeAnimList.add(imageStar_2);
                                ImageView imageStar_3 = (ImageView) retView.findViewById(R.id.iv_game_result_rank_star3_current);
                                mNotUpgradeAnimList.add(imageStar_3);

                                ImageView imageStar_4 = (ImageView) retView.findViewById(R.id.iv_game_result_rank_star1_upgrade);
                                ImageView imageStar_5 = (ImageView) retView.findViewById(R.id.iv_game_result_rank_star2_upgrade);
                                ImageView imageStar_6 = (ImageView) retView.findViewById(R.id.iv_game_result_rank_star3_upgrade);
                                // totalStars is the star count after the award and may fall below
                                // zero or go above three; the three-star row size decides whether
                                // the grade changes.
                                int currentStars = gradeData.getGradeStar();
                                int addStars = mGameOverControllerData.getAward().getStar();
                                int totalStars = currentStars + addStars;


                                LogUtils.d("yh_test","currentStars " + currentStars + "   addStars  " + addStars + "  totalStars" + totalStars);

                                // Gaining stars: stars already held are shown and dequeued, so
                                // only empty slots remain to fade in. Example: current 2 plus 2
                                // gives a total of 4, shows stars 1 and 2, leaves [star3] in the
                                // current queue and [star4] in the new-grade queue, and sets a
                                // grade change.
                                if (addStars > 0) {
                                    isAddStars = true;
                                    if (currentStars > 0) {
                                        imageStar_1.setVisibility(View.VISIBLE);
                                        mNotUpgradeAnimList.remove(imageStar_1);
                                    }
                                    if (currentStars > 1) {
                                        imageStar_2.setVisibility(View.VISIBLE);
                                        mNotUpgradeAnimList.remove(imageStar_2);
                                    }
                                    if (currentStars > 2) {
                                        imageStar_3.setVisibility(View.VISIBLE);
                                        mNotUpgradeAnimList.remove(imageStar_3);
                                    }
                                    // Overflow past three goes to the new-grade row: totals of 4,
                                    // 5, and 6 or more queue one, two or three of its stars.
                                    if (totalStars > 3) {
                                        isGradeChange = true;
                                        if (totalStars > 3) {
                                            mUpgradeAnimList.add(imageStar_4);
                                        }
                                        if (totalStars > 4) {
                                            mUpgradeAnimList.add(imageStar_5);
                                        }
                                        if (totalStars > 5) {
                                            mUpgradeAnimList.add(imageStar_6);
                                        }
                                    } else {
                                        isGradeChange = false;
                                        // Without a grade change, empty slots beyond the new total
                                        // are dequeued. Example: current 1 plus 1 gives a total of
                                        // 2, which leaves [star2] to fade in.
                                        if(totalStars < 3 && mNotUpgradeAnimList.contains(imageStar_3)) mNotUpgradeAnimList.remove(imageStar_3);
                                        if(totalStars < 2 && mNotUpgradeAnimList.contains(imageStar_2)) mNotUpgradeAnimList.remove(imageStar_2);
                                        if(totalStars < 1 && mNotUpgradeAnimList.contains(imageStar_1)) mNotUpgradeAnimList.remove(imageStar_1);
                                    }
                                } else {
                                    // Zero or negative award: the row starts with exactly the held
                                    // stars visible and the rest hidden and dequeued, so the queue
                                    // holds only stars that could be removed.
                                    isAddStars = false;
                                    imageStar_1.setVisibility(View.VISIBLE);
                                    imageStar_2.setVisibility(View.VISIBLE);
                                    imageStar_3.setVisibility(View.VISIBLE);

                                    if(currentStars < 3) {
                                        imageStar_3.setVisibility(View.INVISIBLE);
                                        if(mNotUpgradeAnimList.contains(imageStar_3)) mNotUpgradeAnimList.remove(imageStar_3);
                                    }
                                    if(currentStars < 2) {
                                        imageStar_2.setVisibility(View.INVISIBLE);
                                        if(mNotUpgradeAnimList.contains(imageStar_2)) mNotUpgradeAnimList.remove(imageStar_2);
                                    }
                                    if(currentStars < 1) {
                                        imageStar_1.setVisibility(View.INVISIBLE);
                                        if(mNotUpgradeAnimList.contains(imageStar_1)) mNotUpgradeAnimList.remove(imageStar_1);
                                    }
                                    // Falling below one star switches grades. The new-grade row is
                                    // shown full, and adding 3 maps the total onto that row,
                                    // queuing star6, then star5, then star4 for removal. Example:
                                    // current 0 minus 1 gives a total of -1, then 2, so only star6
                                    // is queued; the current queue is empty, so the grade swap
                                    // runs first.
                                    if (totalStars < 1) {
                                        totalStars += 3;
                                        isGradeChange = true;
                                        imageStar_4.setVisibility(View.VISIBLE);
                                        imageStar_5.setVisibility(View.VISIBLE);
                                        imageStar_6.setVisibility(View.VISIBLE);
                                        if (totalStars < 3) {
                                            mUpgradeAnimList.add(imageStar_6);
                                        }
                                        if (totalStars < 2) {
                                            mUpgradeAnimList.add(imageStar_5);
                                        }
                                        if (totalStars < 1) {
                                            mUpgradeAnimList.add(imageStar_4);
                                        }
                                    } else {
                                        // Staying in the same grade: stars up to the new total are
                                        // dequeued, leaving the ones to lose. Example: current 3
                                        // minus 2 gives a total of 1 and the queue [star2, star3],
                                        // which are removed in that order.
                                        isGradeChange = false;
                                        if(totalStars > 0 && mNotUpgradeAnimList.contains(imageStar_1)) mNotUpgradeAnimList.remove(imageStar_1);
                                        if(totalStars > 1 && mNotUpgradeAnimList.contains(imageStar_2)) mNotUpgradeAnimList.remove(imageStar_2);
                                    }
                                }

                                // The first animation starts one second after the page is built;
                                // it is posted on a star view, so it runs on that view's UI
                                // thread.
                                imageStar_1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showStarAnim();
                                    }
                                }, 1000);
                            }
                        }
                        break;
                    default:
                        // Score page: one row per player, in list order. Players whose role has no
                        // entry in GameResourceData are left out.
                        retView = LayoutInflater.from(mContext).inflate(R.layout.game_end_result_score, container, false);
                        LinearLayout scoreList = (LinearLayout) retView.findViewById(R.id.ll_game_end_result_score_list);
                        for (WSerializationData.WSGameOverPlayersData result : mGameOverPLayerDataList) {
                            GameResultScoreLayout sourceLayout = new GameResultScoreLayout(mContext);
                            GameRoleInfo roleInfo = GameResourceData.getTargetRoleInfo(result.getRoleID());//返回角色列表中对应的角色
                            if (roleInfo != null) {
                                sourceLayout.initView(result.getPlayerImage().getSmall().toStringUtf8(),
                                        MatchData.getInstance().getTargetPlayerSetId(result.getPlayerID()),
                                        roleInfo.getRoleName(),
                                        result.getIsWin(),
                                        result.getIsFree(),
                                        result.getUserID());

                                // The local player's row also shows experience and uses the theme
                                // text colour.
                                if (MatchData.getInstance().isController(result.getPlayerID())) {
                                    sourceLayout.setExp(result.getAward().getExp(),result.getAward().getExpCard());
                                    sourceLayout.setTextColor(mContext.getResources().getColor(R.color.theme));
                                }
                                scoreList.addView(sourceLayout);
                            }
                        }
                        break;
                }


        // The view is attached to the container before it is returned, as PagerAdapter expects of
        // instantiateItem.
        container.addView(retView);
        return retView;
    }


    /**
     * Sets a default icon, then overrides it. The free flag (passed as isRun) takes priority over
     * the win flag.
     */
    private void setupLocateImage(View rootView, int rid, boolean isWin, boolean isRun){
        ((ImageView)rootView.findViewById(rid)).setImageResource(R.mipmap.game_result0);
        if (isRun) {
            ((ImageView)rootView.findViewById(rid)).setImageResource(R.mipmap.game_result3);
        } else if (isWin) {
            ((ImageView)rootView.findViewById(rid)).setImageResource(R.mipmap.game_result1);
        } else {
            ((ImageView)rootView.findViewById(rid)).setImageResource(R.mipmap.game_result2);
        }
    }

    /**
     * Starts the animation chain for the normal rank card. The head of the current-grade queue
     * plays the add or remove animation; if that queue is empty but the grade changes, the grade
     * swap starts directly.
     */
    private void showStarAnim(){

        // A positive award max-grade count means the master card was built and the star queues
        // were not filled, so nothing runs.
        if(mGameOverControllerData.getAward().getMaxGradeNumber() <= 0) {
            LogUtils.d("yh_test", "mNotUpgradeAnimList size " + mNotUpgradeAnimList.size() + "   isGradeChange  " +isGradeChange);
            if (mNotUpgradeAnimList != null && mNotUpgradeAnimList.size() > 0) {
                if (isAddStars) {
                    mNotUpgradeAnimList.get(0).setVisibility(View.VISIBLE);
                    mNotUpgradeAnimList.get(0).startAnimation(mStarAddAnimation);
                } else {
                    mNotUpgradeAnimList.get(0).startAnimation(mStarDesAnimation);
                }
            } else if (isGradeChange) {
                mCurrentGradeView.startAnimation(mGradeDismissAnim);
                mUpgradeGradeView.setVisibility(View.VISIBLE);
                mUpgradeGradeView.startAnimation(mGradeShowAnim);
            }
        }
    }
}
