/*
 * Maps each front-server packet kind to its two code bytes, category and cmd. getTargetProtocol
 * turns a received pair back into a constant, and NotifyInfo switches on that constant to pick a
 * parser.
 */
package com.lornenix.games.werewolf.info.socketInfo;

/**
 * 前置服务器协议枚举
 */
public enum FrontServerProtocol {
	PROTOCOL_UNKONW(0x00, 0x00, 0x00),					//未知协议
	PROTOCOL_ENTER_SYNC(0x01, 0x00, 0x00),				//用户登陆前置服务器同步包
	PROTOCOL_ENTER_ACK(0x01, 0x00, 0x01),				//用户登陆前置服务器成功包
	PROTOCOL_ENTER_NAK(0x01, 0x00, 0x02),				//用户登陆前置服务器失败包

	PROTOCOL_REENTER_SYNC(0x01, 0x01, 0x00),			//用户重连前置服务器同步包
	PROTOCOL_REENTER_ACK(0x01, 0x01, 0x01),				//用户重连前置服务器成功包
	PROTOCOL_REENTER_NAK(0x01, 0x01, 0x02),				//用户重连前置服务器失败包

	PROTOCOL_FROM_SERVER(0x01, 0x02, 0x00), 			//接收世界发过来的数据包
	PROTOCOL_CALL_SERVER(0x01, 0x02, 0x01), 			//发送到世界服务器的数据包

	PROTOCOL_SNED_HEATRBEAT(0x00,0x00,0x05),			//发送心跳协议
	PROTOCOL_RECEIVE_HEATRBEAT(0x00,0x00,0x06);			//接收心跳协议
	

	private byte category;
	private byte cmd;

	/**
	 * Both bytes add baseOffset. ENTER_ACK (0x01, 0x00, 0x01) becomes category 1, cmd 2, while the
	 * heartbeat entries use offset 0, so sending a heartbeat is category 0, cmd 5.
	 */
	private FrontServerProtocol(int baseOffset, int category, int cmd) {
		this.category = (byte)(baseOffset + category);
		this.cmd = (byte)(baseOffset + cmd);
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

	/**
	 * Scans the constants in declaration order and returns the first match. An unmatched pair
	 * returns PROTOCOL_UNKONW, never null.
	 */
	public static FrontServerProtocol getTargetProtocol(byte category, byte cmd) {
		FrontServerProtocol[] protocols = FrontServerProtocol.values();
		for(FrontServerProtocol protocol : protocols) {
			if(protocol.getCategory() == category
					&& cmd == protocol.getCmd()) {
				return protocol;
			}
		}
		return FrontServerProtocol.PROTOCOL_UNKONW;
	}

}
