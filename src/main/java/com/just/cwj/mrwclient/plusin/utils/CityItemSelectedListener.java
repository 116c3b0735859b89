package com.just.cwj.mrwclient.plusin.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.just.cwj.mrwclient.plusin.view.BaseActivity;
import com.just.cwj.mrwclient.plusin.view.widget.CityAdapter;

import java.util.List;

class CityItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TicketManager owner;
    private final Spinner countrySpinner;
    private final BaseActivity activity;
    private final Spinner contactCounty;

    CityItemSelectedListener(TicketManager owner, Spinner countrySpinner, BaseActivity activity, Spinner contactCounty) {
        this.owner = owner;
        this.countrySpinner = countrySpinner;
        this.activity = activity;
        this.contactCounty = contactCounty;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        String cityName = (String) ((CityAdapter) countrySpinner.getAdapter()).getItemKey(position);
        List stations = CommonUtils.getDeliverStations(cityName);
        CityAdapter adapter = new CityAdapter(activity, android.R.layout.simple_spinner_item, stations);
        contactCounty.setAdapter(adapter);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
