/*
 * Stand-in for the WeChat SDK's answer base (a plain stand-in for a sign-in and share service).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 错误码 */
	public interface ErrCode {
		int ERR_OK = 0;
	}

	/** 微信返回的错误码，ERR_OK 表示成功 */
	public int errCode;
}
