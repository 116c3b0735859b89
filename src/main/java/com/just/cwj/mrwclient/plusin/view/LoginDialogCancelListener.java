/*
 * Only dismisses the message dialog and leaves the LoginActivity open, so the user stays on the
 * login screen to try again.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;

class LoginDialogCancelListener implements View.OnClickListener {
    final LoginActivity activity;

    private final MessageDialog dialog;

    LoginDialogCancelListener(LoginActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
