/*
 * Splash screen that checks the device and network, loads the server configuration, verifies how
 * the app was launched, and offers app or station-file updates before moving to LoginActivity.
 * Each onResume runs checkEnvironment, which starts MainService and queues a configuration
 * request. Service replies come back through onTaskResult, keyed by refresh type. Dialog buttons
 * are small listener classes that call back into goToLogin, requestServerConfig, downloadUpdate or
 * MainService.exitApp.
 */
package com.just.cwj.mrwclient.plusin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.pay.SessionConfig;
import com.just.cwj.mrwclient.plusin.d.ServerBaseData;
import com.just.cwj.mrwclient.plusin.d.ServerHost;
import com.just.cwj.mrwclient.plusin.e.HostSelector;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.NetUtil;
import com.just.cwj.mrwclient.plusin.utils.ResponseParser;
import com.just.cwj.mrwclient.plusin.view.BaseActivity;
import com.just.cwj.mrwclient.plusin.view.LoginActivity;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 *  各项初始化信息加载 ,版本控制
 */
public class SplashActivity extends BaseActivity{

	/**
	 * Created lazily by downloadUpdate and reused for every download; it is dismissed on install,
	 * on station completion or on failure.
	 */
	private ProgressDialog progressDialog;
	private TextView splashText;
	/**
	 * Shared with SplashHandler, which cycles dotIndex over the six dot images.
	 */
	int dotIndex = 0;
	ImageView[] dots = new ImageView[6];
	
	/**
	 * 是否可以进入应用
	 */
	boolean canEnterApp;
	
	/**
	 * 基础信息加载请求处理
	 * @param serverData
	 */
	private void handleQuestionsResponse(ApiResponse serverData) {
		// Status 0 replaces the built-in security questions with the server's list and goes to
		// login; any other status only shows an error and stays on this screen.
		if (serverData.getStatus() == 0) {
			AppConfig.secQuestions = parseQuestions(serverData);
			goToLogin();
		} else {
			DialogHelper.getInstance(this).showMessage("获取基础信息出错。");
		}
	}

	/**
	 * 服务器配置请求处理
	 * @param serverData
	 */
	private void handleServerConfigResponse(Object serverData) {
		if (serverData != null) {
			// The raw reply is a string from which hosts, session key and base data are parsed
			// separately; all three must be present, or the load-failed dialog offers a retry.
			List<ServerHost> hosts =  ResponseParser.parseHosts((String) serverData);
			String sessionKey = ResponseParser.parseSessionKey((String) serverData);
			ServerBaseData serverBaseData = ResponseParser.parseServerData((String) serverData);
			System.out.println(serverBaseData);
			
			if (hosts != null && serverBaseData != null 
					&& sessionKey != null) {
				HostSelector.setHosts(hosts);
				HostSelector.pickRandomHost();
				SessionConfig.notifyUrl = serverBaseData.getAlipayNotifyAndroid();
				AppConfig.sessionKey = sessionKey;
				AppConfig.serverData = serverBaseData;
				String payOrder = serverBaseData.getPayOrder();
				// Payments stay enabled unless the server's pay-order flag is exactly "0" after
				// trimming.
				if ("0".equals(payOrder.trim())) {
					AppConfig.payEnabled = false;
				} else {
					AppConfig.payEnabled = true;
				}
				// An out-of-date build blocks entry: canEnterApp stays false, and the only choices
				// are updating or exiting.
				if (!CommonUtils.isUpToDate()) {
					canEnterApp = false;
					showVersionLimitDialog();
					return;
				}
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				
				// Launch extras are required. Without them, or with a signature that fails to
				// verify against the server's validation value, the illegal-start dialog appears
				// and its button ends the app.
				if (bundle != null) {
					String content = bundle.getString("content");
					String sign = bundle.getString("sign_content");
					String username = bundle.getString("username");
					String costMon = bundle.getString("cost_month");
					String sec = serverBaseData.getSecValidation();
	
					AppSession.account = username;
					AppConfig.costMonth = costMon;
					// 判断启动是否合法
					if (!CommonUtils.verifySignature(content, sign, sec)) {
						showIllegalStartDialog();
					} else {
						checkVersionUpdate();
						// Set after checkVersionUpdate, which may already have opened a dialog or
						// moved to login; ContinueClickListener reads the flag later if a download
						// fails.
						canEnterApp = true;
					}
				} else { // 非法进入
					showIllegalStartDialog();
				}

			} else {
				showLoadFailedDialog();
			}	
		} else {
			showLoadFailedDialog();
		}
	}

	/**
	 * 从基础数据中将问题解析出来
	 * @param serverData
	 * @return	问题列表
	 */
	private String[] parseQuestions(ApiResponse serverData) {
		// Takes the qtext column from each row in order; zero rows give an empty array.
		int count = serverData.size();
		List<String> list = new ArrayList<String>();
		
		for (int i = 0; i < count; i++) {
			list.add(serverData.getRow(i).getValue("qtext"));
		}
		return list.toArray(new String[list.size()]);
	}
	/**
	 * 环境检查:SDCARD是否存在及GPRS连接
	 */
	private void checkEnvironment() {
		// Emulators stop here with an exit-only message, before any service or network work
		// starts.
		CommonUtils.initAppInfo(this);
		if (CommonUtils.isEmulator()) {
			MessageDialog dialog = new MessageDialog(SplashActivity.this);
			dialog.setTextSize(18);
			dialog.setMessage("请在手机上使用“一点通”应用。");
			dialog.setOnConfirmListener(new EmulatorExitClickListener(this, dialog));
			dialog.show();
			return;
		}
		// Loads the built-in question list so one exists even if the server list is never fetched.
		AppConfig.secQuestions = getResources().getStringArray(R.array.secinfo_questions);
		CommonUtils.copyStationsFile(this);
		/* 启动服务 */
		Intent startIntent = new Intent("com.just.cwj.mrwclient.plusin.controller").setPackage(getPackageName());
		if (!MainService.running) {
			MainService.running = true;
		}
		// Started before requestServerConfig below queues work for it.
		this.startService(startIntent);
		// Without a connection, MainService shows its network dialog and nothing is requested;
		// with one, external storage must also be mounted before the config request is sent.
		if (NetUtil.isNetworkConnected(this)) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				MessageDialog dialog = new MessageDialog(SplashActivity.this);
				dialog.setTextSize(18);
				dialog.setOnConfirmListener(new SdcardExitClickListener(this, dialog));
				dialog.setMessage(getString(R.string.no_sdcard_exit));
				dialog.show();
			} else {
				requestServerConfig();
			}
		} else {
			MainService.showNetworkDialog(this);
		}
	}
	
	/**
	 * 版本升级信息检查
	 */
	private void checkVersionUpdate() {
		splashText.setText("正在加载系统信息...");
		try {
			// versionName is cut at its last dot and read as a float, so 1.2.3 compares as 1.2; a
			// greater server name, or an equal name with a higher server version code, counts as a
			// newer app.
			int code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			String name = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
			// 判断程序版本是否最新
			if (Float.parseFloat(AppConfig.serverData.getAppVerName()) > Float.parseFloat(name.substring(0, name.lastIndexOf("."))) || 
					(Float.parseFloat(AppConfig.serverData.getAppVerName()) == Float.parseFloat(name.substring(0, name.lastIndexOf(".")))) && AppConfig.serverData.getAppVerInt() > code) {
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setButtons(new UpdateClickListener(this, dialog), new DeferUpdateClickListener(this, dialog));
				dialog.setTextSize(18);
				dialog.setTitle("升级提示");
				dialog.setMessage("发现新版本，文件大小：" + AppConfig.serverData.getFileLength() + "，是否更新！");
				dialog.show();
			} else {
				// 判断站名配置是否有更新
				if (!checkStationConfigUpdate()) {
					goToLogin();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查车站版本控制文件是否需要更新
	 * @return	是否需要更新车站控制文件
	 */
	final boolean checkStationConfigUpdate() {
		// Either server station value being higher than the local one from CommonUtils triggers
		// the dialog; onTaskResult stores the server values once the station download finishes.
		int versionCode = CommonUtils.getVersionNum();
		float versionName = CommonUtils.getVersionCode();
		boolean needUpdate;
		if(AppConfig.serverData.getStationVerInt() > versionCode || 
				Float.parseFloat(AppConfig.serverData.getStationVerName()) > versionName ) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setOnConfirmListener(new StationDownloadClickListener(this, dialog));
			dialog.setOnCancelClickListener(new SkipUpdateClickListener(this, dialog));
			dialog.setTextSize(18);
			// With a local number of 0, declining exits the app; otherwise declining skips to
			// login.
			if (versionCode == 0) {
				dialog.setMessage("请下载站名配置文件，取消即退出下载。");
				dialog.setOnCancelClickListener(new CancelUpdateClickListener(this, dialog));
			} else {
				dialog.setMessage("发现站名配置更新，是否更新！");
				dialog.setOnCancelClickListener(new SkipUpdateClickListener(this, dialog));
			}
			dialog.setTitle("系统提示");
			dialog.show();
			// True tells checkVersionUpdate not to go to login itself; the dialog's buttons decide
			// what happens next.
			needUpdate = true;
		} else {	// 不需要更新
			needUpdate = false;
		}
		return needUpdate;
	}

	/**
	 * 请求服务器配置
	 */
	final void requestServerConfig() {
		splashText.setText("正在加载系统信息..");
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("which_activity", this);
		// refresh_type 4 is the value onTaskResult matches to pass the reply to
		// handleServerConfigResponse.
		params.put("refresh_type", 4);
		MainService.addRequest(new ResultHolder(48, params));
	}

	private void showIllegalStartDialog() {
		MessageDialog dlg = new MessageDialog(this);
		dlg.setTextSize(18);
		dlg.setMessage("请不要非法启动一点通应用,请取系开发商，系统即将退出。");
		dlg.setOnConfirmListener(new FinishClickListener(this));
		dlg.show();
	}
	
	/**
	 * 显示版本限制对话框
	 */
	private void showVersionLimitDialog() {
		ConfirmDialog dlg = new ConfirmDialog(SplashActivity.this);
		dlg.setTextSize(18);
		dlg.setMessage(getString(R.string.version_limit, AppConfig.serverData.getFileLength()));
		dlg.setButtons(new UpdateClickListener(this, dlg), 
				new CancelUpdateClickListener(this, dlg));
		// Cancelling also exits, so there is no way past this dialog without updating.
		dlg.setOnCancelListener(new VersionLimitCancelListener(this));
		dlg.show();
	}
	
	/**
	 * 显示基础数据加载失败对话框
	 */
	private void showLoadFailedDialog() {
		ConfirmDialog dlg = new ConfirmDialog(SplashActivity.this);
		dlg.setTextSize(16);
		dlg.setMessage("可能由于网络不稳定，加载系统信息失败。是否重试？");
		// Retry re-sends the config request; the other button and cancelling both exit the app.
		dlg.setButtons(new RetryClickListener(this, dlg), 
				new RetryDismissClickListener(this, dlg));
		dlg.setOnCancelListener(new RetryCancelListener(this));
		dlg.show();
	}
	
	/**
	 * 安装APK
	 */
	private void installApk() {
		progressDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() +
        		"/MRWCLIENT_PLUS", "mrwclient_plus.apk")),
                "application/vnd.android.package-archive");
        startActivity(intent);
	}
	
	Timer timer;
	/**
	 * 进入登录界面
	 */
	final void goToLogin() {
		if (null != timer) {
			timer.cancel();
		}
		Intent startIntent = new Intent(this, LoginActivity.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(startIntent);
		// Finishing removes the splash screen so that pressing back from login does not return
		// here.
		finish();
	}
	
	@Override
	public void onDataPending() {
	}
	
	/**
	 * Handles message 1 to advance the loading dots.
	 */
	Handler handler = new SplashHandler(this);

	protected void downloadUpdate(String url, int type, int version) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
		}
		Map<String,Object> params = new HashMap<String, Object>();
		// The service receives the dialog under pd, together with the URL, this activity and the
		// target version.
		params.put("pd", progressDialog);
		params.put("url", url);
		params.put("which_activity", this);
		params.put("version", version);
		ResultHolder resultHolder = null;
		// Type 0 is the app package (request 7, refresh 1, followed by installApk); type 1 is the
		// station file (request 9, refresh 3, followed by version bookkeeping and login).
		if (type == 0) {	// 程序下载
			progressDialog.setMessage("正在下载更新......");
			params.put("refresh_type", 1);
			resultHolder = new ResultHolder(7,params);
		} else if (1 == type) {	// 站名下载
			progressDialog.setMessage("正在下载站名......");
			params.put("refresh_type", 3);
			resultHolder = new ResultHolder(9,params);
		}
		progressDialog.show();
		progressDialog.setProgress(0);
		MainService.addRequest(resultHolder);
	}
	
	@Override
	public void onTaskResult(Object... objs) {
		// objs[0] is 0 on success, objs[1] is the refresh type set when the request was queued,
		// and objs[2] is the payload; on failure objs[2] is the message text shown to the user.
		if ((Integer)objs[0] == 0) {
			switch((Integer)objs[1]) {
			case 1:		// 程序下载完成
				installApk();	
				break;
			case 5:	// 基础信息请求完成
				handleQuestionsResponse((ApiResponse)objs[2]);
				break;
			case 3:		// 站名配置文件下载完成
				// Saves the server's station version number and name locally so
				// checkStationConfigUpdate won't prompt again for the same version.
				CommonUtils.updateVersionNum(AppConfig.serverData.getStationVerInt());
				CommonUtils.updateVersionCode(AppConfig.serverData.getStationVerName());
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				goToLogin();
				break;
			case 4:	// 服务器配置请求完成
				handleServerConfigResponse(objs[2]);
				break;
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			MessageDialog dialog = new MessageDialog(SplashActivity.this
					, (String)objs[2]);
			dialog.setTextSize(18);
			// Only one button; ContinueClickListener chooses between login and exit from
			// canEnterApp.
			dialog.setButtons(new ContinueClickListener(this, dialog), null);
			dialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_layout);
		splashText = (TextView) findViewById(R.id.splash_txt);
		dots[0] = (ImageView) findViewById(R.id.initDot0);
		dots[1] = (ImageView) findViewById(R.id.initDot1);
		dots[2] = (ImageView) findViewById(R.id.initDot2);
		dots[3] = (ImageView) findViewById(R.id.initDot3);
		dots[4] = (ImageView) findViewById(R.id.initDot4);
		dots[5] = (ImageView) findViewById(R.id.initDot5);
		// Starts the dot animation through DotAnimationRunnable once the layout is attached.
		splashText.post(new DotAnimationRunnable(this));
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event acts, not key repeats; the app exits and the event still
		// goes on to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MainService.exitApp(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		System.out.println("onResume............");
		// Runs on every resume, so returning to this screen repeats the environment checks and the
		// config request.
		checkEnvironment();
		super.onResume();
	}

}
