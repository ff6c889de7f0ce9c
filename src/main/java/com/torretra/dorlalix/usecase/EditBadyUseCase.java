/*
 * Edits an existing goods in two requests. setParamentes must run first; it stores every field and
 * builds the text form. doExecute posts that form to PRE_PATH. Only when the reply's status is
 * "200" does it build a second form with the goods id, the user id and video fields, and hand the
 * files and their generated store paths to postPathOSS. One local result string carries the latest
 * reply through both steps and is parsed into the result field at the end. The static
 * EditBadyActivity.IsDeleteVideo flag decides which blank video fields are sent.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.IApi.Protocol;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;

import com.google.androidlib.collection.Lists;
import com.torretra.dorlalix.ui.box.EditBadyActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBadyUseCase extends DefaultUseCase<IApi> {

    public static final String PRE_PATH = "/mapi_new/index.php?m=goods&a=pre_update_goods";
    public static final String PATH = "/mapi_new/index.php?m=goods&a=post_update_goods";
    private File[] file;


    Context context;
    String goodsid;
    List<NameValuePair> queryParameters;     //图片信息

    List<NameValuePair> preQueryParameters;  //普通信息
    /**
     * One generated store path per entry of file, in the same order, filled only after the
     * pre-update succeeds.
     */
    String[] fileuploadPath;

    String user_id;
    String goods_name;
    String description;
    String size;
    String weight;
    String price;

    String cate_id_1;
    String cate_id_2;
    String cate_id_3;

    String cate_name;
    String prop_value_vid;

    List<String> DelimgId;

    String distribution_price;

    String store_distribution_state;

    String store_cate_id;

    /**
     * Set to null when the final reply body is null; if that body fails to parse, it keeps its
     * earlier value.
     */
    private JSONObject result;

    /**
     * The text form sends the user id stored in preferences, not the user_id argument, which is
     * kept for the second request and the upload paths. Values joined with + "" turn a null into
     * the text "null", while the last three fields pass through as given. DelimgId must be
     * non-null; each id becomes a repeated "image[]" field.
     */
    public void setParamentes(String goods_id, String user_id, String goods_name, String description, String size, String weight, String price, String cate_id_1, String cate_id_2, String cate_id_3, String cate_name, String prop_value_vid, List<String> DelimgId, File[] file, String store_distribution_state, String distribution_price, String store_cate_id, Context context) {
        this.goodsid = goods_id;
        this.file = file;
        this.context = context;
        this.user_id = user_id;
        this.goods_name = goods_name;
        this.description = description;
        this.size = size;
        this.weight = weight;
        this.price = price;
        this.cate_id_1 = cate_id_1;
        this.cate_id_2 = cate_id_2;
        this.cate_id_3 = cate_id_3;
        this.cate_name = cate_name;
        this.prop_value_vid = prop_value_vid;
        this.DelimgId = DelimgId;
        this.distribution_price = distribution_price;
        this.store_distribution_state = store_distribution_state;
        this.store_cate_id = store_cate_id;


        preQueryParameters = Lists.newArrayList();
        preQueryParameters.add(new BasicNameValuePair("goods_id", goods_id + ""));
        preQueryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
        preQueryParameters.add(new BasicNameValuePair("goods_name", goods_name + ""));
        preQueryParameters.add(new BasicNameValuePair("description", description + ""));
        preQueryParameters.add(new BasicNameValuePair("size", size + ""));
        preQueryParameters.add(new BasicNameValuePair("weight", weight + ""));
        preQueryParameters.add(new BasicNameValuePair("price", price + ""));
        preQueryParameters.add(new BasicNameValuePair("cate_id_1", cate_id_1 + ""));
        preQueryParameters.add(new BasicNameValuePair("cate_id_2", cate_id_2 + ""));
        preQueryParameters.add(new BasicNameValuePair("cate_id_3", cate_id_3 + ""));
        preQueryParameters.add(new BasicNameValuePair("cate_name", cate_name + ""));
        preQueryParameters.add(new BasicNameValuePair("prop_value_vid", prop_value_vid + ""));
        preQueryParameters.add(new BasicNameValuePair("store_distribution_state", store_distribution_state));
        preQueryParameters.add(new BasicNameValuePair("distribution_price", distribution_price));
        preQueryParameters.add(new BasicNameValuePair("store_cate_id", store_cate_id));
        for (String imageId : DelimgId) {
            preQueryParameters.add(new BasicNameValuePair("image[]", imageId));
        }

    }

    @Override
    protected void doExecute() {

        // The file argument is null, so only the text form is sent.
        String result = api.postPath(Protocol.HTTP, PRE_PATH,
                preQueryParameters, "f_file[]", null, "image/jpeg");

        try {
            this.result = new JSONObject(result);
            // Only a status of "200" leads to the upload step. Any other status leaves the
            // pre-update reply to be parsed at the end, and a missing status throws a
            // JSONException that is caught below.
            if (this.result == null) {
                this.result = null;
            } else if (this.result.getString("status").equals("200")) {
                queryParameters = Lists.newArrayList();
                queryParameters.add(new BasicNameValuePair("goods_id", goodsid));
                queryParameters.add(new BasicNameValuePair("user_id", user_id));
                if (file != null && file.length>0){
                    fileuploadPath = new String[file.length];
                    for (int i = 0; i < file.length; i++) {
                        // The extension is compared case-sensitively, so "clip.MP4" gives "MP4"
                        // and is not treated as a video.
                        String ext = getExtension(file[i].getName());
                        fileuploadPath[i] = generateUploadPath(user_id, goodsid, ext);
                        // a video is sent as the last two files: its preview image, then the video itself
                        if ((fileuploadPath.length >= 3 && ext.equals("mp4"))||(fileuploadPath.length >= 3 && ext.equals("3gp"))) {
                            // Both of the last two paths exist only when the video is the last
                            // file. With three files and the video at index 2, the paths at 1 and
                            // 2 become videoimage and videofile.
                            String videoimage = fileuploadPath[fileuploadPath.length - 2];
                            String videofile = fileuploadPath[fileuploadPath.length - 1];
                            queryParameters.add(new BasicNameValuePair("videofile", videofile));
                            queryParameters.add(new BasicNameValuePair("videoimage", videoimage));
                        } else {
                            queryParameters.add(new BasicNameValuePair("videofile", ""));
                            queryParameters.add(new BasicNameValuePair("videoimage", ""));
                        }
                        // With exactly two files and a video, index 0 is taken as the preview and
                        // index 1 as the video.
                        if (file.length == 2 && (ext.equals("mp4")||ext.equals("3gp"))) {
                            String videoimage = fileuploadPath[0];
                            String videofile = fileuploadPath[1];
                            queryParameters.add(new BasicNameValuePair("videofile", videofile));
                            queryParameters.add(new BasicNameValuePair("videoimage", videoimage));
                        }
                    }
                    // Runs after the loop, so when the delete flag is set the blank video fields
                    // follow the pairs added for each file.
                    if (EditBadyActivity.IsDeleteVideo) {
                        queryParameters.add(new BasicNameValuePair("videofile", ""));
                        queryParameters.add(new BasicNameValuePair("videoimage", ""));
                    }
                    // Its reply replaces the pre-update reply in result.
                    result = api.postPathOSS(Protocol.HTTP, PATH, queryParameters, file, "image/jpeg,videoimage,videofile", fileuploadPath, "images[]", context);
                }else{
                    // With no files, empty arrays are passed on. A second request is made only
                    // when the delete flag is set, and it sends the literal text "null" for both
                    // video fields; otherwise result keeps the pre-update reply.
                    file = new File[0];
                    fileuploadPath = new String[0];
                    if (EditBadyActivity.IsDeleteVideo) {

                        queryParameters.add(new BasicNameValuePair("videofile", "null"));
                        queryParameters.add(new BasicNameValuePair("videoimage", "null"));

                        result = api.postPathOSS(Protocol.HTTP, PATH, queryParameters, file, "image/jpeg,videoimage,videofile", fileuploadPath, "images[]", context);
                    }
                }



            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Parses whichever reply result now holds; a parse failure is only printed.
        if (result == null) {
            this.result = null;
        } else {
            try {
                this.result = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Gives data/files/store_<user>/goods_<goods>/ plus a 14-digit yyyyMMddHHmmss stamp, two
     * random numbers from 0 to 99 without padding, and the extension. Random values 5 and 37 give
     * "537", the same as 53 and 7.
     */
    private String generateUploadPath(String userid, String goodsid, String fileExtension) {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        int rand = (int) (Math.random() * 100);
        int rand1 = (int) (Math.random() * 100);
        return String.format("data/files/store_%s/goods_%s/%s%d%d.%s", userid, goodsid, sdf.format(now), rand, rand1, fileExtension);
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz". Null, empty, no dot, or a
     * trailing dot as in "photo." all give "".
     */
    public static String getExtension(String filename) {
        if (filename != null && filename.length() > 0) {
            int i = filename.lastIndexOf('.');

            if (i > -1 && i < filename.length() - 1) {
                return filename.substring(i + 1);
            }
        }
        return "";
    }

    public JSONObject getResult() {
        return result;
    }

}
