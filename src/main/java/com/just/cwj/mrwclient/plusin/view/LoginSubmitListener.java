/*
 * Handles the login button. With valid input it either starts login directly or, when CommonUtils
 * reports the account as locked, first shows a verify-code dialog whose buttons hand off to
 * VerifyConfirmListener and VerifyCancelListener. Invalid input shakes both fields and shows a
 * short toast. Those two listeners reach the activity through this object's activity field.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.DialogBuilder;
import com.just.cwj.mrwclient.plusin.component.VerifyCodeView;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

class LoginSubmitListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isInputValid()) {
            // The account is trimmed so surrounding spaces do not change the lock lookup.
            String id = activity.accountEdit.getText().toString().trim();
            boolean isLocked = CommonUtils.isPassLocked(activity, id);
            if (isLocked) {
                // Inflated with no root because the view is handed to the dialog through setView.
                View verifyView = activity.getLayoutInflater().inflate(
                        R.layout.layout_verify_code, null);
                VerifyCodeView verifyCodeView = (VerifyCodeView) verifyView
                        .findViewById(R.id.verifyCodeView);
                final EditText verifyCodeInput = (EditText) verifyView
                        .findViewById(R.id.verifyCode);
                // The confirm listener receives the code view and the input field so it can check
                // the entry and reset both on a mismatch.
                new DialogBuilder(activity).setTitle(activity.getString(R.string.verify_title)).setView(verifyView)
                        .setPositiveButton("发送", new VerifyConfirmListener(this, verifyCodeView, verifyCodeInput))
                        .setNegativeButton("取消", new VerifyCancelListener(this))
                        .show();
                // 隐藏虚拟键盘
                CommonUtils.hideKeyboard(activity);
            } else {
                // An account that is not locked skips the code check entirely.
                activity.startLogin();
            }
        } else {
            // Both fields are shaken because isInputValid returns one boolean and does not say
            // which field failed.
            CommonUtils.shakeView(activity.accountEdit);
            CommonUtils.shakeView(activity.pwdEdit);
            Toast.makeText(activity, activity.getString(R.string.idorpassnotnull), Toast.LENGTH_SHORT).show();
        }
    }
}
