package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.ExpandableListView;

import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

class YPQueryChildClickListener implements ExpandableListView.OnChildClickListener {

	final YPQueryResultActivity activity; 

	YPQueryChildClickListener(YPQueryResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		System.out.println("groupPosition=" + groupPosition + ",childPosition=" + childPosition);
		// With an empty session the tap only dismisses the wait dialog. Otherwise the group and
		// child positions are handed to openYdcp.
		if(CommonUtils.isSessionEmpty()) {
			DialogHelper.getInstance(activity).dismissWaitDialog();
		} else {
			activity.openYdcp(groupPosition, childPosition);
		}
		return false;
	}

}
