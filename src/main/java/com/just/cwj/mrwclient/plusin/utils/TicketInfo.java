/*
 * Cuts a scanned ticket string into fixed-position fields once, in the constructor, and exposes
 * them through getters. The time is reformatted for display and the name has its padding trimmed.
 */
package com.just.cwj.mrwclient.plusin.utils;

/**
 * 车票二维码的内容: 144个字符, 各字段位置固定(下标从0起, 含首不含尾):
 * <pre>
 * [0, 10)    票号
 * [10, 22)   乘车时间, yyyyMMddHHmm
 * [22, 40)   证件号码, 无证件时为18个0
 * [40, 50)   姓名, 后补空格
 * [50, 144)  车次, 发到站, 席位, 票价等, 此处不读
 * </pre>
 */
public class TicketInfo {
	private final String ticketNo;
	private final String trainTime;
	private final String idCard;
	private final String userName;

	/**
	 * contents must be at least 50 characters long or substring throws. The time digits are not
	 * checked, so twelve characters abcdefghijkl simply become "abcd-ef-gh ij:kl".
	 */
	public TicketInfo(String contents) {
		ticketNo = contents.substring(0, 10);
		String time = contents.substring(10, 22);
		// 显示为yyyy-MM-dd HH:mm
		trainTime = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
				+ time.substring(8, 10) + ":" + time.substring(10, 12);
		idCard = contents.substring(22, 40);
		userName = contents.substring(40, 50).trim();
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public String getTrainTime() {
		return trainTime;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getUserName() {
		return userName;
	}
}
