// 替身：为本项目写的 xUtils HttpRequest 的小替身（不是真正的 xUtils 库），只有调用方用到的方法枚举。
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Has only POST, unlike xUtils, which also has GET, PUT, DELETE and others.
	 */
	public enum HttpMethod {
		POST
	}
}
