/*
 * Sends an edit of a goods' identity record in a single upload. setParamentes builds the form,
 * turns the comma-separated image ids into repeated "image[]" fields and makes one store path per
 * file. doExecute passes the form, files and paths to postPathOSS. Only on status "200" does it
 * call deleteOSSFile for the model's pictures whose ids are in that list; getResult returns the
 * parsed reply.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.IApi.Protocol;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;

import com.google.androidlib.collection.Lists;
import com.torretra.dorlalix.ui.bean.MyProducModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditCertificationUseCase extends DefaultUseCase<IApi> {

	public static final String PATH ="/mapi_new/index.php?m=identity&a=identity_edit_new";
	List<NameValuePair> queryParameters;
	private File[] file;
	private String fileuploadPath[];
	private Context context;
	private JSONObject result;
    private MyProducModel myProducModel;
	private String strurl;
	private List<String> replacedIds;
	
	public void setParamentes(int id,String Class, String Unit, String Code, String Site,
			String Eid, File[] file, String user_id, String  imagename,Context context,MyProducModel myProducModel) {
		queryParameters = Lists.newArrayList();
		
		queryParameters.add(new BasicNameValuePair("goods_id", id+""));
		queryParameters.add(new BasicNameValuePair("class", Class+""));
		queryParameters.add(new BasicNameValuePair("unit", Unit+""));
		queryParameters.add(new BasicNameValuePair("code", Code+""));
		queryParameters.add(new BasicNameValuePair("site", Site+""));
		queryParameters.add(new BasicNameValuePair("id", Eid+""));
		queryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
		// imagename must be non-null. Ids are later matched exactly, so "3, 4" yields " 4" with
		// its space, which would not equal "4".
		String[] split = imagename.split(",");
		replacedIds = Arrays.asList(split);
		for (int i = 0; i < split.length; i++) {
			queryParameters.add(new BasicNameValuePair("image[]", split[i]+""));
		}
		
		
		this.file = file;
		this.context = context;
			// file must be non-null; an empty array gives no paths.
			fileuploadPath = new String[this.file.length];
			for (int i = 0; i < this.file.length; i++) {
				String ext = getExtension(this.file[i].getName());
				fileuploadPath[i] = generateUploadPath(user_id, id+"", ext);
		}
			
            this.myProducModel = myProducModel;
            
	}
	
	
	
	/**
	 * Same layout as the goods paths plus an identity/ folder: a yyyyMMddHHmmss stamp, then two
	 * unpadded random numbers from 0 to 99.
	 */
	private String generateUploadPath(String user_id, String goods_id,String fileExtension) {
	        Date now = new Date();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	        int rand = (int)(Math.random() * 100);
	        int rand1 = (int)(Math.random() * 100);
	        return String.format("data/files/store_%s/goods_%s/identity/%s%d%d.%s",user_id,goods_id,sdf.format(now),rand,rand1,fileExtension);
	    }
	 
	    public static String getExtension(String filename) {
	        if (filename != null && filename.length() > 0) {
	            int i = filename.lastIndexOf('.');
	 
	                if (i > -1 && i < filename.length() - 1) {
	                        return filename.substring(i + 1);
	                }
	        }
	        return "";
	    }
	
	
	@Override
	protected void doExecute() {
	String result = api.postPathOSS(Protocol.HTTP, PATH, queryParameters, file, "image/jpeg",fileuploadPath,"image_url[]",context);
		try {
			this.result = new JSONObject(result);
			// A status other than "200", or a missing or unparseable reply, returns before any
			// deletion. On a parse failure, result keeps its earlier value.
			if (!"200".equals(this.result.getString("status"))) {
				return;
			}
		} catch (Exception e) {
			return;
		}

		// Only the pictures being replaced leave the file store, once the server has taken the new
		// ones.
		for (int i = 0; i < 2; i++) {
			// Reads entries 0 and 1 of the model's image list, so myProducModel must be set and
			// must hold at least two images.
			strurl = myProducModel.getImage().get(i).getIdentity_image();
			if (replacedIds.contains(myProducModel.getImage().get(i).getId())) {
				api.deleteOSSFile(strurl, context);
			}
		}
	}

	public JSONObject getResult() {
		return result;
	}

}
