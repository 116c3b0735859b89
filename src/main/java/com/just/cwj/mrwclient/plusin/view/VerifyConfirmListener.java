/*
 * Confirm button of the verify-code dialog. It checks the trimmed entry against the VerifyCodeView
 * and, on a match, closes the dialog and starts login through the outer listener's activity. On a
 * mismatch the dialog stays open, a toast reports the error, a fresh code replaces the old one,
 * and the input field is cleared.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.ButtonClickListener;
import com.just.cwj.mrwclient.plusin.component.VerifyCodeView;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

class VerifyConfirmListener implements ButtonClickListener {
    private final VerifyCodeView codeView;
    final LoginSubmitListener outer;
    private final EditText codeInput;

    VerifyConfirmListener(LoginSubmitListener outer, VerifyCodeView codeView, EditText codeInput) {
        this.outer = outer;
        this.codeView = codeView;
        this.codeInput = codeInput;
    }

    @Override
    public void onClick(DialogInterface dialog, View view) {
        // The keyboard is hidden first, in both outcomes.
        CommonUtils.hideKeyboard(outer.activity);
        if (codeView.verify(codeInput.getText().toString().trim())) {
            // The dialog is dismissed only on success, so a wrong entry can be retried without
            // reopening it.
            dialog.dismiss();
            outer.activity.startLogin();
        } else {
            Toast.makeText(outer.activity, R.string.verify_err, Toast.LENGTH_SHORT).show();
            // 刷新验证码
            codeView.refresh();
            // 同时也清空用户输入框中的内容
            codeInput.setText("");
        }
    }
}
