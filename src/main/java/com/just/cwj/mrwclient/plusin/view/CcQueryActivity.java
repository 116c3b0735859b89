/*
 * Lets the user look up a train by its code and date, then go on from a chosen result to its stop
 * list, a from/to station choice, remaining tickets, seat-type booking or favourites. Each request
 * builds a query object and queues it on MainService together with this activity and a
 * refresh_type value. Answers arrive in onTaskResult, which switches on params[1] and keeps
 * responses in trainRouteList and stationInfoList. Later steps read those fields by index, along
 * with fromIndex, toIndex and selectedPosition, so the train list must be loaded before any
 * follow-up step. One shared progressDialog is shown before a request and is dismissed and cleared
 * when a result arrives.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.DockStationData;
import com.just.cwj.mrwclient.plusin.model.RemainTicketBean;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.model.TrainCodeQuery;
import com.just.cwj.mrwclient.plusin.component.DialogBuilder;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.CityAdapter;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcQueryActivity extends BaseActivity {
	/* 中间结果用到的变量 */
	// 余票查询的请求数据
	private RemainTicketBean remainTicketQuery;
	/**
	 * Shared by every request. onTaskResult dismisses it and sets it to null, so
	 * startTrainCodeQuery recreates it when it is null, while the other request methods always
	 * build a new one.
	 */
	private ProgressDialog progressDialog;
	// 查询结果
	ApiResponse trainRouteList = null;
	/**
	 * Station rows for the chosen train, stored by the case 3 branch of onTaskResult. fromIndex
	 * and toIndex index into it, so it must be loaded before openYdcpPage, queryRemainTicket or
	 * openRemainTicketResult run.
	 */
	private ApiResponse stationInfoList = null;
	/**
	 * Travel date with its dashes removed, captured when the train query starts, so later pages
	 * get the queried date even if the picker changes afterwards.
	 */
	String queryDate;

	// 发站、到站在站名列表中的序号；操作类型
	int fromIndex, toIndex, operationType;
	int actionType;
	int selectedPosition;
	/**
	 * Set by startTrainCodeQuery before the request is queued and read when the train list
	 * returns, to decide whether the list is narrowed to the full code held in trainCode.
	 */
	private boolean hasLetterPrefix;
	private String trainCode;
	/* 以上为中间结果 */

	/* 以下为用户输入的内容 */
	// 用户输入的车次号码
	private EditText trainCodeInput;
	// 用户输入的日期
	private MyDatePicker dateInput;
	// 车次查询按钮
	private Button queryButton;
	// 结果列表
	private ListView resultList;
	/* 用户输入和选择的内容完 */

	private CityAdapter buildStationList(ApiResponse stations,
			boolean isFromStation) {
		int size = stations.size();
		List<Map<String, Object>> stationItems = new ArrayList<Map<String, Object>>();
		StationRecord st;
		String stationName;
		// Each kept item stores its row index i in the full response, not its adapter position, so
		// a selection still maps to the right row after rows are skipped. For example, with five
		// stations the from list might hold rows 0, 2 and 3, while the to list holds rows 0 to 4.
		for (int i = 0; i < size; i++) {
			st = stations.getRow(i);
			stationName = st.getValue("station_name").trim();
			// 发站列表只保留符合条件且不是终点站的车站
			if (!isFromStation
					|| (CommonUtils.isStationInBureau(stationName) && i != size - 1)) {
				Map<String, Object> o = new HashMap<String, Object>();
				o.put("key", i);
				o.put("value", st.getValue("station_name"));
				stationItems.add(o);
			}
		}
		return new CityAdapter(this,
				android.R.layout.simple_spinner_item, stationItems);
	}

	/**
	 * 保存车次
	 */
	void addTrainToFavor(int index) {
		// index is a row of the current train list, so a train query must have succeeded first.
		StationRecord st = trainRouteList.getRow(index);
		FavoriteData data = new FavoriteData(0, st.getValue("station_train_code")
				.trim(), st.getValue("start_station_name").trim(), st.getValue(
				"end_station_name").trim());
		// 4 is the same value that onTaskResult hands to CommonUtils.showFavorResult.
		CommonUtils.sendFavorRequest(data, this, 4);
	}

	void requestDockStation(int which, int type) {
		Map<String, Object> params = null;
		DockStationData data;
		data = new DockStationData();
		data.setReserveType("DS");
		data.setLoginId("88888888");
		// Dashes are stripped so the date is sent in the same compact form as the other requests.
		data.setDate(dateInput.getDate().replaceAll("-", ""));
		data.setStationTrainCode(trainRouteList.getRow(which).getValue(
				"station_train_code"));
		// Both the displayed code and the train_no of row which are sent with the request.
		data.setFullTrainCode(trainRouteList.getRow(which).getValue("train_no"));
		data.setTrainNos("%");

		params = new HashMap<String, Object>();
		params.put("dockStationData", data);
		params.put("which_activity", this);
		params.put("refresh_type", type);
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(
				getString(R.string.sys_prompt_title),
				getString(R.string.waitting_msg));
		// The dialog is shown before the request is queued, so a fast reply can still find it and
		// dismiss it.
		progressDialog.show();
		MainService.addRequest(new ResultHolder(17, params));
	}

	/**
	 * 显示停靠站
	 * 
	 * @param dockInfo 停靠站查询结果
	 */
	private void openDockStation(ApiResponse dockInfo) {
		Intent intent;
		Bundle bundle;
		// An invalid reply shows the server's message instead of opening the stop list.
		if (CommonUtils.isValidResult(dockInfo)) {
			intent = new Intent(this, DockStationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			bundle = new Bundle();
			bundle.putSerializable("dockInfo", dockInfo);
			// Start and end come from row selectedPosition, so selectedPosition must point at the
			// train whose stops were fetched.
			bundle.putSerializable("start", trainRouteList.getRow(selectedPosition)
					.getValue("start_station_name"));
			bundle.putSerializable("end", trainRouteList.getRow(selectedPosition)
					.getValue("end_station_name"));
			bundle.putInt("operationType", operationType);
			bundle.putString("date", dateInput.getDate().replaceAll("-", ""));
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			DialogHelper.getInstance(this).showMessage(
					CommonUtils.getResultMessage(dockInfo));
		}
	}

	/**
	 * 显示余票查询结果
	 */
	private void openRemainTicketResult(ApiResponse[] remainTickets) {
		Intent intent;
		Bundle bundle;

		intent = new Intent(this, YPQueryResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		bundle = new Bundle();
		// Index 0 holds common tickets and index 1 student tickets, which may be null.
		// onTaskResult calls this only after checking their status.
		bundle.putSerializable("remainTicketCommData", remainTickets[0]);
		bundle.putSerializable("remainTicketStudentData", remainTickets[1]);
		// The route label is built as the from station name, a dash, then the to station name.
		bundle.putString("start_end", new StringBuilder().append(
				stationInfoList.getRow(fromIndex).getValue("STATION_NAME")).append("-")
				.append(stationInfoList.getRow(toIndex).getValue("STATION_NAME"))
				.toString());
		bundle.putString("date", queryDate);
		bundle.putSerializable("remainTicketBean", remainTicketQuery);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	void queryDockStation(int position) {
		requestDockStation(position, 3);
	}

	/**
	 * 显示“请填写乘车站和到达站”对话框
	 */
	private void showFromToDialog(ApiResponse stationNames) {
		System.out.println(stationNames);
		if (CommonUtils.isValidResult(stationNames)) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.layout_from_to_dialog,
					null);
			Spinner fromStationSpinner, toStationSpinner;

			fromStationSpinner = (Spinner) layout.findViewById(R.id.fromStation);
			toStationSpinner = (Spinner) layout.findViewById(R.id.toStation);

			CityAdapter fromAdapter, toAdapter;
			fromAdapter = buildStationList(stationNames, true);
			toAdapter = buildStationList(stationNames, false);

			// If no station qualifies as a departure station (every station is outside the bureau,
			// or the only one left is the terminus), the order-area notice is shown instead of an
			// empty dialog.
			if (fromAdapter.getCount() == 0) {
				DialogHelper.getInstance(this).showMessage(AppConfig.serverData.getOrderAreaInfo());
			} else {
				fromStationSpinner.setAdapter(fromAdapter);
				toStationSpinner.setAdapter(toAdapter);
				// The arrival spinner defaults to the last row, which is the terminus, because the
				// to list keeps every station.
				toStationSpinner.setSelection(toAdapter.getCount() - 1);

				DialogBuilder builder = new DialogBuilder(this);
				builder.setTitle("请填写乘车站和到达站").setView(layout).setPositiveButton(
						"   确   定    ",
						new TransferConfirmListener(this, fromStationSpinner,
								stationNames, toStationSpinner)).setNegativeButton(
						"   取   消    ", null).show();
			}
		} else {
			DialogHelper.getInstance(this).showMessage(CommonUtils.getResultMessage(stationNames));
		}
	}

	/**
	 * 打开YdcpActivity页面
	 */
	final void openYdcpPage(int position) {
		Intent intent = new Intent(this, YdcpActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		Bundle b = new Bundle();
		// Reads row selectedPosition, which must already mark the chosen train.
		String trainCode = trainRouteList.getRow(selectedPosition).getValue(
				"station_train_code");
		// Telecodes come from the from and to rows picked in the station dialog.
		String startStationTelCode = stationInfoList.getRow(fromIndex).getValue(
				"station_telecode");
		String endStationTelCode = stationInfoList.getRow(toIndex).getValue(
				"station_telecode");
		b.putString("trainCode", trainCode);
		b.putString("startStationTelCode", startStationTelCode);
		b.putString("endStationTelCode", endStationTelCode);
		b.putString("date", queryDate);
		/* 根据各个席别的票价确定是否显示这个票种 */
		b.putStringArrayList("preOrderList", buildSeatTypes(selectedPosition));
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * 从票价中取得所有的席别
	 */
	private ArrayList buildSeatTypes(int position) {
		// A seat type is added when any of its price fields differs from the exact string "0". A
		// sleeper with berth prices of 0, 0 and 120 is still listed once. The list keeps the fixed
		// order below, not the order of the prices.
		ArrayList seatList = new ArrayList();
		StationRecord sr = trainRouteList.getRow(position);
		String seatYZPrice = sr.getValue("YZ_price");
		String seatRZPrice = sr.getValue("RZ_price");
		String seatYWPriceS = sr.getValue("YW_Sprice");
		String seatYWPriceZ = sr.getValue("YW_Zprice");
		String seatYWPriceX = sr.getValue("YW_Xprice");
		String seatRWPriceS = sr.getValue("RW_Sprice");
		String seatRWPriceX = sr.getValue("RW_Xprice");
		String seatZYPrice = sr.getValue("ZY_price");
		String seatZEPrice = sr.getValue("ZE_price");
		String grS = sr.getValue("GR_Sprice");
		String grX = sr.getValue("GR_Xprice");
		String tz = sr.getValue("TZ_price");
		String gg = sr.getValue("GG_price");
		String yb = sr.getValue("YB_price");

		if (!"0".equals(seatYZPrice)) {
			seatList.add("硬座");
		}
		if (!"0".equals(seatRZPrice)) {
			seatList.add("软座");
		}
		if (!"0".equals(seatYWPriceS) || !"0".equals(seatYWPriceZ)
				|| !"0".equals(seatYWPriceX)) {
			seatList.add("硬卧");
		}
		if (!"0".equals(seatRWPriceS) || !"0".equals(seatRWPriceX)) {
			seatList.add("软卧");
		}
		if (!"0".equals(seatZYPrice)) {
			seatList.add("一等座");
		}
		if (!"0".equals(seatZEPrice)) {
			seatList.add("二等座");
		}
		if (!"0".equals(grS) || !"0".equals(grX)) {
			seatList.add("高级软卧");
		}
		if (!"0".equals(tz)) {
			seatList.add("特等座");
		}
		if (!"0".equals(gg)) {
			seatList.add("观光座");
		}
		if (!"0".equals(yb)) {
			seatList.add("一等包厢");
		}

		return seatList;
	}

	/**
	 * 设置各个事件监听器
	 */
	private void bindListeners() {
		// Requires queryButton and resultList to have been found by initViews.
		queryButton.setOnClickListener(new QueryClickListener(this));
		resultList.setOnItemClickListener(new CcItemClickListener(this));
	}

	final void startTrainCodeQuery() {
		Map<String, Object> params;
		ResultHolder resultHolder;

		CommonUtils.hideKeyboard(this);
		// 输入验证
		if (checkInput()) {
			CommonUtils.hideKeyboard(this);
			queryDate = dateInput.getDate().replace("-", "");
			// Old results stay hidden until the new list arrives.
			resultList.setVisibility(View.INVISIBLE);

			TrainCodeQuery data = new TrainCodeQuery();
			data.setLoginId("88888888");
			data.setReserveType("DS");
			data.setDate(dateInput.getDate().replaceAll("-", ""));
			data.setBureauCode("%");
			// Upper-casing lets the prefix test check only A to Z, so "k123" becomes "K123".
			trainCode = trainCodeInput.getText().toString().trim().toUpperCase();
			String trainParts = trainCode;
			char firstChar = trainParts.charAt(0);
			// 车次以字母开头时只按数字部分查询，结果再按完整车次过滤
			if (firstChar >= 'A' && firstChar <= 'Z') {
				// For K123 the request carries "123", and the flag makes onTaskResult keep only
				// rows whose STATION_TRAIN_CODE matches K123.
				trainParts = trainParts.substring(1);
				hasLetterPrefix = true;
			} else
				hasLetterPrefix = false;
			data.setTrainParts(trainParts);

			params = new HashMap<String, Object>();
			params.put("trainCodeQueryData", data);
			params.put("which_activity", this);
			// This is the same value that onTaskResult's case 0 branch reads as a train list.
			params.put("refresh_type", 0);
			resultHolder = new ResultHolder(16,
					params);
			MainService.addRequest(resultHolder);
			if (progressDialog == null) {
				progressDialog = DialogHelper.getInstance(this).createProgressDialog(
						getString(R.string.sys_prompt_title),
						getString(R.string.waitting_msg));
			}
			progressDialog.show();
		}
	}

	/**
	 * 查询余票
	 */
	final void queryRemainTicket(int position) {
		Map<String, Object> params;
		ResultHolder resultHolder;
		String date = dateInput.getDate().replaceAll("-", "");

		// String comparison of compact date strings. A date before today shows a toast and queues
		// nothing.
		if (date.compareTo(CommonUtils.getTodayCompact()) < 0) {
			Toast.makeText(this, "查询日期不能在今天之前。", Toast.LENGTH_SHORT).show();
		} else {
			remainTicketQuery = new RemainTicketBean();
			remainTicketQuery.setDate(date);
			remainTicketQuery.setLoginId("88888888");
			// position selects the train. The stations come from stationInfoList, so a station
			// choice must already exist.
			remainTicketQuery.setFullTrainCode(trainRouteList.getRow(position).getValue(
					"train_no"));
			remainTicketQuery.setStartStation(stationInfoList.getRow(fromIndex).getValue(
					"station_telecode"));
			remainTicketQuery.setEndStation(stationInfoList.getRow(toIndex).getValue(
					"station_telecode"));
			// The bureau code is taken from the departure station's row.
			remainTicketQuery.setBureaCode(stationInfoList.getRow(fromIndex).getValue(
					"bureau_code"));

			params = new HashMap<String, Object>();
			params.put("remainTicketData", remainTicketQuery);
			params.put("which_activity", this);
			params.put("refresh_type", 2);
			resultHolder = new ResultHolder(18,
					params);
			progressDialog = DialogHelper.getInstance(this).createProgressDialog(
					getString(R.string.sys_prompt_title),
					getString(R.string.waitting_msg));
			progressDialog.show();
			MainService.addRequest(resultHolder);
		}
	}

	@Override
	public void onTaskResult(Object... params) {
		// Cleared after dismissing so the next train query knows it must build a new dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// params[0] of 0 means success, params[1] picks the kind of result and params[2] is its
		// payload. Any other params[0] carries an error text in params[2].
		if (((Integer) params[0]).intValue() == 0) {
			switch (((Integer) params[1]).intValue()) {
			case 0:
				trainRouteList = (ApiResponse) params[2];
				// The filter runs before the size check, so a prefixed code with no exact match
				// ends in the no-result toast.
				if (hasLetterPrefix)
					trainRouteList = trainRouteList.filter("STATION_TRAIN_CODE", 0,
							trainCode);
				// A usable list needs at least one row and more than two fields. Anything else
				// counts as no match.
				if (trainRouteList.size() > 0 && trainRouteList.getFieldCount() > 2) {
					resultList.setVisibility(View.VISIBLE);
					resultList.setAdapter(new CcResultAdapter(this, this,
							R.layout.listitem_moment, trainRouteList));
				} else {
					Toast
							.makeText(this,
									getString(R.string.no_match_result),
									Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				openDockStation((ApiResponse) params[2]);
				break;
			case 2:
				ApiResponse[] remainTickets = (ApiResponse[]) params[2];
				// Common tickets need status 0, and student tickets must be absent or also have
				// status 0. The failure message reports only the status of the common tickets.
				if (remainTickets[0].getStatus() == 0
						&& (remainTickets[1] == null || (remainTickets[1] != null && remainTickets[1].getStatus() == 0))) {
					openRemainTicketResult(remainTickets);
				} else {
					DialogHelper.getInstance(this)
							.showMessage(new StringBuilder().append(
											getString(R.string.please_retry))
									.append(",").append("状态：").append(
											remainTickets[0].getStatus()).toString());
				}
				break;
			case 3:
				// Stored before the dialog opens so the confirm step and later requests can index
				// it.
				stationInfoList = (ApiResponse) params[2];
				showFromToDialog(stationInfoList);
				break;
			case 4:
				CommonUtils.showFavorResult(params[2],
						this);
				break;
			default:
				break;
			}
		} else {
			// 处理错误请求
			DialogHelper.getInstance(this).showMessage((String) params[2]);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.cccx_page);
		trainCodeInput = (EditText) findViewById(R.id.cccx_train_code);
		dateInput = (MyDatePicker) findViewById(R.id.cccx_date);
		queryButton = (Button) findViewById(R.id.cccx_query);
		resultList = (ListView) findViewById(R.id.searchResultList);

		// 默认日期
		dateInput.setDate(CommonUtils.shiftDays(AppConfig.serverDate, 4));

		// 如果有输入参数
		Bundle bundle = this.getIntent().getExtras();
		// Any extras bundle triggers an immediate query with its trainCode. If the key is missing,
		// the field stays empty and checkInput stops the query with a prompt.
		if (bundle != null) {
			trainCodeInput.setText(bundle.getString("trainCode"));
			startTrainCodeQuery();
		}

	}

	/**
	 * 检查输入
	 */
	protected boolean checkInput() {
		// 车次
		if ("".equals(trainCodeInput.getText().toString().trim())) {
			// Checks run in this order: code, date present, date not before today. The first
			// failure shows a message, shakes the field and returns false, so no request is sent.
			Toast.makeText(this, "请输入车次代码。", Toast.LENGTH_SHORT).show();
			trainCodeInput.requestFocus();
			CommonUtils.shakeView(trainCodeInput);
			return false;
		} else {
			// 日期
			String inputDate = dateInput.getDate().trim();
			if ("".equals(inputDate)) {
				Toast.makeText(this, "请输入乘车日期。", Toast.LENGTH_SHORT).show();
				CommonUtils.shakeView(dateInput);
				return false;
			} else {
				if (inputDate.compareTo(CommonUtils.getTodayCompact()) < 0) {
					Toast.makeText(this, "查询日期不能在今天之前。", Toast.LENGTH_SHORT)
							.show();
					CommonUtils.shakeView(dateInput);
					return false;
				} else {
					return true;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate. The listeners need queryButton and resultList, which
		// initViews assigns.
		bindListeners();
	}

}
