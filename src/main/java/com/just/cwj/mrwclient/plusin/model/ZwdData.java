/*
 * Carries an on-time or late status query; DataProvider sends each non-null field as
 * "name\tvalue".
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 正晚点查询请求.
 */
public class ZwdData {
	private String loginId;
	private String date;
	private String fullTrainCode;
	private String trainCode;
	private String telCode;
	private String bureaCode;
	private String stationName;
	private String flag;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFullTrainCode(String fullTrainCode) {
		this.fullTrainCode = fullTrainCode;
	}

	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}

	/**
	 * trainCode is the only field with a getter, which lets callers read back the code they set
	 * before or after sending; the other fields can be read only through DataProvider's
	 * reflection.
	 */
	public String getTrainCode() {
		return trainCode;
	}

	public void setTelCode(String telCode) {
		this.telCode = telCode;
	}

	public void setBureaCode(String bureaCode) {
		this.bureaCode = bureaCode;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
