/*
 * Positive-button handler of the delivery form built by TicketManager.showTicketForm. A click
 * first validates the contact phone and address. If both pass, a second dialog asks for
 * confirmation, and its buttons go to SubmitConfirmListener and SubmitCancelListener, which
 * receive the form's input views. submitTicketInfo packs the delivery details into an FtData,
 * shows a progress dialog on the shared TicketManager and queues the request on MainService.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.ButtonClickListener;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.model.FtData;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.view.BaseActivity;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.util.HashMap;
import java.util.Map;

class TicketFormCallback implements ButtonClickListener {
    /**
     * submitTicketInfo writes this TicketManager's progressDialog, so dismissWaitDialog, which
     * TicketManager.handleTicketResult calls first, closes it.
     */
    final TicketManager owner;
    private final BaseActivity activity;
    private final int refreshType;
    private final EditText contactTelInput;
    private final EditText contactAddrInput;
    private final Spinner citySpinner;
    private final Spinner countySpinner;
    private final EditText contactMsgInput;
    private final String ticketId;
    private final String targetBureau;
    private final EditText usernameInput;
    private final EditText receiverInput;
    private final EditText receiverTelInput;
    private final String priceText;
    private final Spinner chargeTypeSpinner;

    TicketFormCallback(TicketManager owner, BaseActivity activity, int refreshType,
                       EditText contactTelInput, EditText contactAddrInput,
                       Spinner citySpinner, Spinner countySpinner, EditText contactMsgInput,
                       String ticketId, String targetBureau, EditText usernameInput,
                       EditText receiverInput, EditText receiverTelInput, String priceText,
                       Spinner chargeTypeSpinner) {
        this.owner = owner;
        this.activity = activity;
        this.refreshType = refreshType;
        this.contactTelInput = contactTelInput;
        this.contactAddrInput = contactAddrInput;
        this.citySpinner = citySpinner;
        this.countySpinner = countySpinner;
        this.contactMsgInput = contactMsgInput;
        this.ticketId = ticketId;
        this.targetBureau = targetBureau;
        this.usernameInput = usernameInput;
        this.receiverInput = receiverInput;
        this.receiverTelInput = receiverTelInput;
        this.priceText = priceText;
        this.chargeTypeSpinner = chargeTypeSpinner;
    }

    /**
     * The parameters ticketId and targetBureau hide the fields of the same names, so every value
     * here comes from the caller rather than from this object's state.
     */
    final void submitTicketInfo(String ticketId, String targetBureau, String username, String contactTel, String receiver, String receiverTel, String contactAddr, String contactMsg, String deliverCounty, String isAgree) {
        Map data = new HashMap();
        // The activity and refresh type travel in the same map as the payload, under fixed keys.
        data.put("which_activity", activity);
        data.put("refresh_type", refreshType);
        FtData ftData = new FtData();
        ftData.setPayId(ticketId);
        ftData.setBureau(targetBureau);
        ftData.setContactTel(contactTel);
        ftData.setReceiver(receiver);
        ftData.setReceiverTel(receiverTel);
        ftData.setAddr(contactAddr);
        ftData.setMsg(contactMsg);
        // deliverCounty is stored through setSendTimeLimit and isAgree through setChargeType.
        ftData.setSendTimeLimit(deliverCounty);
        ftData.setChargeType(isAgree);
        // The user id comes from AppSession.account, not from a parameter.
        ftData.setUserId(AppSession.account);
        ftData.setUserName(username);
        data.put("ftData", ftData);
        // The payload is wrapped with request code 35, and the wait dialog is shown before the
        // request is queued.
        ResultHolder resultHolder = new ResultHolder(35, data);
        owner.progressDialog = DialogHelper.getInstance(activity).createProgressDialog(activity.getString(R.string.sys_prompt_title), activity.getString(R.string.waitting_msg));
        owner.progressDialog.show();
        MainService.addRequest(resultHolder);
    }

    /**
     * Checks only two fields: the trimmed contact phone through CommonUtils.isMobileNumber, and
     * the trimmed address, which must not be empty. At the first failure a short toast names the
     * problem and false is returned; the other inputs are not checked.
     */
    private boolean validateInput() {
        boolean shouldProceed = false;
        String contactTel = contactTelInput.getText().toString().trim();
        if (!CommonUtils.isMobileNumber(contactTel)) {
            Toast.makeText(activity, "请输入合法的联系电话", Toast.LENGTH_SHORT).show();
            return shouldProceed;
        }
        String contactAddr = contactAddrInput.getText().toString().trim();
        if ("".equals(contactAddr)) {
            Toast.makeText(activity, "请输入送票地址", Toast.LENGTH_SHORT).show();
            return shouldProceed;
        }

        shouldProceed = true;
        return shouldProceed;
    }

    @Override
    public void onClick(DialogInterface dialog, View view) {
        // The confirmation dialog is created only after validation passes; on failure the toast is
        // the only response.
        if (validateInput()) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setTextSize(16.0f);
            confirmDialog.setMessage("确定要提交送票信息吗？");
            confirmDialog.setButtons(new SubmitConfirmListener(this, confirmDialog, contactTelInput, citySpinner, countySpinner, contactAddrInput, contactMsgInput, ticketId, targetBureau, usernameInput, receiverInput, receiverTelInput, priceText, chargeTypeSpinner),
                    new SubmitCancelListener(this, confirmDialog));
            confirmDialog.show();
        }
    }
}
