/*
 * Stand-in for the WeChat SDK's web-page share content (a plain stand-in for a share service).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	/** 分享的链接 */
	public String webpageUrl;
}
