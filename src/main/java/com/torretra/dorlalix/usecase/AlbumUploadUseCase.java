/*
 * Uploads images into a new photo album in two requests. The constructor builds the pre-upload
 * parameters, reading user_id from shared preferences. doExecute posts them to PRE_PATH, takes the
 * album id from the reply's data field, then sends every file to postPathOSS with its own
 * generated storage path. If that second call returns null, the new album is removed through
 * DeleteMyPhotoAlbumUseCase. getResult returns the final reply, or null after any failure.
 */
package com.torretra.dorlalix.usecase;

import android.Constants;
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

public class AlbumUploadUseCase extends DefaultUseCase<IApi> {

	private JSONObject result;

	List<NameValuePair> queryParameters ;

	List<NameValuePair> postParameters;

	String user_id;

	String album_id;
	
	private File[] files;

	String[] images ;

	String[] image;

	public static final String PRE_PATH = "/mapi_new/index.php?m=album&a=pre_upload";
	public static final String PATH = "/mapi_new/index.php?m=album&a=post_upload";
	
	String address;
	Context context;
	
	String[] fileuploadPath;
	
	public AlbumUploadUseCase(String userid,String content,String location,File[] files,File[] files_ot,String album_type, String address,Context context) {

		queryParameters =  Lists.newArrayList();

		queryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils
			.loadPreference(Constants.USER_ID)));

		queryParameters.add(new BasicNameValuePair("location", location));

		queryParameters.add(new BasicNameValuePair("content", content));
		
		queryParameters.add(new BasicNameValuePair("address", address));
		
		queryParameters.add(new BasicNameValuePair("album_type", album_type));

		// A null array becomes an empty one so that files.length can be read. The pre-upload
		// request still runs, and postPathOSS then gets no files.
		if (files == null) {
			this.files = new File[]{};
		} else {
			this.files = files;
		}
		
		this.context=context;
		
		this.user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);

	}
	
	@Override
	protected void doExecute() {

		String result = this.api
				.postPath(IApi.Protocol.HTTP, PRE_PATH, queryParameters, "f_file[]",  null,
						 "image/jpeg");
		try {

			this.result = new JSONObject(result);

			// getString throws JSONException when data is absent. That exception lands in the
			// catch below, which also sets result to null.
			if (this.result.getString("data") != null) {

				this.album_id = this.result.getString("data");
				
				this.postParameters = Lists.newArrayList();

				this.postParameters.add(new BasicNameValuePair("album_id", album_id));

				this.postParameters.add(new BasicNameValuePair("user_id", user_id));
				
				// Paths are generated in file order, so fileuploadPath[i] is the storage key for
				// files[i].
				fileuploadPath = new String[files.length];
				
				for (int i=0;i<files.length;i++) {
					String ext = getExtension(files[i].getName());
					fileuploadPath[i] = generateUploadPath(this.user_id, this.album_id, ext);
				}
				
				result = this.api.postPathOSS(
					IApi.Protocol.HTTP, PATH, postParameters, files,
					"image/jpeg", fileuploadPath, "images[]", context);
				
				if(result == null)
				{
					// 上传失败时删除已创建的相册
					this.result = null;
					DeleteMyPhotoAlbumUseCase duc = new DeleteMyPhotoAlbumUseCase();
					duc.setPara(user_id,album_id);
					duc.Excute();
					return;
				}
				
				this.result = new JSONObject(result);

			} else {
				this.result = null;
			}

		} catch (Exception e) {
			this.result = null;
			e.printStackTrace();
		}

	}
	
	
	/**
	 * <b>function:</b>计算文件上传路径
	 * 
	 * <br/>
	 * 
	 * <b>生成文件上传路径:</b>data/files/store_3/album_8/201407091438143299.jpg
	 * 
	 * @param userid
	 *            用户ID
	 * @param goodsid
	 *            文件所属ID
	 * @return
	 */
	private String generateUploadPath(String userid, String goodsid,
			String fileExtension) {
		// Appends two random numbers from 0 to 99 to the timestamp, with no padding, so the suffix
		// is two to four digits. For example, r1=5 and r2=42 give "542". With user 3, album 8 and
		// extension jpg, the path reads data/files/store_3/album_8/<timestamp>542.jpg.
		Date now = new Date();// 获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");// 文件时间格式
		int r1 =  (int)(Math.random()*(100 - 0) + 0);
		int r2 =  (int)(Math.random()*(100 - 0) + 0);
		String uploadPath = String.format("data/files/store_%s/album_%s/%s%d%d.%s", userid,
				goodsid, sdf.format(now), r1, r2, fileExtension);
		return uploadPath;
	}
	
    /**
     * Returns the text after the last dot: "a.jpg" gives "jpg". "a", "a.", an empty name and null
     * all give "".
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

	
	public JSONObject getResult() {
		return result;
	}

}
