/*
 * Column names, column definitions and table-name builders for the chat database. Each friend
 * table is named from a hash of the friend id, giving each friend its own table.
 */
package com.lornenix.games.werewolf.model.chat.db;

import com.lornenix.ui.utils.HashUtils;

import java.util.Locale;

/** 数据库表 */
class ChatTables {

	/*** 字段 */
    //***以下字段用于聊天的消息***
    /** 记录id Integer */
    public static final String FIELD_ID = "Id";
    /** 消息id */
    public static final String FIELD_MSG_ID = "MsgId";
    /** 聊天发送方 */
    public static final String FIELD_MSG_FROM = "MsgFrom";
    /** 聊天内容 */
    public static final String FIELD_MSG = "Msg";
    /** 创建时间 */
    public static final String FIELD_CREATE_TIME = "CreateTime";

    /** 未读消息条数 */
    public static final String FIELD_UNREAD_NUM = "UnreadNum";
    /** 好友昵称 */
    public static final String FIELD_NICK_NAME = "NickName";
    /** 头像 */
    public static final String FIELD_AVATAR = "Avatar";

	
	/*** 表 */
	
	/** 聊天表名哈希前的格式 %1$d 好友id */
	private static final String TABLE_CHAT_HASH = "Chat@%1$d";
	
	/**
	 * Filled with the upper-cased hash produced in getTableNameOfChat.
	 */
	private static final String TABLE_CHAT = "Chat_%1$s";

	/** 聊天消息列表 */
	private static final String TABLE_CHAT_LIST = "Chat_List";

	
	/*** 表字段 ***/

	/** 聊天表的字段数组 */
	public static final String[][] FIELDS_CHAT = {
			{ FIELD_ID, "INTEGER PRIMARY KEY AUTOINCREMENT" }, // 主键
            { FIELD_MSG_ID, "TEXT UNIQUE" }, // 消息id  不允许重复
			{ FIELD_MSG_FROM, "TEXT" }, // 消息发送方
			{ FIELD_MSG, "TEXT" }, // 消息内容
            { FIELD_CREATE_TIME, "INTEGER" } // 创建时间
	};

    /** 聊天列表的字段数组 */
    public static final String[][] FIELDS_CHAT_LIST = {
            { FIELD_MSG_FROM, "INTEGER PRIMARY KEY" }, // 主键 id与消息者id一致 一个人只有一条数据
            { FIELD_NICK_NAME, "TEXT" },  // 昵称
            { FIELD_AVATAR, "TEXT" }, // 头像
            { FIELD_MSG, "TEXT" }, // 消息内容
            { FIELD_CREATE_TIME, "INTEGER" } // 创建时间
    };

	
	/*** 通用方法 ***/
	
	public static String getTableNameOfChat(int friendid) {
		// Example: friend 42 gives "Chat@42". That string is passed to HashUtils.md5String,
		// upper-cased and inserted to form Chat_<hash>.
		String hashcode = new HashUtils().md5String(
				String.format(Locale.ENGLISH, TABLE_CHAT_HASH, friendid).intern())
				.toUpperCase(Locale.CHINA);
		return String.format(Locale.ENGLISH, TABLE_CHAT,
				hashcode);
	}

    /**
     * One list table per database, with one row per sender because MsgFrom is its primary key.
     */
    public static String getTableNameOfChatList() {
        return TABLE_CHAT_LIST;
    }
}
