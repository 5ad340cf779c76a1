/*
 * Stand-in for WeChat's SDK (libammsdk.jar, old com.tencent.mm.sdk package layout): sending a
 * message to a WeChat chat (scene WXSceneSession) or to Moments (WXSceneTimeline), and its answer.
 * Only what the app uses.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
	}
}
