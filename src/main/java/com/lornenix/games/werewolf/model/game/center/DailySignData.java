/*
 * Sends the check-in HTTP requests and turns each JSON reply into a listener callback. Reading the
 * check-in state reports to a listener stored on the instance through the setter. Performing the
 * check-in and claiming the monthly reward each take their listener as an argument instead. In all
 * three requests, a success with a null JSON body is reported as onFailure(-1, ""), and request
 * errors pass their code and message through unchanged.
 */
package com.lornenix.games.werewolf.model.game.center;

import android.content.Context;

import com.lornenix.games.werewolf.info.game.DailyCheckInfo;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;
import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpRequestLoadingEnum;
import com.lornenix.games.werewolf.tools.network.http.request.HttpRequestBuilder;

import org.json.JSONObject;

/**
 * 签到数据管理
 */
public class DailySignData {
	
	/**
	 * Handed to every HttpRequestBuilder this class creates, so one instance serves all three
	 * requests.
	 */
	private Context mContext = null;
	/**
	 * Read when a response arrives, not when the request is sent, so the listener set at callback
	 * time gets the result; if it is null, the result is dropped silently.
	 */
	private IDailySignInfoListener mDailySignInfoListener;
	
	public DailySignData(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 设置签到信息监听器
	 * @param dailySignInfoListener dailySignInfoListener
	 */
	public void setDailySignInfoListener(IDailySignInfoListener dailySignInfoListener) {
		this.mDailySignInfoListener = dailySignInfoListener;
	}

	/**
	 * 请求签到信息
	 */
	public void getDailySignInfo() {
		HttpRequestBuilder builder = new HttpRequestBuilder(this.mContext);
		// Uses the same path as doDailySignInfo, which differs only in using PUT and
		// HTTP_LOADING_NONE instead of GET and the default loading mode.
		builder.interfaceName("/api/activity/sign/accum/v1_8")
				.httpMethodEnum(HttpMethodEnum.GET)
				.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
				.isShowToast(false).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {
					
					@Override
					public void onResponseSuccess(JSONObject json) {
						if (mDailySignInfoListener != null) {
							// A success with no body counts as a failure with code -1 and an empty
							// message, so a DailyCheckInfo is never built from null.
							if (json == null) {
								mDailySignInfoListener.onFailure(-1, "");
							} else {
								mDailySignInfoListener.onSuccess(new DailyCheckInfo(json));
							}
						}
					}
				}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {
					
					@Override
					public void onError(int errCode, String errMsg) {
						if (mDailySignInfoListener != null) {
							mDailySignInfoListener.onFailure(errCode, errMsg);
						}
					}
				}).build().execute();
	}
	
	/**
	 * Callback for getDailySignInfo: when a listener is set, exactly one of these two methods
	 * fires for each response.
	 */
	public interface IDailySignInfoListener {
		void onSuccess(DailyCheckInfo sign);
		void onFailure(int errCode, String errMsg);
	}
	
	/**
	 * 执行签到
	 */
	public void doDailySignInfo(final IDoDailySignListener listener) {
		HttpRequestBuilder builder = new HttpRequestBuilder(this.mContext);
		// The listener is captured for this call rather than stored, so overlapping calls each
		// report to their own listener, and setDailySignInfoListener has no effect here.
		builder.interfaceName("/api/activity/sign/accum/v1_8")
						.httpMethodEnum(HttpMethodEnum.PUT)
						.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_NONE)
						.isShowToast(false).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {

							@Override
							public void onResponseSuccess(JSONObject json) {
								if (listener != null) {
									if (json == null) {
										listener.onFailure(-1, "");
									} else {
										// optInt gives 0 when diamond is missing or not numeric,
										// so a reply without that field still reports success with
										// 0.
										listener.onSuccess(json.optInt("diamond"));
									}
								}
							}
						}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {

							@Override
							public void onError(int errCode, String errMsg) {
								if (listener != null) {
									listener.onFailure(errCode, errMsg);
								}
							}
						}).build().execute();
	}
	
	public interface IDoDailySignListener {
		void onSuccess(int diamond);
		void onFailure(int errCode, String errMsg);
	}
	
	/**
	 * 领取月奖励
	 */
	public void doGetMonthDiamondInfo(final IGetMonthDiamondSignListener listener) {
		HttpRequestBuilder builder = new HttpRequestBuilder(this.mContext);
		// Uses a different path from the check-in calls and reads the amount from getDiamond
		// rather than diamond; a missing field again reports 0.
		builder.interfaceName("/api/my/month/card/reward/v1_8")
						.httpMethodEnum(HttpMethodEnum.GET)
						.httpRequestLoadingEnum(HttpRequestLoadingEnum.HTTP_LOADING_DEFAULT)
						.isShowToast(false).httpRequestSucessListener(new HttpRequestBuilder.IHttpRequestSuccessListener() {

							@Override
							public void onResponseSuccess(JSONObject json) {
								if (listener != null) {
									if (json == null) {
										listener.onFailure(-1, "");
									} else {
										listener.onSuccess(json.optInt("getDiamond"));
									}
								}
							}
						}).httpRequestFailedListener(new HttpRequestBuilder.IHttpRequestFailedListener() {

							@Override
							public void onError(int errCode, String errMsg) {
								if (listener != null) {
									listener.onFailure(errCode, errMsg);
								}
							}
						}).build().execute();
	}
	public interface IGetMonthDiamondSignListener {
		void onSuccess(int diamond);
		void onFailure(int errCode, String errMsg);
	}
}
