/*
 * Hands share parameters back to a listener without doing any work or network call of its own.
 * requestPlatformShareData passes its three arguments to the listener's onSuccess unchanged, and
 * nothing in this class ever calls onFailure.
 */
package com.lornenix.games.werewolf.model.plarform;

import android.content.Context;

import com.lornenix.games.werewolf.tools.platform.base.BaseShareInfo;
import com.lornenix.games.werewolf.tools.platform.base.SharePlatform;
import com.lornenix.games.werewolf.tools.platform.base.ShareType;

public class ShareData {

	private Context mContext;

	private IShareDataListener mShareDataListener;

	public ShareData(Context context) {
		this.mContext = context;
	}

	public void setShareDataListener(IShareDataListener listener) {
		this.mShareDataListener = listener;
	}

	/**
	 *
	 * @param platform 表示分享的平台
	 */
	public void requestPlatformShareData(BaseShareInfo shareInfo, SharePlatform platform, ShareType shareType) {
		// With no listener set, the call does nothing.
		if (mShareDataListener != null) {
			mShareDataListener.onSuccess(shareInfo, platform, shareType);
		}
	}

	public interface IShareDataListener {
		void onSuccess(BaseShareInfo shareInfo, SharePlatform platform, ShareType shareType);
		void onFailure(int errCode, String msg);
	}

}
