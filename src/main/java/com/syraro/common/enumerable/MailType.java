/*
 * Mail types exposed as EnumItem constants; each carries a code and three display names, and all
 * report the shared type key "mail_type".
 */
package com.syraro.common.enumerable;

import com.mellelin.platform.enumerable.EnumItem;

public enum MailType implements EnumItem {
	GENERAL("genaral", "Genaral", "普通", ""), EXCHANGE("exchange", "Exchange", "Exchange", "");

	private String code;

	private String name;

	private String nameI18N;
	
    private String nameDe;

	MailType(String code, String name, String nameI18N, String nameDe) {
		this.code = code;
		this.name = name;
		this.nameI18N = nameI18N;
		this.nameDe = nameDe;
	}

	@Override
	public String getType() {
		return "mail_type";
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getNameI18N() {
		return nameI18N;
	}

	@Override
	public String getNameDe() {
		return nameDe;
	}

	@Override
	public String getNextType() {
		// Every constant returns null here, so no type follows a mail type.
		return null;
	}

	@Override
	public int getIndex() {
		// The index is the declaration position (GENERAL 0, EXCHANGE 1), so reordering the
		// constants changes it.
		return this.ordinal();
	}
	
}
