package com.just.cwj.mrwclient.plusin.pay;

/**
 * 支付相关的会话配置.
 */
public class SessionConfig {
	/** 支付结果通知地址, 取自服务器配置AlipayNotifyAndroid */
	public static String notifyUrl;
}
