/*
 * Starts the barcode capture screen when the scan button is tapped, so that its result returns to
 * the scan activity.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Intent;
import android.view.View;

class TicketScanClickListener implements View.OnClickListener {
	final TicketScanActivity activity; 
	
	TicketScanClickListener(TicketScanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		//此处直接跳转到扫描界面
		Intent intent = new Intent();
		intent.setClass(activity, CaptureActivity.class);
		// Request code 0 identifies this launch when the capture screen's result is delivered back
		// to the activity.
		activity.startActivityForResult(intent, 0);
	}

}
