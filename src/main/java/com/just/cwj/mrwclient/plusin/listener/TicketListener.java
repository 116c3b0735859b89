package com.just.cwj.mrwclient.plusin.listener;

/**
 * 支付和送票结果的回调.
 */
public interface TicketListener {
	/** 已支付, result[0]为取票订单号 */
	void onTicketPaid(Object... result);

	/** 送票信息已提交 */
	void onTicketSubmitted(Object... result);
}
