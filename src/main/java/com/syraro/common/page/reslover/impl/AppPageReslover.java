/*
 * Parses a JSON string with page, size and orderInfo into a PageRequest, falling back to page 1
 * with 10 rows when parsing fails.
 */
package com.syraro.common.page.reslover.impl;

import com.alibaba.fastjson.JSONObject;
import com.syraro.common.page.reslover.JumiPageRequestReslover;
import com.mellelin.platform.page.PageRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * App分页参数解析器
 */
public class AppPageReslover implements JumiPageRequestReslover {

    private static final Logger log = LoggerFactory.getLogger(AppPageReslover.class);
    @Override
    public PageRequest resolveArgument(String parms) {

        PageRequest pageRequest = new PageRequest(1, 10);

        try {
            // {"page" 当前页 "size" 每页大小 "orderInfo" 排序数据}
            JSONObject appPageParam = JSONObject.parseObject(parms);
            // A missing page or size fails unboxing before any setter runs, so the defaults stay
            // whole.
            int pageNum = appPageParam.getInteger("page");
            int pageSize = appPageParam.getInteger("size");
            String orderInfo = appPageParam.getString("orderInfo");
            pageRequest.setPageNumber(pageNum);
            pageRequest.setPageSize(pageSize);
            pageRequest.setSortColumns(orderInfo);
        } catch (Exception e) {
            // The exception is swallowed, and the caller still gets the default request.
            log.error("分页参数解析出错：{}",e.getMessage());
            e.printStackTrace();
        }
        return pageRequest;
    }
}
