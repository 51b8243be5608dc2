/*
 * Defines the table and column names shared with GcmMessageDataSource, and creates the table the
 * first time the database is opened. SQLiteOpenHelper calls onCreate when the database file
 * doesn't exist yet. It calls onUpgrade when DATABASE_VERSION rises above the version stored in
 * the file.
 */
package com.google.android.gcm.demo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the inbox table that keeps the push messages received on this device.
 */
public class GcmMessageSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_MESSAGES = "gcm_messages";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_DATE_TIME = "date_time";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_SENDER = "sender";
	public static final String COLUMN_TITLE = "title";

	private static final String DATABASE_NAME = "gcmmessages.db";
	/**
	 * Raising this makes onUpgrade run on existing installs, which drops the table and discards
	 * every stored message.
	 */
	private static final int DATABASE_VERSION = 1;

	public GcmMessageSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// With autoincrement, ids are never reused after deletes. date_time is the only required
		// column.
		database.execSQL("create table " + TABLE_MESSAGES + " (" + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_DATE_TIME
				+ " text not null, " + COLUMN_MESSAGE + " text, "
				+ COLUMN_SENDER + " text, " + COLUMN_TITLE + " text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLE_MESSAGES);
		onCreate(db);
	}
}
