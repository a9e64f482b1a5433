/*
 * Implements both callbacks as empty methods, so subclasses override only the outcome they need.
 */
package com.lornenix.games.werewolf.model.base;

/**简化的回调适配<br/>
 */
public abstract class SimpleNotReturnListener implements IBaseNotReturnListener {

    @Override
    public void onSuccess() {

    }
    @Override
    public void onFailure(int code, String errorMsg) {

    }
}
