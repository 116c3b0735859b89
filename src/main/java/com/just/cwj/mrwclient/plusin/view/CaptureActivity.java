/*
 * Scanner page. onResume opens the camera once the preview surface exists and then starts the
 * decode handler. onPause stops that handler and closes the camera driver, and a successful decode
 * arrives at handleDecode. handleDecode beeps, writes the barcode bitmap as a JPEG in the cache
 * directory, and finishes with the text, the format and the picture path. hasSurface records
 * whether surfaceCreated has run, so the camera is opened either from onResume or from that
 * callback, never before the surface is ready.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.qrcode.camera.CameraManager;
import com.just.cwj.mrwclient.plusin.qrcode.decoding.CaptureActivityHandler;
import com.just.cwj.mrwclient.plusin.qrcode.decoding.FinishListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 扫描二维码: 摄像头预览, 解码成功时响一声, 返回SCAN_RESULT(内容), SCAN_RESULT_FORMAT(格式)
 * 和SCAN_RESULT_PIC(条码图片文件的路径).
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
	/**
	 * Created in initCamera and set back to null in onPause, so getHandler returns null while the
	 * page is paused.
	 */
	private CaptureActivityHandler handler;
	private boolean hasSurface;
	private MediaPlayer mediaPlayer;

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.layout_capture);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// With no surface yet, opening the camera waits for surfaceCreated.
			surfaceHolder.addCallback(this);
		}
		if (mediaPlayer == null) {
			// MediaPlayer.create can return null, so every use of the beep player checks for null.
			mediaPlayer = MediaPlayer.create(this, R.raw.beep);
			if (mediaPlayer != null) {
				mediaPlayer.setOnCompletionListener(new PlaybackRewindListener(this));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The decode handler is stopped before the camera driver is closed below.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException e) {
			showCameraError();
			return;
		} catch (RuntimeException e) {
			// 摄像头被占用或不允许使用
			showCameraError();
			return;
		}
		// A handler that still exists is kept, so repeated calls never create a second one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, null, null);
		}
	}

	private void showCameraError() {
		FinishListener listener = new FinishListener(this);
		new AlertDialog.Builder(this).setTitle(R.string.sys_prompt_title).setMessage(R.string.camera_error)
				.setPositiveButton(R.string.ok, listener).setOnCancelListener(listener).show();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** 解码成功: 响一声, 存下条码图片, 带结果返回 */
	public void handleDecode(Result result, Bitmap barcode) {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		// The timestamped name stops successive scans from overwriting each other's picture. If
		// writing fails, the exception is only printed and the path is still returned below.
		File picture = new File(getCacheDir(), "scan_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(picture);
			try {
				// JPEG quality is 90 on the 0 to 100 scale.
				barcode.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.putExtra("SCAN_RESULT", result.getText());
		intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
		intent.putExtra("SCAN_RESULT_PIC", picture.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
