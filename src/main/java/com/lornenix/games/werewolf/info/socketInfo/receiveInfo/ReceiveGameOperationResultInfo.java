/*
 * Decodes the server's answer to a role operation. It keeps the error code and the operation
 * number so a caller can match the answer to the operation it sent.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CR.WPacketCR;

import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

/**
 * @ClassName: ReceiveGameOperationResultInfo
 * @Description: 接收游戏角色动作结果
 */
public class ReceiveGameOperationResultInfo extends BaseReceiveInfo {

	/**
	 * There is no success check in this class; callers compare the code themselves. It stays 0
	 * when no bytes are read or parsing fails.
	 */
	private int errorCode;							/** 错误码 **/
	/**
	 * Operation number read from the packet. It is also 0 after a failed parse, so that case can't
	 * be told apart from an operation numbered 0.
	 */
	private int operationCode;						/** 动作码 **/
	
	public ReceiveGameOperationResultInfo(ByteBuffer buffer) {
		
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(buffer);
			if (dataByte != null) {
				
				WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ANS data = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ANS.parseFrom(dataByte);
				
				errorCode = data.getErrorID();
				operationCode = data.getOperation();
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Title: getErrorCode
	 * @Description: 获取错误码
	 * @return int 错误码
	 */
	public int getErrorCode() {

		return errorCode;
	}
	
	/**
	 * @Title: getOperationCode
	 * @Description: 获取游戏动作码
	 * @return int 游戏动作码
	 */
	public int getOperationCode() {

		return operationCode;
	}
}
