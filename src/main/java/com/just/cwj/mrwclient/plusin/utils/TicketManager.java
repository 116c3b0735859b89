/*
 * Drives the ticket payment and delivery flow for an activity. requestOrder and submitPayment
 * here, and TicketFormCallback.submitTicketInfo, each show a progress dialog and queue a request
 * on MainService. handleSignResult, handlePaymentResult and handleTicketResult close that dialog
 * through dismissWaitDialog and then act on the ApiResponse. The package-private dialog and
 * progressDialog fields are shared with the helper listeners, and the optional TicketListener is
 * told of paid and submitted tickets.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.component.DialogBuilder;
import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.listener.TicketListener;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.CosData;
import com.just.cwj.mrwclient.plusin.model.PaySignRequest;
import com.just.cwj.mrwclient.plusin.pay.Base64Encoder;
import com.just.cwj.mrwclient.plusin.pay.ServiceRequester;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.service.ResultHolder;
import com.just.cwj.mrwclient.plusin.view.BaseActivity;
import com.just.cwj.mrwclient.plusin.view.widget.CityAdapter;
import com.just.cwj.mrwclient.plusin.view.widget.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketManager {

    /**
     * Optional; it stays null until setListener receives a non-null value, and each call on it is
     * guarded by a null check.
     */
    private TicketListener listener;
    /**
     * The current delivery confirm dialog, written by TicketConfirmListener and closed by
     * DismissListener and dismissDialog.
     */
    ConfirmDialog dialog = null;
    /**
     * Only one wait dialog is tracked; each new request overwrites it, so dismissWaitDialog closes
     * the most recent one.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set by showTicketForm. handleTicketResult dismisses it on success, so showTicketForm must
     * have run before a successful ticket result arrives.
     */
    private DialogBuilder ticketDialog;
    /**
     * Receives the signed parameters that handleSignResult builds.
     */
    private ServiceRequester signCallback = null;

    /**
     * These are the outcomes of checkTicketTime. DeliveryAcceptListener compares against them, so
     * they must stay distinct.
     */
    public static int RESULT_REAPPLY = 1;
    public static int RESULT_EXPIRED = 2;
    public static int RESULT_VALID = 0;

    public TicketManager(ServiceRequester signCallback) {
        this.signCallback = signCallback;
    }

    // Delivery is still possible only if server time plus the allowed hours is before the dequeue time.
    public int checkTicketTime(String sendDequeueTime, String isAgree) {
        int result;
        // An isAgree of "1" returns RESULT_REAPPLY without looking at either time.
        if ("1".equals(isAgree)) {
            result = RESULT_REAPPLY;
        } else {
            // Dots become dashes so that a dotted date matches the yyyy-MM-dd HH:mm:ss pattern.
            String sSendDequeueTime = sendDequeueTime.replace(".", "-");
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date sendDequeueTimeDate;

            try {
                sendDequeueTimeDate = sdf.parse(sSendDequeueTime);
                // The reference point is the server time from CommonUtils, not the device clock.
                cal.setTime(sdf.parse(CommonUtils.getServerTime()));
                // Example: with deliverLimitHour at 24, a server time of 10:00 needs a dequeue time
                // after 10:00 the next day.
                cal.add(Calendar.HOUR_OF_DAY, AppConfig.deliverLimitHour);
                // before is strict, so a limit that lands exactly on the dequeue time counts as
                // expired.
                if (cal.getTime().before(sendDequeueTimeDate)) {
                    result = RESULT_VALID;
                } else {
                    result = RESULT_EXPIRED;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // If either time fails to parse, the ticket is treated as expired.
                result = RESULT_EXPIRED;
            }
        }
        return result;
    }

    /**
     * Does nothing when no confirm dialog exists or it is already closed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null argument is ignored, so passing null cannot clear the current listener.
     */
    public void setListener(TicketListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Reports the result of the delivery submission. Success needs response status 0 and a
     * first-row status of "0": the form and the confirm dialog close, the listener is told, and OK
     * on the message may finish the activity. Any other row status is shown as the message text
     * itself, and a non-zero response status shows a generic retry message.
     */
    public void handleTicketResult(ApiResponse response, final BaseActivity activity, final boolean finishActivity) {
        System.out.println(response);
        // The wait dialog from submitTicketInfo is closed before anything else is shown.
        dismissWaitDialog();
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTextSize(18.0f);
        boolean hasError = false;
        String errorMsg = null;
        if (response.getStatus() == 0) {
            String status = response.getRow(0).getValue("status").trim();
            if ("0".equals(status)) {
                messageDialog.setMessage("提交送票信息成功。");
                ticketDialog.dismiss();
                dismissDialog();
                if (listener != null) {
                    listener.onTicketSubmitted();
                }
            } else {
                hasError = true;
                errorMsg = status;
                messageDialog.setMessage(errorMsg);
            }
        } else {
            hasError = true;
            messageDialog.setMessage("提交失败，请重试。");
        }
        // finishActivity takes effect only on success; OK on an error message just closes it and
        // leaves the form in place.
        if(!hasError) {
            messageDialog.setButtons(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            }, null);
        } else {
            messageDialog.setButtons(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            }, null);
        }
        messageDialog.show();
    }

    /**
     * Only when the response status is 0 does it read signStr from the first row, combine it with
     * the order code through CommonUtils.buildSignedParams and pass the result to
     * signCallback.request. Any other status ends after the wait dialog closes, with nothing
     * shown.
     */
    public void handleSignResult(ApiResponse response, String orderCode) {
        dismissWaitDialog();
        if (response.getStatus() == 0) {
            String signStr = response.getRow(0).getValue("signStr");
            String originBody = CommonUtils.buildSignedParams(orderCode, signStr);
            signCallback.request(originBody);
        }
    }

    /**
     * After closing the wait dialog, it does nothing more for a null response or a non-zero
     * response status. A first-row status of "0" means paid: the listener gets the order code from
     * TICKET_ID, and a message names the order, the pickup deadline sendOutTime and the bureau.
     * That message's button goes to TicketConfirmListener. Any other row status is shown as the
     * message, with CancelListener on its confirm button.
     */
    public void handlePaymentResult(final ApiResponse response, final String ticketId,
                                    final String priceText, final String targetBureau,
                                    final BaseActivity activity, final int refreshType,
                                    final boolean finishActivity, final String sendOutTime,
                                    final String isAgree) {
        dismissWaitDialog();
        if (response != null) {
            if (response.getStatus() == 0) {
                final String status = response.getRow(0).getValue("status").trim();
                if ("0".equals(status)) {
                    // The order code given to the listener and shown to the user is the TICKET_ID
                    // column, not the ticketId argument.
                    final String orderCode = response.getRow(0).getValue("TICKET_ID");
                    if (listener != null) {
                        listener.onTicketPaid(orderCode);
                    }
                    final StringBuffer alertMsg = new StringBuffer();
                    // The bureau code is wrapped in single quotes before CommonUtils looks up its
                    // name.
                    alertMsg.append("支付成功，您的订单号是").append(orderCode).append("，请")
                            .append("于").append(sendOutTime).append("前在所属【")
                            .append(CommonUtils.getBureauNames("'" + targetBureau + "'"))
                            .append("】的取票点取票。");
                    final MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.setTextSize(16.0f);
                    messageDialog.setMessage(alertMsg.toString());
                    messageDialog.setButtons(new TicketConfirmListener(this, orderCode, messageDialog, finishActivity, activity, targetBureau, sendOutTime, isAgree, ticketId, priceText, refreshType), null);
                    messageDialog.show();
                } else {
                    final MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.setTextSize(16.0f);
                    messageDialog.setMessage(status);
                    messageDialog.setOnConfirmListener(new CancelListener(this, messageDialog, finishActivity, activity));
                    messageDialog.show();
                }
            }
        }
    }

    /**
     * Records a completed third-party payment. The CosData carries the bureau, the payment id and
     * the server time as notify time, with charge status and charge type both fixed at "1". It is
     * queued with request code 37 after a wait dialog is shown.
     */
    public void submitPayment(BaseActivity activity, int refreshType, String thirdPaymentId, String targetBureau) {
        final Map<String, Object> data = new HashMap<>();
        data.put("which_activity", activity);
        data.put("refresh_type", refreshType);
        CosData cosData = new CosData();
        cosData.setBureau(targetBureau);
        cosData.setChargeStatus("1");
        cosData.setNotifyTime(CommonUtils.getServerTime());
        cosData.setPayId(thirdPaymentId);
        cosData.setChargeType("1");
        data.put("cosData", cosData);
        ResultHolder resultHolder = new ResultHolder(37, data);
        progressDialog = DialogHelper.getInstance(activity).createProgressDialog(activity.getString(R.string.sys_prompt_title), activity.getString(R.string.waitting_msg_pay_succ));
        progressDialog.show();
        MainService.addRequest(resultHolder);
    }

    /**
     * Works like showMessageDialog, except the text comes from the string resource msgId.
     */
    public void showErrorDialog(final BaseActivity activity, final int msgId, final boolean finishActivity) {
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTextSize(16.0f);
        messageDialog.setMessage(activity.getString(msgId));
        messageDialog.setOnConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
        messageDialog.show();
    }

    /**
     * Shows msg with one confirm button that closes the dialog and finishes the activity when
     * finishActivity is true.
     */
    public void showMessageDialog(final BaseActivity activity, final String msg, final boolean finishActivity) {
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTextSize(16.0f);
        messageDialog.setMessage(msg);
        messageDialog.setOnConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
        messageDialog.show();
    }

    /**
     * Asks for a payment signature. The order code is converted to UTF-8 bytes and Base64 encoded
     * as the sign content, then queued with request code 34 after a wait dialog is shown.
     */
    public void requestOrder(String orderCode, BaseActivity activity, int refreshType) {
        PaySignRequest paySignRequest = new PaySignRequest();
        paySignRequest.setPartnerId("YOUR_PARTNER_ID");
        paySignRequest.setSellerId("YOUR_PARTNER_ID");
        byte[] b = null;
        try {
            // Every Java platform must support UTF-8, so this encoding succeeds and b is set.
            b = orderCode.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paySignRequest.setSignContent(Base64Encoder.encode(b));
        final Map<String, Object> data = new HashMap<>();
        data.put("which_activity", activity);
        data.put("refresh_type", refreshType);
        data.put("signData", paySignRequest);
        ResultHolder resultHolder = new ResultHolder(34, data);
        progressDialog = DialogHelper.getInstance(activity).createProgressDialog(activity.getString(R.string.sys_prompt_title), activity.getString(R.string.waitting_msg_order_prepared));
        progressDialog.show();
        MainService.addRequest(resultHolder);
    }

    /**
     * Shows the delivery form. Both name fields are prefilled with the session user name and both
     * phone fields with AppSession.account. The dialog is kept in ticketDialog so
     * handleTicketResult can close it on success.
     */
    public void showTicketForm(final String ticketId, final String priceText,
                               final String targetBureau, final BaseActivity activity,
                               final int refreshType, final boolean finishActivity) {
        final View container = activity.getLayoutInflater().inflate(R.layout.layout_for_ticket_dialog, null);
        final EditText contactTelInput = container.findViewById(R.id.contact_tel);
        final EditText contactAddrInput = container.findViewById(R.id.contact_addr);
        final EditText contactMsgInput = container.findViewById(R.id.contact_msg);
        final EditText usernameInput = container.findViewById(R.id.username);
        final EditText receiverInput = container.findViewById(R.id.receiver);
        final EditText receiverTelInput = container.findViewById(R.id.receiver_tel);
        final Spinner chargeTypeSpinner = container.findViewById(R.id.for_ticket_charge_type);
        final Spinner citySpinner = container.findViewById(R.id.contact_city);
        final Spinner countySpinner = container.findViewById(R.id.contact_country);
        // The cities go into a CityAdapter, and CityItemSelectedListener later reads each city's
        // key from it.
        List cities = CommonUtils.getDeliverCities();
        CityAdapter cityAdapter = new CityAdapter(activity, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        // Picking a city refills countySpinner with that city's counties.
        citySpinner.setOnItemSelectedListener(new CityItemSelectedListener(this, citySpinner, activity, countySpinner));
        // The charge type choices come from the for_ticket_charge_type string array resource.
        ArrayAdapter<String> chargeTypeAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.getResources().getStringArray(R.array.for_ticket_charge_type));
        chargeTypeSpinner.setAdapter(chargeTypeAdapter);
        usernameInput.setText(AppSession.account);
        receiverInput.setText(AppSession.account);
        contactTelInput.setText(AppSession.account);
        receiverTelInput.setText(AppSession.account);

        // The positive button gets TicketFormCallback with every input view, so it can read their
        // values when clicked. The negative button gets TicketFormCancelListener with
        // finishActivity.
        ticketDialog = new DialogBuilder(activity)
                .setTitle(activity.getString(R.string.for_ticket_title))
                .setView(container)
                .setPositiveButton(activity.getString(R.string.ok), new TicketFormCallback(this, activity, refreshType, contactTelInput, contactAddrInput, citySpinner, countySpinner, contactMsgInput, ticketId, targetBureau, usernameInput, receiverInput, receiverTelInput, priceText, chargeTypeSpinner))
                .setNegativeButton(activity.getString(R.string.cancel), new TicketFormCancelListener(this, activity, finishActivity));
        ticketDialog.show();
    }

    /**
     * Does nothing when no wait dialog exists or it is already closed, so each result handler can
     * call it first without checking.
     */
    public void dismissWaitDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
