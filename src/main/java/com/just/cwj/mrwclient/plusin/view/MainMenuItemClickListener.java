/*
 * Maps main-menu grid positions to screens, each opened through the DialogHelper instance for the
 * MainActivity. Positions 0 to 8 each have a case and any other position does nothing. The cases
 * are not in position order: position 1, which needs a session check, comes after 2.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainMenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // null means no starting Bundle; MainPassProtectListener passes one to
                // openPersonalCenter to pick a tab.
                DialogHelper.getInstance(activity).openCcQuery(null);
                break;
            case 2:
                DialogHelper.getInstance(activity).openZzQuery(null);
                break;
            case 1:
                // Booking needs a session, as in the other booking menus; without one the order
                // list opens instead.
                if (CommonUtils.isSessionEmpty()) {
                    DialogHelper.getInstance(activity).openOrderList();
                } else {
                    DialogHelper.getInstance(activity).openYdcp("", "", "");
                }
                break;
            case 3:
                DialogHelper.getInstance(activity).openQpdQuery();
                break;
            case 4:
                DialogHelper.getInstance(activity).openPersonalCenter(null);
                break;
            case 5:
                // Position 5 opens the same order list that position 1 falls back to without a
                // session.
                DialogHelper.getInstance(activity).openOrderList();
                break;
            case 6:
                // Position 6 only shows a toast and opens nothing.
                Toast.makeText(activity, R.string.feature_not_released, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                DialogHelper.getInstance(activity).openSystemSetting();
                break;
            case 8:
                DialogHelper.getInstance(activity).openHelpList();
                break;
        }
    }
}
