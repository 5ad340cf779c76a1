/*
 * Stand-in for the asynchronous HTTP client library's response handler that the app was built with
 * (no served package has this API). HttpUtil calls it on the main thread.
 */
package com.android.asynchttp;

public class AsyncHttpResponseHandler {

	public void onStart(String url) {
	}

	public void onSuccess(String body) {
	}
}
