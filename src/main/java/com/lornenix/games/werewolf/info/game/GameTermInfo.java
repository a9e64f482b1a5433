/*
 * Holds one game condition term: its name and description from JSON, an index string supplied by
 * the caller, and a flag marking the head term of a list.
 */
package com.lornenix.games.werewolf.info.game;

import org.json.JSONObject;

public class GameTermInfo {

	/**
	 * 条件
	 */
	private String charName;
	private String charDesc;
	private String charIndex;

	private boolean isFirst = false;//判断是第一（head)个term

	public GameTermInfo(){}

	/**
	 * charIndex and isFirst are set even when jsonData is null, leaving only the name and
	 * description null.
	 */
	public GameTermInfo(JSONObject jsonData,String index, boolean isFirst){
        this.isFirst = isFirst;
        charIndex=index;
        if (jsonData != null) {
            charName=jsonData.optString("charName");
            charDesc=jsonData.optString("charDesc");
        }
    }

    /**
     * Shortcut for terms that are not the head; isFirst is false.
     */
    public GameTermInfo(JSONObject jsonData, String index){
        this(jsonData,index,false);
    }

	public String getCharIndex() {
		return charIndex;
	}

	public void setCharIndex(String charIndex) {
		this.charIndex = charIndex;
	}

	public String getCharName() {
		return charName;
	}

	public void setCharName(String charName) {
		this.charName = charName;
	}

	public String getCharDesc() {
		return charDesc;
	}

	public void setCharDesc(String charDesc) {
		this.charDesc = charDesc;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean first) {
		isFirst = first;
	}
}
