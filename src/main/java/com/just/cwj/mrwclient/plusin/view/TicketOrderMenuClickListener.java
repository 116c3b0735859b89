/*
 * Carries out the action chosen from the order popup menu. For each row-based action it re-reads
 * the row from the group and child positions that the child listener stored on the activity.
 * Depending on the item, it opens the booking screen, sends a favourite, queues a payment status
 * check, starts ticket delivery, opens a station or train query, or starts cancellation. The pay
 * and cancel cases check their conditions again rather than relying only on which menu entries
 * were offered.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.model.OrderStatusData;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.listener.MenuActionListener;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.TicketManager;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

class TicketOrderMenuClickListener implements MenuActionListener {
	/**
	 * The parent supplies the activity and the fetch-limit check shared with the menu that was
	 * built.
	 */
	final TicketOrderChildClickListener parent; 
	
	TicketOrderMenuClickListener(TicketOrderChildClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onMenuItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_ydcp:
			// Without a session the booking screen is not opened; only the wait dialog is
			// dismissed.
			if(CommonUtils.isSessionEmpty()) {
				DialogHelper.getInstance(parent.activity).dismissWaitDialog();
			} else {
				StationRecord record = parent.activity.orders[parent.activity.groupPosition]
										.getRow(parent.activity.childPosition);
				DialogHelper.getInstance(parent.activity)
					.openYdcp(record.getValue("TRAIN_CODE").trim(),      	// 列车代码
							  record.getValue("FROM_STATION_NAME"),   		// 出发地
							  record.getValue("TO_STATION_NAME"));  			// 目的地
			}
			break;
		case R.id.menu_add_favor:
			StationRecord record = parent.activity.orders[parent.activity.groupPosition]
									.getRow(parent.activity.childPosition);
			FavoriteData fvData = new FavoriteData(0,
					record.getValue("TRAIN_CODE").trim(), 	// 列车代码
					record.getValue("FROM_STATION_NAME"),    // 出发地
					record.getValue("TO_STATION_NAME"));   	// 目的地
			// The favourite uses the row's trimmed train code and its two station names.
			CommonUtils.sendFavorRequest(fvData, parent.activity, 5);
			break;
		case R.id.menu_pay:
			// The payment conditions are checked again here instead of relying on the menu
			// contents, and AppConfig.serviceState must also be "1".
			if(parent.activity.groupPosition == 0 
					&& AppConfig.payEnabled
					&& "1".equals(AppConfig.serviceState)) {
				OrderStatusData osData = new OrderStatusData();
				osData.setUserId(AppSession.account);
				// The stored password is sent as the MD5 hex of its bytes, never as plain text.
				// The search window starts one month back, and the order's trade number goes into
				// the search type field.
				osData.setPass(CommonUtils.md5Hex(AppSession.password.getBytes()));
				osData.setStartDate(CommonUtils.shiftMonths(-1));
				osData.setSearchType(parent.activity.tradeNo);
				
				parent.activity.orderProgressDialog = DialogHelper.getInstance(parent.activity)
                        .createProgressDialog(parent.activity.getString(R.string.sys_prompt_title),
                        		        parent.activity.getString(R.string.waitting_msg_order_check));
				parent.activity.orderProgressDialog.show();
				
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("osData", osData);
				data.put("which_activity", parent.activity);
				data.put("refresh_type", 3);
				
				// Request 38 carries refresh_type 3 with the activity, so it is told apart from
				// the cancel request, which uses refresh_type 1.
				ResultHolder holder = new ResultHolder(38, data);
				MainService.addRequest(holder);
			}
			break;
		case R.id.menu_for_ticket:
			// Delivery is refused with a message, and the method returns before checking any
			// times, when the bureau code does not match.
			if(!CommonUtils.matchesInitial(parent.activity.bureauCode)) {
				DialogHelper.getInstance(parent.activity)
					.showMessage("此订单对应所在铁路局暂不开通送票服务。");
				return;
			}
			int checkFlag = parent.activity.payHelper
					.checkTicketTime(parent.activity.fetchTimeLimit, parent.activity.deliverStatus);
			// The helper's verdict chooses one of three outcomes: the delivery form, an expiry
			// message that uses the configured deliver limit hours, or a reapply error. Any other
			// result does nothing.
			if(checkFlag == TicketManager.RESULT_VALID) {
				parent.activity.payHelper
					.showTicketForm(parent.activity.tradeNo, parent.activity.trainDate, 
							        parent.activity.bureauCode, parent.activity, 
							        7, false);
			} else if (checkFlag == TicketManager.RESULT_EXPIRED) {
				parent.activity.payHelper.showMessageDialog(parent.activity, 
						parent.activity.getString(R.string.for_ticket_out_of_date, AppConfig.deliverLimitHour),
						false);
			} else if (checkFlag == TicketManager.RESULT_REAPPLY) {
				parent.activity.payHelper.showErrorDialog(parent.activity, 
						R.string.for_ticket_reapply, false);
			}
			break;
		case R.id.menu_zzcx:
			StationRecord record2 = parent.activity.orders[parent.activity.groupPosition]
										.getRow(parent.activity.childPosition);
			Bundle data = new Bundle();
			data.putString("from", record2.getValue("FROM_STATION_NAME"));
			data.putString("to", record2.getValue("TO_STATION_NAME"));
			DialogHelper.getInstance(parent.activity)
				.openZzQuery(data);
			break;
		case R.id.menu_cccx:
			StationRecord record3 = parent.activity.orders[parent.activity.groupPosition]
								.getRow(parent.activity.childPosition);
			Bundle data2 = new Bundle();
			data2.putString("trainCode", record3.getValue("TRAIN_CODE").trim());
			DialogHelper.getInstance(parent.activity)
				.openCcQuery(data2);
			break;
		case R.id.menu_cancel_order:
			// Expiry is checked again at the moment of selection, so a fetch limit passed while
			// the menu was open still blocks cancellation.
			if(item.isEnabled() && !parent.isFetchTimeExpired()) {
				parent.activity.cancelOrder();
			}
			break;
		}
	}

}
