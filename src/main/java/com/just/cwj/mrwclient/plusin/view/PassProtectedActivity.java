/*
 * Manages two tabbed areas: changing the security question and answer, and changing the password.
 * Listener classes in the same package submit the forms, and submitSecInfo queues request code 50
 * with refresh_type 0 on MainService. Results arrive in onTaskResult, which dismisses the progress
 * dialog and routes type 0 to onSecInfoResult and type 1 to onUpdatePwdResult. On success the
 * in-memory session is updated: AppSession.userInfo's secInfo, or AppSession.password together
 * with the saved userPass preference.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.RsiData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心->密码保护
 */
public class PassProtectedActivity extends BaseActivity {

    /**
     * One listener instance serves both title buttons.
     */
    private View.OnClickListener tabClickListener = new PassTabClickListener(this);
    Button titlePassButton;
    Button titleProtectedButton;
    LinearLayout protectedArea;
    LinearLayout passUpdateArea;
    EditText oldSecInfoAnswerEdit;
    EditText newSecInfoAnswerEdit;
    ProgressDialog progressDialog;
    private Button updateButton;
    private TextView oldSecInfoQuestionView;
    private TextView oldSecInfoAnswerLabel;
    private Spinner newSecInfoQuestionSpinner;
    private Button updatePwdButton;
    TextView oldPwdView;
    TextView newPwdView;
    TextView confirmPwdView;

    /**
     * Status 0 means the server answered; the row-0 "status" text is then shown, and only the
     * exact success message updates local state. Any other status shows an empty dialog.
     */
    private void onSecInfoResult(ApiResponse data) {
        MessageDialog dialog = new MessageDialog(this);
        if (data.getStatus() == 0) {
            dialog.setTextSize(18f);
            String message = data.getRow(0).getValue("status");
            dialog.setMessage(message);
            // The comparison is against the literal server text, so a change in its wording skips
            // the local update.
            if ("密码保护资料修改成功！".equals(message.trim())) {// 修改密保信息成功
                String answer = CommonUtils.md5(newSecInfoAnswerEdit.getText().toString().trim());
                AppSession.userInfo.getRow(0).put("secInfo",
                        (newSecInfoQuestionSpinner.getSelectedItemPosition() + 1) + answer);
                // Runs after the update because resetFields reads the spinner to show the new
                // question as the current one.
                resetFields();
            }
        }
        dialog.show();
    }

    /**
     * Gets the whole results array and reads the response from results[2]; a row-0 status of "0"
     * means success. A non-zero response status shows no dialog.
     */
    private void onUpdatePwdResult(Object... results) {
        ApiResponse data = (ApiResponse) results[2];
        if (data.getStatus() == 0) {
            MessageDialog dialog = null;
            String status = data.getRow(0).getValue("status");
            if ("0".equals(status)) {
                dialog = new MessageDialog(this, "更新用户密码成功！");
                // Reads the field when the result arrives, not the value that was sent.
                String password = newPwdView.getText().toString().trim();
                CommonUtils.savePreference(this, "userPass", password);
                AppSession.password = password;
            } else {
                dialog = new MessageDialog(this, "更新用户密码失败！");
            }
            dialog.setTextSize(18f);
            dialog.show();
        }
    }

    private void bindListeners() {
        updateButton.setOnClickListener(new SubmitSecInfoListener(this));
        titlePassButton.setOnClickListener(tabClickListener);
        titleProtectedButton.setOnClickListener(tabClickListener);
        updatePwdButton.setOnClickListener(new UpdatePwdListener(this));
    }

    /**
     * Promotes the newly chosen question to the "current question" display, restores the
     * old-answer label and clears both answer fields.
     */
    private void resetFields() {
        oldSecInfoQuestionView.setText(AppConfig.secQuestions[newSecInfoQuestionSpinner.getSelectedItemPosition()]);
        oldSecInfoAnswerLabel.setText(R.string.old_sec_info_ans);
        oldSecInfoAnswerEdit.setText("");
        newSecInfoAnswerEdit.setText("");
    }

    @Override
    public void onTaskResult(Object... results) {
        // resultType 0 means success with results[1] the refresh type; otherwise results[2] holds
        // an error message.
        progressDialog.dismiss();
        int resultType = (Integer) results[0];
        if (resultType == 0) {
            switch ((Integer) results[1]) {
                case 0:// 密码保护
                    onSecInfoResult((ApiResponse) results[2]);
                    break;
                case 1:// 密码修改
                    onUpdatePwdResult(results);
                    break;
                default:
                    break;
            }
        } else {
            DialogHelper.getInstance(this).showMessage((String) results[2]);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.layout_pass_protected_update);
        oldSecInfoQuestionView = (TextView) findViewById(R.id.old_sec_info_que);
        oldSecInfoAnswerLabel = (TextView) findViewById(R.id.old_sec_info_ans_lbl);
        oldSecInfoAnswerEdit = (EditText) findViewById(R.id.old_sec_info_ans);
        newSecInfoQuestionSpinner = (Spinner) findViewById(R.id.new_sec_info_que);
        newSecInfoAnswerEdit = (EditText) findViewById(R.id.new_sec_info_ans);
        updateButton = (Button) findViewById(R.id.update);
        titleProtectedButton = (Button) findViewById(R.id.title_pass_protected);
        titlePassButton = (Button) findViewById(R.id.title_pass);
        protectedArea = (LinearLayout) findViewById(R.id.area_pass_protected);
        passUpdateArea = (LinearLayout) findViewById(R.id.area_pass_upate);
        titleProtectedButton.setSelected(true);
        updatePwdButton = (Button) findViewById(R.id.updatePwd);
        oldPwdView = (TextView) findViewById(R.id.old_pwd);
        newPwdView = (TextView) findViewById(R.id.new_pwd);
        confirmPwdView = (TextView) findViewById(R.id.confirm_pwd);
        // A negative index means no question is set, so the old-answer field instead asks for the
        // registration password; a non-negative index must be within secQuestions.
        int index = AppSession.getSecInfoIndex();
        if (index >= 0) {
            oldSecInfoQuestionView.setText(AppConfig.secQuestions[index]);
        }else{
            oldSecInfoQuestionView.setText("您还没设置密保信息，请输入您的安全密码。");
            oldSecInfoAnswerLabel.setText(getString(R.string.reg_pass));
        }

        // Built over the same secQuestions array, so spinner position i and stored question number
        // i+1 refer to the same question.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                AppConfig.secQuestions);
        newSecInfoQuestionSpinner.setAdapter(adapter);
    }

    /**
     * Sends the account, the MD5 of the session password and the new secInfo in "question number +
     * MD5(answer)" form; refresh_type 0 routes the reply to onSecInfoResult.
     */
    protected void submitSecInfo() {
        // Assigned before the request is queued so onTaskResult has a dialog to dismiss.
        progressDialog =
                DialogHelper.getInstance(this).createProgressDialog(getString(R.string.sys_prompt_title),
                        getString(R.string.waitting_msg));
        Map params = new HashMap();
        RsiData data = new RsiData();
        data.setAccount(AppSession.account);
        data.setPass(CommonUtils.md5(AppSession.password));
        data.setSecInfo((newSecInfoQuestionSpinner.getSelectedItemPosition() + 1)
                + CommonUtils.md5(newSecInfoAnswerEdit.getText().toString().trim()));
        params.put("rsiData", data);
        params.put("which_activity", this);
        params.put("refresh_type", 0);
        ResultHolder holder = new ResultHolder(50, params);
        MainService.addRequest(holder);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All listened buttons come from initViews, so binding must follow super.onCreate.
        bindListeners();
    }
}
