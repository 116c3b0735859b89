/*
 * Exit button for the emulator warning. It closes the dialog and finishes the splash activity,
 * which ends the app because no service is running yet.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;

/**
 * 模拟器上运行时的退出按钮: 此时服务还没有启动, 关闭界面即退出
 */
class EmulatorExitClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final MessageDialog dialog;

	EmulatorExitClickListener(SplashActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
};
