/*
 * Click handler that first dismisses the given confirm dialog and then hands the activity to
 * MainService.exitApp, so the dialog is already closed when the exit starts.
 */
package com.just.cwj.mrwclient.plusin.service;

import android.app.Activity;
import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class ExitAppClickListener implements View.OnClickListener{
    private final ConfirmDialog dialog;
    private final Activity activity;

    ExitAppClickListener(ConfirmDialog dialog,Activity activity){
        this.dialog=dialog;
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        MainService.exitApp(activity);
    }

}
