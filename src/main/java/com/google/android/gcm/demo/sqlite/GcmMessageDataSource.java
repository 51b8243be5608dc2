/*
 * Keeps push messages in a local SQLite table and reads them back as GcmMessage objects, newest
 * first. A caller builds it with a Context and calls open() to get the writable database. It then
 * uses save, get and the delete methods, and calls close() when done. Every data method goes
 * through the database field that open() sets, so calling one before open() fails with a null
 * reference.
 */
package com.google.android.gcm.demo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mellatix.push.sms.notification.bon.GcmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox: push messages stored on the device, with their time of arrival as
 * yyyy-MM-dd HH:mm:ss text, which sorts and compares in time order.
 */
public class GcmMessageDataSource {

	private final GcmMessageSQLiteHelper dbHelper;
	/**
	 * Null until open() runs. close() closes the helper, which closes this handle as well.
	 */
	private SQLiteDatabase database;

	public GcmMessageDataSource(Context context) {
		dbHelper = new GcmMessageSQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/** Stores a message and returns the id of its row. */
	public long save(String dateTime, String message, String sender, String title) {
		ContentValues values = new ContentValues();
		values.put(GcmMessageSQLiteHelper.COLUMN_DATE_TIME, dateTime);
		values.put(GcmMessageSQLiteHelper.COLUMN_MESSAGE, message);
		values.put(GcmMessageSQLiteHelper.COLUMN_SENDER, sender);
		values.put(GcmMessageSQLiteHelper.COLUMN_TITLE, title);
		// insert returns -1 instead of throwing when the row can't be written, for example when
		// dateTime is null, which the not-null column rejects.
		return database.insert(GcmMessageSQLiteHelper.TABLE_MESSAGES, null, values);
	}

	/**
	 * The newest messages first, at most limit of them.
	 */
	public List<GcmMessage> get(String limit) {
		List<GcmMessage> messages = new ArrayList<GcmMessage>();
		// The limit string goes into the LIMIT clause as it is, so "10" gives at most ten rows and
		// null gives all rows. Rows with the same date_time fall back to the larger _id first, so
		// two messages saved in the same second come back with the later insert on top.
		Cursor cursor = database.query(GcmMessageSQLiteHelper.TABLE_MESSAGES,
				null, null, null, null, null,
				GcmMessageSQLiteHelper.COLUMN_DATE_TIME + " desc, "
						+ GcmMessageSQLiteHelper.COLUMN_ID + " desc", limit);
		while (cursor.moveToNext()) {
			GcmMessage message = new GcmMessage();
			message.setId(cursor.getInt(cursor.getColumnIndexOrThrow(GcmMessageSQLiteHelper.COLUMN_ID)));
			message.setDateTime(cursor.getString(cursor.getColumnIndexOrThrow(GcmMessageSQLiteHelper.COLUMN_DATE_TIME)));
			message.setMessage(cursor.getString(cursor.getColumnIndexOrThrow(GcmMessageSQLiteHelper.COLUMN_MESSAGE)));
			message.setSender(cursor.getString(cursor.getColumnIndexOrThrow(GcmMessageSQLiteHelper.COLUMN_SENDER)));
			message.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(GcmMessageSQLiteHelper.COLUMN_TITLE)));
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
	 * Removes the messages older than the cutoff.
	 */
	public void delete(String cutoff) {
		// The comparison is on text, so it follows time order only while both sides use the same
		// zero-padded pattern. A row stamped exactly at the cutoff stays.
		database.delete(GcmMessageSQLiteHelper.TABLE_MESSAGES,
				GcmMessageSQLiteHelper.COLUMN_DATE_TIME + " < ?", new String[] { cutoff });
	}

	public void deletemsg(int id) {
		// _id is the primary key, so this deletes at most one row, and an unknown id deletes
		// nothing.
		database.delete(GcmMessageSQLiteHelper.TABLE_MESSAGES,
				GcmMessageSQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
	}

	public void deleteall() {
		// A null where clause deletes every row. The autoincrement counter is kept, so new ids go
		// on growing after a clear.
		database.delete(GcmMessageSQLiteHelper.TABLE_MESSAGES, null, null);
	}
}
