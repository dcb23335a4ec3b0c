/*
 * One page of a paged query: the items of type T and the total page count, which arrives as a
 * string and must be parsed before any arithmetic.
 */
package com.ibm.moa.tzpublicapp.module;

import java.util.List;

/**
 * 分页查询的返回结果
 */
public class PageResponse<T> {
	private List<T> result;
	/** 总页数 */
	private String pageCount;

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
}
