/*
 * Candidate charsets; charsetIndex selects the one in use.
 */
package com.just.cwj.mrwclient.plusin.f;

/**
 * 与服务器通信所用的字符集.
 */
public class CharsetConfig {
	public static String[] charsets = { "GBK", "UTF-8" };
	public static int charsetIndex = 0;
}
