/*
 * Wraps a PermissionsDispatcher: requests go through it, the system's answers are fed back to it,
 * and its state reports end in onPermissionsResult, which subclasses override. When the dispatcher
 * offers a retry prompt, onRetryAgain skips it.
 */
package com.lornenix.games.werewolf.activity.base;

import com.lornenix.games.werewolf.utils.permission.PermissionModel;
import com.lornenix.games.werewolf.utils.permission.PermissionsDispatcher;

/**
 * A screen that asks for runtime permissions. The outcome of each request comes back to
 * onPermissionsResult with the request code (10 to 100) it was made with.
 */
public class BasePermissionActivity extends BaseActivity implements PermissionsDispatcher.IExternalPermissionRequest {

    /**
     * One dispatcher per screen, made with the screen itself.
     */
    private final PermissionsDispatcher mPermissionsDispatcher = new PermissionsDispatcher(this);

    /**
     * Asks for the permissions of the groups.
     *
     * @param isHideNotRemind after an earlier denial, ask the system once more instead of
     *                        reporting REFUSED_RETRY
     */
    protected void onRequestPermission(int requestCode, boolean isHideNotRemind, PermissionModel.PermissionGroupModel... groups) {
        // The groups are turned into permission names by two passes of
        // PermissionModel.getPermission before the dispatcher checks and asks for them.
        String[] permissions = PermissionModel.getPermission(PermissionModel.getPermission(groups));
        mPermissionsDispatcher.requestPermissionWithCheck(this, requestCode, permissions, isHideNotRemind);
    }

    /** Asks for the permissions, and once more after an earlier denial. */
    protected void requestPermissionWithTrySecondary(int requestCode, PermissionModel.PermissionGroupModel... groups) {
        onRequestPermission(requestCode, true, groups);
    }

    /**
     * The outcome of a request.
     *
     * @return whether the screen handled it
     */
    protected boolean onPermissionsResult(int requestCode, PermissionsDispatcher.PermissionResultCode result) {
        // By default no outcome is handled.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system's grant results are handed on to the dispatcher, whose outcome comes back
        // through onStateChanged.
        mPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onStateChanged(int requestCode, PermissionsDispatcher.PermissionResultCode state, String[] permission, int[] grantResults) {
        // The boolean from onPermissionsResult is not used here, and the permission names and
        // grant results are dropped.
        onPermissionsResult(requestCode, state);
    }

    @Override
    public void onRetryAgain(PermissionsDispatcher.ShowPermissionRequest permissionRequest) {
        // The second try goes straight to the system dialog.
        permissionRequest.onSucceed();
    }
}
