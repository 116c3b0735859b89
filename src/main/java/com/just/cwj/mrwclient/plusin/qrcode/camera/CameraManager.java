/*
 * Wraps the device camera as one shared instance that the scan screen and its decode handler both
 * reach through get(). The intended order is openDriver, then startPreview, then repeated
 * requestPreviewFrame calls, then stopPreview and closeDriver. The previewing flag makes start and
 * stop idempotent. Each requestPreviewFrame delivers exactly one frame to a handler, so the
 * decoding side must ask again after every frame it rejects.
 */
package com.just.cwj.mrwclient.plusin.qrcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 手机的摄像头: 打开, 预览, 按请求把一帧预览图交给解码线程.
 */
public final class CameraManager {
	private static CameraManager cameraManager;
	private Camera camera;
	private boolean previewing;

	private CameraManager() {
	}

	/**
	 * The instance is created on the first call and shared afterwards, so every caller works on
	 * the same camera and preview state.
	 */
	public static CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	/** 打开摄像头, 预览显示在holder上 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second open while a camera is held does nothing, so the first holder stays the preview
		// surface.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Resetting the flag lets a later open followed by startPreview start the preview
			// again.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clearing the one-shot callback before stopping means no frame is delivered after
			// stopPreview returns.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取下一帧预览图, 以Message(what=message, arg1宽, arg2高, obj数据)发给handler.
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		// Does nothing when the camera is closed or not previewing, so no message is sent and a
		// decode loop waiting on one simply stops.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The preview size is read again for each frame, so the width and height sent
					// always match the parameters in force when that frame arrives.
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/** 预览图(YUV, 亮度在前)的亮度源 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height);
	}
}
