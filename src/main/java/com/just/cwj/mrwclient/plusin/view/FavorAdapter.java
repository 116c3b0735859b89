/*
 * Feeds the activity's favorList into a list view, one row per saved favourite. Each row shows a
 * 1-based sequence number, the train code and the stations as "from--to". The count, the items and
 * the rows all read the list through the activity field on each call, so the adapter keeps no copy
 * of its own.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;

/**
 * 收藏列表适配器
 */

class FavorAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    
    final MyFavorActivity activity;
    
    public FavorAdapter(MyFavorActivity activity, Context context) {
        super();
        this.activity = activity;
        inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return activity.favorList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return activity.favorList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an entry's id changes when entries before it are
        // removed.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than re-inflated. Position 0 shows "1", and a
        // favourite from A to B reads "A--B".
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_my_favor, null);
        }
        ((TextView) convertView.findViewById(R.id.seq)).setText(String
                .valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.train_code)).setText(((FavoriteData) activity.favorList
                .get(position)).getTrainCode());
        ((TextView) convertView.findViewById(R.id.from_to_station))
                .setText(((FavoriteData) activity.favorList.get(position)).getFromStation() + "--"
                        + ((FavoriteData) activity.favorList.get(position)).getToStation());
        return convertView;
    }
    
}
