/*
 * Carries a phone-binding request; DataProvider writes each non-null field as a "name\tvalue"
 * line, so the field names are the keys sent.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 绑定手机请求.
 */
public class BinderData {
	private String account;
	private String pass;
	private String imei;
	private String imsi;

	public void setAccount(String account) {
		this.account = account;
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
