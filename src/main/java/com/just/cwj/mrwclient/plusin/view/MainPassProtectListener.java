/*
 * Closes the message dialog, then opens the personal center through DialogHelper with a Bundle
 * that selects its tab.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.os.Bundle;
import android.view.View;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

class MainPassProtectListener implements View.OnClickListener {
    final MainActivity activity;

    private final MessageDialog dialog;

    MainPassProtectListener(MainActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A new Bundle is built on each click, so no tab choice carries over between calls.
        Bundle data = new Bundle();
        // TAB_IDX tells openPersonalCenter to open the password-protection tab. The main menu passes null
        // instead.
        data.putString("TAB_IDX", "TAB_PASS_PROTECTED");
        DialogHelper.getInstance(activity).openPersonalCenter(data);
    }
}
