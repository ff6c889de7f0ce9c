/*
 * Lets the user add or edit a certificate for one goods item: a level, an inspection unit, a
 * certificate number, a publishing site, and a front and a back photo. On create it runs two
 * background use cases, one for the list of level names and one for any existing certificate of
 * GoodsId, and later an add or edit use case; each reports back through onFinishUseCase, which
 * tells them apart by request id. If a certificate already exists, a worker thread downloads its
 * images as img0.jpg and img1.jpg under ALBUM_PATH, and handler message 200 fills the form, so
 * submit takes the edit path (isEdit). Photos come from the camera or from PicListActivity.
 * IsZhengMian picks the side, and srcUrlDrr and LooksrcUrlDrr hold the paths, index 0 for the
 * front and 1 for the back. The static fields GoodsId, AidentityString and identityName pass data
 * to and from other screens.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.androidlib.json.JsonObjectWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.photo.FileUtils;
import com.torretra.dorlalix.photo.PicListActivity;
import com.torretra.dorlalix.ui.bean.MyProducModel;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ToastUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.near.view.ImagePage.LookImagePagerActivity;
import com.torretra.dorlalix.usecase.AccessLevelUseCase;
import com.torretra.dorlalix.usecase.CertificationUseCase;
import com.torretra.dorlalix.usecase.EditCertificationUseCase;
import com.torretra.dorlalix.usecase.GetMyProductLevelUseCase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的宝贝认证
 */
public class MyProducCertificationtActivity extends Activity implements
		UseCaseListener {
	/**
	 * Request code for camera capture. The album picker uses 90 and the image viewer uses 0, and
	 * onActivityResult tells them apart by these numbers.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	/**
	 * Filled from the identity_name entries of the level-list result and handed to
	 * AccessLevelActivity before it starts. It stays null until that result arrives with status
	 * "200".
	 */
	public static String[] identityName;
	/**
	 * Folder for camera captures and downloaded certificate images. The front is always img0.jpg
	 * and the back img1.jpg, so a new capture or download overwrites the earlier file for that
	 * side.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/download_test/";

	/**
	 * Goods id that must be set before this screen starts. It is sent to the lookup use case and
	 * parsed with Integer.parseInt on submit, so it must hold digits by then.
	 */
	public static String GoodsId = "";
	private TextView accessLevelText;
	private EditText unitEditText, numEditText, webSiteEditText;
	private FancyButton but_login_submit;
	/**
	 * Level text the screen shows on resume. init clears it, and handler message 200 sets it from
	 * an existing record. Add mode requires it, and edit mode sends it as the level.
	 */
	public static String AidentityString = "";
	private ImageView img_zhengshuzm, img_zhengshubm;
	public LinearLayout onclickLL;
	private ADTopBarView topBarView;
	private Bitmap CameraBitmap;
	private FancyButton btn_popup_photo, btn_popup_photograph, btn_popup_cancel;
	private String srcPath;
	private PopupWindow popWindow;
	private View vPopWindow;
	/**
	 * Target file of the current camera capture. onActivityResult reads its path once the camera
	 * returns.
	 */
	public File file;
	/**
	 * True while the front certificate image is being handled, false for the back. Image clicks
	 * set it, and camera() and every photo result branch read it to choose the slot.
	 */
	private Boolean IsZhengMian = true;// 是否点击证书正面
	/**
	 * Paths to upload, index 0 for the front and 1 for the back. Entries are set only from local
	 * captures or picks, never from downloaded images.
	 */
	private String[] srcUrlDrr = new String[2];
	/**
	 * Paths to preview. They also hold downloaded images in edit mode. A non-empty entry makes an
	 * image click open the viewer instead of the photo popup, and edit-mode submit needs both
	 * entries.
	 */
	private String[] LooksrcUrlDrr = new String[2];
	/**
	 * Side opened in the image viewer. It is static, so onCreate resets it to 10. When the viewer
	 * returns 998, 0 clears the front and any other value clears the back.
	 */
	private static int LookImgIndex = 10;// 查看大图的下标
	/**
	 * 已经实例的类
	 */
	private AccessLevelUseCase accessLevelUseCase = new AccessLevelUseCase();
	private CertificationUseCase certificationUseCase = new CertificationUseCase();

	private EditCertificationUseCase editCertificationUseCase = new EditCertificationUseCase();
	private GetMyProductLevelUseCase getMyProductLevelUseCase = new GetMyProductLevelUseCase();
	private MyProducModel myProducModel;
	/**
	 * isImgZheng and isImgBei are checked only in add mode. imgOneEdit and imgTwoEdit mark which
	 * sides were replaced and decide what the edit upload sends.
	 */
	private boolean isImgZheng = false; // 是否选择正面认证照片
	private boolean isImgBei = false; // 是否选择背面认证照片
	private boolean isEdit = false; // 是否可以修改
	private boolean imgOneEdit = false, imgTwoEdit = false; // 是否更改图片
	/**
	 * Comma-joined ids of the existing images being replaced, rebuilt on every edit submit.
	 */
	private String imgString = "";
	
	public ScrollView dissKey_ScrollView;
	// 隐藏软键盘
	View.OnTouchListener OnTouchListener = new View.OnTouchListener() {
		// Hides the keyboard when the scroll view is touched. hideSoftInputFromWindow returns true
		// only if a keyboard was actually hidden, and in that case the touch is consumed rather
		// than scrolling.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			return imm.hideSoftInputFromWindow(MyProducCertificationtActivity.this.getWindow().getDecorView().getWindowToken(),
					0);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_produc_certificationt);
		init();
		// LookImgIndex is static, so a value left by an earlier instance is reset here.
		LookImgIndex = 10;
	}

	/**
	 * Each use case gets its listener before it is executed, so its result reaches
	 * onFinishUseCase. The level-list use case gets no request id, and its result lands in the
	 * final branch there.
	 */
	private void init() {
		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);// 返回可见
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("宝贝认证");
		img_zhengshuzm = (ImageView) findViewById(R.id.img_zhengshuzm);
		img_zhengshubm = (ImageView) findViewById(R.id.img_zhengshubm);
		onclickLL = (LinearLayout) findViewById(R.id.onclickLL);
		accessLevelText = (TextView) findViewById(R.id.accessLevelText);
		unitEditText = (EditText) findViewById(R.id.unitEditText);
		numEditText = (EditText) findViewById(R.id.numEditText);
		webSiteEditText = (EditText) findViewById(R.id.webSiteEditText);
		but_login_submit = (FancyButton) findViewById(R.id.but_login_submit);
		ScreenUtils.oneImgMian(this, img_zhengshuzm);
		ScreenUtils.oneImgMian(this, img_zhengshubm);
		img_zhengshubm.setOnClickListener(onClickListener);
		img_zhengshuzm.setOnClickListener(onClickListener);
		onclickLL.setOnClickListener(onClickListener);
		but_login_submit.setOnClickListener(onClickListener);
		// This dialog is dismissed when the certificate lookup finishes: on empty or short data,
		// or by handler message 200.
		DialogUtils.showProgressDialog(this);// 显示Dialog
		dissKey_ScrollView = (ScrollView) findViewById(R.id.dissKey_ScrollView);
		
		accessLevelUseCase.addListener(this);
		accessLevelUseCase.setParamentes();
		ExecutorUtils.execute(accessLevelUseCase);
		certificationUseCase.addListener(this);
		certificationUseCase.setRequestId(NearByConsts.MY_BABYCERT_TYPE);
		getMyProductLevelUseCase.addListener(this);
		getMyProductLevelUseCase.setRequestId(NearByConsts.GITMY_BABYCERT_TYPE);
		// The lookup uses the stored user id together with the static GoodsId.
		getMyProductLevelUseCase.setParamentes(SharedPreferencesUtils
				.loadPreference(Constants.USER_ID), GoodsId);
		ExecutorUtils.execute(getMyProductLevelUseCase);
		editCertificationUseCase.addListener(this);
		editCertificationUseCase.setRequestId(NearByConsts.EDIT_BABYCERT_TYPE);
		dissKey_ScrollView.setOnTouchListener(OnTouchListener);
		// Clears any level left from an earlier screen. onResume runs after onCreate and then
		// shows the placeholder text.
		AidentityString = "";
	}

	// 隐藏软键盘
	public void dissKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, for example from AccessLevelActivity, so the label
		// shows whatever AidentityString holds at that moment.
		if (!TextUtils.isEmpty(AidentityString)) {
			accessLevelText.setText(AidentityString);
		} else {
			accessLevelText.setText("可选择");
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For either side, a click shows the existing image in the viewer if one is stored;
			// otherwise it hides the keyboard and offers camera or album.
			if (v.getId() == R.id.img_zhengshuzm) { // 证书正面
				IsZhengMian = true;

				if (LooksrcUrlDrr != null) {
					// 如果正面有图片
					if (!TextUtils.isEmpty(LooksrcUrlDrr[0])) {
						imageBrower(0);
					} else {
						dissKey();
						showPopWindow();
					}
				} else {
					dissKey();
					showPopWindow();
				}
			} else if (v.getId() == R.id.img_zhengshubm) { // 证书反面
				IsZhengMian = false;

				if (LooksrcUrlDrr != null) {
					// 如果背面有图片
					if (!TextUtils.isEmpty(LooksrcUrlDrr[1])) {
						imageBrower(1);
					} else {
						dissKey();
						showPopWindow();
					}
				} else {
					dissKey();
					showPopWindow();
				}
			} else if (v.getId() == R.id.onclickLL) { // 选择级别
				// identityName is still null here if the level list has not arrived.
				AccessLevelActivity.AidentityName = identityName;
				MyProducCertificationtActivity.this
						.startActivity(new Intent(
								MyProducCertificationtActivity.this,
								AccessLevelActivity.class));
			} else if (v.getId() == R.id.but_login_submit) { // 提交认证
				// Edit-mode checks read the level from the text view and need both preview paths,
				// which may be downloaded images rather than new photos.
				if (isEdit) { // 是否是修改
					if (TextUtils.isEmpty(accessLevelText.getText().toString())) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请选择宝贝级别!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(unitEditText.getText()
							.toString())) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请输入检验单位!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(numEditText.getText()
							.toString())) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请输入证书编号!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(webSiteEditText.getText()
							.toString())) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请输入证书发布网站!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(LooksrcUrlDrr[0])) {
						ToastUtils.showToast(MyProducCertificationtActivity.this,"请上传证书正面照片!");
					} else if (TextUtils.isEmpty(LooksrcUrlDrr[1])) {
						ToastUtils.showToast(MyProducCertificationtActivity.this,"请上传证书背面照片!");
					} else {
						DialogUtils.UploadFragmentshowProgressDialog(MyProducCertificationtActivity.this);// 显示Dialog
						EditSubmitMyBybyCertification();
					}
				} else { // 添加
					// Add mode needs both photos chosen and a level picked, checked before the
					// text fields.
					if (!isImgZheng) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请选择认证照片!", Toast.LENGTH_SHORT).show();
					} else if (!isImgBei) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请选择认证照片!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(AidentityString)) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请选择宝贝级别!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(unitEditText.getText()
							.toString())) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请输入检验单位!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(numEditText.getText()
							.toString())) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请输入证书编号!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(webSiteEditText.getText()
							.toString())) {
						Toast.makeText(MyProducCertificationtActivity.this,
								"请输入证书发布网站!", Toast.LENGTH_SHORT).show();
					} else {
						DialogUtils.UploadFragmentshowProgressDialog(MyProducCertificationtActivity.this);// 显示Dialog
						SubmitMyBybyCertification();
					}
				}
			}
		}

		// Always uploads two files from srcUrlDrr. Parsing to a Uri and calling toString gives
		// back the same path string, for example ALBUM_PATH + "img0.jpg".
		private void SubmitMyBybyCertification() {
			File[] files = new File[2];
			for (int i = 0; i < 2; i++) {

				Uri uri = Uri.parse(srcUrlDrr[i].toString());
				files[i] = new File(uri.toString());
			}
			certificationUseCase.setParamentes(
					Integer.parseInt(GoodsId),
					accessLevelText.getText().toString(),
					unitEditText.getText().toString(),
					numEditText.getText().toString(),
					webSiteEditText.getText().toString(), files,
					SharedPreferencesUtils.loadPreference(Constants.USER_ID),
					getApplicationContext(), myProducModel);
			ExecutorUtils.execute(certificationUseCase);
		}

		// Sends only the replaced images. Front only gives one file and the id of image 0; back
		// only gives one file and the id of image 1; both give two files and "id0,id1" (for
		// example ids 5 and 9 give "5,9"); neither gives an empty array and "".
		private void EditSubmitMyBybyCertification() {
			File[] files = null;
			imgString = "";

			if (imgOneEdit) {// 判断正面证书
				// Assumes the loaded model has an image at the matching index.
				imgString = myProducModel.getImage().get(0).getId();

				files = new File[1];
				Uri uri = Uri.parse(srcUrlDrr[0].toString());
				files[0] = new File(uri.toString());
			}
			if (imgTwoEdit) {// 判断反面证书
				imgString = myProducModel.getImage().get(1).getId();

				files = new File[1];
				Uri uri = Uri.parse(srcUrlDrr[1].toString());
				files[0] = new File(uri.toString());
			}
			// This check comes after the single-side branches, so when both flags are set it
			// replaces their one-file result.
			if (imgOneEdit && imgTwoEdit) {// 判断都有
				imgString = new StringBuilder().append(
						myProducModel.getImage().get(0).getId()).append(",")
						.append(myProducModel.getImage().get(1).getId())
						.toString();

				files = new File[2];
				for (int i = 0; i < 2; i++) {

					Uri uri = Uri.parse(srcUrlDrr[i].toString());
					files[i] = new File(uri.toString());
				}
			} else if (!imgOneEdit && !imgTwoEdit) {// 判断都没有
				files = new File[0];
			}
			// The level comes from AidentityString, not the text view, and the record id comes
			// from the loaded model.
			editCertificationUseCase.setParamentes(
					Integer.parseInt(GoodsId),
					AidentityString,
					unitEditText.getText().toString(),
					numEditText.getText().toString(),
					webSiteEditText.getText().toString(),
					myProducModel.getId(),
					files,
					SharedPreferencesUtils.loadPreference(Constants.USER_ID),
					imgString, getApplicationContext(), myProducModel);
			ExecutorUtils.execute(editCertificationUseCase);
		}

	};

	/**
	 * 弹出选择照片按钮
	 */
	private void showPopWindow() {
		// A new popup is inflated on each call. It fills the window, takes focus and is shown
		// anchored to the bottom of the decor view.
		vPopWindow = ((LayoutInflater) getSystemService("layout_inflater"))
				.inflate(R.layout.fragment_upload_popup, null, false);
		popWindow = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		btn_popup_photograph = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_camera);
		btn_popup_photo = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_photo);
		btn_popup_cancel = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_cancel);
		btn_popup_photograph.setOnClickListener(new UserAction());
		btn_popup_photo.setOnClickListener(new UserAction());
		btn_popup_cancel.setOnClickListener(new UserAction());
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Handles the three popup buttons. Camera and album results arrive later in onActivityResult.
	 */
	class UserAction implements AdapterView.OnItemClickListener, View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_popup_camera: // 拍照
				camera();
				break;
			case R.id.btn_popup_photo: // 相片
				// Clears the shared selection list so that index 0 after the picker returns is
				// this pick.
				Bimp.drr.clear();
				Intent intent = new Intent(
						MyProducCertificationtActivity.this,
						PicListActivity.class);
				intent
						.putExtra("TAG", "MyProducCertificationtActivity");
				MyProducCertificationtActivity.this.startActivityForResult(
						intent, 90);
				// The popup is dismissed right away for the album path, but for the camera path
				// only when its result comes back.
				popWindow.dismiss();
				break;
			case R.id.btn_popup_cancel:
				popWindow.dismiss();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dissKey();
			showPopWindow();
		}
	}

	/**
	 * Frees any held bitmap, then needs mounted external storage. mkdir creates only the last
	 * folder of ALBUM_PATH. The "output" extra tells the camera to write the full image to the
	 * chosen side's file.
	 */
	private void camera() {

		destoryBimap();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File vFile = new File(ALBUM_PATH);
			if (!vFile.exists()) {
				vFile.mkdir();
			}
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			if (IsZhengMian) {
				// img0 正面
				file = new File(ALBUM_PATH, "img0" + ".jpg");
			} else {
				// img1 背面
				file = new File(ALBUM_PATH, "img1" + ".jpg");
			}
			getImageByCamera.putExtra("output", Uri.fromFile(file));
			startActivityForResult(getImageByCamera,
					REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(this, R.string.no_or_error_sdcal, Toast.LENGTH_LONG)
					.show();
		}
	}

	private void destoryBimap() {
		if (CameraBitmap != null && !CameraBitmap.isRecycled()) {
			// 回收并且置为null
			CameraBitmap.recycle();
			CameraBitmap = null;
		}
	}

	/**
	 * Decodes a file at a quarter of its width and height in RGB_565, which uses 2 bytes per
	 * pixel. For example, a 4000x3000 photo becomes 1000x750, about 1.5 MB. It returns null if the
	 * file cannot be opened or decoded.
	 */
	public Bitmap BitmapChuli(String ImgUrl) {
		Bitmap btp = null;

		try {
			InputStream is = (InputStream) new FileInputStream(ImgUrl);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inTempStorage = new byte[100 * 1024];
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inSampleSize = 4;
			opts.inInputShareable = true;
			btp = BitmapFactory.decodeStream(is, null, opts);
			is.close();
		} catch (Exception e) {

		}
		return btp;
	}

	/**
	 * Deletes the path only if it is a regular file, so an empty string or a folder path is a
	 * no-op.
	 */
	public static void delFile(String fileName) {
		File file = new File(fileName);
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			// Cancelling clears the side chosen by IsZhengMian.
			if (resultCode == RESULT_CANCELED) {
				if (IsZhengMian) { // 正面
					img_zhengshuzm.setImageBitmap(null);
					if (LooksrcUrlDrr[0] != null) {
						delFile(LooksrcUrlDrr[0]);
					}
					LooksrcUrlDrr[0] = "";
					srcUrlDrr[0] = "";
					isImgZheng = false;
				} else { // 反面
					img_zhengshubm.setImageBitmap(null);
					if (LooksrcUrlDrr[1] != null) {
						delFile(LooksrcUrlDrr[1]);
					}
					srcUrlDrr[1] = "";
					LooksrcUrlDrr[1] = "";
					isImgBei = false;
				}
				// The popup is still open because camera() never dismisses it.
				popWindow.dismiss();
			} else {
				// A successful capture means the camera wrote to file. Its path becomes both the
				// upload path and the preview path for the side, and it marks that side as chosen
				// and changed.
				destoryBimap();
				popWindow.dismiss();
				srcPath = file.getPath();
				Bimp.drr.add(srcPath);
				if (IsZhengMian) {
					try {
						img_zhengshuzm.setImageBitmap(BitmapChuli(srcPath));
						srcUrlDrr[0] = srcPath;
						LooksrcUrlDrr[0] = srcPath;
						imgOneEdit = true;
						isImgZheng = true;
					} catch (Exception e) {

					}
				} else {
					img_zhengshubm.setImageBitmap(BitmapChuli(srcPath));
					srcUrlDrr[1] = srcPath;
					LooksrcUrlDrr[1] = srcPath;
					isImgBei = true;
					imgTwoEdit = true;
				}

			}

		} else if (resultCode == 998) { // 看大图后删除图片
			if (LookImgIndex == 0) { // 正面
				img_zhengshuzm.setImageBitmap(null);
				delFile(LooksrcUrlDrr[0]);
				LooksrcUrlDrr[0] = "";
				srcUrlDrr[0] = "";
				isImgZheng = false;
			} else { // 反面
				img_zhengshubm.setImageBitmap(null);
				delFile(LooksrcUrlDrr[1]);
				srcUrlDrr[1] = "";
				LooksrcUrlDrr[1] = "";
				isImgBei = false;
			}
		} else if (requestCode == 90) {// 相册
			if (Bimp.drr.size() > 0) {
				String Str;
				String photoUrl;
				if (IsZhengMian) {
					photoUrl = Bimp.drr.get(0);
					Str = photoUrl.substring(photoUrl.lastIndexOf("/") + 1,
							photoUrl.lastIndexOf("."));
					FileUtils.saveBitmap(BitmapFactory.decodeFile(photoUrl),
							Str);
					srcUrlDrr[0] = getSDPATH(photoUrl);
					LooksrcUrlDrr[0] = getSDPATH(photoUrl);
					img_zhengshuzm.setImageBitmap(BitmapFactory
							.decodeFile(srcUrlDrr[0]));
					isImgZheng = true;

					imgOneEdit = true;
				} else {
					photoUrl = Bimp.drr.get(0);
					Str = photoUrl.substring(photoUrl.lastIndexOf("/") + 1,
							photoUrl.lastIndexOf("."));
					FileUtils.saveBitmap(BitmapFactory.decodeFile(photoUrl),
							Str);
					srcUrlDrr[1] = getSDPATH(photoUrl);
					LooksrcUrlDrr[1] = getSDPATH(photoUrl);
					img_zhengshubm.setImageBitmap(BitmapFactory
							.decodeFile(LooksrcUrlDrr[1]));
					isImgBei = true;
					imgTwoEdit = true;
				}
			} else {
				Toast.makeText(this, "您未选择照片!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds FileUtils.SDPATH + base name + ".JPEG". An empty input returns null. The name is
	 * taken between the last "/" and the last ".", so the path must have a dot after its last
	 * slash.
	 */
	private String getSDPATH(String imgurl) {
		String str;
		if (imgurl.length() == 0) {
			return str = null;
		} else {
			String Str = imgurl.substring(imgurl.lastIndexOf("/") + 1,
					imgurl.lastIndexOf("."));
			return str = FileUtils.SDPATH + Str + ".JPEG";
		}
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException,
			int requestId) {

	}

	/**
	 * Routes each finished use case by request id. Any exception while parsing is caught and
	 * ignored.
	 */
	@Override
	public void onFinishUseCase(int requestId) {
		try {
			// For the add upload, status "200" closes the screen; any other status shows a failure
			// toast. Each outcome dismisses the upload dialog.
			if (requestId == NearByConsts.MY_BABYCERT_TYPE) {
				JSONObject jsonObject = certificationUseCase.getResult();
				if (jsonObject == null) {
					DialogUtils.UploadFragmentdismissProgressDialog();
				} else {
					if (!jsonObject.getString("status").equals("200")) {
						DialogUtils.UploadFragmentdismissProgressDialog();
						Toast.makeText(this, "认证上传失败!", Toast.LENGTH_LONG).show();
					} else {
						DialogUtils.UploadFragmentdismissProgressDialog();
						finish();
					}

				}
			} else if (requestId == NearByConsts.GITMY_BABYCERT_TYPE) {// 我的宝贝认证URL
				// A null response, or data two characters or fewer such as "[]" or "{}", counts as
				// no existing certificate. The dialog is dismissed and the screen stays in add
				// mode.
				String resultResponse = getMyProductLevelUseCase.getData();
				if (resultResponse == null) {
					DialogUtils.dismissProgressDialog();
					return;
				}
				JSONObject myJson = new JSONObject(resultResponse);
				String status = myJson.getString("status");
				String date = myJson.getString("data");
				if (resultResponse == null) {
					DialogUtils.dismissProgressDialog();
				} else if (date.length() <= 2) {
					DialogUtils.dismissProgressDialog();
				} else {
					if (date.length() <= 2) { // 根据返回空，可以进行添加认证功能
						isEdit = false;
						LooksrcUrlDrr = new String[2];
					} else {
						// Only status "200" with real data switches to edit mode and parses the
						// record with Gson.
						if (status.equals("200")) {
							isEdit = true;// 是否可以修改
							Gson gson = new Gson();
							myProducModel = gson.fromJson(date,
									new TypeToken<MyProducModel>() {
									}.getType());
							// Downloads at most two images off the main thread and saves each as
							// img0.jpg or img1.jpg. A failed download leaves its preview slot
							// unchanged. Message 200 then updates the views on the main thread.
							new Thread() {
								public void run() {
									for (int i = 0; i < 2
											&& i < myProducModel.getImage().size(); i++) {
										Bitmap bm = getBitmap(myProducModel
												.getImage().get(i)
												.getIdentity_image());
										if (bm == null) {
											continue;
										}
										saveFile(bm, "img" + i + ".jpg");
										LooksrcUrlDrr[i] = ALBUM_PATH + "img"
												+ i + ".jpg";
									}
									handler.sendEmptyMessage(200);
								};
							}.start();
						}
					}
				}
			} else if (NearByConsts.EDIT_BABYCERT_TYPE == requestId) {// 修改认证
				// The edit result is read in handler message 800.
				handler.sendEmptyMessage(800);
			} else { // 获取宝贝级别
				// Any other request id, which covers the level-list use case. Only status "200"
				// replaces identityName.
				JsonObjectWrapper accessLevelObjectWrapper = accessLevelUseCase
						.getData();
				if (accessLevelObjectWrapper != null
						&& accessLevelObjectWrapper.getString("status").equals(
								"200")) {
					JSONArray jsonArray = new JSONArray(accessLevelObjectWrapper
							.getString("data"));
					identityName = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						String identity_name = ((JSONObject) jsonArray.get(i))
								.getString("identity_name");
						identityName[i] = identity_name;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Message 200 fills the form from myProducModel and maps the level text to
	 * AccessLevelActivity.position: 0, 1 or 2 for the three named levels, and 3 with the fourth
	 * label for anything else. Images are decoded from the files the worker thread saved.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {

				accessLevelText.setText(myProducModel.getIdentity_class());
				unitEditText.setText(myProducModel.getIdentity_unit()); // 检验单位
				numEditText.setText(myProducModel.getIdentity_code()); // 证书编号
				webSiteEditText.setText(myProducModel.getIdentity_site()); // 证书网
				if (myProducModel.getIdentity_class().equals("国家级证书")) {
					AccessLevelActivity.position = 0;
					AidentityString = "国家级证书";
				} else if (myProducModel.getIdentity_class().equals("省级证书")) {
					AccessLevelActivity.position = 1;
					AidentityString = "省级证书";
				} else if (myProducModel.getIdentity_class().equals("市级证书")) {
					AccessLevelActivity.position = 2;
					AidentityString = "市级证书";
				} else {
					AccessLevelActivity.position = 3;
					AidentityString = "其他证书";
				}
				for (int i = 0; i < myProducModel.getImage().size(); i++) {
					// Index 0 goes to the front view. Every later index decodes img1.jpg into the
					// back view.
					if (i == 0) {
						img_zhengshuzm.setImageBitmap(BitmapFactory
								.decodeFile(ALBUM_PATH + "img0" + ".jpg"));
					} else {
						img_zhengshubm.setImageBitmap(BitmapFactory
								.decodeFile(ALBUM_PATH + "img1" + ".jpg"));
					}
				}

				DialogUtils.dismissProgressDialog();
			} else if (msg.what == 800) {
				try {
					String status = editCertificationUseCase.getResult()
							.getString("status");
					if ("200".equals(status)) {
						DialogUtils.UploadFragmentdismissProgressDialog();
						Toast.makeText(MyProducCertificationtActivity.this,
								"修改成功!", Toast.LENGTH_LONG).show();
						finish();
					} else {
						DialogUtils.UploadFragmentdismissProgressDialog();
						Toast.makeText(MyProducCertificationtActivity.this,
								"修改失败!", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					DialogUtils.UploadFragmentdismissProgressDialog();
					Toast.makeText(MyProducCertificationtActivity.this,
							"修改失败!", Toast.LENGTH_LONG).show();
				}
			}
		};
	};

	/**
	 * Fetches and decodes an image from a URL on the calling thread. It returns null if the URL,
	 * the connection or the decoding fails.
	 */
	public static Bitmap getBitmap(String stringUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(stringUrl);
			InputStream is = url.openStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Writes full-quality JPEG, replacing any file of that name. Errors are logged and otherwise
	 * ignored.
	 */
	protected void saveFile(Bitmap bm, String fileName) {
		try {
			// mkdir creates only the last folder level.
			File dirFile = new File(ALBUM_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File myCaptureFile = new File(ALBUM_PATH + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
			} finally {
				bos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records which side is being viewed, so a 998 result clears that side. The image path reaches
	 * the viewer through its static LookImgUrl field.
	 */
	private void imageBrower(int position) {
		LookImgIndex = position;
		Intent intent = new Intent(this, LookImagePagerActivity.class);
		LookImagePagerActivity.LookImgUrl = LooksrcUrlDrr[position];
		startActivityForResult(intent, 0);
	}
}
