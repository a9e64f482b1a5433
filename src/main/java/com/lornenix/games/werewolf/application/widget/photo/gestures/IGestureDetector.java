package com.lornenix.games.werewolf.application.widget.photo.gestures;

import android.view.MotionEvent;

/**
 * 手势动作监听器
 */
public interface IGestureDetector {

    /**
     * 手势事件
     * @param ev
     * @return
     */
    boolean onTouchEvent(MotionEvent ev);

    /**
     * 设置手势动作回调
     * @param listener
     */
    void setOnGestureListener(OnGestureListener listener);

    /**
     * 是否在拖拽
     * @return
     */
    boolean isDragging();

    /**
     * 是否在缩放
     * @return
     */
    boolean isScaling();
}
