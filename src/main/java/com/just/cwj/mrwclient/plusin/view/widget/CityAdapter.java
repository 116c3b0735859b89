/*
 * Adapts a list of key/value maps for a spinner: only the values go to the superclass for display,
 * and the maps are kept so that getItemKey can return the key at the same position, since both
 * lists are built in one order.
 */
package com.just.cwj.mrwclient.plusin.view.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉列表的适配器: 每项是{"key":代码或行号, "value":显示的名称}.
 */
public class CityAdapter extends ArrayAdapter<Object> {
	private final List<Map> items;

	public CityAdapter(Context context, int resource, List items) {
		super(context, resource, values(items));
		this.items = items;
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	private static List<Object> values(List<Map> items) {
		List<Object> values = new ArrayList<Object>();
		for (Map item : items) {
			values.add(item.get("value"));
		}
		return values;
	}

	/** 第position项的key */
	public Object getItemKey(int position) {
		return items.get(position).get("key");
	}
}
