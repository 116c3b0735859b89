/*
 * Asks for confirmation before deleting the second or third booked ticket. It creates a fresh
 * ConfirmDialog on each tap and attaches the matching confirm and cancel listeners, each given
 * this listener and the same dialog so they can close it.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class YdcpDeleteClickListener implements View.OnClickListener {
	final YdcpActivity activity; 

	YdcpDeleteClickListener(YdcpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A new dialog per tap, so the listeners of one tap never act on another tap's dialog.
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		// Only the delete2 and delete3 views are handled. For any other id the dialog is built but
		// never shown.
		switch (v.getId()) {
		case R.id.delete2: // 删除第二张票
			dialog.setButtons(new DeleteSecondTicketListener(this, dialog),
					new DeleteSecondCancelListener(this, dialog));
			dialog.setTextSize(18f);
			dialog.setMessage("是否删除第2张票?");
			dialog.show();
			break;
		case R.id.delete3: // 删除第三张票
			dialog.setButtons(new DeleteThirdTicketListener(this, dialog),
					new DeleteThirdCancelListener(this, dialog));
			dialog.setTextSize(18f);
			dialog.setMessage("是否删除第3张票?");
			dialog.show();
			break;
		}
	}
}
