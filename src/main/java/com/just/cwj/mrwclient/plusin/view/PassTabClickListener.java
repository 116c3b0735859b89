/*
 * Switches between the password-protection panel and the password-change panel of
 * PassProtectedActivity. It keeps the two title buttons' selected states and the panels'
 * visibility in step.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

/**
 * Switch between password reset card and password protected card
 */

class PassTabClickListener implements View.OnClickListener {
    
    final PassProtectedActivity activity;
    
    PassTabClickListener(PassProtectedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Any clicked view is marked selected, but only the two title buttons also clear the other
        // button and swap the panels. The hidden panel is set GONE so it takes no space.
        v.setSelected(true);
        if (v == activity.titleProtectedButton) {
            activity.titlePassButton.setSelected(false);
            activity.protectedArea.setVisibility(View.VISIBLE);
            activity.passUpdateArea.setVisibility(View.GONE);
        } else if (v == activity.titlePassButton) {
            activity.titleProtectedButton.setSelected(false);
            activity.protectedArea.setVisibility(View.GONE);
            activity.passUpdateArea.setVisibility(View.VISIBLE);
        }
    }
}
