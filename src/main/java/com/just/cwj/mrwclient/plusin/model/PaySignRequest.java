/*
 * Carries a request to sign payment content; DataProvider sends its non-null fields under their
 * own names.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 支付签名请求.
 */
public class PaySignRequest {
	private String partnerId;
	private String sellerId;
	private String signContent;

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public void setSignContent(String signContent) {
		this.signContent = signContent;
	}
}
