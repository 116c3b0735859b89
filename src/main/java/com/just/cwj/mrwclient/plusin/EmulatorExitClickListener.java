package com.just.cwj.mrwclient.plusin;

import android.content.Context;
import android.view.View;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.service.MainService;

/**
 * 模拟器上运行时的退出按钮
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
		MainService.exitApp((Context) activity);
	}
};
