/*
 * Base for decoded socket messages: subclass constructors parse a buffer and may fill the shared
 * protected text and audio fields, which the getters here return unchanged.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.info.socketInfo.LoginProtocol;

public class BaseReceiveInfo extends BaseSocketInfo 
{
	protected FrontServerProtocol frontServerProtocol;			// 前端服务器
	protected LoginProtocol loginProtocol;						// 登录服务器
	/**
	 * Both stay null unless a subclass assigns them, for example after a parse failure.
	 */
	protected String content = null;							// 内容，文本消息
	protected int[][] audioInfo = null;							// 音频信息，包含音频id和持续时间

	/**
	 * 获取消息中的音频信息
	 * @return 音频信息,包含音频id和持续时间
	 */
	public int[][] getAudioInfo() {

		return audioInfo;
	}

	/**
	 * 获取返回的文本
	 * @return String 文本
	 */
	public String getContent()
	{
		return content;
	}
	
}
