/*
 * Sends an identity certification for one goods item as a multipart upload. setParamentes builds
 * the form fields and one generated server path per file. doExecute posts the fields and files
 * together and parses the reply into a JSONObject, which getResult returns. setParamentes must run
 * before doExecute, because doExecute reads the fields it sets.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;

import com.google.androidlib.collection.Lists;
import com.torretra.dorlalix.ui.bean.MyProducModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CertificationUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "/mapi_new/index.php?m=identity&a=add_new";
	
	private JSONObject result;
	
	private MyProducModel myProducModel;
	private String[] fileuploadPath;
	private File[] file;
	List<NameValuePair> queryParameters;
	private Context context;
	private String strurl;
	/**
	 * The posted user_id comes from stored preferences, while ownerId only names the store folder
	 * in each upload path. When myProducModel is null, a new model is built from the first two
	 * upload paths, so file then needs at least two entries. A supplied model is kept as given.
	 */
	public void setParamentes(int id,String realname,String card,String valid,String telphone,File[] file,String ownerId,Context context,MyProducModel myProducModel)
	{
		this.queryParameters=Lists.newArrayList();
		this.queryParameters.add(new BasicNameValuePair("goods_id",id+""));
		this.queryParameters.add(new BasicNameValuePair("class",realname+""));
		this.queryParameters.add(new BasicNameValuePair("unit",card+""));
		this.queryParameters.add(new BasicNameValuePair("code",valid+""));
		this.queryParameters.add(new BasicNameValuePair("site",telphone+""));
		this.queryParameters.add(new BasicNameValuePair("user_id",SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
		this.file=file;
		this.context=context;
		// There is one path per file, in the same order, so fileuploadPath[i] is where file[i] is
		// stored.
		fileuploadPath=new String[this.file.length];
		for(int i=0;i<this.file.length;i++){
		    String fileExtension=getExtension(this.file[i].getName());
		    String fileuploadPath2 = generateUploadPath(ownerId,id+"",fileExtension);
			fileuploadPath[i]=fileuploadPath2;
		}
		if(myProducModel==null)
		{
			List<MyProducModel.image> list=new ArrayList<MyProducModel.image>();
			this.myProducModel = new MyProducModel();
			for(int i=0;i<2;i++)
			{
			    MyProducModel.image img = new MyProducModel.image();
			    img.setIdentity_image(fileuploadPath[i]);
			    list.add(img);
			}
			this.myProducModel.setImage(list);
		}else 
			this.myProducModel=myProducModel;

	}
	
	/**
	 * Builds store_<userId>/goods_<goodsId>/identity/ followed by a 14-digit timestamp and two
	 * unpadded random numbers from 0 to 99. For example, rand1 5, rand2 37 and extension "jpg" end
	 * the name with "537.jpg". Because the numbers are unpadded, the file name length varies.
	 */
	private String generateUploadPath(String userId, String goodsId, String fileExtension)
	{
		Date date = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		int rand1 = (int) (Math.random() * 100);
		int rand2 = (int) (Math.random() * 100);
		String newPath = String.format("data/files/store_%s/goods_%s/identity/%s%d%d.%s", userId, goodsId,
			f.format(date), rand1, rand2, fileExtension);
		return newPath;
	}
    /**
     * Returns the text after the last dot, so "id.front.jpg" gives "jpg". Null, empty, dotless or
     * trailing-dot names such as "scan." give "".
     */
    public static String getExtension(String filename) {
    	if ((filename != null) && (filename.length() > 0)) {
	    	int dot = filename.lastIndexOf('.');
	    	if ((dot >-1) && (dot < (filename.length() - 1))) {
	    		return filename.substring(dot + 1);
	    	}
		}
    	return "";
    }
	@Override
	protected void doExecute() {
			for(int i=0;i<2;i++)
			{
				strurl =   myProducModel.getImage().get(i).getIdentity_image();	
			}
			// The upload sends queryParameters as form fields and each file[i] under
			// "image_url[]", paired with fileuploadPath[i].
			String result = api.postPathOSS(IApi.Protocol.HTTP, PATH, queryParameters, file,"image/jpeg,videoimage,videofile", fileuploadPath, "image_url[]", context);
		   // Any failure, including a null reply, leaves result null, so callers must null-check
		   // getResult.
		   try {
			   this.result = new JSONObject(result);
		   } catch (Exception e) {
			   this.result = null;
			   e.printStackTrace();
		   }

	}

	public JSONObject getResult(){
		
		return this.result;
	}

}
