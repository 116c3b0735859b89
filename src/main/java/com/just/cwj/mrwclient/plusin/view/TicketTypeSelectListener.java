/*
 * Shows or hides two table rows as the ticket-type spinner changes. Position 1, the child type,
 * hides both rows, and any other position shows them. TicketInputConfirmListener checks
 * certificate numbers only while the certificate row is visible.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TableRow;

class TicketTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final YdcpActivity activity;
	private final TableRow firstRow;
	private final TableRow secondRow;

	TicketTypeSelectListener(YdcpActivity activity, TableRow row1, TableRow row2) {
		this.activity =activity;
		this.firstRow = row1;
		this.secondRow = row2;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// 若非儿童票，则显示证件类型选择组件
		if (1 == pos) {
			firstRow.setVisibility(View.GONE);
			secondRow.setVisibility(View.GONE);
		} else {
			firstRow.setVisibility(View.VISIBLE);
			secondRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Visibility is left unchanged when nothing is selected.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
