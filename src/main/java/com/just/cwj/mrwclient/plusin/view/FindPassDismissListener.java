/*
 * Acknowledging the message closes the dialog and then finishes the FindPassActivity, so the user
 * leaves the screen in one tap.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;

class FindPassDismissListener implements View.OnClickListener {
    final FindPassActivity activity;
    private final MessageDialog dialog;

    FindPassDismissListener(FindPassActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
