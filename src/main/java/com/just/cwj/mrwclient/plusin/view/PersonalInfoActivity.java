/*
 * Shows and edits the signed-in user's profile. On create, showUserInfo fills the form from row 0
 * of AppSession.userInfo, with no server call. The save menu item calls saveUserInfo, which packs
 * the form into an UpdateInfoData and queues it on MainService with refresh_type 2. onTaskResult
 * handles the reply: on success it writes the form values back into row 0 of AppSession.userInfo
 * and shows a message dialog. Both spinners are stored and restored as the selected position
 * written as a decimal string.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.model.UpdateInfoData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class PersonalInfoActivity extends BaseActivity {
	private Button updateButton;
	EditText cardIdInput;
	private EditText nameInput;
	private EditText bankIdInput;
	private MyDatePicker birthdayPicker;
	private Spinner bankTypeSpinner;
	private Spinner payTypeSpinner;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private EditText emailInput;
	private EditText cityInput;
	private EditText jobInput;
	/**
	 * Created in saveUserInfo and dismissed unconditionally at the top of onTaskResult, so it must
	 * exist before any reply arrives.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Reads only row 0 of the response. BankType and PayType must be decimal integers because they
	 * become spinner positions; a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException. For example, BankType "2" selects the third bank entry.
	 */
	private void showUserInfo(ApiResponse data) {
		StationRecord user = data.getRow(0);

		nameInput.setText(user.getValue("RealName"));
		cardIdInput.setText(user.getValue("CardID"));
		bankIdInput.setText(user.getValue("BankID"));
		bankTypeSpinner.setSelection(Integer.parseInt(user.getValue("BankType")));
		payTypeSpinner.setSelection(Integer.parseInt(user.getValue("PayType")));

		birthdayPicker.setDate(user.getValue("BriDay"));
		// Any Sex value other than "1", including null, checks the female button.
		if ("1".equals(user.getValue("Sex"))) {
			maleRadio.setChecked(true);
		} else {
			femaleRadio.setChecked(true);
		}
		cityInput.setText(user.getValue("City"));
		jobInput.setText(user.getValue("job"));

		emailInput.setText(user.getValue("email"));
	}

	/**
	 * Builds the update request from the current form and queues it. The answer comes back in
	 * onTaskResult under refresh_type 2.
	 */
	final void saveUserInfo() {
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(
				getString(R.string.sys_prompt_title),
				getString(R.string.waitting_msg));
		progressDialog.show();
		Map<String, Object> parameters = new HashMap<String, Object>();
		UpdateInfoData updateInfoData = new UpdateInfoData();
		updateInfoData.setAccout(AppSession.account);
		// The password is sent as the MD5 hex of the session password's bytes, and the session
		// account fills both the account and mobile fields.
		updateInfoData.setPass(CommonUtils.md5Hex(AppSession.password.getBytes()));
		updateInfoData.setMobile(AppSession.account);
		updateInfoData.setUserName(nameInput.getText().toString().trim());
		// Upper-casing comes before trimming, so a trailing lowercase x in the ID number is sent
		// as X.
		updateInfoData.setIdCard(cardIdInput.getText().toString().toUpperCase()
				.trim());
		updateInfoData.setBirthday(birthdayPicker.getDate());
		updateInfoData.setBankId(bankIdInput.getText().toString().trim());
		// Positions are sent as strings, so the third entry becomes "2", the same form
		// showUserInfo parses back.
		updateInfoData.setBankType(String.valueOf(bankTypeSpinner
				.getSelectedItemPosition()));
		updateInfoData.setChargeType(String.valueOf(payTypeSpinner
				.getSelectedItemPosition()));
		// "1" for male and "0" otherwise, matching the test in showUserInfo.
		updateInfoData.setSex(maleRadio.isChecked() ? "1" : "0");
		updateInfoData.setCity(cityInput.getText().toString().trim());
		updateInfoData.setJob(jobInput.getText().toString().trim());
		updateInfoData.setEmail(emailInput.getText().toString().trim());
		updateInfoData.setImei(AppConfig.imei);
		updateInfoData.setImsi(AppConfig.imsi);

		parameters.put("updateInfo", updateInfoData);

		parameters.put("which_activity", this);
		// Must match case 2 in onTaskResult.
		parameters.put("refresh_type", 2);
		// The request carries code 4 and the parameter map. addRequest only queues it, so the
		// result reaches onTaskResult later and not through this call.
		ResultHolder request = new ResultHolder(4, parameters);
		MainService.addRequest(request);

	}

	/**
	 * Needs updateButton, which initViews assigns, so it must run after that; onCreate calls it
	 * after super.onCreate.
	 */
	private void setListeners() {
		updateButton.setOnClickListener(new UpdateClickListener(this));
	}

	@Override
	public void onTaskResult(Object... resultArray) {
		progressDialog.dismiss();
		// resultArray holds the result code at index 0, the refresh_type tag at 1 and the payload
		// at 2. A non-zero code means index 2 is an error string, which is shown as is.
		int resultCode = ((Integer) resultArray[0]).intValue();
		if (resultCode != 0) {
			DialogHelper
					.getInstance(this)
					.showMessage((String) resultArray[2]);
			return;
		}
		switch (((Integer) resultArray[1]).intValue()) {
		// Tag 1 carries a user-info response. Only status 0 refreshes the form; any other status
		// is ignored with no message.
		case 1:
			ApiResponse data = (ApiResponse) resultArray[2];
			if (data.getStatus() == 0) {
				showUserInfo(data);
			}
			break;
		// Tag 2 is the save reply. Success needs both a response status of 0 and a "status" value
		// of "0" in row 0; every other combination shows the failure dialog.
		case 2:
			data = (ApiResponse) resultArray[2];
			if (data.getStatus() == 0) {
				StationRecord statusRecord = data.getRow(0);
				if ("0".equals(statusRecord.getValue("status"))) {
					// keep the cached user info in step with the saved form
					StationRecord record = AppSession.userInfo.getRow(0);
					// Values are read again from the widgets, not from the UpdateInfoData that was
					// sent.
					record.put("realName", nameInput.getText().toString().trim());
					record.put("PAYTYPE",
							String.valueOf(payTypeSpinner
									.getSelectedItemPosition()));
					record.put("BRIDAY", birthdayPicker.getDate());
					record.put("SEX", maleRadio.isChecked() ? "1" : "0");
					record.put("JOB", jobInput.getText().toString().trim());
					record.put("EMAIL", emailInput.getText().toString().trim());
					record.put("CITY", cityInput.getText().toString().trim());
					record.put("CARDID", cardIdInput.getText().toString().trim());
					record.put("BANKID", bankIdInput.getText().toString().trim());
					record.put("BANKTYPE", String.valueOf(bankTypeSpinner.getSelectedItemPosition()));
					MessageDialog messageDialog = new MessageDialog(this, "更新用户资料成功！");
					messageDialog.setTextSize(18F);
					messageDialog.show();
				} else {
					MessageDialog messageDialog = new MessageDialog(this, "更新用户资料失败！");
					messageDialog.setTextSize(18F);
					messageDialog.show();
				}
			} else {
				MessageDialog messageDialog = new MessageDialog(this, "更新用户资料失败！");
				messageDialog.setTextSize(18F);
				messageDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {

		// The layout must be set before any findViewById. Every view field used by the other
		// methods is assigned here.
		setContentView(R.layout.personal_page);
		birthdayPicker = (MyDatePicker) this.findViewById(R.id.grxx_birthday);
		bankTypeSpinner = (Spinner) this.findViewById(R.id.grxx_bank_type);
		payTypeSpinner = (Spinner) this.findViewById(R.id.grxx_charge_type);
		nameInput = (EditText) this.findViewById(R.id.grxx_username);
		cardIdInput = (EditText) this.findViewById(R.id.grxx_idcard);
		bankIdInput = (EditText) this.findViewById(R.id.grxx_bank_no);
		maleRadio = (RadioButton) this.findViewById(R.id.grxx_male);
		femaleRadio = (RadioButton) this.findViewById(R.id.grxx_famale);
		cityInput = (EditText) this.findViewById(R.id.grxx_city);
		jobInput = (EditText) this.findViewById(R.id.grxx_job);
		emailInput = (EditText) this.findViewById(R.id.grxx_email);

		// Spinner entries come from the bank_type and charge_type arrays, so the stored position
		// strings index into those arrays. Reordering the arrays changes what saved values mean.
		ArrayAdapter<String> bankTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.bank_type));
		bankTypeSpinner.setAdapter(bankTypeAdapter);

		ArrayAdapter<String> chargeTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.charge_type));
		payTypeSpinner.setAdapter(chargeTypeAdapter);

		updateButton = (Button) this.findViewById(R.id.update);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListeners();
		showUserInfo(AppSession.userInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();

		menuInflater.inflate(R.menu.save_menu_list, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The save item triggers saveUserInfo, and the call still falls through to the superclass.
		case R.id.save_menu:
			saveUserInfo();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
