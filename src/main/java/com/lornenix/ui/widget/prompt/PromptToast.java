/*
 * Shows a text prompt as a system Toast pinned to the top of the screen, with translationY
 * animations that slide it in and out. The static make methods resolve the text and build an
 * instance on the application context. show() then builds a PromptHintView or PromptWarningView
 * for the type and sizes the toast window by reflecting on Toast's internal mTN and mParams. It
 * starts a slide-in and posts a HideRunnable that slides the view back up and calls hide(). The
 * isShow flag is set when the slide-in starts and cleared by hide(), and it decides whether hide()
 * cancels the toast.
 */
package com.lornenix.ui.widget.prompt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Toast;

import com.lornenix.ui.tools.others.DipPxConversion;

import java.lang.reflect.Field;

/**
 * describe:提示Toast
 */
public class PromptToast {
    //自定义View
    private View mContainerView;
    //显示时长
    private static final int LENGTH_SHORT = 2;
    //上下文
    private Context mContext;
    //提示内容
    private String mContent;
    //提示框效果
    private ToastType mToastType;
    //是否显示
    private boolean isShow = false;
    /**
     * Created once per PromptToast in the constructor and reused by every show() call, which sets
     * a new view on it each time.
     */
    private  Toast mInnerToast;


    protected PromptToast(Context context, ToastType toastType) {
        mContext = context;
        mToastType = toastType;
        if (mInnerToast == null) {
            mInnerToast = new Toast(mContext);
        }
    }

    public void show() {
        // A repeat show() while the flag is set cancels the toast already on screen before a new
        // view is built.
        if (isShow) {     //如果当前已经提示了，再次弹出提示先隐藏
            hide();
        }
        //显示提示view并设定高度
        int height = 0;
        // Each type picks its view and a window height: 48 dp for HINT and 30 dp for WARNING,
        // converted to pixels. The same height is the slide distance of both animations.
        switch (mToastType) {
            case HINT:
                PromptHintView promptHintView = new PromptHintView(mContext);
                promptHintView.setText(mContent);
                mContainerView = promptHintView;
                height = DipPxConversion.dip2px(mContext, 48);
                break;
            case WARNING:
                PromptWarningView promptWarningView = new PromptWarningView(mContext);
                promptWarningView.setText(mContent);
                mContainerView = promptWarningView;
                height = DipPxConversion.dip2px(mContext, 30);
                break;
            default:
                // Any other type returns here before the toast, animation or hide task is set up,
                // since the finally block below covers only the try.
                return;
        }

        mInnerToast.setView(mContainerView);
        //设置Toast的位置
        mInnerToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        // LENGTH_LONG keeps the system from removing the toast before the 2000 ms delay and the
        // 500 ms slide-out have run; hide() cancels it once the slide-out ends.
        mInnerToast.setDuration(Toast.LENGTH_LONG);
        try {
            try {
                //通过反射获取mTN
                Field tNField = mInnerToast.getClass().getDeclaredField("mTN");
                tNField.setAccessible(true);
                Object tN = tNField.get(mInnerToast);
                //拿到mTN这个对象，获取它的  mParams, 并且修改它的
                Field paramsField = tN.getClass().getDeclaredField("mParams");
                paramsField.setAccessible(true);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) paramsField.get(tN);

                // The reflected params replace the toast's default window: full width (-1 is match
                // parent) and the per-type height. It is not focusable and not touch-modal, so
                // touches outside it reach the windows below. With the window animation off, only
                // the translationY slide moves the view.
                params.height = height;
                params.width = -1;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.windowAnimations = 0;// 不使用窗口动画
                //获取mTN对象的mNextView 属性，并修改它
                Field nextViewField = tN.getClass().getDeclaredField("mNextView");
                nextViewField.setAccessible(true);
                nextViewField.set(tN, mInnerToast.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInnerToast.show();
            //弹窗显示动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(mContainerView, "translationY", -height, 0f);
            animator.setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // isShow turns true only when the slide-in starts, not at mInnerToast.show(),
                    // so a hide() before then does nothing.
                    isShow = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setInterpolator(new AccelerateInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator);
            animatorSet.start();
        }finally {
            // The hide is scheduled even if showing throws. The runnable is built now, so its
            // animation targets this call's container view and height.
            mContainerView.postDelayed(new HideRunnable(height) ,2000); // 2秒后开始执行隐藏动画
        }
    }


    /**
     * Cancels only when the flag is set. The finally clears the flag even if cancel() throws, so
     * the next show() does not call hide() again.
     */
    public void hide() {
        if (isShow) {
            try {
                mInnerToast.cancel();
            } finally {
                isShow = false;
            }
        }
    }

    private void setContent(String mContent) {
        this.mContent = mContent;
    }

    /**
     * Resource and CharSequence overloads with no type default to HINT, and every overload ends in
     * make(Context, ToastType, String).
     */
    public static PromptToast make(Context context, int resId) {
        return make(context, ToastType.HINT, resId);
    }

    public static PromptToast make(Context context, CharSequence text) {
        // text.toString() throws NullPointerException when text is null.
        return make(context, ToastType.HINT, text.toString());
    }

    public static PromptToast make(Context context, ToastType toastType, int resId) {
        return make(context, toastType, context.getString(resId));
    }

    public static PromptToast make(Context context, ToastType toastType, String text) {
        // The instance keeps the application context rather than the caller's, and show() reads
        // the stored text later.
        final PromptToast toast = new PromptToast(context.getApplicationContext(),toastType);
        toast.setContent(text);
        return toast;
    }

    /***
     * 提示框样式类型
     */
    public enum ToastType{
        /***
         * 弹窗提示
         */
        HINT,
        /***
         * 顶部警告
         */
        WARNING,
    };

    /***
     * 隐藏任务
     */
    private class HideRunnable implements Runnable {
        // 弹窗隐藏动画
        private AnimatorSet animatorSetOfHide;

        /**
         * The slide runs from 0 to -height over 500 ms, and when it ends hide() cancels the toast
         * and clears the flag.
         */
        HideRunnable(int height) {
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(mContainerView, "translationY", 0, -height);
            hideAnim.setDuration(500);
            hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSetOfHide = new AnimatorSet();
            animatorSetOfHide.play(hideAnim);
            animatorSetOfHide.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        @Override
        public void run() {
            // Runs on the UI thread through View.postDelayed and only starts the animation
            // prepared in the constructor.
            if (animatorSetOfHide != null) {
                animatorSetOfHide.start();
            }
        }
    }
}
