/*
 * Defines string codes for value kinds and for comparison operations; the operation codes are the
 * values DaoCustomParm keeps in doType.
 */
package com.mellelin.platform.vo;

/**
 * @className: DaoCustomTypes
 * @description: 自定义参数类型
 **/
public interface DaoCustomTypes {
	String TEXT 	= "text";
	String DECIMAL 	= "decimal";
	String DATE 	= "date";

	/**
	 * Interface fields are implicitly public static final; DaoCustomParm defaults to DO_EQ.
	 */
	String DO_EQ="do_eq";
	String DO_NEQ="do_neq";
	String DO_IN="do_in";
	String DO_NOTIN="do_notin";
	String DO_LIKE="do_like";
	String DO_NOT_LIKE="do_not_like";
	String DO_DATE_GT="do_date_gt";
	String DO_DATE_LT="do_date_lt";
	String DO_DATE_GTE="do_date_gte";
	String DO_DATE_LTE="do_date_lte";
	String DO_NUM_GT="do_num_gt";
	String DO_NUM_LT="do_num_lt";
	String DO_NUM_GTE="do_num_gte";
	String DO_NUM_LTE="do_num_lte";
}
