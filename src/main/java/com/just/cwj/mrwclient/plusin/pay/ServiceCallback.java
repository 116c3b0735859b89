package com.just.cwj.mrwclient.plusin.pay;

/**
 * 支付客户端的结果回调.
 */
public interface ServiceCallback {
	/** @param result result[0]为Integer: 1表示已支付且结果校验通过, 0表示没有 */
	void onSignChecked(Object... result);
}
