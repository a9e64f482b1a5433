/*
 * Drives an Android runtime permission request and reports the outcome to one listener as a
 * PermissionResultCode. A caller first calls requestPermissionWithCheck. That call reports SUCCESS
 * at once, reports or offers a retry when a rationale should be shown, or starts the system
 * request. The Activity must then forward its own onRequestPermissionsResult to this class's
 * method of the same name, which classifies the answer. A retry hands the listener a
 * ShowPermissionRequest that shares this dispatcher's listener field: its onSucceed re-issues the
 * system request, and its onFail reports REFUSED_RETRY.
 */
package com.lornenix.games.werewolf.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.lornenix.ui.tools.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 权限申请调用类
 * <p/>
 * 传入需要提示的权限 和 权限提示信息
 * <p/>
 * 1. 回调再次申请系统权限
 * 传入{@link com.lornenix.games.werewolf.utils.permission.PermissionsDispatcher.ShowPermissionRequest}
 * 此类中 是系统权限弹出框。
 * 点击确认之后，直接执行原生权限弹出框：ActivityCompat.requestPermissions
 * <p/>
 * 2. 到再次回调onRequestPermissionsResult中
 * 如果{@link #mIExternalPermissionRequest} 不为空，则返回状态码。外界根据状态码处理相应提示。
 * <p/>
 * 状态码：
 * PARAMETER_EXCEPTION：请求参数异常。
 * SUCCESS：权限授权成功
 * REFUSED_RETRY： 拒绝之后，第一次拒绝该权限
 * PERMANENT_REFUSED：拒绝之后，第二次弹出"不提示"才到此状态。所以需要提示，去设置 授权此权限
 * <p/>
 * 公有方法：
 * {@link #requestPermissionWithCheck(Activity, int, String[], boolean)}
 * 1. 请求权限
 * 参数一：Activity
 * 参数二：请求码 只能10-100 的值。
 * 参数三：权限数组
 * 参数四： 是否拒绝后再次申请。
 *
 * {@link #onRequestPermissionsResult(Activity, int, String[], int[])}
 * 2. 配合回调处理权限请求的结果
 *
 */
public final class PermissionsDispatcher {

    /**
     * May be null. Every report is guarded by a null check, so without a listener results are only
     * logged or dropped.
     */
    public IExternalPermissionRequest mIExternalPermissionRequest;

    public PermissionsDispatcher(IExternalPermissionRequest listenter) {
        mIExternalPermissionRequest = listenter;
    }

    /**
     * Returns false for a null context or a null or empty array instead of passing them on.
     */
    public static boolean hasSelfPermissions(Context context, String[] mPermissionGroup) {
        return (context != null && mPermissionGroup != null && mPermissionGroup.length > 0) ? PermissionUtils
                .hasSelfPermissions(context, mPermissionGroup) : false;
    }

    public final String TAG = "PermissionsDispatcher";

    /**
     * 获取权限
     *
     * @param target      所在页面对象
     * @param requestCode 本次请求 唯一标识号；
     * @param permission  请求的权限
     * @param isHideNotRemind    权限被拒绝后 是否再次申请
     */
    public void requestPermissionWithCheck(Activity target, int requestCode, String[] permission, boolean isHideNotRemind) {
        // Request codes outside 10 to 100 inclusive are rejected, as are a null Activity and a
        // null array. In those cases the listener gets PARAMETER_EXCEPTION with null grantResults,
        // and no system request is made.
        if (target == null || (requestCode < 10 || requestCode > 100) || permission == null) {
            if (mIExternalPermissionRequest != null) {
                mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.PARAMETER_EXCEPTION, permission, null);
            }
            return;
        }

        // Permissions that are already granted report SUCCESS without a system dialog, so no
        // onRequestPermissionsResult follows for this request code.
        if (PermissionUtils.hasSelfPermissions(target, permission)) {
            if (mIExternalPermissionRequest != null) {
                Logger.i(TAG, "接口不为空--返回 2 状态 " + PermissionResultCode.SUCCESS);
                mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.SUCCESS, permission, null);
            }
        } else {
            // 第一次拒绝的在此处返回接口，不做其他操作交给用户检测返回值、查看返回描述
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, permission)) {
                if (mIExternalPermissionRequest != null) {
                    // With isHideNotRemind set, the listener decides through the
                    // ShowPermissionRequest whether to ask again. Otherwise REFUSED_RETRY is
                    // reported and nothing is requested.
                    if (isHideNotRemind) {
                        Logger.i(TAG, "已经开启.第二次系统弹框");
                        mIExternalPermissionRequest.onRetryAgain(new ShowPermissionRequest(target, permission, requestCode));
                    } else {
                        Logger.i(TAG, "没有开启.第二次系统弹框");
                        mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.REFUSED_RETRY, permission, null);
                    }
                }

            } else {// 第一次申请权限
                // The result arrives later in the Activity's onRequestPermissionsResult, which
                // must call this class's method with the same request code.
                ActivityCompat.requestPermissions(target, permission, requestCode);
                Logger.i(TAG, "第一次注册权限");
            }
        }
    }

    /**
     * As an inner class, it reads the enclosing dispatcher's listener at call time, so a listener
     * replaced after creation is the one onFail notifies.
     */
    public final class ShowPermissionRequest implements IPermissionRequest {
        /**
         * A weak reference stops a retained retry object from keeping the Activity alive. Once the
         * Activity is collected, both callbacks do nothing.
         */
        private final WeakReference<Activity> weakTarget;
        private int requestCode;
        private String[] per;

        private ShowPermissionRequest(Activity target, String[] per, int requestCode) {
            weakTarget = new WeakReference<>(target);
            this.per = per;
            this.requestCode = requestCode;
        }

        @Override
        public void onSucceed() {
            Activity target = weakTarget.get();
            if (target == null) return;
            // Reuses the original request code, so onRequestPermissionsResult classifies the
            // answer like any other request.
            ActivityCompat.requestPermissions(target, per, requestCode);
        }

        @Override
        public void onFail() {
            // Returns silently if the Activity is gone, so no REFUSED_RETRY is reported in that
            // case.
            Activity target = weakTarget.get();
            if (target == null) return;
            if (mIExternalPermissionRequest != null) {
                Logger.i(TAG, "第二次注册.接口不为空. onFailure  " + PermissionResultCode.REFUSED_RETRY);
                mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.REFUSED_RETRY, per, null);
            }
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    public void onRequestPermissionsResult(Activity target, int requestCode, String[] permissions, int[] grantResults) {

        //--- 1.判断参数是否合法
        if (permissions == null || permissions.length <= 0 || grantResults == null || grantResults.length <= 0) {
            if (mIExternalPermissionRequest != null) {
                mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.PARAMETER_EXCEPTION, permissions, grantResults);
            }
            return;
        }

        //--- 2. targetSdkVersion < 23 且未授权
        int version = PermissionUtils.getTargetSdkVersion(target);
        // Apps targeting below API 23 are judged by the current grant state rather than by
        // grantResults. Any missing permission then reports REFUSED_RETRY, never
        // PERMANENT_REFUSED.
        if (version < 23 && !PermissionUtils.hasSelfPermissions(target, permissions)) {
            if (mIExternalPermissionRequest != null) {
                Logger.i(TAG, "接口不为空--返回 状态 " + PermissionResultCode.REFUSED_RETRY);
                mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.REFUSED_RETRY, permissions, grantResults);
            } else {
                Logger.i(TAG, "接口为空--返回 状态 " + PermissionResultCode.REFUSED_RETRY);
            }
            return;
        }

        //--- 3.申请成功操作
        if (PermissionUtils.verifyPermissions(grantResults)) {
            // The checks run in a fixed order, so a result that passes verifyPermissions returns
            // here before the rationale check below is consulted.
            if (mIExternalPermissionRequest != null) {
                Logger.i(TAG, "接口不为空--返回 1 状态 " + PermissionResultCode.SUCCESS);
                mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.SUCCESS, permissions, grantResults);
            }else{
                Logger.i(TAG, "接口为空--返回 状态 " + PermissionResultCode.SUCCESS);
            }
            return;
        }

        //--- 4. 拒绝并选择不再提示
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
            // A denial with no rationale to show is reported as PERMANENT_REFUSED. A denial that
            // still has a rationale falls through to REFUSED_RETRY below.
            if (mIExternalPermissionRequest != null) {
                Logger.i(TAG, "接口不为空--返回 状态 " + PermissionResultCode.PERMANENT_REFUSED);
                mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.PERMANENT_REFUSED, permissions, grantResults);
            }else{
                Logger.i(TAG, "接口为空--返回 状态 " + PermissionResultCode.PERMANENT_REFUSED);
            }
            return;
        }

        //--- 5. 权限拒绝后，第二次选择到此
        if (mIExternalPermissionRequest != null) {
            Logger.i(TAG, "接口不为空--返回 状态 " + PermissionResultCode.REFUSED_RETRY);
            mIExternalPermissionRequest.onStateChanged(requestCode, PermissionResultCode.REFUSED_RETRY, permissions, grantResults);
        }else{
            Logger.i(TAG, "接口为空. onFailure  " + PermissionResultCode.REFUSED_RETRY);
        }

    }

    /**
     * 权限接口回调，状态码。
     */
    public interface IExternalPermissionRequest {
        void onStateChanged(int requestCode, PermissionResultCode state, String[] permission, int[] grantResults);//权限状态改变后，返回状态

        /**
         * Called only from requestPermissionWithCheck, when a rationale should be shown and
         * isHideNotRemind is true. The listener must call onSucceed or onFail on the argument to
         * continue the flow.
         */
        void onRetryAgain(ShowPermissionRequest permissionRequest);
    }

    /**
     * 回调接口给外界，操作
     */
    public interface IPermissionRequest {

        void onSucceed();

        void onFail();

    }

    /**
     * Each code is delivered through onStateChanged. PARAMETER_EXCEPTION carries whatever
     * permission array was passed, which may be null.
     */
    public enum PermissionResultCode {
        /**
         * 成功
         */
        SUCCESS,
        /**
         * 参数异常
         */
        PARAMETER_EXCEPTION,
        /**
         * 永久拒绝
         */
        PERMANENT_REFUSED,
        /**
         * 拒绝，可再次请求
         */
        REFUSED_RETRY;
    }
}
