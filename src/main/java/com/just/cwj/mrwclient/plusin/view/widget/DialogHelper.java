package com.just.cwj.mrwclient.plusin.view.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.view.CcQueryActivity;
import com.just.cwj.mrwclient.plusin.view.QpdQueryActivity;
import com.just.cwj.mrwclient.plusin.view.TicketOrdersMainActivity;
import com.just.cwj.mrwclient.plusin.view.ZzQueryActivity;

/**
 * 界面的公共对话框和页面跳转.
 */
public class DialogHelper {
	/** 最近显示的等待框 */
	private static ProgressDialog waitDialog;
	private final Activity activity;

	private DialogHelper(Activity activity) {
		this.activity = activity;
	}

	public static DialogHelper getInstance(Activity activity) {
		return new DialogHelper(activity);
	}

	/** 显示等待框并返回它 */
	public ProgressDialog createProgressDialog(String title, String message) {
		waitDialog = new ProgressDialog(activity);
		waitDialog.setTitle(title);
		waitDialog.setMessage(message);
		waitDialog.setCancelable(false);
		waitDialog.show();
		return waitDialog;
	}

	public void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	public void showMessage(String message) {
		MessageDialog dialog = new MessageDialog(activity, message);
		dialog.setTextSize(18);
		dialog.show();
	}

	/** 页面尚未加入时的提示, 各页面加入后不再使用 */
	private void notYetJoined(String screen) {
		Toast.makeText(activity, screen + "即将开放", Toast.LENGTH_SHORT).show();
	}

	// ---- the start, login, main screen, settings and help (issues 3, 4) ----

	/** 注册 */
	public void openReg() {
		notYetJoined("注册");
	}

	/** 找回密码, extras: account, allQ, myQ */
	public void openFindPass(Bundle extras) {
		notYetJoined("找回密码");
	}

	/** 手机的网络设置 */
	public void openNetSetting() {
		notYetJoined("网络设置");
	}

	/** 系统设置 */
	public void openSystemSetting() {
		notYetJoined("系统设置");
	}

	/** 帮助列表 */
	public void openHelpList() {
		notYetJoined("帮助");
	}

	/** 流量统计 */
	public void openNetFlow() {
		notYetJoined("流量统计");
	}

	/** 服务说明 */
	public void openServiceDescription() {
		notYetJoined("服务说明");
	}

	/** 帮助/许可协议 */
	public void openHelp() {
		notYetJoined("许可协议");
	}

	// ---- queries, booking and orders (issues 5, 6) ----

	/** 车次查询, extras: trainCode (可为null) */
	public void openCcQuery(Bundle extras) {
		startQueryScreen(CcQueryActivity.class, extras);
	}

	/** 站站查询, extras: from, to (可为null) */
	public void openZzQuery(Bundle extras) {
		startQueryScreen(ZzQueryActivity.class, extras);
	}

	/** 订票: 从车次的上下车站查起 */
	public void openYdcp(String trainCode, String fromStation, String toStation) {
		Bundle extras = new Bundle();
		extras.putString("from", fromStation);
		extras.putString("to", toStation);
		openZzQuery(extras);
	}

	/** 代售点查询 */
	public void openQpdQuery() {
		startQueryScreen(QpdQueryActivity.class, null);
	}

	/** 订单查询 */
	public void openOrderList() {
		startQueryScreen(TicketOrdersMainActivity.class, null);
	}

	/** 打开页面, extras可为null */
	private void startQueryScreen(Class<?> screen, Bundle extras) {
		Intent intent = new Intent(activity, screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	// ---- the personal centre and ticket scan (issues 7, 8) ----

	/** 个人中心, extras: TAB_IDX (可为null) */
	public void openPersonalCenter(Bundle extras) {
		android.content.Intent intent = new android.content.Intent(activity,
				com.just.cwj.mrwclient.plusin.view.PersonalCenterActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}
}
