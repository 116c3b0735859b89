/*
 * Carries one request over a TCP socket. The constructor chooses the target address, connect opens
 * it (through an HTTP CONNECT tunnel on cmwap), send writes the request bytes, and receive parses
 * one framed reply into an ApiResponse. Because the Socket is created only in the constructor and
 * receive closes it in its finally block, an instance serves a single exchange. Bytes sent and
 * received are reported to NetUtil.
 */
package com.just.cwj.mrwclient.plusin.e;

import com.just.cwj.mrwclient.plusin.app.ApiException;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.f.CharsetConfig;
import com.just.cwj.mrwclient.plusin.model.StationRecord;
import com.just.cwj.mrwclient.plusin.utils.ByteUtil;
import com.just.cwj.mrwclient.plusin.utils.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 用于和服务器交换数据的Socket连接
 */
public class SocketConnection extends Connection{
    private Socket socket;
    private SocketAddress address;

    /**
     * This is the chunk size for readBytes, and no single read asks for more than this.
     */
    private int bufferSize = 1024;
    
    /**
     * Leaves socket and address unset, so connect needs an instance built with the two-argument
     * constructor.
     */
    public SocketConnection() {
    }
    
    public SocketConnection(String host, int port) {
        setHost(host);
        setPort(port);
        socket = new Socket();
        // On cmwap the socket targets a fixed proxy on port 80, and the real host and port travel
        // in the CONNECT request sent by connect.
        if(NetworkChecker.isCmwap()){
        	  address = new InetSocketAddress("10.0.0.172", 80);  
        }else{
        	 address = new InetSocketAddress(host, port);
        }
    }
    
    @Override
    public void connect() throws ApiException{
        
        // A socket that is already connected is left alone, so a repeated call does nothing.
        if (!socket.isConnected()) {
        	try{
	            socket.connect(address, getTimeout());
	            socket.setKeepAlive(true);
	            // The same timeout, 60 s by default, bounds both the connect and each blocking
	            // read.
	            socket.setSoTimeout(getTimeout());
	            if(NetworkChecker.isCmwap()){
		            // cmwap代理下先发送CONNECT请求，读到响应头结束标记(\r\n\r\n)为止
		            String proxy = "CONNECT " + getHost() + ":" + getPort() + " HTTP/1.1\r\n" +  
		                    "Host:" + getHost() + ":" + getPort() + "\r\n" + 
		                    "Proxy-Connection:Keep-Alive\r\n\r\n";  
		       socket.getOutputStream().write(proxy.getBytes());  
		       byte[] bts=new byte[128];  
		       // The index starts at 3 so the check can look back three bytes; reading stops at
		       // the first \r\n\r\n or after 125 bytes.
		       for(int i=3;i<128;i++){  
		           bts[i]=(byte)socket.getInputStream().read();  
		           if(bts[i]=='\n'&&bts[i-1]=='\r'&&bts[i-2]=='\n'&&bts[i-3]=='\r'){  
		               break;  
		             }             
		        }
	            }
        	}catch(IOException ioe){
        		// Any I/O failure here, the proxy handshake included, becomes code 100 with a
        		// connection message.
        		throw new ApiException(100,"由于网络信号不好或服务器繁忙，连接失败。建议您检查网络连接再操作。");
        	}
        }
    }
    
    @Override
    public void send(byte[] requestBytes) throws ApiException{
    	 try {
             socket.getOutputStream().write(requestBytes);
             // Traffic is counted only after a successful write; receive makes the same call with
             // false.
             NetUtil.updateFlowData(requestBytes.length,true);
         } catch (IOException e) {
             e.printStackTrace();
             throw new ApiException(101, "发送数据失败");
         }
    }
    
    @Override
    public ApiResponse receive() throws ApiException{
        ApiResponse response = new ApiResponse();
        InputStream is = null;
        try {
            is = socket.getInputStream(); 

            // The first 4 bytes are read and dropped; the next 24 hold six 4-byte ints at offsets
            // 0 to 20: status, row count, column count, head size, body size and checksum.
            readBytes(is, 4);
            byte[] bytes = readBytes(is, 24);

            // A stream that ends before the 24 header bytes counts as a failure.
            if(bytes.length != 24)
            {
                throw new ApiException(5);
            }
            
            int errorCode = ByteUtil.readInt(bytes, 0);
            response.setStatus(errorCode);
            
            int rowCount = ByteUtil.readInt(bytes, 4);
            int colCount = ByteUtil.readInt(bytes, 8);
            int headEncodedSize = ByteUtil.readInt(bytes, 12);
            int bodyEncodedSize = ByteUtil.readInt(bytes, 16);
            int responseLength = 28+headEncodedSize+bodyEncodedSize;//响应长度统计：28字节包头+头部长度+数据体长度
            // Traffic is counted from the header before the checksum test, so a rejected reply is
            // still counted.
            NetUtil.updateFlowData(responseLength,false);
            int checksum = ByteUtil.readInt(bytes, 20);
            // The checksum is the int sum of the five fields before it, so status 0, 2 rows, 3
            // columns, head 20 and body 40 needs checksum 65; int addition wraps on overflow.
            if (checksum != errorCode + rowCount + colCount + headEncodedSize+bodyEncodedSize) {
                throw new ApiException(5);
            }
            // Without this test, a negative size would give readBytes a negative buffer capacity,
            // and ByteArrayOutputStream would throw IllegalArgumentException.
            if (headEncodedSize < 0 || bodyEncodedSize < 0) {
                throw new ApiException(5);
            }
            
            byte[] head = readBytes(is, headEncodedSize);
            
            // Only spaces and line ends are trimmed: a tab at the end stands for an empty last name.
            String headLine = new String(head, 0, head.length, CharsetConfig.charsets[CharsetConfig.charsetIndex]).replaceAll("^[ \\r\\n]+|[ \\r\\n]+$", "");
            // The -1 limit keeps trailing empty names, so "a\tb\t" gives three headers.
            String[] headers = headLine.split("\t", -1);
            int headerCount = headers.length;
            // A column count of zero skips the header check and adds no columns, whatever the head
            // holds.
            if (colCount != 0) {
            	
            	if(headerCount != colCount)
            	{	
            		throw new ApiException(3);
            	}
                for(int i=0;i<headerCount;i++)
                {
                	response.addColumn(headers[i]);
                }
            }
            byte[] body = readBytes(is, bodyEncodedSize);
            // The body is not trimmed, and the -1 limit keeps a trailing empty row, so "x\ny\n"
            // counts as 3 rows against the row count.
            String[] dataByRow = new String(body, CharsetConfig.charsets[CharsetConfig.charsetIndex]).split("\n", -1);
            int rowDataCount = dataByRow.length;
            // A row count of zero skips the row check and adds no records.
            if (rowCount != 0) {
            	
            	if(rowDataCount != rowCount)
            	{
            		throw new ApiException(4);
            	}
            	
                for(int i=0;i<rowDataCount;i++)
                {
                    StationRecord record = response.addRecord();
                    // The cell count is not compared with colCount; each cell is stored at its own
                    // index k.
                    String[] cellValues = dataByRow[i].split("\t", -1);
                    
                    int cellCount = cellValues.length;
                    for(int k=0;k<cellCount;k++)
                    {
                        record.setValue(k, cellValues[k]);
                    }
                }
            }

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An unsupported charset makes receive return null instead of throwing, so
			// ConnectionManager.request also returns null.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			throw new ApiException(5);
		}finally{
			 // The socket is closed here only when the input stream was obtained. An exception
			 // from closing the stream becomes code 5 and replaces any exception already in
			 // flight.
			 if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw new ApiException(5);
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			 }
		}
        return response;
    }
    
    /**
     * Reads until length bytes arrive or the stream ends, in chunks of at most bufferSize, so a
     * length of 2500 takes reads of 1024, 1024 and 452. On an early end it returns a shorter
     * array, which the caller must check.
     */
    private byte[] readBytes(InputStream is, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, bufferSize));
        byte[] buf = new byte[bufferSize];
        int remaining = length;
        int n;
        while (remaining > 0 && (n = is.read(buf, 0, Math.min(buf.length, remaining))) > 0) {
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
    
    @Override
    public void close() {
        // Setting socket to null makes a later close do nothing, whereas a failed close leaves the
        // socket set.
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    

}
