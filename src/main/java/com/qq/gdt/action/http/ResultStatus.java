/*
 * Carries a result code and message, with the no-arg constructor leaving the defaults of -1 and
 * "Unknown message". The setters return this so calls can chain.
 */
package com.qq.gdt.action.http;

public class ResultStatus {
	public int code = -1;
	public String message = "Unknown message";
	
	public ResultStatus(int code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	public ResultStatus() {
		super();
	}

	public int getCode() {
		return code;
	}

	public ResultStatus setCode(int code) {
		this.code = code;
		return this;
	}

	public ResultStatus setMessage(String message) {
		this.message = message;
		return this;
	}

	public String getMessage() {
		return message;
	}
}
