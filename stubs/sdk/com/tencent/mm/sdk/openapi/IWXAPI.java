/*
 * Stand-in for the WeChat SDK's API handle (a plain stand-in for a share service: see
 * WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** 将应用注册到微信 */
	boolean registerApp(String appId);

	/** 发送请求到微信 */
	boolean sendReq(BaseReq req);
}
