/*
 * Checks the rules the test server applies on the wire by calling it directly over
 * HttpURLConnection, without the app's screens. A form body signed with Encoder.getSign is served,
 * while the same sign sent over a changed parameter is refused. personalCenter accepts the token a
 * login returned and refuses any other. reply() builds each request and decodes the reply through
 * DesWrapper, so every assertion reads its fields from the first object of the decoded JSON array.
 */
package com.garrivex.rich.netutils;

import com.garrivex.rich.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The reply decoding and the request sign, as the stand-in server checks them. */
public class WireRulesTest extends AppTestBase {
	/**
	 * The JVM proxy settings that AppHost.start sets route this host to the test server.
	 */
	private static final String API = "https://m.helper.example:801/mapi/web/helper91/api/";

	@Test
	public void signedRequestIsServedAndAnAlteredOneOrABadTokenRefused() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", DEMO_PHONE);
		params.put("pwd", DEMO_PWD);
		String sign = Encoder.getSign(params);

		JSONObject ok = reply("login", params, sign, null);
		assertEquals("1", ok.getString("start"));
		String token = ok.getString("token");

		// The sign was made for the old pwd, so changing pwd alone, without a new sign, must give
		// the sign error.
		params.put("pwd", "654321");
		assertEquals("签名错误", reply("login", params, sign, null).getString("error"));

		assertEquals("登录已失效，请重新登录", reply("personalCenter", null, null, "not-a-token").getString("error"));
		assertEquals("1", reply("personalCenter", null, null, token).getString("start"));
	}

	/** Sends a call as the app's Volley requests do and decodes the reply as the app does. */
	private static JSONObject reply(String name, Map<String, String> params, String sign, String token) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(API + name).openConnection();
		if (token != null) {
			conn.setRequestProperty("Authorization", token);
		}
		if (params != null) {
			// The sign comes first and the parameters follow in HashMap order; values are
			// URL-encoded as UTF-8, keys are not.
			StringBuilder body = new StringBuilder("sign=" + sign);
			for (Map.Entry<String, String> e : params.entrySet()) {
				body.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			// Only a call with params has a body, and setDoOutput turns it into a POST; the
			// personalCenter calls, with null params, are GETs that carry just the Authorization
			// header.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The loop stops when read returns -1, and also on 0.
		for (int n; (n = in.read(buf)) > 0;) {
			text.write(buf, 0, n);
		}
		// The whole body is one encoded string; once decoded it is a JSON array whose first object
		// holds start, token or error.
		String decoded = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), text.toString("UTF-8"));
		return new org.json.JSONArray(decoded).getJSONObject(0);
	}
}
