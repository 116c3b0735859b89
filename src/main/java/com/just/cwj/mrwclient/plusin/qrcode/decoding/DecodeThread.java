/*
 * Runs a dedicated decoding thread with its own looper and hands out the DecodeHandler created on
 * it. The constructor assembles the decoding hints. run prepares the looper, creates the handler
 * and then releases a latch, so getHandler blocks callers until the handler exists.
 */
package com.just.cwj.mrwclient.plusin.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.just.cwj.mrwclient.plusin.view.CaptureActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread 
{

	  private final CaptureActivity activity;
	  private final Hashtable hints;
	  private Handler handler;
	  private final CountDownLatch handlerInitLatch;

	  DecodeThread(CaptureActivity activity,Vector decodeFormats, String characterSet,ResultPointCallback resultPointCallback) 
	  {
	    this.activity = activity;
	    handlerInitLatch = new CountDownLatch(1);

	    hints = new Hashtable(3);

	    //未指定格式时使用默认格式
	    if (decodeFormats == null || decodeFormats.isEmpty()) 
	    {
	      // A null or empty list is replaced by a new vector of the 9 one-dimensional formats plus
	      // QR Code and Data Matrix, 11 in all; a non-empty list goes into the hints as given.
	      decodeFormats = new Vector();
	      decodeFormats.addAll(BarcodeFormats.ONE_D_FORMATS);
	      decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
	      decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);

	    }
	    
	    //设置解码格式
	    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) 
        {
          hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Hashtable rejects null values, so resultPointCallback must not be null, while a null
        // characterSet is simply left out above.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	  }
	  
	  
	  //等待解码线程就绪并获取其Handler
	  Handler getHandler()
	  {
		try {
			// If the wait is interrupted, the method returns whatever handler holds at that
			// moment, which may still be null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) 
		{
		}
	    return handler;
	  }

	  @Override
	  public void run() 
	  {
	    Looper.prepare();
	    handler = new DecodeHandler(activity, hints);
	    handlerInitLatch.countDown();
	    Looper.loop();
	  }
}
