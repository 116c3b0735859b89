/*
 * Carries a station-to-station query; DataProvider sends every non-null field as a "name\tvalue"
 * line, so the time window and bureau code are sent only when they are set.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 站站查询请求.
 */
public class StationBetweenPriceData {
	private String loginId;
	private String startStation;
	private String endStation;
	private String date;
	private String startTime;
	private String endTime;
	private String bureauCode;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setBureauCode(String bureauCode) {
		this.bureauCode = bureauCode;
	}
}
