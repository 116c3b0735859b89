/*
 * The static initializer reads every name from the Stations table once, the first time the class
 * is used. Rows added to the database later are not picked up by this list.
 */
package com.just.cwj.mrwclient.plusin.app;

import android.database.Cursor;

import com.just.cwj.mrwclient.plusin.db.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 站名库中的站名, 第一次用到时读出.
 */
public class StationData {
	public static final List<String> stationNames = new ArrayList<String>();

	static {
		Cursor cursor = SessionManager.getDatabase().rawQuery("select name from Stations", null);
		while (cursor.moveToNext()) {
			stationNames.add(cursor.getString(0));
		}
		cursor.close();
	}
}
