/*
 * Password change. onClick has the page validate its input, then submit sends both passwords as
 * MD5 hashes, together with the session account, as request type 5 through MainService. The
 * progress dialog that submit returns is kept on the page. The reply comes back later through the
 * activity passed as which_activity, tagged with refresh_type 1.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.view.View;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.model.PassData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页“修改”按钮监听器
 */
class PwdUpdateClickListener implements View.OnClickListener {

	final PwdUpdateActivity activity;

	PwdUpdateClickListener(PwdUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.validateInput()) {
			// The progress dialog is stored on the page; no other code in this class keeps or
			// closes it.
			activity.progressDialog = submit(activity, activity.oldPwdInput.getText().toString().trim(),
					activity.newPwdInput.getText().toString().trim());
		}
	}

	/**
	 * 提交修改密码请求(5), 结果以refresh_type 1返回给页面
	 * @return 显示中的等待框
	 */
	static ProgressDialog submit(BaseActivity activity, String oldPwd, String newPwd) {
		// The dialog is created before the request is queued.
		ProgressDialog progressDialog = DialogHelper.getInstance(activity).createProgressDialog(
				activity.getString(R.string.sys_prompt_title), activity.getString(R.string.waitting_msg));
		PassData data = new PassData();
		data.setAccount(AppSession.account);
		// Only hashes of the trimmed passwords go into the request; the plain text never leaves
		// this method.
		data.setPass(CommonUtils.md5(oldPwd));
		data.setNewPass(CommonUtils.md5(newPwd));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("passData", data);
		params.put("which_activity", activity);
		params.put("refresh_type", 1);
		MainService.addRequest(new ResultHolder(5, params));
		return progressDialog;
	}
}
