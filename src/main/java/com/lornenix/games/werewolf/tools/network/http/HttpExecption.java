/*
 * Checked exception for HTTP request failures that carries two optional tags beside its message:
 * the HttpNetEnum in effect when the request started, and a HttpExecptionEnum category. Both tags
 * start null and are set only through their setters after construction, so readers must handle
 * null.
 */
package com.lornenix.games.werewolf.tools.network.http;

import com.lornenix.games.werewolf.tools.network.http.httpenum.HttpNetEnum;

/**
 * 封装http请求异常
 */
public class HttpExecption extends Exception {

	private static final long serialVersionUID = -4401207870287762289L;

	public HttpExecption(String detailMessage){
		super(detailMessage);
	}

	public HttpExecption(String message, Throwable cause) {
		super(message, cause);
	}
	
	public HttpExecption(Throwable cause){
		// A null cause gives a null message instead of throwing; otherwise the message is the
		// cause's toString.
		super(cause == null ? null : cause.toString(), cause);
	}

	private HttpNetEnum mHttpNetEnum = null;
	
	/**
	 * 发起请求时的HttpNetEnum
	 * @param httpNetEnum
	 */
	public void setRequestHttpNetEnum(HttpNetEnum httpNetEnum){
		mHttpNetEnum = httpNetEnum;
	}
	
	/**
	 * 获取请求发起时的HttpNetEnum
	 * @return
	 */
	public HttpNetEnum getRequestHttpNetEnum(){
		return mHttpNetEnum;
	}

	public static enum HttpExecptionEnum{
		/**
		 * 网络不可达
		 */
		HTTP_EXECPTION_NET_UNREACHABLE,

		/**
		 * 参数不完整
		 */
		HTTP_EXECPTION_PARAM,

		/**
		 * 请求建立错误
		 */
		HTTP_EXECPTION_BULID,

		/**
		 * 服务器不可达
		 */
		HTTP_EXECPTION_SERVER_UNREACHABLE,

		/**
		 * 请求超时
		 */
		HTTP_EXECPTION_TIMEOUT,

		/**
		 * 未知异常
		 */
		HTTP_EXECPTION_UNKNOWN
	}

	private HttpExecptionEnum httpExecptionEnum = null;

	public HttpExecptionEnum getHttpExecptionEnum() {
		return httpExecptionEnum;
	}

	public void setHttpExecptionEnum(HttpExecptionEnum httpExecptionEnum) {
		this.httpExecptionEnum = httpExecptionEnum;
	}
}
