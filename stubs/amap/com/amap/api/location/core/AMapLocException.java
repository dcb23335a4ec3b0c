// 替身：为本项目写的高德定位 SDK AMapLocException 的小替身（不是真正的高德库）。
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	/** 0 表示定位成功 */
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
