/*
 * Carries an order-cancel request; DataProvider sends every non-null field under its own name, so
 * renaming a field such as bureaCode changes the key the server receives, and an unset field is
 * left out.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 取消订单请求.
 */
public class CancelOrderData {
	private String bureaCode;
	private String orderId;
	private String contact;
	private String certCodes;
	private String certs;

	public void setBureaCode(String bureaCode) {
		this.bureaCode = bureaCode;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setCertCodes(String certCodes) {
		this.certCodes = certCodes;
	}

	public void setCerts(String certs) {
		this.certs = certs;
	}
}
