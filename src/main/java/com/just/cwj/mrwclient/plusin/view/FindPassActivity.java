/*
 * Lets a user reset a forgotten password by answering a security question. initViews finds the
 * views and fills the account and question from the launching intent's extras. The reset button is
 * wired to FindPassSubmitListener, which receives this activity. validateInput checks the form,
 * and submitReset queues the request. The reply comes back through onTaskResult, which dismisses
 * the progress dialog that submitReset created before routing the response to handleResetResponse.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.RpData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.IdCardUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

public class FindPassActivity extends BaseActivity {

	/**
	 * 1-based index into AppConfig.secQuestions, parsed from the "myQ" extra; 0 or less means no
	 * question is set. It becomes the leading part of the security info, so index 2 with answer
	 * hash H is sent as "2" followed by H.
	 */
	private int myQuestionIndex;

	// 身份证号编辑框
	private EditText idCardEdit;

	// 密保答案
	private EditText secAnswerEdit;

	// 新密码编辑框
	private EditText newPwdEdit;

	// 确认密码编辑框
	private EditText confirmPwdEdit;

	private TextView secQuestionView;

	private TextView accountView;

	// 重置密码按钮
	private Button resetButton;

	// 进度提示对话框
	private ProgressDialog progressDialog;

	/**
	 * 处理重置密码结果
	 * 
	 * @param apiResponse
	 */
	private void handleResetResponse(ApiResponse apiResponse) {
		// Builds one message dialog for every outcome. Status 0 with rows shows the "status" text
		// from row 0, status 0 with no rows shows a fixed failure text, and any other status shows
		// CommonUtils.getResultMessage.
		MessageDialog dialog = new MessageDialog(this);
		dialog.setTextSize(18.0F);
		if (apiResponse.getStatus() == 0) {
			if (apiResponse.size() > 0) {
				String msg = apiResponse.getRow(0).getValue("status");
				// Only an exact match of msg against the fixed literal below counts as success;
				// any other server text is shown without clearing anything and without a confirm
				// listener.
				dialog.setMessage(msg);
				// 如果成功，要将保存的密码清空并取消自动登录
				if ("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f\uff0c\u8bf7\u4f7f\u7528\u65b0\u5bc6\u7801\u767b\u5f55\uff01".equals(msg)) {
					// 提交成功清空原密码并取消自动登录
					CommonUtils.savePreference(this, "userPass", "");
					// These are the same preference keys LoginActivity.restoreSavedLogin reads;
					// leaving userAutoLogin true would make the next login screen start a login at
					// once.
					CommonUtils.savePreference(this, "userAutoLogin", false);

					// Only the success dialog gets FindPassDismissListener on confirm, and that
					// listener receives both this activity and the dialog.
					dialog.setOnConfirmListener(new FindPassDismissListener(this,
							dialog));

				}
			} else {
				dialog.setMessage("\u91cd\u7f6e\u5bc6\u7801\u5931\u8d25\uff01");
			}
		} else {
			dialog.setMessage(CommonUtils.getResultMessage(apiResponse));
		}
		dialog.show();
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// Relies on initViews having already assigned resetButton; onCreate calls this only after
		// super.onCreate.
		resetButton.setOnClickListener(new FindPassSubmitListener(this));
	}

	/**
	 * 提交密码重置数据
	 */
	final void submitReset() {
		// 显示进度提示对话框
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(
				getString(R.string.sys_prompt_title),
				getString(R.string.waitting_msg));

		// The request carries the trimmed account and ID number plus the CommonUtils.md5 values of
		// the answer and new password. refresh_type 0 is the value onTaskResult switches on to
		// route the reply to handleResetResponse.
		Map<String, Object> params = new HashMap<String, Object>();
		RpData data = new RpData();
		data.setAccount(accountView.getText().toString().trim());
		// 身份证号码
		data.setIdCard(idCardEdit.getText().toString().trim());
		// 密保问题和答案
		data.setSecInfo(myQuestionIndex
				+ CommonUtils.md5(secAnswerEdit.getText().toString().trim()));
		// 新密码
		data.setNewPwd(CommonUtils.md5(newPwdEdit.getText().toString().trim()));
		params.put("rpData", data);
		params.put("which_activity", this);
		params.put("refresh_type", 0);
		MainService.addRequest(new ResultHolder(51, params));
		// The dialog is shown only after the request is queued; onTaskResult dismisses it before
		// reading the result.
		progressDialog.show();
	}

	/**
	 * 校验输入数据
	 * 
	 * @return 返回校验结果，true正确，false错误
	 */
	final boolean validateInput() {
		// Checks run in a fixed order and stop at the first failure. A failure shows a toast,
		// focuses and shakes the offending field, and returns false. Every value is trimmed first,
		// so a field of only spaces counts as empty.
		boolean result = true;
		// 验证身份证号
		String idCard = idCardEdit.getText().toString().trim();
		String errorMsg;
		// The ID number must pass IdCardUtils.isValidIdCard before any other field is looked at.
		if (!IdCardUtils.isValidIdCard(idCard)) {
			errorMsg = "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u8eab\u4efd\u8bc1\u53f7\u3002";
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			idCardEdit.requestFocus();
			CommonUtils.shakeView(idCardEdit);
			result = false;
		} else if ("".equals(secAnswerEdit.getText().toString().trim())) {// 验证密保答案
			errorMsg = "\u8bf7\u8f93\u5165\u5bc6\u4fdd\u7b54\u6848\u3002";
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			secAnswerEdit.requestFocus();
			CommonUtils.shakeView(secAnswerEdit);
			result = false;
		} else if ("".equals(newPwdEdit.getText().toString().trim())) {
			errorMsg = "\u8bf7\u8f93\u5165\u60a8\u7684\u65b0\u5bc6\u7801\u3002";
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			newPwdEdit.requestFocus();
			CommonUtils.shakeView(newPwdEdit);
			result = false;
		} else if ("".equals(confirmPwdEdit.getText().toString().trim())) {
			errorMsg = "\u8bf7\u8f93\u5165\u60a8\u7684\u786e\u8ba4\u5bc6\u7801\u3002";
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			confirmPwdEdit.requestFocus();
			CommonUtils.shakeView(confirmPwdEdit);
			result = false;
		} else if (!newPwdEdit.getText().toString().trim().equals(confirmPwdEdit.getText().toString().trim())) {
			// On a mismatch both password fields shake and focus goes to the new-password field;
			// "abc" against "abc " passes because both sides are trimmed.
			errorMsg = "\u5b89\u5168\u5bc6\u7801\u548c\u786e\u8ba4\u5bc6\u7801\u4e0d\u4e00\u81f4\u3002";
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
			newPwdEdit.requestFocus();
			CommonUtils.shakeView(newPwdEdit);
			CommonUtils.shakeView(confirmPwdEdit);
			result = false;
		}
		return result;
	}

	/**
	 * 将用户信息填充到界面上
	 */
	private void fillFromIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Integer.parseInt throws NumberFormatException if "myQ" is missing or not numeric;
		// LoginActivity.handleResetDetail fills it from the server's qindex field.
		myQuestionIndex = Integer.parseInt(bundle.getString("myQ"));
		accountView.setText(bundle.getString("account"));
		// 下标从1开始，不大于0表示没设置密保
		if (myQuestionIndex > 0) {
			// Index 1 maps to secQuestions[0], so index 3 shows secQuestions[2]; an index past the
			// array length throws.
			secQuestionView
					.setText(AppConfig.secQuestions[myQuestionIndex - 1]);
		} else {
			secQuestionView.setText("\u60a8\u8fd8\u6ca1\u8bbe\u7f6e\u5bc6\u4fdd\u4fe1\u606f\uff0c\u5c06\u65e0\u6cd5\u91cd\u7f6e\u5bc6\u7801\u3002");
		}
	}

	@Override
	public void onDataPending() {
		
	}

	/**
	 * 重写BaseActivity的方法
	 */
	@Override
	public void onTaskResult(Object... results) {
		// 先关闭进度框
		progressDialog.dismiss();
		// results[0] is the status and results[1] the task number. results[2] holds the response
		// on success, or an error string that is shown as is.
		int status = (Integer) results[0];
		if (status == 0) {
			int taskNo = (Integer) results[1];
			// Only task 0, the refresh_type submitReset sends, is handled; other task numbers do
			// nothing here.
			switch (taskNo) {
			case 0:
				// 处理重置密码结果
				handleResetResponse((ApiResponse) results[2]);
				break;
			default:
				break;
			}
		} else {
			DialogHelper.getInstance(this).showMessage((String) results[2]);
		}
		super.onTaskResult(results);

	}

	@Override
	protected void initViews() {
		super.initViews();
		// setContentView must come before the findViewById calls, and fillFromIntent runs last
		// because it writes into accountView and secQuestionView.
		setContentView(R.layout.layout_reset_pass);
		// 初始化对象
		accountView = (TextView) findViewById(R.id.account);
		secQuestionView = (TextView) findViewById(R.id.sec_info_q);
		idCardEdit = (EditText) findViewById(R.id.idcard);
		// 密保答案编辑框
		secAnswerEdit = (EditText) findViewById(R.id.sec_info_a);
		// 密码编辑框
		newPwdEdit = (EditText) findViewById(R.id.new_pwd);
		// 确认密码编辑框
		confirmPwdEdit = (EditText) findViewById(R.id.confirm_pwd);

		// 重置密码按钮
		resetButton = (Button) findViewById(R.id.btnResetPass);

		this.fillFromIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定监听器
		bindListeners();
	}

}
