/*
 * Behaves exactly like GroupAdapter; it only gives the single-group order list its own type.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.content.Context;

import com.just.cwj.mrwclient.plusin.model.ApiResponse;

/**
 * 只有一组的订单列表(未开通支付时).
 */
public class SingleGroupAdapter extends GroupAdapter {

	public SingleGroupAdapter(Context context, String[] titles, ApiResponse[] groups) {
		super(context, titles, groups);
	}
}
