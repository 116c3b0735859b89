/*
 * A MessageDialog that makes the cancel button visible, so both the confirm and the cancel
 * listeners apply.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.content.Context;
import android.view.View;

/**
 * 确认对话框: 提示对话框加上取消按钮.
 */
public class ConfirmDialog extends MessageDialog {

	public ConfirmDialog(Context context) {
		super(context);
		cancelButton.setVisibility(View.VISIBLE);
	}
}
