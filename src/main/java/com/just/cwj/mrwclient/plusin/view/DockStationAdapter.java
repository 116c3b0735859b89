/*
 * Backs the stop list with the rows of an ApiResponse, one row per list position, and colours each
 * station name by where it falls relative to the activity's startStation and endStation. getView
 * reuses or inflates a row view and copies several StationRecord fields into its TextViews. As it
 * binds rows it records the positions whose names match the start and end stations. Those
 * positions are only learned while rows are bound, so the colouring depends on which rows have
 * already been drawn and in what order.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.StationRecord;

class DockStationAdapter extends BaseAdapter {
    final DockStationActivity activity;
    /**
     * Positions of the rows whose names matched the start and end stations. Both stay 0 until a
     * match is bound, and an endIndex of 0 is read as "end not seen yet".
     */
    private int startIndex = 0;
    private int endIndex = 0;

    private ApiResponse stations;

    private LayoutInflater inflater;

    public DockStationAdapter(DockStationActivity activity, Context context, ApiResponse stations) {
        super();
        this.activity = activity;
        this.stations = stations;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.getRow(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed for layout params, but attachToRoot is false because the list
            // adds the returned view itself.
            convertView = inflater.inflate(R.layout.listitem_dockstation, parent, false);
        }

        StationRecord station = stations.getRow(position);

        String stationName = station.getValue("STATION_NAME");

        ((TextView) convertView.findViewById(R.id.order)).setText(station.getValue("station_no"));
        TextView dName = (TextView) convertView.findViewById(R.id.stationName);
        // startStation and endStation must be non-null, since equals is called on them.
        if (activity.startStation.equals(stationName)) {
            startIndex = position;
        }

        if (activity.endStation.equals(stationName)) {
            endIndex = position;
        }

        // With start at 3 and end at 7, rows 3 and 7 are red, 4 to 6 orange and the rest black.
        // While endIndex is still 0, every row from startIndex onward is tinted.
        if ((position >= startIndex && endIndex == 0)
                || (position >= startIndex && position <= endIndex)) {
            if ((position == startIndex) || (position == endIndex)) {
                dName.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                dName.setTextColor(activity.getResources().getColor(R.color.orange));
            }
        } else {
            dName.setTextColor(activity.getResources().getColor(R.color.black));
        }

        dName.setText(stationName);
        ((TextView) convertView.findViewById(R.id.startTime)).setText(station
                .getValue("START_TIME_TEXT"));
        ((TextView) convertView.findViewById(R.id.arriveTime)).setText(station
                .getValue("ARRIVE_TIME_TEXT"));
        ((TextView) convertView.findViewById(R.id.dayDiff)).setText(station
                .getValue("DAY_DIFFERENCE"));
        ((TextView) convertView.findViewById(R.id.runningTime)).setText(station
                .getValue("RUNNING_TIME"));
        return convertView;
    }

}
