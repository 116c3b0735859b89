/*
 * Ties the watched button to savePwdCheckBox: checking it forces the save-password box on and
 * locks it.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.widget.CompoundButton;

class LoginRememberCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    LoginRememberCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.savePwdCheckBox.setChecked(true);
            activity.savePwdCheckBox.setEnabled(false);
        } else {
            // Unchecking unlocks the save-password box but leaves it checked, so the user must
            // clear it separately.
            activity.savePwdCheckBox.setEnabled(true);
        }
    }
}
