/*
 * Checks the old answer first and then the new one. For the first field that fails, it shows a
 * toast, moves focus there and shakes the field. The page submits only when both checks pass.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

/**
 * 密码保护“修改”按钮监听器: 先核对原密保答案(未设密保时为密码), 再提交新的问题和答案
 */
class SubmitSecInfoListener implements View.OnClickListener {

	final PassProtectedActivity activity;

	SubmitSecInfoListener(PassProtectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String oldAnswer = activity.oldSecInfoAnswerEdit.getText().toString().trim();
		String newAnswer = activity.newSecInfoAnswerEdit.getText().toString().trim();
		boolean matched;
		// When a question is set, the stored value after its first character is compared with the
		// MD5 of the typed answer. Otherwise the typed text must equal the session password.
		if (AppSession.getSecInfoIndex() >= 0) {
			// 密保信息为问题序号加答案的MD5
			matched = AppSession.userInfo.getRow(0).getValue("secInfo").substring(1)
					.equals(CommonUtils.md5(oldAnswer));
		} else {
			matched = oldAnswer.equals(AppSession.password);
		}
		// An empty old answer is refused even when it would have matched.
		if ("".equals(oldAnswer) || !matched) {
			refuse(activity.oldSecInfoAnswerEdit, R.string.old_sec_info_err);
		} else if ("".equals(newAnswer)) {
			refuse(activity.newSecInfoAnswerEdit, R.string.new_sec_info_ans_not_null);
		} else {
			activity.submitSecInfo();
		}
	}

	private void refuse(View input, int message) {
		Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
		input.requestFocus();
		CommonUtils.shakeView(input);
	}
}
