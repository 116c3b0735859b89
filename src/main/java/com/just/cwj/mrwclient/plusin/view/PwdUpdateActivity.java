/*
 * Lets the user change the password. validateInput checks the three fields, and onTaskResult
 * handles the tag 1 reply. On success the trimmed new password is stored in the "userPass"
 * preference and in AppSession.password, which other screens hash for their requests.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

public class PwdUpdateActivity extends BaseActivity {
	private Button updateButton;
	TextView oldPwdInput;
	TextView newPwdInput;
	private TextView confirmPwdInput;
	ProgressDialog progressDialog;

	private void setListeners() {
		updateButton.setOnClickListener(new PwdUpdateClickListener(this));
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing a toast and focusing that
	 * field. All comparisons use trimmed text, so "abc " and "abc" match. On a mismatch, focus
	 * goes to the new password field rather than the confirmation field.
	 */
	final boolean validateInput() {
		if ("".equals(this.oldPwdInput.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.old_pwd_not_null),
					Toast.LENGTH_SHORT).show();
			this.oldPwdInput.requestFocus();
			return false;
		} else if ("".equals(this.newPwdInput.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.new_pwd_not_null),
					Toast.LENGTH_SHORT).show();
			this.newPwdInput.requestFocus();
			return false;
		} else if ("".equals(this.confirmPwdInput.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.confirm_pwd_not_null),
					Toast.LENGTH_SHORT).show();
			this.confirmPwdInput.requestFocus();
			return false;
		} else if (!this.newPwdInput.getText().toString().trim().equals(this.confirmPwdInput
				.getText().toString().trim())) {
			Toast.makeText(this, getString(R.string.pwd_not_consistent),
					Toast.LENGTH_SHORT).show();
			this.newPwdInput.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void onTaskResult(Object... resultArray) {
		// Dismissed unconditionally, so a dialog must exist before any reply arrives.
		progressDialog.dismiss();
		int resultCode = ((Integer) resultArray[0]).intValue();
		if (resultCode != 0) {
			DialogHelper
					.getInstance(this)
					.showMessage((String) resultArray[2]);
			return;
		}
		switch (((Integer) resultArray[1]).intValue()) {
		case 1:

			ApiResponse data = (ApiResponse) resultArray[2];
			// A non-zero response status shows no message at all. Only a row status of "0" counts
			// as success.
			if (data.getStatus() == 0) {
				StationRecord statusRecord = data.getRow(0);
				if ("0".equals(statusRecord.getValue("status"))) {
					MessageDialog messageDialog = new MessageDialog(this, "更新用户密码成功！");
					// The new password is persisted and the session updated before the dialog
					// shows; the old value is not kept.
					String newPwd = newPwdInput.getText().toString().trim();
					CommonUtils
							.savePreference(this, "userPass", newPwd);
					AppSession.password = newPwd;
					messageDialog.show();
				} else {
					MessageDialog messageDialog = new MessageDialog(this, "更新用户密码失败！");
					messageDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {

		super.initViews();
		setContentView(R.layout.pwd_update_page);

		oldPwdInput = (TextView) this.findViewById(R.id.old_pwd);
		newPwdInput = (TextView) this.findViewById(R.id.new_pwd);
		confirmPwdInput = (TextView) this.findViewById(R.id.confirm_pwd);
		updateButton = (Button) this.findViewById(R.id.update);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs updateButton from initViews, so it runs after super.onCreate.
		setListeners();
	}
}
