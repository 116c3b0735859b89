/*
 * Shows the bill screen by inflating layout_mybill in initViews, with no data loading or
 * listeners.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;

import com.just.cwj.mrwclient.plusin.R;

/**
 * 我的账单
 */
public class MyBillActivity extends BaseActivity {
	
	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_mybill);
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
