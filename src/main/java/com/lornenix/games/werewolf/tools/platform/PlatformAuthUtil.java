/*
 * Starts third-party login on QQ, WeChat or Sina and relays the outcome to one caller-set listener
 * on the main thread. login creates each platform's auth object once, registers this class as its
 * listener, and calls login only when checkOnBefore passes. All three callbacks compare the
 * platform against the one stored in the PlatformDataManage singleton. They drop a mismatch, and
 * on a match destroy that instance and forward the call.
 */
package com.lornenix.games.werewolf.tools.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lornenix.games.werewolf.tools.platform.base.AbsBaseAuth;
import com.lornenix.games.werewolf.tools.platform.base.ActionType;
import com.lornenix.games.werewolf.tools.platform.base.AuthPlatform;
import com.lornenix.games.werewolf.tools.platform.base.IAuthListener;
import com.lornenix.games.werewolf.tools.platform.base.PlatformDataManage;
import com.lornenix.games.werewolf.tools.platform.qq.QQAuth;
import com.lornenix.games.werewolf.tools.platform.sina.SinaAuth;
import com.lornenix.games.werewolf.tools.platform.wechat.WeChatAuth;

import java.lang.ref.WeakReference;

/**
 * <p>平台授权帮助类 </p>
 * <p>PAI中的位置：com.lornenix.games.werewolf.tools.platform.PlatformAuthUtil</p>
 *
 */
public class PlatformAuthUtil implements IAuthListener{

	/**
	 * Bound to the activity's main looper; used to post callbacks that arrive on other threads.
	 */
	private final Handler mUiHandler;
	private final WeakReference<Activity> mActivityWrf;

	private IAuthListener mAuthListener;
	private QQAuth mQQAuth;
	private WeChatAuth mWeChatAuth;
	private SinaAuth mSinaAuth;
	/**
	 * The last selected auth object, kept after login so getBaseAuth can return it.
	 */
	private AbsBaseAuth mBaseAuth;
	private AuthPlatform mAuthPlatform;

	public PlatformAuthUtil(Activity context) {
		mUiHandler = new Handler(context.getMainLooper());
		mActivityWrf = new WeakReference<>(context);
	}

	/**
	 * @MethodDesc 设置授权监听
	 */
	public void setAuthListener(IAuthListener authListener) {
		this.mAuthListener = authListener;
	}

	/**
	 * @MethodDesc 当前授权平台是否为 qq
	 */
	public boolean isQQAuth() {
		return AuthPlatform.QQ == mAuthPlatform;
	}

	public AbsBaseAuth getBaseAuth() {
		return mBaseAuth;
	}

	/**
	 * 第三方平台授权登录
	 * @param authPlatform
	 */
	public void login(AuthPlatform authPlatform) {
		if(null == authPlatform) {
			return;
		}
		final Activity context = mActivityWrf.get();
		if(context == null || context.isFinishing()) {
			return;
		}

		// Stored before the switch, so isQQAuth reflects the latest requested platform.
		mAuthPlatform = authPlatform;
		switch(authPlatform) {
		case QQ:
			// Each auth object is built lazily once and reused, keeping the context from the first
			// login on that platform.
			if(mQQAuth == null) {
				mQQAuth = new QQAuth(context);
				mQQAuth.setAuthListener(this);
			}
			mBaseAuth = mQQAuth;
			break;
		case WeChat:
			if(mWeChatAuth == null) {
				mWeChatAuth = new WeChatAuth(context);
				mWeChatAuth.setAuthListener(this);
			}
			mBaseAuth = mWeChatAuth;
			break;
		case Sina:
			if(mSinaAuth == null) {
				mSinaAuth = new SinaAuth(context);
				mSinaAuth.setAuthListener(this);
			}
			mBaseAuth = mSinaAuth;
			break;
		default:
			break;
		}
		if(null != mBaseAuth) {
			if(mBaseAuth.checkOnBefore()) {
				mBaseAuth.login();
			} else {
				// The platform is stored first so the check in onAuthError matches and the error
				// reaches the listener instead of being dropped.
				PlatformDataManage.getInstance().setAuthPlatform(authPlatform);
				onAuthError(authPlatform, ActionType.CheckOnBefore, "");
			}
		}
	}

	@Override
	public void onAuthError(final AuthPlatform authPlatform, final ActionType type, final String errorMsg) {

		// A callback for a platform other than the stored one returns here; a matching one clears
		// the shared instance before forwarding.
		if(PlatformDataManage.getInstance().getAuthPlatform() == authPlatform) {
			PlatformDataManage.getInstance().destroyInstance();
		} else {
			return;
		}
		// On the main thread the listener is called directly; otherwise the call is posted, and
		// the listener is checked again inside because it may be replaced before the post runs.
		if(Looper.getMainLooper() == Looper.myLooper()) {
			if(null != mAuthListener) {
				mAuthListener.onAuthError(authPlatform, type, errorMsg);
			}
		}else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if(null != mAuthListener) {
						mAuthListener.onAuthError(authPlatform, type, errorMsg);
					}
				}
			});
		}
	}

	@Override
	public void onAuthSuccess(final AuthPlatform authPlatform, final ActionType type) {

		// Same filter-then-relay steps as onAuthError, for success.
		if(PlatformDataManage.getInstance().getAuthPlatform() == authPlatform) {
			PlatformDataManage.getInstance().destroyInstance();
		} else {
			return;
		}

		if(Looper.getMainLooper() == Looper.myLooper()) {
			if(null != mAuthListener) {
				mAuthListener.onAuthSuccess(authPlatform, type);
			}
		}else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if(null != mAuthListener) {
						mAuthListener.onAuthSuccess(authPlatform, type);
					}
				}
			});
		}
	}

	@Override
	public void onAuthCancel(final AuthPlatform authPlatform, final ActionType type) {
		// Same filter-then-relay steps again, for cancel.
		if(PlatformDataManage.getInstance().getAuthPlatform() == authPlatform) {
			PlatformDataManage.getInstance().destroyInstance();
		} else {
			return;
		}
		if(Looper.getMainLooper() == Looper.myLooper()) {
			if(null != mAuthListener) {
				mAuthListener.onAuthCancel(authPlatform, type);
			}
		}else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					if(null != mAuthListener) {
						mAuthListener.onAuthCancel(authPlatform, type);
					}
				}
			});
		}
	}
}
