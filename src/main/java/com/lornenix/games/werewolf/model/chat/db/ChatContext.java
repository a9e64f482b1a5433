/*
 * Context wrapper that moves database files into a "chat" subfolder of the app's normal database
 * directory and records which user they belong to. ChatHelper is built on this context and names
 * its file from getUserId, so each user gets a separate database file in that folder.
 */
package com.lornenix.games.werewolf.model.chat.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

class ChatContext extends ContextWrapper {

	private int mUserId = 0;

	public ChatContext(Context base, int userId) {
		super(base);
		setUserId(userId);
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int userId) {
		mUserId = userId;
	}

	/**
	 * Example: if the default path is .../databases/chat_7.db, the result is
	 * .../databases/chat/chat_7.db, and the chat folder is created if it is absent.
	 */
	@Override
	public File getDatabasePath(String name) {
		File returnValue = null;
		File file = super.getDatabasePath(name);
		String parentPath = file.getParentFile().getAbsolutePath();

		if (!parentPath.endsWith(File.separator)) {
			parentPath = parentPath + File.separator;
		}

		parentPath += "chat";
		returnValue = new File(parentPath, name);

		if (!returnValue.getParentFile().exists()) {
			returnValue.getParentFile().mkdirs();
		}
		return returnValue;
	}

	/**
	 * The mode argument is ignored; the file is opened at the redirected path and created if it
	 * does not exist.
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		File file = getDatabasePath(name);
		String dataBaseFilePath = file.getAbsolutePath();
		return SQLiteDatabase.openDatabase(dataBaseFilePath, factory, SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	/**
	 * Same as the overload above; the error handler is not passed on.
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		File file = getDatabasePath(name);
		return SQLiteDatabase.openDatabase(file.getAbsolutePath(), factory, SQLiteDatabase.CREATE_IF_NECESSARY);
	}
}
