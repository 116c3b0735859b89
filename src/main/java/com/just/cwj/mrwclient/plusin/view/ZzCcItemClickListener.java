/*
 * Shows an action menu for a tapped train row, like the list handler for the other query screen.
 * It checks once whether the activity's start station is in the bureau. That result and the row
 * position are passed to ZzMenuActionListener, and the popup of six actions in three columns is
 * shown centred over the content view.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.component.MenuPopup;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

class ZzCcItemClickListener implements AdapterView.OnItemClickListener {
	final ZzQueryActivity activity;

	ZzCcItemClickListener(ZzQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.selectedIndex = position;
		// The check is done when the row is tapped, so every menu choice made later uses this same
		// result.
		boolean inBureau = CommonUtils
				.isStationInBureau(activity.startStationName);
		MenuPopup menu = new MenuPopup(activity, Gravity.CENTER);
		menu.addItem(new MenuItem(R.drawable.menu_ydcp, "预订车票", R.id.menu_ydcp));
		menu.addItem(new MenuItem(R.drawable.menu_ypcx, "余票信息", R.id.menu_ypxx));
		menu.addItem(new MenuItem(R.drawable.menu_zwd, "正晚点信息", R.id.menu_zwd));
		menu.addItem(new MenuItem(R.drawable.menu_dock, "停靠站信息", R.id.menu_train_dock));
		menu.addItem(new MenuItem(R.drawable.menu_corporation, "担当企业", R.id.menu_corporation));
		menu.addItem(new MenuItem(R.drawable.menu_add_favor, "加入收藏", R.id.menu_add_favor));
		menu.setColumnCount(3);
		menu.setOnMenuItemSelectedListener(new ZzMenuActionListener(this,inBureau,position));
		menu.showAt(activity.getWindow().findViewById(android.R.id.content));
	}
}
