/*
 * On confirm, it dismisses the dialog and reads the form widgets at click time, trimming each
 * text. It then passes those values, with the ticket id and target bureau fixed at construction,
 * to the owner's submitTicketInfo. Nothing is validated here, so an empty field is passed on as an
 * empty string.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.view.widget.CityAdapter;

/**
 * 确认提交送票信息: 关闭确认框, 按表单内容提交. 区县送其代码, 付费方式送其序号.
 */
class SubmitConfirmListener implements View.OnClickListener {
	final TicketFormCallback owner;
	private final ConfirmDialog dialog;
	private final EditText contactTelInput;
	private final Spinner countySpinner;
	private final EditText contactAddrInput;
	private final EditText contactMsgInput;
	private final String ticketId;
	private final String targetBureau;
	private final EditText usernameInput;
	private final EditText receiverInput;
	private final EditText receiverTelInput;
	private final Spinner chargeTypeSpinner;

	/**
	 * citySpinner and priceText are accepted but not stored; only the county spinner decides the
	 * area that is sent.
	 */
	SubmitConfirmListener(TicketFormCallback owner, ConfirmDialog dialog, EditText contactTelInput,
			Spinner citySpinner, Spinner countySpinner, EditText contactAddrInput, EditText contactMsgInput,
			String ticketId, String targetBureau, EditText usernameInput, EditText receiverInput,
			EditText receiverTelInput, String priceText, Spinner chargeTypeSpinner) {
		this.owner = owner;
		this.dialog = dialog;
		this.contactTelInput = contactTelInput;
		this.countySpinner = countySpinner;
		this.contactAddrInput = contactAddrInput;
		this.contactMsgInput = contactMsgInput;
		this.ticketId = ticketId;
		this.targetBureau = targetBureau;
		this.usernameInput = usernameInput;
		this.receiverInput = receiverInput;
		this.receiverTelInput = receiverTelInput;
		this.chargeTypeSpinner = chargeTypeSpinner;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The county spinner's adapter must be a CityAdapter whose item keys are Strings,
		// otherwise one of the casts throws.
		String county = (String) ((CityAdapter) countySpinner.getAdapter())
				.getItemKey(countySpinner.getSelectedItemPosition());
		// The order of arguments matters: username, contact phone, receiver, receiver phone,
		// address, message, county key, then the charge type as its position in text. For example,
		// the second entry gives "1".
		owner.submitTicketInfo(ticketId, targetBureau, usernameInput.getText().toString().trim(),
				contactTelInput.getText().toString().trim(), receiverInput.getText().toString().trim(),
				receiverTelInput.getText().toString().trim(), contactAddrInput.getText().toString().trim(),
				contactMsgInput.getText().toString().trim(), county,
				String.valueOf(chargeTypeSpinner.getSelectedItemPosition()));
	}
}
