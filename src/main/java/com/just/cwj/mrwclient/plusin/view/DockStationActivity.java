/*
 * Lists the stops of one train, received in extras from the train query screen, and shows
 * follow-up answers for a tapped stop. Taps go to DockStationItemListener. Answers return to
 * onTaskResult, where params[1] of 0 carries the operator of the train at a station and 1 carries
 * arrival timing, each shown in a MessageDialog. The stop rows stay in dockInfo so that replies
 * can be labelled with the train code and station name of row stationIndex.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

public class DockStationActivity extends BaseActivity {
	private ListView resultList;
	// 停靠站信息列表
	ApiResponse dockInfo;
	// 发站、到站
    String startStation, endStation;
	// 操作类型
	int operationType;
	// 当前操作的是哪个站名
	int stationIndex;

    ProgressDialog progressDialog;

    /**
	 * 显示正晚点信息
	 */
	private void showArrivalInfo(ApiResponse arrivals) {
		MessageDialog msg = new MessageDialog(this);
		msg.setTextSize(18F);
		StringBuffer sb = new StringBuffer(10);
		String arriveTime;
		if (arrivals.getStatus() == 0) {
			// A reply with an ID field carries ready-made text in RES. Otherwise the expected
			// arrival time is shown, and a value of all zeros is treated as not yet available.
			if (arrivals.hasField("ID")) {
				sb.append(arrivals.getRow(0).getValue("RES"));
			} else {
				arriveTime = arrivals.getRow(0).getValue("ARRIVE_TIME_YJ");
				if ("000000000000".equals(arriveTime)) {
					sb.append("暂时无法查询正晚点");
				} else {
					sb.append(arriveTime);
				}
			}
			msg.setMessage(sb.toString());
		} else if (90004 == arrivals.getStatus()
				&& arrivals.hasField("ERRMSG")) {
			// That particular status shows the server's ERRMSG. Any other non-zero status shows
			// the generic busy message.
			sb.append(arrivals.getRow(0).getValue("ERRMSG"));
			msg.setMessage(sb.toString());
		} else {
			msg.setMessage(getString(R.string.sys_busy));
		}
		msg.show();
	}

	/**
	 * 显示该车次在这个车站的担当局/企业。
	 */
	private void showDispatcherInfo(ApiResponse dispatcherInfo) {
		if (CommonUtils.isValidResult(dispatcherInfo)) {
			MessageDialog msg = new MessageDialog(this);
			msg.setTextSize(18F);
			// The label comes from row stationIndex of dockInfo, and the operator comes from the
			// first row of the reply.
			msg.setMessage(new StringBuilder().
			  append(dockInfo.getRow(stationIndex).getValue("station_train_code").trim()).
			  append("车次 ").
			  append(dockInfo.getRow(stationIndex).getValue("station_name").trim()).
			  append(" 站的担当局/企业是:").
			  append(dispatcherInfo.getRow(0).getValue("corporation_name").trim()).
			  toString());
			msg.show();
		} else {
			DialogHelper.getInstance(this).showMessage(
					CommonUtils.getResultMessage(dispatcherInfo));
		}
	}

	private void bindListeners() {
		resultList.setOnItemClickListener(new DockStationItemListener(this));
	}

	@Override
	public void onTaskResult(Object... params) {
		// The dialog is dismissed before the outcome is checked. params follow the same layout as
		// in the query screen: a success flag, the result kind, then the payload or error text.
		progressDialog.dismiss();
		if (((Integer) params[0]).intValue() == 0) {
			switch (((Integer) params[1]).intValue()) {
			case 0:
				showDispatcherInfo((ApiResponse) params[2]);
				break;
			case 1:
				showArrivalInfo((ApiResponse) params[2]);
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
		setContentView(R.layout.layout_dock_station);
		resultList = (ListView) findViewById(R.id.searchResultList);
		// Extras must be present, because dockInfo, start, end and operationType are read from
		// them without a null check.
		Bundle bd = getIntent().getExtras();
		dockInfo = (ApiResponse) bd.getSerializable("dockInfo");
		startStation = (String) bd.getSerializable("start");
		endStation = (String) bd.getSerializable("end");
		operationType = getIntent().getExtras().getInt("operationType");
		// The adapter is built from the stop rows as received, in their original order.
		resultList.setAdapter(new DockStationAdapter(this, this, dockInfo));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindListeners();
	}
}
