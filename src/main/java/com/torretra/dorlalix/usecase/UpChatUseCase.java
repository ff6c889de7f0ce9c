/*
 * Posts a user id and a target user id to the chat endpoint, then checks the reply's status.
 * Status 200 returns normally, with the parsed reply available from getResult. Status 300 raises
 * SERVICE_ERROR carrying the server's msg, and any other status raises SERVICE_ERROR without one.
 * An empty reply raises CONNECTION_ERROR, and unparseable text raises DATA_PRASE_ERROR.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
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
 * 聊天初始化
 * 参数：当前用户ID，和其质聊天的ID
 *
 */
public class UpChatUseCase extends DefaultUseCase<IApi> {

    private String targetUserId;
    private String userId;
    private String message;

    private JsonObjectWrapper jsonObject;
    public static final String PATH = "mapi_new/index.php?m=chat&a=up_chat";

    public static final String TARGET_USER_ID = "target_user";
    public static final String USER_ID = "user_id";


    /**
     * The arguments take the target first, then the user, which is the reverse of the order the
     * two ids are posted.
     */
    public void setParamters(String targetUserId, String userId) {
        this.targetUserId = targetUserId;
        this.userId = userId;

    }

    @Override
    protected void doExecute() {
        // Send and read failures are printed and clear message, so the empty check
        // below reports CONNECTION_ERROR.
        try {
            List<NameValuePair> values = Lists.newArrayList();
            values.add(new BasicNameValuePair(USER_ID, userId));
            values.add(new BasicNameValuePair(TARGET_USER_ID, targetUserId));

            HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH, values);

            message = EntityUtils.toString(result.getEntity());
            message = message.replaceAll("\ufeff", "");

        } catch (Exception e) {
            e.printStackTrace();
            message = null;
        }


        if (StringUtils.isEmpty(message)) {
            throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
        }

        try {
            // Stored before the status check, so getResult returns the parsed reply even after a
            // 300 or another status has thrown.
            jsonObject = new JsonObjectWrapper(message);
            String status = jsonObject.getString("status");
            // This branch is left empty because success needs no further work.
            if (status.equals("200")) {
            } else if (status.equals("300")) {
                String msg = jsonObject.getString("msg");
                throw MyErrorCode.SERVICE_ERROR.newBusinessException(R.string.validate_error2, msg);
            } else {
                throw MyErrorCode.SERVICE_ERROR.newBusinessException();
            }
        } catch (JSONException e) {
            Log.d("LoginUseCase", e.getMessage());
            // Unlike in StoreUseCase, a parse failure here becomes DATA_PRASE_ERROR instead of
            // being absorbed.
            throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
        }

    }

    public JsonObjectWrapper getResult() {
        return jsonObject;
    }
}
