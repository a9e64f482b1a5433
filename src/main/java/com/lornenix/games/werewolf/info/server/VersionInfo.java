/*
 * Reads version, resource, installer and login-server details from a JSON object once, in the
 * constructor; the getters only return those fields. Each nested object is read only when it is
 * present, so a missing one leaves its fields at their defaults: version "1.8.1", strings null and
 * port 0.
 */
package com.lornenix.games.werewolf.info.server;

import org.json.JSONObject;

/**
 * 版本号数据
 */
public class VersionInfo {


	private String version = "1.8.1"; // 当前版本号
	private String resourceURL; // 资源下载URL
	private String resourceMd5; // 资源md5
	private String downloadUrl; //新安装包下载地址
	private String gameResourceMD5;

	private String socketIp; //登入服务器ip
	private int socketPort; //登入服务器端口


	public VersionInfo(JSONObject jsonObject) {
		JSONObject temp = null;
		if (jsonObject != null) {
			temp = jsonObject.optJSONObject("resource");
			if(temp != null){
				resourceURL = temp.optString("url");
				resourceMd5 = temp.optString("md5");
			}
			temp = jsonObject.optJSONObject("newVersion");
			if(temp != null){
				// optString yields an empty string for a missing key, so a newVersion object
				// without "version" replaces the default "1.8.1" with an empty string.
				version = temp.optString("version");
				downloadUrl = temp.optString("downloadUrl");
			}
			gameResourceMD5 = jsonObject.optString("gameResourceMd5");
			temp = jsonObject.optJSONObject("loginServer");
			if(temp != null) {
				socketIp = temp.optString("ip");
				socketPort = temp.optInt("port");
			}
		}
	}

	public String getVersion() {
		return version;
	}
	public String getDownloadUrl(){
		return downloadUrl;
	}

	public String getResourceURL() {
		return resourceURL;
	}

	public String getResourceMd5() {
		return resourceMd5;
	}

	public String getGameResourceMD5() {
		return gameResourceMD5;
	}

	public String getSocketIp() {
		return socketIp;
	}

	public int getSocketPort() {
		return socketPort;
	}
}
