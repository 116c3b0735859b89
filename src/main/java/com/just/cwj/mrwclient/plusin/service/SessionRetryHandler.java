/*
 * Handles calls on a dynamic proxy. Each call goes to the wrapped target first; if the result
 * carries a session-expired status, the handler logs in again with the stored account and repeats
 * the call. The target must implement RemoteApi, because the login request is sent through its
 * send(LoginData).
 */
package com.just.cwj.mrwclient.plusin.service;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppException;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.LoginData;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 会话超时处理.
 *  
 */
public class SessionRetryHandler implements InvocationHandler{
	
	private Object target;
	
	public SessionRetryHandler(Object target){
		this.target=target;
	}

	/**
	 * Returns true when a single response, or any element of an array response, has status 90000
	 * or 90003. Any other result type gives false.
	 */
	private boolean isSessionExpired(Object result) {
		if(result instanceof ApiResponse){
			if(((ApiResponse)result).getStatus()==90000||((ApiResponse)result).getStatus()==90003)
				return true;
		}else if(result instanceof ApiResponse[]){
			for(ApiResponse  apiResponse : ((ApiResponse[])result)){
				System.out.println(apiResponse);
				if(apiResponse.getStatus()==90000||apiResponse.getStatus()==90003){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)throws AppException, IllegalAccessException, InvocationTargetException{
		// Exceptions thrown by the target reach the caller wrapped in InvocationTargetException.
		Object result = method.invoke(target, args);
		if(isSessionExpired(result)){
			System.out.println("会话超时，正在重新登录...");
			LoginData request = new LoginData();
			request.setCsVerName(AppConfig.fullVersion);
			request.setUserName(AppSession.account);
			request.setPass(CommonUtils.md5Hex(AppSession.password.getBytes()));
			request.setImei(AppConfig.imei);
			request.setImsi(AppConfig.imsi);
			ApiResponse apiResponse = ((RemoteApi)target).send(request);
			System.out.println(apiResponse);
			int retries=0;
			// Resends the login until the first row's STATUS is "0". That means one initial send
			// plus at most three retries, and a fourth failure throws AppException with code -100.
			while(!"0".equals(apiResponse.getRow(0).getValue("STATUS").trim())){
				if(retries>=3)throw new AppException(-100, "服务器繁忙，请稍候重试。");
				apiResponse = ((RemoteApi)target).send(request);
				retries++;
			}
			CommonUtils.parseLoginResult(apiResponse);
			System.out.println("重新登录完成...");
			// After the new login, the original call is repeated once with the same arguments. Its
			// result is returned without another expiry check.
			return method.invoke(target, args);
		}
		return result;
	}
	
}
