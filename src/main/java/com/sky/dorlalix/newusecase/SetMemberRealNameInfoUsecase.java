/*
 * Submits a user's real-name verification: the name plus three identity-card images (front, back,
 * and held in the hand). Each image slot either reuses an address the caller already has or gets a
 * newly generated storage path, which becomes a full address on the storage host and is sent as a
 * form field. The generated paths, compacted to drop empty slots, go with the local files and
 * their MIME types to api.postPathALiYun. An empty result or unparseable JSON raises a
 * connection-error business exception. Call setParamentes before running.
 */
package com.sky.dorlalix.newusecase;

import android.common.IApi;
import android.common.MyErrorCode;
import android.common.usecase.DefaultUseCase;
import android.content.Context;
import android.text.TextUtils;

import com.google.androidlib.collection.Lists;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.torretra.dorlalix.ui.near.tool.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 上传用户实名信息 # 接口url: mapi_new/index.php?m=store&a=setMemberRealNameInfo # 请求方式：http post
 * # 请求参数： user_id, real_name, id_card_fore(身份证正面照), id_card_back(身份证反面照),
 * id_card_hand(手持身份证正面照), f_file[] (上传的照片)
 */
public class SetMemberRealNameInfoUsecase extends DefaultUseCase<IApi> {

	private JsonObjectWrapper jsonObject;

	public static final String PATH = "mapi_new/index.php?m=store&a=setMemberRealNameInfo";

	public static final String PARA_FORM_JSON = "json";

	private static final String TAG = "SetMemberRealNameInfoUsecase";

	/**
	 * Holds one MIME type per local file and is filled during execution.
	 */
	private String[] fileType;

	private File[] file;

	private String user_id;

	private String real_name;

	private String id_card_fore;

	private String id_card_back;

	private String id_card_hand;

	private String[] netWork_img;

	private String resultString;

	private Context context;

	public SetMemberRealNameInfoUsecase() {
	}

	/**
	 * netWork_img is read at indexes 0 to 2 (front, back, hand), with null marking a slot still to
	 * upload; files are paired with the null slots in order.
	 */
	public void setParamentes(String user_id, String real_name, File[] file, String[] netWork_img, Context context) {
		this.user_id = user_id;
		this.real_name = real_name;
		this.file = file;
		this.context = context;
		this.netWork_img = netWork_img;
	}

	@Override
	protected void doExecute() {
		List<NameValuePair> queryParameters = Lists.newArrayList();
		queryParameters.add(new BasicNameValuePair("user_id", this.user_id));
		queryParameters.add(new BasicNameValuePair("real_name", this.real_name));

		// Every file is labelled image/jpeg, whatever its extension.
		fileType = new String[file.length];

		// After the loop this holds the last file's extension, which is the fallback when there
		// are more null slots than files.
		String ext = null;

		// Indexes 0, 1 and 2 correspond to front, back and hand.
		String[] uploadpath = new String[3];
		for (int i = 0; i < file.length; i++) {
			ext = getExtension(file[i].getName());
			fileType[i] = "image/jpeg";
		}
		// images without a network address get a new upload path
		int j = 0;
		// Example: netWork_img {url, null, null} with files a.png and b.jpg gives uploadpath
		// {null, p1.png, p2.jpg}.
		for (int i = 0; i < netWork_img.length; i++) {
			if (netWork_img[i] == null) {
				uploadpath[i] = generateUploadPath(this.user_id,
						j < file.length ? getExtension(file[j++].getName()) : ext);
			}
		}

		// A slot without an address gets the storage host prefix plus its generated path;
		// otherwise the caller's address is used.
		if (netWork_img[0] == null) {
			id_card_fore = "http://img.storage.example/" + uploadpath[0];
		} else {
			id_card_fore = netWork_img[0];
		}

		if (netWork_img[1] == null) {
			id_card_back = "http://img.storage.example/" + uploadpath[1];
		} else {
			id_card_back = netWork_img[1];
		}

		if (netWork_img[2] == null) {
			id_card_hand = "http://img.storage.example/" + uploadpath[2];
		} else {
			id_card_hand = netWork_img[2];
		}
		// Compacting {null, p1.png, p2.jpg} gives {p1.png, p2.jpg}, which lines each path up with
		// the file at the same index.
		List<String> tmp = new ArrayList<String>();
		for (String o : uploadpath) {
			if (o == null || o.length() == 0) {
				continue;
			}
			tmp.add(o);
		}
		uploadpath = tmp.toArray(new String[] {});
		// Only an empty address supplied by the caller is left out, because generated addresses
		// always carry the host prefix.
		if (!TextUtils.isEmpty(id_card_fore)) {
			queryParameters.add(new BasicNameValuePair("id_card_fore", id_card_fore));
		}
		if (!TextUtils.isEmpty(id_card_back)) {
			queryParameters.add(new BasicNameValuePair("id_card_back", id_card_back));
		}

		if (!TextUtils.isEmpty(id_card_hand)) {
			queryParameters.add(new BasicNameValuePair("id_card_hand", id_card_hand));
		}
		resultString = api.postPathALiYun(IApi.Protocol.HTTP, PATH, queryParameters, "f_file[]", file, fileType,
				uploadpath, context);

		// A null or empty result is treated as a failed connection.
		if (StringUtils.isEmpty(resultString)) {
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
		try {
			LogUtil.i(TAG, "retjson：" + resultString);
			jsonObject = new JsonObjectWrapper(resultString);
		} catch (ParseException e) {
			// A ParseException is only printed, while a JSON error is rethrown as a connection
			// error.
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtil.e(TAG, "解析json出错!error." + e.getMessage());
			e.printStackTrace();
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
	}

	public JsonObjectWrapper getData() {
		return jsonObject;
	}

	/**
	 * Builds data/files/shiming/userid_<id>/RealNameAuth/<yyyyMMddHHmmss><r1><r2>.<ext>, where r1
	 * and r2 each fall in 0 to 99 and are not padded; with r1 7, r2 35 and ext png, the name ends
	 * in 735.png.
	 */
	private String generateUploadPath(String userid, String fileExtension) {

		Date dt = new Date();
		String c_time = "RealNameAuth";
		SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
		int rand1 = (int) (Math.random() * 100);
		int rand2 = (int) (Math.random() * 100);
		String uploadpath = String.format("data/files/shiming/userid_%s/%s/%s%d%d.%s", userid, c_time, df1.format(dt),
				rand1, rand2, fileExtension);
		return uploadpath;
	}

	/**
	 * Returns the text after the last dot, or "" for null, empty, dotless or dot-ending names, so
	 * a.b.png gives png and "photo." gives "".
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
	 * Raw server reply, or null before execution.
	 */
	public String getMessage() {
		return resultString;
	}

}
