// 替身：为本项目写的高德定位 SDK AMapLocationListener 的小替身（不是真正的高德库）。
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
