/*
 * Keeps one server entry (name, IP, port, status, version), set once in the constructor with no
 * setters. Only IP and port are readable; the other fields appear only in toString.
 */
package com.just.cwj.mrwclient.plusin.d;

/**
 * 服务器
 */
public class ServerHost {
	private String serverName;
	private String ip;
	private int port;
	private String status;
	private String version;

	public ServerHost(String serverName, String ip, int port, String status,
			String version) {
		this.serverName = serverName;
		this.ip = ip;
		this.port = port;
		this.status = status;
		this.version = version;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return "ServerHost [ip=" + ip + ", port=" + port + ", serverName="
				+ serverName + ", status=" + status + ", version=" + version
				+ "]";
	}

}
