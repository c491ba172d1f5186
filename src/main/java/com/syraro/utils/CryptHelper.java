/*
 * Encrypts text to Base64 and decrypts it back with SM4 through Hutool, keyed by the UTF-8 bytes
 * of a key string.
 */
package com.syraro.utils;

import java.nio.charset.StandardCharsets;

import cn.hutool.crypto.SmUtil;

/**
 * SM4加解密, 密钥为16字节(UTF-8)的文本, 密文为Base64
 */
public class CryptHelper {

	public static String sm4Encrypt(String text, String key) {
		return SmUtil.sm4(key.getBytes(StandardCharsets.UTF_8)).encryptBase64(text, StandardCharsets.UTF_8);
	}

	/**
	 * Decryption needs the same key string that was used to encrypt.
	 */
	public static String sm4Decrypt(String cipher, String key) {
		return SmUtil.sm4(key.getBytes(StandardCharsets.UTF_8)).decryptStr(cipher, StandardCharsets.UTF_8);
	}
}
