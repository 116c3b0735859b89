/*
 * Click handler for a message dialog's confirm button: it closes that dialog and, when
 * finishActivity was set at construction, also finishes the given activity.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.view.BaseActivity;

class CancelListener implements View.OnClickListener {
    final TicketManager owner;
    private final MessageDialog messageDialog;
    private final boolean finishActivity;
    private final BaseActivity activity;

    CancelListener(TicketManager owner, MessageDialog messageDialog, boolean finishActivity, BaseActivity activity) {
        this.owner = owner;
        this.messageDialog = messageDialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        messageDialog.dismiss();
        // TicketManager.handlePaymentResult uses this listener when the payment row status is not
        // "0", so closing that message can also end the screen.
        if (finishActivity) {
            activity.finish();
        }
    }
}
