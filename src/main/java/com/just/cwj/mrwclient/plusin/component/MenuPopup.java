/*
 * Icon-grid popup menu that is also the grid's adapter and item-click listener. Items and the
 * column count are collected first. showAt inflates a fresh GridView and opens it in a focusable
 * popup that closes on outside touches, placed by the stored gravity. A tap closes the popup and
 * passes the item at that position to the listener, whether the item is enabled or not.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.listener.MenuActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标网格形式的弹出菜单. 选中一项后关闭并通知监听器.
 */
public class MenuPopup extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final Activity activity;
	private final int gravity;
	private final List<MenuItem> items = new ArrayList<MenuItem>();
	/**
	 * Read only in showAt, so a change takes effect the next time the menu is shown.
	 */
	private int columnCount = 3;
	private MenuActionListener listener;
	/**
	 * Replaced on each showAt; onItemClick dismisses the most recent popup.
	 */
	private PopupWindow window;

	public MenuPopup(Activity activity, int gravity) {
		this.activity = activity;
		this.gravity = gravity;
	}

	public MenuPopup addItem(MenuItem item) {
		items.add(item);
		return this;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setOnMenuItemSelectedListener(MenuActionListener listener) {
		this.listener = listener;
	}

	/** 在anchor所在窗口中按gravity显示 */
	public void showAt(View anchor) {
		GridView grid = (GridView) activity.getLayoutInflater().inflate(R.layout.layout_menu_popup, null);
		grid.setNumColumns(columnCount);
		grid.setAdapter(this);
		grid.setOnItemClickListener(this);
		// Focusable, so the popup takes input while it is open; outsideTouchable, set below, lets
		// a tap outside close it.
		window = new PopupWindow(grid, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xF0333333));
		window.setOutsideTouchable(true);
		window.showAtLocation(anchor, gravity, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		window.dismiss();
		if (listener != null) {
			// The position maps straight into items, because this adapter is the one backing the
			// grid.
			listener.onMenuItemSelected(items.get(position));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's own id, so the id passed to grid clicks matches MenuItem.getItemId.
		return items.get(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.listitem_menu_popup, parent, false);
		MenuItem item = items.get(position);
		((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(item.getIcon());
		TextView title = (TextView) view.findViewById(R.id.menu_title);
		title.setText(item.getTitle());
		// Disabled items are drawn at 40% opacity but still reach the listener when tapped.
		view.setAlpha(item.isEnabled() ? 1f : 0.4f);
		return view;
	}
}
