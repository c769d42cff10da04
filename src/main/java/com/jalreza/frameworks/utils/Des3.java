/*
 * Encrypts text with Triple DES in CBC mode with PKCS5 padding and stores the ciphertext as
 * single-line Base64; decode reverses both steps. Each call builds a fresh Cipher through cipher()
 * with the same key and IV, so decode accepts only text that encode produced with these constants.
 */
package com.jalreza.frameworks.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密解密，保存本地配置用（密文为Base64文本）
 */
public class Des3 {
	private final static String secretKey = "easystudycardrive@coach#";
	private final static String iv = "01234567";
	private final static String encoding = "utf-8";

	public static String encode(String plainText) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(encoding));
		// NO_WRAP keeps the Base64 on one line with no line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String encryptText) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
		return new String(data, encoding);
	}

	private static Cipher cipher(int mode) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(encoding));
		// Padding lets input of any length encrypt; decoding fails with an exception if the
		// padding does not check out.
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(spec),
				new IvParameterSpec(iv.getBytes(encoding)));
		return cipher;
	}
}
