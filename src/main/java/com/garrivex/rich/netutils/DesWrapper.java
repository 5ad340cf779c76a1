/*
 * Decrypts server replies into the JSON text the activities parse; the activities here pass
 * getDecodeKey() as the key.
 */
package com.garrivex.rich.netutils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Unwraps the server's replies: Base64 text of the JSON, DES-encrypted (ECB, PKCS5 padding) with the app's key.
 */
public class DesWrapper {

	private static final String DECODE_KEY = "h91rich8";

	public static String getDecodeKey() {
		return DECODE_KEY;
	}

	public static String decodeValue(String key, String data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec uses the first 8 bytes of the key and throws when there are fewer.
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(Charset.forName("UTF-8")))));
			// Surrounding whitespace is trimmed before Base64 decoding. Any failure, including
			// null data, is logged and yields "", which the callers' JSON parsing then rejects.
			byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
			return new String(plain, Charset.forName("UTF-8"));
		} catch (Exception e) {
			MyLogger.showloge("decodeValue: " + e);
			return "";
		}
	}
}
