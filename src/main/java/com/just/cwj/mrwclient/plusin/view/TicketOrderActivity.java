/*
 * Lists the user's ticket orders in an expandable list and drives cancel and pay actions for the
 * selected order. loadOrders queues request 36 on MainService. Every reply lands in onTaskResult,
 * which branches on the code in results[1]: 1 cancel, 2 list, 3 order check before paying, 4
 * signing, 8 payment, 7 ticket, 5 favor. groupPosition and childPosition choose the row that
 * cancelOrder, onTicketPaid and onTicketSubmitted act on. Payment goes through a TicketManager
 * built on a ServiceRequester; its callbacks move or update rows in orders and refresh the
 * adapter.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.just.cwj.ext.GroupHeaderIndicator;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.GroupAdapter;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.component.SingleGroupAdapter;
import com.just.cwj.mrwclient.plusin.listener.TicketListener;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.OrderStatusData;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.common.AlertHelper;
import com.just.cwj.mrwclient.plusin.pay.ServiceCallback;
import com.just.cwj.mrwclient.plusin.pay.ServiceRequester;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.TicketManager;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class TicketOrderActivity extends BaseActivity implements
		ServiceCallback, TicketListener {
	private ExpandableListView resultList;
	private GroupHeaderIndicator groupIndicator;

	ProgressDialog orderProgressDialog;
	/**
	 * With payment enabled, the group titles label index 0 as unpaid and index 1 as paid. With
	 * payment disabled, it is a single-element array holding the second response.
	 */
	ApiResponse[] orders;
	ServiceRequester serviceRequester;
	TicketManager payHelper;
	// --begin Payment Parameters
	private String payAmount;
	String tradeNo;
	String bureauCode;
	String trainDate;
	String deliverStatus;
	String fetchTimeLimit;
	// end---

	int groupPosition;
	int childPosition;

	/**
	 * Goes ahead only for status 0 with at least one row. A PAY_STATUS of 2 or 3 stops with a
	 * toast, and a non-numeric PAY_STATUS throws NumberFormatException. Otherwise TOTAL_FEE is
	 * combined with tradeNo and sent through requestOrder, whose reply comes back as code 4.
	 */
	private void startPayment(ApiResponse result) {
		if (result.getStatus() == 0 && result.size() > 0) {
			StationRecord order = result.getRow(0);
			int payStatus = Integer.valueOf(order.getValue("PAY_STATUS").trim());
			if (payStatus == 2) {
				Toast.makeText(this, getString(R.string.order_has_canceled), Toast.LENGTH_SHORT).show();
				return;
			}
			if (payStatus == 3) {
				Toast.makeText(this, getString(R.string.order_out_of_date), Toast.LENGTH_SHORT).show();
				return;
			}
			String amount = order.getValue("TOTAL_FEE");
			payAmount = CommonUtils.buildOrderParams(tradeNo, amount);
			payHelper.requestOrder(payAmount, this, 4);
		}
	}

	/**
	 * Both responses must be present with status 0, even when only result[1] will be shown. Every
	 * group is expanded, and groupIndicator is attached as the scroll listener so it can follow
	 * scrolling.
	 */
	private void showOrderList(ApiResponse[] result) {
		GroupAdapter adapter;
		boolean isResultValid = result[0] != null && result[0].getStatus() == 0
				&& result[1] != null && result[1].getStatus() == 0;
		if (isResultValid) {
			final String[] title;
			orders = result;
			if (!AppConfig.payEnabled) {
				title = new String[] { "我的订单" };
				orders = new ApiResponse[1];
				orders[0] = result[1];
				adapter = new SingleGroupAdapter(this,
						title, orders);
			} else {

				title = new String[] { "未支付订单", "已支付订单" };
				adapter = new GroupAdapter(
						this, title, orders);
			}
			resultList.setGroupIndicator(null);
			resultList.setDivider(new ColorDrawable(getResources().getColor(R.color.orange)));
			resultList.setAdapter(adapter);
			for (int i = 0; i < title.length; i++) {
				resultList.expandGroup(i);
			}
			resultList.setOnScrollListener(groupIndicator);
		} else
			Toast.makeText(this, "获取订单数据失败，请稍候重试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * On success it shows the SEQUENCE_NO and sets AppConfig.needRefresh. Otherwise it prefers
	 * ERRMSG, cut just after the first "!" (for example "Locked!retry" becomes "Locked!"), then
	 * RESULT, and falls back to the sys_busy text.
	 */
	private void showCancelResult(
			ApiResponse cancelRes) {
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setTextSize(18f);
		if (CommonUtils.isValidResult(cancelRes)) {
			String sequenceNo = cancelRes.getRow(0).getValue("SEQUENCE_NO");
			dialog.setMessage("您已成功取消订单" + sequenceNo + "。");
			AppConfig.needRefresh = true;
		} else {
			String message = getString(R.string.sys_busy);
			if (cancelRes.hasField("ERRMSG")) {
				message = cancelRes.getRow(0).getValue("ERRMSG");
				int start = message.indexOf("!");
				if (start != -1) {
					message = message.substring(0, start + 1);
				}
			} else if (cancelRes.hasField("RESULT")) {
				message = cancelRes.getRow(0).getValue("RESULT");
			}
			dialog.setMessage(message);
		}
		dialog.show();
	}

	private void setupListeners() {
		resultList.setOnChildClickListener(new TicketOrderChildClickListener(this));

		// Always returns false, so the list still receives the touch and its child click listener
		// still fires.
		resultList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					View targetView = ((ExpandableListView) v).getSelectedView();
					if (targetView == null)
						return false;
					Object value = targetView.getTag();
					String content = (value == null) ? targetView.toString()
							: value.toString();
					MessageDialog dialog = new MessageDialog(
							TicketOrderActivity.this, content);
					dialog.show();
				}
				return false;
			}
		});
	}

	/**
	 * Created when the activity object is constructed. Every callback returns false.
	 */
	GestureDetector gestureDetector = new GestureDetector(
			new OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {

				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

			});

	/**
	 * Reads TICKET_ID, CARD_TYPE and CARD_ID from the selected row and hands them to
	 * TicketOrderCancelClickListener on confirm. The second button is null.
	 */
	final void cancelOrder() {
		final StationRecord order = orders[groupPosition]
				.getRow(childPosition);
		final ConfirmDialog cd = new ConfirmDialog(this);
		cd.setTextSize(18f);
		final String sequenceNo = order.getValue("TICKET_ID");
		final String cardType = order.getValue("CARD_TYPE");
		final String cardId = order.getValue("CARD_ID");
		cd.setMessage("是否确认取消订单" + sequenceNo + "?");
		cd.setButtons(new TicketOrderCancelClickListener(this, cd, sequenceNo, cardType, cardId), null);
		cd.show();
	}

	/**
	 * Always dismisses orderProgressDialog first, and only loadOrders creates it. A non-zero
	 * results[0] means results[2] is an error message.
	 */
	@Override
	public void onTaskResult(Object... results) {
		orderProgressDialog.dismiss();
		if ((Integer) results[0] == 0) {
			switch ((Integer) results[1]) {
			case 1:
				showCancelResult((ApiResponse) results[2]);
				break;
			case 2:
				showOrderList((ApiResponse[]) results[2]);
				break;
			case 3:
				startPayment((ApiResponse) results[2]);
				break;
			case 4:
				payHelper.handleSignResult(
						(ApiResponse) results[2], payAmount);
				break;
			case 5:
				CommonUtils.showFavorResult(results[2], this);
				break;
			case 7:
				payHelper.handleTicketResult(
						(ApiResponse) results[2],
						this, false);
				break;

			case 8:
				// Passes 7 as the follow-up reply code, so the ticket result comes back to case 7
				// above.
				payHelper.handlePaymentResult(
						(ApiResponse) results[2],
						tradeNo,
						trainDate,
						bureauCode,
						this,
						7, false,
						fetchTimeLimit, deliverStatus);
				break;
			default:
				break;
			}
		} else {
			DialogHelper.getInstance(this).showMessage((String) results[2]);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_ticket_order_search_result);
		resultList = (ExpandableListView) findViewById(R.id.result);
		groupIndicator = (GroupHeaderIndicator) findViewById(R.id.buddies_group_indicator);
	}

	/**
	 * results[0] == 0 means the signature check failed and an alert is shown. Otherwise the
	 * payment is submitted with reply code 8.
	 */
	@Override
	public void onSignChecked(Object... results) {
		if ((Integer) results[0] == 0) {
			AlertHelper.showAlert(this, "提示",
					getResources().getString(R.string.check_sign_failed),
					android.R.drawable.ic_dialog_alert);
		} else {
			System.out.println("支付成功");
			payHelper.submitPayment(this,
					8,
					tradeNo, bureauCode);
			
		}
	}

	/**
	 * The session password is sent as the MD5 hex of its bytes, with the start date taken from
	 * CommonUtils.shiftMonths(-1).
	 */
	public void loadOrders() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("which_activity", this);
		params.put("refresh_type", 2);
		OrderStatusData osData = new OrderStatusData();
		osData.setUserId(AppSession.account);
		osData.setPass(CommonUtils.md5Hex(AppSession.password
				.getBytes()));
		osData.setStartDate(CommonUtils.shiftMonths(-1));
		params.put("osData", osData);
		ResultHolder request = new ResultHolder(36,
				params);
		orderProgressDialog = DialogHelper.getInstance(this).createProgressDialog(getString(R.string.sys_prompt_title),
				getString(R.string.waitting_msg));
		orderProgressDialog.show();
		MainService.addRequest(request);
	}

	/**
	 * Moves the paid row from group 0 to the top of group 1, setting pay_status to "1" and
	 * TICKET_ID to the new order number. The selection is then re-pointed to 1/0, so a later
	 * onTicketSubmitted updates the moved row.
	 */
	@Override
	public void onTicketPaid(Object... results) {
		String orderNo = (String) results[0];
		StationRecord order = orders[0].removeRecord(childPosition);
		order.put("pay_status", "1");
		order.put("TICKET_ID", orderNo);
		orders[1].addRecord(0, order);
		this.groupPosition = 1;
		this.childPosition = 0;
		((GroupAdapter) resultList.getExpandableListAdapter())
				.notifyDataSetChanged();
	}

	/**
	 * Marks the selected order's DELIVER_STATUS as "1" and redraws the list.
	 */
	@Override
	public void onTicketSubmitted(Object... results) {
		orders[groupPosition].getRow(childPosition).put("DELIVER_STATUS",
				"1");
		((GroupAdapter) resultList.getExpandableListAdapter())
				.notifyDataSetChanged();
	}

	/**
	 * payHelper must exist with this activity as its listener before loadOrders, because the reply
	 * handlers call into it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupListeners();

		serviceRequester = new ServiceRequester(this, this);
		payHelper = new TicketManager(serviceRequester);
		payHelper.setListener(this);
		loadOrders();
	}
}
