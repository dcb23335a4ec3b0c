/*
 * Shared reply type for the account calls and image upload. Both codes are ints, so a code that is
 * never set stays 0, the value that marks success.
 */
package com.ibm.moa.tzpublicapp.module;

/**
 * 登录、注册、重置密码及图片上传的通用返回结果
 */
public class ResInfo {
	/** 0 成功 */
	private int resCode;
	private String resMsg;
	/** 上传结果，0 成功 */
	private int msgCode;
	/** 登录用户 */
	private UserInfo user;

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
