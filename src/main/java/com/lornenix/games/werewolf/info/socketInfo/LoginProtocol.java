/*
 * Login-server packet codes as category/cmd byte pairs. getTargetProtocol resolves received bytes
 * to a constant, with PROTOCOL_UNKONW for any pair not listed.
 */
package com.lornenix.games.werewolf.info.socketInfo;

/**
 * 登录服务器协议枚举
 */
public enum LoginProtocol {
	PROTOCOL_UNKONW				(0x00, 0x00, 0x00),					//未知协议
	PROTOCOL_LOGIN_ASK			(0x01, 0x00, 0x00),					//登录请求
	PROTOCOL_LOGIN_ANS			(0x01, 0x00, 0x01);					//登陆回复


	private byte category;
	private byte cmd;

	/**
	 * Each byte adds baseOffset, so LOGIN_ASK is category 1, cmd 1 and LOGIN_ANS is category 1,
	 * cmd 2.
	 */
	private LoginProtocol(int baseOffset, int category, int cmd) {
		this.category = (byte)(category + baseOffset);
		this.cmd = (byte)(cmd + baseOffset);
	}

	public byte[] getProtocolBytes() {
		return new byte[]{category, cmd};
	}

	public byte getCategory() {
		return category;
	}

	public byte getCmd() {
		return cmd;
	}

	public static LoginProtocol getTargetProtocol(byte category, byte cmd) {
		LoginProtocol[] protocols = LoginProtocol.values();
		for(LoginProtocol protocol : protocols) {
			if(protocol.getCategory() == category
					&& cmd == protocol.getCmd()) {
				return protocol;
			}
		}
		return LoginProtocol.PROTOCOL_UNKONW;
	}

}
