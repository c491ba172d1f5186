/*
 * Resolves controller parameters of type PageRequest from one request parameter. It checks for the
 * three known names, keeps the last match, and hands that parameter's first value as a string to
 * the parser registered under that name. When no parser applies, it returns a request for page 1
 * with 10 rows.
 */
package com.syraro.common.page;

import com.syraro.common.page.reslover.JumiPageRequestReslover;
import com.syraro.common.page.reslover.impl.AgGridReslover;
import com.syraro.common.page.reslover.impl.AppPageReslover;
import com.syraro.common.page.reslover.impl.DataTableReslover;
import com.mellelin.platform.page.PageRequest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 分页参数解析器
 */
public class PageRequestMethodArgumentResolver implements HandlerMethodArgumentResolver {
	/** DataTable分页参数对象名 */
	public static final String DATA_PAGE = "aoData";
	/** AgGrid分页参数对象名 */
	public static final String AG_GRID = "agData";
	/** App分页参数对象名 */
	public static final String APP_PAGE = "appPage";

	/**
	 * Parsers keyed by the request parameter name they read; both resolveArgument and getReslover
	 * look names up here.
	 */
	Map<String,JumiPageRequestReslover> reslovers;
	
	public PageRequestMethodArgumentResolver(Map<String,JumiPageRequestReslover> reslovers){
		this.reslovers = reslovers;
	}
	
	public PageRequestMethodArgumentResolver(){
		reslovers = new HashMap<>();
		reslovers.put(AG_GRID, new AgGridReslover());
		reslovers.put(DATA_PAGE, new DataTableReslover());
		reslovers.put(APP_PAGE, new AppPageReslover());
	}

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Exact class equality, so subclasses of PageRequest are not resolved here.
		return parameter.getParameterType().equals(PageRequest.class);
	}

	/**
	 * 按类型获取解析器
	 */
	public JumiPageRequestReslover getReslover(String resolverType){
		return reslovers.get(resolverType);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		Map<String, String[]> parms = webRequest.getParameterMap();
		String resloverType = "";
		// Later checks overwrite earlier ones: if both aoData and appPage are sent, appPage is
		// used.
		if(parms.containsKey(DATA_PAGE)){
			resloverType = DATA_PAGE;
		}
		if(parms.containsKey(AG_GRID)) {
			resloverType = AG_GRID;
		}
		if(parms.containsKey(APP_PAGE)){
			resloverType = APP_PAGE;
		}
		// Reached when no known name was sent or the map holds no parser for it.
		if(!reslovers.containsKey(resloverType)){
			return new PageRequest(1, 10);
		}
		// Only the first value is used if the parameter repeats.
		String pageInfoR = parms.get(resloverType)[0];
		return reslovers.get(resloverType).resolveArgument(pageInfoR);
	}
}
