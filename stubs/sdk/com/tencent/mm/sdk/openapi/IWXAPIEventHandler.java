/*
 * Stand-in for the WeChat SDK's answer handler (a plain stand-in for a sign-in and share
 * service: see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	/** 微信对本应用请求的回应 */
	void onResp(BaseResp resp);
}
