/*
 * Picks one server at random from a static list and stores it in the public currentHost, which
 * ConnectionManager reads.
 */
package com.just.cwj.mrwclient.plusin.e;

import com.just.cwj.mrwclient.plusin.d.ServerHost;

import java.util.List;
import java.util.Random;

/**
 * 服务主机部分
 * 用于在客户端里随机选择一个服务主机
 */
public class HostSelector {
    public static ServerHost currentHost;
    private static List hosts;
    
    public static void pickRandomHost(){
        // setHosts must run first with a non-empty list: null throws NullPointerException, and an
        // empty list makes nextInt(0) throw IllegalArgumentException.
        int n = hosts.size();
        int i = new Random().nextInt(n);
        currentHost = (ServerHost)hosts.get(i);
    }
    
    public static void setHosts(List hosts)
    {
        HostSelector.hosts = hosts;
    }
}
