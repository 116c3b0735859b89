/*
 * Runs the scan loop on the UI thread. It starts a DecodeThread, starts the preview and sends the
 * first frame to the decode thread's handler. A decode_failed reply asks for the next frame, and
 * decode_succeeded hands the result and bitmap to CaptureActivity. The state field gates the loop:
 * only PREVIEW requests more frames, so SUCCESS or DONE stops it after the frame in flight.
 */
package com.just.cwj.mrwclient.plusin.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.qrcode.camera.CameraManager;
import com.just.cwj.mrwclient.plusin.view.CaptureActivity;

import java.util.Vector;

/**
 * 扫描页的消息处理: 启动解码线程, 向摄像头要预览帧交给它解码,
 * 解码失败再要下一帧, 成功则交给扫描页.
 */
public final class CaptureActivityHandler extends Handler implements ResultPointCallback {
	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private ScanState state;

	/**
	 * The order matters: the decode thread is started, the state is set to PREVIEW and the preview
	 * is running before the first frame is requested, because requestPreviewFrame does nothing
	 * unless the preview is on.
	 */
	public CaptureActivityHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet, this);
		decodeThread.start();
		state = ScanState.PREVIEW;
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode_succeeded:
			// Leaving PREVIEW means any later decode_failed does not request another frame, so
			// scanning stops after a success.
			state = ScanState.SUCCESS;
			// The bitmap is read from the message's data bundle under the "barcode_bitmap" key, so
			// the decode side must put it there.
			activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
			break;
		case R.id.decode_failed:
			// 这一帧没有找到条码, 再取一帧
			if (state == ScanState.PREVIEW) {
				// Each frame request yields one frame, so this re-request is what keeps scanning
				// going.
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			}
			break;
		default:
			break;
		}
	}

	/** 停止预览, 结束解码线程并等它退出 */
	public void quitSynchronously() {
		// The state is set to DONE first, so a decode_failed that is already queued cannot start
		// another frame request during shutdown.
		state = ScanState.DONE;
		CameraManager.get().stopPreview();
		// The quit message goes to the decode thread's handler, and join then blocks the caller
		// until that thread has ended.
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		// Results queued before the thread ended are dropped, so the activity receives no decode
		// result after quitting.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	/** 没有取景框, 可能的定位点不画出 */
	public void foundPossibleResultPoint(ResultPoint point) {
	}
}
