/*
 * Carries an order-status query; DataProvider.sendBatch sends it twice, with searchType
 * overwritten each time.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 订单状态查询请求.
 */
public class OrderStatusData {
	private String userId;
	private String pass;
	private String startDate;
	private String searchType;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * sendBatch overwrites any value set here, first with "unpaid" and then with "paid".
	 */
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
