/*
 * Runs one request per call: it opens a socket connection to whatever host HostSelector currently
 * holds, sends the bytes, reads the reply and closes the connection. Every new connection is
 * tracked in a static Vector shared by all instances and is removed from it when closed.
 */
package com.just.cwj.mrwclient.plusin.e;

import com.just.cwj.mrwclient.plusin.app.ApiException;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;

import java.util.Vector;

/**
 * 用于管理相当数量的Socket连接
 */
public class ConnectionManager {
	
	private static Vector connections = new Vector();
	private Connection currentConnection = null;
		
	public static void closeConnection(Connection conn) {
		if (conn != null) {
			conn.close();
			connections.remove(conn);
		}
	}
	
	/**
	 * HostSelector.pickRandomHost must have run first; with currentHost null, the getIp call
	 * throws a NullPointerException.
	 */
	public Connection newConnection() {
		System.out.println("当前所用服务器信息="+HostSelector.currentHost);
		SocketConnection conn = new SocketConnection(HostSelector.currentHost.getIp(), HostSelector.currentHost.getPort());		
		connections.add(conn);
		return conn;
	}

	/**
	 * 基于socket的一次网络请求会按照如下步骤进行：
	 * <p>
	 * 1:ConnectionManager.newConnection()通过连接属性（HostSelector.currentHost.getIp()，HostSelector.currentHost.getPort()） 新建一个SocketConnection实例，并添加到ConnectionManager.connections中；<br>
	 * 2:调用connect()方法建立连接(socket建立连接);<br>
	 * 3:调用send();<br>
	 *   <blockquote>
	 *   写入请求的字节序；<br>
	 *   </blockquote>
	 * 4:调用receive();<br>
	 *   <blockquote>
	 *   开始读取服务器的返回的数据，并将其填充到ApiResponse中;<br>
	 *   </blockquote>
	 * 5:finally中关闭连接
	 * </p>
	 * 
	 * @param requestBody 请求的字节序
	 * @return 服务器返回的数据
	 */
	public final ApiResponse request(byte[] requestBody){
		try{
			this.currentConnection = newConnection();
			this.currentConnection.connect();
			this.currentConnection.send(requestBody);
			return this.currentConnection.receive();
		} catch(ApiException apie){
			// ApiException passes through unchanged, while any other exception, runtime errors
			// included, becomes code 1.
			throw apie;
		} catch(Exception e){
			throw new ApiException(1);
		} finally{
			// Runs on success and on failure, so the connection is closed and dropped from the
			// Vector either way.
			closeCurrent();
		}
	}
	
	public void closeCurrent(){
		ConnectionManager.closeConnection(this.currentConnection);
	}
}
