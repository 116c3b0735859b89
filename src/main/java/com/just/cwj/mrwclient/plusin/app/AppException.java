/*
 * Unchecked exception that keeps only the message; the error code is not stored.
 */
package com.just.cwj.mrwclient.plusin.app;

/**
 * 应用异常. 不受检, 经代理抛出时其信息仍能显示给用户.
 */
public class AppException extends RuntimeException {
	public AppException(int errorCode, String message) {
		super(message);
	}
}
