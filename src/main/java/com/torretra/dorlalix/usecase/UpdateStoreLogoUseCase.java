/*
 * Uploads one image file to the store save_store_logo_new endpoint as a multipart request. Its
 * storage path is generated when setParamentes is called, not when the request runs. doExecute
 * looks up the previous path for the logo key in shared preferences and uploads the file. It
 * deletes the old stored file only after status 200. Any error is printed and swallowed, so
 * getResult may stay null.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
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

/**
 * Uploads one replacement image for a store and deletes the previously stored image of the same
 * kind once the server has accepted the upload. Call setParamentes before executing.
 */
public class UpdateStoreLogoUseCase extends DefaultUseCase<IApi>{
	/**
	 * 修改商铺logo,封面图,店主微信号
	 * 
	 * 请求参数：    
		store_id（店铺id），
		logo_key（用于区分修改的是哪个图片，微信号(MSN_LOGO)，logo图(LOGO)，封面图(BACKGROUND)）
	 */
	public final static String PATH = "/mapi_new/index.php?m=store&a=save_store_logo_new";
	public final static String PARA_STORE_ID = "store_id";
	public final static String PARA_LOGO_KEY ="logo_key";
	public final static String PARA_USER_FILE ="userfile";
	private String storeId;//店铺用户ID
	private String logoKey;
	private File PicFile;
	private String result;
	private File[] file;
	private Context context;
	private String[] fileuploadPath;
	/**
	 * The single file is wrapped in a one-element array because the upload call takes parallel
	 * arrays of files and target paths. Each target path keeps the file's own extension.
	 */
	public void setParamentes(String store_id,String logo_key,File file,Context context){
		this.storeId=store_id;
		this.logoKey=logo_key;
		this.PicFile=file;
		this.context=context;
		this.file=new File[]{file};
		fileuploadPath=new String[this.file.length];//文件存放路径
		for (int i = 0; i < this.file.length; i++) {
			String extension =getExtension(this.file[i].getName());
			fileuploadPath[i]=this.generateUploadPath(store_id,extension);
		}
	}
	
    /**
     * Joins the store id, a second-precision timestamp and two unpadded random numbers from 0 to
     * 99. For example, store 12, the numbers 3 and 45 and extension jpg give
     * data/files/store_12/other/, then the 14-digit timestamp, then 345.jpg.
     */
    private String generateUploadPath(String storeId, String fileExtension) {
    	Date date = new Date();
		SimpleDateFormat dateformat2=new SimpleDateFormat("yyyyMMddHHmmss");
		int ran1=(int)(Math.random()*100);
		int ran2=(int)(Math.random()*100);
		return String.format("data/files/store_%s/other/%s%d%d.%s",storeId,dateformat2.format(date),ran1,ran2,fileExtension);
	}
    
    /**
     * Returns the text after the last dot, or an empty string when the name is null or empty, has
     * no dot, or ends with a dot. For example, photo.tar.jpg gives jpg.
     */
    public static String getExtension(String filename) {  
        if ((filename != null) && (filename.length() > 0)) {  
            int i = filename.lastIndexOf('.');  
  
            if ((i >-1) && (i < (filename.length() - 1))) {  
                return filename.substring(i+1);  
            }  
        }  
        return "";  
    }  
    
	protected void doExecute() {
		try {
			List<NameValuePair> queryParameters = Lists.newArrayList();
			queryParameters.add(new BasicNameValuePair(PARA_STORE_ID,storeId));
			queryParameters.add(new BasicNameValuePair(PARA_LOGO_KEY,logoKey));
			String oldPath=null;
			boolean deleteOld=true;
			// Only LOGO, BACKGROUND and MSN_LOGO map to a stored previous path; any other key
			// uploads without deleting anything. A null logoKey throws here, and the catch below
			// absorbs it.
			if(logoKey.equals("LOGO")){
				oldPath=SharedPreferencesUtils.loadPreference("USER_STORE_LOGO");
			}else if(logoKey.equals("BACKGROUND")){
				oldPath=SharedPreferencesUtils.loadPreference("USER_STORE_BACKGROUND");
			}else if(logoKey.equals("MSN_LOGO")){
				oldPath=SharedPreferencesUtils.loadPreference("USER_STORE_OWNER");
			}else{
				deleteOld=false;
			}
			result = api.postPathOSS(IApi.Protocol.HTTP, PATH, queryParameters, file, "image/jpeg",fileuploadPath,"img_url", context);
			JSONObject obj=new JSONObject(result);
			System.out.println(obj.toString());
			// The old file is deleted only when the server reports 200, so a rejected upload
			// leaves the previous image in place.
			if(deleteOld && "200".equals(obj.getString("status"))){
				api.deleteOSSFile(oldPath,context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public String getResult(){
		return this.result;
	}
}
