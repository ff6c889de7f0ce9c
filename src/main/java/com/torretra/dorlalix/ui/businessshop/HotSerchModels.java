/*
 * Fetches the hot-search keywords by posting to a fixed goods endpoint, then collects the
 * non-empty keyword values into hotlist for getData. Status "200" fills the list, and "300" raises
 * a service error carrying the server's msg text. Any other status raises a plain service error.
 * An empty or unreadable body raises a connection error, and a JSON failure becomes a data-parse
 * error.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.util.Log;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonArrayWrapper;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HotSerchModels extends DefaultUseCase<IApi> {

    public static final String PATH = "mapi/index.php?m=goods&a=get_hot_search&XDEBUG_SESSION_START=19192";
    private JsonObjectWrapper jsonObject;
    /**
     * Created once per instance and only appended to, so running the same object twice adds the
     * keywords again, duplicates included.
     */
    private List<String> hotlist = new ArrayList<String>();
    private JsonObjectWrapper jsonArray;

    @Override
	protected void doExecute() {
            List<NameValuePair> queryParameters = Lists.newArrayList();		
            // The form body is a single pair whose name and value are both empty.
            queryParameters.add(new  BasicNameValuePair("",""));
        
            HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);        

            // 将返回值封装为String
            String resultStr = null;
            // Any exception while reading the body is swallowed and leaves resultStr null, which
            // the check below turns into CONNECTION_ERROR.
            try {
                    resultStr = EntityUtils
                                    .toString(response.getEntity());
                    resultStr = resultStr.replaceAll("\uFEFF", "");	
            } catch (Exception e) {
            }
            if (StringUtils.isEmpty(resultStr)) {				
                    throw MyErrorCode.CONNECTION_ERROR.newBusinessException();	
            } 
            Log.d("mb", resultStr);
            try {
                    jsonObject = new JsonObjectWrapper(resultStr);
                    String statusStr = jsonObject.getString("status");			
                    // The status is compared as a string: 200+"" yields "200".
                    if (statusStr.equals(200+"")) {	
                    	JsonArrayWrapper jsonArray = jsonObject.getJSONArray("data");
            			for (int i = 0; i < jsonArray.length(); i++) {
            				JsonObjectWrapper jsonObject2 = jsonArray.getJSONObject(i);
            				// Entries whose keyword is an empty string are skipped.
            				if(!jsonObject2.getString("keyword").equals("")){
            					hotlist.add(jsonObject2.getString("keyword"));  
            				}           				
            			}   							
                    } else if (statusStr.equals(300+"")) { // 错误
                            String msgStr = jsonObject.getString("msg");
                            // Builds the error from the validate_error2 resource, with the
                            // server's msg as its argument.
                            throw MyErrorCode.SERVICE_ERROR.newBusinessException(
                                            R.string.validate_error2,
                                            msgStr);

                    } else {
                    	 throw MyErrorCode.SERVICE_ERROR.newBusinessException();
                    }
            } catch (JSONException e) {
                    Log.d("LoginUseCase", e.getMessage());
                    throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
            }	

    }
    public List<String> getData(){
        return this.hotlist;
    }
}
