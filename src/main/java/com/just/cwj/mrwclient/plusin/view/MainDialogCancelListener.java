/*
 * Dismisses the main screen's confirm dialog and leaves MainActivity running.
 * MainDialogConfirmListener is the exit path.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class MainDialogCancelListener implements View.OnClickListener {
    final MainActivity activity;
    private final ConfirmDialog dialog;

    MainDialogCancelListener(MainActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
