/*
 * Stand-in for WeChat's SDK (libammsdk.jar, old com.tencent.mm.sdk package layout): the base of the
 * response WeChat delivers to <app package>.wxapi.WXEntryActivity. Only what the app uses.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** The result codes WeChat reports (values as in WeChat's SDK). */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
