/*
 * Closes the confirm dialog it was given when the dialog's cancel button is pressed.
 * PersonalInfoDialogListener handles the other button of the same dialog.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

/**
 * 完善信息对话框“取消”按钮监听器
 */

class CancelDialogListener implements View.OnClickListener {
    
    final FavorMenuListener parent;
    
    private final ConfirmDialog dialog;
    
    CancelDialogListener(FavorMenuListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
