/*
 * Handles login, phone binding and the start of password recovery. Each request goes through
 * MainService.addRequest, and every reply arrives in onTaskResult, where results[1] picks the
 * handler. A normal login has two steps: startLogin asks for the server list, and
 * onServerInfoResult stores it in HostSelector and picks a host. sendLoginRequest then sends the
 * credentials, and onLoginResult opens MainActivity on success. isRequestIdle keeps the progress
 * dialog open across both steps. Saved-password and auto-login choices are read from the
 * userDataConf preferences at creation and rewritten after a successful login.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.common.AlertHelper;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.d.ServerHost;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.BinderData;
import com.just.cwj.mrwclient.plusin.model.LoginData;
import com.just.cwj.mrwclient.plusin.model.SisData;
import com.just.cwj.mrwclient.plusin.e.HostSelector;
import com.just.cwj.mrwclient.plusin.pay.ServiceCallback;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.ResponseParser;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements ServiceCallback {

	private ImageButton menuButton;

	CheckBox savePwdCheckBox;
	private CheckBox autoLoginCheckBox;
	EditText accountEdit = null;
	EditText pwdEdit = null;
	private Button loginButton;
	private Button registerButton;
	private ImageButton showAccountButton;
	private RelativeLayout accountLayout = null;
	View anchorView = null;
	private ListView accountListView = null;
	Dialog dialog = null;
	private ProgressDialog progressDialog;
	/**
	 * True when no two-step login is in flight; onTaskResult dismisses progressDialog at its start
	 * only while this is true. startLogin sets it false so the server-list reply leaves the dialog
	 * up. sendLoginRequest sets it back to true so the login reply closes it.
	 */
	private boolean isRequestIdle = true;

	/**
	 * 处理查询返回结果
	 * 
	 * @param apiResponse
	 */
	private void handleResetDetail(ApiResponse apiResponse) {
		// On success the bundle carries the typed account, all questions and the server's qindex
		// as "myQ", which FindPassActivity parses as a 1-based question index.
		if (apiResponse.getStatus() == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("account", accountEdit.getText().toString().trim());
			bundle.putStringArray("allQ", AppConfig.secQuestions);
			bundle.putString("myQ", apiResponse.getRow(0).getValue("qindex"));
			DialogHelper.getInstance(LoginActivity.this).openFindPass(bundle);
		} else {
			DialogHelper.getInstance(LoginActivity.this).showMessage("\u83b7\u53d6\u4fe1\u606f\u51fa\u9519\u3002");
		}
	}

	private void onServerInfoResult(Object result) {
		// A null result and an unparsable host list end the attempt the same way: the activity is
		// marked idle, the dialog is dismissed if it exists, and a message is shown. Only a parsed
		// list reaches HostSelector and then sendLoginRequest, with hosts set before one is
		// picked.
		if (result != null) {
			// 解析服务器列表
			List<ServerHost> servers = ResponseParser
					.parseHosts((String) result);
			if (servers == null) {
				DialogHelper
						.getInstance(LoginActivity.this)
						.showMessage(
								"\u767b\u5f55\u8fc7\u7a0b\u4e2d\u53ef\u80fd\u7531\u4e8e\u7f51\u7edc\u539f\u56e0\uff0c\u65e0\u6cd5\u83b7\u53d6\u670d\u52a1\u5668\u4fe1\u606f\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
				isRequestIdle = true;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} else {
				// 服务器列表
				HostSelector.setHosts(servers);
				// 挑选一个服务器地址
				HostSelector.pickRandomHost();
				this.sendLoginRequest();
			}

		} else {
			isRequestIdle = true;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			DialogHelper.getInstance(LoginActivity.this).showMessage("\u767b\u5f55\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff01");
		}
	}

	private void onBindMobileResult(Object result) {
		ApiResponse apiResponse = (ApiResponse) result;
		// Status 0 shows a dialog whose text depends on row 0's "status" field: "0" gives the
		// success string and anything else the failure string, with LoginDialogCancelListener on
		// confirm. A non-zero status shows row 0's "result" field. onTaskResult closes the dialog
		// from sendBindRequest, since binding never clears isRequestIdle.
		if (apiResponse.getStatus() == 0) {
			MessageDialog dialog = new MessageDialog(LoginActivity.this);
			dialog.setTextSize(16.0F);
			dialog.setOnConfirmListener(new LoginDialogCancelListener(this,
					dialog));
			String bindStatus = apiResponse.getRow(0).getValue("status").trim();
			if ("0".equals(bindStatus)) {
				dialog.setMessage(getString(R.string.bind_mobile_suc));
			} else {
				dialog.setMessage(getString(R.string.bind_mobile_fail));

			}
			dialog.show();

		} else {
			DialogHelper.getInstance(LoginActivity.this).showMessage(
					apiResponse.getRow(0).getValue("result"));
		}
	}

	/**
	 * Called from onCreate before restoreSavedLogin, so restoring the auto-login box as checked
	 * already fires LoginRememberCheckListener.
	 */
	private void bindListeners() {
		// 打开菜单
		menuButton.setOnClickListener(new LoginMenuClickListener(this));
		// 注册按钮
		registerButton.setOnClickListener(new RegisterClickListener(this));
		// 登录
		loginButton.setOnClickListener(new LoginSubmitListener(this));
		// 自动登录选项的监听
		autoLoginCheckBox.setOnCheckedChangeListener(new LoginRememberCheckListener(this));
	}

	/**
	 * 处理登录回应结果
	 * 
	 * @param result
	 */
	private void onLoginResult(Object result) {
		ApiResponse apiResponse = (ApiResponse) result;
		if (apiResponse.getStatus() == 0) {
			String statusCode = apiResponse.getRow(0).getValue("STATUS").trim();
			// Success needs STATUS "0" and more than two fields. STATUS "0" with only two fields
			// matches no branch and shows nothing, and onTaskResult has already dismissed the
			// dialog by then.
			if ("0".equals(statusCode) && apiResponse.getFieldCount() > 2) {
				AppSession.account = accountEdit.getText().toString().trim();
				AppSession.password = pwdEdit.getText().toString().trim();
				// 解析服务器信息和设备信息等
				CommonUtils.parseLoginResult(apiResponse);
				// 更新运营资讯
				CommonUtils.parseStatusInfo(
						apiResponse.getRow(0).getValue("STATUSINFO"));
				// 如果登录成功，清空登录密码错误次数
				CommonUtils.updatePassErrCount(this, AppSession.account, 0);
				// 根据选项保存登录信息
				if (autoLoginCheckBox.isChecked()) {
					// Auto-login implies saving the password: a checked auto-login box saves with
					// both flags true even when save-password is clear. Save-password alone saves
					// with auto-login false, and neither box wipes the stored account and
					// password.
					CommonUtils.saveLoginInfo(this,
							AppSession.account,
							pwdEdit.getText().toString().trim(), true, true);
				} else if (savePwdCheckBox.isChecked()) {
					CommonUtils.saveLoginInfo(this,
							AppSession.account,
							pwdEdit.getText().toString().trim(), true, false);
				} else {
					// 如果不自动保存密码和登录
					CommonUtils.saveLoginInfo(this, "", "", false,
							false);
				}
				// 登录成功，进入主界面
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				// Finishing removes the login screen, so going back from MainActivity does not
				// return here.
				finish();
			} else if ("1".equals(statusCode)) {
				DialogHelper.getInstance(LoginActivity.this).showMessage(
						getString(R.string.err_id_or_pass));
				// 如果用户信息在未记录状态，则记录
				if (CommonUtils.updatePassErrCount(
						this,
						accountEdit.getText().toString().trim(), -1) == 0) {
					// Wrong credentials: updatePassErrCount is called with -1 for the typed
					// account, and when it returns 0, recordPassError starts a record for that
					// account at 1.
					CommonUtils
							.recordPassError(this, accountEdit
									.getText().toString().trim(), 1);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} else if ("2".equals(statusCode)) {
				// STATUS "2" shows the server's own statusInfo text.
				DialogHelper.getInstance(LoginActivity.this).showMessage(
						apiResponse.getRow(0).getValue("statusInfo").trim());
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		} else {
			// A non-zero API status shows row 0's "result" field.
			DialogHelper.getInstance(LoginActivity.this).showMessage(
					apiResponse.getRow(0).getValue("result"));
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	final void startLogin() {
		// 提示登录框
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(
				getString(R.string.login_prompt),
				getString(R.string.waitting_msg));

		// Request 48 with refresh_type 4 asks for the server list, which is answered in
		// onServerInfoResult; only the account is sent at this step. Marking the request busy
		// keeps onTaskResult from dismissing the dialog when that reply arrives.
		Map<String, Object> params = new HashMap<String, Object>();
		// 响应页
		params.put("which_activity", this);
		// 登录时的更新类型
		params.put("refresh_type", 4);
		// 帐号
		params.put("account", accountEdit.getText().toString().trim());
		MainService.addRequest(new ResultHolder(48,
				params));
		// 标记请求忙
		isRequestIdle = false;
	}

	private void sendLoginRequest() {
		// The login payload holds the client version, the trimmed account, CommonUtils.md5Hex of
		// the trimmed password bytes, and AppConfig.imei and AppConfig.imsi. refresh_type 1 routes
		// the reply to onLoginResult. Setting isRequestIdle true here, before that reply arrives,
		// lets onTaskResult close the progress dialog for it.
		LoginData loginData = new LoginData();
		loginData.setCsVerName(AppConfig.fullVersion);
		loginData.setUserName(accountEdit.getText().toString().trim());
		loginData.setPass(CommonUtils.md5Hex(pwdEdit.getText().toString()
				.trim().getBytes()));
		loginData.setImei(AppConfig.imei);
		loginData.setImsi(AppConfig.imsi);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginData", loginData);
		// 响应页
		params.put("which_activity", this);
		// 登录时的更新类型
		params.put("refresh_type", 1);
		MainService.addRequest(new ResultHolder(2,
				params));
		// 标记请求空闲
		isRequestIdle = true;
	}

	private void sendBindRequest() {
		// Sends the same account, password hash and device fields as a login, without the version,
		// under refresh_type 2 so the reply goes to onBindMobileResult.
		progressDialog = DialogHelper.getInstance(this).createProgressDialog(
				getString(R.string.login_prompt),
				getString(R.string.waitting_msg));

		BinderData binderData = new BinderData();
		binderData.setAccount(accountEdit.getText().toString().trim());
		binderData.setPass(CommonUtils.md5Hex(pwdEdit.getText().toString()
				.trim().getBytes()));
		binderData.setImei(AppConfig.imei);
		binderData.setImsi(AppConfig.imsi);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("binderData", binderData);
		// 响应页
		params.put("which_activity", this);
		// 绑定时的更新类型
		params.put("refresh_type", 2);
		MainService.addRequest(new ResultHolder(49,
				params));

	}

	/**
	 * 当前输入的信息是否合法
	 * 
	 * @return 返回合法结果
	 */
	final boolean isInputValid() {
		// Hides the soft keyboard on every call. Values are checked untrimmed, so a field holding
		// only spaces counts as filled.
		boolean result = false;
		// 隐藏键盘
		CommonUtils.hideKeyboard(this);
		String account = accountEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		if (account != null && !"".equals(account) && password != null && !"".equals(password)) {
			result = true;
		}
		return result;
	}

	/**
	 * 恢复上次保存的密码、保存密码和自动登录选项
	 */
	private void restoreSavedLogin() {
		// Reads the private userDataConf preferences. The account field is filled from
		// AppSession.account, while the password and both check boxes come from the preferences.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"userDataConf", Activity.MODE_PRIVATE);
		// 用户名
		mySharedPreferences.getString("userName", "");
		// 保存的密码
		String userPass = mySharedPreferences.getString("userPass", "");
		// 是否保存密码
		boolean userSavePwd = mySharedPreferences.getBoolean("userSavePwd",
				false);
		// 是否自动登录
		boolean userAutoLogin = mySharedPreferences.getBoolean(
				"userAutoLogin", false);

		// 加载用户信息
		accountEdit.setText(AppSession.account);
		pwdEdit.setText(userPass);
		savePwdCheckBox.setChecked(userSavePwd);
		autoLoginCheckBox.setChecked(userAutoLogin);

		// 是否启动自动登录
		if (userAutoLogin) {
			// With auto-login saved, the two-step login starts during onCreate without any tap.
			startLogin();
		}
	}

	/**
	 * 退出确认
	 */
	private void showExitConfirm() {
		// Confirm and dismiss each get a listener that holds this activity and the dialog.
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setButtons(new LoginDialogConfirmListener(this,
				dialog), new LoginDialogDismissListener(
				this, dialog));
		dialog.setTextSize(18.0F);
		dialog.setMessage(getString(R.string.confirm_logout_text));
		dialog.show();
	}

	@Override
	public void onDataPending() {

	}

	/**
	 * 重写BaseActivity的方法
	 */
	@Override
	public void onTaskResult(Object... results) {
		// Checked before the reply is handled: during the server-list step isRequestIdle is false,
		// so the dialog stays up for the login step that follows.
		if (this.isRequestIdle) {
			progressDialog.dismiss();
		}
		int status = (Integer) results[0];
		if (status == 0) {
			int taskNo = (Integer) results[1];
			// Case numbers equal the refresh_type values this class sends: 1 login, 2 bind, 3
			// security-question lookup, 4 server list.
			switch (taskNo) {
			case 1:
				// 标记请求空闲
				this.isRequestIdle = true;
				// 处理常规登录请求
				this.onLoginResult(results[2]);
				break;
			case 2:
				this.onBindMobileResult(results[2]);
				break;
			case 3:
				// 处理密保信息查询结果
				this.handleResetDetail((ApiResponse) results[2]);
				break;

			case 4:
				// 处理服务器信息
				this.onServerInfoResult(results[2]);
				break;
			default:
				break;
			}
		} else {
			// A failed task carries an optional error string in results[2]; null falls back to
			// sys_busy. The activity is always returned to idle, so the next attempt can start
			// over.
			String error = (String) results[2];
			if (error == null) {
				error = getString(R.string.sys_busy);
			}
			DialogHelper.getInstance(LoginActivity.this).showMessage(error);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			this.isRequestIdle = true;
		}
		super.onTaskResult(results);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.loginpage);
		// 初始化控件
		accountLayout = (RelativeLayout) findViewById(R.id.layout_account);
		// 初始化帐号与密码输入部件
		accountEdit = (EditText) findViewById(R.id.login_edit_account);
		pwdEdit = (EditText) findViewById(R.id.login_edit_pwd);
		// 初始化显示帐号的按钮
		showAccountButton = (ImageButton) findViewById(R.id.show_account);
		// 登录按钮
		loginButton = (Button) findViewById(R.id.login_btn_login);
		// 立即注册按钮
		registerButton = (Button) findViewById(R.id.login_btn_reg);
		// 保存密码的选项
		savePwdCheckBox = (CheckBox) findViewById(R.id.login_cb_savepwd);
		// 自动登录的选项
		autoLoginCheckBox = (CheckBox) findViewById(R.id.login_cb_auto_login);
		// 进入菜单图示
		menuButton = (ImageButton) findViewById(R.id.btn_openMenu);

		// 设置帐号输入框不显示光标且不可获得焦点
		accountEdit.setCursorVisible(false);
		accountEdit.setFocusable(false);

	}

	/**
	 * 用户签名验证失败或其他情况时弹窗提示
	 */
	@Override
	public void onSignChecked(Object... dialogInfo) {
		// dialogInfo[0] must be an Integer. A value of 1 shows the check_sign_failed text with the
		// system alert icon; any other value shows dialogInfo[1] as the message.
		if ((int) dialogInfo[0] == 1) {
			AlertHelper
					.showAlert(
							this,
							"\u63d0\u793a",
							getResources().getString(
									R.string.check_sign_failed),
							android.R.drawable.ic_dialog_alert);
		} else {
			AlertHelper.showAlert(this, "\u63d0\u793a", (String) dialogInfo[1],
					R.drawable.infoicon);
		}
	}

	/**
	 * 生命周期方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定监听器
		bindListeners();
		restoreSavedLogin();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 载入资源文件
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.login_menu_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 重写键盘事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A first back press opens the exit confirmation and returns false without calling super;
		// repeated key events and all other keys go to super.
		if (event.getRepeatCount() == 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 返回键
				this.showExitConfirm();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 菜单管理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 处理各功能
		switch (item.getItemId()) {

		case R.id.net_setting:
			DialogHelper.getInstance(this).openNetSetting();
			break;
		case R.id.mobile_bind:
			// Binding needs both fields non-empty; otherwise a toast asks for them and no request
			// is sent.
			if (this.isInputValid()) {
				this.sendBindRequest();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.idorpassnotnull),
						Toast.LENGTH_SHORT).show();

			}

			break;
		// 用户密保验证
		case R.id.find_pass:
			// 初始化对象
			String account = accountEdit.getText().toString().trim();
			// 账号不是以13、15、18开头的11位手机号，提示输入正确的手机号
			if (!CommonUtils.isMobileNumber(account)) {
				// The trimmed account must pass CommonUtils.isMobileNumber before the lookup; on
				// failure the field is focused and shaken.
				String errorMsg = "\u8bf7\u8f93\u5165\u4ee513\u300115\u621618\u5f00\u5934\u768411\u4f4d\u624b\u673a\u53f7\u7801\u3002";
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				accountEdit.requestFocus();
				CommonUtils.shakeView(accountEdit);
			} else {
				// 显示进度框
				progressDialog = DialogHelper.getInstance(this).createProgressDialog(
						getString(R.string.sys_prompt_title),
						getString(R.string.waitting_msg));

				//开始查询
				Map<String, Object> params = new HashMap<String, Object>();
				
				SisData data = new SisData();
				data.setAccount(account);
				params.put("sisData", data);
				params.put("which_activity", this);
				params.put("refresh_type", 3);
				// Request 53 with refresh_type 3 sends the account to fetch its security question.
				// The reply goes to handleResetDetail, which opens the recovery screen.
				MainService.addRequest(new ResultHolder(53, params));
				progressDialog.show();

			}
			break;
		case R.id.exit:
			this.showExitConfirm();
			break;
		}
		// Every branch, including unmatched items, still returns the base class result.
		return super.onOptionsItemSelected(item);
	}

}
