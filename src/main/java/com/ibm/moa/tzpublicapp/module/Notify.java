/*
 * Carries the text of one notification.
 */
package com.ibm.moa.tzpublicapp.module;

/**
 * 通知内容
 */
public class Notify {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
