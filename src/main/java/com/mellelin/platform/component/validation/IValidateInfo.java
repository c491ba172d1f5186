/*
 * Holds one validation result. Since equals and hashCode are not overridden, a Set of these keeps
 * two entries with the same property and message.
 */
package com.mellelin.platform.component.validation;

/**
 * 一条校验信息: 属性路径和提示
 */
public class IValidateInfo {
	private String property;
	private String message;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
