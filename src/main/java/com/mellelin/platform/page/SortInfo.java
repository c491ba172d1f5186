/*
 * A column name and sort direction, with a parser that turns a comma-separated sort string into a
 * list of them.
 */
package com.mellelin.platform.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个排序列: 列名和排序方向
 */
public class SortInfo {
	private final String columnName;
	private final String sortOrder;

	public SortInfo(String columnName, String sortOrder) {
		this.columnName = columnName;
		this.sortOrder = sortOrder;
	}

	/**
	 * 解析 "a desc, b" 形式的排序字符串: 逗号分隔,每项为列名和可选的排序方向(缺省为asc)
	 */
	public static List<SortInfo> parseSortColumns(String sortColumns) {
		List<SortInfo> result = new ArrayList<SortInfo>();
		// A null string throws NullPointerException here.
		for (String item : sortColumns.split(",")) {
			String[] words = item.trim().split("\\s+");
			// A blank item trims to "", which splits to [""], so an empty item such as the middle
			// of "a,,b" or a trailing comma is skipped.
			if (words[0].isEmpty()) {
				continue;
			}
			// Words after the second are ignored, and the direction is not checked, so "a up"
			// keeps "up".
			result.add(new SortInfo(words[0], words.length > 1 ? words[1] : "asc"));
		}
		return result;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getSortOrder() {
		return sortOrder;
	}
}
