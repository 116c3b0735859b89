/*
 * Handles a click by closing the given ConfirmDialog and then opening the system wireless settings
 * screen from the given activity.
 */
package com.just.cwj.mrwclient.plusin.service;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class WirelessSettingsClickListener implements View.OnClickListener{
    private final ConfirmDialog dialog;
    private final Activity activity;

    WirelessSettingsClickListener(ConfirmDialog dialog,Activity activity){
        this.dialog=dialog;
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The intent names only the platform settings action, so the system picks the screen to
        // show.
        Intent intent= new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(intent);
    }
}
