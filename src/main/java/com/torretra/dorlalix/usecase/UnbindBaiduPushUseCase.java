/*
 * Sends a user id to the push unbind endpoint and keeps the reply text for getData. setParamentes
 * must run first, because doExecute calls userId.toString() and a null id throws before the
 * request is made.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 百度推送解绑
 */
public class UnbindBaiduPushUseCase extends DefaultUseCase<IApi> {

    private static final String TAG = "BaiduPushBindUseCase";
    /**
     * This path starts with a slash while some others here do not; how postPath joins it to the
     * base address is up to IApi.
     */
    public static final String PATH = "/mapi_new/index.php?m=user&a=unbind_push";
    private String userId;
    private String message;
    public final static String USER_ID = "user_id";

    /**
     * 设置参数
     *
     * @param userId
     */
    public void setParamentes(String userId) {
        this.userId = userId;
    }

    @Override
    protected void doExecute() {
        List<NameValuePair> values = Lists.newArrayList();
        values.add(new BasicNameValuePair(USER_ID, userId.toString()));
        HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH, values);
        // Cleared once the post has returned, so an earlier run's reply is never reported for this
        // one.
        message = null;
        try {
            // The raw reply, minus U+FEFF marks, is returned by getData without parsing. On a read
            // failure, message is null.
            message = EntityUtils.toString(result.getEntity());
            message = message.replaceAll("\ufeff", "");
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * JSON数据结果
     */
    public String getData() {
        return message;
    }

}
