/*
 * Carries a query for ticket outlets in a county or city; DataProvider sends each non-null field
 * as "name\tvalue".
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 代售点查询请求.
 */
public class TpData {
	private String loginId;
	private String date;
	private String county;
	private String bureauCode;
	private String cityCode;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setBureauCode(String bureauCode) {
		this.bureauCode = bureauCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
