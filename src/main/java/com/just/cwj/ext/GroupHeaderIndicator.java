/*
 * A header bar that follows an expandable list as it scrolls and shows the title of the group at
 * the top. onScroll decodes the first two visible rows into group and child positions, records the
 * top group in currentGroup and decides visibility. GroupHeaderClickListener reads listView and
 * currentGroup from here to toggle that group on click.
 */
package com.just.cwj.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.GroupAdapter;

public class GroupHeaderIndicator extends LinearLayout implements AbsListView.OnScrollListener{
	private TextView titleView;
	ExpandableListView listView;
	int currentGroup;
	public GroupHeaderIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new GroupHeaderClickListener(this));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView = (ExpandableListView) view;
        // The child value is -1 when a row is a group header, so comparing the first and next rows
        // tells whether the top of the list sits inside a group's children.
        long pos = listView.getExpandableListPosition(firstVisibleItem);
        int firstVisibleGroup = ExpandableListView.getPackedPositionGroup(pos);
        int firstVisibleChild = ExpandableListView.getPackedPositionChild(pos);
        
        long nextpos = listView.getExpandableListPosition(firstVisibleItem + 1);
        int nextVisibleChild = ExpandableListView.getPackedPositionChild(nextpos);
        GroupAdapter adapter=(GroupAdapter)listView.getExpandableListAdapter();
        String groupName = "";
        if (firstVisibleGroup > -1) {
        	groupName = adapter.getGroup(firstVisibleGroup).toString();
        } 
        if (currentGroup != firstVisibleGroup) {
        	currentGroup = firstVisibleGroup;
        }
        if (firstVisibleChild != -1 || nextVisibleChild != -1) {
        	// The first row is a child but the next is a header, so the last child of a group is
        	// leaving the top and the bar hides; two header rows in a row also hide it.
        	if (nextVisibleChild == -1 && firstVisibleChild >= 0) {
        		this.setVisibility(GONE);
        	} else {
        		this.setVisibility(VISIBLE);
        		if (titleView == null) {
        			titleView = this.findViewById(R.id.title);
        		}
        		titleView.setText(groupName);
        		this.postInvalidate();
        	}
        } else {
        	this.setVisibility(GONE);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	
}
