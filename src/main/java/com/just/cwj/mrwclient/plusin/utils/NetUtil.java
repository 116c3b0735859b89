/*
 * Keeps cumulative network traffic counters in a NetFlow object, saved by Java serialization to
 * netFlow.dat in MRWCLIENT_PLUS on external storage. updateFlowData reloads the file, adds one
 * transfer and writes the file back. resetFlowData deletes the file and starts fresh counters.
 * Both are synchronized on the class, so a reset cannot interleave with an update. As a
 * BroadcastReceiver, it also shows a short toast reporting whether a network is connected.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.d.NetFlow;
import com.just.cwj.mrwclient.plusin.receiver.NetStatReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 网络连接工具
 *  
 */
public class NetUtil extends BroadcastReceiver{
	
	/**
	 * Holds the last loaded or created counters. It is null until the first update or reset, so
	 * getFlowData may return null.
	 */
	private static NetFlow flowData = null;
	
	public static NetFlow getFlowData() {
		return flowData;
	}

	/**
	 * 更新流量信息
	 * @param dataSize
	 * @param sent true：请求 false：返回
	 */
	public static synchronized void updateFlowData(long dataSize,boolean sent){
    	String path = Environment.getExternalStorageDirectory().getPath()+"/MRWCLIENT_PLUS"+"/"+"netFlow.dat";
    	FileInputStream fis = null;
    	ObjectInputStream ois = null;
    	// The file is reread on every call, and its contents replace the cached counters. If
    	// reading fails, the previous in-memory value is kept, or a new NetFlow is created when
    	// there is none.
    	try {
    		fis = new FileInputStream(path);
			ois = new ObjectInputStream(fis);
			flowData = (NetFlow)ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}finally{
    		if(ois != null){
    			try{
    				ois.close();
    			}catch (IOException ie) {
    				ie.printStackTrace();
				}
    		}
    		if(fis != null ){
    			try{
    				fis.close();
    			}catch (IOException ie) {
    				ie.printStackTrace();
				}
    		}
    	}
		
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	if(flowData == null){
    		flowData = new NetFlow();
    	}
    	// The start time is stamped only when it is empty, so it marks the first transfer counted
    	// since the last reset.
    	if(flowData.getStartTime() ==null || "".equals(flowData.getStartTime())){
    		Date date = new Date();
			flowData.setStartTime(sdf.format(date));
    	}
    	// Only sent data increments the request count. Bytes go to the GPRS totals when
    	// NetStatReceiver.netType is 1 and to the Wi-Fi totals when it is 2; any other type adds
    	// no bytes.
    	if(sent){
    		flowData.setReqCount(flowData.getReqCount()+1);
    		switch(NetStatReceiver.netType){
    		case 1:
    			flowData.setSendGprs(flowData.getSendGprs()+dataSize);
    			break;
    		case 2:
    			flowData.setSendWifi(flowData.getSendWifi()+dataSize);
    			break;

    		}
    	}else{
    		switch(NetStatReceiver.netType){
    		case 1:
    			flowData.setRecvGprs(flowData.getRecvGprs()+dataSize);
    			break;
    		case 2:
    			flowData.setRecvWifi(flowData.getRecvWifi()+dataSize);
    			break;

    		}
    	}
		// The end time is refreshed on every call, so start and end together span the counted
		// period.
		Date date = new Date();
		flowData.setEndTime(sdf.format(date));
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Writing replaces the whole file. A failure is printed, and the in-memory counters
			// stay updated anyway.
			fos = new FileOutputStream(path);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(flowData);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
    		if(oos != null){
    			try{
    				oos.close();
    			}catch (IOException ie) {
    				ie.printStackTrace();
				}
    		}
    		if(fos != null ){
    			try{
    				fos.close();
    			}catch (IOException ie) {
    				ie.printStackTrace();
				}
    		}
    	}
	}
    
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
                // Gives false when there is no active network or it is not connected, and also
                // when the service is missing or an exception occurs.
                if (netWorkInfo == null || !netWorkInfo.isConnected()) {
                    return false;
                }
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    
    public static synchronized boolean resetFlowData(){
    	boolean success = false;
    	String path = Environment.getExternalStorageDirectory().getPath()+"/MRWCLIENT_PLUS"+"/"+"netFlow.dat";
		File file = new File(path);
		// Returns false and leaves the counters untouched when the file is absent or cannot be
		// deleted. On success, the counters restart with empty start and end times, which the next
		// update treats as unset.
		if(file.exists()){
			if (file.delete()){
				success = true;
				flowData = new NetFlow();
				flowData.setStartTime("");
				flowData.setEndTime("");
			}
		}
		return success;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Shows "ok" only for an active network in the CONNECTED state; every other case shows
		// "err".
		if (info != null && info.isConnected()) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				Toast.makeText(context, "ok", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "err", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "err", Toast.LENGTH_SHORT).show();
		}
	}
}
