/*
 * Gets the dialog and the clicked view, so the listener decides whether to dismiss.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.content.DialogInterface;
import android.view.View;

/**
 * DialogBuilder按钮的点击回调. 对话框不会自动关闭.
 */
public interface ButtonClickListener {
	void onClick(DialogInterface dialog, View view);
}
