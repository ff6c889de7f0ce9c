/*
 * Stand-in for the WeChat SDK's send-message request (a plain stand-in for a share service).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		/** 分享到会话 (好友) */
		public static final int WXSceneSession = 0;
		/** 分享到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
