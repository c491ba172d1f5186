/*
 * Pairs one page of rows with the total row count. Page size and first index are read from the
 * PageRequest on each call, so later changes to the request show through.
 */
package com.mellelin.platform.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果: 当前页的数据和总条数
 */
public class Page<T> {
	private final PageRequest pageRequest;
	private final int totalCount;
	/**
	 * Starts as an empty list, so getResult is not null before setResult is called.
	 */
	private List<T> result = new ArrayList<T>();

	public Page(PageRequest pageRequest, int totalCount) {
		this.pageRequest = pageRequest;
		this.totalCount = totalCount;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageSize() {
		return pageRequest.getPageSize();
	}

	public int getFirstResult() {
		return pageRequest.getFirstResult();
	}
}
