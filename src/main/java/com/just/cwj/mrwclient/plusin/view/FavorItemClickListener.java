/*
 * Opens a centred popup menu with three entries when a favourite row is tapped: book ticket,
 * station-to-station query and train query. The tapped position goes into a new FavorMenuListener,
 * which acts on the chosen entry.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.component.MenuPopup;

/**
 * 监听收藏列表项的点击操作
 */

class FavorItemClickListener implements AdapterView.OnItemClickListener {
    
    final MyFavorActivity activity;
    
    FavorItemClickListener(MyFavorActivity activity) {
        this.activity = activity;
    }
    
    /* 列表项点击 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuPopup menu = new MenuPopup(activity, Gravity.CENTER);
        menu.addItem(new MenuItem(R.drawable.menu_ydcp, "预订车票", R.id.menu_ydcp)).addItem(
                new MenuItem(R.drawable.menu_zzcx, "站站查询", R.id.menu_zzcx)).addItem(
                new MenuItem(R.drawable.menu_cccx, "车次查询", R.id.menu_cccx));
        // Three columns for three entries puts them all in a single row.
        menu.setColumnCount(3);
        menu.setOnMenuItemSelectedListener(new FavorMenuListener(this, position));
        // The popup is anchored on the window's content view.
        menu.showAt(activity.getWindow().findViewById(android.R.id.content));
    }
}
