/*
 * Carries a ticket-booking request; DataProvider sends the class name and then each field it finds
 * by reflection, under the field's name.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 订票请求.
 */
public class OaDetailData {
	private String takeTicketPlace;
	private String contact;
	private String date;
	private String trainCode;
	private String acceptNoSeat;
	private String startStationTelegraph;
	private String endStationTelgraph;
	/**
	 * The total is a separate String, and nothing here sums the four int counts into it, so the
	 * caller must keep the two consistent.
	 */
	private String totalCount;
	/**
	 * Reflection boxes primitive ints, so the four counts are never null and are always sent; an
	 * unset count goes out as 0. For example, with only fullTicketCount set to 2, the message
	 * carries "fullTicketCount\t2", "childrenTicketCount\t0", "studentTicketCount\t0" and
	 * "disabledTicketCount\t0".
	 */
	private int fullTicketCount;
	private int childrenTicketCount;
	private int studentTicketCount;
	private int disabledTicketCount;
	private String operType;
	private String bunkTypeCode;
	private String certCodes;
	private String certs;

	public void setTakeTicketPlace(String takeTicketPlace) {
		this.takeTicketPlace = takeTicketPlace;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTrainCode(String trainCode) {
		this.trainCode = trainCode;
	}

	public void setAcceptNoSeat(String acceptNoSeat) {
		this.acceptNoSeat = acceptNoSeat;
	}

	public void setStartStationTelegraph(String startStationTelegraph) {
		this.startStationTelegraph = startStationTelegraph;
	}

	public void setEndStationTelgraph(String endStationTelgraph) {
		this.endStationTelgraph = endStationTelgraph;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setFullTicketCount(int fullTicketCount) {
		this.fullTicketCount = fullTicketCount;
	}

	public void setChildrenTicketCount(int childrenTicketCount) {
		this.childrenTicketCount = childrenTicketCount;
	}

	public void setStudentTicketCount(int studentTicketCount) {
		this.studentTicketCount = studentTicketCount;
	}

	/**
	 * Only the student count has a getter; the other counts can be read back only through the
	 * reflection in DataProvider.
	 */
	public int getStudentTicketCount() {
		return studentTicketCount;
	}

	public void setDisabledTicketCount(int disabledTicketCount) {
		this.disabledTicketCount = disabledTicketCount;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public void setBunkTypeCode(String bunkTypeCode) {
		this.bunkTypeCode = bunkTypeCode;
	}

	public void setCertCodes(String certCodes) {
		this.certCodes = certCodes;
	}

	public void setCerts(String certs) {
		this.certs = certs;
	}
}
