/*
 * Supports the profile-completion step: it validates nickname and intro, works out an age from a
 * birthday, and submits the profile with an explicitly supplied token. Both validators return a
 * Pair of (valid, string resource id), with -1 as the id when the input is valid. updateUserInfo
 * sends a PUT to /api/me and, on success, stores the user object returned by the server before
 * notifying mUpdateUserInfoListener, which must be set beforehand.
 */
package com.lornenix.games.werewolf.model.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.user.CoordinateInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.IBaseNotReturnListener;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;
import com.lornenix.games.werewolf.tools.others.TimeFormat;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class PerfectInfoData {

	private IBaseNotReturnListener mUpdateUserInfoListener;
	
	/**
	 * Limit on intro length in Java chars (UTF-16 units), so an emoji outside the basic plane
	 * counts as two.
	 */
	private final int MAX_INTRO_COUNT = 50;
	
	private Context mContext;
	
	public PerfectInfoData(Context context) {
		mContext = context;
	}
	
	public void setUpdateUserInfoListener(IBaseNotReturnListener listener) {
		mUpdateUserInfoListener = listener;
	}
	
	public Pair<Boolean, Integer> isNickValid(String nick) {
		Pair<Boolean, Integer> pair;
		if (nick != null && nick.length() != 0) {
			// Leading or trailing whitespace is reported as a length error, so " ab" fails here
			// even though its trimmed form would be valid.
			if (nick.length() != nick.trim().length()) {
				pair = Pair.create(false, R.string.error_nick_length);
			} else {
				// The 2 to 14 limit counts UTF-16 units, so a single emoji written as a surrogate
				// pair uses two of the fourteen.
				if (nick.length() < 2 || nick.length() > 14) {
					pair = Pair.create(false, R.string.error_nick_length);
				} else {
					StringBuffer sbf = new StringBuffer();
					// 允许中文、英文、数字、emoji、下划线(_)、中划线(-)、空格
					sbf.append("^[a-zA-Z");
					sbf.append("\ud83c\udc00-\ud83c\udfff\ud83d\udc00-\ud83d\udfff\u2600-\u27ff");// emojiTxt
					sbf.append("\u4e00-\u9fa5");
					sbf.append("0-9");
					// Hyphen is last in the character class so it is taken literally rather than
					// as a range; space and underscore are allowed as well.
					sbf.append("_ -]+$");
					if (nick.matches(sbf.toString())) {
						pair = Pair.create(true, -1);
					} else {
						pair = Pair.create(false, R.string.error_nick_format);
					}
				}
			}
		} else {
			pair = Pair.create(false, R.string.error_nick_null);
		}
		return pair;
	}

	public Pair<Boolean, Integer> isIntroValid(String input) {

		// A null intro counts as length 0 and is valid; 50 characters pass and 51 fail.
		int len = input == null ? 0 : input.length();

		if (len > MAX_INTRO_COUNT) {
			return Pair.create(false, R.string.error_intro_long);
		}


		return Pair.create(true, -1);
	}
	
	/**
	 * Returns 0 for an empty or unparsable birthday, for any exception, and for a birthday later
	 * than the current server time.
	 */
	public int getAge(String birthday) {
		int age = 0;
		if (!TextUtils.isEmpty(birthday)) {
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(TimeFormat.parse(birthday, "yyyy-MM-dd"));
				int bYear = calendar.get(Calendar.YEAR);
				int bMonth = calendar.get(Calendar.MONTH);
				int bDay = calendar.get(Calendar.DAY_OF_MONTH);

				// The age is measured against server time rather than the device clock.
				calendar.setTimeInMillis(TimeFormat.getServerTimeMillisByLocal());
				int cYear = calendar.get(Calendar.YEAR);
				int cMonth = calendar.get(Calendar.MONTH);
				int cDay = calendar.get(Calendar.DAY_OF_MONTH);

				age = cYear - bYear;
				int monthDiff = cMonth - bMonth;
				int dayDiff = cDay - bDay;

				// One is subtracted when this year's birthday has not been reached: born on day 20
				// of a month and checked on day 19 of the same month, 24 years later, gives 24 - 1
				// = 23.
				if (monthDiff < 0) {
					age --;
				} else if ((monthDiff == 0) && (dayDiff < 0)) {
					age --;
				}
				if (age < 0) {
					age = 0;
				}
			} catch (Exception e) {
			}
		}
		return age;
	}

	public void updateUserInfo(UserInfo userInfo, String authorizeToken) {
		// -1 means no avatar transaction, so avatarTranId is left out.
		updateUserInfo(userInfo, -1, authorizeToken);
	}

	public void updateUserInfo(UserInfo userInfo, int transId, String authorizeToken) {
		if (null != userInfo) {
			HashMap<String, String> params = new HashMap<>();
			params.put("gender", String.valueOf(userInfo.getGender()));
			params.put("nickname", userInfo.getNickname());
			params.put("intro", userInfo.getOriginalIntro());
			// Only a positive transaction id is sent.
			if (transId > 0) {
				params.put("avatarTranId", String.valueOf(transId));
			}
			if (!TextUtils.isEmpty(userInfo.getBirthday())) {
				params.put("birthday", userInfo.getBirthday());
			}
			CoordinateInfo coordinateInfo = userInfo.getCoordinateInfo();
			// All four location fields are sent only when the coordinate info is non-null and not
			// empty.
			if (null != coordinateInfo && !coordinateInfo.isEmpty()) {
				params.put("city", coordinateInfo.getCity());
				params.put("province", coordinateInfo.getProvince());
				params.put("latitude", String.valueOf(coordinateInfo.getLatitude()));
				params.put("longitude", String.valueOf(coordinateInfo.getLongitude()));
			}
			new HttpRequestBuilder(mContext)
			.interfaceName("/api/me")
			.httpMethodEnum(HttpMethodEnum.PUT)
			.param(params)
			.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
			.isShowToast(false)
			.setToken(authorizeToken)
			.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {

				@Override
				public void onResponseSuccess(JSONObject jsonObject) {
					// With no listener set, the returned user data is not saved either, since
					// storing happens only inside this check.
					if (null != mUpdateUserInfoListener) {
						if (null == jsonObject) {
							mUpdateUserInfoListener.onFailure(-1, "");
						} else {
							// 存入账号内容
							JSONObject userInfo = jsonObject.optJSONObject("user");
							if (null != userInfo) {
								UserBaseInfo.switchUserData(userInfo.optInt("userId"));
								UserBaseInfo.saveUserInfo(userInfo);
							}
							// Success is reported even when the response has no "user" object.
							mUpdateUserInfoListener.onSuccess();
						}
					}
				}
			})
			.httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {

				@Override
				public void onError(int errCode, String errMsg) {
					if (null != mUpdateUserInfoListener) {
						mUpdateUserInfoListener.onFailure(errCode, errMsg);
					}
				}
			})
			.build().execute();
		}
	}
}
