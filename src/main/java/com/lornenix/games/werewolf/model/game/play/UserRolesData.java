/*
 * Loads role data from two endpoints. requestUserRoles sends GET to /api/game/center/user/roles
 * and turns the roles array into a list of RoleCardInfo. requestGameRoleDetail sends GET to
 * /api/game/role for one role id and wraps the reply in RoleDetailInfo. Results go to listeners
 * held in fields set through the setters, not passed per call. Each field is read only when the
 * callback runs, so a listener set after the call but before the response still gets the result,
 * and a null field drops it. Both requests pass isShowToast(false).
 */
package com.lornenix.games.werewolf.model.game.play;

import android.content.Context;

import com.lornenix.games.werewolf.info.game.RoleCardInfo;
import com.lornenix.games.werewolf.info.game.RoleDetailInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRolesData{

    /**
     * Receives the list from requestUserRoles. The callbacks read this field when they run, so
     * replacing it also redirects a request already in flight; mGameRoleListener below works the
     * same way for role details.
     */
    private IUserRolesListener mUserRolesListener;
    private IGameRoleListener mGameRoleListener;

    private Context mContext;

    public UserRolesData(Context context){
        this.mContext = context;
    }

    public void setUserRolesListener(IUserRolesListener userRolesListener){
        this.mUserRolesListener = userRolesListener;
    }

    public void setGameRoleListener(IGameRoleListener gameRoleListener){
        this.mGameRoleListener = gameRoleListener;
    }

    public void requestUserRoles(){
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/center/user/roles")
                .httpMethodEnum(HttpMethodEnum.GET)
                .isShowToast(false)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if(mUserRolesListener != null){
                            mUserRolesListener.onSuccess(parseRoleCard(jsonObject));
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(mUserRolesListener != null){
                            mUserRolesListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    public void requestGameRoleDetail(int roleId){
        // Ids of zero or below never reach the network. For requestGameRoleDetail(0), the role
        // listener gets onFailure(-1, ...) with an empty message at once, on the calling thread,
        // and the method returns.
        if(roleId <= 0){
            if(mGameRoleListener != null){
                mGameRoleListener.onFailure(-1, "");
            }
            return;
        }
        new HttpRequestBuilder(mContext)
                .interfaceName("/api/game/role")
                .httpMethodEnum(HttpMethodEnum.GET)
                .isShowToast(false)
                .httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
                .param("roleId", String.valueOf(roleId))
                .httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
                    @Override
                    public void onResponseSuccess(JSONObject jsonObject) {
                        if(mGameRoleListener != null){
                            mGameRoleListener.onSuccess(new RoleDetailInfo(jsonObject));
                        }
                    }
                })
                .httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(mGameRoleListener != null){
                            mGameRoleListener.onFailure(errCode, errMsg);
                        }
                    }
                })
                .build()
                .execute();
    }

    /**
     * A null response yields null rather than an empty list, so onSuccess can receive null. A
     * missing or empty roles array yields an empty list.
     */
    private ArrayList<RoleCardInfo> parseRoleCard(JSONObject jsonObject){
        ArrayList<RoleCardInfo> result = null;
        if(jsonObject == null){
            return result;
        }
        result = new ArrayList<RoleCardInfo>();
        JSONArray array = jsonObject.optJSONArray("roles");
        if(array != null && array.length() > 0){
            int size = array.length();
            for(int i=0;i < size;i++){
                // optJSONObject returns null for an element that is not a JSON object, so such an
                // element still becomes a RoleCardInfo built from null. A three-element array
                // always gives a three-entry list.
                result.add(new RoleCardInfo(array.optJSONObject(i)));
            }
        }
        return result;
    }


    public interface IUserRolesListener{
        void onSuccess(ArrayList<RoleCardInfo> result);
        void onFailure(int errorCode, String errorMsg);
    }

    public interface IGameRoleListener{
        void onSuccess(RoleDetailInfo result);
        void onFailure(int errorCode, String errorMsg);
    }

}
