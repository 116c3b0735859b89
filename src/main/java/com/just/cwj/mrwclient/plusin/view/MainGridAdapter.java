/*
 * Binds a list of HashMap entries to main-page grid cells, taking each icon resource id from
 * "grid_view_item_icon" and each title from "grid_view_item_title". getView reuses or inflates a
 * cell and sets its icon and title. It shows a count badge only on the cell whose icon is
 * R.drawable.ddcx, reading the shared static AppConfig.badgeCount at bind time. A changed count
 * therefore shows only after the grid rebinds that cell.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;

import java.util.HashMap;
import java.util.List;

class MainGridAdapter extends BaseAdapter {
    final MainActivity activity;

    /**
     * Raw list: every element must be a HashMap holding both keys, because getView casts without
     * checks.
     */
    List items;

    private LayoutInflater inflater;

    public MainGridAdapter(MainActivity activity, Context context, List items) {
        super();
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_page_grid_item, null);
        }
        int badgeCount = AppConfig.badgeCount;

        // Unboxing to int throws if the icon key is missing or its value is not an Integer.
        int iconId = (Integer) ((HashMap) items.get(position)).get("grid_view_item_icon");
        TextView badgeView = (TextView) convertView.findViewById(R.id.grid_view_item_mask);
        // A count of 3 is shown as " 3 ", while 12 is shown as "12".
        if (iconId == R.drawable.ddcx && badgeCount > 0) {
            // 单个数字两侧补空格
            if (String.valueOf(badgeCount).length() == 1) {
                badgeView.setText(" " + String.valueOf(AppConfig.badgeCount) + " ");
            } else {
                badgeView.setText(String.valueOf(AppConfig.badgeCount));
            }
            badgeView.setVisibility(View.VISIBLE);
        } else {
            // The badge must be hidden explicitly because a recycled cell may still show one from
            // a previous position.
            badgeView.setVisibility(View.GONE);
        }

        ImageView itemImage;
        itemImage = ((ImageView) convertView.findViewById(R.id.grid_view_item_icon));
        itemImage.setImageResource(iconId);

        TextView itemTitle;
        itemTitle = ((TextView) convertView.findViewById(R.id.grid_view_item_title));
        itemTitle.setText((String) ((HashMap) items.get(position)).get("grid_view_item_title"));

        return convertView;
    }
}
