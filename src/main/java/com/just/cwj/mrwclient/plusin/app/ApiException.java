/*
 * Unchecked exception that carries a numeric error code. The one-argument constructor looks up the
 * message text for that code in ErrorMessages.
 */
package com.just.cwj.mrwclient.plusin.app;

import com.just.cwj.mrwclient.plusin.e.ErrorMessages;

/**
 * 通信异常. 不受检, 经代理抛出时原样到达MainService.
 */
public class ApiException extends RuntimeException {
	private final int errorCode;

	public ApiException(int errorCode) {
		this(errorCode, ErrorMessages.getMessage(errorCode));
	}

	public ApiException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
