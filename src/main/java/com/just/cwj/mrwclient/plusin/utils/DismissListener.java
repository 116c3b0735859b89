/*
 * Cancel-button handler for the delivery confirm dialog that TicketConfirmListener opens: it
 * closes whatever dialog the shared TicketManager holds and optionally finishes the activity.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.view.View;

import com.just.cwj.mrwclient.plusin.view.BaseActivity;

class DismissListener implements View.OnClickListener {
    final TicketConfirmListener parent;
    private final boolean finishActivity;
    private final BaseActivity activity;

    DismissListener(TicketConfirmListener parent, boolean finishActivity, BaseActivity activity) {
        this.parent = parent;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is read through parent.owner at click time, so this closes the one
        // TicketConfirmListener.onClick stored there.
        parent.owner.dialog.dismiss();
        if (finishActivity) {
            activity.finish();
        }
    }
}
