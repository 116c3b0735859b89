/*
 * Carries a security-info change; DataProvider sends its non-null fields as "name\tvalue".
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 修改密保请求.
 */
public class RsiData {
	private String account;
	private String pass;
	private String secInfo;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setSecInfo(String secInfo) {
		this.secInfo = secInfo;
	}
}
