package com.lornenix.games.werewolf.application.widget.photo.gestures;

/**
 * 手势受理逻辑
 */
public interface OnGestureListener {

    /**
     * 滑动
     * @param dx
     * @param dy
     */
    void onDrag(float dx, float dy);


    /**
     * 惯性滑动
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 缩放
     * @param scaleFactor
     * @param focusX
     * @param focusY
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
