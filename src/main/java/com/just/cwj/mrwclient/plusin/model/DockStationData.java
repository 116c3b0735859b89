/*
 * Carries a stop-list query for one train; DataProvider turns it into a message whose first line
 * is the class name, followed by one "name\tvalue" line per non-null field.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 停靠站查询请求.
 */
public class DockStationData {
	/**
	 * No getters exist; the only reader of these values is the reflection in DataProvider.request.
	 */
	private String loginId;
	private String reserveType;
	private String date;
	private String stationTrainCode;
	private String fullTrainCode;
	private String trainNos;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setReserveType(String reserveType) {
		this.reserveType = reserveType;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStationTrainCode(String stationTrainCode) {
		this.stationTrainCode = stationTrainCode;
	}

	public void setFullTrainCode(String fullTrainCode) {
		this.fullTrainCode = fullTrainCode;
	}

	public void setTrainNos(String trainNos) {
		this.trainNos = trainNos;
	}
}
