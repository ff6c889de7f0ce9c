/*
 * Creates a photo album in two requests. A pre-upload post of user, location, content, address,
 * album type and relate id fields returns the new album id in "data". The files are then posted
 * with that id through postPathOSS_New. If the upload returns null, or anything throws after the
 * id is known, the album is deleted through DeleteMyPhotoAlbumUseCase. getResult returns the
 * upload reply, or null on any failure. Both user_id values come from the stored USER_ID
 * preference, not from the userid argument.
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

public class NewAlbumUploadUseCase extends DefaultUseCase<IApi>{
	
	List<NameValuePair> queryParameters = Lists.newArrayList();
	List<NameValuePair> postParameters;


	private JSONObject result;
	public static final String PRE_PATH = "/mapi_new/index.php?m=album&a=pre_upload";
	public static final String PATH = "/mapi_new/index.php?m=album&a=post_upload";
	private File[] files;
	
	String address;
	String[] images;
	String[] image;
	String relate_id;
	String user_id, album_id;
	Context context;
	String[] fileuploadPath;

	public NewAlbumUploadUseCase(String userid, String relate_id,
			String content, String location, File files[],String album_type,String address, Context context) {
		queryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
		queryParameters.add(new BasicNameValuePair("location", location));
		queryParameters.add(new BasicNameValuePair("content", content));
		queryParameters.add(new BasicNameValuePair("address", address));
		queryParameters.add(new BasicNameValuePair("album_type", album_type));
		queryParameters.add(new BasicNameValuePair("relate_id", relate_id));		
		
		// A null array becomes empty, so the length-based arrays and loop in doExecute simply have
		// zero entries.
		if (files == null) {
			this.files = new File[]{};
		} else {
			this.files = files;
		}
		this.context = context;
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		
	}
	
	@Override
	protected void doExecute() {
		image = new String[files.length];
		album_id = null;
		// The local String result hides the JSONObject field, hence the this.result references
		// below. The pre-upload passes null for the file argument, so only the form fields go out.
		String result = api.postPath(IApi.Protocol.HTTP, PRE_PATH, queryParameters, "f_file[]", null,"image/jpeg");
		try {
			this.result = new JSONObject(result);
			if (this.result.getString("data") != null) {
				// album_id is kept in a field so the catch block and deleteAlbum know whether an
				// album already exists on the server.
				album_id = this.result.getString("data");
			} else {
				this.result = null;
				return;
			}
			postParameters = Lists.newArrayList();
			postParameters.add(new BasicNameValuePair("album_id", album_id));
			postParameters.add(new BasicNameValuePair("user_id", user_id));
			fileuploadPath = new String[files.length];
			// Each file's path string becomes the matching upload path entry. For example, files
			// a.jpg and b.jpg give the list [a.jpg, b.jpg] in the same order.
			for(int i = 0;i < files.length;i++){
				image[i] =  files[i].toString();
			}
			fileuploadPath = image;
				
			
			result = api.postPathOSS_New(IApi.Protocol.HTTP, PATH, postParameters, files, "image/jpeg",fileuploadPath, "images[]", context);
			if(result == null){//表示照片上传失败
				this.result =null;
				// The album created by the pre-upload step is removed so no empty album remains,
				// and result stays null.
				deleteAlbum();
				return;
			}
			this.result = new JSONObject(result);	
		} catch (Exception e) {
			this.result = null;
			e.printStackTrace();
			// album_id is still null when the failure came before the pre-upload reply was read,
			// so nothing is deleted. A failure of the delete itself is only printed.
			if (album_id != null) {
				try {
					deleteAlbum();
				} catch (RuntimeException e2) {
					e2.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Runs a separate use case that removes the album identified by user_id and album_id.
	 */
	private void deleteAlbum() {
		DeleteMyPhotoAlbumUseCase duc = new DeleteMyPhotoAlbumUseCase();
		duc.setPara(user_id,album_id);
		duc.Excute();
	}
	
	
	/**
	 * Produces data/files/store_<userid>/album_<goodsid>/ followed by a yyyyMMddHHmmss timestamp,
	 * two random numbers from 0 to 99 written back to back, and the extension. For example, 5 and
	 * 42 become "542".
	 */
	private String generateUploadPath(String userid, String goodsid,String fileExtension) {
		Date now = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		int i1=(int)(Math.random()*100);
		int i2=(int)(Math.random()*100);
		return String.format("data/files/store_%s/album_%s/%s%d%d.%s", userid, goodsid,sdf.format(now),i1,i2,fileExtension);
	}
	
	/**
	 * Returns the text after the last dot, so photo.jpg gives jpg. Null, an empty name, no dot, or
	 * a trailing dot as in "photo." all give an empty string.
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
	
	public JSONObject getResult(){
		return result;
	}

}
