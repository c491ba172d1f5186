/*
 * Runs Bean Validation on any object and turns each constraint violation into an IValidateInfo
 * holding the violated property path and its message. The ValidatorFactory is built once per
 * IValidateImpl instance when it is created, and each validate call gets a fresh Validator from
 * it.
 */
package com.mellelin.platform.component.validation.impl;

import com.mellelin.platform.component.validation.IValidate;
import com.mellelin.platform.component.validation.IValidateInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

/**
 * @Jpa校验接口实现
 * 
 */
public class IValidateImpl implements IValidate{
	/**
	 * 默认校验工厂
	 */

	private ValidatorFactory factory = Validation.buildDefaultValidatorFactory();	

	public  Set<IValidateInfo> validate(Object obj) {
        
        @SuppressWarnings("unchecked")
		Validator validator = factory.getValidator();
        // An object with no violations yields this empty set, not null, so callers can test
        // isEmpty() directly.
        Set<IValidateInfo> result = new HashSet<IValidateInfo>();
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(obj);
        Iterator<ConstraintViolation<Object>> iterator = constraintViolations.iterator();
        while (iterator.hasNext()) {
            ConstraintViolation<Object> cv = iterator.next();         
            IValidateInfo vinfo = new IValidateInfo();
            vinfo.setProperty(cv.getPropertyPath().toString());
            vinfo.setMessage(cv.getMessage());
            result.add(vinfo);
        }
        return result;
    }

}
