/*
 * Title-less dialog with a title, a message, and confirm and cancel buttons whose clicks the
 * dialog handles itself. onClick chooses the confirm or the cancel listener by which button was
 * hit. With no listener the click just dismisses; with one, the click is handed over and
 * dismissing is left to the listener, as the splash listeners do by calling dismiss first.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;

/**
 * 提示对话框: 标题, 消息和确定按钮.
 * 按钮没有设置监听器时点击即关闭, 设置了则由监听器负责关闭.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
	private final TextView titleView;
	private final TextView messageView;
	private final Button confirmButton;
	/**
	 * Package-visible so that ConfirmDialog can make it visible.
	 */
	final Button cancelButton;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelClickListener;

	public MessageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_message_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		confirmButton = (Button) findViewById(R.id.dialog_confirm);
		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public MessageDialog(Context context, String message) {
		this(context);
		setMessage(message);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// Overrides Dialog.setTitle to write into the layout's own title view, which is shown only
		// once a title is set.
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setTextSize(float size) {
		messageView.setTextSize(size);
	}

	public void setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		cancelClickListener = listener;
	}

	/**
	 * Either argument may be null, which brings back plain dismissal for that button.
	 */
	public void setButtons(View.OnClickListener confirm, View.OnClickListener cancel) {
		setOnConfirmListener(confirm);
		setOnCancelClickListener(cancel);
	}

	@Override
	public void onClick(View v) {
		// Any view other than confirmButton is treated as the cancel button.
		View.OnClickListener listener = v == confirmButton ? confirmListener : cancelClickListener;
		if (listener == null) {
			dismiss();
		} else {
			listener.onClick(v);
		}
	}
}
