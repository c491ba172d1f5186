/*
 * Decrypts Base64 ciphertext with an RSA public key and PKCS#1 v1.5 padding, one modulus-sized
 * block at a time, and joins the plaintext as UTF-8.
 */
package com.syraro.common.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 用公钥解密授权文本
 */
public class RSADecryptUtil {

	/**
	 * @param msg Base64的密文, 按密钥长度分块
	 * @param key Base64的X.509公钥
	 * @return UTF-8明文
	 */
	public static String decrypt(String msg, String key) throws Exception {
		// The MIME decoder skips line breaks and other non-Base64 characters, so wrapped key text
		// is accepted.
		RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(key)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] data = Base64.getMimeDecoder().decode(msg);
		// The block size is the modulus length in bytes, rounded up; a 2048-bit key gives
		// (2048+7)/8 = 256.
		int blockSize = (publicKey.getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each block is decrypted on its own, and the decrypted pieces are concatenated in order
		// before decoding.
		for (int offset = 0; offset < data.length; offset += blockSize) {
			out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
