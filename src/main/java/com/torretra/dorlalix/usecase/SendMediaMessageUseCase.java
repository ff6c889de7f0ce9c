/*
 * Uploads an audio or image file as a chat message and checks the server's JSON status. doExecute
 * takes the extension from the file name, builds a timestamped upload path, and wraps that path in
 * an AUD or IMG tag that becomes the message content. The form fields, the file, the path and the
 * context go to api.postPathALiYun, whose string reply is then parsed. Only status "200" returns
 * normally; every other outcome throws a business exception. setParamentes must be called first,
 * because doExecute dereferences the file without a check.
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

public class SendMediaMessageUseCase extends DefaultUseCase<IApi> {

	/** path of web service 服务地址 */
	public static final String PATH = "/mapi_new/index.php?m=chat&a=chat_to";

	public static final String TARGET_USER_ID = "target_user";
	public static final String CURRENT_USER_ID = "current_user";
	public static final String ADD_TIME = "add_time";
	public static final String USER_ID = "user_id";
	public static final String VOICE_DURATION = "voice_duration";

	/**
	 * Form field name passed to the upload call alongside the single-element file array.
	 */
	public static final String USER_FILE = "userfile";

	public String target_user;
	public String current_user;
	public String add_time;
	public String user_id;
	public String voice_duration;

	public File file;
	public String fileType;

	private JsonObjectWrapper jsonObject;

	/**
	 * Raw reply from the upload call; it is assigned before parsing, so it stays set even when the
	 * status check later throws.
	 */
	private String resultString=null;

	private Context context;

	private String content;

	public void setParamentes(String target_user, String current_user,
			File file, String voice_duration, String add_time, String user_id,
			String fileType, Context context) {
		this.target_user = target_user;
		this.current_user = current_user;
		this.file = file;
		this.add_time = add_time;
		this.file = file;
		this.user_id = user_id;
		this.fileType = fileType;
		this.voice_duration = voice_duration;
		this.context = context;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters
				.add(new BasicNameValuePair(TARGET_USER_ID, target_user));
		queryParameters.add(new BasicNameValuePair(CURRENT_USER_ID,
				current_user));
		queryParameters.add(new BasicNameValuePair(ADD_TIME, add_time));
		queryParameters.add(new BasicNameValuePair(USER_ID, user_id));

		// The extension decides the message kind: "mp3" means audio, and everything else,
		// including a name with no extension, is treated as an image.
		String photoName = file.getName();
		String type = getExtension(photoName);
		String src = generateUploadPath(user_id, type);

		if (type.equals("mp3")) {
			// Audio content carries the relative upload path and the duration joined by a pipe,
			// for example <AUD>path|12</AUD> for a 12 voice_duration value.
			content = "<AUD>" + src + "|" + voice_duration + "</AUD>";
		} else {
			// Image content carries a full address made by prefixing the relative upload path with
			// a fixed host.
			content = "<IMG>" + "http://img.media-host.example/" + src + "</IMG>";
		}
		queryParameters.add(new BasicNameValuePair("content", content));
		
		// The same src string appears in the content tag and is also passed to the upload call.
		resultString = api.postPathALiYun(IApi.Protocol.HTTP, PATH, queryParameters,
				USER_FILE, new File[] { file }, fileType, src, context);
		if (StringUtils.isEmpty(resultString)) {
			
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		try {
			jsonObject = new JsonObjectWrapper(resultString);
			String status = jsonObject.getString("status");
			if (!status.equals("200")) {
				// Status "300" carries a server message in "msg", used as the argument for
				// validate_error. Any other non-"200" status gives a plain service error.
				if (status.equals("300")) {
					String errors = jsonObject.getString("msg");
					throw MyErrorCode.SERVICE_ERROR.newBusinessException(
							R.string.validate_error, errors);
				} else {
					throw MyErrorCode.SERVICE_ERROR.newBusinessException();
				}
			} 
		} catch (JSONException e) {
			throw MyErrorCode.DATA_PRASE_ERROR.newBusinessException();

		}
	}

	public String getResult() {
		return resultString;
	}

	/**
	 * Builds data/files/im/chat_<userid>/audio or images/ followed by a yyyyMMddHHmmss timestamp,
	 * two random numbers each from 0 to 99 without padding, and the extension. For example, user 7
	 * with randoms 5 and 42 and type mp3 gives data/files/im/chat_7/audio/<timestamp>542.mp3.
	 */
	private String generateUploadPath(String userid, String type) {

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		int firstRandom = (int) (Math.random() * 100);
		int secondRandom = (int) (Math.random() * 100);
		String ret = null;
		if (type.equals("mp3")) {
			ret = String.format("data/files/im/chat_%s/audio/%s%d%d.%s", userid,
					formatter.format(currentTime), firstRandom, secondRandom, type);
		} else {
			ret = String.format("data/files/im/chat_%s/images/%s%d%d.%s",
					userid, formatter.format(currentTime), firstRandom, secondRandom, type);
		}
		return ret;
	}

	/**
	 * Returns the text after the last dot, or "" when the name is null, empty, has no dot or ends
	 * in a dot. For example, "a.b.mp3" gives "mp3" and "photo." gives "".
	 */
	public static String getExtension(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < filename.length() - 1)) {
				return filename.substring(dot + 1);
			}
		}
		return "";
	}
}
