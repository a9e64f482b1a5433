/*
 * Reads and writes a room's settings on /api/game/room/sets. getRoomSetting sends GET and parses
 * the JSON into a GameRoomSettingInfo, while saveRoomSetting sends PUT with a number and a
 * password. Both build a fresh HttpRequestBuilder from the stored Context and report through an
 * optional listener, so with a null listener the request is still sent but its result is dropped.
 */
package com.lornenix.games.werewolf.model.game.play;

import android.content.Context;

import com.lornenix.games.werewolf.info.game.join.GameRoomSettingInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.model.base.IBaseObjectListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.HashMap;

import org.json.JSONObject;

public class GameRoomSettingData {

    private Context mContext;

    public GameRoomSettingData(Context context){
        this.mContext = context;
    }

    /**
     * roomId is a String here, while saveRoomSetting takes an int, so a caller holding an int must
     * convert it before calling this method.
     */
    public void getRoomSetting(String roomId, final  IBaseObjectListener<GameRoomSettingInfo> listener){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room/sets")
                .httpMethodEnum(HttpMethodEnum.GET)
                .param("roomId", roomId)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        // The full response object goes to GameRoomSettingInfo, whose constructor
                        // does the parsing. The listener is the generic IBaseObjectListener typed
                        // to that class.
                        GameRoomSettingInfo info = new GameRoomSettingInfo(jsonObject);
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
     * Gathers the three values in a HashMap and passes it with param(map) instead of chained param
     * calls. The ints become decimal strings, so roomId 7 and number 12 are sent as "7" and "12".
     */
    public void saveRoomSetting(int roomId, int number, String password, final IBaseNotReturnListener listener){
        HashMap<String,String> param = new HashMap<>();
        param.put("roomId", String.valueOf(roomId));
        param.put("number", String.valueOf(number));
        // The password is put in as given. HashMap accepts null, so a null password is stored in
        // the map, and what is sent for it is up to the builder.
        param.put("password", password);
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/room/sets")
                .httpMethodEnum(HttpMethodEnum.PUT)
                .param(param)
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
}
