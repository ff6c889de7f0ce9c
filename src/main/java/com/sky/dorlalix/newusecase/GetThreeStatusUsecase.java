/*
 * Posts a user ID to the tree-status endpoint and hands back the reply body as plain text, with no
 * JSON parsing and no byte order mark removal. Call setParamentes, let doExecute run, then read
 * getData.
 */
package com.sky.dorlalix.newusecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GetThreeStatusUsecase extends DefaultUseCase<IApi> {
	
    private static final String TAG = "GetThreeStatusUsecase";
    public static final String PATH = "mapi_new/index.php?m=store&a=get_tree_status";
	//参数名
    public String user_id;
	private String message;
	public void setParamentes(String user_id) {
		this.user_id = user_id;
	}

	private JsonObjectWrapper jsonObject;
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", user_id));

		
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH,
				queryParameters);
		// Cleared before the read so that a read failure makes getData return null instead of a
		// previous body.
		message = null;
		try {
			message = EntityUtils.toString(response.getEntity());
		
			
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
    /**
     * Returns the raw body; callers must parse it themselves.
     */
    public String getData() {
   		return message;
  	}
}
