/*
 * Wraps a Toast placed by gravity and offsets. Toast supports only two lengths, so the requested
 * time chooses between them.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.content.Context;
import android.widget.Toast;

/**
 * 浮动提示: 在指定位置显示一段文字, 长于2秒的按长时显示.
 */
public class TipPopup {
	private final Toast toast;

	private TipPopup(Toast toast) {
		this.toast = toast;
	}

	public static TipPopup make(Context context, String text) {
		return new TipPopup(Toast.makeText(context, text, Toast.LENGTH_SHORT));
	}

	/**
	 * @param gravity 位置, 同Gravity
	 * @param time 显示时长(毫秒)
	 */
	public void showAt(int gravity, int xOffset, int yOffset, long time) {
		toast.setGravity(gravity, xOffset, yOffset);
		// More than 2000 ms gives long and anything else gives short: 2000 gives short, 2001 gives
		// long.
		toast.setDuration(time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}
}
