/*
 * Opens or creates the local favorites database at version 1. onCreate builds a table of saved ID
 * cards and a table of saved trains keyed by an autoincrement ID, and onUpgrade does nothing.
 */
package com.just.cwj.mrwclient.plusin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地收藏库: 常用证件号和收藏的车次.
 */
public class FavorDbHelper extends SQLiteOpenHelper {

	public FavorDbHelper(Context context) {
		super(context, "myfavor.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table MY_FAVOR_IDCARD(CARD_TYPE text, CARD_NUM text)");
		db.execSQL("create table MY_FAVOR(ID integer primary key autoincrement, TRAIN_CODE text, FROM_STATION text, TO_STATION text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
