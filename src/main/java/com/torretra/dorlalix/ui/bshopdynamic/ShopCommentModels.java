/*
 * Posts one comment to the circle add_comment endpoint and keeps the parsed JSON reply. Callers
 * set the fields through setParamentes before the use case runs doExecute. doExecute sends them as
 * form pairs through the inherited api, strips byte-order marks from the body and wraps the text
 * in a JsonObjectWrapper that getData returns.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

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

public class ShopCommentModels extends DefaultUseCase<IApi>
{
    public static final String PATH = "mapi_new/index.php?m=circle&a=add_comment";
    
    private String target_id;
    
    private String type;
    
    private String user_id;
    
    private String username;
    
    private String comment;
    
    private JsonObjectWrapper jsonObject;
    
    String status;
    
    public void setParamentes(String goods_id, String type, String user_id, String username, String comment)
    {
        // The goods_id argument is sent as target_id. Values are stored as given, so a null one
        // goes into its form pair unchanged.
        this.target_id = goods_id;
        this.type = type;
        this.user_id = user_id;
        this.username = username;
        this.comment = comment;
    }
    
    @Override
    protected void doExecute()
    {
        // Cleared first so that a failed call, or one with no response, does not leave an earlier
        // reply visible through getData.
        jsonObject = null;
        try
        {
            List<NameValuePair> queryParameters = Lists.newArrayList();
            queryParameters.add(new BasicNameValuePair("target_id", target_id));
            queryParameters.add(new BasicNameValuePair("type", type));
            queryParameters.add(new BasicNameValuePair("user_id", user_id));
            queryParameters.add(new BasicNameValuePair("username", username));
            queryParameters.add(new BasicNameValuePair("comment", comment));
            
            HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
            if (response != null && !response.equals(""))
            {
                String whittleSrtring = EntityUtils.toString(response.getEntity());
                // 去掉 BOM
                String commentString = whittleSrtring.replaceAll("\ufeff", "");
                Log.e("", "==commentString====" + commentString);
                jsonObject = new JsonObjectWrapper(commentString);
            }
            else
            {
                // A missing response is only logged: no exception is thrown, and getData returns
                // null.
                Log.e("response", "response为空");
            }
        }
        catch (JSONException e)
        {
            // JSON, network and entity errors all reach the caller as a business exception,
            // and jsonObject stays null.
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
    
    public String GetStatus()
    {
        return status;
    }
}
