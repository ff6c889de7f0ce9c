/*
 * Uploads a set of image files to an album in three server calls. A pre-upload request returns an
 * album id, api.postPathOSS sends the files to generated storage paths, and then doExecute calls
 * the delete-album path whether the upload returned null or a reply. The constructor builds the
 * pre-upload parameters and the file list. doExecute runs the whole sequence and leaves its
 * outcome in result and status_url, which getResult and getStatus read afterwards. Any exception
 * along the way ends with result set to null.
 */
package com.dorlalix.sky.chatroom.usecase;

import android.Constants;
import android.common.IApi;
import android.common.usecase.DefaultUseCase;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.text.TextUtils;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ChatRoomUploadUseCase extends DefaultUseCase<IApi> {

	public static final String PRE_PATH = "/mapi_new/index.php?m=album&a=pre_upload";
	public static final String PATH = "/mapi_new/index.php?m=album&a=post_upload";
	public static final String DELETE_PATH = "/mapi_new/index.php?m=album&a=delete_album";
	
	String user_id;
	String address;
	String album_id;
	private File[] files;
	String[] image;
	String[] images;
	String[] fileuploadPath;
	
	private JSONObject result;
	private String status_url;
	List<NameValuePair> postParameters;
	
	List<NameValuePair> queryParameters = Lists.newArrayList();
	
	Context context;

	/**
	 * The user id that gets sent is read from SharedPreferencesUtils under Constants.USER_ID, both
	 * for queryParameters and for the user_id field used by the later calls.
	 */
	public ChatRoomUploadUseCase(String user_id, String content,String location,File[] files, String album_type,
			String address,Context context) {

		queryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID)));
		queryParameters.add(new BasicNameValuePair("location", location));
		queryParameters.add(new BasicNameValuePair("content", content));
		queryParameters.add(new BasicNameValuePair("address", address));
		queryParameters.add(new BasicNameValuePair("album_type", album_type));
		// A null array becomes an empty one, so files.length in doExecute is always safe and the
		// path loop simply runs zero times.
		if(files == null){
			this.files = new File[0];
		}else{
			this.files = files;
		}
		this.context = context;
		
		this.user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
	}

	@Override
	protected void doExecute() {
		// The pre-upload call sends only the constructor's parameters, with a null file under the
		// "f_file[]" field. Its reply string must parse as JSON whose "data" value is the new
		// album id.
		String result = api.postPath(IApi.Protocol.HTTP, PRE_PATH,
				queryParameters,"f_file[]",null,"image/jpeg");
		try {
			this.result = new JSONObject(result);
			
			// org.json's getString throws when "data" is missing, so a reply without it goes to
			// the catch, which sets result to null.
			if(this.result.getString("data") != null){
				
				this.album_id = this.result.getString("data");
				
				postParameters = Lists.newArrayList();
				postParameters.add(new BasicNameValuePair("album_id", album_id));
				postParameters.add(new BasicNameValuePair("user_id", user_id));
				
				// Paths are indexed like files, so postPathOSS can pair file i with
				// fileuploadPath[i].
				fileuploadPath = new String[files.length];
				for(int i=0;i<files.length;i++){
					String fileUrl = files[i].getName();
					String extension = getExtension(fileUrl);
					// For "photo.jpg" the extension is "jpg", giving
					// data/files/userId_<user>/chatroomId_<album>/<timestamp><r1><r2>.jpg.
					fileuploadPath[i] = generateUploadPath(user_id, album_id, extension);
				}

				// The local result string is reused for the upload reply, and a null reply is
				// handled as the failure branch.
				result = api.postPathOSS(IApi.Protocol.HTTP, PATH,
						postParameters,files,"image/jpeg",fileuploadPath,"images[]",context);
				
				// result is cleared before the delete call, so getResult returns null even if
				// reading the delete response throws.
				if(result == null){
					this.result = null;
					List<NameValuePair> queryParameters 
					= Lists.newArrayList();
					queryParameters.add(new BasicNameValuePair("user_id", 
			        		user_id));
					queryParameters.add(new BasicNameValuePair("album_id", 
			        		album_id));
					//执行删除相册接口,处理失败仍然删除相册数据
					HttpResponse request = api.postPath(IApi.Protocol.HTTP, DELETE_PATH,queryParameters);
					// U+FEFF byte-order-mark characters are removed so the JSON parser sees the
					// object's opening brace first.
					String getStatusCode = EntityUtils.toString(request.getEntity()).replaceAll("\ufeff", "");
					JsonObjectWrapper jsonObject = new JsonObjectWrapper(getStatusCode);
					String statusCode = jsonObject.getString("status");
					return;
				}else{
				
					List<NameValuePair> queryParameters 
					= Lists.newArrayList();
					queryParameters.add(new BasicNameValuePair("user_id", 
			        		user_id));
					queryParameters.add(new BasicNameValuePair("album_id", 
			        		album_id));
					//执行删除相册接口，处理成功删除所有相册
					HttpResponse request = api.postPath(IApi.Protocol.HTTP, DELETE_PATH,queryParameters);
					String getStatusCode = EntityUtils.toString(request.getEntity()).replaceAll("\ufeff", "");
					JsonObjectWrapper jsonObject = new JsonObjectWrapper(getStatusCode);
					String statusCode = jsonObject.getString("status");
					
					// The upload reply is parsed only when the delete call answers with status
					// "200". Any other status leaves result null.
					if(!TextUtils.isEmpty(statusCode) && statusCode.equals("200")){
						this.result = new JSONObject(result);
						JSONObject data = this.result;
						// status_url keeps at most the first two paths. Three files give "p0,p1",
						// one file gives "p0", and no files leave it unset.
						if(data.getString("status").equals("200") && data != null){
							if(fileuploadPath.length == 1){
								status_url = fileuploadPath[0];
							}else if(fileuploadPath.length > 1){
								status_url = fileuploadPath[0]+","+fileuploadPath[1];
							}
						}
					}else{
						this.result = null;
					}
					
				}
				
			}else{
				this.result = null;
			}

		} catch (Exception e) {
			this.result = null;
			e.printStackTrace();
		}
	}
	
	/**
	 * 生成文件上传路径
	 * @param userid
	 * @param chatRoom_id
	 * @param fileExtension
	 * @return 上传路径
	 */
	private String generateUploadPath(String userid, String chatRoom_id, String fileExtension) {
		Date now = new Date();
		// The timestamp has one-second precision. r1 and r2 each lie in 0–99 and are appended
		// without padding, so 3 and 45 produce "345" and file names are not fixed-width.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		int r1 = (int) (Math.random() * 100);
		int r2 = (int) (Math.random() * 100);
		String uploadPath = String.format("data/files/userId_%s/chatroomId_%s/%s%d%d.%s",
				userid, chatRoom_id, sdf.format(now), r1, r2, fileExtension);
		return uploadPath;
	}

	/**
	 * Returns the text after the last dot: "a.b.png" gives "png", while "noext", "file." and null
	 * give "".
	 */
	public static String getExtension(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return "";
	}
	
	/**
	 * Holds the parsed upload reply after a successful doExecute, or null if any step failed.
	 */
	public JSONObject getResult() {
		return result;
	}
	
	/**
	 * Returns the comma-joined storage paths set in doExecute, or null if they were never set.
	 */
	public String getStatus() {
		return status_url;
	}
}
