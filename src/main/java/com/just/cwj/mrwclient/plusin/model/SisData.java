/*
 * Carries a security-question lookup for one account.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 取密保问题请求.
 */
public class SisData {
	private String account;

	public void setAccount(String account) {
		this.account = account;
	}
}
