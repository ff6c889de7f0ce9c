/*
 * Submits a phone-number password reset as a background use case. The caller stores the mobile
 * number, verification code and new password with setParamentes. The executor then runs doExecute,
 * which posts them as form fields to PATH and parses the JSON reply. A status of "200" only shows
 * the server's msg as a toast. Every other outcome, including an empty body or unparsable JSON,
 * ends in a BusinessException that reaches the use-case listener.
 */
package com.torretra.dorlalix.ui.login;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.common.util.ToastUtils;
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

public class FindPassPhoneModels extends DefaultUseCase<IApi> {
    public final static String PATH = "mapi/index.php?m=user&a=forgotPasswordByMobile";
    private JsonObjectWrapper jsonArray;
    private String mobile;
    private String code;
    private String password;
    private JsonObjectWrapper jsonObject;


    /**
     * Must be called before the use case runs, because doExecute reads these three fields without
     * checking them.
     */
    public void setParamentes(String mobile,String code, String password) {
        this.mobile =mobile;
        this.code= code;
        this.password=password;
    }

    @Override
    protected void doExecute() {
        List<NameValuePair> queryParameters = Lists.newArrayList();
        String result = null;
        queryParameters.add(new BasicNameValuePair("mobile", mobile));

        queryParameters.add(new BasicNameValuePair("mobile_valid_code", code));
        queryParameters.add(new BasicNameValuePair("password", password));

        HttpResponse _Response = api.postPath2(IApi.Protocol.HTTP, PATH,
                queryParameters);

        // Any failure while reading the body is swallowed and leaves result null, so the emptiness
        // check below reports it as CONNECTION_ERROR.
        try {
            result = EntityUtils.toString(_Response.getEntity());
        } catch (Exception e1) {
        }
        if (StringUtils.isEmpty(result)) {
            throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
        }

        try {
            jsonObject = new JsonObjectWrapper(result);
            String status = jsonObject.getString("status");

            if (status.equals("200")) {

                ToastUtils.showToastOnUIThread(jsonObject.getString("msg"));
            } else if (status.equals("300")) {
                String msg = jsonObject.getString("msg");
                throw MyErrorCode.SERVICE_ERROR.newBusinessException(R.string.validate_error2, msg);
            } else {
                throw MyErrorCode.SERVICE_ERROR.newBusinessException();
            }
        } catch (JSONException e) {
            Log.d("LoginUseCase", e.getMessage());
            throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
        }
    }



    public JsonObjectWrapper getData() {
        return jsonArray;
    }


}
