/*
 * Stand-in for the asynchronous HTTP client library's static helper that the app was built with
 * (no served package has this API): GETs the URL on a worker thread and calls the handler back
 * on the main thread.
 */
package com.android.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.asynchttp.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	public static void get(final String url, final Map<String, String> params, final AsyncHttpResponseHandler handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		handler.onStart(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder full = new StringBuilder(url);
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							full.append(full.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
									.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
						}
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					final String body = out.toString("UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(body);
						}
					});
				} catch (Exception e) {
					Log.e("HttpUtil", "GET " + url + " failed", e);
				}
			}
		}).start();
	}
}
