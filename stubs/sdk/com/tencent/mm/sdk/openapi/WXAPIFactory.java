/*
 * Stand-in for the WeChat SDK's API factory (a plain stand-in for a sign-in and share service:
 * no WeChat app here). The handle it makes registers any app id and takes every request as sent;
 * the last request sent from any handle is kept, for getLastRequest(). A sign-in request
 * (SendAuth.Req) is answered as WeChat would, by starting the app's <package>.wxapi.WXEntryActivity,
 * with the profile of the WeChat user that the system properties dorlalix.wx.unionid, .nickname,
 * .province, .city and .headimgurl give; without dorlalix.wx.unionid no one is signed in to
 * WeChat and the request fails.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	/** The profile's system properties are this prefix and the key; the answer's extras are the key. */
	private static final String PROFILE_PROPERTY = "dorlalix.wx.";

	private static final String ANSWER_EXTRA = "_wxapi_sendauth_resp";

	private static BaseReq lastRequest;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInAPI(context, appId);
	}

	/** The last request handed to sendReq, or null before any. */
	public static BaseReq getLastRequest() {
		return lastRequest;
	}

	private static class StandInAPI implements IWXAPI {

		private final Context context;
		private String appId;

		StandInAPI(Context context, String appId) {
			this.context = context;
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
			if (req instanceof SendAuth.Req) {
				return answerSignIn();
			}
			return true;
		}

		private boolean answerSignIn() {
			String unionid = System.getProperty(PROFILE_PROPERTY + "unionid", "");
			if (unionid.isEmpty()) {
				return false;
			}
			Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ANSWER_EXTRA, true);
			for (String key : new String[] { "unionid", "nickname", "province", "city", "headimgurl" }) {
				answer.putExtra(key, System.getProperty(PROFILE_PROPERTY + key, ""));
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.getBooleanExtra(ANSWER_EXTRA, false)) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			resp.unionid = intent.getStringExtra("unionid");
			resp.nickname = intent.getStringExtra("nickname");
			resp.province = intent.getStringExtra("province");
			resp.city = intent.getStringExtra("city");
			resp.headimgurl = intent.getStringExtra("headimgurl");
			handler.onResp(resp);
			return true;
		}
	}
}
