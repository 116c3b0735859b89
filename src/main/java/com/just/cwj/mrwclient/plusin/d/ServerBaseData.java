/*
 * Wraps a raw configuration map received from the server and exposes its entries through named
 * getters. The constructor keeps a reference to the map rather than a copy and parses the version
 * entry once into app and station version numbers and names. All other getters read the map on
 * each call, so a missing key gives null from the plain string getters.
 */
package com.just.cwj.mrwclient.plusin.d;

import java.io.Serializable;
import java.util.Map;

/**
 * 来自服务端的配置信息
 */

public class ServerBaseData implements Serializable{
	private Map repository;
	private int appVerInt;
	private int stationVerInt;
	private String appVerName;
	private String stationVerName;
	
	public ServerBaseData(Map repository)
	{
		this.repository = repository;
		String value = (String)this.repository.get("VersionsForAndroidSecPlus");
		String[] values = value.split(";");
		String[] appParts = values[0].split("@");
		String[] stationParts = values[1].split("@");
		appVerInt = Integer.valueOf(appParts[0]);
		stationVerInt = Integer.valueOf(stationParts[0]);
		// Without an '@' part the name falls back to "0", so "12;5" gives both names as "0".
		appVerName = (appParts.length > 1)?appParts[1]:"0";
		stationVerName= (stationParts.length > 1)?stationParts[1]:"0";
		
	}

	public String getAppVerName() {
		return appVerName;
	}
	
	public String getDeliverUrl(String locale)
	{
		// The key is "Deliver" plus the upper-cased locale, so "cn" looks up "DeliverCN".
		return (String)repository.get(("Deliver" + locale.toUpperCase()));
	}

	public String getStationVerName() {
		return stationVerName;
	}
	
	public String getStationUrl()
	{
		return (String)repository.get("StationUrl");
	}

	public int getAppVerInt() {
		return appVerInt;
	}

	public int getStationVerInt() {
		return stationVerInt;
	}
	
	public String getDownloadUrl()
	{
		return (String)repository.get("DownloadUrl4SecPlus");
	}
	
	public String getOrderAreaInfo()
	{
		return (String)repository.get("OrderAreaInfo");
	}
	
	public String getVersionInfoUrl()
	{
		return (String)repository.get("VersionInfoUrl");
	}
	
	public String getPayOrder()
	{
		return (String)repository.get("PayOrder");
	}
	
	public String getAlipayNotifyAndroid()
	{
		return (String)repository.get("AlipayNotifyAndroid");
	}
	
	public String getForTicketBureau()
	{
		return (String)repository.get("ForTicketBureau");
	}
	
	public boolean isShowQRReader()
	{
		// Only the exact string "1" gives true; a missing key or any other value gives false.
		return "1".equals(repository.get("ShowQRReader"));
	}
	
	public String getTipBeforeOrder()
	{
		return (String)repository.get("TipBeforeOrder");
	}
	
	public String getFileLength(){
		return (String)repository.get("FileLength");
	}
	
	/**
	 * 获取所有需要推送的消息
	 */
	public String getNotifyMsg(){
		return (String)repository.get("NotifyMSG");
	}
	
	/**
	 * 获取广告url（去掉首位的标志字符）
	 * @return 广告url，无效时为空串
	 */
	public String getAdUrl(){
		String adUrl = (String)repository.get("ADURL");
		// The first character is a flag (see isAdFlagZero) and is cut off, so "0abc" gives "abc".
		return adUrl==null?"":adUrl.length()>1?adUrl.substring(1):"";//adUrl长度为1 或者 为null 的都是错误的url
	}
	/**
	 * 判断广告url的首位标志字符是否为0
	 */
	public boolean isAdFlagZero(){
		String adUrl = (String)repository.get("ADURL");
		
		// Uses the same length rule as getAdUrl: true only for values of two or more characters
		// whose first character is '0'.
		return adUrl==null?false:adUrl.length()>1?"0".equals(adUrl.substring(0, 1)):false;
	}
	/**
	 * 获取SecValidation配置项
	 */
	public String getSecValidation(){
		return (String)repository.get("SecValidation");
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("ServerBaseData [appVerInt=");
		buff.append(appVerInt);
		buff.append(", appVerName=");
		buff.append(appVerName);
		buff.append(", repository=");
		buff.append(repository);
		buff.append(", stationVerInt=");
		buff.append(stationVerInt);
		buff.append(", stationVerName=");
		buff.append(stationVerName);
		buff.append("]");
		return buff.toString();
	}

	
	
}
