/*
 * Dismisses the confirm dialog and nothing else, so declining keeps the login screen running.
 * LoginDialogConfirmListener is the path that exits.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class LoginDialogDismissListener implements View.OnClickListener {
    final LoginActivity activity;
    private final ConfirmDialog dialog;

    LoginDialogDismissListener(LoginActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
