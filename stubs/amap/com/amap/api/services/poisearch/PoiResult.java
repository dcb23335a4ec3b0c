// 替身：为本项目写的高德搜索 SDK PoiResult 的小替身（不是真正的高德库）。
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

	private final ArrayList<PoiItem> pois;

	public PoiResult(ArrayList<PoiItem> pois) {
		this.pois = pois;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
