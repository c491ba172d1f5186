/*
 * Turns the DataTables request parameters, sent as a JSON array of name/value objects, into a
 * PageRequest with page number, page size, sort string and search text. resolveArgument reads the
 * array twice: the first pass collects paging, search and sort index and direction, and the second
 * pass finds the column name for that sort index. Any parse or arithmetic failure is logged, and
 * whatever values were gathered before it still go into the result.
 */
package com.syraro.common.page.reslover.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syraro.common.page.reslover.JumiPageRequestReslover;
import com.mellelin.platform.page.PageRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * @Description：解析DataTable组件的前端传参
 */
public class DataTableReslover implements JumiPageRequestReslover {
	
	private static final Logger log = LoggerFactory.getLogger(DataTableReslover.class);
	
	@Override
	public PageRequest resolveArgument(String parms) {
		PageRequest pageRequest = new PageRequest();
		// 1、接收前台页数、每页几条，转换成jpa需要的格式
		int pageNum = 0,pageSize = 0;
		// Declared outside the try so a search text read before a later failure still reaches the
		// PageRequest.
		String sortColumns=null, sSearch=null;
		try {
			// 2、解析从前台过来的sort字段
			JSONArray jsonarray = JSONArray.parseArray(parms);
			String sEcho = null, sortColIndex = "", sortColName = "", sortOrder = "";
			int iDisplayStart = 0, iDisplayLength = 0;
			int i = 0;
			// 获取页数对象
			for (i = 0; i<jsonarray.size(); i++) {
				JSONObject obj = (JSONObject) jsonarray.get(i);
				if ("sEcho".equals(obj.get("name"))) {
					sEcho = obj.get("value").toString();
				}
				if ("iDisplayStart".equals(obj.get("name"))) {
					iDisplayStart=obj.getIntValue("value");
				}
				if ("iDisplayLength".equals(obj.get("name"))) {
					iDisplayLength=obj.getIntValue("value");
				}
				if ("sSearch".equals(obj.get("name"))) {
					sSearch=obj.get("value").toString();
				}
				if ("iSortCol_0".equals(obj.get("name"))) {
					sortColIndex=obj.get("value").toString();
				}
				if ("sSortDir_0".equals(obj.get("name"))) {
					sortOrder=obj.get("value").toString();
				}
			}
			// Converts the row offset to a 1-based page. For example, start 20 and length 10 give
			// (20+10)/10 = 3. A length of 0 throws ArithmeticException, so page number and size
			// stay 0.
			pageNum=(iDisplayStart+iDisplayLength)/iDisplayLength;
			pageSize=iDisplayLength;
			if (sortColIndex.length() > 0) {// 如果大于0则包含排序key
				// The sort index is only known after the first pass, so the entry
				// mDataProp_<index> is searched for in a second pass. For index "2" this is
				// mDataProp_2.
				for (i = 0; i<jsonarray.size(); i++) {
					JSONObject obj = (JSONObject) jsonarray.get(i);
					if (("mDataProp_"+sortColIndex).equals(obj.get("name"))) {
						sortColName=obj.get("value").toString();
					}
				}
			}
			// Both parts are required. For example, column "name" and direction "desc" give "name
			// desc". Otherwise sortColumns stays null.
			if (sortColName.length() > 0 && sortOrder.length() > 0) {// 判断排序key长度和规则长度都大于0的时候在转换成排序字符串
				sortColumns = sortColName+" "+sortOrder;
			}
		} catch (Exception e) {
			log.error("分页参数解析出错：{}",e.getMessage());
		}
		pageRequest.setPageNumber(pageNum);
		pageRequest.setPageSize(pageSize);
		pageRequest.setSortColumns(sortColumns);
		pageRequest.setsSearch(sSearch);
		return pageRequest;
	}
	
	
}
