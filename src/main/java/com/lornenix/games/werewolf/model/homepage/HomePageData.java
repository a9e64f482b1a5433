/*
 * Runs the home screen's HTTP requests through HttpRequestBuilder and hands the results back
 * through callback interfaces stored in fields. Each request method sets an endpoint, an HTTP
 * method and a loading-indicator mode. Its success handler either turns the JSON body into an info
 * object for the matching listener or writes values straight into static UserBaseInfo and
 * UserDailyAwardInfo state. Failures pass the error code and message on unchanged. Handlers read
 * the listener fields only when the response arrives, so a listener set or cleared after the call
 * but before the reply decides who, if anyone, is told.
 */
package com.lornenix.games.werewolf.model.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.common.user.UserDailyAwardInfo;
import com.lornenix.games.werewolf.info.game.GameCenterInfo;
import com.lornenix.games.werewolf.info.homepage.HomePageCenterInfo;
import com.lornenix.games.werewolf.info.homepage.ShopInfo;
import com.lornenix.games.werewolf.info.posts.BannerInfo;
import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;
import com.lornenix.ui.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * home 页面相关网络请求
 * (1)获取用户信息
 * (2)获取post
 * (3)获取游戏中心信息
 * (4)分享成功回调
 */
public class HomePageData {

    /**
     * Passed to every HttpRequestBuilder this class creates; it is kept for the object's whole
     * life, so the caller decides its scope.
     */
    private Context mContext;
    /**
     * Each listener field may stay null; a null listener means that request's result, success or
     * failure, is dropped without notice.
     */
    private IPostListResponseListener mPostsListListener;
    private IBaseNotReturnListener mLogoutListener;
    private IUserGameListener mUserGameListener;
    private IShareCallback mShareCallback;
    private IHomepageCenterInfoListener mCenterInfoListener;
    private IShopDataListener mShopInfoListener;

    public HomePageData(Context context) {
        mContext = context;
    }

    public void setPostsListListener(IPostListResponseListener listener) {
        mPostsListListener = listener;
    }

    public void setLogoutListener(IBaseNotReturnListener listener) {
        mLogoutListener = listener;
    }

    public void setUserGameListener(IUserGameListener listener) {
        mUserGameListener = listener;
    }

    public void setShareCallback(IShareCallback callback) {
        mShareCallback = callback;
    }

    public void setCenterInfoListener(IHomepageCenterInfoListener listener) {
        mCenterInfoListener = listener;
    }

    public void setShopInfoListener(IShopDataListener listener) {
        mShopInfoListener = listener;
    }

    /**
     * Fetches one page of the community timeline. Toasts are turned off, and showLoading chooses
     * between the default loading indicator and none. A negative currentPage is sent as 0: for
     * example, -3 is sent as "0", while 2 stays "2".
     */
    public void requestPostsList(long lastPostId, boolean showLoading, int currentPage) {
        HashMap<String, String> param = new HashMap<>();
        // The lastPostId cursor is only sent when positive, so passing 0 or any negative id leaves
        // the key out of the request entirely.
        if (lastPostId > 0) {
            param.put("lastPostId", String.valueOf(lastPostId));
        }
        param.put("currentPage", String.valueOf((currentPage < 0 ? 0 : currentPage)));
        new HttpRequestBuilder(mContext).interfaceName("/api/community/timeline/v1_7")
                .httpMethodEnum(HttpMethodEnum.GET)
                .param(param).isShowToast(false)
                .httpRequestLoadingEnum(showLoading ?
                        HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT : HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mPostsListListener != null) {
                            // parsePostList returns null for a null body, so onSuccess can receive
                            // null rather than an empty list.
                            mPostsListListener.onSuccess(parsePostList(jsonObject));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int errCode, String errorMsg) {
                if (mPostsListListener != null) {
                    mPostsListListener.onFailure(errCode, errorMsg);
                }
            }

        }).build().execute();
    }

    /**
     * 联网请求注销，成功后切换用户数据
     */
    public void requestLogout() {
        // Logout shows the default loading indicator and keeps toasts at the builder's default,
        // unlike the silent requests in this class.
        new HttpRequestBuilder(mContext).interfaceName("/api/logout")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // switchUserData runs before the listener check, so local user data is
                        // switched on every successful logout even when no listener is set.
                        UserBaseInfo.switchUserData();
                        if (mLogoutListener != null) {
                            mLogoutListener.onSuccess();
                        }

                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int errno, String errorMsg) {
                if (mLogoutListener != null) {
                    mLogoutListener.onFailure(errno, errorMsg);
                }
            }
        }).build().execute();
    }

    /**
     * 请求 lamp 和更新
     */
    public void requestRemind() {
        // Fetches badge counts, posting permissions and daily-award status. No failure listener is
        // attached, so errors are not reported from here, and no loading or toast is shown.
        new HttpRequestBuilder(mContext).interfaceName("/api/remind/v1_8")
                .httpMethodEnum(HttpMethodEnum.GET).isShowToast(false)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // A null body is ignored entirely: no static state changes and neither
                        // event is sent.
                        if (jsonObject != null) {
                            int gameLampNum = jsonObject.optInt("free");
                            int messageLampNum = jsonObject.optInt("received");
                            // Lamp counts are stored only when positive, so a 0 never clears an
                            // earlier count through this path. For example, free=2 and received=0
                            // calls setGameLamp(2), leaves the message lamp alone and sends one
                            // EVENT_NEW_MESSAGE_ALERT.
                            if (gameLampNum > 0 || messageLampNum > 0) {
                                if (gameLampNum > 0) {
                                    UserBaseInfo.setGameLamp(gameLampNum);
                                }
                                if (messageLampNum > 0) {
                                    UserBaseInfo.setMessageLamp(messageLampNum);
                                }
                                EventProxy.notifyEvent(IEventConstant.EVENT_NEW_MESSAGE_ALERT);
                            }
                            //获取下次允许发帖时间
                            long nextNoticeTime = jsonObject.optLong("allowSendPostTime");
                            // optLong yields 0 when the key is missing, and the value is stored
                            // anyway. This setter and the permission setters below therefore
                            // overwrite earlier values on every non-null response.
                            UserBaseInfo.setNextSendPostTime(nextNoticeTime);
                            int isPostWork = jsonObject.optInt("allowSendPost");
                            UserBaseInfo.setPostAuth(isPostWork);
                            int isReply = jsonObject.optInt("allowSendComment");
                            UserBaseInfo.setReplyAuth(isReply);

                            // optString yields an empty string when todayWinFirst is absent, and
                            // that empty string replaces the previous id.
                            UserDailyAwardInfo.setDailyWins(jsonObject.optInt("isShare"));
                            UserDailyAwardInfo.setDailyWinsId(jsonObject.optString("todayWinFirst"));
                            // The three month-card values are updated only when getMonthCard is a
                            // JSON object; otherwise their previous values stay as they were.
                            JSONObject monthCardObject = jsonObject.optJSONObject("getMonthCard");
                            if (monthCardObject != null) {
                                UserDailyAwardInfo.setDailyDiamond(monthCardObject.optInt("status"));
                                UserDailyAwardInfo.setDailyDiamondNum(monthCardObject.optInt("getNumber"));
                                UserDailyAwardInfo.setDailyDiamondExpire(monthCardObject.optInt("expireTime"));
                            }
                            UserDailyAwardInfo.setDailyCheckIn(jsonObject.optInt("signStatus"));
                            // Sent with true after every daily-award field has been written, so
                            // listeners of this event read the updated values.
                            EventProxy.notifyEvent(IEventConstant.EVENT_SHOW_DAILY_WINS, true);
                        }
                    }
                }).build().execute();
    }

    /**
     * 获取游戏中心数据
     */
    public void requestUserGameCenter(boolean isShowLoading) {
        // Fetches the user's game-center data; isShowLoading picks the default loading indicator
        // or none.
        new HttpRequestBuilder(mContext).interfaceName("/api/game/center/user")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(isShowLoading ? HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT : HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mUserGameListener != null) {
                            // A successful call with a null body is reported as a failure with
                            // code -1 and an empty message, so onSuccess always gets a constructed
                            // GameCenterInfo.
                            if (jsonObject == null) {
                                mUserGameListener.onFailure(-1, "");
                                return;
                            }
                            mUserGameListener.onSuccess(new GameCenterInfo(jsonObject));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int errCode, String errorMsg) {
                if (mUserGameListener != null) {
                    mUserGameListener.onFailure(errCode, errorMsg);
                }
            }
        }).build().execute();
    }

    /**
     * 分享成功回调，传入分享的游戏ID
     *
     * @param shareGameId 分享的游戏id，不能为null
     */
    public void requestShareCallback(String shareGameId) {
        // A null or empty id fails at once with code -1 and sends no network request; with no
        // callback set, the call simply returns.
        if (TextUtils.isEmpty(shareGameId)) {
            if (mShareCallback != null) {
                mShareCallback.onFailure(-1, "shareGameId is null");
            }
            return;
        }

        // The inner call's object, built from the "type"/"gameDiamond" pair, is passed to the
        // outer call together with the shareGameId pair. The result is sent as the "extra" string.
        JSONObject jsonObject = JsonUtils.buildJsonObject(JsonUtils.buildJsonObject("type", "gameDiamond")
                , "shareGameId", shareGameId);

        HashMap<String, String> param = new HashMap<>();
        // The type is sent twice, as a top-level parameter and inside the extra JSON.
        param.put("type", "gameDiamond");
        param.put("extra", jsonObject.toString());

        new HttpRequestBuilder(mContext).interfaceName("/api/share")
                .httpMethodEnum(HttpMethodEnum.POST)
                .param(param)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mShareCallback != null) {
                            if (jsonObject == null) {
                                mShareCallback.onFailure(-1, "jsonObject is null");
                                return;
                            }
                            // optInt yields 0 for a missing obtainDiamond or totalDiamond, so a
                            // body without them reports 0 diamonds rather than a failure.
                            mShareCallback.onSuccess(jsonObject.optInt("obtainDiamond")
                                    , jsonObject.optInt("totalDiamond"));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int errCode, String errorMsg) {
                if (mShareCallback != null) {
                    mShareCallback.onFailure(errCode, errorMsg);
                }
            }
        }).build().execute();

    }

    /**
     * Fetches home-center data with no loading indicator. A null body becomes failure -1, and any
     * other body is wrapped in HomePageCenterInfo.
     */
    public void requestCenterInfo() {
        new HttpRequestBuilder(mContext).interfaceName("/api/center")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mCenterInfoListener != null) {
                            if (jsonObject == null) {
                                mCenterInfoListener.onFailure(-1, "jsonObject is null");
                                return;
                            }
                            mCenterInfoListener.onSuccess(new HomePageCenterInfo(jsonObject));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int errCode, String errorMsg) {
                if (mCenterInfoListener != null) {
                    mCenterInfoListener.onFailure(errCode, errorMsg);
                }
            }
        }).build().execute();
    }

    /**
     * Fetches the store product list with no loading indicator. It uses the same
     * null-body-to-failure rule as requestCenterInfo and wraps the body in ShopInfo.
     */
    public void requestShopInfo() {
        new HttpRequestBuilder(mContext).interfaceName("/api/store/products/v1_7")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mShopInfoListener != null) {
                            if (jsonObject == null) {
                                mShopInfoListener.onFailure(-1, "jsonObject is null");
                                return;
                            }
                            mShopInfoListener.onSuccess(new ShopInfo(jsonObject));
                        }
                    }
                }).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
            @Override
            public void onError(int errCode, String errorMsg) {
                if (mShopInfoListener != null) {
                    mShopInfoListener.onFailure(errCode, errorMsg);
                }
            }
        }).build().execute();
    }

    /**
     * Builds the timeline list: an optional banner entry first, then one entry per element of
     * "posts" in server order. For example, a banner with id 5 and three posts gives four entries,
     * with the banner at index 0.
     */
    private ArrayList<PostInfo> parsePostList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ArrayList<PostInfo> postSet = new ArrayList<PostInfo>();

        JSONObject bannerObject = jsonObject.optJSONObject("banner");
        // optJSONObject returns null when "banner" is missing or not an object, and that null is
        // passed to the BannerInfo constructor. The id check below decides whether the banner is
        // kept.
        BannerInfo bannerInfo = new BannerInfo(bannerObject);
        if (bannerInfo.getBannerId() > 0) {
            // The banner travels as a PostInfo built with the no-argument constructor that holds
            // only the BannerInfo, so list consumers must tell banner entries from posts.
            PostInfo postInfo = new PostInfo();
            postInfo.setBannerInfo(bannerInfo);
            postSet.add(postInfo);
        }

        JSONArray topicArr = jsonObject.optJSONArray("posts");
        if (topicArr != null) {
            int length = topicArr.length();
            for (int index = 0; index < length; index++) {
                // optJSONObject gives null for an entry that is not an object, and a PostInfo is
                // still built and added. The post count therefore always matches the array length.
                JSONObject obj = topicArr.optJSONObject(index);
                PostInfo postInfo = new PostInfo(obj);
                postSet.add(postInfo);
            }
        }
        return postSet;
    }

    /**
     * Result of requestPostsList. The list may be null, and when a banner is present its first
     * entry is the banner.
     */
    public interface IPostListResponseListener {
        public void onSuccess(ArrayList<PostInfo> postInfoArrayList);

        public void onFailure(int errorNo, String errorMsg);
    }

    public interface IUserGameListener {
        public void onSuccess(GameCenterInfo gameCenterInfo);

        public void onFailure(int errorNo, String errorMsg);
    }

    /**
     * onSuccess receives obtainDiamond as diamonds and totalDiamond as totalDiamonds. Failures use
     * -1 for local checks and a null body, and the server's code otherwise.
     */
    public interface IShareCallback {
        public void onSuccess(int diamonds, int totalDiamonds);

        public void onFailure(int errorNo, String errorMsg);
    }

    public interface IHomepageCenterInfoListener {
        public void onSuccess(HomePageCenterInfo centerInfo);

        public void onFailure(int errorNo, String errorMsg);
    }

    public interface IShopDataListener {
        public void onSuccess(ShopInfo shopInfo);

        public void onFailure(int errorNo, String errorMsg);
    }
}
