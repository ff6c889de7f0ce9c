/*
 * Uploads one image file with a user_id field to the user logo save endpoint and keeps the
 * server's reply string for getResult. doExecute sends the file under the userfile part as
 * image/jpeg. It then parses the reply only to print it.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.usecase.DefaultUseCase;

import com.google.androidlib.collection.Lists;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
* 修改头像
*/

public class UpdateStoreBackGroupUseCase extends DefaultUseCase<IApi> {
    public static final String PATH = "/mapi_new/index.php?m=user&a=save_user_logo&XDEBUG_SESSION_START=19192";
    public final static String PARA_STORE_ID = "user_id";
    public static final String PARA_USER_FILE = "userfile";

    private File  PicFile;
    private String result;
    private String storeId;
    /**
     *设置参数
     * @param storeId 店铺ID号
     * @param PicFile  图片文件
     */
    public void setParamentes(String storeId, File PicFile) {
        this.storeId  = storeId;
        this.PicFile = PicFile;
    }


    @Override
    protected void doExecute() {
        try {
            List<NameValuePair> values = Lists.newArrayList();
            values.add(new BasicNameValuePair(PARA_STORE_ID, storeId));
            File[] files = new File[]{PicFile};
            // This postPath overload takes the file field name, an array of files and a content
            // type, and returns a String that is kept as the result.
            result = api.postPath(IApi.Protocol.HTTP, PATH, values,PARA_USER_FILE, files,"image/jpeg");
            // If the reply is not JSON, the exception is printed but result already holds the raw
            // text. If postPath throws, result keeps its earlier value.
            JSONObject json = new JSONObject(result);
            System.out.println(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * json数据结果
     * @return  返回json字符串
     */
    public String getResult() {
        return result;
    }

}
