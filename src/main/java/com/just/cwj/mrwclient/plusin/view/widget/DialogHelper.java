package com.just.cwj.mrwclient.plusin.view.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.view.FindPassActivity;
import com.just.cwj.mrwclient.plusin.view.HelpActivity;
import com.just.cwj.mrwclient.plusin.view.HelpListActivity;
import com.just.cwj.mrwclient.plusin.view.NetFlowActivity;
import com.just.cwj.mrwclient.plusin.view.OpenedCommentsActivity;
import com.just.cwj.mrwclient.plusin.view.RegActivity;
import com.just.cwj.mrwclient.plusin.view.SystemSettingActivity;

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

	/** 打开一个页面, extras可为null */
	private void open(Class<?> screen, Bundle extras) {
		Intent intent = new Intent(activity, screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	/** 注册 */
	public void openReg() {
		open(RegActivity.class, null);
	}

	/** 找回密码, extras: account, allQ, myQ */
	public void openFindPass(Bundle extras) {
		open(FindPassActivity.class, extras);
	}

	/** 手机的网络设置 */
	public void openNetSetting() {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** 系统设置 */
	public void openSystemSetting() {
		open(SystemSettingActivity.class, null);
	}

	/** 帮助列表 */
	public void openHelpList() {
		open(HelpListActivity.class, null);
	}

	/** 流量统计 */
	public void openNetFlow() {
		open(NetFlowActivity.class, null);
	}

	/** 服务说明 */
	public void openServiceDescription() {
		open(OpenedCommentsActivity.class, null);
	}

	/** 帮助/许可协议 */
	public void openHelp() {
		open(HelpActivity.class, null);
	}

	// ---- queries, booking and orders (issues 5, 6) ----

	/** 车次查询, extras: trainCode (可为null) */
	public void openCcQuery(Bundle extras) {
		notYetJoined("车次查询");
	}

	/** 站站查询, extras: from, to (可为null) */
	public void openZzQuery(Bundle extras) {
		notYetJoined("站站查询");
	}

	/** 订票: 从车次的上下车站查起 */
	public void openYdcp(String trainCode, String fromStation, String toStation) {
		notYetJoined("预订车票");
	}

	/** 代售点查询 */
	public void openQpdQuery() {
		notYetJoined("代售点查询");
	}

	/** 订单查询 */
	public void openOrderList() {
		notYetJoined("订单查询");
	}

	// ---- the personal centre and ticket scan (issues 7, 8) ----

	/** 个人中心, extras: TAB_IDX (可为null) */
	public void openPersonalCenter(Bundle extras) {
		notYetJoined("个人中心");
	}
}
