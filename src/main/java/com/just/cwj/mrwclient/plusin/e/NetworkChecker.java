/*
 * Reports whether the active network's extra info equals "cmwap", ignoring case. SocketConnection
 * uses this to choose a proxy route, and no active network gives false.
 */
package com.just.cwj.mrwclient.plusin.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.just.cwj.mrwclient.plusin.app.AppContext;

/**
 * 检查当前的网络  类型
 */
public class NetworkChecker {
	public static boolean isCmwap(){
		ConnectivityManager manager = (ConnectivityManager)AppContext.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if(networkInfo!=null&&"cmwap".equalsIgnoreCase(networkInfo.getExtraInfo())){
			return true;
		}
		return false;
	}
}
