/*
 * Carries a ticket home-delivery request; DataProvider serializes it by reflection, writing the
 * class name and then each non-null private field as "name\tvalue".
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 送票上门请求.
 */
public class FtData {
	private String payId;
	private String bureau;
	private String contactTel;
	private String receiver;
	private String receiverTel;
	private String addr;
	private String msg;
	private String sendTimeLimit;
	private String chargeType;
	private String userId;
	private String userName;

	/**
	 * Each setter only stores its value, with no trimming or checks; a null leaves that key out of
	 * the message, and an empty string is still sent as a line with an empty value.
	 */
	public void setPayId(String payId) {
		this.payId = payId;
	}

	public void setBureau(String bureau) {
		this.bureau = bureau;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setReceiverTel(String receiverTel) {
		this.receiverTel = receiverTel;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSendTimeLimit(String sendTimeLimit) {
		this.sendTimeLimit = sendTimeLimit;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
