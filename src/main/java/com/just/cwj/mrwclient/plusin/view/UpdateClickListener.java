/*
 * Passes a click on the save button of the personal info screen straight to the activity's
 * saveUserInfo.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

/**
 * 个人资料“保存”按钮监听器
 */
class UpdateClickListener implements View.OnClickListener {

	final PersonalInfoActivity activity;

	UpdateClickListener(PersonalInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveUserInfo();
	}
}
