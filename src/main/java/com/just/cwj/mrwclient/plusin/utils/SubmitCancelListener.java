/*
 * Cancel button of the submit confirmation. It only dismisses the dialog, and the owner it holds
 * is never called here, so nothing is submitted.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

/**
 * 不提交送票信息: 只关闭确认框, 表单仍可修改.
 */
class SubmitCancelListener implements View.OnClickListener {
	final TicketFormCallback owner;
	private final ConfirmDialog dialog;

	SubmitCancelListener(TicketFormCallback owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
