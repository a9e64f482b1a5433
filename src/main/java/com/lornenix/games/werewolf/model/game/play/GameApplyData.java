/*
 * Sends each game-flow server call (matchmaking, entering or leaving the game server, rejoining,
 * skills, speaking, the captain election, self-burst and private chat) as one HttpRequestBuilder
 * chain. Each chain names a path and an HTTP method, turns off the loading indicator and executes.
 * The acting player id and room id are not passed in by callers but read at call time from the
 * MatchData singleton and UserBaseInfo, so those must already describe the current match. Success
 * is reported only when both the listener and the response object are non-null, and errors are
 * forwarded with the server's code and message unchanged. The class keeps no state of its own.
 */
package com.lornenix.games.werewolf.model.game.play;

import android.content.Context;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.ServerErrorCodeConfig;
import com.lornenix.games.werewolf.info.game.GameSearchingPlayerNumInfo;
import com.lornenix.games.werewolf.info.game.join.GameStartInfo;
import com.lornenix.games.werewolf.model.base.IBaseObjectListener;
import com.lornenix.games.werewolf.tools.game.GameDataConfig;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApplyData {

    /**
     * Callback for calls whose response body is not parsed; onSuccess carries nothing because
     * those handlers only check that a response object arrived.
     */
    public interface IGameApplyListener {
        void onSuccess();
        void onFailure(int errCode, String errMsg);
    }
    /**
     * Callback for the rejoin call, whose success carries the room id read from the response's
     * roomId field; a parse failure arrives as onFailure with code -1.
     */
    public interface IGameReJoinListener {
        void onSuccess(String roomId);
        void onFailure(int errCode, String errMsg);
    }

    // 接口开始匹配
    public void applyMatchInfo(Context context, final IBaseObjectListener<GameStartInfo> mListener) {
        // GETs /api/game/start with no parameters and wraps the whole response in a GameStartInfo.
        // Unlike most calls below, it does not switch toasts off, and it hands
        // ServerErrorCodeConfig.GAME_EXIST_AND_CONTINUE to filterErrorCode, so how that code
        // reaches the listener is decided by the builder's filtering.
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/start")
                .httpMethodEnum(HttpMethodEnum.GET)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .filterErrorCode(ServerErrorCodeConfig.GAME_EXIST_AND_CONTINUE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // A null response body reaches neither callback, so a caller waiting on
                        // this listener gets no answer in that case; the same holds for every
                        // success handler in this class.
                        if (mListener != null && jsonObject != null) {
                            mListener.onSuccess(new GameStartInfo(jsonObject));
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Errors are passed on as received; with a null listener they are dropped.
                        if (mListener != null) {
                            mListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 申请匹配
    public void applySearchMatch(Context context, final IBaseObjectListener<GameSearchingPlayerNumInfo> mListener) {
        // POSTs to /api/game/join with no parameters and returns a GameSearchingPlayerNumInfo
        // parsed from the response; it filters the same game-exists code as applyMatchInfo, and
        // applyLeaveSearch sends DELETE to this same path.
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/join")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .filterErrorCode(ServerErrorCodeConfig.GAME_EXIST_AND_CONTINUE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mListener != null && jsonObject != null) {
                            mListener.onSuccess(new GameSearchingPlayerNumInfo(jsonObject));
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mListener != null) {
                            mListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 取消匹配
    public void applyLeaveSearch(Context context, final IGameApplyListener mListener) {
        // DELETEs /api/game/join, the path applySearchMatch POSTs to; no error code is filtered
        // and toasts are switched off, leaving any error display to the caller's onFailure.
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/join")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mListener != null && jsonObject != null) {
                            mListener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mListener != null) {
                            mListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 申请登入游戏服
    public void applyJoinMatch(Context context, final IGameApplyListener mListener) {
        // Sends userId and roomId as string parameters read from shared state; the user id goes
        // through String.valueOf, so an id of 42 is sent as "42". The room id is whatever
        // MatchData holds at this moment, so it has to be stored there before this call.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserBaseInfo.getUserId()));
        params.put("roomId", MatchData.getInstance().getRoomId());
        // Same /api/game/start path that applyMatchInfo GETs, applyLeaveMatch DELETEs and
        // applyReJoinMatch PUTs; only the HTTP method and parameters differ between these four
        // calls.
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/start")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mListener != null && jsonObject != null) {
                            mListener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mListener != null) {
                            mListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 退出登入游戏服
    public void applyLeaveMatch(Context context, final IGameApplyListener mListener) {
        // Same userId and roomId parameters as applyJoinMatch, read the same way but sent with
        // DELETE, so both calls address the same room only if MatchData still holds the same room
        // id.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserBaseInfo.getUserId()));
        params.put("roomId", MatchData.getInstance().getRoomId());
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/start")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (mListener != null && jsonObject != null) {
                            mListener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (mListener != null) {
                            mListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 继续游戏
    public void applyReJoinMatch(final Context context, final IGameReJoinListener listener) {
        // The only parameter is isConnect set to the string "1"; no user or room id is sent, and
        // the room id comes back in the reply instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("isConnect", String.valueOf(1));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/start")
                .httpMethodEnum(HttpMethodEnum.PUT)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            // getString throws JSONException when roomId is absent; that case
                            // becomes onFailure with code -1 and a message built from a fixed
                            // prefix plus the localized connect-failed string, so callers handle
                            // it like a server error.
                            try {
                                listener.onSuccess(jsonObject.getString("roomId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailure(-1, "json解析异常  "+context.getString(R.string.error_connect_failed));
                            }
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 发动技能
    public void applyUseSkill(Context context, String skillId, int selectPlayerId, final IGameApplyListener listener) {
        // playerId is the controlled seat id from MatchData, while skillId and selectPlayerId come
        // from the caller; selectPlayerId is an int, so a target of 5 is sent as "5".
        HashMap<String, String> params = new HashMap<>();
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        params.put("skillId", String.valueOf(skillId));
        params.put("selectPlayerId", String.valueOf(selectPlayerId));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/skill")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 跳过发动技能
    public void applySkipSkill(Context context, String skillId, final IGameApplyListener listener) {
        // DELETE on the same /api/game/skill path that applyUseSkill POSTs to, carrying playerId
        // and skillId but no target, so the skipped skill is named only by skillId.
        HashMap<String, String> params = new HashMap<>();
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        params.put("skillId", String.valueOf(skillId));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/skill")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 结束发言
    public void applyEndSpeak(Context context, final IGameApplyListener listener) {
        // DELETE on /api/game/speak with just the acting player's id; applySpeakOrder POSTs to the
        // same path.
        HashMap<String, String> params = new HashMap<>();
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/speak")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 确认上警
    public void applyConfirmCapCompetition(Context context, final IGameApplyListener listener) {
        // The three captain-election calls share /api/game/police and a single playerId parameter:
        // POST here, DELETE in applyGiveUpCapCompetition and PUT in applyQuitCapCompetition, so
        // only the HTTP method tells them apart.
        HashMap<String, String> params = new HashMap<>();
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/police")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 放弃上警
    public void applyGiveUpCapCompetition(Context context, final IGameApplyListener listener) {
        // DELETE variant of the police call, with the same lone playerId parameter as
        // applyConfirmCapCompetition.
        HashMap<String, String> params = new HashMap<>();
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/police")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 警上退水
    public void applyQuitCapCompetition(Context context, final IGameApplyListener listener) {
        // PUT variant of the police call, again sending only playerId.
        HashMap<String, String> params = new HashMap<>();
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/police")
                .httpMethodEnum(HttpMethodEnum.PUT)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 狼自爆
    public void applyWolfSelfBurst(Context context, final IGameApplyListener listener) {
        // Reuses the skill endpoint and POST method of applyUseSkill. skillId is the self-burst
        // skill id kept in MatchData, and selectPlayerId is the player's own controlled id, so the
        // player targets themselves: with seat 4 stored, both playerId and selectPlayerId are sent
        // as "4".
        HashMap<String, String> params = new HashMap<>();
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        params.put("skillId", String.valueOf(MatchData.getInstance().getSelfBurstSkillId()));
        params.put("selectPlayerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/skill")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    // 密聊
    public void applyQuickChat(Context context, String message, List<Integer> wolfUserIdList, final IGameApplyListener listener) {
        // roomId and playerId come from MatchData, and message is passed through as given.
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", String.valueOf(MatchData.getInstance().getRoomId()));
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        params.put("message", message);
        // userId 数组
        JSONArray array = new JSONArray();
        for (Integer i : wolfUserIdList) {
            array.put(String.valueOf(i));
        }
        params.put("users", array.toString());

        new HttpRequestBuilder(context)
                .interfaceName("/api/game/room/message")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
    /**
     * 操作发言
     * @param context
     * @param isAsc
     * @param listener
     */
    public void applySpeakOrder(Context context, boolean isAsc, final IGameApplyListener listener) {
        // The boolean picks one of two GameDataConfig constants (true for the ascending one, false
        // for the descending one), which is converted with String.valueOf; the request POSTs to
        // the /api/game/speak path that applyEndSpeak DELETEs.
        HashMap<String, String> params = new HashMap<>();
        params.put("playerId", String.valueOf(MatchData.getInstance().getControllerSetId()));
        params.put("order", String.valueOf(isAsc ? GameDataConfig.GAME_SPEAKORDER_ASC : GameDataConfig.GAME_SPEAKORDER_DESC));
        new HttpRequestBuilder(context)
                .interfaceName("/api/game/speak")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .param(params)
                .isShowToast(false)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if (listener != null && jsonObject != null) {
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }
}
