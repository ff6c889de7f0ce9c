/*
 * Stand-in for the WeChat SDK's request base (a plain stand-in for a share service).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** 请求的唯一标识 */
	public String transaction;
}
