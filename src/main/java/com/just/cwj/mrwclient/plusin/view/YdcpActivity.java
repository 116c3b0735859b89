/*
 * Lets the user book train tickets for a date, train, station pair and seat class for up to three
 * passengers, then shows the booking reply and drives signature checking and payment. Each of the
 * three ticket slot views carries a tag string "ticketType,certTypePosition,certNumber", and the
 * counting, editing dialog and certificate-building methods all decode those tags. initViews reads
 * the intent extras before it finds views and draws the summary, and onCreate binds listeners and
 * creates the TicketManager after the base class setup. submitPreOrder builds an OaDetailData and
 * queues it on MainService, and onTaskResult routes each reply by message type. A successful
 * booking stores payId and fetchLimitTime in fields, and the later payment result handling reuses
 * them.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.DialogBuilder;
import com.just.cwj.mrwclient.plusin.db.FavorDbHelper;
import com.just.cwj.mrwclient.plusin.listener.TicketListener;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.OaDetailData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.common.AlertHelper;
import com.just.cwj.mrwclient.plusin.pay.ServiceCallback;
import com.just.cwj.mrwclient.plusin.pay.ServiceRequester;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.TicketManager;
import com.just.cwj.mrwclient.plusin.utils.TrainCodes;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预订车票页面。
 */
public class YdcpActivity extends BaseActivity implements ServiceCallback, TicketListener {
	/**
	 * Reassigned by every showTicketDialog call to the spinner inside the newly inflated dialog,
	 * so it only refers to the most recently built dialog.
	 */
	Spinner certTypeSpinner;
	/**
	 * ticketSlot1 to ticketSlot3 hold the per-ticket tag "ticketType,certTypePosition,certNumber",
	 * and a tag equal to emptySlotTag marks a slot with no ticket; only slots 2 and 3 have delete
	 * views.
	 */
	TextView ticketSlot1, ticketSlot2, ticketSlot3, deleteSlot2, deleteSlot3, ticketInfoView1, ticketInfoView2, ticketInfoView3, certView1, certView2, certView3;
	TableLayout certInfoTable1, certInfoTable2, certInfoTable3;
	Button preOrderButton;
	MyDatePicker orderDatePicker;
	private TextView preOrderInfoView;
	private Spinner seatTypeSpinner;
	private CheckBox acceptNoSeatCheck;
	private TableRow acceptNoSeatRow;
	/** 预订车票信息 */
	private String trainCode, fullTrainCode, startStationTelCode, endStationTelCode;
	/**
	 * Date received from the intent; the order itself takes the date picker's value, while this
	 * field is passed on when a payment result is handled.
	 */
	String travelDate;
	String stationPair;
	/** 预订车次下拉列表中上次选中的索引值 */
	private int preOrderSelect;
	/** 预订车票时，显示的下拉列表内容 */
	private String[] preOrderList;
	/**
	 * payId and fetchLimitTime are filled by a successful handleOrderResult and consumed when a
	 * payment result (message type 8) arrives; takeTicketPlace is the bureau code of the start
	 * station, set in readIntentExtras.
	 */
	String seqNo, payId, fetchLimitTime, takeTicketPlace;
	/**
	 * certTypes can be shortened by showTicketDialog, and buildCertCodes indexes it with the
	 * position stored in each tag, so both must see the same list.
	 */
	String[] certTypes, ticketTypes; // 证件类型从资源文件中读取。
	private ProgressDialog progressDialog;
	ServiceRequester serviceRequester;
	TicketManager ticketManager;
	/**
	 * Replaced with a fresh object by buildOrderRequest on each submit and then put into the
	 * request parameters.
	 */
	private OaDetailData orderRequest;
	/**
	 * Slot tag meaning no ticket; slot 1 starts with this prefix followed by the account's card
	 * number, so it does not equal this tag.
	 */
	private final String emptySlotTag = "0,0,";
	/** 传入的已选座位代码。 */
	String seatCodeSelect = null;
	/** 总票张数 */
	int ticketCount = 0;
	/**
	 * Created only on a successful booking; onTicketPaid dismisses it, so that callback relies on
	 * a booking having succeeded first.
	 */
	ConfirmDialog orderResultDialog;

	/**
	 * 计算指定类型的票的数量。
	 * 
	 * @param ticketType
	 *            -1表示统计所有票， 0表示统计全票 ， 1表示统计童票，2表示统计学生票，3表示统计残军票
	 */
	int countTicketsOfType(int ticketType) {
		// Every slot must carry a non-null tag because equals is called on it; initViews tags all
		// three slots.
		String[] tags = { (String) ticketSlot1.getTag(), (String) ticketSlot2.getTag(), (String) ticketSlot3.getTag() };
		int count = 0;
		for (int i = 0; i < tags.length; i++) {
			if (!tags[i].equals(emptySlotTag)) {
				// -1 counts every filled slot; otherwise the first tag field is compared with
				// ticketType. Example: tags "0,0,A", "2,1,B" and an empty slot give 2 for -1, 1
				// for 2 and 0 for 1.
				if (ticketType == -1) {
					count++;
				} else if (Integer.parseInt(tags[i].split(",", -1)[0]) == ticketType) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 根据View上标识的Tag信息显示一个ticket详细信息的Dialog，通常是更改票的信息。
	 * 
	 * @param ticketView
	 *            需要更改信息的View
	 */
	Dialog showTicketDialog(View ticketView) {
		String tag = (String) ticketView.getTag();
		// The -1 limit keeps a trailing empty field, so a tag without a certificate number still
		// yields three parts.
		String[] parts = tag.split(",", -1);
		int ticketType = Integer.parseInt(parts[0]);
		int certTypePos = Integer.parseInt(parts[1]);
		final String certNo = parts[2];
		System.out.println(ticketType + "," + certTypePos + "," + certNo);
		Dialog dialog = null;
		DialogBuilder db = new DialogBuilder(this);
		View linearLayout = getLayoutInflater().inflate(R.layout.layout_fill_ticket_info_dialog, null);
		Spinner ticketTypeSpinner = (Spinner) linearLayout.findViewById(R.id.ticketType);
		certTypeSpinner = (Spinner) linearLayout.findViewById(R.id.certType);
		TableRow certTypeTr = (TableRow) linearLayout.findViewById(R.id.certTypeTr);
		TableRow certNoTr = (TableRow) linearLayout.findViewById(R.id.certNoTr);
		AutoCompleteTextView certNoText = (AutoCompleteTextView) linearLayout.findViewById(R.id.certNo);
		// Suggestions come from the saved card-number table, and a threshold of 1 makes them
		// appear after one typed character.
		ArrayAdapter<String> certNoSuggestAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, loadFavorCardNumbers());
		certNoText.setThreshold(1);
		certNoText.setAdapter(certNoSuggestAdapter);
		// Ticket type options depend on the bureau: the array named "ticketTypeFor" plus
		// takeTicketPlace is looked up, and getIdentifier returns 0 when it does not exist, which
		// falls back to ticketTypeForAll.
		int ticketTypeId = getResources().getIdentifier("ticketTypeFor" + takeTicketPlace, "array", getPackageName());
		if (ticketTypeId > 0) {
			ticketTypes = getResources().getStringArray(ticketTypeId);
		} else {
			ticketTypes = getResources().getStringArray(R.array.ticketTypeForAll);
		}
		ArrayAdapter<String> ticketTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ticketTypes);
		ticketTypeSpinner.setAdapter(ticketTypeAdapter);
		// The array is copied into a list because ArrayAdapter.remove needs a mutable backing
		// list; an adapter built directly on an array would throw UnsupportedOperationException on
		// remove.
		List<String> certTypeList = new ArrayList<String>();
		for (int i = 0, len = certTypes.length; i < len; i++) {
			certTypeList.add(certTypes[i]);
		}
		ArrayAdapter<String> certTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, certTypeList);
		certTypeSpinner.setAdapter(certTypeAdapter);
		// The passport entry is removed from certTypes as well, so spinner positions still index it.
		if ("W".equals(takeTicketPlace)) { // 该出票地不提供护照选项
			certTypeAdapter.remove("护照");
			certTypes = certTypeList.toArray(new String[0]);
			certTypeAdapter.notifyDataSetChanged();
		}
		// The ticket type and certificate position from the tag are used as spinner positions, so
		// they must stay within the sizes of the adapters set above.
		ticketTypeSpinner.setSelection(ticketType);
		certTypeSpinner.setSelection(certTypePos);
		certNoText.setText(certNo);
		ticketTypeSpinner.setOnItemSelectedListener(new TicketTypeSelectListener(this, certTypeTr, certNoTr));
		db.setView(linearLayout);
		// The title follows the id of the clicked slot view; a view with any other id gets no
		// title.
		if (ticketView.getId() == R.id.selTicket1) {
			db.setTitle("请填写第1张票信息");
		} else if (ticketView.getId() == R.id.selTicket2) {
			db.setTitle("请填写第2张票信息");
		} else if (ticketView.getId() == R.id.selTicket3) {
			db.setTitle("请填写第3张票信息");
		}
		db.setPositiveButton("  确      定  ", new TicketInputConfirmListener(this, ticketView, ticketTypeSpinner, certNoText, certTypeTr)).setNegativeButton("  取     消  ", null);
		// The dialog is only built here; the caller is responsible for showing it.
		dialog = db;
		return dialog;
	}

	/** 格式化OA预订所回复的数据中的某个字段。 */
	private String formatOrderField(ApiResponse response, int which) {
		// i and fareTotal are used only by case 1; a which value outside 0 to 5 returns an empty
		// string.
		int i = 0, fareTotal = 0;
		StringBuffer sb = new StringBuffer();
		switch (which) {
		case 0: // 格式化成一种可读性好点的时间戳
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				// The last character of FETCH_LIMIT_TIME is dropped and the rest parsed as
				// yyyyMMddHHmmss, then printed as yyyy-MM-dd HH:mm:ss; on a parse failure the
				// trace is printed and an empty string returned.
				Date date = sdf.parse(response.getRow(0).getValue("FETCH_LIMIT_TIME").substring(0, response.getRow(0).getValue("FETCH_LIMIT_TIME").length() - 1));
				sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 1: // 格式化出总票价
			for (; i < response.size(); i++) {
				// Prices are summed as integers over every row and divided by 100 for yuan: rows
				// of 1250 and 800 give 2050, shown as "20.5".
				fareTotal += Integer.valueOf(response.getRow(i).getValue("TICKET_PRICE"));
			}
			sb.append(fareTotal / 100f);
			break;
		case 2: // 格式化出行程里程
			sb.append(response.getRow(0).getValue("DISTANCE"));
			break;
		case 3: // 前两条记录批次号相同为0，否则为1。
			String one, another;
			if (response.size() > 1) {
				one = response.getRow(0).getValue("BATCH_NO").trim();
				another = response.getRow(1).getValue("BATCH_NO").trim();
				if (one.equals(another)) {
					sb.append("0");
				} else {
					sb.append("1");
				}
			} else {
				sb.append("1");
			}
			break;
		case 4: // 取出支付号
			sb.append(response.getRow(0).getValue("PAY_ID"));
			break;
		case 5: // 格式化出支付总额
			// TOTAL_FEE is formatted without scaling, so "300" becomes "300.00"; handleOrderResult
			// divides it by 100 for display and compares it with "0.00" to decide whether payment
			// is needed.
			sb.append(new DecimalFormat("#0.00").format(Float.parseFloat(response.getRow(0).getValue("TOTAL_FEE").trim())));
			break;
		}
		return sb.toString();
	}

	/**
	 * 处理预订车票的结果，向用户显示结果信息。
	 */
	private void handleOrderResult(ApiResponse response) {
		System.out.println(response);
		// Statuses 1 and 2 are errors; the message is taken from errmsg first, then the trimmed
		// result field, else the sys_busy text, and the code cost_month_err is replaced by
		// AppConfig.costMonth.
		if (response.getStatus() == 1 || response.getStatus() == 2) {
			String resultInfo = getString(R.string.sys_busy);// 默认预订车票出错的提示信息。
			if (response.hasField("errmsg")) {
				resultInfo = response.getRow(0).getValue("errmsg");
			} else if (response.hasField("result")) {
				resultInfo = response.getRow(0).getValue("result").trim();
			}
			if ("cost_month_err".equalsIgnoreCase(resultInfo)) {
				resultInfo = AppConfig.costMonth;
			}
			DialogHelper.getInstance(this).showMessage(resultInfo);
		}else if (response.getStatus() == 3) { // 证件号码不合法
			// A status 3 reply with no rows falls back to sys_busy; otherwise the rejected ID_NO
			// of the first row is named.
			if (response.size() == 0) {
				DialogHelper.getInstance(this).showMessage(getString(R.string.sys_busy));
			} else {
				DialogHelper.getInstance(this).showMessage(response.getRow(0).getValue("ID_NO") + "证件不合法。");
			}
		}else { // 预订车票成功
			// Any other status is treated as success and reads row 0, so a success reply must have
			// at least one row.
			this.orderResultDialog = new ConfirmDialog(this);
			orderResultDialog.setTextSize(16.0f);
			String payAmount = null;
			String sequenceNo = response.getRow(0).getValue("SEQUENCE_NO");
			String totalFare = formatOrderField(response, 1);
			// fetchLimitTime and payId go into fields rather than locals because onTaskResult
			// passes them on when the payment result arrives.
			fetchLimitTime = formatOrderField(response, 0);
			payId = formatOrderField(response, 4);
			payAmount = formatOrderField(response, 5);
			StringBuffer dialogMsg = new StringBuffer(); // 拼接要显示给用户的提示信息
			boolean needPay = true;
			// Payment is skipped only when TOTAL_FEE formats to exactly "0.00": "0" gives "0.00"
			// and no payment, while "300" gives "300.00" and is shown as 3.00 yuan to pay.
			if ("0.00".equals(payAmount)) {
				needPay = false;
			}
			if (needPay) {
				DecimalFormat df = new DecimalFormat("#0.00");
				dialogMsg.append("预订成功，订单号:").append(sequenceNo).append("，车次：")
				.append(response.getRow(0).getValue("station_train_code")).append("，").append("总票款:")
				.append(totalFare).append("元，取票截止时间: ").append(fetchLimitTime)
				.append("。您需要支付 ").append(df.format(Float.valueOf(payAmount) / 100)).append("元才能获得取票订单号。")
				.append("如果您未支付，您的订单将在12小时内失效。支付成功后请在取票截止时间前到")
				.append(CommonUtils.getBureauNames("'" + takeTicketPlace + "'"))
				.append("指定售取票点取票或进入'订单管理'选择送票上门服务。您可以现在立即支付获得取票订单号，也可以稍候在'订单管理'查看您的未支付订单并选择支付。");
				// Only the payment path gets a cancel handler; the no-payment path clears it.
				orderResultDialog.setOnCancelClickListener(new YdcpCancelListener(this));
			} else {
				dialogMsg.append("预订成功，订单号:").append(sequenceNo).append("，车次：")
				.append(response.getRow(0).getValue("station_train_code")).append("，").append("总票款:")
				.append(totalFare).append("元，取票截止时间: ").append(fetchLimitTime)
				.append("，请在取票截止时间前到")
				.append(CommonUtils.getBureauNames("'" + takeTicketPlace + "'"))
				.append("指定售取票点取票或进入'订单管理'选择送票上门服务，否则系统将会自动取消该订单。");
				orderResultDialog.setOnCancelClickListener(null);
			}
			// payAmount is passed in its unscaled "#0.00" form, unlike the amount in the message
			// text, which is divided by 100.
			orderResultDialog.setOnConfirmListener(new YdcpResultClickListener(this, needPay, payAmount, sequenceNo));
			orderResultDialog.setMessage(dialogMsg.toString());
			orderResultDialog.show();
		}
	}

	/** 根据传入的座位代码更新接受无座的选项，仅特定座位代码时显示并默认勾选。 */
	void updateNoSeatOption() {
		// Seat codes 1, 2, M and O show the no-seat row checked by default; any other code, null
		// included, hides and unchecks it, so buildOrderRequest then sends AcceptNoSeat "0".
		if ("1".equalsIgnoreCase(seatCodeSelect) || "2".equalsIgnoreCase(seatCodeSelect) || "M".equalsIgnoreCase(seatCodeSelect) || "O".equalsIgnoreCase(seatCodeSelect)) {
			acceptNoSeatRow.setVisibility(View.VISIBLE);
			acceptNoSeatCheck.setChecked(true);
		} else {
			acceptNoSeatRow.setVisibility(View.GONE);
			acceptNoSeatCheck.setChecked(false);
		}
	}

	/** 刷新显示票据信息 */
	private void refreshTicketViews() {
		// Slot 1 is labelled as an adult ticket with a second-generation ID and the session card
		// number, whatever its tag holds.
		preOrderButton.setVisibility(View.VISIBLE);
		ticketInfoView1.setText(getString(R.string.ticket_info, "成人票", "二代身份证"));
		certView1.setText(AppSession.userInfo.getRow(0).getValue("CARDID").trim());
		certInfoTable1.setVisibility(View.VISIBLE);
		// ticketCount must be recomputed before refreshPreOrderInfo, which displays it.
		ticketCount = countTicketsOfType(-1);
		refreshPreOrderInfo();
	}

	/** 更新页面上预订日期、总票数、车次和发到站信息。 */
	final void refreshPreOrderInfo() {
		// Labels are white and values red; TextUtils.concat keeps each piece's span when the parts
		// are joined.
		Spannable str = new SpannableString("    预订： ");
		str.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable trainDate = new SpannableString(orderDatePicker.getDate());
		trainDate.setSpan(new ForegroundColorSpan(Color.RED), 0, trainDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable str1 = new SpannableString(" 总票数： ");
		str1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable ticketTotal = new SpannableString(String.valueOf(ticketCount));
		ticketTotal.setSpan(new ForegroundColorSpan(Color.RED), 0, ticketTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable str2 = new SpannableString("张\n    车次： ");
		str2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable trainCodeText = null;
		// An empty train code means any train and is shown as 不限车次; buildOrderRequest sends "NULL"
		// for the same case.
		if ("".equals(trainCode)) {
			trainCodeText = new SpannableString("不限车次");
		} else {
			trainCodeText = new SpannableString(trainCode);
		}
		trainCodeText.setSpan(new ForegroundColorSpan(Color.RED), 0, trainCodeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable str3 = new SpannableString("\n    发到： ");
		str3.setSpan(new ForegroundColorSpan(Color.WHITE), 0, str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable stationPairText = new SpannableString(stationPair);
		stationPairText.setSpan(new ForegroundColorSpan(Color.RED), 0, stationPairText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		CharSequence preOrderInfo = TextUtils.concat(str, trainDate, str1, ticketTotal, str2, trainCodeText, str3, stationPairText);
		preOrderInfoView.setText(preOrderInfo, TextView.BufferType.SPANNABLE);
	}

	/** 读取Activity传来的参数。 */
	private void readIntentExtras() {
		// The extras must be present and include preOrderList; it is copied to an array used by
		// the seat spinner adapter and by index lookups.
		Bundle extras = getIntent().getExtras();
		trainCode = extras.getString("trainCode");
		startStationTelCode = extras.getString("startStationTelCode");
		endStationTelCode = extras.getString("endStationTelCode");
		travelDate = extras.getString("date");
		preOrderSelect = extras.getInt("preOrderSelect", 0);
		ArrayList<String> preOrderListTemp = extras.getStringArrayList("preOrderList");
		preOrderList = preOrderListTemp.toArray(new String[preOrderListTemp.size()]);
		certTypes = getResources().getStringArray(R.array.certType);// 资源文件中读取证件类型选项。
		stationPair = CommonUtils.getStationName(startStationTelCode) + "-" + CommonUtils.getStationName(endStationTelCode);
		seatCodeSelect = extras.getString("preOrderSeatCodeSelect");
		// A passed seat code is mapped to its display name, and its index in preOrderList replaces
		// preOrderSelect; the code must be a key of seatNameByCode because equals is called on the
		// looked-up name, and if the name is not in the list the earlier index stays.
		if (seatCodeSelect != null) {
			String seatName = (String) TrainCodes.seatNameByCode.get(seatCodeSelect);
			for (int i = 0; i < preOrderList.length; i++) {
				if (seatName.equals(preOrderList[i])) {
					preOrderSelect = i;
					break;
				}
			}
		}
		System.out.println("参数 fullTrainCode=" + fullTrainCode + ";trainCode=" + trainCode
				+ ";startStationTelCode=" + startStationTelCode + ";endStationTelCode="
				+ endStationTelCode + ";date=" + travelDate + ";start2end="
				+ stationPair);
		// takeTicketPlace chooses the ticket type options, the passport rule for "W", the bureau
		// names in result messages and the order's take-ticket place.
		takeTicketPlace = CommonUtils.getBureauCode(startStationTelCode);// 起售站所属局
	}

	/**
	 * 绑定各个事件监听器。
	 */
	private void bindListeners() {
		// One click listener instance serves all three slots and another both delete views; every
		// view used here must already be assigned by initViews.
		YdcpClickListener listener = new YdcpClickListener(this);
		YdcpDeleteClickListener dlistener = new YdcpDeleteClickListener(this);
		preOrderButton.setOnClickListener(new YdcpOrderClickListener(this));
		orderDatePicker.setOnDateSetLsnr(new YdcpDatePickedListener(this));
		seatTypeSpinner.setOnItemSelectedListener(new YdcpStationSelectListener(this));
		ticketSlot1.setOnClickListener(listener);
		ticketSlot2.setOnClickListener(listener);
		ticketSlot3.setOnClickListener(listener);
		deleteSlot2.setOnClickListener(dlistener);
		deleteSlot3.setOnClickListener(dlistener);
	}

	/**
	 * 检验各项是否通过了校验。
	 * 
	 * @return true - 通过了检验可以进行订票操作
	 */
	final boolean validateOrder() {
		// Only slot 1 is checked for a ticket, so a booking needs slot 1 filled. The date check is
		// a string comparison against today's compact date, which matches calendar order only when
		// both strings share the same fixed-width format.
		if (emptySlotTag.equals(ticketSlot1.getTag())) {
			Toast.makeText(this, "请至少选择一张票。", Toast.LENGTH_SHORT).show();
			return false;
		} else if (orderDatePicker.getDate().trim().compareTo(CommonUtils.getTodayCompact()) < 0) {
			Toast.makeText(this, "订票日期不能在今天之前。", Toast.LENGTH_SHORT).show();
			CommonUtils.shakeView(orderDatePicker);
			return false;
		}
		return true;
	}

	/** 向服务器提交预订信息 */
	final void submitPreOrder() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("which_activity", this);
		params.put("refresh_type", 0);
		// The return value is ignored; the call refreshes the orderRequest field that is put into
		// the map next.
		buildOrderRequest();
		params.put("oaData", orderRequest);
		ResultHolder holder = new ResultHolder(32, params);
		// The progress dialog must exist before the request is queued, because onTaskResult
		// always dismisses it.
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(getString(R.string.sys_prompt_title), getString(R.string.waitting_msg_order));
		progressDialog.show();
		MainService.addRequest(holder);
	}

	/** 组装预订数据 */
	private OaDetailData buildOrderRequest() {
		// A new OaDetailData is built on each call, so nothing from a previous submit carries
		// over.
		orderRequest = new OaDetailData();
		orderRequest.setTakeTicketPlace(takeTicketPlace);
		orderRequest.setContact(AppSession.account);
		orderRequest.setDate(orderDatePicker.getDate().toString().trim());
		// trainCode must be non-null here since trim is called on it.
		if ("".equals(trainCode.trim())) {
			orderRequest.setTrainCode("NULL");// "NULL"而不是""
		} else {
			orderRequest.setTrainCode(trainCode.toUpperCase());
		}
		if (acceptNoSeatCheck.isChecked()) {
			orderRequest.setAcceptNoSeat("1");
		} else {
			orderRequest.setAcceptNoSeat("0");
		}
		orderRequest.setStartStationTelegraph(startStationTelCode);
		orderRequest.setEndStationTelgraph(endStationTelCode);
		// The total uses ticketCount as last computed by countTicketsOfType(-1), while the
		// per-type counts are recomputed here, so ticketCount must be current when submitting.
		orderRequest.setTotalCount(String.valueOf(ticketCount));
		orderRequest.setFullTicketCount(countTicketsOfType(0));
		orderRequest.setChildrenTicketCount(countTicketsOfType(1));
		orderRequest.setStudentTicketCount(countTicketsOfType(2));
		orderRequest.setDisabledTicketCount(countTicketsOfType(3));
		// Example: two student tickets out of two give DX; one student and one adult ticket give
		// DP.
		if (orderRequest.getStudentTicketCount() == ticketCount) {
			orderRequest.setOperType("DX");// 全部为学生票
		} else {
			orderRequest.setOperType("DP");// 含非学生票
		}
		// The seat name at the spinner's position is mapped back to its code through
		// seatCodeByName.
		orderRequest.setBunkTypeCode((String) TrainCodes.seatCodeByName
				.get(preOrderList[seatTypeSpinner.getSelectedItemPosition()]));
		String[] certStuff = buildCertCodes();// 证件信息
		orderRequest.setCertCodes(certStuff[0]);
		orderRequest.setCerts(certStuff[1]);
		return orderRequest;
	}

	/** 取出证件标识，变换为两个字符串，第一个是拼接的证件种类代码，第二个是用#拼接的证件号。 */
	private String[] buildCertCodes() {
		String[] arr = new String[2]; // arr[0] 存证件标识 ， arr[1] 存证件号码
		String[] tags = { (String) ticketSlot1.getTag(), (String) ticketSlot2.getTag(), (String) ticketSlot3.getTag() };
		StringBuffer certTypeCodes = new StringBuffer(); // 拼接证件种类
		StringBuffer certNos = new StringBuffer(); // 用#拼接证件号
		// Each number is followed by #, and codes are concatenated in slot order. Example: slot 1
		// "0,0,x12" whose certificate name maps to id "1" plus slot 2 "1,0," give "1Z" and
		// "X12#X12#".
		for (int i = 0; i < tags.length; i++) {
			if (!tags[i].equals(emptySlotTag)) {
				// A child ticket ignores its own number, reuses slot 1's number uppercased, and
				// uses the code Z.
				if ("1".equals(tags[i].split(",", -1)[0])) {// 儿童票，使用第一张票的证件号码
					certNos.append(tags[0].split(",", -1)[2].toUpperCase()).append("#");
					certTypeCodes.append("Z");
				} else {
					// The tag's certificate position indexes certTypes, so it must match the list
					// the dialog showed when the tag was saved.
					String id = (String) TrainCodes.idTypeByName.get(certTypes[Integer.valueOf(tags[i].split(",", -1)[1])]);
					certTypeCodes.append(id);
					String certNo = tags[i].split(",", -1)[2];
					// 证件种类为1或2时号码转为大写。
					certNos.append("1".equals(id) || "2".equals(id) ? certNo.toUpperCase() : certNo).append("#");
				}
			}
		}
		arr[0] = certTypeCodes.toString();
		arr[1] = certNos.toString();
		System.out.println("arr[0]=" + arr[0] + ";arr[1]=" + arr[1]);
		return arr;
	}

	/** 为输入证件号码提供建议的下拉列表 */
	private List<String> loadFavorCardNumbers() {
		// Any exception while reading is printed and swallowed, returning the numbers read so far,
		// possibly none; the cursor and helper are closed in finally either way.
		Cursor cursor = null;
		List<String> data = new ArrayList<String>();
		FavorDbHelper helper = new FavorDbHelper(this);
		try {
			cursor = helper.getReadableDatabase().rawQuery("select CARD_NUM from MY_FAVOR_IDCARD", null);
			while (cursor.moveToNext()) {
				data.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return data;
	}

	/**
	 * 处理服务返回的结果。
	 * 
	 * @param params
	 *            params[0]为0表示成功，params[1]为消息类型，params[2]为返回数据或错误信息
	 */
	@Override
	public void onTaskResult(Object... params) {
		System.out.println(params);
		// Dismissed on every result, including signature and payment replies, so submitPreOrder
		// must have created it first.
		progressDialog.dismiss();
		// When params[0] is 0, params[1] picks the handler, and message types other than 0, 6, 7
		// and 8 are ignored.
		if ((Integer) params[0] == 0) {// 表示数据返回没错。
			switch ((Integer) params[1]) {
			case 0:// 预定车票结果
				handleOrderResult((ApiResponse) params[2]);
				break;
			case 6: // 取签名结果。
				System.out.println(params[2]);
				ticketManager.handleSignResult((ApiResponse) params[2], seqNo);
				break;
			case 7:
				ticketManager.handleTicketResult((ApiResponse) params[2], this, true);
				break;
			case 8:
				// The payment result uses the fields stored by the successful booking, payId and
				// fetchLimitTime, together with travelDate and takeTicketPlace.
				ticketManager.handlePaymentResult((ApiResponse) params[2], payId, travelDate, takeTicketPlace, this, 7, true, fetchLimitTime, "0");
				break;
			}
		} else { // 显示返回的错误信息
			// On error, params[2] must be a String message.
			DialogHelper.getInstance(this).showMessage((String) params[2]);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_ydcp);
		// readIntentExtras must run before the date picker, seat spinner and summary use
		// travelDate, preOrderList and preOrderSelect.
		readIntentExtras();
		ticketSlot1 = (TextView) findViewById(R.id.selTicket1);
		ticketSlot2 = (TextView) findViewById(R.id.selTicket2);
		ticketSlot3 = (TextView) findViewById(R.id.selTicket3);
		deleteSlot2 = (TextView) findViewById(R.id.delete2);
		deleteSlot3 = (TextView) findViewById(R.id.delete3);
		// Slot 1 starts as type 0 with certificate position 0 and the user's own card number,
		// while slots 2 and 3 start empty.
		ticketSlot1.setTag(emptySlotTag + AppSession.userInfo.getRow(0).getValue("CARDID").trim());
		ticketSlot2.setTag(emptySlotTag);
		ticketSlot3.setTag(emptySlotTag);
		ticketInfoView1 = (TextView) findViewById(R.id.ticketInfo1);
		ticketInfoView2 = (TextView) findViewById(R.id.ticketInfo2);
		ticketInfoView3 = (TextView) findViewById(R.id.ticketInfo3);
		certView1 = (TextView) findViewById(R.id.cert1);
		certView2 = (TextView) findViewById(R.id.cert2);
		certView3 = (TextView) findViewById(R.id.cert3);
		certInfoTable1 = (TableLayout) findViewById(R.id.certInfo1);
		certInfoTable2 = (TableLayout) findViewById(R.id.certInfo2);
		certInfoTable3 = (TableLayout) findViewById(R.id.certInfo3);
		preOrderButton = (Button) findViewById(R.id.btnPreOrder);
		orderDatePicker = (MyDatePicker) findViewById(R.id.orderDate);
		orderDatePicker.setDate(travelDate);
		preOrderInfoView = (TextView) findViewById(R.id.preOrderInfo);
		seatTypeSpinner = (Spinner) findViewById(R.id.seat_type);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, preOrderList);
		seatTypeSpinner.setAdapter(spinnerAdapter);
		// preOrderSelect must be a valid index into preOrderList.
		seatTypeSpinner.setSelection(preOrderSelect);
		acceptNoSeatCheck = (CheckBox) findViewById(R.id.acceptNoSeat);
		acceptNoSeatRow = (TableRow) findViewById(R.id.acceptNoSeatOpt);
		// Must run after the checkbox and its row are found.
		updateNoSeatOption();
		refreshPreOrderInfo();
		// refreshTicketViews recounts the slots and redraws the summary, replacing the count of 0
		// shown by the call before it.
		refreshTicketViews();// 刷新票数据
	}

	/** 电子签名查询结果 */
	@Override
	public void onSignChecked(Object... params) {
		// When params[0] is 0, no signature data was found, so an alert is shown and no payment is
		// submitted.
		if ((Integer) params[0] == 0) {// 表示未取到签名数据
			AlertHelper
			.showAlert(this, "提示", getResources().getString((R.string.check_sign_failed)), android.R.drawable.ic_dialog_alert);
		} else { // 签名检验成功，继续提交支付
			// 8 is the same message type that onTaskResult routes to handlePaymentResult.
			ticketManager.submitPayment(this, 8, payId, takeTicketPlace);
		}
	}

	@Override
	public void onTicketPaid(Object... params) {
		// Closes the booking result dialog once payment is reported.
		orderResultDialog.dismiss();
	}

	@Override
	public void onTicketSubmitted(Object... params) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindListeners runs after super.onCreate and needs the views assigned in initViews.
		super.onCreate(savedInstanceState);
		bindListeners();
		// The activity serves both as the callback given to ServiceRequester and as the
		// TicketManager's listener, so results from both come back to this activity's callbacks.
		serviceRequester = new ServiceRequester(this, this);
		ticketManager = new TicketManager(serviceRequester);
		ticketManager.setListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the base class state is saved; slot tags and booking fields are not written to the
		// bundle.
		super.onSaveInstanceState(outState);
	}
}
