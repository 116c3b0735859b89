/*
 * Gives an activity its common dialogs and screen changes: a non-cancelable wait dialog, a message
 * dialog, and methods that each start one screen, most through open with optional extras.
 * getInstance makes a new helper on every call, bound to the given activity, while the wait dialog
 * reference is static and shared by all helpers. A caller shows the wait dialog with
 * createProgressDialog and can close it later with dismissWaitDialog on any helper.
 */
package com.just.cwj.mrwclient.plusin.view.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.view.CcQueryActivity;
import com.just.cwj.mrwclient.plusin.view.FindPassActivity;
import com.just.cwj.mrwclient.plusin.view.HelpActivity;
import com.just.cwj.mrwclient.plusin.view.HelpListActivity;
import com.just.cwj.mrwclient.plusin.view.NetFlowActivity;
import com.just.cwj.mrwclient.plusin.view.OpenedCommentsActivity;
import com.just.cwj.mrwclient.plusin.view.PersonalCenterActivity;
import com.just.cwj.mrwclient.plusin.view.QpdQueryActivity;
import com.just.cwj.mrwclient.plusin.view.RegActivity;
import com.just.cwj.mrwclient.plusin.view.SystemSettingActivity;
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
		// Each call replaces the static reference, so dismissWaitDialog reaches only the newest
		// dialog; an earlier one still showing must be dismissed through the object returned for
		// it.
		waitDialog = new ProgressDialog(activity);
		waitDialog.setTitle(title);
		waitDialog.setMessage(message);
		// Back cannot close it, so code must dismiss it.
		waitDialog.setCancelable(false);
		waitDialog.show();
		return waitDialog;
	}

	public void dismissWaitDialog() {
		// Does nothing when no wait dialog was ever made or it is already closed, so a second call
		// is harmless.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	public void showMessage(String message) {
		MessageDialog dialog = new MessageDialog(activity, message);
		dialog.setTextSize(18);
		dialog.show();
	}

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
		// Starts the system wireless settings screen by action, not by class, so it goes around
		// open.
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

	/** 车次查询, extras: trainCode (可为null) */
	public void openCcQuery(Bundle extras) {
		open(CcQueryActivity.class, extras);
	}

	/** 站站查询, extras: from, to (可为null) */
	public void openZzQuery(Bundle extras) {
		open(ZzQueryActivity.class, extras);
	}

	/** 订票: 从车次的上下车站查起, 没有车站时打开空的站站查询 */
	public void openYdcp(String trainCode, String fromStation, String toStation) {
		Bundle extras = new Bundle();
		extras.putString("from", fromStation);
		extras.putString("to", toStation);
		// Both stations empty gives null extras, so the station query opens blank; from "A" with
		// to "" still passes the bundle, with to set to the empty string.
		openZzQuery(fromStation.length() == 0 && toStation.length() == 0 ? null : extras);
	}

	/** 代售点查询 */
	public void openQpdQuery() {
		open(QpdQueryActivity.class, null);
	}

	/** 订单查询 */
	public void openOrderList() {
		open(TicketOrdersMainActivity.class, null);
	}

	/** 个人中心, extras: TAB_IDX (可为null) */
	public void openPersonalCenter(Bundle extras) {
		open(PersonalCenterActivity.class, extras);
	}
}
