/*
 * Receives the outcome of an auth step: success, an error with a message, or cancellation, each
 * tagged with platform and step.
 */
package com.lornenix.games.werewolf.tools.platform.base;

/**
 * @ClassName: IAuthListener
 * @Title: IAuthListener.java
 * @Description: {授权回调函数}
 */
public interface IAuthListener {
    void onAuthSuccess(AuthPlatform name, ActionType actionType);

    void onAuthError(AuthPlatform name, ActionType actionType, String errorMsg);

    void onAuthCancel(AuthPlatform name, ActionType actionType);
}
