/*
 * Fetches boot information and the game resource payload from the server with quiet GET requests,
 * which show no toast and no loading indicator. Each request reports to its own listener, set
 * through the matching setter. The listener field is read only when the response arrives, so a
 * listener set after the request is sent still receives the result, and one still null at that
 * point means the result is dropped. A successful response whose body is null is turned into a
 * failure with code -1, so listeners never receive a null payload through onSuccess.
 */
package com.lornenix.games.werewolf.model.logo;

import android.content.Context;

import com.lornenix.games.werewolf.info.server.VersionInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import org.json.JSONObject;

public class LogoData {
	private Context mContext;
	/**
	 * Receives the outcome of requestBoot; it stays null until setBootListener is called.
	 */
	private IBootListener mBootListener;
	/**
	 * Receives the outcome of requestGameResource; it stays null until setGameResourceListener is
	 * called.
	 */
	private IGameResourceListener mGameResourceListener;
	public LogoData(Context context) {
		mContext = context;
	}

	public void setBootListener(IBootListener listener) {
		this.mBootListener = listener;
	}

	public void setGameResourceListener(IGameResourceListener listener) {
		this.mGameResourceListener = listener;
	}

	/**
	 * isFirst goes out as the query parameter "isFirst" in its decimal text form, so passing 1
	 * sends "1" and passing 0 sends "0".
	 */
	public void requestBoot(final int isFirst) {
		HttpRequestBuilder builder = new HttpRequestBuilder(mContext);
		builder.interfaceName("/api/boot")
				.httpMethodEnum(HttpMethodEnum.GET)
				.isShowToast(false)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
				.param("isFirst", String.valueOf(isFirst))
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						if (mBootListener != null) {
							// A null body cannot be wrapped in a VersionInfo, so it is reported as
							// failure -1 instead of reaching onSuccess.
							if (jsonObject == null) {
								mBootListener.onFailure(-1, "jsonObject is null");
								return;
							}

							mBootListener.onSuccess(new VersionInfo(jsonObject));
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
			@Override
			public void onError(int errCode, String error) {
				if (mBootListener != null) {
					mBootListener.onFailure(errCode, error);
				}
			}
		})
				.build().execute();
	}

	/**
	 * This request takes no parameters and, unlike requestBoot, passes the raw JSON body to the
	 * listener without wrapping it.
	 */
	public void requestGameResource() {
		HttpRequestBuilder builder = new HttpRequestBuilder(mContext);
		builder.interfaceName("/api/game/resource")
				.httpMethodEnum(HttpMethodEnum.GET)
				.isShowToast(false)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
				.httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						if (mGameResourceListener != null) {

							if (jsonObject == null) {
								mGameResourceListener.onFailure(-1, "jsonObject is null");
								return;
							}

							mGameResourceListener.onSuccess(jsonObject);
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
			@Override
			public void onError(int errCode, String error) {
				if (mGameResourceListener != null) {
					mGameResourceListener.onFailure(errCode, error);
				}
			}
		})
				.build().execute();
	}

	/**
	 * This is the callback for requestBoot. onFailure carries either the code from the HTTP layer
	 * or -1 when the body was null.
	 */
	public interface IBootListener {
		public void onSuccess(VersionInfo versionInfo);
		public void onFailure(int errCode, String error);
	}

	public interface IGameResourceListener {
		public void onSuccess(JSONObject response);
		public void onFailure(int errCode, String error);
	}
}
