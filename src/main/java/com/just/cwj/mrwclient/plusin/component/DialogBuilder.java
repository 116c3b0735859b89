/*
 * Title-less dialog whose title, content and up to two buttons are set by chained calls that each
 * return the dialog itself. setButton labels a button, shows it and routes its clicks in one of
 * three ways. With a null listener the click dismisses. With a ButtonClickListener, that listener
 * owns dismissal. Through the with… methods, DismissingClickListener closes the dialog first and
 * then reports BUTTON_POSITIVE or BUTTON_NEGATIVE to a DialogInterface listener.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;

/**
 * 自定义内容的对话框, 链式设置标题, 内容和按钮.
 */
public class DialogBuilder extends Dialog {
	private final TextView titleView;
	private final FrameLayout contentView;
	private final Button positiveButton;
	private final Button negativeButton;

	public DialogBuilder(Context context) {
		super(context);
		// Window features must be requested before setContentView, or the framework throws. The
		// layout's own titleView takes the place of the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_builder);
		titleView = (TextView) findViewById(R.id.builder_title);
		contentView = (FrameLayout) findViewById(R.id.builder_content);
		positiveButton = (Button) findViewById(R.id.builder_positive);
		negativeButton = (Button) findViewById(R.id.builder_negative);
	}

	public DialogBuilder setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public DialogBuilder setView(View view) {
		// Removing the old views first means a second setView replaces the content instead of
		// stacking it.
		contentView.removeAllViews();
		contentView.addView(view);
		return this;
	}

	/** 监听器为null时点击关闭对话框, 否则由监听器决定是否关闭 */
	public DialogBuilder setPositiveButton(String text, ButtonClickListener listener) {
		setButton(positiveButton, text, listener);
		return this;
	}

	public DialogBuilder setNegativeButton(String text, ButtonClickListener listener) {
		setButton(negativeButton, text, listener);
		return this;
	}

	/** 点击后先关闭对话框, 再通知监听器 */
	public DialogBuilder withPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(positiveButton, text, new DismissingClickListener(listener, DialogInterface.BUTTON_POSITIVE));
		return this;
	}

	public DialogBuilder withNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(negativeButton, text, new DismissingClickListener(listener, DialogInterface.BUTTON_NEGATIVE));
		return this;
	}

	private void setButton(Button button, String text, final ButtonClickListener listener) {
		button.setText(text);
		// Only buttons that are configured are made visible here; the others keep the visibility
		// the layout gives them.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					dismiss();
				} else {
					listener.onClick(DialogBuilder.this, v);
				}
			}
		});
	}

	/**
	 * Adapts a DialogInterface.OnClickListener to ButtonClickListener and fixes the which code at
	 * creation.
	 */
	private static class DismissingClickListener implements ButtonClickListener {
		private final DialogInterface.OnClickListener listener;
		private final int which;

		DismissingClickListener(DialogInterface.OnClickListener listener, int which) {
			this.listener = listener;
			this.which = which;
		}

		@Override
		public void onClick(DialogInterface dialog, View view) {
			dialog.dismiss();
			// The wrapped listener is called without a null check, so the with… methods need a
			// non-null listener.
			listener.onClick(dialog, which);
		}
	}
}
