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
import android.widget.ExpandableListView.OnChildClickListener;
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
import com.just.cwj.mrwclient.plusin.pay.AlertUtils;
import com.just.cwj.mrwclient.plusin.pay.ServiceCallback;
import com.just.cwj.mrwclient.plusin.pay.ServiceRequester;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.MsgTypeDef;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.TicketManager;
import com.just.cwj.mrwclient.plusin.view.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class TicketOrderActivity extends BaseActivity implements
		ServiceCallback, TicketListener {
	private ExpandableListView resultList;
	private GroupHeaderIndicator groupIndicator;

	ProgressDialog orderProgressDialog;
	ApiResponse[] orders;
	ServiceRequester serviceRequester;
	TicketManager payHelper;
	// --begin Payment Parameters
	private String payAmount;
	String tradeNo;
	String payOrderNo;
	String payRefNo;
	String payChannel;
	int msgType;
	String payAccount;
	// end---

	int groupPosition;
	int childPosition;
	boolean isPaid;

	private void startPayment(ApiResponse result) {
		if (result.getResultCode() == 0 && result.size() > 0) {
			StationRecord order = result.getRecord(0);
			int payStatus = Integer.valueOf(order.get("PAY_STATUS").trim());
			if (payStatus == 2) {
				Toast.makeText(this, getString(R.string.order_has_canceled), 0).show();
				return;
			}
			if (payStatus == 3) {
				Toast.makeText(this, getString(R.string.order_out_of_date), 0).show();
				return;
			}
			String amount = order.get("TOTAL_FEE");
			payAmount = CommonUtils.buildOrderParams(tradeNo, amount);
			payHelper.requestOrder(payAmount, this, 4);
		}
	}

	private void showOrderList(ApiResponse[] result) {
		GroupAdapter adapter;
		boolean isResultValid = result[0] != null && result[0].getResultCode() == 0
				&& result[1] != null && result[1].getResultCode() == 0;
		if (isResultValid) {
			final String[] title;
			orders = result;
			if (!AppConfig.paymentEnabled) {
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
			Toast.makeText(this, "获取订单数据失败，请稍候重试", 0).show();
	}

	private void showCancelResult(
			ApiResponse cancelRes) {
		final MessageDialog dialog = new MessageDialog(this);
		dialog.setMessageTextSize(18f);
		if (CommonUtils.isValidResult(cancelRes)) {
			String sequenceNo = cancelRes.getRecord(0).get("SEQUENCE_NO");
			dialog.setMessage("您已成功取消订单" + sequenceNo + "。");
			AppConfig.clearCache();
		} else {
			String message = getString(R.string.sys_busy);
			if (cancelRes.containsField("ERRMSG")) {
				message = cancelRes.getRecord(0).get("ERRMSG");
				int start = message.indexOf("!");
				if (start != -1) {
					message = message.substring(0, start + 1);
				}
			} else if (cancelRes.containsField("RESULT")) {
				message = cancelRes.getRecord(0).get("RESULT");
			}
			dialog.setMessage(message);
		}
		dialog.show();
	}

	private void setupListeners() {
		resultList.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				StationRecord record = orders[groupPosition]
						.getRecord(childPosition);
				TicketOrderActivity.this.groupPosition = groupPosition;
				TicketOrderActivity.this.childPosition = childPosition;
				TicketOrderActivity.this.isPaid = "1".equals(record.get("pay_status"));
				if (!TicketOrderActivity.this.isPaid) {
					cancelOrder();
				}
				return false;
			}
		});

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

	final void cancelOrder() {
		final StationRecord order = orders[groupPosition]
				.getRecord(childPosition);
		final ConfirmDialog cd = new ConfirmDialog(this);
		cd.setMessageTextSize(18f);
		final String sequenceNo = order.get("TICKET_ID");
		final String cardType = order.get("CARD_TYPE");
		final String cardId = order.get("CARD_ID");
		cd.setMessage("是否确认取消订单" + sequenceNo + "?");
		cd.setButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cd.dismiss();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("sequence_no", sequenceNo);
				params.put("card_type", cardType);
				params.put("card_id", cardId);
				params.put("which_activity", TicketOrderActivity.this);
				params.put("refresh_type", 1);

				ResultHolder request = new ResultHolder(
						MsgTypeDef.MSG_REQ_CANCEL_MOTERCYCLE_TRIP, params);
				MainService.addRequest(request);
			}
		}, null);
		cd.show();
	}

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
				payHelper.handlePaymentResult(
						(ApiResponse) results[2],
						tradeNo,
						payRefNo,
						payOrderNo,
						this,
						7, false,
						payAccount, payChannel);
				break;
			default:
				break;
			}
		} else {
			DialogHelper.getInstance(this).showError((String) results[2]);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_ticket_order_search_result);
		resultList = (ExpandableListView) findViewById(R.id.result);
		groupIndicator = (GroupHeaderIndicator) findViewById(R.id.buddies_group_indicator);
	}

	@Override
	public void onSignCheck(Object... results) {
		if ((Integer) results[0] == 0) {
			AlertUtils.showAlert(this, "提示",
					getResources().getString(R.string.check_sign_failed),
					android.R.drawable.ic_dialog_alert);
		} else {
			System.out.println("支付成功");
			payHelper.submitPayment(this,
					8,
					tradeNo, payOrderNo);
			
		}
	}

	public void loadOrders() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("which_activity", this);
		params.put("refresh_type", 2);
		OrderStatusData osData = new OrderStatusData();
		osData.setUserId(AppSession.userId);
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

	@Override
	public void onPaid(Object... results) {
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

	@Override
	public void onDelivered(Object... results) {
		orders[groupPosition].getRecord(childPosition).put("DELIVER_STATUS",
				"1");
		((GroupAdapter) resultList.getExpandableListAdapter())
				.notifyDataSetChanged();
	}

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
