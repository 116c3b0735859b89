/*
 * Starts a remaining-ticket query from the query result screen. It rejects a date earlier than
 * today with a toast and a shake. Otherwise it hides the current results, puts the picked date
 * into the activity's query object and queues request 18 with refresh type 0, showing a progress
 * dialog meanwhile.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

class YPQueryClickListener implements View.OnClickListener {
	final YPQueryResultActivity activity; 
	
	YPQueryClickListener(YPQueryResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String date = activity.datePicker.getDate().trim();
		// This is a string comparison. It matches date order only while both strings use the same
		// fixed-width, year-first format. Today's date itself passes, because only a negative
		// result is rejected.
		if(date.compareTo(CommonUtils.getTodayCompact()) < 0) {
			Toast.makeText(activity, "查询日期不能在今天之前。", Toast.LENGTH_SHORT).show();
			CommonUtils.shakeView(activity.datePicker);
			return;
		}
		// The old results are hidden before the new query is sent, so they are not shown while it
		// runs.
		activity.resultList.setVisibility(View.GONE);
		Map<String, Object> data = new HashMap<String, Object>();
		activity.remainTicket.setDate(activity.datePicker.getDate());
		data.put("remainTicketData", activity.remainTicket);
        data.put("which_activity", activity);
        data.put("refresh_type", 0);
		// The activity is passed under "which_activity" with refresh_type 0, together with the
		// shared remainTicket object.
		ResultHolder holder = new ResultHolder(18, data);
		activity.progressDialog = DialogHelper.getInstance(activity)
				.createProgressDialog(activity.getString(R.string.sys_prompt_title), 
						        activity.getString(R.string.waitting_msg));
		activity.progressDialog.show();
		MainService.addRequest(holder);
	}

}
