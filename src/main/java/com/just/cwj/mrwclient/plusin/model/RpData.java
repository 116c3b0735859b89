/*
 * Carries a password reset based on the ID card and security info; DataProvider sends each
 * non-null field under its own name.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 重置密码请求.
 */
public class RpData {
	private String account;
	private String idCard;
	private String secInfo;
	private String newPwd;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setSecInfo(String secInfo) {
		this.secInfo = secInfo;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
