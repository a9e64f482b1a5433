/*
 * Transfer Activity that hands a platform's response to the pending handler. On creation it reads
 * the platform and callback left in PlatformDataManage, registers itself as that handler's
 * transfer Activity and forwards either its creation or its launching Intent. It then finishes
 * once nothing more is expected.
 */
package com.lornenix.games.werewolf.tools.platform.base;

import android.content.Intent;
import android.os.Bundle;

import com.lornenix.games.werewolf.activity.base.BaseActivity;

/**
 * @ClassName: BasePlatformActivity
 * @Title: BasePlatformActivity.java
 * @Description: {平台基类}
 */
public class BasePlatformActivity extends BaseActivity {

    private AuthPlatform mAuthPlatform = null;
    private IAuthCallback mAuthCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values must be stored in PlatformDataManage before this Activity starts; with no
        // callback it finishes at once.
        mAuthPlatform = PlatformDataManage.getInstance().getAuthPlatform();
        mAuthCallback = PlatformDataManage.getInstance().getAuthCallback();
        if (mAuthCallback != null) {
            // Registered before dispatch, so the handler can already use getTransferActivity
            // inside onCreate or onNewIntent.
            mAuthCallback.setTransferActivity(this);
            switch (mAuthPlatform) {
                // QQ and Sina only get onCreate, and the Activity stays open because their result
                // comes later through onActivityResult.
                case QQ:
                    mAuthCallback.onCreate(mAuthPlatform, ActionType.Authorization);
                    break;
                // For WeChat the launching Intent is handed over and the Activity finishes
                // straight away.
                case WeChat:
                    mAuthCallback.onNewIntent(mAuthPlatform, ActionType.Authorization, getIntent());
                    finish();
                    break;
                case Sina:
                    mAuthCallback.onCreate(mAuthPlatform, ActionType.Authorization);
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAuthCallback != null) {
            mAuthCallback.onActivityResult(requestCode, resultCode, data);
        }
        // Finishes whether or not a callback exists, so each instance passes on at most one
        // result.
        finish();
    }
}
