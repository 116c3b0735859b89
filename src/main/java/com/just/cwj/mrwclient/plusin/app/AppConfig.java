/*
 * Static, process-wide settings that other classes write and read directly: client identity,
 * server data and the parameters returned at login. Until they are assigned, fields hold Java's
 * defaults of null, false or 0.
 */
package com.just.cwj.mrwclient.plusin.app;

import com.just.cwj.mrwclient.plusin.d.ServerBaseData;

/**
 * 全局配置: 客户端信息, 服务器配置和登录返回的系统参数.
 */
public class AppConfig {
	/** 手机识别号 */
	public static String imei;
	public static String imsi;
	/** "A"+版本名去掉最后一段, 如A2.1 */
	public static String shortVersion;
	/** "A"+完整版本名 */
	public static String fullVersion;
	/** 服务器要求的最低版本, 如A2.0 */
	public static String latestVersion;
	/** 密码保护问题 */
	public static String[] secQuestions;
	public static String sessionKey;
	/**
	 * The splash listeners read the station URL and version from here, so it must be filled before
	 * those dialogs can act.
	 */
	public static ServerBaseData serverData;
	public static boolean payEnabled;
	/** 启动方传入的包月信息 */
	public static String costMonth;

	/** 登录时的开机时长, 用于推算服务器时间 */
	public static long loginElapsedTime;
	/** 服务器日期yyyyMMdd */
	public static String serverDate;
	/** 服务器时间yyyyMMdd HH:mm:ss */
	public static String serverDateTime;
	/** 可订票的路局, 如'A','B' */
	public static String areaCodes;
	public static String serviceState;
	/** 送票时限(小时) */
	public static int deliverLimitHour;
	/** 未支付订单数 */
	public static int badgeCount;
	public static int statusInfoCode;
	public static byte[] statusInfoData;
	/** 订单数有变化, 主页需刷新 */
	public static boolean needRefresh;
}
