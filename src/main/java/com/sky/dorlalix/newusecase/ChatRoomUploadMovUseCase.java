/*
 * Sends a video message to a chat room. It generates one storage path per file and puts the first
 * two paths into a tagged content string. It then passes the form fields, the files, a fixed pair
 * of MIME types and the paths to api.postPathALiYun. The returned text is checked as for other
 * chat room sends: empty means a connection error, unparsable means a data error, and the status
 * chooses between success and a service error. setParamentes must be called first; getResult
 * exposes the raw reply.
 */
package com.sky.dorlalix.newusecase;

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

public class ChatRoomUploadMovUseCase extends DefaultUseCase<IApi> {
	public static final String CURRENT_USER_ID = "current_user";
	public static final String USER_ID = "user_id";
	public static final String TARGET_USER_ID = "target_user";
	public static final String ADD_TIME = "add_time";
	public static final String PATH = "mapi_new/index.php?m=chatroom&a=send_message";
	public static final String USER_FILE = "f_file[]";

	public String current_user;
	public String add_time;
	private JsonObjectWrapper jsonObject;

	public String user_id;
	public String target_user;
	public File[] file;
	public String[] fileType;
	private Context context;

	private String from_id;
	private String chat_room_id;

	private String resultString = null;

	public void setParamentes(String from_id, String chat_room_id, File[] file,
			String[] fileType, Context context) {

		this.file = file;
		this.fileType = fileType;
		this.context = context;
		this.from_id = from_id;
		this.chat_room_id = chat_room_id;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("from_id", from_id));
		queryParameters.add(new BasicNameValuePair("chat_room_id", chat_room_id));

		String pickeraddr = "";
		// One path per file, in the same order as file. The array must hold at least two files,
		// because indices 0 and 1 are read below.
		String[] uploadpath = new String[file.length];
		for(int i=0; i<uploadpath.length; i++){
			String extension = getExtension(file[i].getName());
			uploadpath[i] = generateUploadPath(chat_room_id, extension);
		}

		// content holds the video path followed by its preview image path
		pickeraddr = "<MOV>" + "http://media.example/" + uploadpath[0]+","+uploadpath[1] + "<MOV>";
		queryParameters.add(new BasicNameValuePair("content", pickeraddr));

		// The MIME types are matched by position, so file[0] must be the QuickTime video and
		// file[1] the JPEG preview.
		resultString = api.postPathALiYun(IApi.Protocol.HTTP, PATH,
				queryParameters, USER_FILE, file, new String[]{ "video/quicktime", "image/jpeg"}, uploadpath, context);
		// An empty or null reply becomes a connection error before parsing is tried.
		if (StringUtils.isEmpty(resultString)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		String statusCode;
		String msg = null;
		// A non-JSON reply or a missing status becomes DATA_PRASE_ERROR; msg is read only for
		// status "300".
		try {
			jsonObject = new JsonObjectWrapper(resultString);
			statusCode = jsonObject.getString("status");
			if (statusCode.equals("300")) {
				msg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();
		}
		// "200" returns normally, "300" throws SERVICE_ERROR with the server's msg, and any other
		// status throws a plain SERVICE_ERROR.
		if (statusCode.equals("200")) {
			return;
		} else if (statusCode.equals("300")) {
			throw MyErrorCode.SERVICE_ERROR.newBusinessException(
					R.string.validate_error, msg);
		} else {
			throw MyErrorCode.SERVICE_ERROR.newBusinessException();
		}

	}

	public String getResult() {
		return resultString;

	}
	
	/**
	 * Every file, video or preview image, goes under a "video" folder. Example: room "7",
	 * extension "mov" and random numbers 12 and 3 give data/files/im/chatroom_7/video/, the
	 * 14-digit time, then "123.mov". Both files of one send usually share the same second, so
	 * their paths differ only in the random digits and the extension.
	 */
	private String generateUploadPath(String userid, String fileExtension) {
		Date date = new Date();
		String pattern = "data/files/im/chatroom_%s/%s/%s%d%d.%s";

		String type = "video";

		SimpleDateFormat yyyyMMddhhmm = new SimpleDateFormat("yyyyMMddHHmmss");
		int imgNum1 = (int) (Math.random() * 100); // 0-99随机数
		int imgNum2 = (int) (Math.random() * 100); // 0-99随机数
		String path = String.format(pattern, userid, type,
				yyyyMMddhhmm.format(date), imgNum1, imgNum2, fileExtension);

		return path;
	}
	
	/**
	 * "movie.mov" gives "mov". A null or empty name, a name with no dot, or one ending in a dot
	 * give "", which leaves the generated path ending in a bare dot.
	 */
	public static String getExtension(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			int i = fileName.lastIndexOf('.');

			if (i > -1 && i < fileName.length() - 1) {
				return fileName.substring(i + 1);
			}
		}
		return "";
	}
}
