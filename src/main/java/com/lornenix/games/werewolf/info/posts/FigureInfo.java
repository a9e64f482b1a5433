/*
 * Wraps one image entry from JSON as two strings, raw and slim; a null object leaves both null.
 */
package com.lornenix.games.werewolf.info.posts;

import org.json.JSONObject;

public class FigureInfo{
	private String raw;
	private String slim;

	public FigureInfo(JSONObject jsonData) {
		if (null != jsonData) {
			// When a key is missing, optString yields an empty string rather than null.
			setRaw(jsonData.optString("raw"));
			setSlim(jsonData.optString("slim"));
		}
	}

	public String getRaw() {
		return raw;
	}

	public void setRaw(String raw) {
		this.raw = raw;
	}

	public String getSlim() {
		return slim;
	}

	public void setSlim(String slim) {
		this.slim = slim;
	}

}
