/*
 * Carries a password change; each non-null field is sent as "name\tvalue" by DataProvider.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 修改密码请求.
 */
public class PassData {
	private String account;
	private String pass;
	private String newPass;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setNewPass(String newPass) {
		this.newPass = newPass;
	}
}
