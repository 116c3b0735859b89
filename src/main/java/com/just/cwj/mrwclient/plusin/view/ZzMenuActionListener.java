/*
 * Dispatches the chosen popup item for one train row. Booking and remaining-ticket queries depend
 * on inBureau and show the server's order-area message when it is false. Booking also needs a
 * non-empty session. The three query items share queryDockStation and differ only in the
 * operationType set just before the call. Adding to favourites passes the row position straight
 * on.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.listener.MenuActionListener;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

/**
 * Runs the action picked from the train popup for one row. inBureau carries the
 * station-in-bureau result.
 */
class ZzMenuActionListener implements MenuActionListener {
	private final boolean inBureau;
	final ZzCcItemClickListener itemListener;
	private final int position;

	ZzMenuActionListener(ZzCcItemClickListener itemListener,boolean inBureau, int index) {
		this.itemListener=itemListener;
		this.inBureau = inBureau;
		this.position=index;
	}

	@Override
	public void onMenuItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_ydcp:
			if (!inBureau) {
				DialogHelper.getInstance(itemListener.activity).showMessage(AppConfig.serverData.getOrderAreaInfo());
			} else {
				// When the session is empty, only the wait dialog is dismissed and the booking
				// screen is not opened.
				if (CommonUtils.isSessionEmpty()) {
					DialogHelper.getInstance(itemListener.activity).dismissWaitDialog();
				} else {
					itemListener.activity.openYdcpActivity(position);
				}
			}
			break;
		case R.id.menu_ypxx:
			if (inBureau) {
				// The query goes ahead only when serverDate compares less than or equal to the
				// activity's date. Otherwise a toast explains that the date cannot be before
				// today.
				if (AppConfig.serverDate.compareTo(itemListener.activity.date) <= 0) {
					// 跳转到余票查询页面
					itemListener.activity.queryRemainTickets(position);
				} else {
					Toast.makeText(itemListener.activity, "查询余票时日期不能小于今天的日期。",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				DialogHelper.getInstance(itemListener.activity).showMessage(AppConfig.serverData.getOrderAreaInfo());
			}
			break;
		case R.id.menu_zwd:
			// The values 2, 3 and 4 tell queryDockStation which query to make, so operationType
			// has to be set before each call.
			itemListener.activity.operationType = 2;
			itemListener.activity.queryDockStation(this.position);
			break;
		case R.id.menu_train_dock: // 停靠站信息
			itemListener.activity.operationType = 3;
			itemListener.activity.queryDockStation(this.position);
			break;
		case R.id.menu_corporation: // 担当企业
			itemListener.activity.operationType = 4;
			itemListener.activity.queryDockStation(this.position);
			break;
		case R.id.menu_add_favor: // 加入收藏
			itemListener.activity.addFavorTrain(this.position);
			break;
		}
	}
}
