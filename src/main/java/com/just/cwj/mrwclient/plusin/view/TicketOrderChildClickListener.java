/*
 * Reacts to a tap on an order row. The row's fields are copied into the activity, and a centred
 * popup menu of order actions is built. TicketOrderMenuClickListener later reads those stored
 * positions and values instead of receiving them directly, so they must be set before the menu is
 * shown. The cancel entry is disabled when the fetch limit has passed, the pay status is "2", or
 * the deliver status is not "0".
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.component.MenuPopup;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class TicketOrderChildClickListener implements ExpandableListView.OnChildClickListener {
	final TicketOrderActivity activity;
	
	TicketOrderChildClickListener(TicketOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Stored first, because every menu action looks the row up again through these two
		// indexes.
		activity.groupPosition = groupPosition;
		activity.childPosition = childPosition;
		
		StationRecord record = activity.orders[groupPosition].getRow(childPosition);
		activity.tradeNo = record.getValue("PAY_ID");
		System.out.println("payid=" + activity.tradeNo);
		activity.fetchTimeLimit = record.getValue("FETCH_TIME_LIMIT");
		// The deliver status and the local pay status are trimmed, because the checks below
		// compare them by exact string equality.
		activity.deliverStatus = record.getValue("DELIVER_STATUS").trim();
		activity.bureauCode = record.getValue("BUREAU_CODE");
		activity.trainDate = record.getValue("TRAIN_DATE");
		String payStatus = record.getValue("PAY_STATUS").trim();
		System.out.println(activity.bureauCode);
		
		boolean isTimeExpired = isFetchTimeExpired();
		MenuPopup menu = new MenuPopup(activity, Gravity.CENTER);
		// 支付功能是否已经启用
		if(groupPosition == 0) {
			if(AppConfig.payEnabled) {
				menu.addItem(new MenuItem(R.drawable.menu_sys_opt, "我要支付", R.id.menu_pay));
			} else {
				menu.addItem(new MenuItem(R.drawable.menu_for_ticket, "送票上门", R.id.menu_for_ticket));
			}
		} else {
			menu.addItem(new MenuItem(R.drawable.menu_for_ticket, "送票上门", R.id.menu_for_ticket));
		}
		MenuItem cancelItem = new MenuItem(R.drawable.menu_cancel_order, "取消订单", R.id.menu_cancel_order);
		// 设置取消订单不可用的条件
		boolean cancelDisabled = isTimeExpired // 超过取票时间
			|| ("2").equals(payStatus)
			|| !"0".equals(activity.deliverStatus);
		// Example: pay status "1", deliver status "0" and a fetch limit still ahead leave cancel
		// enabled. A deliver status of "1" alone disables it.
		cancelItem.setEnabled(!cancelDisabled);
		menu.addItem(cancelItem);
		menu.addItem(new MenuItem(R.drawable.menu_add_favor, "加入收藏", R.id.menu_add_favor));
		menu.addItem(new MenuItem(R.drawable.menu_ydcp, "预订车票", R.id.menu_ydcp));
		menu.addItem(new MenuItem(R.drawable.menu_zzcx, "站站查询", R.id.menu_zzcx));
		menu.addItem(new MenuItem(R.drawable.menu_cccx, "车次查询", R.id.menu_cccx));
	    menu.setColumnCount(3);
	    menu.setOnMenuItemSelectedListener(new TicketOrderMenuClickListener(this));
	    menu.showAt(activity.getWindow().findViewById(android.R.id.content));
		// Returning false means the click is not reported as handled.
		return false;
	}

	/**
	 * Compares the server time with the row's fetch limit. Dots in the limit are replaced by
	 * dashes so it fits the yyyy-MM-dd HH:mm:ss pattern. The test uses a strict after, so a server
	 * time equal to the limit does not count as expired.
	 */
	final boolean isFetchTimeExpired() {
		Date limit = null;
		Date serverTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			limit = sdf.parse(activity.fetchTimeLimit.replace(".", "-"));
			serverTime = sdf.parse(CommonUtils.getServerTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar serverCal = Calendar.getInstance();
		serverCal.setTime(serverTime);
		Calendar limitCal = Calendar.getInstance();
		limitCal.setTime(limit);
		return serverCal.after(limitCal);
	}
}
