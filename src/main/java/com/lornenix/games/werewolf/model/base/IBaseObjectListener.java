package com.lornenix.games.werewolf.model.base;

/**监听器接口,回调完成数据转换后以对象为单位返回的数据处理<br/>
 */
public interface IBaseObjectListener<T> {
    /**执行成功后的回调*/
    public void onSuccess(T bean);

    /**执行失败后的回调*/
    public void onFailure(int code, String errorMsg);
}
