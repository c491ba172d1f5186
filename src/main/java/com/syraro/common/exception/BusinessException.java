/*
 * Unchecked exception that carries a business-rule failure message to callers.
 */
package com.syraro.common.exception;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}
}
