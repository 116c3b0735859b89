/*
 * Lists every delivery county of every delivery city for auto-completion, each tagged with its
 * city's code, in city order and then county order.
 */
package com.just.cwj.mrwclient.plusin.view.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 区县名称的自动完成列表, 取自站名库的送票城市和区县.
 */
public class PlaceListAdapter extends ArrayAdapter<DeliverCounty> {

	public PlaceListAdapter(Context context, int resource, int textViewResourceId) {
		// loadCounties is static because the list must exist for the superclass constructor,
		// before any instance method could run.
		super(context, resource, textViewResourceId, loadCounties());
	}

	private static List<DeliverCounty> loadCounties() {
		List<DeliverCounty> counties = new ArrayList<DeliverCounty>();
		for (Object city : CommonUtils.getDeliverCities()) {
			String cityCode = (String) ((Map) city).get("key");
			for (Object county : CommonUtils.getDeliverCounties(cityCode)) {
				counties.add(new DeliverCounty(cityCode, (String) ((Map) county).get("value")));
			}
		}
		return counties;
	}
}
