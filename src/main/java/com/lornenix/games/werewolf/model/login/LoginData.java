/*
 * Checks phone numbers and 4-digit captchas, asks the server for an SMS captcha, and logs in
 * either by phone plus captcha or by a third-party account. The two login requests send their JSON
 * response to processLogin. For an already initialized account it stores the token and user data;
 * otherwise it clears local user data and, for platform logins, seeds the profile from the
 * platform's nickname, gender and avatar. Results go to mCaptchaListener and mLoginListener, which
 * must be set before a request, because a null listener silently drops the outcome.
 */
package com.lornenix.games.werewolf.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.common.user.UserDailyAwardInfo;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.model.base.IBaseResponseListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginData {

	private IBaseResponseListener mCaptchaListener;
	private ILoginListener mLoginListener;
	
	private Context mContext;
	
	/**
	 * Passed to both login requests through authorizeToken, but its body is empty, so anything
	 * delivered to it is ignored; the token that is kept comes from the response JSON in
	 * processLogin.
	 */
	private HttpRequestBuilder.IAuthorizeToken mToken = new HttpRequestBuilder.IAuthorizeToken() {
		
		@Override
		public void onAuthorizeToken(String authorizeToken) {
			
		}
	};
	
	public LoginData (Context context) {
		mContext = context;
	}
	
	public void setCaptchaListener(IBaseResponseListener listener) {
		mCaptchaListener = listener;
	}
	
	public void setLoginListener(ILoginListener listener) {
		mLoginListener = listener;
	}
	
	/**
	 * 判断手机号
	 * @param phoneNum
	 * @return
	 */
	public boolean isPhoneNum(String phoneNum) {
		boolean phoneNumRight = false;
		// The length test runs before the regex, and the pattern needs a leading 1 followed by ten
		// digits, so "12345678901" passes and "22345678901" or a ten-digit string fails.
		if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
			phoneNumRight = false;
		} else {
			phoneNumRight = Pattern.matches("^[1][0-9]{10}$", phoneNum);
		}
		return phoneNumRight;
	}
	
	/**
	 * 判断验证码
	 * @param captcha
	 * @return
	 */
	public boolean isCaptcha(String captcha) {
		// Exactly four digits, so "0427" is accepted and "427" or "04a7" is rejected.
		return isNumberWithLength(captcha, 4);
	}
	
	public boolean isNumberWithLength(String captcha, int length) {
		boolean captchaRight = false;
		if (TextUtils.isEmpty(captcha) || captcha.length() != length) {
			captchaRight = false;
		} else {
			// The "*" would allow zero digits, but the isEmpty and exact-length checks above rule
			// that out, so a length of 0 always returns false.
			captchaRight = Pattern.matches("^[0-9]*$", captcha);
		}
		return captchaRight;
	}
	
	/**
	 * 请求短信验证码
	 * @param phoneNumber
	 */
	public void requestCaptcha(String phoneNumber) {
		// Only emptiness is checked here, not isPhoneNum, so format validation is up to the
		// caller; empty input fails at once with -1 and an empty message, and no request is sent.
		if (!TextUtils.isEmpty(phoneNumber)) {
			new HttpRequestBuilder(mContext)
			.interfaceName("/api/login/telephone/captcha")
			.httpMethodEnum(HttpMethodEnum.POST)
			.param("telephone", phoneNumber)
			.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
			.isShowToast(false)
			.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
				
				@Override
				public void onResponseSuccess(JSONObject jsonObject) {
					if (null != mCaptchaListener) {
						mCaptchaListener.onSuccess(jsonObject);
					}
				}
			})
			.httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {

				@Override
				public void onError(int errCode, String errMsg) {
					if (null != mCaptchaListener) {
						mCaptchaListener.onFailure(errCode, errMsg);
					}
				}
			})
			.build().execute();
		} else {
			if (null != mCaptchaListener) {
				// 无效参数，直接返回失败
				mCaptchaListener.onFailure(-1, "");
			}
		}
	}
	
	/**
	 * 授权登录
	 * @param provider
	 * @param oauthUid
	 * @param unionid
	 * @param clientId
	 */
	public void requestPlatformLogin(String provider, String oauthUid, String unionid, String clientId) {
		// No request is sent when provider or oauthUid is empty, or when provider is anything
		// other than "qq", "sina" or "weixin"; each of these reports onFailure(-1, "").
		if (!TextUtils.isEmpty(provider) && !TextUtils.isEmpty(oauthUid)) {
			if ("qq".equals(provider) || "sina".equals(provider) || "weixin".equals(provider)) {
				HashMap<String, String> paramMap = new HashMap<>();
				paramMap.put("provider", provider);
				paramMap.put("oauthUid", oauthUid);
				// Unlike requestPhoneLogin, clientId is put even when empty or null, while
				// wxUnionId is added only when non-empty.
				paramMap.put("geTuiClientId", clientId);
				if (!TextUtils.isEmpty(unionid)) {
					paramMap.put("wxUnionId", unionid);
				}
				new HttpRequestBuilder(mContext)
				.interfaceName("/api/login/oauth")
				.httpMethodEnum(HttpMethodEnum.POST)
				.param(paramMap)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.authorizeToken(mToken)
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						// isPlatform true lets processLogin copy the platform nickname, gender and
						// avatar into an account that has not been initialized.
						processLogin(true, jsonObject);
					}
				})
				.httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
					
					@Override
					public void onError(int errCode, String errMsg) {
						if (null != mLoginListener) {
							mLoginListener.onFailure(errCode, errMsg);
						}
					}
				})
				.build().execute();
			} else {
				// 参数无效
				if (null != mLoginListener) {
					mLoginListener.onFailure(-1, "");
				}
			}
		} else {
			if (null != mLoginListener) {
				// 参数无效
				mLoginListener.onFailure(-1, "");
			}
		}
	}
	
	/**
	 * 手机登录
	 * @param telephone
	 * @param captcha
	 * @param clientId
	 */
	public void requestPhoneLogin(String telephone, String captcha, String clientId) {
		// Only emptiness of telephone and captcha is checked; isPhoneNum and isCaptcha are not
		// applied here.
		if (!TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(captcha)) {
			HashMap<String, String> paramMap = new HashMap<>();
			paramMap.put("telephone", telephone);
			paramMap.put("captcha", captcha);
			if (!TextUtils.isEmpty(clientId)) {
				paramMap.put("geTuiClientId", clientId);
			}
			new HttpRequestBuilder(mContext)
			.interfaceName("/api/login/telephone")
			.httpMethodEnum(HttpMethodEnum.PUT)
			.param(paramMap)
			.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
			.authorizeToken(mToken)
			.isShowToast(false)
			.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
				
				@Override
				public void onResponseSuccess(JSONObject jsonObject) {
					// false, so an account that has not been initialized gets its user data
					// cleared but no platform profile copied.
					processLogin(false, jsonObject);
				}
			})
			.httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
				
				@Override
				public void onError(int errCode, String errMsg) {
					if (null != mLoginListener) {
						mLoginListener.onFailure(errCode, errMsg);
					}
				}
			})
			.build().execute();
		} else {
			if (null != mLoginListener) {
				// 参数无效
				mLoginListener.onFailure(-1, "");
			}
		}
	}
	
	private void processLogin(boolean isPlatform, JSONObject jsonObject) {
		// A null success body is still treated as a failure with code -1.
		if (null == jsonObject) {
			if (null != mLoginListener) {
				mLoginListener.onFailure(-1, "");
			}
		} else {
			boolean isInitialized;
			// Only a value of exactly 1 counts; a missing key reads as 0, so the account is
			// treated as not initialized.
			if (jsonObject.optInt("isInitialized") == 1) {
				isInitialized = true;
			} else {
				isInitialized = false;
			}
			String authorizeToken = jsonObject.optString("authorizeToken");
			jsonObject.optString("imSign");
			if (isInitialized) {
				// 保存token
				UserToken.update(authorizeToken, true);
				// 存入账号内容
				JSONObject userInfo = jsonObject.optJSONObject("user");
				if (null != userInfo) {
					// switchUserData runs with the response's userId before saveUserInfo, the same
					// order PerfectInfoData uses after a profile update.
					UserBaseInfo.switchUserData(userInfo.optInt("userId"));
					UserBaseInfo.saveUserInfo(userInfo);
				}
			} else {
				// 清除用户信息
				UserBaseInfo.clearUserInfo();
				// 清除每日游戏奖励信息
				UserDailyAwardInfo.clearInfo();

				if (isPlatform) {
					UserBaseInfo.setNickname(UserBaseInfo.getPlatformNickname());
					UserBaseInfo.setGender(UserBaseInfo.getPlatformGender());
					// The avatar comes from the platform value, with an empty string as the second
					// argument.
					UserBaseInfo.setAvatar(UserBaseInfo.getPlatformAvatar(), "");
				}
			}
			if (null != mLoginListener) {
				// Success is reported in both branches; isInitialized tells the caller whether the
				// profile still has to be completed.
				mLoginListener.onSuccess(isInitialized, authorizeToken);
			}
		}
	}
	
	
	/**
	 * Callback for both login paths; onFailure receives -1 and an empty message for local
	 * rejections, or the server's code and message.
	 */
	public interface ILoginListener {
		void onSuccess(boolean isInitialized, String authorizeToken);
		void onFailure(int errCode, String errMsg);
	}
	
	
	
}
