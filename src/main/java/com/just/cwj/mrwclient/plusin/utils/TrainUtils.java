/*
 * Turns a fare in fen into display text. normalizePrice blanks missing fares, and formatPrice
 * divides by 100 and shows two decimals.
 */
package com.just.cwj.mrwclient.plusin.utils;

import java.text.DecimalFormat;

/**
 * 车次查询结果的票价显示.
 */
public class TrainUtils {

	/**
	 * 没有该席别时服务器给"0", 显示时作空串.
	 * @param price 票价(分)
	 */
	public static String normalizePrice(String price) {
		return price == null || "0".equals(price.trim()) ? "" : price.trim();
	}

	/**
	 * 分转为元, 如4600为"46.00元".
	 */
	public static String formatPrice(String price) {
		return new DecimalFormat("#0.00").format(Integer.parseInt(price) / 100f) + "元";
	}
}
