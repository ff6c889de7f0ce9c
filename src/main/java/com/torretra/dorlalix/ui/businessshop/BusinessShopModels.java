/*
 * Posts a caller-supplied JSON string as the form_json field to the circle shop endpoint and keeps
 * the parsed reply for getData. setParamentes must be called before execution, because doExecute
 * calls toString on formJson. Read and JSON failures are only printed, leaving getData returning
 * null.
 */
package com.torretra.dorlalix.ui.businessshop;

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

/**
 * 商圈店铺数据请求
 *
 */
public class BusinessShopModels extends DefaultUseCase<IApi> {
    public static final String PARA_FORM_JSON = "form_json";
    public static final String PATH = "mapi/index.php?m=circle&a=get_circle_shop";

    private JsonObjectWrapper jsonObject;
    private String formJson;



    public void setParamentes(String formJson){
        this.formJson = formJson;
    }

    @Override
    protected void doExecute() {
        // Reset first so that a failed run never hands back the result of an earlier run.
        jsonObject = null;
        List<NameValuePair> queryParameters = Lists.newArrayList();
        queryParameters.add(new  BasicNameValuePair(PARA_FORM_JSON,formJson.toString()));

        HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, queryParameters);

        try {
            // 将返回值封装为String
            String entity = EntityUtils.toString(response.getEntity());
            // Removes every U+FEFF character, so none is left in front of the JSON text handed to
            // the wrapper.
            entity = entity.replaceAll("\uFEFF", "");
            Log.i("商圈店铺返回数据！", entity);
            jsonObject = new JsonObjectWrapper(entity);

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public JsonObjectWrapper getData(){
        return this.jsonObject;
    }
}
