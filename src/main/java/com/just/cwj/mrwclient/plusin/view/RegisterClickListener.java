/*
 * Listener on the login page that delegates to the DialogHelper obtained for this activity. The
 * activity field is used only to supply that context.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only opens the registration page; no input is read or checked here.
        DialogHelper.getInstance(activity).openReg();
    }
}
