/*
 * Toggles expansion of the group the indicator last recorded while scrolling, then asks the
 * indicator to redraw.
 */
package com.just.cwj.ext;

import android.view.View;

class GroupHeaderClickListener implements View.OnClickListener{
	final GroupHeaderIndicator indicator;
	
	GroupHeaderClickListener(GroupHeaderIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		// Relies on onScroll having already set listView and currentGroup.
		if (indicator.listView.isGroupExpanded(indicator.currentGroup)) {
        	indicator.listView.collapseGroup(indicator.currentGroup);
        } else {
        	indicator.listView.expandGroup(indicator.currentGroup);
        }
        indicator.postInvalidate();
	}

}
