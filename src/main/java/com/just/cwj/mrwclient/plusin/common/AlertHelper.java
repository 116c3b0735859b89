/*
 * Shows a stock alert with an icon, title, message and a single OK button, whose null listener
 * just closes the dialog.
 */
package com.just.cwj.mrwclient.plusin.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 带图标的提示框.
 */
public class AlertHelper {

	public static void showAlert(Context context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
