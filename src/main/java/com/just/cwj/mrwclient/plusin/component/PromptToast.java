/*
 * Timed message drawn as a non-focusable popup over the activity's window. show first cancels any
 * earlier showing, opens a new popup and posts itself to run after the given delay. run and cancel
 * both remove the pending callback and close the popup if it is open, so calling them more than
 * once does nothing extra.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;

/**
 * 页面上浮动的提示文字, 显示指定时长后自动消失.
 */
public class PromptToast implements Runnable {
	private final Activity activity;
	private final View view;
	/**
	 * Bound to the looper of the thread that builds this object, so it should be built on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();
	private PopupWindow window;

	private PromptToast(Context context, int textId) {
		// The context must be an Activity, or this cast throws.
		activity = (Activity) context;
		view = activity.getLayoutInflater().inflate(R.layout.layout_prompt_toast, null);
		((TextView) view.findViewById(R.id.message)).setText(textId);
	}

	public static PromptToast makeText(Context context, int textId) {
		return new PromptToast(context, textId);
	}

	/** 提示的视图, 文字在R.id.message */
	public View getView() {
		return view;
	}

	/**
	 * @param gravity 位置, 同Gravity
	 * @param time 显示时长(毫秒)
	 */
	public void show(int gravity, int xOffset, int yOffset, long time) {
		cancel();
		window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.showAtLocation(activity.getWindow().getDecorView(), gravity, xOffset, yOffset);
		// When time runs out, run calls cancel, which closes this popup.
		handler.postDelayed(this, time);
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	public void cancel() {
		handler.removeCallbacks(this);
		if (isShowing()) {
			window.dismiss();
		}
	}

	/** 时间到, 关闭提示 */
	@Override
	public void run() {
		cancel();
	}
}
