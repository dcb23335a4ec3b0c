/*
 * Adds a mobile number to User; getUserID is an alias for the inherited getUserId.
 */
package com.ibm.moa.tzpublicapp.module;

/**
 * 登录用户信息
 */
public class UserInfo extends User {
	private String mobile;

	public String getUserID() {
		return getUserId();
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
