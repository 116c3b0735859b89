/*
 * Robolectric tests of ticket scanning, run with native graphics. frame draws a QR code into a
 * synthetic YUV preview frame. scan clicks the scan button and builds CaptureActivity from the
 * intent that was started. It fires surfaceCreated so the camera opens and previews, feeds the
 * frame through the preview callback, and returns the capture's result once the activity finishes.
 * Each test hands that result back to TicketScanActivity with receiveResult, which either fills in
 * the ticket fields or shows a not-a-ticket toast.
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.qrcode.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/**
 * Scanning a ticket's QR code with the phone's camera (job 27); Robolectric's camera stands in.
 * Its graphics are the NATIVE ones the start draws with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TicketScanTest {
	/**
	 * Size of the synthetic preview frame built by frame.
	 */
	static final int WIDTH = 640;
	static final int HEIGHT = 480;

	/** A preview frame (YUV, luminance first) that shows a QR code of the text. */
	static byte[] frame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		// The buffer holds WIDTH*HEIGHT luminance bytes followed by half as many chroma bytes:
		// 640*480*3/2 = 460800 in all. Filling with 128 leaves the chroma neutral.
		byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(yuv, (byte) 128);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// The 400-pixel code is placed at offset (120, 40), so it spans x 120..519 and y
				// 40..439. That keeps a light margin inside the 640x480 frame.
				int cx = x - 120;
				int cy = y - 40;
				boolean black = cx >= 0 && cx < 400 && cy >= 0 && cy < 400 && code.get(cx, cy);
				// Only luminance bytes are written: 20 for dark modules and 230 for light ones.
				yuv[y * WIDTH + x] = (byte) (black ? 20 : 230);
			}
		}
		return yuv;
	}

	/** The camera CameraManager opened. */
	static Camera camera() throws Exception {
		// Reads the private camera field of the CameraManager singleton through reflection. It is
		// set only once the camera has opened, that is, after surfaceCreated.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(CameraManager.get());
	}

	/**
	 * Clicks the scan tab's button, runs the capture screen it starts on a camera frame showing a
	 * QR code of the text, and gives the capture's result.
	 */
	static Intent scan(TicketScanActivity scan, String text) throws Exception {
		scan.findViewById(R.id.scan_ticket).performClick();
		Intent intent = shadowOf(scan).getNextStartedActivityForResult().intent;
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		CaptureActivity capture = controller.get();
		// the phone creates the preview surface
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(
				(SurfaceView) capture.findViewById(R.id.preview_view))).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertTrue(shadowOf(camera()).isPreviewing());
		shadowOf(camera()).invokePreviewCallback(frame(text));
		// Decoding runs asynchronously, so the test waits for the capture screen to finish, then
		// runs the rest of its lifecycle.
		TestSupport.await(() -> capture.isFinishing());
		controller.pause().stop().destroy();

		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals(text, result.getStringExtra("SCAN_RESULT"));
		assertEquals("QR_CODE", result.getStringExtra("SCAN_RESULT_FORMAT"));
		return result;
	}

	/**
	 * Appends spaces up to length. A text that is already that long or longer comes back
	 * unchanged.
	 */
	static String pad(String text, int length) {
		StringBuilder b = new StringBuilder(text);
		while (b.length() < length) {
			b.append(' ');
		}
		return b.toString();
	}

	@Test
	public void ticketCodeShowsTheTicketsFields() throws Exception {
		// Fixed-width fields: a 10-character ticket number, a 12-digit yyyyMMddHHmm time, an
		// 18-character ID and a name padded to 10. That makes 50 characters, so the trailing part
		// is padded to 94 for a total of 144.
		String ticket = "E012345678" + "202501150930" + "110101199003071233" + pad("张三", 10);
		ticket = ticket + pad("G1 北京-上海 05车012A号 二等座 553.0元", 144 - ticket.length());
		// the phone's player for the beep
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		TicketScanActivity scan = Robolectric.buildActivity(TicketScanActivity.class).setup().get();
		Intent result = scan(scan, ticket);
		// The capture also passes the path of a picture it saved.
		File picture = new File(result.getStringExtra("SCAN_RESULT_PIC"));
		assertTrue(picture.exists());
		shadowOf(scan).receiveResult(new Intent(scan, CaptureActivity.class), Activity.RESULT_OK, result);

		assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_result).getVisibility());
		assertEquals("E012345678", PersonalCenterTest.text(scan, R.id.ticket_no));
		// The 12-digit time field is shown reformatted as yyyy-MM-dd HH:mm.
		assertEquals("2025-01-15 09:30", PersonalCenterTest.text(scan, R.id.train_time));
		assertEquals("110101199003071233", PersonalCenterTest.text(scan, R.id.idcard));
		assertEquals("张三", PersonalCenterTest.text(scan, R.id.username));
		// The picture file is removed after the result is handled, so the test waits for it to
		// disappear.
		TestSupport.await(() -> !picture.exists());
	}

	@Test
	public void otherCodeIsNotATicket() throws Exception {
		TicketScanActivity scan = Robolectric.buildActivity(TicketScanActivity.class).setup().get();
		// A QR code whose text is not ticket-shaped still scans as QR_CODE, but the scan screen
		// refuses it.
		shadowOf(scan).receiveResult(new Intent(scan, CaptureActivity.class), Activity.RESULT_OK,
				scan(scan, "http://www.tickets.example/"));
		assertEquals(View.GONE, scan.findViewById(R.id.scan_result).getVisibility());
		assertEquals(scan.getString(R.string.scan_not_a_ticket), ShadowToast.getTextOfLatestToast());
	}
}
