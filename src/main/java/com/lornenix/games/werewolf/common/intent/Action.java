package com.lornenix.games.werewolf.common.intent;

/**
 * 应用程序启动动作
 */
public class Action {

	/** 相册列表action */
	public static final String ACTION_ALBUM_LIST = "com.dravoza.intent.action.ALBUM_LIST";
	/** 相册详情action */
	public static final String ACTION_ALBUM_DETAIL = "com.dravoza.intent.action.ALBUM_DETAIL";

}
