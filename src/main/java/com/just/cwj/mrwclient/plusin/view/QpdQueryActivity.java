/*
 * Finds ticket agencies for a county and acts on the results. The user picks a county from the
 * autocomplete list or fills it with locateUser. queryAgencies sends request code 25 with
 * refresh_type 0, and onTaskResult stores the reply in agencyData and lists it. copyAgencyInfo,
 * callAgency and sendAgencySms index that same agencyData by list position, so they need a
 * completed query and positions taken from its list. A location reply arrives as tag 1 and
 * replaces the county text.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.TpData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DeliverCounty;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;
import com.just.cwj.mrwclient.plusin.view.widget.PlaceListAdapter;

import java.util.HashMap;
import java.util.Map;

public class QpdQueryActivity extends BaseActivity {

	AutoCompleteTextView countyInput;

	/**
	 * The picked county. validateCounty compares its name with the typed text, and queryAgencies
	 * reads its city code.
	 */
	DeliverCounty selectedCounty;

	protected ProgressDialog progressDialog;

	private Button queryButton;

	private Button locationButton;

	private ListView resultList;

	/**
	 * The last query result shown in the list. It stays null until the first tag 0 reply.
	 */
	private ApiResponse agencyData;

	/**
	 * Builds "name;电话号码：phone;具体地址：address" from the row at the given position, puts it on the
	 * clipboard, then confirms with a toast.
	 */
	void copyAgencyInfo(int position) {

		StringBuilder agencyInfo = new StringBuilder();
		agencyInfo.append(agencyData.getRow(position).getValue("agency_name"));
		agencyInfo.append(";").append("电话号码：")
				.append(agencyData.getRow(position).getValue("phone_num"));
		agencyInfo.append(";").append("具体地址：")
				.append(agencyData.getRow(position).getValue("agency_address"));
		ClipboardManager clipboardManager = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(agencyInfo.toString());
		Toast.makeText(this, "代售点信息已复制到剪粘板", Toast.LENGTH_SHORT).show();

	}

	/**
	 * With no rows, the message names the typed county. With rows but at most one field, row 0 is
	 * read as an error and its errmsg is shown. More than one field means agency rows, which go to
	 * AgencyListAdapter.
	 */
	private void showAgencies(ApiResponse data) {
		if (data.size() > 0) {
			if (data.getFieldCount() > 1) {
				resultList.setVisibility(View.VISIBLE);
				AgencyListAdapter agencyAdapter = new AgencyListAdapter(
						this, this, R.layout.listitem_ticket_place, data);
				resultList.setAdapter(agencyAdapter);
			} else {
				DialogHelper
						.getInstance(this)
						.showMessage(data.getRow(0).getValue("errmsg"));
			}

		} else {
			DialogHelper
					.getInstance(this)
					.showMessage("没有与【" + countyInput.getText().toString() + "】相关的代售点。");
		}
	}

	/**
	 * Hides old results until the answer arrives. selectedCounty must be non-null; validateCounty
	 * enforces this, so call this only after it passes.
	 */
	void queryAgencies(String county) {
		resultList.setVisibility(View.GONE);
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("which_activity", this);
		parameters.put("refresh_type", 0);
		TpData tpData = new TpData();
		// the agency query is sent with a fixed login id
		tpData.setLoginId("88888888");
		tpData.setDate(AppConfig.serverDate);
		tpData.setCounty(county);
		// The bureau code is always "Q". The city code comes from the picked county while the
		// county text comes from the argument, so both feed the query.
		tpData.setBureauCode("Q");
		tpData.setCityCode(selectedCounty.getCityCode());
		parameters.put("tpData", tpData);

		ResultHolder request = new ResultHolder(25, parameters);

		// Each call replaces the dialog field, and onTaskResult dismisses only the latest one.
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(
				getString(R.string.sys_prompt_title),
				getString(R.string.waitting_msg));

		progressDialog.show();
		MainService.addRequest(request);
	}

	/**
	 * Starts a call through ACTION_CALL to the phone_num of the given row.
	 */
	final void callAgency(int itemIndex) {
		startActivity(new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + agencyData.getRow(itemIndex).getValue("phone_num"))));
	}

	/**
	 * Sends the same text as copyAgencyInfo to the SMS composer. The smsto: URI has no recipient,
	 * so the user chooses one.
	 */
	final void sendAgencySms(int itemIndex) {
		StringBuilder agencyInfo = new StringBuilder();
		agencyInfo.append(agencyData.getRow(itemIndex).getValue("agency_name"));
		agencyInfo.append(";").append("电话号码：")
				.append(agencyData.getRow(itemIndex).getValue("phone_num"));
		agencyInfo.append(";").append("具体地址：")
				.append(agencyData.getRow(itemIndex).getValue("agency_address"));

		Uri smsUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		intent.putExtra("sms_body", agencyInfo.toString());
		startActivity(intent);
	}

	private void setListeners() {
		this.queryButton.setOnClickListener(new QueryClickListener(this));
		this.locationButton.setOnClickListener(new LocateClickListener(this));
		this.resultList.setOnItemClickListener(new AgencyItemClickListener(
				this));
	}

	@Override
	public void onTaskResult(Object... resultArray) {
		progressDialog.dismiss();

		int resultCode = ((Integer) resultArray[0]).intValue();
		if (resultCode != 0) {
			DialogHelper
					.getInstance(this)
					.showMessage((String) resultArray[2]);
			return;
		}
		switch (((Integer) resultArray[1]).intValue()) {
		case 0:
			this.agencyData = (ApiResponse) resultArray[2];
			showAgencies(this.agencyData);
			break;
		// Tag 1 is the location reply. A null payload shows a toast and leaves the county text
		// unchanged.
		case 1:
			if (resultArray[2] != null) {
				countyInput.setText((String) resultArray[2]);
			} else {
				Toast.makeText(this, "暂时无法定位我的位置", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		setContentView(R.layout.layout_qpd_cx);

		this.countyInput = (AutoCompleteTextView) this.findViewById(R.id.county);
		this.queryButton = (Button) this.findViewById(R.id.query);
		this.locationButton = (Button) this.findViewById(R.id.myLoc);
		this.resultList = (ListView) this.findViewById(R.id.searchResultList);

		// Suggestions appear after one typed character.
		this.countyInput.setThreshold(1);

		// The same adapter instance is also handed to CountyItemClickListener.
		PlaceListAdapter adapter = new PlaceListAdapter(this,
				R.layout.listitem_place_list, R.id.countyName);
		this.countyInput.setAdapter(adapter);
		this.countyInput.setOnItemClickListener(new CountyItemClickListener(
				this, adapter));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListeners();
	}

	/**
	 * Sends request code 33 with tag 1 and its own waiting text. Like queryAgencies, it replaces
	 * progressDialog before queuing.
	 */
	protected void locateUser() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("which_activity", this);
		parameters.put("refresh_type", 1);
		ResultHolder request = new ResultHolder(33, parameters);
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(
				getString(R.string.sys_prompt_title),
				getString(R.string.waitting_msg_myloc));
		progressDialog.show();
		MainService.addRequest(request);
	}

	/**
	 * Passes only when the trimmed text equals the county of the current selectedCounty. Typed text
	 * that was never picked from the list fails, and so does text edited after picking.
	 */
	protected boolean validateCounty() {
		// Empty text fails first and shakes the field. Both sides of the later comparison are
		// trimmed, so a picked county "X" with the text " X " passes.
		if ("".equals(this.countyInput.getText().toString().trim())) {
			Toast.makeText(this, "请输入县区。",
					Toast.LENGTH_SHORT).show();
			CommonUtils.shakeView(this.countyInput);
			return false;
		} else if ((this.selectedCounty == null)
				|| (!this.selectedCounty.getCountyName().trim().equals(this.countyInput.getText()
						.toString().trim()))) {
			Toast.makeText(this, "请从列表选择正确的县区。",
					Toast.LENGTH_SHORT).show();
			CommonUtils.shakeView(this.countyInput);
			return false;
		}
		return true;
	}
}
