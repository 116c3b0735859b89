/*
 * Static state of the current user: account, password, session id and the user-info response from
 * login.
 */
package com.just.cwj.mrwclient.plusin.app;

import com.just.cwj.mrwclient.plusin.model.ApiResponse;

/**
 * 当前用户的会话信息.
 */
public class AppSession {
	/** 登录账号(手机号), 由启动方传入 */
	public static String account;
	/** 明文密码 */
	public static String password;
	/** 登录返回的会话号, 空串表示未登录 */
	public static String sessionId = "";
	/** 登录返回的用户资料 */
	public static ApiResponse userInfo;

	public static String getSessionId() {
		return sessionId;
	}

	/**
	 * 密保问题序号(从0起), 取自用户资料secInfo的首位; 没有设置时小于0.
	 */
	public static int getSecInfoIndex() {
		// With no user info, or an empty or non-digit first character, the method returns -1.
		String secInfo = userInfo == null ? null : userInfo.getRow(0).getValue("secInfo");
		if (secInfo == null || secInfo.length() == 0 || !Character.isDigit(secInfo.charAt(0))) {
			return -1;
		}
		// Turns the first digit into a zero-based index: '1' gives 0 and '3' gives 2, while '0'
		// gives -1, which also reads as not set.
		return secInfo.charAt(0) - '1';
	}
}
