/*
 * Keeps the current user's area in one static field shared app-wide.
 */
package com.just.cwj.mrwclient.plusin.model;

/**
 * 当前用户所属的路局.
 */
public class AreaHolder {
	public static String currentArea;
}
