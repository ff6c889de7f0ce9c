/*
 * Requests one page of a store action log for a user. setParamentes stores the user id, limit and
 * offset as strings. doExecute posts them and parses the reply into a JsonObjectWrapper, which
 * getData returns. getData stays null until a run parses successfully.
 */
package com.torretra.dorlalix.usecase;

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
import org.json.JSONException;

public class CirclevisitorsUseCase extends DefaultUseCase<IApi> {
    public static final String PATH = "mapi_new/index.php?m=store&a=action_log_for_android";
    public static final String USER_ID = "user_id";
    public static final String LIMIT = "limit";
    public static final String OFFSET="offset";
    private String userId;
    private String limit;
    private String offset;
   private JsonObjectWrapper jsonObject;
	/**
	 * The values are sent unchanged as strings, and no numeric check is made here.
	 */
	public void setParamentes(String id,String limit,String offset)
	{
           this.userId=id;
           this.limit=limit;
           this.offset=offset;
	}
	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair(USER_ID, userId));
		queryParameters.add(new BasicNameValuePair(LIMIT, limit));
		queryParameters.add(new BasicNameValuePair(OFFSET, offset));
		// Exceptions thrown by postPath are not caught here and reach the caller.
		HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
		// The field is cleared before parsing, so a failed parse leaves null instead of the
		// previous run's object.
		jsonObject = null;
		try {
			// The byte order mark character is removed before JSON parsing.
			String commentString1 = EntityUtils.toString(response.getEntity()).replaceAll("\ufeff", "");
			jsonObject =  new JsonObjectWrapper(commentString1);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public JsonObjectWrapper getData(){
        
        return jsonObject;
    
    }

}
