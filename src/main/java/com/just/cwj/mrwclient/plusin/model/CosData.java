/*
 * Carries a payment-complete notice; setters only store the values, and DataProvider later reads
 * the private fields by reflection, sending each non-null one as a "name\tvalue" line under the
 * class name.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 支付完成通知.
 */
public class CosData {
	private String bureau;
	private String chargeStatus;
	private String notifyTime;
	private String payId;
	private String chargeType;

	public void setBureau(String bureau) {
		this.bureau = bureau;
	}

	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	public void setNotifyTime(String notifyTime) {
		this.notifyTime = notifyTime;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
}
