/*
 * Tapping an agency row opens a three-item chooser. The chosen index selects call, SMS or copy on
 * the activity, each given the tapped row's position.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击代售点: 选择拨打电话, 发送短信或复制信息.
 */
class AgencyItemClickListener implements AdapterView.OnItemClickListener {
	final QpdQueryActivity activity;

	AgencyItemClickListener(QpdQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(activity).setItems(new String[] { "拨打电话", "发送短信", "复制信息" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 calls and 1 sends an SMS; anything else copies. The order of the
						// item array above must therefore match these branches.
						if (which == 0) {
							activity.callAgency(position);
						} else if (which == 1) {
							activity.sendAgencySms(position);
						} else {
							activity.copyAgencyInfo(position);
						}
					}
				}).show();
	}
}
