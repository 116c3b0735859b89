/*
 * Base class for tabbed pages, following the same pattern as BaseActivity: it registers with
 * MainService and then calls setupTabs, and it unregisters on destroy. Every gesture callback
 * either does nothing or returns false, so a subclass overrides only the callbacks it needs.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.just.cwj.mrwclient.plusin.service.MainService;

/**
 * 带标签页的页面的基类: 创建时登记到MainService并调用setupTabs; 手势回调默认不处理.
 */
public class BaseTabActivity extends TabActivity implements GestureDetector.OnGestureListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before setupTabs, so the page is already known to MainService while
		// its tabs are built.
		MainService.addActivity(this);
		setupTabs();
	}

	@Override
	protected void onDestroy() {
		MainService.removeActivity(this);
		super.onDestroy();
	}

	/** 建立标签页, 在onCreate中调用 */
	protected void setupTabs() {
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
