/*
 * Carries a remaining-ticket query; DataProvider sends the class name and then each non-null field
 * under its own name.
 */
package com.just.cwj.mrwclient.plusin.model;

import java.io.Serializable;

/**
 * 余票查询请求.
 */
public class RemainTicketBean implements Serializable {
	/**
	 * Being Serializable has no effect on what is sent; DataProvider reads these private fields
	 * directly by reflection.
	 */
	private String loginId;
	private String date;
	private String fullTrainCode;
	private String startStation;
	private String endStation;
	private String bureaCode;
	private String type;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFullTrainCode(String fullTrainCode) {
		this.fullTrainCode = fullTrainCode;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public void setBureaCode(String bureaCode) {
		this.bureaCode = bureaCode;
	}

	public void setType(String type) {
		this.type = type;
	}
}
