/*
 * Offers station names for auto-completion: the filter takes the typed text as a prefix of each
 * entry in keys and collects the names entry at the same index. Filtering builds a fresh list and
 * publishing swaps it into shown, which alone drives getCount and getItem; the superclass is given
 * no list at all.
 */
package com.just.cwj.mrwclient.plusin.view.common;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 站名的自动完成列表: 输入的文字与keys中以它开头的项对应, 显示names中同位置的站名.
 */
public class StationListAdapter extends ArrayAdapter<String> {
	private final List<String> names;
	private final List<String> keys;
	private final List<String> shown = new ArrayList<String>();

	public StationListAdapter(Context context, int resource, List<String> names, List<String> keys) {
		super(context, resource);
		this.names = names;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public String getItem(int position) {
		return shown.get(position);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<String> matched = new ArrayList<String>();
				// A null constraint matches nothing, so the list empties; an empty or blank one
				// matches every key. names must hold at least as many entries as keys, or the
				// lookup at the same index fails.
				for (int i = 0; constraint != null && i < keys.size(); i++) {
					if (keys.get(i).startsWith(constraint.toString().trim())) {
						matched.add(names.get(i));
					}
				}
				FilterResults results = new FilterResults();
				results.values = matched;
				results.count = matched.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shown.clear();
				shown.addAll((List<String>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
