/*
 * Decodes camera preview frames on the decoding thread's looper and reports each outcome to the
 * capture screen's handler. The frame bytes become a luminance source through the camera manager,
 * are binarized and go to one MultiFormatReader configured once from the hints. A found code goes
 * back with a bitmap of the frame, a miss goes back as a bare failure message, and a quit message
 * stops the looper.
 */
package com.just.cwj.mrwclient.plusin.qrcode.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.qrcode.camera.CameraManager;
import com.just.cwj.mrwclient.plusin.qrcode.camera.PlanarYUVLuminanceSource;
import com.just.cwj.mrwclient.plusin.view.CaptureActivity;

import java.util.Hashtable;

final class DecodeHandler extends Handler {
	 private static final String TAG = DecodeHandler.class.getSimpleName();

		  private final CaptureActivity activity;
		  private final MultiFormatReader multiFormatReader;

		  DecodeHandler(CaptureActivity activity, Hashtable hints) 
		  {
		    // One reader is created per handler and reused for every frame; decodeWithState relies
		    // on the hints set here instead of taking them on each call.
		    multiFormatReader = new MultiFormatReader();
		    multiFormatReader.setHints(hints);
		    this.activity = activity;
		  }

		  @Override
		  public void handleMessage(Message message) 
		  {
		    switch (message.what) 
		    {
		      case R.id.decode:
		        // obj must be the raw preview bytes, with arg1 and arg2 as its width and height;
		        // message codes other than decode and quit are ignored.
		        decode((byte[]) message.obj, message.arg1, message.arg2);
		        break;
		      case R.id.quit:
		        // Stops the looper of the current thread, which ends the Looper.loop call in the
		        // decoding thread's run.
		        Looper.myLooper().quit();
		        break;
		    }
		  }

		  private void decode(byte[] data, int width, int height) 
		  {
		    long start = System.currentTimeMillis();
		    Result rawResult = null;
		    PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		    try 
		    {
		      // A thrown ReaderException is swallowed: rawResult stays null and the frame is reported as
		      // decode_failed.
		      rawResult = multiFormatReader.decodeWithState(bitmap);
		    } 
		    catch (ReaderException re) 
		    {
		    } 
		    finally 
		    {
		      // Runs after every attempt, whether a code was found or ReaderException was thrown.
		      multiFormatReader.reset();
		    }

		    Handler handler = activity.getHandler();
		    if (rawResult != null) 
		    {
		      long end = System.currentTimeMillis();
		      Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult);
		      Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
		      Bundle bundle = new Bundle();
		      // The bitmap is rendered from the same luminance source that was decoded and travels
		      // under the key barcode_bitmap, next to the Result in obj.
		      bundle.putParcelable("barcode_bitmap", source.toBitmap());
		      message.setData(bundle);
		      message.sendToTarget();
		    } 
		    else 
		    {
		      Message message = Message.obtain(handler, R.id.decode_failed);
		      message.sendToTarget();
		    }
		  }

}
