/*
 * Runs the real-name verification screen. On creation it reads the user id from preferences, wires
 * three use cases to this activity under request ids 1 to 3, and loads the saved details. Each use
 * case runs through ExecutorUtils and reports to onFinishUseCase or onFailedUseCase, which post to
 * the UI thread, close the progress dialog and branch on the request id. Photos live in three
 * slots across parallel arrays: netImg holds a server URL and localImg a new down-sized copy, and
 * a slot counts as filled when either is set. The verified and paid flags are assigned only in
 * showInfo.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetor.android.R;
import com.sky.dorlalix.newusecase.GetMemberRealNameInfoUsecase;
import com.sky.dorlalix.newusecase.GetRealNamePaySnUsecase;
import com.sky.dorlalix.newusecase.SetMemberRealNameInfoUsecase;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.photo.FileUtils;
import com.torretra.dorlalix.photo.PicListActivity;
import com.torretra.dorlalix.ui.bean.RealNameAuthDto;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.ToastUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 实名认证: real name plus three ID photos (front, back, held in hand), each from the camera or
 * the album. Shows what the server already holds, sends the form, and asks for the fee's order
 * number. No payment service exists in the app, so the fee stays unpaid and the screen says so.
 */
public class RealNameAuthActivity extends Activity implements UseCaseListener, View.OnClickListener {
	/**
	 * onFinishUseCase and onFailedUseCase tell the replies apart by these ids, so the three values
	 * must stay distinct.
	 */
	private static final int REQUEST_INFO = 1;
	private static final int REQUEST_SUBMIT = 2;
	private static final int REQUEST_PAY_SN = 3;

	/**
	 * Activity-result codes come through a channel separate from the use-case ids, so sharing the
	 * value 2 with REQUEST_SUBMIT causes no clash.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	private static final int REQUEST_CODE_ALBUM = 90;

	/**
	 * Indexed by slot and used only in submit's missing-photo toast: 0 is the front, 1 the back, 2
	 * the hand-held photo.
	 */
	private static final String[] PHOTO_NAMES = { "身份证正面照", "身份证反面照", "手持身份证照" };

	/**
	 * Each use case is made once and reused; its parameters are set again before every run.
	 */
	private GetMemberRealNameInfoUsecase infoUsecase = new GetMemberRealNameInfoUsecase();
	private SetMemberRealNameInfoUsecase setInfoUsecase = new SetMemberRealNameInfoUsecase();
	private GetRealNamePaySnUsecase paySnUsecase = new GetRealNamePaySnUsecase();

	/**
	 * Slot order matches netImg and localImg: 0 iv_id_positive, 1 iv_id_back, 2 iv_handhold_id,
	 * with the delete views in the same order.
	 */
	private ImageView[] photoViews = new ImageView[3];
	private View[] deleteViews = new View[3];
	/** Per photo: the server's URL, or null when the photo is new or missing. */
	private String[] netImg = new String[3];
	/** Per photo: the new local copy to upload. */
	private File[] localImg = new File[3];
	private EditText et_realname;
	private FancyButton pay_fb;
	private FancyButton applyfor_fb;
	private PopupWindow popWindow;

	private String userId;
	/** Photo slot the camera or album pick is for. */
	private int slot = 0;
	/**
	 * The file the camera writes to, kept so onActivityResult can check that a capture arrived.
	 */
	private File cameraFile;
	/** Album picks land in one Bimp list; its size before the pick. */
	private int pickedBefore;
	/**
	 * Both start false, so nothing is blocked until the first load succeeds.
	 */
	private boolean verified = false;
	private boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realname_auth);
		// Read before loadInfo, because every use case is given this id.
		userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		initView();

		// Listeners and ids are attached before loadInfo starts the first request, so its reply is
		// routed.
		infoUsecase.setRequestId(REQUEST_INFO);
		infoUsecase.addListener(this);
		setInfoUsecase.setRequestId(REQUEST_SUBMIT);
		setInfoUsecase.addListener(this);
		paySnUsecase.setRequestId(REQUEST_PAY_SN);
		paySnUsecase.addListener(this);
		loadInfo();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_title)).setText("实名认证");
		findViewById(R.id.top_back).setOnClickListener(this);
		photoViews[0] = (ImageView) findViewById(R.id.iv_id_positive);
		photoViews[1] = (ImageView) findViewById(R.id.iv_id_back);
		photoViews[2] = (ImageView) findViewById(R.id.iv_handhold_id);
		deleteViews[0] = findViewById(R.id.delete_positive);
		deleteViews[1] = findViewById(R.id.delete_back);
		deleteViews[2] = findViewById(R.id.delete_handhold);
		// Delete buttons start hidden; setPhoto and showInfo show them once a slot fills.
		for (int i = 0; i < 3; i++) {
			photoViews[i].setOnClickListener(this);
			deleteViews[i].setOnClickListener(this);
			deleteViews[i].setVisibility(View.GONE);
		}
		et_realname = (EditText) findViewById(R.id.et_realname);
		pay_fb = (FancyButton) findViewById(R.id.pay_fb);
		applyfor_fb = (FancyButton) findViewById(R.id.applyfor_fb);
		pay_fb.setOnClickListener(this);
		applyfor_fb.setOnClickListener(this);
	}

	private void loadInfo() {
		infoUsecase.setParamentes(userId);
		// The dialog is closed in onFinishUseCase or onFailedUseCase, whichever one fires.
		DialogUtils.showProgressDialog(this);
		ExecutorUtils.execute(infoUsecase);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.iv_id_positive:
			pickPhoto(0);
			break;
		case R.id.iv_id_back:
			pickPhoto(1);
			break;
		case R.id.iv_handhold_id:
			pickPhoto(2);
			break;
		case R.id.delete_positive:
			clearPhoto(0);
			break;
		case R.id.delete_back:
			clearPhoto(1);
			break;
		case R.id.delete_handhold:
			clearPhoto(2);
			break;
		case R.id.pay_fb:
			pay();
			break;
		case R.id.applyfor_fb:
			submit();
			break;
		case R.id.item_popupwindows_camera:
			popWindow.dismiss();
			camera();
			break;
		case R.id.item_popupwindows_Photo:
			popWindow.dismiss();
			album();
			break;
		case R.id.item_popupwindows_cancel:
			popWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/** Verified details are final: no picking then. */
	private void pickPhoto(int index) {
		if (verified) {
			ToastUtils.showToast(this, "您已通过实名认证");
			return;
		}
		// camera's file name and onActivityResult read slot later, so it must be set before the
		// popup opens.
		slot = index;
		View view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null, false);
		// Fills the screen, which lets the root view's listener below take the taps that land
		// beside the buttons.
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		// A tap beside the buttons closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		popWindow.showAtLocation(photoViews[index], Gravity.BOTTOM, 0, 0);
	}

	private void camera() {
		// The capture is written to a file on external storage, so nothing can be taken without
		// it.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ToastUtils.showToast(this, getString(R.string.no_or_error_sdcal));
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/jade_box/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The slot and the time in the name keep captures apart, e.g. realname1_<millis>.jpg for
		// the back photo.
		cameraFile = new File(dir, "realname" + slot + "_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// startActivityForResult throws when no app can handle the capture intent; the toast is
		// shown instead of a crash.
		try {
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		} catch (RuntimeException e) {
			ToastUtils.showToast(this, "无法打开相机");
		}
	}

	/**
	 * The album grid adds the pick to Bimp.drr or drr1 as UploadActivity.currentView says; the
	 * size before is kept so the new path can be taken back out, leaving the upload forms' lists
	 * as they were. "TAG" makes the grid return at the first pick.
	 */
	private void album() {
		// The size is taken before the grid opens; onActivityResult trims the list back to exactly
		// this length.
		pickedBefore = pickList().size();
		Intent intent = new Intent(this, PicListActivity.class);
		intent.putExtra("TAG", "RealNameAuthActivity");
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * The shared UploadActivity.currentView flag picks the list, and it must not change between
	 * album() and onActivityResult, or the wrong list gets trimmed.
	 */
	private static List<String> pickList() {
		return UploadActivity.currentView ? Bimp.drr : Bimp.drr1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			// A cancelled capture leaves no file, or an empty one.
			if (resultCode == RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
				setPhoto(slot, cameraFile.getPath());
			}
		} else if (requestCode == REQUEST_CODE_ALBUM) {
			// Every entry past pickedBefore is removed and the first is kept as the pick. E.g.
			// with 4 paths before and 5 after, index 4 is removed and shown. Backing out adds
			// nothing, so no slot changes.
			List<String> list = pickList();
			String path = null;
			while (list.size() > pickedBefore) {
				String p = list.remove(pickedBefore);
				if (path == null) {
					path = p;
				}
			}
			if (path != null) {
				setPhoto(slot, path);
			}
		}
	}

	/** Keeps a down-sized JPEG copy of the picture for the upload and shows it. */
	private void setPhoto(int index, String path) {
		// Decoding and saving can each fail. Either way copy stays null, the toast shows, and the
		// slot keeps what it held.
		Bitmap bm = null;
		try {
			bm = Bimp.revitionImageSize(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		File copy = bm == null ? null
				: FileUtils.saveBitmap1(bm, "realname" + index + "_" + System.currentTimeMillis());
		if (copy == null) {
			ToastUtils.showToast(this, "图片读取失败，请重新选择");
			return;
		}
		localImg[index] = copy;
		// Clearing the URL makes submit send this slot as a file rather than the old URL.
		netImg[index] = null;
		photoViews[index].setImageBitmap(bm);
		deleteViews[index].setVisibility(View.VISIBLE);
	}

	/**
	 * Both arrays are emptied, so submit stops at this slot until a new photo is chosen.
	 */
	private void clearPhoto(int index) {
		localImg[index] = null;
		netImg[index] = null;
		photoViews[index].setImageBitmap(null);
		deleteViews[index].setVisibility(View.GONE);
	}

	/** Sends the name and the three photos: new ones as files, kept ones by their URL. */
	private void submit() {
		if (verified) {
			ToastUtils.showToast(this, "您已通过实名认证");
			return;
		}
		// The name is trimmed, so one made only of spaces counts as empty.
		String name = et_realname.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(this, "请填写真实姓名");
			return;
		}
		List<File> files = new ArrayList<File>();
		// Stops at the first slot with neither a URL nor a file. E.g. front set, back empty gives
		// the toast for the back photo.
		for (int i = 0; i < 3; i++) {
			if (netImg[i] == null && localImg[i] == null) {
				ToastUtils.showToast(this, "请上传" + PHOTO_NAMES[i]);
				return;
			}
			// Files go in photo order, one for each photo without a URL.
			if (netImg[i] == null) {
				files.add(localImg[i]);
			}
		}
		// A copy of netImg is passed, with null wherever a file is sent. E.g. URL, new, URL gives
		// one file and {url, null, url}, so the nulls line up in order with the files array.
		setInfoUsecase.setParamentes(userId, name, files.toArray(new File[files.size()]),
				netImg.clone(), getApplicationContext());
		DialogUtils.showProgressDialog(this);
		ExecutorUtils.execute(setInfoUsecase);
	}

	/** Only the order number is fetched: online payment isn't available, nothing is paid. */
	private void pay() {
		// paid comes only from showInfo, so fetching an order number here does not set it.
		if (paid) {
			ToastUtils.showToast(this, "认证费用已支付");
			return;
		}
		paySnUsecase.setParamentes(userId);
		DialogUtils.showProgressDialog(this);
		ExecutorUtils.execute(paySnUsecase);
	}

	private void showPayUnavailable() {
		// Called after both success and failure of the fee request; the order-number line is left
		// out when no number is found.
		String sn = orderSn();
		String message = (TextUtils.isEmpty(sn) ? "" : "认证费用订单号：" + sn + "\n")
				+ "暂不支持在线支付，本次未付款。";
		new AlertDialog.Builder(this).setTitle("支付认证费用").setMessage(message)
				.setPositiveButton("知道了", null).show();
	}

	/** The reply is the order number as text, or JSON carrying it in "data". */
	private String orderSn() {
		// The parsed reply is tried first. Null data gives an empty string, an object gives
		// iden_sn, else pay_sn, else empty, and any other value gives its text. With no parsed
		// reply, or after an exception, it falls back to the use case's raw order number, trimmed.
		JsonObjectWrapper json = paySnUsecase.getData();
		try {
			if (json != null) {
				if (json.isNull("data")) {
					return "";
				}
				Object data = json.get("data");
				if (data instanceof JSONObject) {
					JSONObject object = (JSONObject) data;
					return object.optString("iden_sn", object.optString("pay_sn", ""));
				}
				return String.valueOf(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String text = paySnUsecase.getOrderSN();
		return text == null ? "" : text.trim();
	}

	/** Reply: status "200" and data holding the saved details (an object, or a list of one). */
	private void showInfo() {
		JsonObjectWrapper json = infoUsecase.getData();
		RealNameAuthDto dto = null;
		try {
			// Any reply other than status "200" with non-null data leaves the screen as it was.
			if (json == null || !"200".equals(json.getString("status")) || json.isNull("data")) {
				return;
			}
			Object data = json.get("data");
			// A list reply uses its first element; an empty list leaves the screen as it was.
			if (data instanceof org.json.JSONArray) {
				org.json.JSONArray array = (org.json.JSONArray) data;
				if (array.length() == 0) {
					return;
				}
				data = array.get(0);
			}
			// A parse failure leaves dto null, so the method returns below without changing any
			// view.
			dto = JSON.parseObject(data.toString(), RealNameAuthDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dto == null) {
			return;
		}
		if (!TextUtils.isEmpty(dto.getReal_name())) {
			et_realname.setText(dto.getReal_name());
		}
		String[] urls = { dto.getId_card_fore(), dto.getId_card_back(), dto.getId_card_hand() };
		for (int i = 0; i < 3; i++) {
			// The literal text "null" counts as missing, so such a slot keeps whatever it held.
			if (!TextUtils.isEmpty(urls[i]) && !"null".equals(urls[i])) {
				netImg[i] = urls[i];
				// The server URL replaces any local copy, so the next submit sends this slot by
				// URL.
				localImg[i] = null;
				ImageLoader.getInstance().displayImage(urls[i], photoViews[i], ImageOptionsUtils.options);
				deleteViews[i].setVisibility(View.VISIBLE);
			}
		}
		// Only "1" counts. Any other value, or null, sets the flag false, so a reload can also
		// clear an earlier true.
		verified = "1".equals(dto.getIdentification());
		paid = "1".equals(dto.getPay_status());
		if (verified) {
			applyfor_fb.setText("已认证");
			// Locks the name and hides every delete button; pickPhoto and submit check the flag
			// themselves.
			et_realname.setEnabled(false);
			for (View d : deleteViews) {
				d.setVisibility(View.GONE);
			}
		}
		if (paid) {
			pay_fb.setText("已支付");
		}
	}

	private void showSubmitResult() {
		JsonObjectWrapper json = setInfoUsecase.getData();
		boolean ok = false;
		try {
			// ok is true only for status "200"; a null reply or a missing status counts as
			// failure.
			ok = json != null && "200".equals(json.getString("status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ok) {
			ToastUtils.showToast(this, "提交成功，请等待审核");
			// Shows what the server now holds; the new photos become its URLs.
			loadInfo();
		} else {
			ToastUtils.showToast(this, "提交失败，请稍后再试");
		}
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Views are touched only after the work is posted to the UI thread, whatever thread the
		// use case finishes on.
		runOnUiThread(new Runnable() {
			public void run() {
				DialogUtils.dismissProgressDialog();
				if (requestId == REQUEST_INFO) {
					showInfo();
				} else if (requestId == REQUEST_SUBMIT) {
					showSubmitResult();
				} else if (requestId == REQUEST_PAY_SN) {
					showPayUnavailable();
				}
			}
		});
	}

	@Override
	public void onFailedUseCase(RuntimeException e, final int requestId) {
		runOnUiThread(new Runnable() {
			public void run() {
				DialogUtils.dismissProgressDialog();
				// A failed fee request still opens the dialog; orderSn then falls back to the raw
				// order number, or the line is left out.
				if (requestId == REQUEST_PAY_SN) {
					showPayUnavailable();
				} else {
					ToastUtils.showToast(RealNameAuthActivity.this, "网络连接失败，请稍后再试");
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the dialog and the popup are closed so neither outlives the activity's window.
		DialogUtils.dismissProgressDialog();
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}
}
