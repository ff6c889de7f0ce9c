/*
 * Fetches one page of a shop's dynamics from the circle_shop_dynamic_sp endpoint. setParamentes
 * must run first; doExecute then posts the store, album type and paging values, strips byte-order
 * marks and parses the reply for getData. Unlike the comment use case, parse and I/O failures are
 * not thrown: each only prints a stack trace and sets the result to null.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import android.common.IApi;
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

public class ShopDynamicModels extends DefaultUseCase<IApi>
{
    public static final String PARA_FORM_JSON = "form_json";
    
    public static final String PATH = "mapi_new/index.php?m=circle&a=circle_shop_dynamic_sp";
    
    private JsonObjectWrapper jsonObject;
    
    private String limit;
    
    private String offset;
    
    private String store_id;
    
    private String user_id;
    
    private String album_type;
    
    /**
     * The argument order is limit, offset, user_id, album_type, store_id, which is not the order
     * of the request pairs. All are strings, so paging values travel as text such as "10" and "0".
     */
    public void setParamentes(String limit, String offset, String user_id, String album_type, String store_id)
    {
        this.limit = limit;
        this.offset = offset;
        this.user_id = user_id;
        this.album_type = album_type;
        this.store_id = store_id;
    }
    
    @Override
    protected void doExecute()
    {
        try
        {
            List<NameValuePair> queryParameters = Lists.newArrayList();
            queryParameters.add(new BasicNameValuePair("store_id", store_id));
            queryParameters.add(new BasicNameValuePair("album_type", album_type));
            queryParameters.add(new BasicNameValuePair("offset", offset));
            queryParameters.add(new BasicNameValuePair("limit", limit));
            // Only null leaves user_id out; an empty string is still sent.
            if (user_id != null)
            {// 当前用户已登录时才传 user_id
                queryParameters.add(new BasicNameValuePair("user_id", user_id));
            }
            HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);
            // Nothing resets jsonObject before the request, so a null response leaves whatever the
            // previous call set.
            if (response != null)
            {
                String whittleSrtring = EntityUtils.toString(response.getEntity());
                // 去掉 BOM
                String dynamicString = whittleSrtring.replaceAll("\ufeff", "");
                Log.i("商圈店铺返回数据！", dynamicString);
                jsonObject = new JsonObjectWrapper(dynamicString);
            }
        }
        catch (ParseException e)
        {
            jsonObject = null;
            e.printStackTrace();
        }
        catch (IOException e)
        {
            jsonObject = null;
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            jsonObject = null;
            e.printStackTrace();
        }
    }
    
    /**
     * This is null until a reply has been parsed, and after a request that failed with an error.
     */
    public JsonObjectWrapper getData()
    {
        return jsonObject;
    }
}
