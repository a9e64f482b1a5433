/*
 * Shares content to a third-party platform through a request-then-share flow. Callers set
 * platform, content and type with the fluent setters and call share(), or pass all three to share.
 * share picks WeChatShare for either WeChat target and stores the request in the
 * PlatformDataManage singleton. If checkOnBefore passes, it asks ShareData for the platform's
 * share data, and InnerListener.onSuccess hands that data to the share object. The share outcome
 * returns to InnerListener, which drops callbacks for other platforms and forwards the rest to
 * mShareListener on the main thread. It then finishes the transfer activity, and only error and
 * cancel clear the shared state.
 */
package com.lornenix.games.werewolf.tools.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lornenix.games.werewolf.model.plarform.ShareData;
import com.lornenix.games.werewolf.tools.platform.base.AbsBaseShare;
import com.lornenix.games.werewolf.tools.platform.base.ActionType;
import com.lornenix.games.werewolf.tools.platform.base.BaseShareInfo;
import com.lornenix.games.werewolf.tools.platform.base.IShareListener;
import com.lornenix.games.werewolf.tools.platform.base.PlatformDataManage;
import com.lornenix.games.werewolf.tools.platform.base.SharePlatform;
import com.lornenix.games.werewolf.tools.platform.base.ShareType;
import com.lornenix.games.werewolf.tools.platform.wechat.WeChatShare;

import java.lang.ref.WeakReference;

/**
 * <p>分享帮助类 </p>
 * <p>PAI中的位置：com.lornenix.games.werewolf.tools.platform.PlatformShareUtil</p>
 *
 */
public class PlatformShareUtil {
	private final String TAG = "===PlatformShareUtil===";

	private final Handler mUiHandler;
	private final WeakReference<Activity> mActivityWrf;
	private final ShareData mShareData;

	private IShareListener mShareListener;
	private WeChatShare mWeChatShare;
	private AbsBaseShare mBaseShare;
	/**
	 * One object serves both ShareData and the platform share object, so data results and share
	 * results are handled in one place.
	 */
	private InnerListener mInnerListener = new InnerListener();

	private SharePlatform mSharePlatform;
	private BaseShareInfo mShareInfo;
	/**
	 * The three fields hold the latest request; the no-argument share() sends them again.
	 */
	private ShareType mShareType;

	public PlatformShareUtil(Activity context) {
		mShareData = new ShareData(context);
		mShareData.setShareDataListener(mInnerListener);
		mUiHandler = new Handler(context.getMainLooper());
		mActivityWrf = new WeakReference<>(context);
	}

	public PlatformShareUtil shareListener(IShareListener shareListener) {
		this.mShareListener = shareListener;
		return this;
	}

	public PlatformShareUtil shareInfo(BaseShareInfo shareInfo) {
		this.mShareInfo = shareInfo;
		return this;
	}

	public PlatformShareUtil sharePlatform(SharePlatform sharePlatform) {
		this.mSharePlatform = sharePlatform;
		return this;
	}

	public PlatformShareUtil shareType(ShareType shareType) {
		this.mShareType = shareType;
		return this;
	}

	private void closeTransferActivity() {
		if(null != mBaseShare) {
			// Finished after every outcome so the transfer activity does not stay on screen.
			Activity tempActivity = mBaseShare.getTransferActivity();
			if(null != tempActivity && !tempActivity.isFinishing()) {
				tempActivity.finish();
			}
		}
	}


	private AbsBaseShare getBaseShare() {
		final Activity context = mActivityWrf.get();
		if(context == null || context.isFinishing()) {
			// Clearing the cached share here also makes a later InnerListener.onSuccess report an
			// error instead of sharing.
			mBaseShare = null;
			return mBaseShare;
		}

		// Requires a non-null mSharePlatform, since switching on a null enum throws
		// NullPointerException; share checks this before calling.
		switch(mSharePlatform) {
		case WeChatFriend:
		case WeChatCircle:
			if(mWeChatShare == null) {
				mWeChatShare = new WeChatShare(context);
				mWeChatShare.setShareListener(mInnerListener);
			}
			mBaseShare = mWeChatShare;
			break;
		default :
			mBaseShare = null;
			break;
		}
		return mBaseShare;
	}

	/**
	 * <p>分享到第三方平台</p>
	 * @param sharePlatform 分享的平台（对应 enum）
	 * @param baseShareInfo 分享的内容  (普通文本分享，图片，链接)
	 * @param shareType 分享到第三方平台的位置
	 */
	public void share(SharePlatform sharePlatform, BaseShareInfo baseShareInfo, ShareType shareType) {

		final Activity context = mActivityWrf.get();
		if(context == null || context.isFinishing()) {
			return;
		}

		// Checked after the activity check; any null input ends the call silently and nothing is
		// stored.
		if(null == sharePlatform || null == shareType || null == baseShareInfo) {
			return;
		}
		this.mShareType = shareType;
		this.mShareInfo = baseShareInfo;
		this.mSharePlatform = sharePlatform;

		AbsBaseShare baseShare = getBaseShare();

		if(null == baseShare) {
			return;
		}

		baseShare.setSharePlatform(sharePlatform);
		// Stored so that InnerListener callbacks for this platform pass its filter.
		PlatformDataManage.getInstance().setSharePlatform(sharePlatform).setShareInfo(baseShareInfo).setShareType(shareType);

		// When checkOnBefore fails, this method reports nothing itself.
		if(baseShare.checkOnBefore()) {
			mShareData.requestPlatformShareData(baseShareInfo, sharePlatform, shareType);
		}
	}

	/**
	 * Sends again whatever the fluent setters stored, e.g.
	 * sharePlatform(p).shareInfo(i).shareType(t).share().
	 */
	public void share() {
		this.share(mSharePlatform, mShareInfo, mShareType);
	}

	private class InnerListener implements IShareListener, ShareData.IShareDataListener {

		/*IShareListener start*/
		@Override
		public void onShareError(final SharePlatform sharePlatform, final ActionType type,
				final String errMsg) {

			// The empty branch means only the stored platform goes on; any other returns without
			// closing anything.
			if(PlatformDataManage.getInstance().getSharePlatform() == sharePlatform) {

			} else {
				return;
			}

			if(null != mShareListener) {
				if(Looper.myLooper() == Looper.getMainLooper()) {
					mShareListener.onShareError(sharePlatform, type, errMsg);
				}else {
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							if(null != mShareListener) {
								mShareListener.onShareError(sharePlatform, type, errMsg);
							}
						}
					});
				}
			}
			// An error finishes the transfer activity and clears the shared state.
			closeTransferActivity();
			PlatformDataManage.getInstance().destroyInstance();
		}

		@Override
		public void onShareSuccess(final SharePlatform sharePlatform) {

			if(PlatformDataManage.getInstance().getSharePlatform() == sharePlatform) {

			} else {
				return;
			}

			if(null != mShareListener) {
				if(Looper.myLooper() == Looper.getMainLooper()) {
					mShareListener.onShareSuccess(sharePlatform);
				}else {
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							if(null != mShareListener) {
								mShareListener.onShareSuccess(sharePlatform);
							}
						}
					});
				}
			}
			// Unlike error and cancel, success leaves the PlatformDataManage state in place.
			closeTransferActivity();
		}

		@Override
		public void onShareCancel(final SharePlatform sharePlatform, final ActionType type) {

			if(PlatformDataManage.getInstance().getSharePlatform() == sharePlatform) {

			} else {
				return;
			}

			if(null != mShareListener) {
				if(Looper.myLooper() == Looper.getMainLooper()) {
					mShareListener.onShareCancel(sharePlatform, type);
				}else {
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							if(null != mShareListener) {
								mShareListener.onShareCancel(sharePlatform, type);
							}
						}
					});
				}
			}
			closeTransferActivity();
			PlatformDataManage.getInstance().destroyInstance();
		}
		/*IShareListener end */

		/*IShareDataListener start*/
		@Override
		public void onFailure(int statusCode, String error) {
			// A data-request failure becomes a ShareToPlatform error for the current platform; the
			// status code is not passed on.
			onShareError(mSharePlatform, ActionType.ShareToPlatform, error);
		}

		@Override
		public void onSuccess(BaseShareInfo baseShareInfo, SharePlatform sharePlatform,
				ShareType shareType) {

			// mBaseShare is null when getBaseShare last found the activity gone; the returned data
			// then replaces the stored share info before sharing.
			if(null != baseShareInfo && null != mBaseShare) {
				mShareInfo = baseShareInfo;
				mBaseShare.share(baseShareInfo, shareType);
			} else {
				onShareError(mSharePlatform, ActionType.ShareToPlatform, "value data error");
			}
		}
		/*IShareDataListener end*/
	}
}
