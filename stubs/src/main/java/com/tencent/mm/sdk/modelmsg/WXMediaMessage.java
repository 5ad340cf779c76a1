/*
 * Stand-in for WeChat's SDK (libammsdk.jar, old com.tencent.mm.sdk package layout): the message a
 * share carries. Only what the app uses.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message shows (a web page, for this app). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
