/*
 * Cancel handler for the ticket form. It dismisses the dialog it is handed and, when it was built
 * with finishActivity true, also finishes the activity so the user leaves that page.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.content.DialogInterface;
import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ButtonClickListener;
import com.just.cwj.mrwclient.plusin.view.BaseActivity;

/**
 * 送票表单的取消按钮: 关闭表单, 需要时结束页面.
 */
class TicketFormCancelListener implements ButtonClickListener {
	final TicketManager owner;
	private final BaseActivity activity;
	private final boolean finishActivity;

	TicketFormCancelListener(TicketManager owner, BaseActivity activity, boolean finishActivity) {
		this.owner = owner;
		this.activity = activity;
		this.finishActivity = finishActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, View view) {
		dialog.dismiss();
		if (finishActivity) {
			activity.finish();
		}
	}
}
