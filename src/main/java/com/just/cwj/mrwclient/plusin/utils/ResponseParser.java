/*
 * Each public method parses the whole reply again from scratch and picks out one thing: the host
 * list, the session key, or the base data. Server lines are collected in a list because that key
 * repeats. Every other key goes into a map, where a later line with the same key replaces an
 * earlier one.
 */
package com.just.cwj.mrwclient.plusin.utils;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.d.ServerBaseData;
import com.just.cwj.mrwclient.plusin.d.ServerHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析服务器配置(请求48的应答).
 * <p>
 * 应答每行一项"键=值"(值里可以有"="):
 * "Server=名称,IP,端口,状态,版本"每台服务器一行; "SessionKey=会话密钥";
 * "LatestVersion=A主版本.次版本"为必须升级的最低版本; 其余各项都是ServerBaseData的配置项.
 * 每个方法在应答不完整或格式不对时返回null.
 * </p>
 */
public class ResponseParser {

	/**
	 * A line is kept only if '=' appears after position 0, so blank lines, lines without '=' and
	 * lines starting with '=' are dropped. Key and value are both trimmed, and the value is
	 * everything after the first '='.
	 */
	private static Map<String, String> parsePairs(String text, List<String> servers) {
		Map<String, String> pairs = new HashMap<String, String>();
		for (String line : text.split("\r?\n")) {
			int i = line.indexOf('=');
			if (i > 0) {
				String key = line.substring(0, i).trim();
				if ("Server".equals(key)) {
					servers.add(line.substring(i + 1).trim());
				} else {
					pairs.put(key, line.substring(i + 1).trim());
				}
			}
		}
		return pairs;
	}

	/** 服务器列表, 元素为ServerHost */
	public static List parseHosts(String text) {
		try {
			List<String> servers = new ArrayList<String>();
			parsePairs(text, servers);
			List<ServerHost> hosts = new ArrayList<ServerHost>();
			for (String server : servers) {
				// A limit of -1 keeps trailing empty fields, so "n,ip,80,," still yields five
				// fields. Fewer than five fields, or a port that is not a number, throws, and the
				// whole list becomes null.
				String[] f = server.split(",", -1);
				hosts.add(new ServerHost(f[0], f[1], Integer.parseInt(f[2].trim()), f[3], f[4]));
			}
			return hosts.isEmpty() ? null : hosts;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String parseSessionKey(String text) {
		return parsePairs(text, new ArrayList<String>()).get("SessionKey");
	}

	/** 服务器配置项, 同时取出最低版本存入AppConfig.latestVersion */
	public static ServerBaseData parseServerData(String text) {
		try {
			Map<String, String> pairs = parsePairs(text, new ArrayList<String>());
			ServerBaseData data = new ServerBaseData(pairs);
			// ServerBaseData is built before this check, so a failure in its constructor also ends
			// in null. AppConfig.latestVersion is written only when both PayOrder and
			// LatestVersion are present.
			if (pairs.get("PayOrder") == null || pairs.get("LatestVersion") == null) {
				return null;
			}
			AppConfig.latestVersion = pairs.get("LatestVersion");
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
