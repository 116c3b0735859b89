/*
 * One listener serves two pages: the constructor that was used decides which field is set, and
 * onClick branches on that field. On the agency page it queries only after validateCounty passes,
 * using the trimmed county text.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

/**
 * 查询按钮: 车次查询页面查车次, 代售点页面校验区县后查代售点.
 */
class QueryClickListener implements View.OnClickListener {
	private CcQueryActivity ccActivity;
	private QpdQueryActivity qpdActivity;

	QueryClickListener(CcQueryActivity activity) {
		this.ccActivity = activity;
	}

	QueryClickListener(QpdQueryActivity activity) {
		this.qpdActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (ccActivity != null) {
			ccActivity.startTrainCodeQuery();
		} else if (qpdActivity.validateCounty()) {
			qpdActivity.queryAgencies(qpdActivity.countyInput.getText().toString().trim());
		}
	}
}
