/*
 * Carries a registration request; DataProvider reflects over the private fields and sends each
 * non-null one as "name\tvalue", so every field name here is also the key the server reads.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 注册请求.
 */
public class RegisterData {
	private String userId;
	private String tel;
	private String password;
	private String userName;
	private String idCard;
	private String bankCard;
	private String bankType;
	private String payModel;
	private String birthday;
	private String sex;
	private String city;
	private String job;
	private String email;
	private String imei;
	private String company;
	private String imsi;

	/**
	 * The setters store values as given, with no checks on format or length; fields left null are
	 * simply absent from the message, and nothing here marks any field as required.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public void setPayModel(String payModel) {
		this.payModel = payModel;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public void setCompany(String company) {
		this.company = company;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
