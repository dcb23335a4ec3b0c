// 替身：为本项目写的高德搜索 SDK PoiItemDetail 的小替身（不是真正的高德库），调用方只把它当参数类型。
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
