// 替身：为本项目写的高德定位 SDK LocationManagerProxy 的小替身（不是真正的高德库）。
// 它像一个定位设备：把 Android LocationManager 里已有的位置（先网络、后 GPS；Robolectric 下即测试用
// ShadowLocationManager 设的位置）在主线程交给监听者；没有位置时交一个错误码非 0 的 AMapLocation。
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	/** 替身只认一个城市：台州（区号即 cityCode） */
	private static final String CITY_CODE = "0576";
	/** 没有定位结果时的错误码 */
	private static final int ERROR_NO_FIX = 1;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		// provider, minTime and minDistance are ignored, and each request delivers one posted fix;
		// the AMap SDK uses them to choose the source and the pace of repeated updates.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(currentLocation());
			}
		});
	}

	private AMapLocation currentLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (fix == null) {
				fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		} catch (SecurityException e) {
			// 没有定位权限，当作没有位置
		}
		return fix != null ? new AMapLocation(fix, CITY_CODE) : new AMapLocation(ERROR_NO_FIX);
	}

	/** 替身总是先取网络位置、再取 GPS 位置，这个开关不起作用 */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
	}
}
