/*
 * Posts limit, offset and user_id to a fixed server path and keeps the parsed JSON reply for the
 * caller. setParamentes must run before doExecute, since each value it stores becomes a request
 * parameter. getData then returns the parsed object. A JSON, parse or IO failure ends doExecute
 * with a DATA_PRASE_ERROR business exception.
 */
package com.torretra.dorlalix.ui.circle;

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

public class CircleDynamicUsecase extends DefaultUseCase<IApi> {
    private String limit ;
    private String offset;
    private String user_id;
    private JsonObjectWrapper jsonObject;
    private JsonObjectWrapper jsonArray;
    String status;

    public static final String PARA_M = "m";
    public static final String PARA_A = "a";
    public static final String PATH = "mapi_new/index.php?m=circle&a=friend_shop_dynamic&&XDEBUG_SESSION_START=19192";

    public  void setParamentes(String limit,String offset,String user_id) {
        this.limit = limit;
        this.offset= offset;
        this.user_id= user_id;
    }


    @Override
    protected void doExecute() {
        // The parameters are sent in the order limit, offset, user_id, and a value is sent as null
        // when setParamentes was not called.
        final List<NameValuePair> queryParameters = Lists.newArrayList();
        queryParameters.add(new BasicNameValuePair("limit", limit));
        queryParameters.add(new BasicNameValuePair("offset", offset));
        queryParameters.add(new BasicNameValuePair("user_id", user_id));

        HttpResponse httpResponse = api.postPath(IApi.Protocol.HTTP,
                PATH, queryParameters);


        try {
            // When no response comes back, only a log line is written and jsonObject keeps
            // whatever value it had before.
            if (httpResponse != null
                    && !httpResponse.equals("")) {
                // The body is read as a string and every U+FEFF byte-order mark is removed,
                // because a leading mark would make the JSON parser reject the text.
                String result = EntityUtils.toString(httpResponse.getEntity()).replaceAll("\ufeff", "");
                jsonObject = new JsonObjectWrapper(result);
            } else {
                Log.e("response", "response为空");
            }
        } catch (JSONException e) {
            // A JSON error becomes a business exception. Parse and IO errors are printed and also
            // reported as a business exception.
            Log.d("LoginUseCase", e.getMessage());
            throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
        } catch (ParseException e) {
            e.printStackTrace();
            throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
        } catch (IOException e) {
            e.printStackTrace();
            throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
        }
    }


    /**
     * Returns null until a reply has been parsed; after a call with no response it still holds the
     * earlier reply.
     */
    public JsonObjectWrapper getData(){
        return jsonObject;
    }
    public String GetStatus(){
        return status;
    }
}
