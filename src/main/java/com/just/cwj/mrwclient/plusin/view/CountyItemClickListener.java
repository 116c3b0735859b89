/*
 * Stores the county picked from the suggestion list in the activity's selectedCounty. The value is
 * taken from the adapter at the clicked position, not from the typed text, so later checks compare
 * against an entry from that list.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.AdapterView;

import com.just.cwj.mrwclient.plusin.view.widget.PlaceListAdapter;

/**
 * 从自动完成列表选中区县时记下它, 查询时据此校验和取城市代码.
 */
class CountyItemClickListener implements AdapterView.OnItemClickListener {
	final QpdQueryActivity activity;
	private final PlaceListAdapter adapter;

	CountyItemClickListener(QpdQueryActivity activity, PlaceListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedCounty = adapter.getItem(position);
	}
}
