/*
 * Confirm-button handler for the payment success message built by
 * TicketManager.handlePaymentResult. When CommonUtils.matchesInitial accepts the order code, it
 * opens a delivery confirm dialog and stores it in the owner's dialog field. That dialog's buttons
 * are wired to DeliveryAcceptListener and DismissListener. Otherwise it closes the success message
 * and optionally finishes the activity. The remaining fields are passed unchanged to
 * DeliveryAcceptListener.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.view.View;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.view.BaseActivity;

class TicketConfirmListener implements View.OnClickListener {
    final TicketManager owner;
    private final String orderCode;
    private final MessageDialog messageDialog;
    private final boolean finishActivity;
    private final BaseActivity activity;
    private final String targetBureau;
    private final String sendOutTime;
    private final String isAgree;
    private final String ticketId;
    private final String priceText;
    private final int refreshType;

    TicketConfirmListener(TicketManager owner, String orderCode, MessageDialog messageDialog,
                          boolean finishActivity, BaseActivity activity, String targetBureau,
                          String sendOutTime, String isAgree, String ticketId,
                          String priceText, int refreshType) {
        this.owner = owner;
        this.orderCode = orderCode;
        this.messageDialog = messageDialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
        this.targetBureau = targetBureau;
        this.sendOutTime = sendOutTime;
        this.isAgree = isAgree;
        this.ticketId = ticketId;
        this.priceText = priceText;
        this.refreshType = refreshType;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.matchesInitial(orderCode)) {
            // Storing the dialog on owner lets DismissListener and TicketManager.dismissDialog
            // close it later.
            owner.dialog = new ConfirmDialog(activity);
            owner.dialog.setTextSize(16.0f);
            // The message is the bureau's deliver URL from AppConfig.serverData with its first
            // character dropped.
            owner.dialog.setMessage(AppConfig.serverData.getDeliverUrl(targetBureau).substring(1));
            owner.dialog.setButtons(new DeliveryAcceptListener(this, sendOutTime, isAgree, ticketId, priceText, targetBureau, activity, refreshType, finishActivity),
                    new DismissListener(this, finishActivity, activity));
            owner.dialog.show();
        } else {
            // Only this branch closes the success message; in the branch above it stays open.
            messageDialog.dismiss();
            if (finishActivity) {
                activity.finish();
            }
        }
    }
}
