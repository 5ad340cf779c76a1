/*
 * Computes the "sign" parameter that the login screens attach to their POST bodies.
 */
package com.garrivex.rich.netutils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request sign: MD5 (lower-case hex) of the signed params sorted by name as "k=v&k=v", then "&key=" and the app's key.
 */
public class Encoder {

	private static final String SIGN_KEY = "helper91";

	public static String getSign(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		// TreeMap orders keys by name, so phone, pwd and smscode always hash as
		// "phone=…&pwd=…&smscode=…&key=" followed by SIGN_KEY, whatever order the HashMap holds. A
		// null value hashes as an empty string.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
		}
		text.append("key=").append(SIGN_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits. So -1 gives "ff", 5 gives "05", and the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getSigns(HashMap<String, String> params) {
		return getSign(params);
	}
}
