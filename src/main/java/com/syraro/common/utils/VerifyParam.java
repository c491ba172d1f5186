package com.syraro.common.utils;

/**
 * 授权校验结果: 结束日期, 用户数, 到期提醒
 */
public class VerifyParam {
	public static String data;
	public static String count;
	public static String warningmsg;
}
