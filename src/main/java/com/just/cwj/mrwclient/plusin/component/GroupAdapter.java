/*
 * Expandable-list adapter over two parallel arrays: titles[i] names group i and groups[i] holds
 * its rows. The group count comes from titles, so groups must be at least that long. A group view
 * shows its title with its row count and an arrow that follows the expanded state. A child view
 * formats one order row as two lines of text and also sets that text as the view's tag.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.StationRecord;

/**
 * 分组的订单列表: 每组一个标题和一个查询结果, 每行一张订单.
 */
public class GroupAdapter extends BaseExpandableListAdapter {
	/**
	 * Indexed by the numeric PAY_STATUS, so only the values 0 to 3 have a label.
	 */
	private static final String[] PAY_STATUS = { "未支付", "已支付", "已取消", "已过期" };
	private final LayoutInflater inflater;
	private final String[] titles;
	private final ApiResponse[] groups;

	public GroupAdapter(Context context, String[] titles, ApiResponse[] groups) {
		this.inflater = LayoutInflater.from(context);
		this.titles = titles;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return titles.length;
	}

	/** 组的标题 */
	@Override
	public Object getGroup(int groupPosition) {
		return titles[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups[groupPosition].size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups[groupPosition].getRow(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions. Because hasStableIds returns false, the list does not rely on
		// them after the data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.member_listview, parent, false);
		}
		// Set on every call, so a recycled view always gets the group background.
		convertView.setBackgroundResource(R.drawable.expand_group_bar);
		((TextView) convertView.findViewById(R.id.content_001)).setText(titles[groupPosition]
				+ "(" + getChildrenCount(groupPosition) + ")");
		((ImageView) convertView.findViewById(R.id.narrow))
				.setBackgroundResource(isExpanded ? R.drawable.narrow_select : R.drawable.narrow);
		return convertView;
	}

	/** 行的文字同时作为它的tag, 即订单详情 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_ticket_order, parent, false);
		}
		StationRecord order = groups[groupPosition].getRow(childPosition);
		// The value is trimmed before parsing so that padding such as " 1" still reads as 1.
		String status = PAY_STATUS[Integer.parseInt(order.getValue("PAY_STATUS").trim())];
		// Only DELIVER_STATUS "1" adds the delivery note; any other value, or null, adds nothing.
		if ("1".equals(order.getValue("DELIVER_STATUS"))) {
			status += "，已申请送票";
		}
		// TOTAL_FEE is in cents and is divided as a float: 12350 / 100f gives 123.5, shown as
		// "123.5元".
		String text = order.getValue("TRAIN_CODE").trim() + "  " + order.getValue("FROM_STATION_NAME") + "-"
				+ order.getValue("TO_STATION_NAME") + "  " + order.getValue("TRAIN_DATE") + "\n订单号："
				+ order.getValue("TICKET_ID") + "  票款：" + Integer.parseInt(order.getValue("TOTAL_FEE")) / 100f
				+ "元  " + status;
		((TextView) convertView.findViewById(R.id.orderInfo)).setText(text);
		// The tag holds the full order text, so click handlers can read the details straight from
		// the view.
		convertView.setTag(text);
		return convertView;
	}
}
