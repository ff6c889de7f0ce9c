/*
 * Saves a store's basic profile. setParamentes stores eleven values, and doExecute posts them
 * together with two fixed empty fields to the store save endpoint. The reply is logged and kept as
 * raw text for getData without being parsed or checked. A failed read is rethrown as
 * RuntimeException.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 更新店铺信息
 */
public class UpateStoreInfoUseCase extends DefaultUseCase<IApi> {

    private static final String TAG = "GetLoginStoreUseCase";
    public static final String PATH = "/mapi_new/index.php?m=store&a=save_store_basic";
    public final static String PARA_STORE_ID = "store_id";
    public static final String PARA_STORE_NAME = "store_name";// 店铺名称
    public static final String PARA_STORE_DESC = "store_desc";//店铺简介
    public static final String PARA_REGION_NAME = "region_name";//经营时间资质
    public static final String PARA_OWNER_NAME = "owner_name";//店铺主人
    public static final String PARA_NICK_NAME = "nick_name";//昵称
    public static final String PARA_TEL = "tel";//店铺电话
    public static final String PARA_QQ = "qq";//店铺QQ号
    public static final String PARA_EMAIL = "email";//店铺邮箱
    public static final String PARA_SIGN_NAME = "sign_name";//个性签名
    public static final String PARA_ADDRESS = "address";//街道地址
    public static final String PARA_REGION_ID = "region_id";
    public static final String PARA_GENDER = "gender";
    private String storeId;// 店铺ID
    private String storeName; //店铺名称
    private String storeIntroduction; //店铺简介
    /**
     * This value is sent under the region_name key, not under a key of its own.
     */
    private String storeEra; //经营时间资质
    private String storeOwener;//店铺主人
    private String storeSign; //个性签名
    private String storePhone;
    private String storeQQ;
    private String storeEmail;
    private String message;
    private String storeAddress;
    private String gender;
    /**
     * 设置参数
     *
     * @param storeId
     */
    public void setParamentes(String storeId,// 店铺ID
                              String storeName,//店铺名称
                              String storeIntroduction, //店铺简介
                              String storeSign, //个性签名
                              String storePhone, //店铺电话
                              String storeQQ, //店铺QQ号
                              String storeOwener,//店铺主人
                              String storeEmail,//店铺E—mail
                              String storeEra, //经营资质
                              String storeAddress,//地址
                              String gender) {
        // Arguments arrive by position in an order unlike the post order: sign, phone and QQ come
        // before owner, e-mail and era. Swapping two adjacent strings at a call site therefore
        // silently sends values under the wrong keys.
        this.storeId = storeId;
        this.storeName = storeName;
        this.storeIntroduction = storeIntroduction;
        this.storeSign = storeSign;
        this.storePhone = storePhone;
        this.storeQQ = storeQQ;
        this.storeOwener = storeOwener;
        this.storeEmail = storeEmail;
        this.storeEra = storeEra;
        this.storeAddress = storeAddress;
        this.gender = gender;
    }

    @Override
    protected void doExecute() {
        List<NameValuePair> values = Lists.newArrayList();
        // Only storeId is dereferenced, so a null store id throws here; the other values are
        // passed to BasicNameValuePair as given.
        values.add(new BasicNameValuePair(PARA_STORE_ID, storeId.toString()));
        values.add(new BasicNameValuePair(PARA_STORE_NAME, storeName));
        values.add(new BasicNameValuePair(PARA_ADDRESS, storeAddress));
        // region_id and, further down, nick_name are always sent as empty strings, whatever
        // setParamentes received.
        values.add(new BasicNameValuePair(PARA_REGION_ID, ""));

        values.add(new BasicNameValuePair(PARA_REGION_NAME, storeEra));
        values.add(new BasicNameValuePair(PARA_OWNER_NAME, storeOwener));
        values.add(new BasicNameValuePair(PARA_GENDER, gender));
        values.add(new BasicNameValuePair(PARA_STORE_DESC, storeIntroduction));
        values.add(new BasicNameValuePair(PARA_NICK_NAME, ""));
        values.add(new BasicNameValuePair(PARA_SIGN_NAME, storeSign));
        values.add(new BasicNameValuePair(PARA_TEL, storePhone));
        values.add(new BasicNameValuePair(PARA_QQ, storeQQ));
        values.add(new BasicNameValuePair(PARA_EMAIL, storeEmail));


        // The post runs outside the try, so failures inside postPath are not wrapped and reach the
        // caller exactly as postPath throws them.
        HttpResponse result = api.postPath(IApi.Protocol.HTTP, PATH, values);
        try {

            // Read failures clear message and are thrown to the caller.
            message = null;
            message = EntityUtils.toString(result.getEntity());
            message = message.replaceAll("\ufeff", "");
            // Every successfully read reply is logged through LogUtil.e under TAG.
            LogUtil.e(TAG, "" + message);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * JSON数据结果
     */
    public String getData() {
        return message;
    }

}
