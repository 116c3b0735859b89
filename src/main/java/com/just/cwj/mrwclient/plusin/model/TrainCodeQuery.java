/*
 * Carries a train-number query; DataProvider sends the class name and then every non-null field
 * under its own name, so leaving a field unset drops its key.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 车次查询请求.
 */
public class TrainCodeQuery {
	private String loginId;
	private String reserveType;
	private String date;
	private String bureauCode;
	private String trainParts;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setReserveType(String reserveType) {
		this.reserveType = reserveType;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setBureauCode(String bureauCode) {
		this.bureauCode = bureauCode;
	}

	public void setTrainParts(String trainParts) {
		this.trainParts = trainParts;
	}
}
