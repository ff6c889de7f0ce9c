/*
 * Stand-in for the WeChat SDK's sign-in request and answer (a plain stand-in for a sign-in
 * service: there is no WeChat here). WeChat's servers, which would turn the answer into the
 * user's profile, are not rebuilt either: the stand-in's answer carries the profile itself, as
 * the system properties dorlalix.wx.* give it (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	/** 授权登录请求 */
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** 授权登录的结果：登录的微信用户 */
	public static class Resp extends BaseResp {
		public String unionid;
		public String nickname;
		public String province;
		public String city;
		public String headimgurl;
	}
}
