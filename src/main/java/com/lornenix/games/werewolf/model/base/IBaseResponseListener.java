package com.lornenix.games.werewolf.model.base;

import org.json.JSONObject;

/**监听器接口回调<br/>
 */
public interface IBaseResponseListener {
    /**执行成功后的回调*/
    public void onSuccess(JSONObject response);

    /**执行失败后的回调*/
    public void onFailure(int code, String errorMsg);
}
