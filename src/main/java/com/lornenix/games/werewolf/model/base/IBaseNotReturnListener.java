package com.lornenix.games.werewolf.model.base;

/**监听器接口,无返回数据的回调<br/>
 */
public interface IBaseNotReturnListener {
    /**执行成功后的回调*/
    public void onSuccess();

    /**执行失败后的回调*/
    public void onFailure(int code, String errorMsg);
}
