/*
 * Stand-in for the WeChat SDK's API factory (a plain stand-in for a share service: no WeChat app
 * here). The handle it makes registers any app id and takes every request as sent; the last
 * request sent from any handle is kept, for getLastRequest().
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private static BaseReq lastRequest;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInAPI(appId);
	}

	/** The last request handed to sendReq, or null before any. */
	public static BaseReq getLastRequest() {
		return lastRequest;
	}

	private static class StandInAPI implements IWXAPI {

		private String appId;

		StandInAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId != null) {
				this.appId = appId;
			}
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null) {
				return false;
			}
			lastRequest = req;
			return true;
		}
	}
}
