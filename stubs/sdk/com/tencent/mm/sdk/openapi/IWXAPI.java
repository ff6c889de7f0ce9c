/*
 * Stand-in for the WeChat SDK's API handle (a plain stand-in for a sign-in and share service:
 * see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** 将应用注册到微信 */
	boolean registerApp(String appId);

	/** 发送请求到微信 */
	boolean sendReq(BaseReq req);

	/** 把微信交给应用的回应转给handler；不是微信的回应时返回false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
