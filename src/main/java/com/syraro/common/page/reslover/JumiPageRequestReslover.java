/*
 * Contract for turning one raw request parameter value into a PageRequest.
 */
package com.syraro.common.page.reslover;

import com.mellelin.platform.page.PageRequest;

/**
 * 分页参数解析器接口定义
 * 需要用到分页解析的控制器方法参数
 * 必须定义PageRequest解析器
 * 需要自定义解析器的话可以实现JumiPageRequestReslover
 */
public interface JumiPageRequestReslover {

	PageRequest resolveArgument(String parms);
}
