/*
 * Keeps the county spinner in step with the city spinner. Each city selection reads the chosen
 * city's key from the city adapter, asks CommonUtils for that city's counties and puts a new
 * adapter holding them on the county spinner.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.just.cwj.mrwclient.plusin.view.BaseActivity;
import com.just.cwj.mrwclient.plusin.view.widget.CityAdapter;

import java.util.List;

class CityItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TicketManager owner;
    private final Spinner citySpinner;
    private final BaseActivity activity;
    private final Spinner countySpinner;

    CityItemSelectedListener(TicketManager owner, Spinner citySpinner, BaseActivity activity, Spinner countySpinner) {
        this.owner = owner;
        this.citySpinner = citySpinner;
        this.activity = activity;
        this.countySpinner = countySpinner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The key comes from the CityAdapter rather than the display text and is cast to String,
        // so the city adapter must hold String keys.
        String cityCode = (String) ((CityAdapter) citySpinner.getAdapter()).getItemKey(position);
        List counties = CommonUtils.getDeliverCounties(cityCode);
        // A new adapter replaces the old one outright, so counties from the previously chosen city
        // are not kept.
        CityAdapter adapter = new CityAdapter(activity, android.R.layout.simple_spinner_item, counties);
        countySpinner.setAdapter(adapter);
    }

    /**
     * When nothing is selected, the county list is left as it is.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
