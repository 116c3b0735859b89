/*
 * Runs the activity's input check and starts the reset request only when validateInput returns
 * true; otherwise the click does nothing more here.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

class FindPassSubmitListener implements View.OnClickListener {
    final FindPassActivity activity;

    FindPassSubmitListener(FindPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            activity.submitReset();
        }
    }
}
