/*
 * Per-user store for one-to-one chat messages, with one SQLite table per friend. Each public
 * method takes this object's lock and then ChatHelper.gLocker, so its database work is serialized
 * with every other holder of that global lock. Before an insert or read, hasChatTableWithCreate
 * makes the friend's table exist. Each operation opens the writable database and closes it before
 * returning. After destroy the helper is null, so later calls return null, an empty list or false.
 */
package com.lornenix.games.werewolf.model.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornenix.games.werewolf.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatDaoManager {

	private ChatHelper mHelper = null;
	private ChatContext mChatContext = null;

	public ChatDaoManager(Context context, int userId) {
		mChatContext = new ChatContext(context, userId);
		mHelper = new ChatHelper(mChatContext);
	}

	/**
	 * Returns 0 once destroy has cleared the context.
	 */
	public int getUserId() {
		int returnValue = 0;
		synchronized (this) {

			if (mChatContext != null) {
				returnValue = mChatContext.getUserId();
			}
		}
		return returnValue;
	}

	public void destroy() {
		synchronized (this) {
			mHelper.close();
			mHelper = null;
			mChatContext = null;
		}
	}

	/**
	 * 插入聊天消息
	 *
	 * @param userId 好友id
	 * @param bean 消息
	 * @return 插入成功返回带记录id的副本,否则返回null
	 */
	public ChatMsgText insertMessage(int userId, ChatMsgText bean) {
		ChatMsgText returnValue = null;
		if (bean == null || userId < 1) {
			return returnValue;
		}

		synchronized (this) {
			if (mHelper == null || !mHelper.hasChatTableWithCreate(userId)) { // 好友相关表不存在
				return returnValue;
			}

			synchronized (ChatHelper.gLocker) {

				SQLiteDatabase db = null;
				try {
					ContentValues values = new ContentValues();

					values.put(ChatTables.FIELD_MSG_ID, bean.getMsgId());
					values.put(ChatTables.FIELD_MSG_FROM, bean.getMsgFrom());
					values.put(ChatTables.FIELD_MSG, bean.getMsg());
					values.put(ChatTables.FIELD_CREATE_TIME, bean.getCreateTime());

					db = mHelper.getWritableDatabase();
					db.beginTransaction(); // 开始事务
					// MsgId is declared UNIQUE, so a duplicate message id makes this throw. The
					// catch then returns null, and endTransaction rolls the insert back because
					// setTransactionSuccessful was never reached.
					long colNum = db.insertOrThrow(
							ChatTables.getTableNameOfChat(userId),
							null,
							values);
					if (colNum > 0) {
						// The caller's bean is left as it was; the copy carries the new row id,
						// narrowed to int.
						returnValue = bean.clone();
						returnValue.setId((int) colNum);
						db.setTransactionSuccessful(); // 设置事务可被提交
						LogUtils.e("ChatDaoManager","insert success");
					}
				} catch (Exception ex) {
					returnValue = null;
					LogUtils.e("ChatDaoManager", "insert send error", ex);
				} finally {
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Later pages return up to 20 rows; the initial load returns up to 5.
	 */
	private final int PAGESIZE_CHAT_MSG = 20; // 分页聊天消息数
	private final int FIRST_TIME_CHAT_MSG_SIZE = 5; // 首次获取聊天消息数

	/**
	 * 获取初始聊天记录
	 *
	 * @param userId 好友id
	 * @return 返回聊天记录(按时间升序排列)
	 */
	public List<ChatMsgText> queryInitChatMessage(int userId) {
		// Loads the newest 5 messages for this friend, oldest first.
		return queryChatMessage(userId, 0, true);
	}
	/**
	 * 获取聊天记录
	 *
	 * @param userId
	 *            好友id
	 * @param craeteTime
	 *            只查询该时间之前的记录
	 * @return 返回聊天记录(按时间升序排列)
	 */
	public List<ChatMsgText> queryChatMessage(int userId, long craeteTime) {
		// Pages backwards: pass the create time of the oldest message already shown to get up to
		// 20 earlier ones. Passing 0 drops the time filter and returns the newest 20.
		return queryChatMessage(userId, craeteTime, false);
	}

	/**
	 * 获取聊天记录
	 *
	 * @param userId
	 *            好友id
	 * @param craeteTime
	 *            只查询该时间之前的记录
	 * @return 返回聊天记录(按时间升序排列)
	 */
	private List<ChatMsgText> queryChatMessage(int userId, long craeteTime, boolean isFirstTime) {
		List<ChatMsgText> returnValue = new ArrayList<ChatMsgText>();
		if (userId < 1) {
			return returnValue;
		}
		synchronized (this) {
			if (mHelper == null || !mHelper.hasChatTableWithCreate(userId)) {
				return returnValue;
			}
			synchronized (ChatHelper.gLocker) {
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = mHelper.getWritableDatabase();
					StringBuilder sql = new StringBuilder();
					// The column order here fixes the cursor indexes 0 to 4 that are read below.
					sql.append(String.format(Locale.ENGLISH,
							"select [%2$s],[%3$s],[%4$s],[%5$s],[%6$s]from [%1$s]",
							ChatTables.getTableNameOfChat(userId), ChatTables.FIELD_ID,
							ChatTables.FIELD_MSG_ID, ChatTables.FIELD_MSG_FROM,
							ChatTables.FIELD_MSG, ChatTables.FIELD_CREATE_TIME));

					// Example: with messages at times 1 to 30, the first load selects 30 down to
					// 26, and the reversed read yields 26 to 30. A later call with time 26 selects
					// 25 down to 6 and yields 6 to 25.
					if (isFirstTime) { // 首次查询的限制条件
						sql.append(String.format(Locale.ENGLISH, " order by [%1$s] desc",
								ChatTables.FIELD_CREATE_TIME));
						sql.append(String.format(Locale.ENGLISH, " limit %1$d ",
								FIRST_TIME_CHAT_MSG_SIZE));
					}else {
						if (craeteTime > 0) {
							sql.append(String.format(Locale.ENGLISH, " where [CreateTime]<%1$s",
									String.valueOf(craeteTime)));
						}
						sql.append(String.format(Locale.ENGLISH, " order by [%1$s] desc",
								ChatTables.FIELD_CREATE_TIME));
						sql.append(String.format(Locale.ENGLISH, " limit %1$d ", PAGESIZE_CHAT_MSG));
					}
					cursor = db.rawQuery(sql.toString(), null);
					if (cursor != null) {
						try {
							// 结果按时间倒序,从最后一条往前读取得到升序列表
							if (cursor.getCount() > 0) {
								if (cursor.moveToLast()) {
									do {
										ChatMsgText text = new ChatMsgText();
										text.setId(cursor.getInt(0));
										text.setMsgId(cursor.getString(1));
										text.setMsgFrom(cursor.getString(2));
										text.setMsg(cursor.getString(3));
										text.setCreateTime(cursor.getLong(4));
										returnValue.add(text);
									} while (cursor.moveToPrevious());
								}
							}
						} finally {
							if (cursor != null) {
								if (!cursor.isClosed()) {
									cursor.close();
								}
								cursor = null;
							}
						}
					}
				} catch (Exception ex) {
					// The error is logged, and any rows already read are still returned.
					LogUtils.e("ChatDaoManager", "query chat msgs error", ex);
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}

		return returnValue;
	}

	/**
	 * 清除聊天记录
	 *
	 * @param targetUserid 好友id
	 * @return 是否删除成功
	 */
	public boolean clearChatRecord(int targetUserid) {
		boolean returnValue = false;
		if (targetUserid < 0) {
			return returnValue;
		}
		synchronized (this) {
			if (mHelper == null) {
				return returnValue;
			}

			synchronized (ChatHelper.gLocker) {
				SQLiteDatabase db = null;
				try {
					db = mHelper.getWritableDatabase();
					db.beginTransaction(); // 开始事务
					// All rows are deleted first, and the table is dropped only if at least one
					// row was removed. An empty table is kept and gives false. A missing table
					// makes delete throw; this is logged and also gives false.
					long colNum = db.delete(ChatTables.getTableNameOfChat(targetUserid), null,
							null);

					if (colNum > 0) {
						LogUtils.e("ChatDaoManager","delete table    colNum is" + colNum);
						db.execSQL("DROP TABLE "+ ChatTables.getTableNameOfChat(targetUserid));
                        // 清空表后移除存储的好友表名索引 下次插入会重新创建表
                        mHelper.deleteChatTableInCache(targetUserid);
						returnValue = true;
					}

				} catch (Exception ex) {
					LogUtils.e("ChatDaoManager", "insert delete friend error", ex);
				} finally {
					if (db != null) {
						// Commits only when the drop and cache removal succeeded; otherwise the
						// row delete is rolled back as well.
						if (returnValue) {
							db.setTransactionSuccessful(); // 设置事务可被提交
						}
						db.endTransaction();
						db.close();
					}
				}

			}
		}
		return returnValue;
	}
}
