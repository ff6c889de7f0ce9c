/*
 * Deletes several recent friend-dynamic entries in one request. setParamentes stores the user id
 * and an id array, and doExecute posts them and parses the reply for getData. Parse and read
 * failures are raised as a data parse error, while exceptions from postPath itself are not caught
 * here.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class DeleteRecentyMessageUseCase extends DefaultUseCase<IApi>
{
	public static final String PATH = "mapi_new/index.php?m=circle&a=delete_friend_dynamic_recently";
	private JsonObjectWrapper jsonObject;
	private String[] recent_ids;
	private String user_id;

	/**
	 * recent_ids must not be null, because doExecute reads its length.
	 */
	public void setParamentes(String user_id, String[] recent_ids)
	{
		this.user_id = user_id;
		this.recent_ids = recent_ids;
	}

	@Override
	protected void doExecute()
	{

		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		// Each id becomes its own "recent_ids[]" pair after user_id, so {"4","9"} adds two pairs.
		for (int i = 0; i < recent_ids.length; i++)
		{
			queryParameters.add(new BasicNameValuePair("recent_ids[]", recent_ids[i]));
		}

		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);

		try
		{
			// A null response skips parsing and is only logged, leaving jsonObject as it was.
			if (response != null && !response.equals(""))
			{
				String commentString = EntityUtils.toString(response.getEntity()).replaceAll("\ufeff", "");
				Log.e("", "==commentString====" + commentString);
				jsonObject = new JsonObjectWrapper(commentString);
			}
			else
			{
				Log.e("response", "response为空");
			}
		}
		catch (JSONException e)
		{
			Log.d("LoginUseCase", e.getMessage());
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}

	}

	public JsonObjectWrapper getData()
	{

		return jsonObject;
	}
}
