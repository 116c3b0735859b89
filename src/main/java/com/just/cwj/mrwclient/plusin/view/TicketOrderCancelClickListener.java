/*
 * Handles confirmation of an order cancellation on the order list. The dialog is closed first. A
 * CancelOrderData is then built from the stored order values, the activity's bureau code and the
 * session account, and queued as request 24 together with the activity and refresh type 1. A
 * progress dialog shows while the request is pending.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.model.CancelOrderData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * All constructor values except the activity are fixed when the dialog is built, so a later list
 * selection cannot change the order being cancelled.
 */
class TicketOrderCancelClickListener implements View.OnClickListener {
	final TicketOrderActivity activity; 
	private final String orderId;
	private final String certCodes;
	private final ConfirmDialog dialog;
	private final String certs;
	
	TicketOrderCancelClickListener(TicketOrderActivity activity, ConfirmDialog dialog,
			String orderId, String certCodes, String certs) {
		this.activity = activity;
		this.dialog = dialog;
		this.orderId = orderId;
		this.certCodes = certCodes;
		this.certs = certs;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// 取消订单
		CancelOrderData cancelOrderData = new CancelOrderData();
		// bureauCode on the activity holds the value TicketOrderChildClickListener stored from the
		// tapped row.
		cancelOrderData.setBureaCode(activity.bureauCode);
		cancelOrderData.setOrderId(orderId);
		cancelOrderData.setContact(AppSession.account);
		cancelOrderData.setCertCodes(certCodes);
		cancelOrderData.setCerts(certs);
		
		// The map carries the payload under "cancelOrderData", the activity that started the
		// request under "which_activity", and refresh_type 1.
		Map<String, Object> data = new HashMap<String, Object>();
	    data.put("cancelOrderData", cancelOrderData);
	    data.put("which_activity", activity);
	    data.put("refresh_type", 1);
	    // The progress dialog is stored on the activity rather than held locally, so code holding
	    // the activity can close it later.
	    activity.orderProgressDialog = DialogHelper.getInstance(activity)
				.createProgressDialog(activity.getString(R.string.sys_prompt_title), 
								activity.getString(R.string.waitting_msg));
		activity.orderProgressDialog.show();
		ResultHolder holder = new ResultHolder(24, data);
		// The request is queued only after the progress dialog is showing.
		MainService.addRequest(holder);
	}

}
