/*
 * Carries a user-profile update; DataProvider serializes it by reflection, sending each non-null
 * field as a line keyed by the field's name.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 修改用户资料请求.
 */
public class UpdateInfoData {
	/**
	 * The key sent for the account is the field name exactly as spelled here, so changing the
	 * spelling changes what the server receives.
	 */
	private String accout;
	private String pass;
	private String mobile;
	private String userName;
	private String idCard;
	private String birthday;
	private String bankId;
	private String bankType;
	private String chargeType;
	private String sex;
	private String city;
	private String job;
	private String email;
	private String imei;
	private String imsi;

	public void setAccout(String accout) {
		this.accout = accout;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
