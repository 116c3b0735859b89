package com.just.cwj.mrwclient.plusin.view.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;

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
}
