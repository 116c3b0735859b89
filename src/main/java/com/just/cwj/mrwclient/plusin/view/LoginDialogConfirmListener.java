/*
 * Confirming closes the dialog, finishes the LoginActivity, and then asks MainService to exit the
 * app, passing the activity as context. The dialog is dismissed first and the exit call comes
 * last.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.service.MainService;

class LoginDialogConfirmListener implements View.OnClickListener {
    final LoginActivity activity;

    private final ConfirmDialog dialog;

    LoginDialogConfirmListener(LoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        this.activity.finish();
        MainService.exitApp(activity);
    }
}
