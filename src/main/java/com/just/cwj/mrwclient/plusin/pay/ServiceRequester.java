/*
 * Passes a signed order to BillingClient and reports the outcome to the ServiceCallback.
 */
package com.just.cwj.mrwclient.plusin.pay;

import android.app.Activity;

import billing.BillingClient;

/**
 * 把签名后的订单交给支付客户端, 并把支付结果告诉回调.
 */
public class ServiceRequester {
	private final ServiceCallback callback;

	public ServiceRequester(Activity activity, ServiceCallback callback) {
		this.callback = callback;
	}

	/** 支付客户端是否可用 */
	public boolean isAvailable() {
		return BillingClient.isInstalled();
	}

	/**
	 * 支付签名后的订单.
	 * @param signedOrder 订单参数加上sign和sign_type
	 */
	public void request(String signedOrder) {
		// The callback runs synchronously on the calling thread with a single Integer, 1 if pay
		// returned true and 0 otherwise.
		callback.onSignChecked(BillingClient.pay(signedOrder) ? 1 : 0);
	}
}
