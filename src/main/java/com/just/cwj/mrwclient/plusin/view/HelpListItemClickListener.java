package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.AdapterView;

import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

class HelpListItemClickListener implements AdapterView.OnItemClickListener {
    final HelpListActivity activity;

    HelpListItemClickListener(HelpListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cases follow list order: 0 traffic statistics, 1 service description, 2 licence. Other positions do nothing, so
        // reordering the help list means renumbering these cases.
        switch (position) {
            case 0:
                DialogHelper.getInstance(activity).openNetFlow();
                break;
            case 1:
                DialogHelper.getInstance(activity).openServiceDescription();
                break;
            case 2:
                DialogHelper.getInstance(activity).openHelp();
                break;
        }
    }
}
