/*
 * Carries a login request; each non-null field goes into the message as "name\tvalue", after the
 * session lines that DataProvider adds itself.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 登录请求.
 */
public class LoginData {
	private String csVerName;
	private String userName;
	private String pass;
	private String imei;
	private String imsi;

	public void setCsVerName(String csVerName) {
		this.csVerName = csVerName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
