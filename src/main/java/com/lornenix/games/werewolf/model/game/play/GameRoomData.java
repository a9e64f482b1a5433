/*
 * Wraps the game server's room calls. Each public method builds one request with
 * HttpRequestBuilder from the stored Context, runs it with execute() and passes the outcome to a
 * listener supplied by the caller. The methods that return room data (create, join, fetch) parse
 * the response JSON into a CreateRoomInfo and report through IRoomListener. The others only signal
 * completion through IBaseNotReturnListener. Several operations share one path and differ only by
 * HTTP verb, so the method enum selects the server action; the class keeps no state but the
 * Context and imposes no call order of its own.
 */
package com.lornenix.games.werewolf.model.game.play;

import android.content.Context;

import com.lornenix.games.werewolf.config.ServerErrorCodeConfig;
import com.lornenix.games.werewolf.info.game.join.CreateRoomInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import org.json.JSONObject;

public class GameRoomData{

    /**
     * Context given to every HttpRequestBuilder this class creates; it is fixed at construction
     * and kept for as long as this object lives.
     */
    private Context mContext;

    public GameRoomData(Context context){
        this.mContext = context;
    }

    /**
     * Sends POST to /api/game/room with no parameters. It is the only method in this class that
     * uses HTTP_LOADING_NONE; every other request here asks for HTTP_LOADING_DEFAULT.
     */
    public void createRoom(final IRoomListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room")
                .httpMethodEnum(HttpMethodEnum.POST)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // The whole response object goes to the CreateRoomInfo constructor, which
                        // does the field parsing. joinRoom and getRoomInfo repeat the same
                        // construction, so all three report the same type to IRoomListener.
                        CreateRoomInfo info = new CreateRoomInfo(jsonObject);
                        // The listener is optional: with null the request is still sent and its
                        // result is dropped. Every callback in this class has the same guard.
                        if(info != null && listener != null){
                            listener.onSuccess(info);
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        // Failure code and message are forwarded unchanged; no method here retries
                        // a request or maps its error codes.
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends PUT to the same /api/game/room path, with the given code as the roomCode parameter. It
     * is the only request in this class that calls filterErrorCode, passing ROOM_PLAYER_FULL and
     * ROOM_NOT_EXIST; how those codes are treated is up to the builder.
     */
    public void joinRoom(String roomCode, final IRoomListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room")
                .httpMethodEnum(HttpMethodEnum.PUT)
                .param("roomCode", roomCode)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .filterErrorCode(ServerErrorCodeConfig.ROOM_PLAYER_FULL, ServerErrorCodeConfig.ROOM_NOT_EXIST)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {

                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        CreateRoomInfo info = new CreateRoomInfo(jsonObject);
                        if(info != null && listener != null){
                            listener.onSuccess(info);
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }


    /**
     * Sends DELETE to /api/game/room, identified by a roomId rather than a room code. Success
     * carries no data, so the response JSON is ignored and only onSuccess() is called.
     */
    public void quitRoom(final String roomId, final IBaseNotReturnListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .param("roomId", roomId)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends POST to /api/game/room/ready. cancelReady below sends DELETE to the same path, so the
     * verb alone tells the two apart.
     */
    public void getReady(final String roomId, final IBaseNotReturnListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room/ready")
                .httpMethodEnum(HttpMethodEnum.POST)
                .param("roomId", roomId)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    public void cancelReady(String roomId, final IBaseNotReturnListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room/ready")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .param("roomId", roomId)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends POST to /api/game/room/start. It is the only request in this class that passes
     * isShowToast(false); a refusal still reaches the listener's onFailure with the server's code
     * and message.
     */
    public void tryStartGame(String roomId, final IBaseNotReturnListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room/start")
                .httpMethodEnum(HttpMethodEnum.POST)
                .param("roomId", roomId)
                .isShowToast(false)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends POST to /api/game/room/owner with the room and user ids. The int userId is sent as its
     * decimal string, so userId 42 becomes the parameter value "42".
     */
    public void transferOwner(String roomId, int userId, final IBaseNotReturnListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room/owner")
                .httpMethodEnum(HttpMethodEnum.POST)
                .param("roomId", roomId)
                .param("userId", String.valueOf(userId))
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends GET to /api/game/room. The roomId argument goes out under the roomCode key, the key
     * joinRoom also uses, and the reply is parsed into CreateRoomInfo just as for create and join.
     */
    public void getRoomInfo(String roomId, final IRoomListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room")
                .httpMethodEnum(HttpMethodEnum.GET)
                .param("roomCode", roomId)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        CreateRoomInfo info = new CreateRoomInfo(jsonObject);
                        if(info != null && listener != null){
                            listener.onSuccess(info);
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Sends DELETE to /api/game/room/user with both roomId and userId. quitRoom also uses DELETE
     * but on /api/game/room with only a roomId, so the path keeps the two apart.
     */
    public void kickoutPlayer(String roomId, int userId, final IBaseNotReturnListener listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room/user")
                .httpMethodEnum(HttpMethodEnum.DELETE)
                .param("roomId", roomId)
                .param("userId", String.valueOf(userId))
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if(listener != null){
                            listener.onSuccess();
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(listener != null){
                            listener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * Callback shared by createRoom, joinRoom and getRoomInfo. onSuccess gets the parsed
     * CreateRoomInfo, and onFailure gets the error code and message as the builder's failure
     * listener reported them.
     */
    public interface IRoomListener{
        void onSuccess(CreateRoomInfo info);
        void onFailure(int errorCode, String errorMsg);
    }

}
