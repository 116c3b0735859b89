package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

/**
 * Handles the order result button. When payment is needed it re-requests the order instead of
 * closing anything.
 */
class YdcpResultClickListener implements View.OnClickListener {
	final YdcpActivity activity;
	private final boolean needPay;
	private final String payAmount;
	private final String sequenceNo;

	YdcpResultClickListener(YdcpActivity activity, boolean needPay, String payAmount, String sequenceNo) {
		this.activity = activity;
		this.needPay = needPay;
		this.payAmount = payAmount;
		this.sequenceNo = sequenceNo;
	}

	@Override
	public void onClick(View v) {
		if (needPay) {
			// If the service is unavailable, the click does nothing and the dialog stays open.
			if (activity.serviceRequester.isAvailable()) {
					activity.seqNo = CommonUtils.buildOrderParams(activity.payId,payAmount);
					activity.ticketManager.requestOrder(activity.seqNo,activity,6);
			}
			return;
		}
		activity.orderResultDialog.dismiss();
		// Only a sequence number accepted by matchesInitial leads to the take-ticket notice. Any other
		// result closes the screen.
		if (!CommonUtils.matchesInitial(sequenceNo)) {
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
