/*
 * Holds one period of traffic statistics: a start and end time kept as strings, bytes sent and
 * received split by WiFi and GPRS, and a request count. It is a plain serializable bean with
 * paired getters and setters and no logic of its own, so callers must fill every field themselves;
 * numeric fields start at zero and the times at null.
 */
package com.just.cwj.mrwclient.plusin.d;

import java.io.Serializable;

/**
 * 流量统计辅助类
 */
public class NetFlow implements Serializable{
	private String startTime;//流量统计的开始时间
	private String endTime;//流量统计的结束时间
	private long sendWifi;//wifi状态下发送的数据流量
	private long recvWifi;//wifi状态下接收的数据流量
	private long reqCount;//请求次数
	private long sendGprs;//gprs状态下发送的数据流量
	private long recvGprs;//GPRS状态下接收的数据流量
	
	public String getStartTime() {
		return startTime;
	}
	public void setSendWifi(long sendWifi) {
		this.sendWifi = sendWifi;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setRecvWifi(long recvWifi) {
		this.recvWifi = recvWifi;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public long getSendWifi() {
		return sendWifi;
	}
	public void setReqCount(long reqCount) {
		this.reqCount = reqCount;
	}
	public long getRecvWifi() {
		return recvWifi;
	}
	public void setSendGprs(long sendGprs) {
		this.sendGprs = sendGprs;
	}
	public long getReqCount() {
		return reqCount;
	}
	public void setRecvGprs(long recvGprs) {
		this.recvGprs = recvGprs;
	}
	public long getSendGprs() {
		return sendGprs;
	}
	public long getRecvGprs() {
		return recvGprs;
	}
	@Override
	public String toString() {
		// Fields are printed in alphabetical order rather than declaration order, and unset times
		// appear as the text null.
		return "NetFlow [endTime=" + endTime + ", recvGprs=" + recvGprs
				+ ", recvWifi=" + recvWifi + ", reqCount=" + reqCount
				+ ", sendGprs=" + sendGprs + ", sendWifi=" + sendWifi
				+ ", startTime=" + startTime + "]";
	}
	
	
	

}
