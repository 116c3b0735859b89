/*
 * Abstract base for a single request connection. Subclasses implement connect, send, receive and
 * close, while this class keeps host, port and timeout.
 */
package com.just.cwj.mrwclient.plusin.e;

import com.just.cwj.mrwclient.plusin.app.ApiException;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;

/**
 * 解决连接问题的抽象父类
 */
public abstract class Connection{
    private String host;
    private int port;
    private int timeout;
    
    public abstract void connect() throws ApiException;
    
    public void setPort(int port) {
        this.port = port;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public abstract void send(byte[] bytes) throws ApiException;
    
    public abstract ApiResponse receive() throws ApiException;

    public abstract void close();

	public String getHost() {
		return host;
	}
	public int getPort() {
		return port;
	}
	public int getTimeout() {
		// The private timeout has no setter, so it starts at zero and becomes 60000 ms, one
		// minute, on the first call.
		if (timeout == 0) {
			timeout = 60* 1000;
		}
		return timeout;
	}
	
    @Override
    protected void finalize() {
        System.out.println("##finalize## dispose");
        close();
    }    
    

}
