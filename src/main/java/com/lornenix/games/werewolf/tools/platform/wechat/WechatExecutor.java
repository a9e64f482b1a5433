/*
 * Sends one HTTP GET or POST to a URL built from host, api and query parameters, and reports the
 * body or a failure reason to a listener. Callers set fields through the chained setters and then
 * call execute(). execute() first builds the URL, then runs the request on a new single-thread
 * executor, so listener calls for network results come from that thread.
 */
package com.lornenix.games.werewolf.tools.platform.wechat;

import android.text.TextUtils;

import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpMethodEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 微信 客户端和服务端交互方法
 */
public class WechatExecutor {
	
	/** 服务器请求URL **/
	private String host = "";
	/** 服务器接口 **/
	private String api = "";
	/** http请求方式 **/
	private HttpMethodEnum methodEnum = HttpMethodEnum.POST;
	/** http 参数 **/
	private Params params;
	/** 请求结果回调监听 **/
	private IWechatRequestListener requestListener;
	
	
	
	public WechatExecutor setApi(String api) {
		this.api = api;
		return this;
	}

	public WechatExecutor setHost(String host) {
		this.host = host;
		return this;
	}

	public WechatExecutor setMethodEnum(HttpMethodEnum methodEnum) {
		this.methodEnum = methodEnum;
		return this;
	}

	public WechatExecutor setParams(Params params) {
		this.params = params;
		return this;
	}

	public WechatExecutor setRequestListener(IWechatRequestListener requestListener) {
		this.requestListener = requestListener;
		return this;
	}

	public void execute() {
		// buildHttpUrl returns null when the host or params are missing. In that case it has
		// already reported "api null", so the listener then hears "url illegal" as well.
		final String url = buildHttpUrl();
		if (TextUtils.isEmpty(url)) {
			if (requestListener != null) requestListener.onRequestFail("url illegal");
			return;
		}
		
		// Each execute() creates its own executor, and the executor is never shut down here.
		ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
		requestExecutor.submit(new Runnable() {
			
			@Override
			public void run() {
				HttpUriRequest httpRequest = null;
				// Parameters always travel in the query string. POST sends no body.
				if (methodEnum == HttpMethodEnum.POST) {
					httpRequest = new HttpPost(url);
				} else if (methodEnum == HttpMethodEnum.GET) {
					httpRequest = new HttpGet(url);
				}
				
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// 如果请求成功，则执行回调请求
					if (httpResponse != null) {
						int errorCode = httpResponse.getStatusLine().getStatusCode();
						switch (errorCode) {
							// Only status 200 counts as success, and its body is decoded as UTF-8.
							// Other codes, including other 2xx, become "response error".
							case HttpStatus.SC_OK:
								String jsonString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
								if (requestListener != null) requestListener.onRequestSuccess(jsonString);
								break;
								
							default:
								if (requestListener != null) requestListener.onRequestFail("response error");
								break;
						}
					} else {
						if (requestListener != null) requestListener.onRequestFail("response null");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (requestListener != null) requestListener.onRequestFail("http exception " + e.toString());
				}
			}
		});
	}
	
	/**
	 * 通过给定的api，host 和参数， 创建Http Url
	 */
	private String buildHttpUrl() {
		// An empty api is allowed; only host and a non-empty parameter map are required.
		boolean isHostCheck = !(TextUtils.isEmpty(host) || params == null || params.getParam() == null 
				|| params.getParam().isEmpty());
		String url = null;
		
		if (isHostCheck) {
			url = host + api + "?";
			// Keys and values are appended as given and in HashMap order, with a trailing '&'.
			// Example: host "h", api "/a" and {k=v} give "h/a?k=v&".
			for (Map.Entry<String, String> param : params.getParam().entrySet()) {
				url += param.getKey() + "=";
				url += param.getValue() + "&";
			}
			
		} else {
			if (requestListener != null) requestListener.onRequestFail("api null");
		}
		return url;
	}
	
	
	/**
	 * 网络请求结果监听 
	 *
	 */
	public interface IWechatRequestListener {
		void onRequestSuccess(String json);
		void onRequestFail(String reason);
	}
	
	/**
	 * A non-static inner class, so it is created through an executor instance, as in executor.new
	 * Params().
	 */
	public class Params {
		private HashMap<String, String> param = null;
		
		public Params() {
			// param is always null when the constructor runs, so every Params starts with a new
			// empty map.
			if(null == param) {
				param = new HashMap<String, String>();
			} else {
				param.clear();
			}
		}
		
		public HashMap<String, String> getParam() {
			return param;
		}

		public void add(String key, String value) {
			// Null or empty keys are ignored, a null value is stored as "", and a repeated key
			// overwrites the earlier value.
			if(!TextUtils.isEmpty(key)) {
				
				value = null == value ? "" : value;
				
				param.put(key, value);
			}
		}
	}

}
