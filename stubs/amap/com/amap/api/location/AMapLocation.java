// 替身：为本项目写的高德定位 SDK AMapLocation 的小替身（不是真正的高德库）。
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final AMapLocException exception;
	private final String cityCode;

	/** 定位成功 */
	public AMapLocation(Location fix, String cityCode) {
		super(fix);
		this.exception = new AMapLocException(0);
		this.cityCode = cityCode;
	}

	/** 定位失败，errorCode 非 0 */
	public AMapLocation(int errorCode) {
		super("lbs");
		this.exception = new AMapLocException(errorCode);
		this.cityCode = null;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCityCode() {
		return cityCode;
	}
}
