/*
 * Pairs a delivery county's name with the code of the city it belongs to, so a chosen county still
 * carries its city.
 */
package com.just.cwj.mrwclient.plusin.view.widget;

/**
 * 送票区县: 所属城市代码和区县名称.
 */
public class DeliverCounty {
	private final String cityCode;
	private final String countyName;

	public DeliverCounty(String cityCode, String countyName) {
		this.cityCode = cityCode;
		this.countyName = countyName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCountyName() {
		return countyName;
	}

	/** 自动完成列表显示和填入的文字 */
	@Override
	public String toString() {
		return countyName;
	}
}
