/*
 * Records the current connection kind in a static field whenever a connectivity broadcast arrives.
 * It asks ConnectivityManager for the mobile and Wi-Fi network info and tests each for being both
 * available and connected. The field is shared by all instances and stays 0 until the first
 * broadcast.
 */
package com.just.cwj.mrwclient.plusin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

//网络 状态 接收器
	public class NetStatReceiver extends BroadcastReceiver
	{
	    //网络类型触发码
	    public static int netType = 0;
	  
	    
	    //接受到消息时所做的操作
	    public void onReceive(Context context, Intent intent)
	    {   
	            //获取连接管理器
	        	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	       	    
	        	//移动网络信息
	        	NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        	
	        	//Wifi网络信息
	        	NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        	
	            //若移动网络可用，则将网络类型触发码设为1
	            if (mobNetInfo != null && mobNetInfo.isAvailable()&&mobNetInfo.isConnected())
	            {
	                // Mobile is tested first, so when mobile and Wi-Fi are both connected, netType
	                // ends as 1, not 2.
	                netType = 1;
	            } 
	            //若Wifi网络可用，则将网络类型触发码设为2
	            else if (wifiNetInfo != null && wifiNetInfo.isAvailable()&&wifiNetInfo.isConnected())
	            {
	                netType = 2;
	                
	            } 
	            //移动网络与Wifi网络都不可用，则将网络类型触发码设为3
	            else 
	            {
	                // Also reached when getNetworkInfo returns null for both types.
	                netType = 3;
	            }
	            //打印网络类型触发码
	            System.out.println("net type="+netType);
	    }
	}
