// Stand-in for the device's media and contacts providers (authorities "media" and
// "com.android.contacts"), which Robolectric, the host here, does not have. One in-memory SQLite
// database with a fixed schema does real inserts, queries, updates and deletes; a numeric last path
// segment is the row's _id. Tests and runs register it with
// Robolectric.setupContentProvider(DeviceProvider.class, "media;com.android.contacts").
package com.zenrivik.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// The database is in memory and new for each provider instance, so rows last only as long
		// as that instance, unlike the device's stored media and contacts.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
				+ " _size INTEGER, mime_type TEXT, artist TEXT, is_ringtone INTEGER,"
				+ " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
				+ " _display_name TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
				+ " is_pending INTEGER)");
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
				+ " custom_ringtone TEXT)");
		return true;
	}

	/** content://com.android.contacts/contacts[/id], content://media/VOLUME/(audio|images)/media[/id] */
	private static String table(Uri uri) {
		return "com.android.contacts".equals(uri.getHost()) ? "contacts" : uri.getPathSegments().get(1);
	}

	private static boolean byId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && TextUtils.isDigitsOnly(last);
	}

	private static String where(Uri uri, String selection) {
		if (!byId(uri)) {
			return selection;
		}
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!byId(uri)) {
			return selectionArgs;
		}
		List<String> args = new ArrayList<String>();
		args.add(uri.getLastPathSegment());
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
	}

	/** A media row's mime_type; contacts have none here. */
	@Override
	public String getType(Uri uri) {
		// Contacts URIs give null here, whereas the platform's contacts provider returns its
		// directory or item MIME type.
		if ("contacts".equals(table(uri))) {
			return null;
		}
		Cursor c = query(uri, new String[] {"mime_type"}, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Opens the media row's _data file; a row without one gets a file of its own first. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor c = query(uri, new String[] {"_data"}, null, null, null);
		String path;
		try {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			path = c.getString(0);
		} finally {
			c.close();
		}
		if (path == null) {
			path = new File(getContext().getFilesDir(), table(uri) + "-" + uri.getLastPathSegment()).getPath();
			ContentValues values = new ContentValues();
			values.put("_data", path);
			update(uri, values, null, null);
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}
}
