// 替身：为本项目写的高德搜索 SDK PoiSearch 的小替身（不是真正的高德库）。
// 它像一个地图服务：在下面这张台州椒江的小地点表里按关键字（包含在名称或地址中，空关键字全匹配）
// 和离搜索中心的距离（在半径内，近的在前）查找，按 pageSize/pageNum（页码从 1 开始）分页，
// 在主线程交给监听者，rCode 为 0。类型（category）和 cityCode 不参与查找。
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

	/** 名称、地址、纬度、经度 */
	private static final String[][] PLACES = {
			{ "台州市市场监督管理局", "椒江区市府大道", "28.6563", "121.4205" },
			{ "台州市民广场", "椒江区市府大道", "28.6552", "121.4182" },
			{ "台州市图书馆", "椒江区市府大道", "28.6578", "121.4230" },
			{ "椒江区行政服务中心", "椒江区开发大道", "28.6586", "121.4240" },
			{ "椒江区人民政府", "椒江区中山西路", "28.6495", "121.4170" },
			{ "银泰城购物中心", "椒江区东环大道", "28.6540", "121.4280" },
			{ "台州市中心医院", "椒江区东海大道", "28.6620", "121.4150" },
			{ "椒江区市场监督管理局", "椒江区云西路", "28.6660", "121.4120" },
			{ "台州学院", "椒江区市府大道", "28.6600", "121.3990" },
			{ "台州汽车客运中心", "椒江区开发大道", "28.6470", "121.4010" },
			{ "星星广场", "椒江区解放南路", "28.6795", "121.4395" },
			{ "东山公园", "椒江区东山路", "28.6830", "121.4390" } };

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		// The table search runs at once on the calling thread, and only the callback is posted to
		// the main looper, whereas the AMap SDK searches off the calling thread.
		final PoiResult result = new PoiResult(search());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(result, 0);
			}
		});
	}

	private ArrayList<PoiItem> search() {
		ArrayList<String[]> found = new ArrayList<String[]>();
		for (String[] p : PLACES) {
			boolean keywordOk = query.keyword == null || p[0].contains(query.keyword) || p[1].contains(query.keyword);
			if (keywordOk && (bound == null || distance(p) <= bound.radius)) {
				found.add(p);
			}
		}
		if (bound != null) {
			Collections.sort(found, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					return Double.compare(distance(a), distance(b));
				}
			});
		}
		int from = Math.min(found.size(), Math.max(query.pageNum - 1, 0) * query.pageSize);
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (String[] p : found.subList(from, Math.min(found.size(), from + query.pageSize))) {
			page.add(new PoiItem(p[0], p[1], new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3]))));
		}
		return page;
	}

	/** 地点离搜索中心的球面距离（米） */
	private double distance(String[] p) {
		double lat1 = Math.toRadians(bound.center.getLatitude()), lat2 = Math.toRadians(Double.parseDouble(p[2]));
		double dLat = lat2 - lat1, dLon = Math.toRadians(Double.parseDouble(p[3]) - bound.center.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	public static class Query {
		private final String keyword;
		private int pageSize = 10;
		private int pageNum = 1;

		/** category 与 cityCode 不参与查找 */
		public Query(String keyword, String category, String cityCode) {
			this.keyword = keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** 页码从 1 开始 */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		/** 半径（米） */
		private final int radius;

		public SearchBound(LatLonPoint center, int radiusMeters) {
			this.center = center;
			this.radius = radiusMeters;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
