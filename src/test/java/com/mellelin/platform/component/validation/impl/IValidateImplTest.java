/*
 * Checks IValidateImpl against DaoCustomParm objects. A default-built object with doType set to
 * null yields exactly two infos, one for key and one for doType, and each has a non-empty message.
 * An object built from two strings yields none.
 */
package com.mellelin.platform.component.validation.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import com.mellelin.platform.component.validation.IValidate;
import com.mellelin.platform.component.validation.IValidateInfo;
import com.mellelin.platform.vo.DaoCustomParm;

class IValidateImplTest {

	private final IValidate validate = new IValidateImpl();

	@Test
	void oneInfoPerViolationAndNoneForAValidObject() {
		DaoCustomParm parm = new DaoCustomParm();
		parm.setDoType(null);
		Set<IValidateInfo> infos = validate.validate(parm);
		assertEquals(2, infos.size());
		for (IValidateInfo info : infos) {
			assertTrue(info.getProperty().equals("key") || info.getProperty().equals("doType"), info.getProperty());
			assertTrue(!info.getMessage().isEmpty());
		}
		// The result is an empty set rather than null, since isEmpty is called on it directly.
		assertTrue(validate.validate(new DaoCustomParm("code", "x")).isEmpty());
	}
}
