package com.just.cwj.mrwclient.plusin.qrcode.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.a.a.b.m;
import com.a.a.c_2;
import com.a.a.h;
import com.a.a.k;
import com.a.a.l;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.qrcode.camera.CameraManager;
import com.just.cwj.mrwclient.plusin.qrcode.camera.PlanarYUVLuminanceSource;
import com.just.cwj.mrwclient.plusin.view.CaptureActivity;

import java.util.Hashtable;

/**
 * Runs on DecodeThread's Looper, so frames are decoded one at a time off the UI thread. The same
 * reader serves every frame.
 */
final class DecodeHandler extends Handler {
	 private static final String TAG = DecodeHandler.class.getSimpleName();

		  private final CaptureActivity activity;
		  private final h multiFormatReader;

		  DecodeHandler(CaptureActivity activity, Hashtable hints) 
		  {
		    multiFormatReader = new h();
		    multiFormatReader.a(hints);
		    this.activity = activity;
		  }

		  @Override
		  public void handleMessage(Message message) 
		  {
		    switch (message.what) 
		    {
		      case R.id.decode:
		        // obj carries the raw preview frame, arg1 its width and arg2 its height.
		        decode((byte[]) message.obj, message.arg1, message.arg2);
		        break;
		      case R.id.quit:
		        // Ends this thread's Looper, so DecodeThread.run() returns and the thread
		        // finishes.
		        Looper.myLooper().quit();
		        break;
		    }
		  }

		  private void decode(byte[] data, int width, int height) 
		  {
		    long start = System.currentTimeMillis();
		    l rawResult = null;
		    PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		    c_2 bitmap = new c_2(new m(source));
		    try 
		    {
		      // A thrown k is swallowed: rawResult stays null and the frame is reported as
		      // decode_failed.
		      rawResult = multiFormatReader.a(bitmap);
		    } 
		    catch (k re) 
		    {
		    } 
		    finally 
		    {
		      // Runs after every attempt, whether a code was found or k was thrown.
		      multiFormatReader.a();
		    }

		    Handler handler = activity.getHandler();
		    if (rawResult != null) 
		    {
		      long end = System.currentTimeMillis();
		      Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
		      // A success sends the result plus the frame bitmap under "barcode_bitmap". A failure
		      // sends decode_failed with no payload.
		      Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
		      Bundle bundle = new Bundle();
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
