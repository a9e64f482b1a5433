/*
 * Common base for parsed socket messages, holding the byte widths of primitive types and the
 * 6-byte protocol header length.
 */
package com.lornenix.games.werewolf.info.socketInfo;

/**
 * socket通用数据
 */
public class BaseSocketInfo {
	// 通用属性
	public final static int BYTE_BYTE = 1;
	public final static int CHAR_BYTE = 2;
	public final static int SHORT_BYTE = 2;
	public final static int INTEGER_BYTE = 4;

	public final static int HEADER_SIZE 		= 6;	//协议头的总长度

	public final static int LONG_BYTE = 8;

}
