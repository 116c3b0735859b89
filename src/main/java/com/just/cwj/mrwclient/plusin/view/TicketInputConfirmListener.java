/*
 * Confirms one passenger slot of the booking form. onClick counts the tickets of each type, and
 * validateTickets checks the slot's entry against those counts. On success the entry is written
 * into the slot view's tag as "ticketType,certType,number". The slot's summary and certificate
 * views are filled, the total in ticketCount is recounted, and the pre-order info is refreshed.
 * Validation and copying read the same spinners and input field, so they must still hold the
 * values the user entered.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.ButtonClickListener;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.IdCardUtils;
import com.just.cwj.mrwclient.plusin.utils.TrainCodes;

class TicketInputConfirmListener implements ButtonClickListener {
	private final Spinner spinner;
	private final AutoCompleteTextView ticketInput;
	private final TableRow certTypeRow;
	private final View view;
	final YdcpActivity activity;

	TicketInputConfirmListener(YdcpActivity activity, View view, Spinner spinner,
			AutoCompleteTextView ticketInput, TableRow certTypeRow) {
		this.activity = activity;
		this.view = view;
		this.spinner = spinner;
		this.ticketInput = ticketInput;
		this.certTypeRow = certTypeRow;
	}

	/**
	 * Stops at the first rule that fails, shows a toast and returns false. When every rule passes,
	 * it saves the certificate type and number as a favourite and returns true.
	 */
	private boolean validateTickets(int id, int ticketType1, int ticketType2,
			int ticketType3, int ticketType4, int ticketType8) {
		boolean result = false;
		// 第1张票不能为小孩票
		if (id == R.id.selTicket1
				&& spinner.getSelectedItemPosition() == 1) {
			Toast.makeText(activity, "第1张票不能为小孩票。", Toast.LENGTH_SHORT)
					.show();
			CommonUtils.shakeView(spinner);
			return result;
		}
		// 订票不能超过3张
		if (ticketType1 + ticketType2 + ticketType3 + ticketType4
				+ ticketType8 > 3) {
			Toast.makeText(activity, "订票总数不能超过3张。", Toast.LENGTH_SHORT).show();
			return result;
		}
		// 至少要定1张非小孩票
		if (1 == spinner.getSelectedItemPosition()
				&& ticketType2 - (((String) view.getTag()).startsWith("1,") ? 1 : 0) >= 2) {
			// Type index 1 is the child type, the same as spinner position 1. A child entry is
			// refused when two other slots already hold child tickets.
			Toast.makeText(activity, "请至少要订1张非小孩票。", Toast.LENGTH_SHORT)
					.show();
			// A tag starting with "1," means this slot already holds a child ticket, so it is
			// subtracted first and re-saving the slot is not counted twice. For example,
			// ticketType2 = 2 with this slot as one of them gives 2 - 1 = 1, which passes.
			return result;
		}
		// The certificate checks run only while the certificate row is visible.
		// TicketTypeSelectListener hides that row for child tickets, so a child entry skips them.
		if (certTypeRow.getVisibility() == View.VISIBLE) {
			// Certificate types 0 and 1 are checked with IdCardUtils on the trimmed, uppercased
			// text. Any other type needs at least five characters after trimming, so "AB12" (4
			// characters) is refused.
			if (activity.certTypeSpinner.getSelectedItemPosition() == 0 ||
					1 == activity.certTypeSpinner.getSelectedItemPosition()) {
				// 校验身份证号是否合法
				if (!IdCardUtils.isValidIdCard(ticketInput.getText()
						.toString().trim().toUpperCase())) {
					Toast.makeText(activity, "身份证不合法,请检查输入。",
							Toast.LENGTH_SHORT).show();
					CommonUtils.shakeView(ticketInput);
					return result;
				}
			} else {
				// 证件号码长度要>=5
				if (ticketInput.getText().toString().trim()
						.length() < 5) {
					Toast.makeText(activity, "证件输入不合法，请检查输入。",
							Toast.LENGTH_SHORT).show();
					CommonUtils.shakeView(ticketInput);
					return result;
				}
			}
		}
		//缓存证件类型 + 证件号码
		String idType = (String) TrainCodes.idTypeByName
				.get(activity.certTypes[activity.certTypeSpinner.getSelectedItemPosition()]);
		System.out.println(idType);
		// This save runs on every successful validation, including child entries whose number was
		// not checked.
		CommonUtils.saveFavorIdCard(activity,
				idType, ticketInput.getText().toString().toUpperCase());
		result = true;
		return result;
	}

	@Override
	public void onClick(DialogInterface dialog, View v) {
		// 订票张次判断
		int ticketType1 = activity.countTicketsOfType(0);
		// Type indexes 0 to 4 fill the five counters. Index -1 is used later for the total of all
		// types.
		int ticketType2 = activity.countTicketsOfType(1);
		int ticketType3 = activity.countTicketsOfType(2);
		int ticketType4 = activity.countTicketsOfType(3);
		int ticketType8 = activity.countTicketsOfType(4);
		if (validateTickets(view.getId(), ticketType1, ticketType2,
				ticketType3, ticketType4, ticketType8)) {
			int ticketPos = spinner.getSelectedItemPosition();
			// This tag format is what the "1," prefix test in validateTickets reads, e.g.
			// "0,2,AB12345".
			view.setTag(new StringBuilder()
					.append(ticketPos)
					.append(",")
					.append(activity.certTypeSpinner.getSelectedItemPosition())
					.append(",")
					.append(ticketInput.getText().toString().trim())
					.toString());
			switch (view.getId()) {
			case R.id.selTicket1:
				// The pre-order button appears only once slot 1 has been confirmed.
				activity.preOrderButton.setVisibility(View.VISIBLE);
				activity.ticketInfoView1
						.setText(activity
								.getString(
										R.string.ticket_info,
										activity.ticketTypes[ticketPos],
										activity.certTypes[activity.certTypeSpinner.getSelectedItemPosition()],
										ticketInput.getText().toString()
												.trim()));
				activity.certView1.setText(ticketInput.getText().toString()
						.trim());
				activity.certInfoTable1.setVisibility(View.VISIBLE);
				break;
			case R.id.selTicket2:
				// A child ticket (spinner position 1) passes an empty certificate type to the
				// summary text.
				if (spinner.getSelectedItemPosition() != 1) {
					activity.ticketInfoView2.setText(activity.getString(
							R.string.ticket_info, activity.ticketTypes[ticketPos],
							activity.certTypes[activity.certTypeSpinner
									.getSelectedItemPosition()]));
				} else {
					activity.ticketInfoView2.setText(activity.getString(
							R.string.ticket_info, activity.ticketTypes[ticketPos],
							""));
				}
				activity.certView2.setText(ticketInput.getText().toString()
						.trim());
				activity.certInfoTable2.setVisibility(View.VISIBLE);
				// Slots 2 and 3 get a delete button; slot 1 does not.
				activity.deleteSlot2.setVisibility(View.VISIBLE);
				break;
			case R.id.selTicket3:
				if (spinner.getSelectedItemPosition() != 1) {
					activity.ticketInfoView3.setText(activity.getString(
							R.string.ticket_info, activity.ticketTypes[ticketPos],
							activity.certTypes[activity.certTypeSpinner
									.getSelectedItemPosition()]));
				} else {
					activity.ticketInfoView3.setText(activity.getString(
							R.string.ticket_info, activity.ticketTypes[ticketPos],
							""));
				}
				activity.certView3.setText(ticketInput.getText().toString()
						.trim());
				activity.certInfoTable3.setVisibility(View.VISIBLE);
				activity.deleteSlot3.setVisibility(View.VISIBLE);
				break;
			}
			// The total is recounted after the tag has been written, so it includes this slot.
			activity.ticketCount = activity.countTicketsOfType(-1);
			// The dialog closes only on success. After a failed check it stays open so the entry
			// can be corrected.
			dialog.dismiss();
			// 刷新
			activity.refreshPreOrderInfo();
		}
	}
}
