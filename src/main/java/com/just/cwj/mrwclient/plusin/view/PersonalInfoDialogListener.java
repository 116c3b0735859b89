/*
 * Closes the complete-info dialog and moves the hosting personal center to its personal info tab.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

/**
 * 完善信息对话框“确定”按钮监听器
 */

class PersonalInfoDialogListener implements View.OnClickListener {
    
    final FavorMenuListener parent;
    
    private final ConfirmDialog dialog;
    
    PersonalInfoDialogListener(FavorMenuListener parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // The favourite activity, reached through both parent links, must be hosted in a
        // PersonalCenterActivity or the casts below fail. The tab host and selectTab get the same
        // tag.
        dialog.dismiss();
        ((PersonalCenterActivity) parent.parent.activity.getParent())
                .getTabHost().setCurrentTabByTag("TAB_PERSONAL_INFO");
        ((PersonalCenterActivity) parent.parent.activity.getParent())
                .selectTab("TAB_PERSONAL_INFO");
    }
}
