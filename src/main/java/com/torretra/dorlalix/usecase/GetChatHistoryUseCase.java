/*
 * Fetches the chat history between the stored current user and a target user by posting four form
 * parameters to the chat endpoint. It then keeps the parsed JSON reply and a success flag. Callers
 * set the target, and optionally the limit, before the inherited execution runs doExecute, then
 * read isSuccess and getResult.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.text.TextUtils;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 获取聊天历史记录
 */
public class GetChatHistoryUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=chat&a=get_chat_history";

	public static final String LIMIT = "limit";
	public static final String ORDER = "order";
	public static final String ORDER_VALUE = "order_value";
	public static final String OPERATOR = "operator";
	public static final String CURRENT_USER_ID = "current_user";
	public static final String USER_ID = "user_id";
	public static final String TARGET_USER_ID = "target_user";

	private String targetId;

	private JsonObjectWrapper jsonObj;

	private boolean isSuccess = false;

	/**
	 * Read from shared preferences once, when the object is built, so a later login change is not
	 * seen by this instance. The same value is sent as both current_user and user_id.
	 */
	private String userId = SharedPreferencesUtils
			.loadPreference(Constants.USER_ID);

	/**
	 * Default page size of 10, sent as its decimal text, for example "10".
	 */
	private int limit = 10;

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	protected void doExecute() {
		isSuccess = false;
		try {
			System.out.println("doExecute");
			List<NameValuePair> queryParameters = Lists.newArrayList();
		
			queryParameters.add(new BasicNameValuePair(TARGET_USER_ID,targetId));
			queryParameters.add(new BasicNameValuePair(CURRENT_USER_ID,
					userId));
			queryParameters.add(new BasicNameValuePair(LIMIT,String.valueOf(limit)));
			queryParameters.add(new BasicNameValuePair(USER_ID, userId));
			
			HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH,
					queryParameters);
			String message = EntityUtils.toString(result.getEntity());
			// Strips every U+FEFF byte-order mark so the text starts with the JSON object itself.
			message = message.replaceAll("\ufeff", "");

			Log.i("111","聊天刷新中");
			// An empty body skips parsing and leaves isSuccess false.
			if(!TextUtils.isEmpty(message))
			{
				jsonObj = new JsonObjectWrapper (message);
				// isSuccess is reset at the start of each run and only set to true here. Any caught
				// exception leaves it false.
				if(jsonObj.getInt("status") == 200){
					isSuccess = true;
				}
			}
			Log.d("ChatHistoryUseCase", message);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * jsonObj is replaced whenever a non-empty body parses, even if status is not 200, so check
	 * isSuccess before reading this.
	 */
	public String getResult() {
		return jsonObj.toString();
	}
}
