/*
 * Opens the station database read-write from a fixed path on external storage when it is first
 * needed, and again after it has been closed. Both methods are synchronized, so callers share one
 * connection, and clear closes it so the next call opens it again.
 */
package com.just.cwj.mrwclient.plusin.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

/**
 * 站名库(SD卡上的stations.dat)的连接.
 */
public class SessionManager {
	private static SQLiteDatabase database;

	public static synchronized SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			String path = Environment.getExternalStorageDirectory() + "/MRWCLIENT_PLUS/stations.dat";
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return database;
	}

	/** 关闭站名库, 下次使用时重新打开 */
	public static synchronized void clear() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
