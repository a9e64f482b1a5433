/*
 * Wraps the friend-related server calls: fetching the friend list and pending friend applications,
 * accepting or denying an application, searching for a user, adding and removing a friend, and
 * fetching a user's chat header info. Each method builds one HttpRequestBuilder request from the
 * stored Context and turns the JSON reply into a callback. The first four calls report to
 * listeners held in fields and set through setters, so the matching setter must be called before
 * the reply arrives or the result is dropped. The last three take their listener as a parameter.
 * addFriend and removeFriend also show a dialog or update GameFriendChatManager before calling
 * back.
 */
package com.lornenix.games.werewolf.model.friend;

import android.content.Context;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.config.ServerErrorCodeConfig;
import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.info.user.AvatarInfo;
import com.lornenix.games.werewolf.tools.game.GameFriendChatManager;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;
import com.lornenix.ui.widget.dialog.WarningDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListData {
    /**
     * Used to build every request, and in addFriend also to show WarningDialog, so it must stay
     * valid until the replies arrive.
     */
    private Context mContext;

    public FriendListData(Context context) {
        this.mContext = context;
    }

    /**
     * Gets the parsed "friends" array; code -1 with an empty message means the request succeeded
     * but the body was null, and other codes come from the request's failure listener.
     */
    public interface IGetFriendListListener {
        void onSuccess(ArrayList<FriendInfo> friendList);

        void onFailure(int code, String msg);
    }

    /**
     * Same contract as IGetFriendListListener, but filled from the "applyList" array of the
     * application endpoint.
     */
    public interface IGetFriendApplyListener {
        void onSuccess(ArrayList<FriendInfo> friendList);

        void onFailure(int code, String msg);
    }

    /**
     * onSuccess passes back the userId the reaction was sent for, so the caller can drop that
     * entry from its list without parsing the reply.
     */
    public interface IFriendApplyReActionListener {
        void onSuccess(int userId);

        void onFailure(int code, String msg);
    }

    /**
     * onSuccess gets one FriendInfo built from the whole response body of the search call.
     */
    public interface IQueryFriendListListener {
        void onSuccess(FriendInfo friendInfo);

        void onFailure(int code, String msg);
    }

    /**
     * Used only by getChatBaseInfo, whose values come from the "userId", "nickname" and "avatar"
     * keys of the reply.
     */
    public interface IQueryUserChatBaseInfoListener {
        void onSuccess(int userId, String nick, AvatarInfo avatarInfo);

        void onFailure(int code, String msg);
    }

    /**
     * For add and remove, whose reply bodies are never read, so onSuccess carries no data.
     */
    public interface INoResponseListener {
        void onSuccess();
        void onFailure(int code, String msg);
    }

    /**
     * These listeners are read when a reply arrives, not when the request is sent, so replacing or
     * clearing one in between changes who gets the result; a null field means the result is
     * silently dropped.
     */
    private IGetFriendListListener mGetFriendListListener;
    private IGetFriendApplyListener mGetFriendApplyListener;
    private IFriendApplyReActionListener mFriendApplyReactionListener;
    private IQueryFriendListListener mQueryFriendListener;

    public void setGetFriendListListener(IGetFriendListListener getFriendListListener) {
        this.mGetFriendListListener = getFriendListListener;
    }

    public void setGetFriendApplyListener(IGetFriendApplyListener getFriendApplyListener) {
        this.mGetFriendApplyListener = getFriendApplyListener;
    }

    public void setFriendApplyReactionListener(IFriendApplyReActionListener friendApplyReactionListener) {
        this.mFriendApplyReactionListener = friendApplyReactionListener;
    }

    public void setQueryFriendListener(IQueryFriendListListener queryFriendListener) {
        this.mQueryFriendListener = queryFriendListener;
    }

    /**
     * 获取好友列表
     */
    public void getFriendList() {
        // GET with no parameters; the reply is expected to hold a "friends" array.
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/circle/my/friends/v1_8")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // A null body is reported as failure -1 rather than as an empty list, so
                        // callers can tell "no friends" from "no data".
                        if (jsonObject != null) {
                            if (mGetFriendListListener != null) {
                                ArrayList<FriendInfo> resultList = new ArrayList<FriendInfo>();
                                JSONArray array = jsonObject.optJSONArray("friends");
                                // A missing or empty array still reaches onSuccess, with an empty
                                // list.
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // optJSONObject yields null for an element that is not an
                                        // object, and that null is handed to FriendInfo as is.
                                        resultList.add(new FriendInfo(array.optJSONObject(i)));
                                    }
                                }
                                mGetFriendListListener.onSuccess(resultList);
                            }
                        } else if (mGetFriendListListener != null) {
                            // -1 and "" are a local marker for a null body, not a server error
                            // code.
                            mGetFriendListListener.onFailure(-1, "");
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int code, String error) {
                        if (mGetFriendListListener != null) {
                            mGetFriendListListener.onFailure(code, error);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 好友申请列表
     */
    public void getFriendApply() {
        // Same flow as getFriendList, but against the application endpoint and its "applyList"
        // key.
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/circle/my/friends/ask/v1_8")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            if (mGetFriendApplyListener != null) {
                                ArrayList<FriendInfo> resultList = new ArrayList<FriendInfo>();
                                JSONArray array = jsonObject.optJSONArray("applyList");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        resultList.add(new FriendInfo(array.optJSONObject(i)));
                                    }
                                }
                                mGetFriendApplyListener.onSuccess(resultList);
                            }
                        } else if (mGetFriendApplyListener != null) {
                            // Same null-body marker as in getFriendList.
                            mGetFriendApplyListener.onFailure(-1, "");
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int code, String error) {
                        if (mGetFriendApplyListener != null) {
                            mGetFriendApplyListener.onFailure(code, error);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 同意或拒绝
     *
     * @param isConfirm true 同意,false 拒绝
     */
    public void friendApplyReaction(final int userId, boolean isConfirm) {
        // isConfirm only picks the endpoint; both cases send a PUT with the same userId parameter.
        // For example, friendApplyReaction(42, false) sends a PUT to the deny endpoint with
        // userId=42.
        new HttpRequestBuilder(mContext)
                .interfaceName(isConfirm ? "/api/circle/my/friend/allow/v1_8" : "/api/circle/my/friend/deny/v1_8")
                .param("userId", String.valueOf(userId))
                .httpMethodEnum(HttpMethodEnum.PUT)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            if (mFriendApplyReactionListener != null) {
                                // The userId comes from the captured argument, not from the reply,
                                // which is only checked for null.
                                mFriendApplyReactionListener.onSuccess(userId);
                            }
                        } else if (mFriendApplyReactionListener != null) {
                            mFriendApplyReactionListener.onFailure(-1, "");
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int code, String error) {
                        if (mFriendApplyReactionListener != null) {
                            mFriendApplyReactionListener.onFailure(code, error);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 搜索好友
     */
    public void queryFriend(String userId) {
        // A null or empty id sends nothing and calls no listener, so a caller waiting on
        // mQueryFriendListener gets no callback at all.
        if (!TextUtils.isEmpty(userId)) {
            new HttpRequestBuilder(mContext)
                    .interfaceName("/api/circle/search/v1_8")
                    .param("userId", userId)
                    .httpMethodEnum(HttpMethodEnum.GET)
                    .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                    .isShowToast(false)
                    .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                        @Override
                        public void onResponseSuccess(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                if (mQueryFriendListener != null) {
                                    // The whole body is treated as one user record.
                                    mQueryFriendListener.onSuccess(new FriendInfo(jsonObject));
                                }
                            } else if (mQueryFriendListener != null) {
                                mQueryFriendListener.onFailure(-1, "");
                            }
                        }
                    })
                    .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                        @Override
                        public void onError(int code, String error) {
                            if (mQueryFriendListener != null) {
                                mQueryFriendListener.onFailure(code, error);
                            }
                        }
                    })
                    .build()
                    .execute();
        }
    }

    /**
     * 添加好友
     */

    public void addFriend(final int userId, final INoResponseListener listener) {
        new HttpRequestBuilder(mContext)
                .param("userId", String.valueOf(userId))
                .interfaceName("/api/circle/user/v1_8")
                .httpMethodEnum(HttpMethodEnum.PUT)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // The success dialog is shown before the listener runs, and it is shown
                        // even when listener is null.
                        new WarningDialog.Builder(mContext)
                                .setStyleEnum(WarningDialog.warningStyleEnum.bubble)
                                .setContent(R.string.friend_add_success)
                                .build()
                                .show();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int code, String error) {
                        if (listener != null) {
                            // Everything in this branch sits inside the null check, so with a null
                            // listener not even the limit dialog appears.
                            if (code == ServerErrorCodeConfig.FRIEND_LIMIT_EXCEPTION) {
                                // For the friend-limit error the dialog replaces onFailure, so the
                                // listener gets neither callback and must not wait for one.
                                new WarningDialog.Builder(mContext)
                                        .setStyleEnum(WarningDialog.warningStyleEnum.common)
                                        .setContent(R.string.friend_add_fail_limit)
                                        .setButtonEnum(WarningDialog.warningButtonEnum.single)
                                        .build()
                                        .show();
                            } else {
                                listener.onFailure(code, error);
                            }
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * 删除好友
     */
    public void removeFriend(final int userId, final INoResponseListener listener) {
        new HttpRequestBuilder(mContext)
                .param("userId", String.valueOf(userId))
                .interfaceName("/api/circle/user/v1_8")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // The local chat manager drops the friend only after the server confirms,
                        // and before the listener runs, so the listener sees the updated state.
                        GameFriendChatManager.getInstance().removeFriend(userId);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int code, String error) {
                        // On failure nothing local is changed, so the chat manager still holds the
                        // friend.
                        if (listener != null) {
                            listener.onFailure(code, error);
                        }

                    }
                })
                .build()
                .execute();
    }

    public void getChatBaseInfo(final int userId, final IQueryUserChatBaseInfoListener listener) {
        new HttpRequestBuilder(mContext)
                .param("userId", String.valueOf(userId))
                .interfaceName("/api/circle/user/info/v1_8")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // A null body calls neither callback, unlike the setter-based methods,
                        // which report -1.
                        if (listener != null && jsonObject != null) {
                            // optInt and optString give 0 and "" for missing keys, and a missing
                            // "avatar" passes null to AvatarInfo.
                            listener.onSuccess(jsonObject.optInt("userId"),
                                    jsonObject.optString("nickname"),
                                    new AvatarInfo(jsonObject.optJSONObject("avatar")));
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int code, String error) {
                        if (listener != null) {
                            listener.onFailure(code, error);
                        }

                    }
                })
                .build()
                .execute();
    }
}
