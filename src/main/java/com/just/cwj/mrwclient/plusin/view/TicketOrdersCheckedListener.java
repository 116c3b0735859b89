package com.just.cwj.mrwclient.plusin.view;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;

class TicketOrdersCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final TicketOrdersMainActivity activity; 
	
	TicketOrdersCheckedListener(TicketOrdersMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.my_order:
			activity.tabHost.setCurrentTabByTag("TAB_MYORDER");
            break;
		case R.id.my_bill:
			// The bill tab is never switched to; a short toast shows and the current tab stays.
			Toast.makeText(activity, R.string.feature_not_released, Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
