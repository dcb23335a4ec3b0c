/*
 * Reply of application submission and SMS sending; resCode is a string, so compare it with equals,
 * not ==.
 */
package com.ibm.moa.tzpublicapp.module;

/**
 * 提交申请、发送短信的返回结果
 */
public class Response {
	/** "1" 失败 */
	private String resCode;
	private String resMsg;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
}
