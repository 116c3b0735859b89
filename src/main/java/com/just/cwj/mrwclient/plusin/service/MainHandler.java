/*
 * Delivers results from the service's worker back to the screen that asked for them. obj must be a
 * three-element array of the calling BaseActivity, a refresh type and a result, and arg1 is passed
 * through to refresh as the status code.
 */
package com.just.cwj.mrwclient.plusin.service;

import android.os.Handler;
import android.os.Message;

import com.just.cwj.mrwclient.plusin.view.BaseActivity;

/**
 * 解析API线程间通信
 */
class MainHandler extends Handler
{

	    
	    final MainService service;

	    MainHandler(MainService service)
	    {
	        this.service=service;
	    }

	    @Override
	    public void handleMessage(Message message)
	    {
	        super.handleMessage(message);           
	        Object[] body = (Object[]) message.obj;
	        
			BaseActivity callbackActivity = (BaseActivity)body[0];
			Object refreshType = body[1];
			Object result = body[2];
			
			callbackActivity.refresh(message.arg1, refreshType, result);
	    }


}
