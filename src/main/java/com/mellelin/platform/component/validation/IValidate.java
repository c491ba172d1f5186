package com.mellelin.platform.component.validation;

import java.util.Set;

/**
 * Bean校验接口
 */
public interface IValidate {

	/**
	 * 每个违反的约束一条校验信息, 没有违反时为空集合
	 */
	Set<IValidateInfo> validate(Object obj);
}
