/*
 * Builds a login request. The constructor stores the login mode and the token. getContentBuffer
 * writes the mode's one-byte code, then the token with its size, in little-endian order.
 */
package com.lornenix.games.werewolf.info.socketInfo.sendInfo;


import com.lornenix.games.werewolf.info.socketInfo.LoginProtocol;
import com.lornenix.games.werewolf.tools.game.ByteTools;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 发送登录的请求
 *
 */
public class SendLoginInfo extends BaseSendInfo {

	/**
	 * 登录方式
	 */
	public enum LoginModeEnum {

		/**
		 * Each constant's byte is what getContentBuffer puts on the wire as the first content
		 * byte.
		 */
		LOGIN_MODE_ACCOUNT((byte) 0), // 密码登录
		LOGIN_MODE_THREE_PARTY((byte) 1), // 三方登录
		LOGIN_MODE_GUEST((byte) 2); // 游客登录

		private LoginModeEnum(byte cmd) {
			this.cmd = cmd;
		}

		private byte cmd;

		public byte getCmd() {
			return cmd;
		}

	}

	// 登录类型
	private LoginModeEnum loginMode;

	/**
	 * 身份验证token
	 */
	private String tokenString;

	public SendLoginInfo(LoginModeEnum loginMode, String tokenString) {
		loginProtocol = LoginProtocol.PROTOCOL_LOGIN_ASK;
		this.tokenString = tokenString;
		this.loginMode = loginMode;
	}

	@Override
	public int getContentByteLength() {
		int length = 0;
		length++; // 登录类型
		// A null or empty token still counts its size prefix.
		length += ByteTools.getStringByteLength(tokenString);
		return length;
	}

	@Override
	public ByteBuffer getContentBuffer() {
		// Sized the same way as getContentByteLength: one byte for the mode plus the token length
		// reported by ByteTools.
		ByteBuffer buffer = ByteBuffer.allocate(ByteTools
				.getStringByteLength(tokenString) + 1);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(loginMode.getCmd()); // 登录类型
		if (getContentByteLength() > 0) {
			ByteTools.putStringWithSizeToBuffer(buffer, tokenString);
		} else {
			buffer.putInt(0);
		}

		// flip sets the limit to the bytes written and rewinds the position to 0, so the caller
		// reads from the start.
		buffer.flip();

		return buffer;
	}

}
