package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

/**
 * 发现新版本时的更新按钮: 下载新版本
 */
class DownloadClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final ConfirmDialog dialog;

	DownloadClickListener(SplashActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.downloadUpdate(AppConfig.serverData.getDownloadUrl(), 0, AppConfig.serverData.getAppVerInt());
	}
};
