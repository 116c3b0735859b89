/*
 * Backs the agency list with the rows of an ApiResponse. Each row view shows the record's
 * agency_name, phone_num and agency_address values in three TextViews of the given layout.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.StationRecord;

/**
 * 代售点列表: 名称, 电话和地址.
 */
class AgencyListAdapter extends BaseAdapter {
	final QpdQueryActivity activity;
	private final LayoutInflater inflater;
	private final int layoutId;
	private final ApiResponse agencies;

	AgencyListAdapter(QpdQueryActivity activity, Context context, int layoutId, ApiResponse agencies) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
		this.agencies = agencies;
	}

	@Override
	public int getCount() {
		// The row count is read from the response on every call, and no copy is kept.
		return agencies.size();
	}

	@Override
	public Object getItem(int position) {
		return agencies.getRow(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a row only while the row order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; all three fields are overwritten below, so no text
		// from an earlier row remains.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		StationRecord agency = agencies.getRow(position);
		((TextView) convertView.findViewById(R.id.agencyName)).setText(agency.getValue("agency_name"));
		((TextView) convertView.findViewById(R.id.agencyPhone)).setText(agency.getValue("phone_num"));
		((TextView) convertView.findViewById(R.id.agencyAddress)).setText(agency.getValue("agency_address"));
		return convertView;
	}
}
