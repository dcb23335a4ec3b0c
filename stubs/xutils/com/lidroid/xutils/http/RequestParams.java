// 替身：为本项目写的 xUtils RequestParams 的小替身（不是真正的 xUtils 库），内部用 loopj 的 RequestParams。
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<Header> headers = new ArrayList<Header>();
	private final com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void addBodyParameter(String name, String value) {
		params.put(name, value);
	}

	/** 加了文件就按 multipart/form-data 发送 */
	public void addBodyParameter(String name, File file, String mimeType) {
		try {
			params.put(name, file, mimeType);
		} catch (FileNotFoundException e) {
			// A missing file fails at once with IllegalArgumentException, which wraps the
			// FileNotFoundException.
			throw new IllegalArgumentException(e);
		}
	}

	public Header[] getHeaders() {
		return headers.toArray(new Header[headers.size()]);
	}

	public com.loopj.android.http.RequestParams getParams() {
		return params;
	}
}
