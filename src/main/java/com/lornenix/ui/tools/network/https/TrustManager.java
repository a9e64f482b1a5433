/*
 * Supplies an SSLContext for HTTPS connections, asking for the TLS protocol first and falling back
 * to SSL only when the platform has no TLS implementation. Whatever context is found is
 * initialised in the finally block with null key managers and null trust managers, so the
 * platform's default key and trust material apply to it.
 */
package com.lornenix.ui.tools.network.https;

import com.lornenix.ui.tools.log.Logger;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

/**
 * create ssl context
 * 单向验证：TrustManager负责证书验证策略，自定义的TrustManager进行自定义
 */
public class TrustManager implements javax.net.ssl.TrustManager, X509TrustManager {
	
	public static SSLContext createSslContextForTrustedCertificates() {
		SSLContext returnValue = null;
		try {
			//TLS
			returnValue = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e1) {
			Logger.i("TrustManager", "NoSuchAlgorithmException TLS");
			//SSL
			try {
				returnValue = SSLContext.getInstance("SSL");
			} catch (NoSuchAlgorithmException e2) {
				Logger.i("TrustManager", "NoSuchAlgorithmException SSL");
			}
		} finally {
			// 使用系统默认的信任证书初始化，由平台校验服务器证书
			try {
				// returnValue is still null when neither protocol could be found, so init is
				// skipped and the method returns null; callers must check for that before opening
				// connections.
				if(returnValue != null) {
					returnValue.init(null, null, new SecureRandom());
				}
			} catch (KeyManagementException e) {
				Logger.i("TrustManager", "KeyManagementException");
			}
		}
		
		return returnValue;
	}
	
	/**
	 * The constructor is private, so callers use the static factory rather than creating
	 * instances.
	 */
	private TrustManager(){}

	/**
	 * 检验客户端证书	
	 * 总是信任
	 */
	public boolean isClientTrusted(X509Certificate[] cert) {
		return true;
	}


	/**
	 * 检验服务器端证书	
	 * 总是信任
	 */
	public boolean isServerTrusted(X509Certificate[] cert) {
		return true;
	}

	/**
	 * 检验客户端证书	
	 * 总是信任
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

	}

	/**
	 * 检验服务器端证书	
	 * 总是信任
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	}

	/**
	 * 不提供受信任的颁发者，返回null
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
