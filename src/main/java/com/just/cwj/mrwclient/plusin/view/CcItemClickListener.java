/*
 * Shows an action menu when a train row in the list is tapped. The tapped row index is stored on
 * the activity as selectedPosition. A centred popup is then built with six actions in three
 * columns. Choices from the popup go to a CcMenuListener, which gets this listener and the same
 * position so it can reach the activity and the row.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.component.MenuPopup;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

class CcItemClickListener implements AdapterView.OnItemClickListener {
	final CcQueryActivity activity;

	CcItemClickListener(CcQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.selectedPosition = position;
		CommonUtils.isStationInBureau(activity.trainRouteList.getRow(position).getValue("start_station_telecode"));
		MenuPopup menu = new MenuPopup(activity, Gravity.CENTER);
		menu.addItem(new MenuItem(R.drawable.menu_ydcp, "预订车票", R.id.menu_ydcp));
		menu.addItem(new MenuItem(R.drawable.menu_ypcx, "余票信息", R.id.menu_ypxx));
		menu.addItem(new MenuItem(R.drawable.menu_zwd, "正晚点信息", R.id.menu_zwd));
		menu.addItem(new MenuItem(R.drawable.menu_dock, "停靠站信息", R.id.menu_train_dock));
		menu.addItem(new MenuItem(R.drawable.menu_corporation, "担当企业", R.id.menu_corporation));
		menu.addItem(new MenuItem(R.drawable.menu_add_favor, "加入收藏", R.id.menu_add_favor));
		// Six items in three columns lay out as two rows of three.
		menu.setColumnCount(3);
		menu.setOnMenuItemSelectedListener(new CcMenuListener(this, position));
		// The popup is anchored on android.R.id.content, the root view of the activity's content
		// area, so it is centred over the whole screen.
		menu.showAt(activity.getWindow().findViewById(android.R.id.content));
	}

}
