/*
 * Sends user reports to /api/report/v1_8 as a POST. Typed helpers such as reportPost or reportGame
 * check their own arguments and use JsonUtils to turn the reason id list into a JSONArray and the
 * target id into a small extra object. They then delegate to report, which validates again,
 * flattens everything into string parameters and fires the request. One listener, set with
 * setReportListener, receives both local validation failures (code -1) and the server outcome. It
 * may be null, and it is read when the result arrives rather than when the call is made.
 */
package com.lornenix.games.werewolf.model.user;

import android.content.Context;
import android.text.TextUtils;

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
 * 举报数据请求类
 */
public class ReportData {
    /**
     * Shared by every report method, so concurrent reports all notify the same listener and it
     * cannot tell them apart.
     */
    private IBaseNotReturnListener mReportListener;

    private Context mContext;

    public ReportData(Context context) {
        this.mContext = context;
    }

    public void setReportListener(IBaseNotReturnListener mReportListener) {
        this.mReportListener = mReportListener;
    }

    /**
     * 举报枚举类型
     */
    public enum ReportType {
        /**
         * Each constant carries the lowercase code sent as the type parameter; TIPS sends tip, not
         * tips.
         */
        POST("post"),
        GAME("game"),
        COMMENT("comment"),
        TIPS("tip"),
        USER("user"),
        CHAT("chat"),
        ROOM("room");
            /*
                1. post(游戏帖) {extra：{"postId": 帖子id}}
				2. game(游戏) {extra：{"systemId": 游戏服务器}}
				3. comment(评论) {extra：{"commentId": 评论id}}
				4. tip(打法) {extra：{"tipId": 打法id}}
				5. user(用户) {extra: 无}
				6. chat(聊天) {extra: 无}
				7. room(房间) {extra: 无}
			 */

        final String nativeCode;

        ReportType(String nativeCode) {
            this.nativeCode = nativeCode;
        }
    }

    /**
     * 举报通用接口
     */
    public void report(ReportType reportType, int reportUserId, JSONArray reasonArray, JSONObject extra) {
        // Rejects a non-positive user id, a missing type or an empty or null reason array; extra
        // is optional and may be null.
        if (reportUserId <= 0 || reportType == null || reasonArray == null || reasonArray.length() == 0) {
            if (mReportListener != null) {
                mReportListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // For example, POST with user 12, reasons [2,5] and extra {"postId":34} produces
        // type=post, userId=12, season=[2,5] and extra={"postId":34}, all as strings.
        params.put("type", reportType.nativeCode);
        params.put("userId", String.valueOf(reportUserId));
        // The reason ids are sent as JSON text under the key season.
        params.put("season", reasonArray.toString());
        // When extra is null, the key is left out entirely rather than sent empty.
        if (extra != null) {
            params.put("extra", extra.toString());
        }

        new HttpRequestBuilder(mContext).interfaceName("/api/report/v1_8")
                .httpMethodEnum(HttpMethodEnum.POST)
                .param(params)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mReportListener != null) {
                            // Only success is signalled; the response body is not read.
                            mReportListener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mReportListener != null) {
                            mReportListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build().execute();
    }

    /**
     * 举报游戏帖
     */
    public void reportPost(int reportUserId, long postId, ArrayList<Integer> reasonDataList) {
        // Checking here, before conversion, means a null or empty list is refused without ever
        // being passed to JsonUtils.toArray.
        if (reportUserId <= 0 || postId <= 0 || reasonDataList == null || reasonDataList.size() == 0) {
            if (mReportListener != null) {
                mReportListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        // The post id becomes the single field of the extra object under postId, the key listed
        // for the post type in the ReportType notes.
        report(ReportType.POST, reportUserId, JsonUtils.toArray(reasonDataList),
                JsonUtils.buildJsonObject("postId", postId));
    }

    /**
     * 举报游戏评论
     */
    public void reportComment(int reportUserId, long commentId, ArrayList<Integer> reasonDataList) {
        if (reportUserId <= 0 || commentId <= 0 || reasonDataList == null || reasonDataList.size() == 0) {
            if (mReportListener != null) {
                mReportListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        report(ReportType.COMMENT, reportUserId, JsonUtils.toArray(reasonDataList),
                JsonUtils.buildJsonObject("commentId", commentId));
    }

    /**
     * 举报打法
     */
    public void reportTips(int reportUserId, long tipsId, ArrayList<Integer> reasonDataList) {
        if (reportUserId <= 0 || tipsId <= 0 || reasonDataList == null || reasonDataList.size() == 0) {
            if (mReportListener != null) {
                mReportListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        report(ReportType.TIPS, reportUserId, JsonUtils.toArray(reasonDataList),
                JsonUtils.buildJsonObject("tipId", tipsId));
    }

    /**
     * 举报游戏
     */
    public void reportGame(int reportUserId, String systemId, ArrayList<Integer> reasonDataList) {
        // Game targets are identified by a non-empty string rather than a numeric id, so
        // TextUtils.isEmpty takes the place of the positive-number check.
        if (reportUserId <= 0 || TextUtils.isEmpty(systemId) || reasonDataList == null || reasonDataList.size() == 0) {
            if (mReportListener != null) {
                mReportListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        report(ReportType.GAME, reportUserId, JsonUtils.toArray(reasonDataList),
                JsonUtils.buildJsonObject("systemId", systemId));
    }

    /**
     * 举报聊天
     */
    public void reportChat(int reportUserId, ArrayList<Integer> reasonDataList) {
        if (reportUserId <= 0 || reasonDataList == null || reasonDataList.size() == 0) {
            if (mReportListener != null) {
                mReportListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        // Chat reports carry no extra object, so report omits the extra key.
        report(ReportType.CHAT, reportUserId, JsonUtils.toArray(reasonDataList), null);
    }


    /**
     * 举报房间
     */
    public void reportRoom(int reportUserId, long roomId, ArrayList<Integer> reasonDataList) {
        if (reportUserId <= 0 || roomId <= 0 || reasonDataList == null || reasonDataList.size() == 0) {
            if (mReportListener != null) {
                mReportListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        report(ReportType.ROOM, reportUserId, JsonUtils.toArray(reasonDataList), null);
    }

    /**
     * 举报房间（不带房间id）
     */
    public void reportRoom(int reportUserId, ArrayList<Integer> reasonDataList) {
        if (reportUserId <= 0 || reasonDataList == null || reasonDataList.size() == 0) {
            if (mReportListener != null) {
                mReportListener.onFailure(-1, "invalid parameter");
            }
            return;
        }

        // Sends a room report with no extra object, so only type, userId and season are posted.
        report(ReportType.ROOM, reportUserId, JsonUtils.toArray(reasonDataList), null);
    }

}
