// 替身：为本项目写的 xUtils ResponseInfo 的小替身（不是真正的 xUtils 库）。
package com.lidroid.xutils.http;

/**
 * Keeps only the body, unlike xUtils, which also keeps the status code and headers.
 */
public class ResponseInfo<T> {
	/** 响应体 */
	public T result;
}
