/*
 * Confirm button of the station-config update dialog. It closes the dialog and has the activity
 * download from the station URL and integer version given by the server data.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

/**
 * 站名配置更新: 下载站名配置文件
 */
class StationDownloadClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final ConfirmDialog dialog;

	StationDownloadClickListener(SplashActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// AppConfig.serverData is read at click time, so it must already be set; 1 is a fixed
		// argument.
		activity.downloadUpdate(AppConfig.serverData.getStationUrl(), 1, AppConfig.serverData.getStationVerInt());
	}
};
