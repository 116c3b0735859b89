/*
 * Draws a four-character image code and checks input against it. refresh makes a new code and
 * requests a redraw. onDraw paints a light background, then each character in a random dark color
 * with a small vertical jitter, then four random lines. Each redraw therefore looks different
 * while the code stays the same.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 图片验证码: 随机4位字母数字, 带干扰线.
 */
public class VerifyCodeView extends View {
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String code;

	public VerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh();
	}

	/** 输入是否与验证码一致(不区分大小写) */
	public boolean verify(String input) {
		// Case is ignored, and a null input gives false.
		return code.equalsIgnoreCase(input);
	}

	/** 换一个验证码 */
	public void refresh() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		canvas.drawColor(Color.rgb(0xee, 0xee, 0xdd));
		paint.setTextSize(h * 0.6f);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			// Character i sits at (i+0.3)/4 of the width. With h = 50 the baseline is 35 plus 0 to
			// 10 minus 5, so it ranges from 30 to 40.
			canvas.drawText(code.substring(i, i + 1), w * (i + 0.3f) / code.length(), h * 0.7f + random.nextInt(h / 5 + 1) - h / 10, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			// The +1 keeps each random bound positive even when the width or height is 0.
			canvas.drawLine(random.nextInt(w + 1), random.nextInt(h + 1), random.nextInt(w + 1), random.nextInt(h + 1), paint);
		}
	}
}
