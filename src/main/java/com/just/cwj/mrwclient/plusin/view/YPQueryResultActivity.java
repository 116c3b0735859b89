/*
 * Shows remaining-ticket counts for one train as an expandable list, with ordinary tickets in
 * group 0 and, when student data was passed in, student tickets in group 1. initViews reads the
 * responses from the intent extras into trainList, turns row 0 of each into seat maps with
 * collectSeatCounts, and appends those lists to seatGroups with titles in groupTitles before the
 * adapter is built from this activity. A re-query ends in onTaskResult, which on success rebuilds
 * the lists through showQueryResult and refreshes the adapter. Tapping a seat calls openYdcp,
 * which passes the train and station codes, the date and the seat classes on to YdcpActivity.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.RemainTicketBean;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.utils.TrainCodes;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YPQueryResultActivity extends BaseActivity {

	// 列表视图对象
	ExpandableListView		resultList			= null;
	/**
	 * Created once in initViews; later queries only call notifyDataSetChanged, so seatGroups is
	 * cleared and refilled in place rather than replaced with a new list.
	 */
	YPQueryExpandableAdapter	adapter				= null;	

	// 列表条项标题
	List<Map>						groupTitles	= new ArrayList();
	// 车次数据列表
	private List					trainList		= new ArrayList();					
	// 所有有座次信息的车次数据列表
	List<List<Map>>					seatGroups		= new ArrayList();			

	// 普通票余票数量列表
	private ArrayList				firstGroupSeats	= new ArrayList();											
	// 学生票余票数量列表
	private ArrayList				studentSeats		= new ArrayList();					

	// 重新查询按钮
	private Button					searchButton	= null;

	// 重新查询的时间参数
	private String					travelDate;						
	// 重新查询的时间选择器
	MyDatePicker						datePicker		= null;

	// 等待对话框
	ProgressDialog					progressDialog	= null;					

	// 查询参数
	RemainTicketBean				remainTicket	= null;

	/**
	 * 监听器绑定
	 */
	private void bindListeners() {
		// Both listeners receive this activity, and resultList and searchButton must already be
		// set by initViews.
		searchButton.setOnClickListener(new YPQueryClickListener(this));
		resultList.setOnChildClickListener(new YPQueryChildClickListener(this));
	}

	/**
	 * 控件初始化
	 */
	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_yp_result);

		resultList = (ExpandableListView) findViewById(R.id.ypResult);
		searchButton = (Button) findViewById(R.id.btn_search);
		datePicker = (MyDatePicker) findViewById(R.id.date);

		// remainTicketCommData must be present, since collectSeatCounts calls size() on it;
		// remainTicketStudentData may be missing, which leaves dataStudent null and skips the
		// student group.
		Bundle bundle = getIntent().getExtras();

		// 行程时间
		travelDate = bundle.getString("date");
		// 设置时间选择日期
		datePicker.setDate(travelDate);

		// 普通票的余票数据
		ApiResponse dataNormal = (ApiResponse) bundle.getSerializable("remainTicketCommData");
		// 学生票的余票数据
		ApiResponse dataStudent = (ApiResponse) bundle.getSerializable("remainTicketStudentData");
		// 出发站和到达站 汉字
		String scheduleStartEnd = bundle.getString("start_end");
		
		// 查询参数
		remainTicket=(RemainTicketBean) bundle.getSerializable("remainTicketBean");
			
		// Index 0 holds the ordinary response and index 1 the student one, even when that is null;
		// collectSeatCounts and openYdcp use the group position directly as this index.
		trainList.add(dataNormal);
		trainList.add(dataStudent);

		// 普通票余票结果数据显示
		Map group = new HashMap();
		// The map is added before its title is put, which works because the list holds the same
		// map object.
		groupTitles.add(group);
		group.put("g_text", "普通票余票" + "(" + scheduleStartEnd + ")");

		// Only row 0 is read, so just the first train of the response is listed.
		collectSeatCounts(0, 0);
		
		// An empty seat list still becomes group 0, so the title shows with no children beneath
		// it.
		if (firstGroupSeats.size() == 0) {
			Toast.makeText(YPQueryResultActivity.this, this.getString(R.string.no_match_result),
					Toast.LENGTH_SHORT).show();
		}

		seatGroups.add(firstGroupSeats);
		adapter = new YPQueryExpandableAdapter(this,this
				);
		resultList.setAdapter(adapter);
		// 去掉列表左侧的张开收缩的键头图标
		resultList.setGroupIndicator(null);
		// 去掉分割线
		resultList.setDivider(null);
		// 展开第一组
		resultList.expandGroup(0);

		// 学生票余票结果数据显示
		if (dataStudent != null) {

			// Without student data no second title or seat list is added and the list keeps a
			// single group.
			group = new HashMap();
			groupTitles.add(group);
			group.put("g_text", "学生票余票" + "(" + scheduleStartEnd + ")");

			// 显示未购买的学生票信息
			collectSeatCounts(1, 0);
			seatGroups.add(studentSeats);

			resultList.expandGroup(1);
		}
	}

	/**
	 * 逻辑代码
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bindListeners();
	}

	/**
	 * 收集座次数据(学生票或非学生票)
	 * 
	 * @param ticketType
	 *            票种类型 0 非学生票 1学生票
	 */
	private void collectSeatCounts(int ticketType, int rowNumber) {
		// A new list is built and then assigned to firstGroupSeats or studentSeats, replacing the
		// old object, so callers must add that field to seatGroups after this call, as initViews
		// and showQueryResult do.
		ArrayList seats = new ArrayList();

		ApiResponse seatCounts = (ApiResponse) trainList.get(ticketType);
		// An empty response yields an empty seat list instead of reading a row that does not
		// exist.
		if (seatCounts.size() > 0) {

			StationRecord stationRecord = seatCounts.getRow(rowNumber);

			String YZ_num = stationRecord.getValue("YZ_num");
			String YZ_num_W = stationRecord.getValue("YZ_num_W");
			String RZ_num = stationRecord.getValue("RZ_num");
			String RZ_num_W = stationRecord.getValue("RZ_num_W");
			String YW_num = stationRecord.getValue("YW_num");
			String RW_num = stationRecord.getValue("RW_num");
			String ZY_num = stationRecord.getValue("ZY_num");
			String ZY_num_W = stationRecord.getValue("ZY_num_W");
			String ZE_num = stationRecord.getValue("ZE_num");
			String ZE_num_W = stationRecord.getValue("ZE_num_W");
			String GR_num = stationRecord.getValue("GR_num");
			String TZ_num = stationRecord.getValue("TZ_num");
			String GG_num = stationRecord.getValue("GG_num");
			String YB_num = stationRecord.getValue("YB_num");
			String WZ_num = stationRecord.getValue("WZ_num");

			// Only the value "-1" drops a seat class; "0", or a null if getValue returns one, is
			// still listed. Example: YZ_num="12" and RZ_num="-1" give one entry {seatType=硬    座,
			// count=12} and no 软座 entry.
			if (!"-1".equals(YZ_num)) {
				HashMap seat = new HashMap();
				// openYdcp strips the spaces from this label before looking it up in
				// TrainCodes.seatCodeByName, so any label changed here must still match a key
				// there once spaces are removed.
				seat.put("seatType", "硬    座");
				seat.put("count", YZ_num);
				seats.add(seat);
			}

			if (!"-1".equals(YZ_num_W)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "硬座无");
				seat.put("count", YZ_num_W);
				seats.add(seat);
			}

			if (!"-1".equals(RZ_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "软    座");
				seat.put("count", RZ_num);
				seats.add(seat);
			}

			if (!"-1".equals(RZ_num_W)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "软座无");
				seat.put("count", RZ_num_W);
				seats.add(seat);
			}

			if (!"-1".equals(YW_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "硬    卧");
				seat.put("count", YW_num);
				seats.add(seat);
			}

			if (!"-1".equals(RW_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "软    卧");
				seat.put("count", RW_num);
				seats.add(seat);
			}

			if (!"-1".equals(ZY_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "一等座");
				seat.put("count", ZY_num);
				seats.add(seat);
			}

			if (!"-1".equals(ZY_num_W)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "一等无");
				seat.put("count", ZY_num_W);
				seats.add(seat);
			}

			if (!"-1".equals(ZE_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "二等座");
				seat.put("count", ZE_num);
				seats.add(seat);
			}

			if (!"-1".equals(ZE_num_W)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "二等无");
				seat.put("count", ZE_num_W);
				seats.add(seat);
			}

			if (!"-1".equals(GR_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "高级软");
				seat.put("count", GR_num);
				seats.add(seat);
			}

			if (!"-1".equals(TZ_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "特等座");
				seat.put("count", TZ_num);
				seats.add(seat);
			}

			if (!"-1".equals(GG_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "观光座");
				seat.put("count", GG_num);
				seats.add(seat);
			}

			if (!"-1".equals(YB_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "一等包");
				seat.put("count", YB_num);
				seats.add(seat);
			}

			if (!"-1".equals(WZ_num)) {
				HashMap seat = new HashMap();
				seat.put("seatType", "无    座");
				seat.put("count", WZ_num);
				seats.add(seat);
			}
		}

		// Any ticketType other than 0 fills the student list.
		if (ticketType == 0) {
			firstGroupSeats = seats;
		} else {
			studentSeats = seats;
		}
	}

	/**
	 * 显示查询结果
	 */
	private void showQueryResult(ApiResponse[] postResult) {

		// Expects a two-element array, index 0 ordinary and index 1 student or null, so trainList
		// keeps the same index order as in initViews.
		trainList.clear();
		trainList.add(postResult[0]);
		trainList.add(postResult[1]);

		collectSeatCounts(0, 0);
		
		if (firstGroupSeats.size() == 0) {
			Toast.makeText(YPQueryResultActivity.this, this.getString(R.string.no_match_result),
					Toast.LENGTH_SHORT).show();
		}

		// groupTitles is not touched here; only the seat lists are rebuilt for the new date.
		seatGroups.clear();
		seatGroups.add(firstGroupSeats);

		if (postResult[1] != null) {
			collectSeatCounts(1, 0);
			seatGroups.add(studentSeats);
		}
		resultList.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();

		// The date is taken from the picker only after a successful query, so openYdcp sends the
		// date of the data on screen rather than a date picked but not yet queried.
		travelDate = datePicker.getDate().trim();
	}

	/**
	 * 跳转到预订信息填写界面
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	void openYdcp(int groupPosition, int childPosition) {

		// groupPosition selects both the response in trainList and the seat list in seatGroups;
		// the train and station codes always come from row 0 of that response.
		Intent intent = new Intent(this, YdcpActivity.class);

		Bundle bundle = new Bundle();

		bundle.putString("trainCode", ((ApiResponse) trainList
				.get(groupPosition)).getRow(0).getValue("station_train_code").trim());
		bundle.putString("startStationTelCode", ((ApiResponse) trainList
				.get(groupPosition)).getRow(0).getValue("from_station_telecode"));
		bundle.putString("endStationTelCode", ((ApiResponse) trainList
				.get(groupPosition)).getRow(0).getValue("to_station_telecode"));
		
		bundle.putString("date", this.travelDate);

		ArrayList preOrderList = this.buildSeatTypes(groupPosition,
				childPosition);

		bundle.putStringArrayList("preOrderList", preOrderList);

		bundle.putInt("preOrderSelect", childPosition);

		String seatCodeSelectStr = (String) seatGroups.get(groupPosition).get(childPosition)
				.get("seatType");
		// Removing spaces turns "硬    座" into "硬座", while labels such as "硬座无" are looked up
		// unchanged.
		seatCodeSelectStr = seatCodeSelectStr.replace(" ", "");

		// A label that is not a key gives null from get, and that null is put into the bundle as
		// the seat code.
		String preOrderSeatCodeSelect = (String) TrainCodes.seatCodeByName
				.get(seatCodeSelectStr);

		bundle.putString("preOrderSeatCodeSelect", preOrderSeatCodeSelect);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 列出该组第一条车次数据中提供的座位类型
	 */
	private ArrayList buildSeatTypes(int groupPosition, int childPosition) {

		// Each class is merged with its 无 variant, so one name stands for both counts and the list
		// reads only row 0 of the group's response.
		ArrayList seatTypes = new ArrayList();

		StationRecord remainTicketLog = ((ApiResponse) trainList.get(groupPosition)).getRow(0);

		String YZ_num = remainTicketLog.getValue("YZ_num");
		String YZ_num_W = remainTicketLog.getValue("YZ_num_W");

		String RZ_num = remainTicketLog.getValue("RZ_num");
		String RZ_num_W = remainTicketLog.getValue("RZ_num_W");

		String YW_num = remainTicketLog.getValue("YW_num");
		String RW_num = remainTicketLog.getValue("RW_num");

		String ZY_num = remainTicketLog.getValue("ZY_num");
		String ZY_num_W = remainTicketLog.getValue("ZY_num_W");

		String ZE_num = remainTicketLog.getValue("ZE_num");
		String ZE_num_W = remainTicketLog.getValue("ZE_num_W");

		String GR_num = remainTicketLog.getValue("GR_num");

		String TZ_num = remainTicketLog.getValue("TZ_num");

		String GG_num = remainTicketLog.getValue("GG_num");

		String YB_num = remainTicketLog.getValue("YB_num");

		String WZ_num = remainTicketLog.getValue("WZ_num");

		// Example: YZ_num="-1" and YZ_num_W="3" still add 硬座, whereas collectSeatCounts would list
		// only 硬座无.
		if (!"-1".equals(YZ_num) || !"-1".equals(YZ_num_W)) {
			seatTypes.add("硬座");
		}

		if (!"-1".equals(RZ_num) || !"-1".equals(RZ_num_W)) {
			seatTypes.add("软座");
		}

		if (!"-1".equals(YW_num)) {
			seatTypes.add("硬卧");
		}

		if (!"-1".equals(RW_num)) {
			seatTypes.add("软卧");
		}

		if (!"-1".equals(ZY_num) || !"-1".equals(ZY_num_W)) {
			seatTypes.add("一等座");
		}

		if (!"-1".equals(ZE_num) || !"-1".equals(ZE_num_W)) {
			seatTypes.add("二等座");
		}

		if (!"-1".equals(GR_num)) {
			seatTypes.add("高级软卧");
		}

		if (!"-1".equals(TZ_num)) {
			seatTypes.add("特等座");
		}

		if (!"-1".equals(GG_num)) {
			seatTypes.add("观光座");
		}

		if (!"-1".equals(YB_num)) {
			seatTypes.add("一等包厢");
		}

		if (!"-1".equals(WZ_num)) {
			seatTypes.add("无座");
		}

		return seatTypes;
	}

	@Override
	public void onTaskResult(Object... result) {
		// 关闭等待对话框
		progressDialog.dismiss();
		// progressDialog must be non-null whenever a result arrives, because dismiss is called on
		// it just before this reset.
		progressDialog = null;

		// 业务操作是否成功
		boolean success = ((Integer) result[0] == 0) ? true : false;

		// result[0] is a status code where 0 means success; on success result[1] is the task code
		// and result[2] the payload, otherwise result[2] is an error message string.
		if (success) {
			// 任务代码
			int taskCode = (Integer) result[1];

			switch (taskCode) {
			case 0:

				ApiResponse[] postResult = (ApiResponse[]) result[2];
				// The student response may be null when there was no student query; when present,
				// both responses need status 0 before the list is refreshed.
				if (postResult[0].getStatus() == 0
						&& (postResult[1] == null || (postResult[1] != null &&
								postResult[1].getStatus() == 0))) {

					showQueryResult(postResult);

				} else {
					// The message carries the ordinary response's status, even when it is the
					// student response that failed.
					DialogHelper.getInstance(this).showMessage(getString(R.string.please_retry)+",状态："+postResult[0].getStatus());
					
				}
				break;
			// Any other task code is ignored.
			default:

			}
		} else {
			
			String errorInfo = (String) result[2];

			DialogHelper.getInstance(this).showMessage(errorInfo);
		}
	}
}
