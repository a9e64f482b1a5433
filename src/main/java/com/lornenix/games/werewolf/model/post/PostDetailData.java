/*
 * Handles the community post screen's server calls: it loads a post's detail, marks a post as
 * recommended, thumbs up a comment and fetches pages of comments. Each request method checks its
 * ids, builds a request with HttpRequestBuilder and runs it. Results come back through one
 * listener field per kind of request, and each field is filled by a matching setter. The field is
 * read when the response arrives, so a listener set after the call starts still gets that result.
 * A null listener means the result is silently dropped, and setting a new one replaces the old.
 * Every request uses the Context given to the constructor.
 */
package com.lornenix.games.werewolf.model.post;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.info.posts.PostDetailInfo;
import com.lornenix.games.werewolf.info.posts.comment.CommentInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子详情
 */
public class PostDetailData {

    /**
     * Passed to every HttpRequestBuilder here and also to AlertDialog.Builder in thumbReply, so it
     * has to be a context that can host a dialog window.
     */
    private Context mContext;
    private IPostDetailListener mPostDetailListener;
    /**
     * Uses the shared no-result listener type because a recommend response passes nothing on; only
     * onSuccess() and onFailure(status, message) are called on it.
     */
    private IBaseNotReturnListener mRecommendPostListener;
    private IThumbReplyListener mThumbReplyListener;
    private ICommentsListener mCommentsListener;

    public PostDetailData(Context mContext) {
        this.mContext = mContext;
    }

    //=======================获取详细数据回调接口=================================
    public interface IPostDetailListener {
        /**
         * Gets the PostDetailInfo built from the full response body.
         */
        public void onSuccess(PostDetailInfo postDetailInfo);

        public void onFailure(int errorCode, String message);

    }

    public void setPostDetailListener(IPostDetailListener listener) {
        this.mPostDetailListener = listener;
    }

    /**
     * 获取详细数据
     *
     * @param postId      帖子id
     * @param sharePostId 分享的帖子id，postId无效时使用
     * @param isLandlord  是否只看楼主
     */
    public void requestPostDetail(long postId, String sharePostId, int isLandlord) {

        // When neither id is usable, for example postId 0 with a null or empty sharePostId,
        // nothing is sent and no listener is called, so the caller gets no failure either.
        if (postId > 0 || !TextUtils.isEmpty(sharePostId)) {
            HashMap<String, String> param = new HashMap<String, String>();
            // postId wins when both ids are given: postId 5 with sharePostId "abc" sends only
            // postId=5.
            if (postId > 0) {
                param.put("postId", String.valueOf(postId));
            } else if (!TextUtils.isEmpty(sharePostId)) {
                param.put("sharePostId", sharePostId);
            }
            // Any value other than 1 is sent as "0", so 2 or -1 both ask for the full thread
            // rather than the poster's floors only.
            param.put("isLandlord", ((isLandlord == 1) ? "1" : "0"));

            // Requests the default loading indicator and turns toasts off, so any error display is
            // left to the listener's onFailure.
            new HttpRequestBuilder(mContext).interfaceName("/api/community/posts").httpMethodEnum(
                    HttpMethodEnum.GET).param(param).httpRequestLoadingEnum(
                    HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT).isShowToast(false).httpRequestSucessListener(
                    new HttpRequestBuilder.IHttpRequestSuccessListener() {
                        @Override
                        public void onResponseSuccess(JSONObject jsonObject) {
                            // The whole response object goes to PostDetailInfo for parsing, and
                            // this happens even when no listener is set.
                            PostDetailInfo info = new PostDetailInfo(
                                    jsonObject);
                            if (mPostDetailListener != null) {
                                mPostDetailListener.onSuccess(
                                        info);
                            }
                        }
                    }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                @Override
                public void onError(int status, String message) {
                    if (mPostDetailListener != null) {
                        mPostDetailListener.onFailure(status,
                                message);
                    }
                }
            }).build().execute();
        }
    }

    //=======================加精帖子回调接口=================================
    /**
     * 加精帖子
     *
     * @param postId 帖子id
     */
    public void recommendPost(long postId) {
        // A non-positive id is ignored without any callback.
        if (postId > 0) {
            // Sent as a PUT carrying only postId. Unlike the detail and comments requests,
            // isShowToast is never called here, so the builder's own default applies.
            new HttpRequestBuilder(mContext).interfaceName("/api/community/recommend").httpMethodEnum(HttpMethodEnum.PUT).param("postId", String.valueOf(postId)).httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                @Override
                public void onResponseSuccess(JSONObject jsonObject) {
                    if (mRecommendPostListener != null) {
                        mRecommendPostListener.onSuccess();
                    }
                }
            }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                @Override
                public void onError(int status, String message) {
                    if (mRecommendPostListener != null) {
                        mRecommendPostListener.onFailure(status, message);
                    }
                }
            }).build().execute();
        }
    }

    public void setRecommendPostListener(IBaseNotReturnListener listener) {
        this.mRecommendPostListener = listener;
    }

    //=======================点赞回调接口=================================
    /**
     * 点赞
     *
     * @param commentInfo 要点赞的评论对象
     */
    public void thumbReply(final CommentInfo commentInfo) {
        // Needs a non-null comment with a positive id; otherwise nothing is sent.
        if (commentInfo != null && commentInfo.getCommentId() > 0) {
            new HttpRequestBuilder(mContext).interfaceName("/api/community/thumb").httpMethodEnum(HttpMethodEnum.PUT).param("commentId", String.valueOf(commentInfo.getCommentId())).httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT).httpRequestSucessListener(
                    new HttpRequestBuilder.IHttpRequestSuccessListener() {
                        @Override
                        public void onResponseSuccess(JSONObject jsonObject) {
                            if (commentInfo != null) {
                                // The local object is changed only after the server reports
                                // success: isThumb becomes 1 and the count goes up by one (for
                                // example 4 to 5). No count is read from the response.
                                commentInfo.setIsThumb(1);
                                commentInfo.setThumb(commentInfo.getThumb() + 1);
                            }
                            // The confirmation dialog appears only when a listener is set, and the
                            // listener is told about the updated comment before the dialog shows.
                            if (mThumbReplyListener != null) {
                                mThumbReplyListener.onSuccess(
                                        commentInfo);

                                //点赞成功后给个提示
                                WarningDialog.closeDialog();
                                // Any open WarningDialog is closed first. The AlertDialog is shown
                                // before setContentView and findViewById because its window
                                // content is only created on show, and the lookup would find
                                // nothing before that.
                                final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
                                dialog.show();
                                dialog.setContentView(R.layout.dialog_normal_toast);
                                BaseTextView content = (BaseTextView) dialog.findViewById(R.id.btv_normal_toast_content);
                                content.setText(R.string.post_detail_act_dialog_thumb_success);
                                // The dialog closes itself after 2000 ms through the text view's
                                // message queue. The isShowing check skips dismiss if the dialog
                                // was already closed, for example by the back key.
                                content.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }, 2000);
                            }
                        }
                    }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                @Override
                public void onError(int status, String message) {
                    if (mThumbReplyListener != null) {
                        mThumbReplyListener.onFailure(status,
                                message);
                    }
                }
            }).build().execute();
        }
    }

    public interface IThumbReplyListener {
        public void onSuccess(CommentInfo commentInfo);

        public void onFailure(int errorCode, String message);

    }

    public void setThumbReplyListener(IThumbReplyListener listener) {
        this.mThumbReplyListener = listener;
    }

    //=======================回复列表回调接口=================================
    /**
     * 回复列表
     *
     * @param postId     帖子id
     * @param lastFloor  回复列表最后的楼层，大于0时才传递
     * @param isLandlord 是否只看楼主 1:只看楼主、0:不只楼主
     */
    public void requestComments(long postId, long lastFloor, int isLandlord) {
        // A non-positive postId sends nothing and calls no listener.
        if (postId > 0) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("postId", String.valueOf(postId));
            param.put("isLandlord", (isLandlord == 1) ? "1" : "0");
            // lastFloor works as a paging cursor: 0 leaves it out and asks for the first page,
            // while 20 sends lastFloor=20 to continue after that floor.
            if (lastFloor > 0) {
                param.put("lastFloor", String.valueOf(lastFloor));
            }

            // Runs with no loading indicator, unlike the detail request, and with toasts turned
            // off.
            new HttpRequestBuilder(mContext).interfaceName("/api/community/comments").httpMethodEnum(
                    HttpMethodEnum.GET).param(param).httpRequestLoadingEnum(
                    HttpRequestLoadingEnum.HTTP_LOADING_NONE).isShowToast(false).httpRequestSucessListener(
                    new HttpRequestBuilder.IHttpRequestSuccessListener() {
                        @Override
                        public void onResponseSuccess(JSONObject jsonObject) {
                            if (mCommentsListener != null) {
                                // Parsing is skipped entirely when no listener is set.
                                ArrayList<CommentInfo> infos = parseComments(
                                        jsonObject);
                                // A null result happens only for a null response. It is reported
                                // as onFailure(-1, "") rather than as an empty list.
                                if (infos == null) {
                                    mCommentsListener.onFailure(-1, "");
                                } else {
                                    mCommentsListener.onSuccess(infos);
                                }
                            }
                        }
                    }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                @Override
                public void onError(int status, String message) {
                    if (mCommentsListener != null) {
                        mCommentsListener.onFailure(status,
                                message);
                    }
                }
            }).build().execute();
        }
    }

    /**
     * 解析回复列表数据，jsonObject为null时返回null
     */
    private ArrayList<CommentInfo> parseComments(JSONObject jsonObject) {
        // Stays null only when jsonObject is null. A response with no "comments" array gives an
        // empty list instead.
        ArrayList<CommentInfo> infos = null;
        if (jsonObject != null) {
            infos = new ArrayList<CommentInfo>();
            JSONArray comments = jsonObject.optJSONArray("comments");
            if (comments != null) {
                int len = comments.length();
                for (int i = 0; i < len; i++) {
                    // Entries are added in array order. An entry that is not an object reaches the
                    // CommentInfo constructor as null, because optJSONObject returns null for it.
                    infos.add(new CommentInfo(
                            comments.optJSONObject(
                                    i)));
                }
            }
        }
        return infos;
    }

    public interface ICommentsListener {
        /**
         * Gets one page of comments, which may be empty.
         */
        public void onSuccess(ArrayList<CommentInfo> commentInfos);

        public void onFailure(int errorCode, String message);

    }

    public void setCommentsListener(ICommentsListener listener) {
        this.mCommentsListener = listener;
    }
}
