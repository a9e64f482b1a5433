/*
 * Shares content to WeChat through the WeChat SDK and turns the SDK's later reply into success,
 * cancel or error calls on the share listener. share(info, type) stores the info and type, then
 * sends each type to a builder; a failed builder can fall back from web page to image to text. The
 * builders that need a picture go through createBitmap, which decodes and scales on a Task and
 * then calls back. Each path ends in the private share(mediaObject, thumbnail), which fills a
 * WXMediaMessage, registers this object with PlatformDataManage and sends the request. onNewIntent
 * later receives the response.
 */
package com.lornenix.games.werewolf.tools.platform.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.tools.platform.base.AbsBaseShare;
import com.lornenix.games.werewolf.tools.platform.base.ActionType;
import com.lornenix.games.werewolf.tools.platform.base.AuthPlatform;
import com.lornenix.games.werewolf.tools.platform.base.BaseShareInfo;
import com.lornenix.games.werewolf.tools.platform.base.PlatformDataManage;
import com.lornenix.games.werewolf.tools.platform.base.SharePlatform;
import com.lornenix.games.werewolf.tools.platform.base.ShareType;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.games.werewolf.utils.AppIconUtils;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;

/**
 * @desc 调用微信SDK代码， 通过WXAPIFactory工厂， 获取IWXAPI的示例
 *
 */
public class WeChatShare extends AbsBaseShare {

	public WeChatShare(Activity activity) {
		super(activity);
		initWeChatApi(activity);
	}
	
	/**  微信OpenSDK客户端API **/
	private IWXAPI mWeChatAPI;

	/**
	 * Creates and registers the SDK client only once, so calling it again keeps the same client.
	 */
	private void initWeChatApi(Context context) {
		if(null == mWeChatAPI) {
			mWeChatAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
			mWeChatAPI.registerApp("YOUR_WECHAT_APP_ID");
		}
	}

	@Override
	public boolean isAppInstalled() {
		return mWeChatAPI.isWXAppInstalled();
	}
	
	@Override
	public boolean checkOnBefore() {
		boolean isInstall = true;
		if(!isAppInstalled()) {
			isInstall = false;
			
			new WarningDialog.Builder(mContext)
							.setButtonEnum(WarningDialog.warningButtonEnum.single)
							.setPositiveText(R.string.dialog_btn_confirm)
							.setContent(R.string.dialog_not_found_wechat_client)
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// Dismissing the notice drops the shared PlatformDataManage
									// instance, because no share will follow.
									PlatformDataManage.getInstance().destroyInstance();
								}
							}).build().show();
		}
		return isInstall;
	}
	
	@Override
	public void clearToken(Context context) {
		
	}
	
	@Override
	public void share(BaseShareInfo info, ShareType type) {
		// A missing platform counts as bad input too, since the scene and every listener call use
		// mSharePlatform.
		if(null == info || null == type || null == mSharePlatform) {
			if(null != mShareListener) {
				mShareListener.onShareError(mSharePlatform, ActionType.ShareToPlatform, 
						"Parameter is not valid");
			}
		} else {
			// These must be stored before dispatch, because the private share() reads the title,
			// content and transaction name from these fields rather than from its arguments.
			mShareInfo = info;
			mShareType = type;
			switch (type) {
				case WebPage: 	shareWebPage(info);		break;
				case Text: 		shareText(info);		break;
				case Image:		shareImage(info);		break;
				case Music: 	shareMusic(info);		break;
					
				case Video:
					shareVideo(info);
					break;
					
				default:
					if(null != mShareListener) {
						mShareListener.onShareError(mSharePlatform, ActionType.ShareToPlatform, 
								"shareType is not valid");
					}
					break;
			}
		}
	}
	
	/**
	 * 用于接收请求， 及 请求响应后的返回信息
	 * @param authPlatform 授权平台
	 * @param actionType 行为模式 @see ActionType
	 * @param intent onNewIntent()传参
	 */
	@Override
	public void onNewIntent(AuthPlatform authPlatform, ActionType actionType, Intent intent) {
		super.onNewIntent(authPlatform, actionType, intent);
		// The SDK reply is only dispatched while a listener exists; otherwise the intent is left
		// unhandled here.
		if(null != mWeChatAPI && null != mShareListener) {
			mWeChatAPI.handleIntent(intent, new IWXAPIEventHandler(){

				@Override
				public void onReq(BaseReq req) {
				}

				@Override
				public void onResp(BaseResp resp) {
					if(null != mShareListener) {
						if(null == resp) {
							mShareListener.onShareError(mSharePlatform, ActionType.ShareToPlatform, "baseResp is null");
						} else {
							switch (resp.errCode) {
								case BaseResp.ErrCode.ERR_OK:
									mShareListener.onShareSuccess(mSharePlatform);
									break;
									
								case BaseResp.ErrCode.ERR_USER_CANCEL:
									mShareListener.onShareCancel(mSharePlatform, ActionType.ShareToPlatform);
									break;

								default:
									// For any code other than OK or user cancel, a null errStr is
									// reported as an empty message.
									String msg = null == resp.errStr ? "" : resp.errStr;
									mShareListener.onShareError(mSharePlatform, ActionType.ShareToPlatform,
											msg);
									break;
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 创建网页分享， 没有网页地址时按图片分享
	 * @param shareInfo 必须、 所有属性
	 */
	private void shareWebPage(final BaseShareInfo shareInfo) {
		if(null != shareInfo) {
			// With no web URL the call falls to shareImage, which can in turn fall back to text.
			if(!TextUtils.isEmpty(shareInfo.getWebUrl())) {
				createBitmap(shareInfo.getImagePath(), new IBitmapCallback() {
					
					@Override
					public void callback(Bitmap bigBitmap, Bitmap thumbBitmap) {
						// Only the thumbnail is used for a web page, so the decoded full image is
						// freed straight away.
						if(null != bigBitmap && !bigBitmap.isRecycled()) {
							bigBitmap.recycle();
						}
						
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = shareInfo.getWebUrl();
						
						share(webpage, thumbBitmap);
					}
					
				});
				
			} else {
				shareImage(shareInfo);
			}
		}
		
	}
	
	/**
	 * 创建文本分享
	 * @param shareInfo content 文本内容不可为空
	 */
	private void shareText(BaseShareInfo shareInfo) {
		// Empty content returns quietly, with no listener call, which also ends the image-to-text
		// fallback chain.
		if(null == shareInfo || TextUtils.isEmpty(shareInfo.getContent())) {
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareInfo.getContent();
		
		share(textObj, null);
	}
	
	/**
	 * 创建图片分享
	 * @param shareInfo 图片大图优先
	 */
	private void shareImage(final BaseShareInfo shareInfo) {
		if(null != shareInfo) {
			// A caller-supplied Bitmap takes priority over an image path.
			if(null != shareInfo.getBitmap()) {
				createBitmap(shareInfo.getBitmap(), new IBitmapCallback() {
					
					@Override
					public void callback(Bitmap bigBitmap, Bitmap thumbBitmap) {
						// WXImageObject is built from bigBitmap, so recycling has to come after
						// share(). In the Bitmap path, bigBitmap is shareInfo.getBitmap() itself,
						// so the caller's bitmap is left for the caller to manage.
						share(new WXImageObject(bigBitmap), thumbBitmap);
						
						if(null != bigBitmap && bigBitmap != shareInfo.getBitmap() && !bigBitmap.isRecycled()) {
							bigBitmap.recycle();
						}
					}
					
				});
			} else if(!TextUtils.isEmpty(shareInfo.getImagePath())) {
				createBitmap(shareInfo.getImagePath(), new IBitmapCallback() {
					
					@Override
					public void callback(Bitmap bigBitmap, Bitmap thumbBitmap) {
						share(new WXImageObject(bigBitmap), thumbBitmap);
						
						// In the path case the full bitmap was decoded here, so it is always safe
						// to free after sending.
						if(null != bigBitmap && !bigBitmap.isRecycled()) {
							bigBitmap.recycle();
						}
					}
					
				});
			} else {
				shareText(shareInfo);
			}
		}
	}
	
	/**
	 * 创建音乐分享
	 * @param shareInfo 必须
	 */
	private void shareMusic(final BaseShareInfo shareInfo) {
		// Without a media URL the method does nothing and notifies no one; shareVideo below
		// behaves the same way.
		if(null != shareInfo && !TextUtils.isEmpty(shareInfo.getVoidUrl())) {
			createBitmap(shareInfo.getImagePath(), new IBitmapCallback() {
				
				@Override
				public void callback(Bitmap bigBitmap, Bitmap thumbBitmap) {
					if(null != bigBitmap && !bigBitmap.isRecycled()) {
						bigBitmap.recycle();
					}
					
					WXMusicObject music = new WXMusicObject();
					
					// 没有网页地址时使用音乐地址
					music.musicUrl = TextUtils.isEmpty(shareInfo.getWebUrl()) ? 
							shareInfo.getVoidUrl() : shareInfo.getWebUrl();
					music.musicDataUrl = shareInfo.getVoidUrl();
					
					share(music, thumbBitmap);
				}
				
			});
			
		}
	}
	
	/**
	 * 创建视频分享
	 * @param shareInfo 必须
	 */
	private void shareVideo(final BaseShareInfo shareInfo) {
		if(null != shareInfo && !TextUtils.isEmpty(shareInfo.getVoidUrl())) {
			createBitmap(shareInfo.getImagePath(), new IBitmapCallback() {
				
				@Override
				public void callback(Bitmap bigBitmap, Bitmap thumbBitmap) {
					if(null != bigBitmap && !bigBitmap.isRecycled()) {
						bigBitmap.recycle();
					}
					
					WXVideoObject video = new WXVideoObject();
					video.videoUrl = shareInfo.getVoidUrl();
					
					share(video, thumbBitmap);
				}
				
			});
		}
	}
	
	/**
	 * 调用sdk分享
	 * @param mediaObject 分享的数据 实现该接口
	 * @param thumbnail 分享的缩略图， 若传null， 则取应用图标
	 */
	private void share(WXMediaMessage.IMediaObject mediaObject, Bitmap thumbnail) {
		final BaseShareInfo info = mShareInfo;
		// mediaObject or the stored info can be null when share(info, type) has not run first.
		if(null == mediaObject || null == info) {
			if(null != mShareListener) {
				mShareListener.onShareError(mSharePlatform, ActionType.ShareToPlatform, 
						"Parameter is not valid");
			}
			return;
		}
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = mediaObject;
		
		if(!TextUtils.isEmpty(info.getTitle())) {
			msg.title = info.getTitle();
		}
		
		if(!TextUtils.isEmpty(info.getContent())) {
			msg.description = info.getContent();
		}
		
		// A null thumbnail happens whenever the source image was 150 px or less on both sides. For
		// example, a 100x120 image gets no thumbnail and the launcher icon is used here instead.
		if(null == thumbnail) {
			thumbnail = BitmapFactory.decodeFile(AppIconUtils.getAppLauncherImagePath());
			if(null == thumbnail) {
				if(null != mShareListener) {
					mShareListener.onShareError(mSharePlatform, ActionType.ShareToPlatform, "thumbnailBitmap is null");
				}
				return;
			}
		}
		if(null != thumbnail && !thumbnail.isRecycled()) {
			msg.setThumbImage(thumbnail);
			// The thumbnail is freed right after setThumbImage has taken it, so it cannot be
			// reused by callers.
			thumbnail.recycle();
		}
		
        // 记录当前分享， 供onNewIntent() 回调使用
		PlatformDataManage.getInstance().setShare(mSharePlatform, this).setAuthPlatform(AuthPlatform.WeChat);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the type's getName() followed by the current milliseconds, which
		// keeps requests apart.
		req.transaction = mShareType == null ? String.valueOf(System.currentTimeMillis()) : mShareType.getName() + System.currentTimeMillis();
		req.message = msg;
		// WeChatCircle posts to the timeline; every other platform value sends to a chat session.
		req.scene = (SharePlatform.WeChatCircle == mSharePlatform) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		
		mWeChatAPI.sendReq(req);
		
		// Closes the loading dialog once the request has been handed to the SDK.
		WarningDialog.closeDialog(WarningDialog.warningStyleEnum.loading);
	}
	
	/**
	 * 通过图片路径 创建Bitmap
	 * @param imagePath 图片地址
	 * @param callback 是否创建成功， 回调
	 */
	private void createBitmap(final String imagePath, final IBitmapCallback callback) {
		// The network or file decode runs inside a Task. An http(s) path is opened as a stream,
		// and anything else is read as a file.
		Task task = new Task(1, new ITaskHandler() {
			
			@Override
			public void handler(Task task, int what, Object[] objs) {
				Bitmap bigBitmap = null;
				Bitmap thumBitmap = null;
				
				try {
					
					if(isNetworkUrl(imagePath)) {
						bigBitmap = BitmapFactory.decodeStream(new URL(imagePath).openStream());
					} else {
						bigBitmap = BitmapFactory.decodeFile(imagePath);
					}
					
					// 缩略图
					if(null != bigBitmap) {
						// The thumbnail is forced to exactly 150x150 without keeping the aspect
						// ratio. For example, 400x300 becomes 150x150, while 150x150 or smaller
						// leaves the thumbnail null.
						if(bigBitmap.getWidth() > 150
								|| bigBitmap.getHeight() > 150) {
							thumBitmap = Bitmap.createScaledBitmap(bigBitmap, 150, 150, true);
						}
					}
					
				} catch(Exception e) {
					// 加载失败时按已得到的图片回调
				}
				
				if(null != callback) {
					// The callback always runs, even after an exception, with whatever bitmaps
					// were made before the failure.
					callback.callback(bigBitmap, thumBitmap);
				}
			}
			
		});
		
		task.postToBackground();
	}
	
	/**
	 * 通过Bitmap 创建缩略图
	 * @param bitmap 原图
	 * @param callback 是否创建成功， 回调
	 */
	private void createBitmap(final Bitmap bitmap, final IBitmapCallback callback) {
		// A null bitmap skips the Task and calls back at once with two nulls.
		if(null != bitmap) {
			Task task = new Task(1, new ITaskHandler() {
				
				@Override
				public void handler(Task task, int what, Object[] objs) {
					Bitmap thumBitmap = null;
					
					if(null != bitmap) {
						try {
							// 缩略图
							if(bitmap.getWidth() > 150
									|| bitmap.getHeight() > 150) {
								thumBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
							}
						} catch(Exception e) {
							// 缩放失败时不带缩略图回调
						}
					}
					
					if(null != callback) {
						callback.callback(bitmap, thumBitmap);
					}
				}
				
			});
			
			task.postToBackground();
		} else if(null != callback) {
			callback.callback(bitmap, null);
		}
	}
	
	/**
	 * Receives the full image and an optional thumbnail; either may be null.
	 */
	interface IBitmapCallback {
		/**
		 * @param bigBitmap 大图
		 * @param thumbBitmap 缩略图
		 */
		void callback(Bitmap bigBitmap, Bitmap thumbBitmap);
	}
	
}
