/*
 * Stand-in for WeChat's SDK (libammsdk.jar, old com.tencent.mm.sdk package layout): the base of a
 * request the app sends to WeChat. Only what the app uses.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Chosen by the app; WeChat hands it back in the response. */
	public String transaction;
}
