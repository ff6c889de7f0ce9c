/*
 * Edits an album in two requests. setParameter builds a pre-edit field list, holding text fields
 * and one image[] entry per kept image id. It also builds an upload field list with one generated
 * path per new file. doExecute sends the pre-edit request first, then uploads the files and parses
 * the upload reply for getResult. setParameter must run first.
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
import org.json.JSONException;
import org.json.JSONObject;

public class EditAlbumUseCase extends DefaultUseCase<IApi> {
	public static final String PATH = "mapi_new/index.php?m=album&a=post_edit_album";
	public static final String PRE_PATH = "mapi_new/index.php?m=album&a=pre_edit_album";
	List<NameValuePair> queryParameters;
	List<NameValuePair> preQueryParameters;

	private File[] files;
	String[] fileuploadPath;
	String album_id;
	String user_id;
	Context context;
	/**
	 * This field is public and also returned by getResult; it stays null until a reply parses.
	 */
	public JSONObject object;

	/**
	 * The pre-edit list and the field user_id hold the id from stored preferences. The upload list
	 * and upload paths use the user_id argument, because the parameter shadows the field of that
	 * name.
	 */
	public void setParameter(String album_id, String content, String location, List<String> imageID, File[] file,
			String user_id, String album_type, Context context) {
		preQueryParameters = Lists.newArrayList();
		preQueryParameters.add(new BasicNameValuePair("album_id", album_id));
		preQueryParameters.add(new BasicNameValuePair("content", content));
		preQueryParameters.add(new BasicNameValuePair("location", location));
		preQueryParameters.add(new BasicNameValuePair("album_type", album_type));
		preQueryParameters.add(new BasicNameValuePair("user_id", SharedPreferencesUtils
				.loadPreference(Constants.USER_ID)));

		// imageID must not be null, and each id adds one "image[]" pair, so ids "3" and "8" give
		// two pairs.
		for (int i = 0; i < imageID.size(); i++) {
			preQueryParameters.add(new BasicNameValuePair("image[]", imageID.get(i)));
		}
		this.files = file;
		this.user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		this.album_id = album_id;
		this.context = context;
		queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("album_id", album_id));
		queryParameters.add(new BasicNameValuePair("user_id", user_id));
		// The paths line up with files by index, so files[i] is stored at fileuploadPath[i].
		fileuploadPath = new String[this.files.length];
		for (int i = 0; i < this.files.length; i++) {
			String fileExtension = getExtension(this.files[i].getName());
			String fileuploadPath2 = generateUploadPath(user_id, album_id, fileExtension);
			fileuploadPath[i] = fileuploadPath2;
		}
	}

	@Override
	protected void doExecute() {
		// The pre-edit call's return value is ignored, so only the upload reply decides the
		// result.
		api.postPath(IApi.Protocol.HTTP, PRE_PATH, preQueryParameters, "f_file[]", null, "image/jpeg");
		String result = api.postPathOSS(IApi.Protocol.HTTP, PATH, queryParameters, files, "image/jpeg", fileuploadPath,
				"images[]", context);

		// A null reply and an unparseable reply both leave object null, and other exceptions are
		// not caught.
		try {
			if (result == null) {
				object = null;
			} else {
				object = new JSONObject(result);
				
			}
		} catch (JSONException e) {
			object = null;
			e.printStackTrace();
		}

	}

	/**
	 * Builds store_<userid>/album_<goodsid>/ followed by a 14-digit timestamp and two unpadded
	 * random numbers from 0 to 99. For example, 3, 12 and "png" end the name with "312.png".
	 */
	private String generateUploadPath(String userid, String goodsid, String fileExtension) {
		Date date = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		int rand1 = (int) (Math.random() * 100);
		int rand2 = (int) (Math.random() * 100);
		String newPath = String.format("data/files/store_%s/album_%s/%s%d%d.%s", userid, goodsid, f.format(date),
				rand1, rand2, fileExtension);
		return newPath;
	}

	/**
	 * Returns the text after the last dot, so "a.b.png" gives "png". Null, empty, dotless or
	 * trailing-dot names give "".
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

	public JSONObject getResult() {

		return object;
	}
}
