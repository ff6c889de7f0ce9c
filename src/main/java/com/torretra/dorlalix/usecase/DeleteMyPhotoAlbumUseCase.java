/*
 * Deletes one photo album. setPara stores the ids, and doExecute posts them and converts the
 * reply's status into success or a business exception. getResult returns the parsed reply. Excute
 * calls doExecute directly, so any thrown business exception reaches whoever called it.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class DeleteMyPhotoAlbumUseCase extends DefaultUseCase<IApi> {
    public static final String PATH = "/mapi_new/index.php?m=album&a=delete_album";
    public static final String USER_ID = "user_id";
    public static final String ALBUM_ID = "album_id";
    private String userId;
    private String album_id;
    private String message;
    
    private JsonObjectWrapper jsonObject;
    
    
    
	/**
	 * Only gid is posted, as album_id; the user id sent comes from stored preferences, not from
	 * id.
	 */
	public void setPara(String id, String gid)
	{
		
		userId = id;
		album_id = gid;
	}
	
	public void Excute(){
		
		this.doExecute();
	}
	
	@Override
    protected void doExecute() {
        // Network or read errors are printed and not rethrown, and the empty-body check below
        // reports them as a connection error.
        try {
            List<NameValuePair> queryParameters = Lists.newArrayList();
            queryParameters.add(new BasicNameValuePair(USER_ID, SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
            queryParameters.add(new BasicNameValuePair(ALBUM_ID, album_id));
            HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
            message = EntityUtils.toString(response.getEntity());
            message=message.replaceAll("\ufeff", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		if (StringUtils.isEmpty(message)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
        // jsonObject is stored before its status is read, so getResult returns the reply even when
        // an exception follows. Status "200" is success; "300" throws a service error with the
        // server's msg; anything else throws a generic service error. A JSONException becomes a
        // data parse error.
        try {
    		this.jsonObject = new JsonObjectWrapper(message);    		
    		String status = this.jsonObject.getString("status");
    		if (status.equals("200")) {
    		}else if(status.equals("300")){
    			String msg = this.jsonObject.getString("msg");
    			throw MyErrorCode.SERVICE_ERROR.newBusinessException(R.string.validate_error2, msg);
    		}else{
    			throw MyErrorCode.SERVICE_ERROR.newBusinessException();
    		}
        } catch (JSONException e) {
            Log.d("LoginUseCase", e.getMessage());
            throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
        }
	}
	public JsonObjectWrapper getResult()
	{
		return jsonObject;
	}
	
	

}
