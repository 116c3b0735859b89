/*
 * Checks the old, new and confirm password fields of the activity, and submits the change only
 * when all three are filled and the new one matches its confirmation; the submit call's returned
 * dialog is stored on the activity.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;

/**
 * 密码保护页中“修改密码”按钮监听器: 检查三个输入后提交新密码
 */
class UpdatePwdListener implements View.OnClickListener {

	final PassProtectedActivity activity;

	UpdatePwdListener(PassProtectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String oldPwd = activity.oldPwdView.getText().toString().trim();
		String newPwd = activity.newPwdView.getText().toString().trim();
		String confirmPwd = activity.confirmPwdView.getText().toString().trim();
		// The checks stop at the first failure, so with old and new both empty only the old field
		// is reported; trimming makes a field of spaces count as empty.
		if ("".equals(oldPwd)) {
			refuse(activity.oldPwdView, R.string.old_pwd_not_null);
		} else if ("".equals(newPwd)) {
			refuse(activity.newPwdView, R.string.new_pwd_not_null);
		} else if ("".equals(confirmPwd)) {
			refuse(activity.confirmPwdView, R.string.confirm_pwd_not_null);
		} else if (!newPwd.equals(confirmPwd)) {
			// A mismatch puts the focus on the new password field, not on the confirmation.
			refuse(activity.newPwdView, R.string.pwd_not_consistent);
		} else {
			activity.progressDialog = PwdUpdateClickListener.submit(activity, oldPwd, newPwd);
		}
	}

	private void refuse(TextView input, int message) {
		Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
		input.requestFocus();
	}
}
