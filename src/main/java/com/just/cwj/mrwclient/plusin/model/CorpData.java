/*
 * Carries a train-operator lookup; DataProvider sends its non-null fields by reflection, each
 * under the field's own name.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 担当企业查询请求.
 */
public class CorpData {
	private String loginId;
	private String date;
	private String fullTrainCode;
	private String station;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFullTrainCode(String fullTrainCode) {
		this.fullTrainCode = fullTrainCode;
	}

	public void setStation(String station) {
		this.station = station;
	}
}
