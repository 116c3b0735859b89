/*
 * Click handler that only forwards to the activity's locateUser; all of the location work happens
 * there.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

/**
 * "我的位置"按钮: 定位手机所在的区县.
 */
class LocateClickListener implements View.OnClickListener {
	final QpdQueryActivity activity;

	LocateClickListener(QpdQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.locateUser();
	}
}
