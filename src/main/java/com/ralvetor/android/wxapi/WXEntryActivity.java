/*
 * Receives the login result the WeChat SDK sends in this activity's intent. onCreate passes the
 * intent to handleIntent with this activity as the handler, then finishes at once. Only a
 * successful SendAuth response is acted on: its user fields are stored and WXLoginActivity is
 * opened.
 */
package com.ralvetor.android.wxapi;

import android.Constants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torretra.dorlalix.ui.box.WXLoginActivity;

/**
 * 微信回调页面：微信把授权登录的结果交给这里（包名.wxapi.WXEntryActivity）。授权成功时记下微信用户的
 * unionid、昵称、省份、城市和头像，再由WXLoginActivity登录或注册、绑定账号。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, Constants.APP_ID, false).handleIntent(getIntent(), this);
		// Finishing straight away means this activity never shows a screen of its own.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// A share response, or a login that was cancelled or denied, falls through and nothing is
		// stored.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			SendAuth.Resp auth = (SendAuth.Resp) resp;
			// These are static fields, so WXLoginActivity reads them from there, and the next
			// login overwrites them.
			Constants.Unionid = auth.unionid;
			Constants.Nickname = auth.nickname;
			Constants.Province = auth.province;
			Constants.City = auth.city;
			Constants.Headimgurl = auth.headimgurl;
			startActivity(new Intent(this, WXLoginActivity.class));
		}
	}
}
