/*
 * Carries a points query; both fields are sent when set.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 积分查询请求.
 */
public class PbData {
	private String account;
	private String pass;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}
}
