package com.just.cwj.mrwclient.plusin;

import android.content.Context;
import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.service.MainService;

/**
 * 没有站名配置文件时取消下载即退出
 */
class StationExitClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final ConfirmDialog dialog;

	StationExitClickListener(SplashActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		MainService.exitApp((Context) activity);
	}
};
