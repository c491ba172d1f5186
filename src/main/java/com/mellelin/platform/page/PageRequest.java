/*
 * Holds the paging, sorting and grid filter state for one query. JdbcTemplateUtil.queryForPage
 * uses the first index and page size for the limit, and sortColumns for order by.
 */
package com.mellelin.platform.page;

import com.alibaba.fastjson.JSONObject;

/**
 * 分页请求参数: 页码从1开始
 */
public class PageRequest {
	// 页码,从1开始
	private int pageNumber;
	// 每页条数
	private int pageSize;
	// 排序列,如 "name desc, code"
	private String sortColumns;
	// DataTables的全局搜索关键字
	private String sSearch;
	// ag-Grid的原始请求
	private JSONObject agGridParam;
	// ag-Grid的过滤条件
	private AgParm agParm;

	public PageRequest() {
		// The default is page 1 with 10 rows.
		this(1, 10);
	}

	public PageRequest(int pageNumber, int pageSize) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}

	/**
	 * 第一条记录的下标,从0开始
	 */
	public int getFirstResult() {
		// For example, page 3 with 10 rows gives (3-1)*10 = 20, the 21st row. Page 1 gives 0. A
		// page number below 1 is not rejected and gives a negative index.
		return (pageNumber - 1) * pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getSortColumns() {
		return sortColumns;
	}

	/**
	 * JdbcTemplateUtil accepts only comma-separated column names, each with an optional asc or
	 * desc, and throws otherwise.
	 */
	public void setSortColumns(String sortColumns) {
		this.sortColumns = sortColumns;
	}

	public String getsSearch() {
		return sSearch;
	}

	public void setsSearch(String sSearch) {
		this.sSearch = sSearch;
	}

	public JSONObject getAgGridParam() {
		return agGridParam;
	}

	public void setAgGridParam(JSONObject agGridParam) {
		this.agGridParam = agGridParam;
	}

	public AgParm getAgParm() {
		return agParm;
	}

	public void setAgParm(AgParm agParm) {
		this.agParm = agParm;
	}
}
