package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

/**
 * Handles the order result button. In prompt mode it re-requests the order instead of closing
 * anything.
 */
class YdcpResultClickListener implements View.OnClickListener {
	final YdcpActivity activity;
	private final boolean showPrompt;
	private final String code;
	private final String message;

	YdcpResultClickListener(YdcpActivity activity, boolean prompt, String code, String message) {
		this.activity = activity;
		this.showPrompt = prompt;
		this.code = code;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		if (showPrompt) {
			// If the service is unavailable, the click does nothing and the dialog stays open.
			if (activity.serviceRequester.isAvailable()) {
					activity.seqNo = CommonUtils.buildOrderParams(activity.payId,code);
					activity.ticketManager.requestOrder(activity.seqNo,activity,6);
			}
			return;
		}
		activity.orderResultDialog.dismiss();
		// Only a message accepted by matchesInitial leads to the take-ticket notice. Any other
		// result closes the screen.
		if (!CommonUtils.matchesInitial(message)) {
			activity.finish();
			return;
		}
		final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setTextSize(16.0F);
		// substring(1) drops the first character, so an empty notice would throw here.
		confirmDialog.setMessage(AppConfig.serverData
				.getDeliverUrl(activity.takeTicketPlace).substring(1));
		confirmDialog.setButtons(new TakeTicketOkListener(this,confirmDialog),
				new TakeTicketCancelListener(this,confirmDialog));

		confirmDialog.show();
	}
}
