/*
 * Sends a short video and its cover image as one chat message. doExecute builds the form fields
 * and generates one storage path per file. It embeds the first two paths in the content field and
 * posts everything, files included, in a single multipart call. Status 200 succeeds, status 300
 * raises a service error with the server's msg, and any other status a plain service error. An
 * empty reply gives a connection error.
 */
package com.torretra.dorlalix.usecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.content.Context;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 短视频上传
 * 
 * 请求参数： target_user: (目标用户) current_user: (当前用户) add_time: (发送时间)
 * user_id f_file[0]、f_file[1]:(视频,图片文件) content(固定参数):<MOV>mov链接|png链接</MOV>
 * 
 * 
 * 返回参数： status：200 | 
 * status：300 msg
 */
public class UpladMovUseCase extends DefaultUseCase<IApi> {

	public final static String PATH = "/mapi_new/index.php?m=chat&a=chat_to";
	public final static String TARGET_USER_ID = "target_user";
	public final static String CURRENT_USER_ID = "current_user";
	public final static String ADD_TIME = "add_time";
 	public final static String USER_FILE = "f_file[]";
	public final static String USER_ID = "user_id";
	public String add_time;
	public String user_id;
	public String target_user;
	public String current_user;
	public File[] file;
	private String resultString=null;

	private JsonObjectWrapper jsonObject;
 	
	private Context context;
	public String[] fileType;
	/**
	 * The files array must hold at least two entries, video first and image second. doExecute
	 * pairs them with the fixed types video/quicktime and image/jpeg and reads the first two
	 * generated paths.
	 */
	public void setParamentes(String tagUserid, String currentUserId,
			 File[] filepath, String add_Time,
			String user_id, String[] file_Type,Context context) {
		this.target_user = tagUserid;
		this.current_user = currentUserId;
		this.file = filepath;
		this.add_time = add_Time;
		this.file = filepath;
		this.user_id = user_id;
		this.fileType = file_Type;
		this.context=context;
	}
 
	protected void doExecute() {
 
		List<NameValuePair> queryParameters = Lists.newArrayList();

		queryParameters.add(new BasicNameValuePair(TARGET_USER_ID, target_user));

		queryParameters.add(new BasicNameValuePair(CURRENT_USER_ID,
				current_user));

		queryParameters.add(new BasicNameValuePair(ADD_TIME, add_time));

		queryParameters.add(new BasicNameValuePair(USER_ID, user_id));
		// Each generated path keeps its file's extension. With fewer than two files, building
		// content below throws ArrayIndexOutOfBoundsException.
		String[] fileuploadPath=new String[file.length];//文件存放路径
		for (int i = 0; i < fileuploadPath.length; i++) {
			String fileExtension=getExtension(file[i].getName());
			fileuploadPath[i]=this.generateUploadPath(user_id, fileExtension); 
		}
		
		// For example, the paths a.mov and b.jpg give <MOV>a.mov|b.jpg</MOV>. The content is built
		// from the generated paths before the upload call runs.
		String	content="<MOV>"+fileuploadPath[0]+"|"+fileuploadPath[1]+"</MOV>";
		queryParameters.add(new BasicNameValuePair("content", content));
		resultString = api.postPathALiYun(IApi.Protocol.HTTP, PATH, queryParameters, USER_FILE, file, new String[]{"video/quicktime", "image/jpeg"}, fileuploadPath, context);
		if (StringUtils.isEmpty(resultString)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
	 
		try {
			
			
			jsonObject = new JsonObjectWrapper(resultString);// 解析json串

 			String status = jsonObject.getString("status");
			// Status 200 needs no further work; the raw reply stays available through getResult.
			if (status.equals("200")) {

			} else if (status.equals("300")) {
				String msg = jsonObject.getString("msg");
				
				throw MyErrorCode.SERVICE_ERROR.newBusinessException(
						R.string.validate_error, msg);

			} else {
				throw MyErrorCode.SERVICE_ERROR.newBusinessException();
			}

		} catch (JSONException e) {
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
	}
 
	public String getResult() {
		return this.resultString;
	}
	/**
	 * Every path goes under the user's video folder, including the path for the image. The two
	 * random numbers from 0 to 99 are appended unpadded after the timestamp, so 7 and 42 give 742.
	 */
	private String generateUploadPath(String user_id, String fileExtension) {
    	Date date = new Date();
        String video="video";
        SimpleDateFormat dateformat2=new SimpleDateFormat("yyyyMMddHHmmss");
		int ran1=(int)(Math.random()*100);
		int ran2=(int)(Math.random()*100);
		return String.format("data/files/im/chat_%s/%s/%s%d%d.%s",user_id,video,dateformat2.format(date),ran1,ran2,fileExtension);//视频
	}
    /**
     * Returns the text after the last dot, or an empty string when there is none or the dot is
     * last. For example, clip.mov gives mov.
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
}
