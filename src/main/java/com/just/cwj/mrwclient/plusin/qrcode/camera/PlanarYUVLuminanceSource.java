/*
 * Adapts a camera preview frame to ZXing by delegating to ZXing's own planar YUV source, and can
 * render the frame's luminance as a grey bitmap for display.
 */
package com.just.cwj.mrwclient.plusin.qrcode.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 预览帧的亮度源: 交给ZXing的同名类读取Y平面, 另可转成灰度图.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
	private final com.google.zxing.PlanarYUVLuminanceSource source;

	public PlanarYUVLuminanceSource(byte[] yuvData, int width, int height) {
		super(width, height);
		// The crop covers the whole frame, starting at 0,0 at full width and height, without
		// horizontal mirroring.
		source = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, width, height, 0, 0, width, height, false);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}

	/** 灰度图 */
	public Bitmap toBitmap() {
		byte[] luminance = getMatrix();
		int[] pixels = new int[luminance.length];
		for (int i = 0; i < luminance.length; i++) {
			// Java bytes are signed, so the value is masked to 0..255 before it is copied into R,
			// G and B. For example, byte 0x80 (-128) becomes 128, 128 * 0x010101 = 0x808080, and
			// with full alpha the pixel is 0xff808080, a mid grey.
			pixels[i] = 0xff000000 | (luminance[i] & 0xff) * 0x010101;
		}
		return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	}
}
