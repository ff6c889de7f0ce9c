/*
 * Creates a new goods and uploads its files in two requests. The constructor builds the text form.
 * doExecute posts it to PRE_PATH and takes the reply's "data" as the new goods id. It then sends
 * the goods and user id, one videofile/videoimage pair per file, and the files with generated
 * store paths to postPathOSS. A null upload reply clears result and runs DeleteGoodsUseCase for
 * that goods; any exception along the way leaves result null.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.IApi.Protocol;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;

import com.google.androidlib.collection.Lists;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FileUploadUseCase extends DefaultUseCase<IApi> {
	
	public static final String PRE_PATH = "mapi_new/index.php?m=goods&a=goods_pre_upload";
	public static final String PATH = "/mapi_new/index.php?m=goods&a=goods_post_upload";

    String percent;

    private File[] files;
    
    private JSONObject result;
    
    List<NameValuePair> queryParameters;
    List<NameValuePair> postParameters;

    Context context;

    String[] fileuploadPath;

    String userid;

    String goodsid;
    
    /**
     * The user id that is sent and stored comes from preferences, not from the userid argument.
     * The percent argument is sent as distribution_price. files must be non-null for doExecute.
     */
    public FileUploadUseCase(String userid,String name,String describe,String good_price,String ticai_name,
    		String size,String weight,String prop_value_vid,String cate_id1,String cate_id2,String cate_id3,
    		String distribution,File[] files,String percent,String store_cate_id,Context context){
    	
    	queryParameters = Lists.newArrayList();
    	queryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
    	queryParameters.add(new BasicNameValuePair("goods_name", name));
    	queryParameters.add(new BasicNameValuePair("description", describe));
    	queryParameters.add(new BasicNameValuePair("size", size));
    	queryParameters.add(new BasicNameValuePair("weight", weight));
    	queryParameters.add(new BasicNameValuePair("price", good_price));
    	queryParameters.add(new BasicNameValuePair("cate_name", ticai_name));
    	queryParameters.add(new BasicNameValuePair("prop_value_vid", prop_value_vid));
    	queryParameters.add(new BasicNameValuePair("cate_id_1", cate_id1));
    	queryParameters.add(new BasicNameValuePair("cate_id_2", cate_id2));
    	queryParameters.add(new BasicNameValuePair("cate_id_3", cate_id3));
    	queryParameters.add(new BasicNameValuePair("store_distribution_state", distribution));
    	queryParameters.add(new BasicNameValuePair("distribution_price", percent));
    	queryParameters.add(new BasicNameValuePair("store_cate_id", store_cate_id));




    	this.files = files;		
		this.context = context;
		this.userid = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
    }
    
    @Override
	protected void doExecute() {
		// The file argument is null, so only the text form is sent.
		String result = api.postPath(Protocol.HTTP, PRE_PATH,
				queryParameters, "f_file[]", null, "image/jpeg");
		
		try {
			this.result = new JSONObject(result);
			// getString throws when "data" is missing, and the catch below turns that into a null
			// result.
			if(this.result.getString("data")!=null){
			goodsid = this.result.getString("data");
			postParameters = Lists.newArrayList();
	        postParameters.add(new BasicNameValuePair("goods_id", goodsid+""));
	    	postParameters.add(new BasicNameValuePair("user_id", userid));
            // An empty files array still reaches postPathOSS, with no paths.
            fileuploadPath = new String[files.length];

            for (int i = 0; i < files.length; i++) {
                String ext = getExtension(files[i].getName());
                fileuploadPath[i] = generateUploadPath(userid, goodsid, ext);
                // a video is sent as the last two files: its preview image, then the video itself
                if ((fileuploadPath.length >= 3 && ext.equals("mp4"))||(fileuploadPath.length >= 3 && ext.equals("3gp"))) {
                    // Works only when the video is the last file, since later paths are still
                    // unset at earlier indices. With four files and index 3 being mp4, paths 2 and
                    // 3 are used. With two files, no video fields are filled here.
                    String videoimage = fileuploadPath[fileuploadPath.length - 2];
                    String videofile = fileuploadPath[fileuploadPath.length - 1];
                    postParameters.add(new BasicNameValuePair("videofile", videofile));
                    postParameters.add(new BasicNameValuePair("videoimage", videoimage));
                }
                else{
                    postParameters.add(new BasicNameValuePair("videofile", ""));
                    postParameters.add(new BasicNameValuePair("videoimage", ""));
                }
            }

    		result = api.postPathOSS(Protocol.HTTP, PATH, postParameters, files,"image/jpeg,videoimage,videofile", fileuploadPath,"images[]",context);
    		// Runs DeleteGoodsUseCase with the same user and goods id before returning, so callers
    		// see a null result.
    		if(result==null) {
    			this.result = null;
    			DeleteGoodsUseCase duc = new DeleteGoodsUseCase();
    			duc.setPara(userid, goodsid);
    			duc.Execute();
    			return;
    		}
    		else
    			this.result = new JSONObject(result);
			}
			else
				this.result = null;

		}
		catch (Exception e) {
			// Covers JSON errors from either reply and any runtime failure, such as a null files
			// array.
			this.result =  null;
            e.printStackTrace();
		}
    }

    /**
     * Gives data/files/store_<user>/goods_<goods>/ plus a yyyyMMddHHmmss stamp, two random numbers
     * from 0 to 99 without padding, and the extension.
     */
    private String generateUploadPath(String userid, String goodsid, String fileExtension) {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        int rand = (int) (Math.random() * 100);
        int rand1 = (int) (Math.random() * 100);
        return String.format("data/files/store_%s/goods_%s/%s%d%d.%s", userid, goodsid, sdf.format(now), rand, rand1, fileExtension);
    }

    /**
     * Gives "mp4" for "clip.mp4", and "" for "clip" or "clip.". The later match on "mp4" and "3gp"
     * is case-sensitive.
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
