/*
 * Handles the accept click on a delivery offer. It asks the parent's owner to classify the
 * send-out time against the agree flag, then opens the ticket form or shows an expiry or reapply
 * message. All nine values are captured at construction and passed on unchanged. refreshType and
 * finishActivity go only to the ticket form, while finishActivity also goes to either message
 * dialog.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.view.View;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.view.BaseActivity;

/**
 * This is the positive button of the delivery offer. The deadline is rechecked at click time, so
 * an offer left open can expire before it is accepted.
 */
class DeliveryAcceptListener implements View.OnClickListener {
    /**
     * Used only through its owner field, which supplies the time check, the ticket form and the
     * message dialog.
     */
    final TicketConfirmListener parent;
    private final String sendOutTime;
    private final String isAgree;
    private final String ticketId;
    private final String priceText;
    private final String targetBureau;
    private final BaseActivity activity;
    private final int refreshType;
    private final boolean finishActivity;

    DeliveryAcceptListener(TicketConfirmListener parent, String sendOutTime, String isAgree, String ticketId, String priceText, String targetBureau, BaseActivity activity, int refreshType, boolean finishActivity) {
        this.parent = parent;
        this.sendOutTime = sendOutTime;
        this.isAgree = isAgree;
        this.ticketId = ticketId;
        this.priceText = priceText;
        this.targetBureau = targetBureau;
        this.activity = activity;
        this.refreshType = refreshType;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(View v) {
        // REAPPLY wins whenever isAgree is "1", whatever sendOutTime says.
        int result = parent.owner.checkTicketTime(sendOutTime, isAgree);
        // A code other than the three handled below is ignored, so the click then has no visible
        // effect.
        if (result == TicketManager.RESULT_VALID) {
            parent.owner.showTicketForm(ticketId, priceText, targetBureau,
                    activity, refreshType, finishActivity);
        } else if (result == TicketManager.RESULT_EXPIRED) {
            // The expiry text inserts AppConfig.deliverLimitHour as it stands at click time.
            parent.owner.showMessageDialog(activity,
                    activity.getString(R.string.for_ticket_out_of_date,
                            AppConfig.deliverLimitHour),
                    finishActivity);
        } else if (result == TicketManager.RESULT_REAPPLY) {
            parent.owner.showMessageDialog(activity,
                    activity.getString(R.string.for_ticket_reapply),
                    finishActivity);
        }
    }
}
