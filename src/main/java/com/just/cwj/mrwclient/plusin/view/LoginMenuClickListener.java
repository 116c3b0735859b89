/*
 * Opens the LoginActivity's options menu when a view is clicked, giving an on-screen way into that
 * menu.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

class LoginMenuClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginMenuClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openOptionsMenu();
    }
}
