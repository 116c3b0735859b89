/*
 * Confirming closes the dialog and calls MainService.exitApp with the MainActivity. Unlike the
 * login confirm listener, it does not call finish on the activity first.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.service.MainService;

class MainDialogConfirmListener implements View.OnClickListener {
    final MainActivity activity;

    private final ConfirmDialog dialog;

    MainDialogConfirmListener(MainActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        MainService.exitApp(activity);
    }
}
