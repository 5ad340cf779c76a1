/*
 * Stand-in for WeChat's SDK (libammsdk.jar, old com.tencent.mm.sdk package layout): the app's handle
 * on WeChat. Only what the app uses.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Sends a request (a share) to WeChat; its answer comes back to <app package>.wxapi.WXEntryActivity. */
	boolean sendReq(BaseReq req);

	/** Hands the answer carried by the entry activity's Intent to the handler; false if it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
