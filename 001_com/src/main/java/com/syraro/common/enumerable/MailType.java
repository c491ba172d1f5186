package com.syraro.common.enumerable;

import com.mellelin.platform.enumerable.EnumItem;

public enum MailType implements EnumItem {

    GENERAL("genaral","Genaral","普通"),
	EXCHANGE("exchange","Exchange","Exchange");
	
	private String code;
	
    private String name;
	
	private String nameI18N;

	MailType(String code,String name,String nameI18N) {
		this.code = code;
		this.name = name;
		this.nameI18N = nameI18N;
	}
	
	@Override
	public String getType() {
		return "mail_type";
	}

	@Override
	public String getCode() {
		return this.code;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getNameI18N() {
		return this.nameI18N;
	}

	@Override
	public int getIndex() {
		return this.ordinal();
	}

	@Override
	public String getNextType() {
		return null;
	}
}
