/*
 * Holds the answer of the version check: the latest version, whether the update is forced, a
 * message for the user and where the installer can be fetched. Every field is a string set through
 * its setter.
 */
package com.ibm.moa.tzpublicapp.module;

/**
 * 版本检查的返回结果
 */
public class AppVersion {
	private String version;
	/** "1" 强制更新 */
	private String shouldupdate;
	private String message;
	/** 安装包地址 */
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getShouldupdate() {
		return shouldupdate;
	}

	public void setShouldupdate(String shouldupdate) {
		this.shouldupdate = shouldupdate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
