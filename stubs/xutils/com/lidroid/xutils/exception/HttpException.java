// 替身：为本项目写的 xUtils HttpException 的小替身（不是真正的 xUtils 库）。
package com.lidroid.xutils.exception;

/**
 * Has only a message-and-cause constructor, unlike xUtils, which also keeps an exception code.
 */
public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
