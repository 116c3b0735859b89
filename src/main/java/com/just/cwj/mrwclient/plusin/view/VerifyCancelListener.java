/*
 * Cancel button of the verify-code dialog built by LoginSubmitListener: it closes the dialog
 * without logging in, so the user must press login again to retry.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.DialogInterface;
import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ButtonClickListener;

class VerifyCancelListener implements ButtonClickListener {
    final LoginSubmitListener outer;

    VerifyCancelListener(LoginSubmitListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, View view) {
        dialog.dismiss();
    }
}
