/*
 * Serializable value for one saved train: the row id, the train code, and the boarding and
 * alighting stations, matching the columns of MY_FAVOR.
 */
package com.just.cwj.mrwclient.plusin.d;

import java.io.Serializable;

/**
 * 收藏的车次: 车次和上下车站.
 */
public class FavoriteData implements Serializable {
	private int id;
	private String trainCode;
	private String fromStation;
	private String toStation;

	public FavoriteData(int id, String trainCode, String fromStation, String toStation) {
		this.id = id;
		this.trainCode = trainCode;
		this.fromStation = fromStation;
		this.toStation = toStation;
	}

	public String getTrainCode() {
		return trainCode;
	}

	public String getFromStation() {
		return fromStation;
	}

	public String getToStation() {
		return toStation;
	}

	/** 收藏记录的编号, 删除时用 */
	public int getId() {
		return id;
	}
}
