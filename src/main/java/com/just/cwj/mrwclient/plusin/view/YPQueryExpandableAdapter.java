/*
 * Adapter for the expandable seat list. It reads group titles and seat rows straight from the
 * activity's groupTitles and seatGroups lists, so those lists must match in length and be in place
 * before the list asks for views. Each group title map provides "g_text", and each seat map
 * provides "seatType" and "count". Group and child ids are simply their positions.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;

class YPQueryExpandableAdapter extends BaseExpandableListAdapter {
	final YPQueryResultActivity activity; 
	Context context;

	public YPQueryExpandableAdapter(YPQueryResultActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the raw seat map for that position. It throws if either index is out of range.
		return activity.seatGroups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Row views are inflated only when there is none to reuse. Recycled views get both texts
		// overwritten, so no stale seat data shows.
		if (convertView == null)
		{
			LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.listitem_yp_child, null);
		}
		TextView seatTypeView = ((TextView) convertView.findViewById(R.id.seatType));
		// toString is called on each value, so a missing "seatType" or "count" key fails here.
		seatTypeView.setText(activity.seatGroups.get(groupPosition).get(childPosition).get("seatType").toString());
		TextView countView =((TextView) convertView.findViewById(R.id.count));
		countView.setText(activity.seatGroups.get(groupPosition).get(childPosition).get("count").toString());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return activity.seatGroups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is the title text itself, and getGroupView reuses it as the label.
		return activity.groupTitles.get(groupPosition).get("g_text").toString();
	}

	@Override
	public int getGroupCount() {
		return activity.groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.member_listview, null);
		}
		// The background and arrow are reset on every bind, so a recycled group view never keeps
		// another group's arrow state.
		convertView.setBackgroundResource(R.drawable.expand_group_bar);
		TextView text = (TextView) convertView.findViewById(R.id.content_001);
		text.setText(getGroup(groupPosition).toString());
		ImageView narrow= (ImageView) convertView.findViewById(R.id.narrow);
		if (isExpanded)//展开
			narrow.setBackgroundResource(R.drawable.narrow_select);
		else
			narrow.setBackgroundResource(R.drawable.narrow);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Reports stable ids even though the ids are positions, which only stay stable while the
		// lists do not change order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for the list to deliver child clicks.
		return true;
	}
}
