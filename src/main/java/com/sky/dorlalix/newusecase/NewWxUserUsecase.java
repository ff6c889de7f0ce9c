/*
 * Registers a new WeChat user by posting the union ID, nickname, province, city and avatar URL as
 * a UTF-8 form to an absolute URL, using its own HTTP client instead of the inherited api. Set all
 * five values with setParamentes, let doExecute run, then read getData for the raw reply or
 * getJsonObject for the parsed form. Results are stored only on an HTTP 200 reply; nothing is
 * reset beforehand, so a failed or non-200 run leaves earlier values in place.
 */
package com.sky.dorlalix.newusecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.json.JsonObjectWrapper;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NewWxUserUsecase extends DefaultUseCase<IApi>{

    private static final String TAG = "NewWxUserUsecase";
    /**
     * A full URL, because doExecute builds its own HttpPost instead of going through api.postPath.
     */
    public static final String PATH = "http://www.shop.example/weixin/index.php/auth/newWxUser";
     private String unionId;
	private String nickname;
	private String province;
	private String city;
	private String headimgurl;
	private JsonObjectWrapper jsonObject;

	private String message;

    public void setParamentes(String unionId,String nickname,String province,String city,String headimgurl) {
        this.unionId = unionId;
        this.nickname = nickname;
        this.province = province;
        this.city = city;
        this.headimgurl = headimgurl;
    }

	@Override
	protected void doExecute() {
		try {
			// 创建httpRequest请求
			HttpPost httpRequest = new HttpPost(PATH);
			 
			// 传递的参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			 
			// 添加要传递的参数
			params.add(new BasicNameValuePair("unionId", unionId));
			// Every field is added even when null; the form entity is built from whatever values
			// are set.
			params.add(new BasicNameValuePair("nickname", nickname));
			params.add(new BasicNameValuePair("province", province));
			params.add(new BasicNameValuePair("city", city));
			params.add(new BasicNameValuePair("headimgurl", headimgurl));

			// 设置字符集
			HttpEntity httpentity = new UrlEncodedFormEntity(params,"UTF-8");
			 
			// 请求httpRequest
			httpRequest.setEntity(httpentity);
			 
			// 取得默认的HttpClient
			HttpClient httpclient = new SystemDefaultHttpClient();
			// A new client is created for each run and its connection manager is shut down in
			// finally, whether the request succeeds or throws.
			try {
			 
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			 
			// HttpStatus.SC_OK表示连接成功
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
			{
				 
				// 取得返回的字符串
				
				message = EntityUtils.toString(httpResponse.getEntity());
				// Removes U+FEFF characters so a byte order mark does not break the JSON parse.
				message = message.replaceAll("\ufeff", "");
				LogUtil.i(TAG, "retjson：" + message);
				// If parsing throws, message already holds the cleaned text but jsonObject keeps
				// its old value.
				jsonObject = new JsonObjectWrapper(message);
			}
			} finally {
				// Releases the client's connections; since each run builds a fresh client, no
				// connection state carries over between runs.
				httpclient.getConnectionManager().shutdown();
			}
		}catch (Exception e){
			// Catches every exception, including encoding, network and JSON errors, and only
			// prints it, so callers detect failure only through the getters.
			e.printStackTrace();
        }

	}

	/**
	 * Returns the cleaned reply text, or null if no run has yet received a 200 response.
	 */
	public String getData() {
		return message;
	}
	public JsonObjectWrapper getJsonObject(){
		return jsonObject;
	}
}
