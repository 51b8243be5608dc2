/*
 * A test ContentProvider that serves canned rows, registered per authority through the static rows
 * method, and records every insert in INSERTED. Tests register it for an authority with
 * Robolectric.setupContentProvider; both maps are static, so their contents last across tests
 * until replaced or cleared.
 */
package com.mellatix.push.sms.notification.bon;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's contacts, media and SMS rows for a test: one table of rows per authority. */
public class RowsProvider extends ContentProvider {

	/**
	 * An authority with no entry gives a null array, and query then throws NullPointerException.
	 */
	static final Map<String, Object[][]> ROWS = new HashMap<String, Object[][]>();
	/**
	 * Values of every insert, in call order; tests clear it before relying on the indexes.
	 */
	static final List<ContentValues> INSERTED = new ArrayList<ContentValues>();

	/** The first row holds the column names. */
	static void rows(String authority, Object[]... rows) {
		ROWS.put(authority, rows);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Only the authority picks the table. Path, projection, selection, args and order are
		// ignored, so each query returns every data row.
		Object[][] rows = ROWS.get(uri.getAuthority());
		String[] columns = new String[rows[0].length];
		for (int i = 0; i < columns.length; i++)
			columns[i] = (String) rows[0][i];
		MatrixCursor cursor = new MatrixCursor(columns);
		for (int i = 1; i < rows.length; i++)
			cursor.addRow(rows[i]);
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		INSERTED.add(values);
		// Returns the given URI unchanged as the new row's URI.
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
