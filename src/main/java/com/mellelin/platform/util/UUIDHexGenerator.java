/*
 * Returns a random UUID with its hyphens removed, giving 32 hex characters.
 */
package com.mellelin.platform.util;

import java.util.UUID;

/**
 * 32位小写十六进制的UUID
 */
public class UUIDHexGenerator {

	public static String getUUIDHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
