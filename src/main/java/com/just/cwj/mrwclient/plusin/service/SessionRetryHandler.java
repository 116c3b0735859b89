package com.just.cwj.mrwclient.plusin.service;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppException;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.f.ApiResponse;
import com.just.cwj.mrwclient.plusin.f.LoginData;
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

	private boolean isSessionExpired(Object result) {
		if(result instanceof ApiResponse){
			if(((ApiResponse)result).getCode()==90000||((ApiResponse)result).getCode()==90003)
				return true;
		}else if(result instanceof ApiResponse[]){
			for(ApiResponse  apiResponse : ((ApiResponse[])result)){
				System.out.println(apiResponse);
				if(apiResponse.getCode()==90000||apiResponse.getCode()==90003){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)throws AppException, IllegalAccessException, InvocationTargetException{
		Object result = method.invoke(target, args);
		if(isSessionExpired(result)){
			System.out.println("会话超时，正在重新登录...");
			LoginData request = new LoginData();
			request.setCsVerName(AppConfig.csVerName);
			request.setUserName(AppSession.userName);
			request.setPass(CommonUtils.md5Hex(AppSession.password.getBytes()));
			request.setImei(AppConfig.imei);
			request.setImsi(AppConfig.imsi);
			ApiResponse apiResponse = ((RemoteApi)target).send(request);
			System.out.println(apiResponse);
			int c=0;
			while(!"0".equals(apiResponse.getRow(0).getValue("STATUS").trim())){
				apiResponse = ((RemoteApi)target).send(request);
				c++;
				if(c>=3)break;
			}
			if(c>=3)throw new AppException(-100, "服务器繁忙，请稍候重试。");
			CommonUtils.parseLoginResult(apiResponse);
			System.out.println("重新登录完成...");
			result = method.invoke(target, args);
			return result;
		}
		return result;
	}
	
}
