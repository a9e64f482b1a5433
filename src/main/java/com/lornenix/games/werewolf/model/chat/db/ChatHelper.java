/*
 * SQLiteOpenHelper for one user's chat database, named chat_<userId>.db. onCreate makes no tables;
 * each friend's message table and the chat list table are created on demand, with their indexes,
 * from the column arrays in ChatTables. mFriendTableMap remembers which friend tables exist. It is
 * filled when a table is found or created and cleared per friend by deleteChatTableInCache, so
 * later checks skip sqlite_master. The table-creating methods hold gLocker, the same lock
 * ChatDaoManager takes around its own work.
 */
package com.lornenix.games.werewolf.model.chat.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Locale;

/** 聊天数据库 */
class ChatHelper extends SQLiteOpenHelper {
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which is empty.
	 */
	private static final int version = 1; //数据库版本号
	/**
	 * Static lock shared by all helper and ChatDaoManager instances, which serializes database
	 * work across users.
	 */
	public static final Object gLocker = new Object();

	/**好友id -> 好友表名*/
	private final SparseArray<String> mFriendTableMap = new SparseArray<String>();
	/** 当前用户信息 */
	private ChatContext mChatContext = null;

	public ChatHelper(ChatContext chatContext) {
		super(chatContext, String.format(Locale.ENGLISH, "chat_%1$d.db", chatContext.getUserId()),
				null, version);
		mChatContext = chatContext;
	}

	/**
	 * Empty, because friend tables are created lazily by hasChatTableWithCreate.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (gLocker) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 生成建表语句
	 *
	 * @param tablename 表名
	 * @param organizedInfo 字段名与字段类型的数组
	 * @return 建表语句
	 */
	private String createTableSqlStr(String tablename, String[][] organizedInfo) {
		// Splits each {name, type} pair into parallel arrays. A null or empty array gives null
		// rather than a statement.
		String returnValue = null;

		if (organizedInfo != null && organizedInfo.length > 0) {
			String[] fieldArr = new String[organizedInfo.length];
			String[] typeArr = new String[organizedInfo.length];
			for (int i = 0; i < organizedInfo.length; i++) {
				fieldArr[i] = organizedInfo[i][0];
				typeArr[i] = organizedInfo[i][1];
			}
			returnValue = createTableSqlStr(tablename, fieldArr, typeArr);

		}
		return returnValue;
	}

	/**
	 * 构造建表语句
	 *
	 * @param tablename 表名
	 * @param fields 字段名
	 * @param fieldtypes 字段类型
	 * @return 建表语句,参数无效时为空字符串
	 */
	private String createTableSqlStr(String tablename, String[] fields, String[] fieldtypes) {
		// Example: table T with {Id, INTEGER} and {Msg, TEXT} gives CREATE TABLE IF NOT
		// EXISTS[T](Id INTEGER,Msg TEXT); arrays of different lengths give an empty string.
		StringBuffer sb = new StringBuffer();
		if (TextUtils.isEmpty(tablename) || fields == null || fieldtypes == null || fields.length <= 0 || fields.length != fieldtypes.length) {
			return sb.toString();
		}
		sb.append("CREATE TABLE IF NOT EXISTS").append("[").append(tablename).append("](");
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(fields[i]).append(" ").append(fieldtypes[i]);
		}
		sb.append(");");

		return sb.toString();
	}

	/**
	 * 构造创建索引的语句
	 * @param indexname 索引名
	 * @param tablename 表名
	 * @param fields 字段
	 * @param orders 排序方式(升序/降序)
	 * @return 索引语句,参数无效时为空字符串
	 */
	private String createIndexSqlStr(String indexname, String tablename, String[] fields, String[] orders) {
		StringBuffer sqlBuffer = new StringBuffer();
		if (TextUtils.isEmpty(indexname) || TextUtils.isEmpty(tablename)
				|| fields == null || fields.length <= 0) {
			return sqlBuffer.toString();
		}
		try {
			// The text is a DROP INDEX IF EXISTS followed by the CREATE INDEX, joined by a
			// semicolon.
			sqlBuffer.append("DROP INDEX IF EXISTS [").append(indexname).append("] ")
			.append(";").
			append("CREATE").
			append(" INDEX [").append(indexname).append("] ").
			append("ON [").append(tablename).append("](");

			for (int i = 0; i < fields.length; i++) {
				if ( i > 0) {
					sqlBuffer.append(",");
				}

				sqlBuffer.append("[");
				// An empty column name stops the build; the catch below clears the buffer, so the
				// method returns an empty string.
				if (TextUtils.isEmpty(fields[i])) { // 不可为空字符串
					throw new SQLException(String.format(Locale.ENGLISH,
							"The Column Name Of Index %s is empty", indexname));
				}
				sqlBuffer.append(fields[i]).append("]");
				// An order is appended only when a non-empty entry sits at the same position; it
				// is upper-cased in the default locale.
				if (orders != null && i < orders.length && !TextUtils.isEmpty(orders[i])) {
					sqlBuffer.append(" ").append(orders[i].toUpperCase(Locale.getDefault()));
				}
			}
			sqlBuffer.append(");");
		} catch (SQLException ignore) {
			sqlBuffer.delete(0, sqlBuffer.length());
		}
		return sqlBuffer.toString();
	}

	/** 获取聊天记录的表名 */
	public String getChatTableName(int friendId) {
		return ChatTables.getTableNameOfChat(friendId);
	}

	/**
	 * 判断好友聊天表是否存在
	 *
	 * @param friend
	 *            好友id
	 * @return 表是否存在
	 */
	public boolean hasChatTable(int friend) {
		boolean returnValue = false;
		if (friend < 1) {
			return returnValue;
		}
		// A cache hit answers at once. On a miss, the method counts tables of that name in
		// sqlite_master.
		String friendChatTableName = mFriendTableMap.get(friend);
		if (TextUtils.isEmpty(friendChatTableName)) {
			friendChatTableName = getChatTableName(friend);
			
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db
					.rawQuery(
							String.format(Locale.ENGLISH,
									"select count(*) as c from sqlite_master where type ='table' and name ='%1$s';",
									friendChatTableName), null);

			if (cursor != null) {
				// The table exists only if there is exactly one result row and its count is 1.
				// Only then is the name cached, so a missing table is checked again on every call.
				if (cursor.getCount() == 1 && cursor.moveToFirst()
						&& cursor.getInt(0) == 1) {
					returnValue = true;
				}
				cursor.close();

			}
			db.close();

			// 存在则添加到缓存
			if (returnValue) {
				mFriendTableMap.put(friend, friendChatTableName);
			}
		} else {
			returnValue = true;
		}
		return returnValue;
	}
	/** 从缓存中判断好友表是否存在 true 表已经创建  false 表未创建或缓存中不存在*/
	public boolean hasChatTableInCache(int userId) {
		boolean returnValue = false;
		if (userId < 1) {
			return returnValue;
		}
		String friendChatTableName = mFriendTableMap.get(userId);
		if(!TextUtils.isEmpty(friendChatTableName)) {
			returnValue = true;
		}
		return returnValue;
	}
	/** 判断好友记录表是否存在 不存在会创建表 */
	public boolean hasChatTableWithCreate(int userId) {
		boolean returnValue = false;
		if (userId < 1) {
			return returnValue;
		}

		// The check and the creation run under one lock, so two callers of this method cannot both
		// see the table as missing.
		synchronized (gLocker) {
			returnValue = hasChatTable(userId);
			if (!returnValue) { // 不存在
				// 创建表
				String friendChatTableName = getChatTableName(userId);
				SQLiteDatabase db = getWritableDatabase();
				String sql = createTableSqlStr(friendChatTableName, ChatTables.FIELDS_CHAT);
				// Creates the table from FIELDS_CHAT, adds indexes on MsgFrom and Msg, and then
				// caches the name.
				db.execSQL(sql);

				// 添加索引
				sql = createIndexSqlStr(friendChatTableName + "_Index_" + ChatTables.FIELD_MSG_FROM,
						friendChatTableName,
						new String[] {ChatTables.FIELD_MSG_FROM},
						new String[] {ChatTables.FIELD_MSG_FROM});
				db.execSQL(sql);

				// 添加索引
				sql = createIndexSqlStr(friendChatTableName + "_Index_" + ChatTables.FIELD_MSG,
						friendChatTableName,
						new String[] {ChatTables.FIELD_MSG},
						new String[] {ChatTables.FIELD_MSG});
				db.execSQL(sql);

				returnValue = true;
				mFriendTableMap.put(userId, friendChatTableName);
			}
		}
		return returnValue;
	}
	/** 判断聊天列表表是否存在 不存在会创建表 */
	public boolean hasChatListTableWithCreate() {
		boolean returnValue = false;

		synchronized (gLocker) {

			// Unlike friend tables, this name is never cached, so each call queries sqlite_master.
			String friendChatTableName = ChatTables.getTableNameOfChatList();

			SQLiteDatabase db = getWritableDatabase();

			Cursor cursor = db
					.rawQuery(
							String.format(Locale.ENGLISH,
									"select count(*) as c from sqlite_master where type ='table' and name ='%1$s';",
									friendChatTableName), null);

			if (cursor != null) {

				if (cursor.getCount() == 1 && cursor.moveToFirst()
						&& cursor.getInt(0) == 1) {
					returnValue = true;
				}
				cursor.close();
			}

			if (!returnValue) {
				// 创建表
				String sql = createTableSqlStr(friendChatTableName, ChatTables.FIELDS_CHAT_LIST);
				db.execSQL(sql);

				// 添加索引
				sql = createIndexSqlStr(friendChatTableName + "_Index_" + ChatTables.FIELD_MSG,
						friendChatTableName,
						new String[] {ChatTables.FIELD_MSG},
						new String[] {ChatTables.FIELD_MSG});
				db.execSQL(sql);

				returnValue = true;
			}
			db.close();
			return returnValue;
		}
	}
	/** 从缓存中将好友对应的表名移除 */
	public void deleteChatTableInCache(int userId) {
		// The next check for this friend goes back to sqlite_master, so hasChatTableWithCreate
		// recreates the table if it was dropped.
		mFriendTableMap.remove(userId);
	}
}
