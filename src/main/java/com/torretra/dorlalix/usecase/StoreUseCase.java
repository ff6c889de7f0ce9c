/*
 * Fetches statistics for one store id and copies selected values into shared preferences.
 * doExecute posts store_id and turns an empty reply into CONNECTION_ERROR. It then branches on the
 * reply's status: 200 saves view counts and, when present, level data, while 300 and any other
 * status save has_login as false and raise SERVICE_ERROR. The parsed reply stays available from
 * getDataViews. sessionData is static, so the last data object is shared by every instance.
 */
package com.torretra.dorlalix.usecase;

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

/**
 * 店铺信息
 */
public class StoreUseCase extends DefaultUseCase<IApi> {
    private JsonObjectWrapper jsonObject;
    private JsonObjectWrapper jsonArray, level_obj;
    private String storeid;
    private static JsonObjectWrapper sessionData;
    public static final String PATH = "mapi_new/index.php?m=store&a=get_store_statistics";
    /**
     * Reset to false on each run and set true only on the status 300 path, just before that path
     * throws.
     */
    private boolean isLoginSuccess;

    /**
     * 设置参数
     */
    public void setParamentes(String storeid) {

        this.storeid = storeid;
    }

    @Override
    protected void doExecute() {
        String result = null;
        this.isLoginSuccess = false;
        List<NameValuePair> values = Lists.newArrayList();
        values.add(new BasicNameValuePair("store_id", storeid));
        HttpResponse response = api.postPath(IApi.Protocol.HTTP, PATH, values);
        try {
            // Read failures are swallowed so that a missing body falls into the empty check below.
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        }
        if (StringUtils.isEmpty(result)) {
            throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
        }
        try {
            jsonObject = new JsonObjectWrapper(result);
            String status = jsonObject.getString("status");
            if (status.equals("200")) {
                // Assigned before the checks below, so whatever getJSONObject returns replaces the
                // static value shared with other instances.
                sessionData = jsonObject.getJSONObject("data");
                if (sessionData != null && !jsonObject.isNull("data")) {
                    SharedPreferencesUtils.savePreference("USER_ITEM_COUNT", sessionData.getString("item_views_count"));
                    SharedPreferencesUtils.savePreference("USER_TODAY_ITEM_COUNT", sessionData.getString("today_item_views_count"));
                    if (sessionData != null && !sessionData.isNull("level_daya")) {
                        level_obj = sessionData.getJSONObject("level_daya");
                        // These values come from the level_daya object. level is saved boxed as an
                        // Integer and the other three as strings.
                        SharedPreferencesUtils.savePreference("level", Integer.valueOf(level_obj.getInt("level")));
                        SharedPreferencesUtils.savePreference("level_img", level_obj.getString("imgs_format"));
                        SharedPreferencesUtils.savePreference("current_score", level_obj.getString("credit"));
                        SharedPreferencesUtils.savePreference("rest_score", level_obj.getString("rest_credit"));
                    }
                }
            } else if (status.equals("300")) {
                this.isLoginSuccess = true;
                String msg = jsonObject.getString("msg");
                SharedPreferencesUtils.savePreference("has_login", Boolean.valueOf(false));
                // Status 300 passes the server's msg along with R.string.validate_error2, while
                // other statuses raise SERVICE_ERROR without a message.
                throw MyErrorCode.SERVICE_ERROR.newBusinessException(R.string.validate_error2, msg);
            } else {
                SharedPreferencesUtils.savePreference("has_login", Boolean.valueOf(false));
                throw MyErrorCode.SERVICE_ERROR.newBusinessException();
            }
        } catch (JSONException e) {
            // Parse failures are logged and clear the two view counts, but they are not rethrown,
            // so doExecute returns normally. The business exceptions above must be unchecked
            // because doExecute declares no throws, so they are never a JSONException and are not
            // caught here.
            Log.d("LoginUseCase", e.getMessage());
            SharedPreferencesUtils.savePreference("USER_ITEM_COUNT", "");
            SharedPreferencesUtils.savePreference("USER_TODAY_ITEM_COUNT", "");
        }
    }

    public boolean isLoginSuccess() {
        return this.isLoginSuccess;
    }

    /**
     * json数据结果
     */
    public JsonObjectWrapper getData() {
        return jsonArray;
    }

    /**
     * json数据结果
     */
    public JsonObjectWrapper getDataViews() {
        return jsonObject;
    }

}
