/*
 * Builds explicit intents that open the personal info screen, or the upload screen, from a post,
 * comment, tip, user or plain context. Each intent carries FLAG_ACTIVITY_SINGLE_TOP and is started
 * with the given context. The post, comment and tip variants send the item id under its own key
 * beside the owner as user_info. The report_from_post and report_from_chat flags record where the
 * user came from. The methods hold no state and return without navigating when their checked
 * arguments are missing or invalid.
 */
package com.lornenix.games.werewolf.utils;

import android.content.Context;
import android.content.Intent;

import com.lornenix.games.werewolf.activity.upload.UploadActivity;
import com.lornenix.games.werewolf.activity.user.PersonalInfoActivity;
import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.info.posts.TipsInfo;
import com.lornenix.games.werewolf.info.posts.comment.CommentInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;

public class JumpUtils {

    /**
     * 跳到用户中心
     * 
     * @param bottomActivity
     * @param postInfo
     * @param isFromPost
     *            是否从帖子进入
     */
    public static void jumpToPersonalInfo(Context bottomActivity, PostInfo postInfo, boolean isFromPost) {
        // A missing post, a non-positive post id, or a null or restricted context ends the call
        // with no navigation; the owner is taken from the post itself.
        if (postInfo == null || postInfo.getPostId() <= 0 || bottomActivity == null || bottomActivity.isRestricted()) {
            return;
        }
        UserInfo userInfo = postInfo.getUserInfo();
        Intent intent = new Intent();
        intent.setClass(bottomActivity, PersonalInfoActivity.class);
        // SINGLE_TOP reuses an instance already on top of the task instead of stacking a second
        // copy; that instance receives the intent through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("post_id", postInfo.getPostId());
        intent.putExtra("user_info", userInfo);
        intent.putExtra("report_from_post", isFromPost);
        bottomActivity.startActivity(intent);
    }

    /**
     * 跳到用户中心
     * 
     * @param bottomActivity
     * @param commentInfo
     * @param isFromPost
     *            是否从帖子进入
     */
    public static void jumpToPersonalInfo(Context bottomActivity, CommentInfo commentInfo, boolean isFromPost) {
        if (commentInfo == null || commentInfo.getCommentId() <= 0 || bottomActivity == null
                || bottomActivity.isRestricted()) {
            return;
        }
        // Here the profile shown is the comment's owner, and the id goes under comment_id rather
        // than post_id.
        UserInfo userInfo = commentInfo.getOwnerUser();
        Intent intent = new Intent();
        intent.setClass(bottomActivity, PersonalInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("comment_id", commentInfo.getCommentId());
        intent.putExtra("user_info", userInfo);
        intent.putExtra("report_from_post", isFromPost);
        bottomActivity.startActivity(intent);
    }

    /**
     * 跳到用户中心
     * 
     * @param bottomActivity
     * @param tipsInfo
     */
    public static void jumpToPersonalInfo(Context bottomActivity, TipsInfo tipsInfo) {
        if (tipsInfo == null || tipsInfo.getTipsId() <= 0 || bottomActivity == null || bottomActivity.isRestricted()) {
            return;
        }
        // Tips send no report_from_post flag, only tips_id and the owner.
        UserInfo userInfo = tipsInfo.getOwnerUser();
        Intent intent = new Intent();
        intent.setClass(bottomActivity, PersonalInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tips_id", tipsInfo.getTipsId());
        intent.putExtra("user_info", userInfo);
        bottomActivity.startActivity(intent);
    }

    /**
     * 跳到用户中心
     */
    public static void jumpToPersonalInfo(Context bottomActivity, UserInfo userInfo) {
        // Only userInfo is checked; the context is used without the null or restriction check that
        // the item-based variants make.
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(bottomActivity, PersonalInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("user_info", userInfo);
        bottomActivity.startActivity(intent);
    }

    /**
     * 跳到用户中心，不显示添加按钮
     *
     * @param isFromChat
     *            是否从聊天进入
     */
    public static void jumpToPersonalInfoWithNoButton(Context bottomActivity, UserInfo userInfo, boolean isFromChat) {
        if (userInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(bottomActivity, PersonalInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("user_info", userInfo);
        // Sets user_info_show_add_button to false explicitly, which the plain user variant leaves
        // unset.
        intent.putExtra("user_info_show_add_button", false);
        intent.putExtra("report_from_chat", isFromChat);
        bottomActivity.startActivity(intent);
    }
    

    public static void openUploadProgress(final Context activity) {
        // No extras are sent; the upload screen opens under the same single-top rule, and nothing
        // happens for a null or restricted context.
        if (activity != null && !activity.isRestricted()) {
            Intent intent = new Intent();
            intent.setClass(activity, UploadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    

}
