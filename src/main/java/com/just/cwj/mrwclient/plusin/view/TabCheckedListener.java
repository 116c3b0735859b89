/*
 * Maps each bottom radio button to a tab tag and switches the tab host only when that tab is not
 * already the current one. An unknown id returns before anything changes. currentTabTag is updated
 * for every known id, even when no switch was needed.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.widget.RadioGroup;

import com.just.cwj.mrwclient.plusin.R;

/**
 * 个人中心底部按钮切换标签页
 */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final PersonalCenterActivity activity;

	TabCheckedListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String tabTag;
		switch (checkedId) {
		case R.id.my_info:
			tabTag = "TAB_PERSONAL_INFO";
			break;
		case R.id.my_favor:
			tabTag = "TAB_MY_FAVOR";
			break;
		case R.id.scan_ticket:
			tabTag = "TAB_TICKET_SCAN";
			break;
		case R.id.update_pass_protected:
			tabTag = "TAB_PASS_PROTECTED";
			break;
		case R.id.myPoint:
			tabTag = "TAB_POINT";
			break;
		default:
			return;
		}
		if (!tabTag.equals(activity.tabHost.getCurrentTabTag())) {
			activity.tabHost.setCurrentTabByTag(tabTag);
		}
		activity.currentTabTag = tabTag;
	}
}
