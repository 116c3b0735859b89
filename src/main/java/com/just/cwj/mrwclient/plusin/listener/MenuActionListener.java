/*
 * MenuPopup calls this with the tapped item after the popup has closed.
 */
package com.just.cwj.mrwclient.plusin.listener;

import com.just.cwj.mrwclient.plusin.component.MenuItem;

/**
 * 弹出菜单的选择回调.
 */
public interface MenuActionListener {
	void onMenuItemSelected(MenuItem item);
}
