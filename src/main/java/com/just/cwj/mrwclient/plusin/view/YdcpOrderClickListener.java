/*
 * Handles the order button. If validateOrder fails, nothing else happens. Otherwise it builds a
 * confirmation dialog summarising the request and wires OK to OrderConfirmOkListener, which
 * submits, and Cancel to OrderConfirmCancelListener, which only closes.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.Gravity;
import android.view.View;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.utils.TrainCodes;

class YdcpOrderClickListener implements View.OnClickListener {
	final YdcpActivity activity;

	YdcpOrderClickListener(YdcpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.validateOrder()) {
			final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
			confirmDialog.setTextSize(18.0F);
			StringBuffer buffer = new StringBuffer();
			// The message reads: date, line break, station pair, seat name, total ticket count
			// followed by "张,", an optional server tip, then the closing question.
			buffer.append("您要求预订").append(activity.orderDatePicker.getDate())
					.append("\n").append(activity.stationPair)
					.append(TrainCodes.seatNameByCode.get(activity.seatCodeSelect))
					.append(activity.countTicketsOfType(-1)).append("张,");
			// The server tip is appended only when it is non-null.
			if (AppConfig.serverData.getTipBeforeOrder() != null) {
				buffer.append(AppConfig.serverData.getTipBeforeOrder());
			}
			buffer.append("是否确认订票？");
			confirmDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
			confirmDialog.setMessage(buffer.toString());
			confirmDialog.setButtons(new OrderConfirmOkListener(this,confirmDialog),
					new OrderConfirmCancelListener(this,confirmDialog));

			confirmDialog.show();

		}
	}
}
