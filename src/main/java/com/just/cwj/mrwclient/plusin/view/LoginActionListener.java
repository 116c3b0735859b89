package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

class LoginActionListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only opens the login dialog; no input is read or checked here.
        DialogHelper.getInstance(activity).openReg();
    }
}
