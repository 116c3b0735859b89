/*
 * Stores the Application object in a static field during onCreate, so getInstance returns null
 * until that has run.
 */
package com.just.cwj.mrwclient.plusin.app;

import android.app.Application;

/**
 * 应用实例, 供无上下文的类取得Context.
 */
public class AppContext extends Application {
	private static AppContext instance;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
