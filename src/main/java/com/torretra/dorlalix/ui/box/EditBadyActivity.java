/*
 * Edits one existing goods record. It loads the record named by the static GoodsId through
 * GetBadyInfoUseCase, fills the form, downloads the saved photos into the shared Bimp lists, and
 * then sends the edited fields, the newly added local files and the deleted image ids through
 * EditBadyUseCase. Background work comes back through the UseCaseListener callbacks, which reach
 * the UI thread either with runOnUiThread or by posting numbered messages to handler. Photos come
 * from the camera or a picker, and one optional video comes from recording or a picker; an
 * optional distribution rate shows a commission and a remaining base worked out from the price
 * text. Many fields are public static, so their values outlive one instance and are visible
 * outside this class, which is why onCreate and onDestroy reset several of them.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.ImageUtils;
import android.common.util.KeyboardUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.framework.ui.activity.BadySizeOrWeightActivity;
import android.framework.ui.activity.ZhongZhiOrTiCaiActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalix.sky.getvideo.GetVedioActivity;
import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.photo.FileUtils;
import com.torretra.dorlalix.photo.PhotoActivity;
import com.torretra.dorlalix.photo.PicListActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.view.CustomVideoView;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.near.view.MultEditText;
import com.torretra.dorlalix.ui.upload.adapter.EditBadyAdapter;
import com.torretra.dorlalix.ui.upload.adapter.PicAdapter;
import com.torretra.dorlalix.ui.upload.entity.Bady;
import com.torretra.dorlalix.ui.uploadactivity.SelectBAbyCateActivity;
import com.torretra.dorlalix.ui.uploadactivity.UploadDistributionActivity;
import com.torretra.dorlalix.usecase.EditBadyUseCase;
import com.torretra.dorlalix.usecase.GetBadyInfoUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener, the grid-item listener and the use-case listener for its own views
 * and for both use cases, so a single onClick dispatches by view id across the main form and both
 * popups.
 */
public class EditBadyActivity extends Activity implements android.view.View.OnClickListener, UseCaseListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout rel_mydistribution;
	private TextView tv_distribution;
	private TextView dist_detail;
	private LinearLayout dist_detail_lin;
	private PopupWindow popWindow;
	private RelativeLayout mBack;
	private RelativeLayout mSizeUnitSelect;
	private LinearLayout mZhongZhiSelect;
	private LinearLayout mTiCaiSelect;
	private RelativeLayout mSizeInput;
	/**
	 * Public static views such as this one stay referenced after the activity is gone; initView
	 * looks them up again on each creation.
	 */
	public static EditText mSize;
	private RelativeLayout mWeightUnitSelect;
	private EditText mWeight;
	public static TextView mTitle;
	private FancyButton mOKEdit;
	public static TextView mWeightUnit;
	public static TextView mSizeUnit;
	/**
	 * Each of the four hidden views only hides the soft keyboard when clicked.
	 */
	public static TextView hidden1;
	public static TextView hidden2;
	public static TextView hidden3;
	public static TextView hidden4;
	private LinearLayout upload_linearlayout;
	public static String ticaiName1;
	public static String ticaiName2;
	public static String ticaiName3;
	/**
	 * Filled from cate_id_1, cate_id_2 and cate_id_3 of the loaded record and passed as they are
	 * to setParamentes on submit.
	 */
	public static String zhongzhiID1;
	public static String zhongzhiID2;
	public static String zhongzhiID3;
	public static String zhongzhiName1;
	public static String zhongzhiName2;
	/**
	 * The two halves of the record's pvs value, split on ':'; submit joins them again with ':'
	 * before sending.
	 */
	public static String prop_value_pid1;
	public static String prop_value_pid2;
	/**
	 * Read once in onCreate to build the load request, so it must be set before this activity is
	 * started.
	 */
	public static String GoodsId;
	public static EditText mZhongZhi;
	public static EditText mTiCai;
	private GridView mGridView;
	private EditText mBadyName;
	private RadioButton mYKJ;
	private EditText mPrice;
	private RadioButton mMY;
	/**
	 * True while the mMY radio is chosen. In that mode the price row is hidden, the toggle is
	 * forced off and the price is sent as "0.00". Loading sets it from whether the stored price is
	 * exactly "0.00".
	 */
	private Boolean ismMY = false;
	private MultEditText mDescribe;
	public static boolean IsEditBadyActivity = false;
	/**
	 * Server image ids in load order, filled alongside imgURL; onCreate swaps in new empty lists
	 * for this and DelimgID.
	 */
	public static List<String> imgID = new ArrayList<String>();
	/**
	 * Handed to the edit request as the list of image ids to delete.
	 */
	public static List<String> DelimgID = new ArrayList<String>();
	/**
	 * Set when the user removes the stored video. It is reset when a new local video is submitted
	 * and in onDestroy.
	 */
	public static Boolean IsDeleteVideo = false;
	/**
	 * Holds the loaded record; of its values only the goods id is read back at submit, the rest
	 * only feed the form.
	 */
	private Bady bady = new Bady();
	private LinearLayout mHide;
	private Intent intent = null;
	EditBadyUseCase editBadyUseCase = new EditBadyUseCase();
	GetBadyInfoUseCase getBadyInfoUseCase = null;
	/**
	 * Image URLs from the load response, each with "@!192" appended; initData downloads them in
	 * this order.
	 */
	private List<String> imgURL = new ArrayList<String>();
	private View view;
	private FancyButton btn_popup_photograph;
	private FancyButton btn_popup_photo;
	private FancyButton btn_popup_cancel;
	private String srcPath;
	private Bitmap mBitmap;
	private File file;
	/**
	 * Passed to adapter.update; it is set from readPictureDegree after a camera shot.
	 */
	private int degree = 0;
	public static EditBadyAdapter adapter = null;
	/**
	 * Guards against a second submit. It is cleared when the edit request starts and set again
	 * when that request finishes or fails, and also by initData.
	 */
	private boolean editBadySubmit = true;
	/**
	 * Locally chosen video and its saved thumbnail. Both must be non-null for them to be added to
	 * the upload.
	 */
	private File mp4File = null;
	private File mp4PicFile = null;
	public static String customClass_FtName;
	public static String customClass_ScName;
	/**
	 * Sent with each edit; it is reset to empty after a successful edit and in onDestroy.
	 */
	public static String store_cate_id = "";
	private EditText et_customClass;
	private LinearLayout customClass_lin;
	/**
	 * Holds "1" while the distribution toggle is accepted and "0" otherwise; it decides which
	 * setParamentes call submit makes.
	 */
	private String isstoreDistribution = "0";

	private ImageView dolclose_ImageView;
	private ImageView video_recording_ImageView;
	private CustomVideoView vv;
	private FancyButton Video_btn_popup_photograph;
	private FancyButton Video_btn_popup_photo;
	private FancyButton Video_btn_popup_cancel;
	private View vPopWindow;
	/***** 拍照请求码 *****/
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	/***** 从视频库中获取视频请求码 *****/
	private static final int REQUEST_CODE_GET_VIDEO = 22;
	/***** 录制视频请求码 *****/
	public static final int REQUEST_CODE_VIDEO_CAPTURE = 21;

	private PopupWindow distribution_pop;
	/**
	 * The chosen distribution rate, normally text such as "15%". initToggleState stores it without
	 * the '%', so every reader strips '%' before parsing.
	 */
	private String percent = "0%";

	/**
	 * The text "null" means the record has no origin goods id. Any other value locks the video,
	 * size and weight and forces the distribution panel on.
	 */
	private String orgin_goods_id = "null";
	private String store_distribution_state;
	private String baby_price;
	private String size;
	/**
	 * Stored video thumbnail and video path from the server, with the text "null" meaning none;
	 * removing the stored video sets both back to "null".
	 */
	private String vedio_image = "null";
	private String vedio_url = "null";
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Reattaches the current shared adapter without rebuilding it.
			case 1:
				mGridView.setAdapter(adapter);
				break;
			// Sent after a camera photo is added to Bimp.drr. On first use the shared adapter is
			// created; otherwise it is refreshed with the current degree and set on the grid
			// again.
			case 100:
				if (adapter == null) {
					adapter = new EditBadyAdapter(EditBadyActivity.this, handler);
					adapter.update(degree);
					mGridView.setAdapter(adapter);
				} else {
					adapter.update(degree);
					mGridView.setAdapter(adapter);
				}

				break;
			/**
			 * 编辑宝贝上传成功
			 */
			case 200:
				// Edit succeeded: close the upload dialog, drop the chosen video and its preview,
				// clear the recorder path and the custom category so the next screen starts empty,
				// then finish.
				DialogUtils.UploadFragmentdismissProgressDialog();
				mp4File = null;
				mp4PicFile = null;
				RecordVideoActivity.filepath = "";
				dolclose_ImageView.setVisibility(View.GONE);
				video_recording_ImageView.setImageBitmap(null);
				store_cate_id = "";
				customClass_FtName = "";
				customClass_ScName = "";
				Toast.makeText(EditBadyActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
				if (mp4File != null) {
					// 删除拍摄的视频文件
					FileUtils.delete(mp4File);
					// 删除拍摄的视频文件的截图
					FileUtils.delete(mp4PicFile);
					// 删除拍摄的视频文件的沙盒文件夹
					FileUtils.delete(mp4File.getParentFile());
				}
				EditBadyActivity.this.finish();
				break;
			// The edit failed or returned a non-200 status. The form is left as it is, so the user
			// can submit again.
			case 404:
				DialogUtils.UploadFragmentdismissProgressDialog();
				Toast.makeText(EditBadyActivity.this, "修改失败!", Toast.LENGTH_LONG).show();
				break;

			case 998:
				// Sent by initData once the saved photos are downloaded. If at least one path
				// exists, a fresh adapter is built and the grid listener is replaced by one with
				// the same add-or-view rule as onItemClick; if none exists, only the progress
				// dialog closes.
				if (Bimp.drr.size() != 0) {
					adapter = new EditBadyAdapter(EditBadyActivity.this, handler);
					adapter.update(degree);
					mGridView.setAdapter(adapter);
					// 照片GV的点击事件
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							/***** 添加照片 *****/
							if (position >= Bimp.bmp.size()) {
								dissKey();
								showPopWindow();
							}
							/***** 查看已有照片 *****/
							else {
								Intent intent = new Intent(EditBadyActivity.this, PhotoActivity.class);
								// ID is the photo's index in the Bimp lists; TAG 6 is the value
								// this screen sends to PhotoActivity.
								intent.putExtra("ID", position);
								intent.putExtra("TAG", 6);
								startActivity(intent);
							}
						}
					});
					DialogUtils.dismissProgressDialog();
					adapter.notifyDataSetChanged();
				} else {
					DialogUtils.dismissProgressDialog();
				}
				break;
			}

			super.handleMessage(msg);
		};
	};

	/********* 加载服务器照片 ***********/
	private void initData() {
		// Called after the load response has been applied. The thread first clears Bimp.bmp and
		// Bimp.drr, which removes the URL entries just added there, then downloads each URL in
		// imgURL and pairs its bitmap with the "/NetworkImage.jpg" marker in drr. Submit skips
		// that marker, so only photos added afterwards are uploaded as files.
		UploadActivity.currentView = true;
		editBadySubmit = true;
		IsEditBadyActivity = true;
		new Thread() {
			public void run() {
				try {
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max = 0;
					// getBitmap returns null when a download fails, and that null is still added.
					// As a result bmp and drr keep equal lengths, and Bimp.max counts every URL.
					for (int i = 0; i < imgURL.size(); i++) {
						Bitmap bm = getBitmap(imgURL.get(i));
						Bimp.bmp.add(bm);
						Bimp.drr.add("/NetworkImage.jpg");
						Bimp.max++;
					}
					// Message 998 moves the result back to the UI thread.
					handler.sendEmptyMessage(998);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Blocking download and decode of one image URL, so it is called off the main thread. Any
	 * exception is printed and yields null, and the finally block closes the stream whether or not
	 * decoding worked.
	 */
	public static Bitmap getBitmap(String stringUrl) {
		URL url;
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			url = new URL(stringUrl);
			in = url.openStream();
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Hides the soft keyboard before a popup opens or when a hidden view is tapped.
	 */
	public void dissKey() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window's token, so it needs no view with focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the title bar; requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editbady);
		// Starts loading the record for GoodsId in the background; the answer arrives in
		// onFinishUseCase with GET_MYBABY_TYPE. The progress dialog stays up until the photos are
		// loaded or loading fails.
		getBadyInfoUseCase = new GetBadyInfoUseCase(GoodsId);
		getBadyInfoUseCase.setRequestId(NearByConsts.GET_MYBABY_TYPE);
		getBadyInfoUseCase.addListener(this);
		ExecutorUtils.execute(getBadyInfoUseCase);
		DialogUtils.showProgressDialog(EditBadyActivity.this);
		UploadActivity.isUploadFragment = false;
		// Fresh id lists and an emptied PhotoActivity deletion list, so ids from an earlier edit
		// are not carried over.
		imgID = new ArrayList<String>();
		DelimgID = new ArrayList<String>();
		PhotoActivity.DelBabyImgID.clear();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the chosen custom category as the hint: "first > second" when both names are set,
		// the first name alone when only it is set, and no change otherwise. Example: "A" and "B"
		// give "A > B".
		if (!TextUtils.isEmpty(customClass_FtName) && !TextUtils.isEmpty(customClass_ScName)) {
			et_customClass.setHint(customClass_FtName + " > " + customClass_ScName);
		}
		if (!TextUtils.isEmpty(customClass_FtName) && TextUtils.isEmpty(customClass_ScName)) {
			et_customClass.setHint(customClass_FtName);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static flags and the category id so later screens do not see this edit's
		// state.
		super.onDestroy();
		UploadActivity.isUploadFragment = false;
		IsEditBadyActivity = false;
		IsDeleteVideo = false;
		store_cate_id = "";
	}

	/**
	 * Looks up the form views and wires their listeners. The size row gets its click listener
	 * later, in onFinishUseCase, once it is known whether the record has an orgin_goods_id.
	 */
	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.top_back);
		mTitle = (TextView) findViewById(R.id.top_editbady);
		mTitle.setVisibility(View.VISIBLE);
		mGridView = (GridView) findViewById(R.id.editbady_gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 上传宝贝标题
		mBadyName = (EditText) findViewById(R.id.editbady_badyName);
		// 上传宝贝种质
		mZhongZhi = (EditText) findViewById(R.id.editbady_zhongzhi);
		mZhongZhiSelect = (LinearLayout) findViewById(R.id.editbady_zhongzhiSelect);
		// 上传宝贝题材
		mTiCai = (EditText) findViewById(R.id.editbady_ticai);
		mTiCaiSelect = (LinearLayout) findViewById(R.id.editbady_ticaiSelect);
		// 尺寸输入框
		mSize = (EditText) findViewById(R.id.editbady_et_size);
		mSizeInput = (RelativeLayout) findViewById(R.id.editbady_size);
		// 宝贝尺寸单位
		mSizeUnit = (TextView) findViewById(R.id.editbady_tv_sizeUnit);
		mSizeUnitSelect = (RelativeLayout) findViewById(R.id.editbady_sizeUnitSelect);
		// 重量输入框
		mWeight = (EditText) findViewById(R.id.editbady_weight);
		// 重量单位
		mWeightUnit = (TextView) findViewById(R.id.editbady_tv_weightUnit);
		mWeightUnitSelect = (RelativeLayout) findViewById(R.id.editbady_weightUnitSelect);
		// 编辑宝贝一口价
		mYKJ = (RadioButton) findViewById(R.id.editbady_yikojia);
		// 宝贝价钱
		mPrice = (EditText) findViewById(R.id.editbady_bobyPrice);
		// 编辑宝贝免议
		mMY = (RadioButton) findViewById(R.id.editbady_mianyi);
		// 给宝贝添加描述
		mDescribe = (MultEditText) findViewById(R.id.editbady_describe);
		// 确认编辑
		mOKEdit = (FancyButton) findViewById(R.id.editbady_okEdit);
		// 隐藏一口价
		mHide = (LinearLayout) findViewById(R.id.editbady_ll_bobyPrice);

		hidden1 = (TextView) findViewById(R.id.hidden1);
		hidden2 = (TextView) findViewById(R.id.hidden2);
		hidden3 = (TextView) findViewById(R.id.hidden3);
		hidden4 = (TextView) findViewById(R.id.hidden4);
		tv_distribution = (TextView) findViewById(R.id.textview_mydistribution);
		customClass_lin = (LinearLayout) findViewById(R.id.customClass_lin);
		et_customClass = (EditText) findViewById(R.id.et_customClass);
		customClass_lin.setOnClickListener(this);
		// Opens UploadDistributionActivity with which set to "distribution".
		tv_distribution.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditBadyActivity.this, UploadDistributionActivity.class);
				intent.putExtra("which", "distribution");
				startActivity(intent);
			}
		});
		tv_precent = (TextView) findViewById(R.id.tv_precent);
		dist_detail = (TextView) findViewById(R.id.dist_detail);

		toggleButton = (ToggleButton) findViewById(R.id.tb_distribution);

		rel_mydistribution = (RelativeLayout) findViewById(R.id.rel_mydistribution);

		rel_mydistribution.setOnClickListener(this);
		dist_detail_lin = (LinearLayout) findViewById(R.id.dist_detail_lin);
		video_recording_ImageView = (ImageView) findViewById(R.id.video_recording_ImageView);
		dolclose_ImageView = (ImageView) findViewById(R.id.dolclose_ImageView);
		dolclose_ImageView.setVisibility(View.GONE);
		vv = (CustomVideoView) findViewById(R.id.vv);
		upload_linearlayout = (LinearLayout) findViewById(R.id.upload_linearlayout);
		video_recording_ImageView.setOnClickListener(this);
		dolclose_ImageView.setOnClickListener(this);
		// Bimp.max restarts at zero before any photo is counted.
		Bimp.max = 0;
		// The first grid is a PicAdapter over four identical maps. It is replaced by an
		// EditBadyAdapter once the photos are loaded.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		// for循环来实现gridview的四个item的添加
		for (int i = 0; i < 4; i++) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("img1", R.drawable.upload);
			map.put("img2", R.drawable.upload);
			map.put("img3", R.drawable.upload);
			map.put("img4", R.drawable.upload_jia);
			list.add(map);
		}
		PicAdapter adapter = new PicAdapter(list, EditBadyActivity.this);
		mGridView.setAdapter(adapter);// 首先添加的是一个个为空的图片框，只有加号的那个。
		mBack.setOnClickListener(this);
		mOKEdit.setOnClickListener(this);
		mZhongZhiSelect.setOnClickListener(this);
		mTiCaiSelect.setOnClickListener(this);
		mSizeUnitSelect.setOnClickListener(this);
		mWeightUnitSelect.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mYKJ.setOnClickListener(this);
		mMY.setOnClickListener(this);
		hidden1.setOnClickListener(this);
		hidden2.setOnClickListener(this);
		hidden3.setOnClickListener(this);
		hidden4.setOnClickListener(this);
		UploadActivity.currentView = true;
		fontSettings();
	}

	/**
	 * The toggle shows or hides the distribution panel. Its listener is attached in
	 * initToggleState, and only for records without an orgin_goods_id.
	 */
	private ToggleButton toggleButton;
	private boolean toggleState;
	private TextView tv_precent;

	/**
	 * Turning the toggle on is accepted only in mYKJ mode with a trimmed price above zero.
	 * Otherwise it is switched back off and a dialog that cannot be canceled explains why.
	 * Accepting shows the panel, sets isstoreDistribution to "1" and fills dist_detail.
	 */
	private void initToggleState() {
		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				toggleState = on;
				if (on) {

					if (ismMY) {
						toggleButton.setToggleOff();
						AlertDialog.Builder builder = new AlertDialog.Builder(EditBadyActivity.this);
						builder.setTitle("玉光宝盒");
						builder.setMessage("选择一口价才支持分销 ");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isstoreDistribution = "0";
								dialog.dismiss();
							}
						});
						builder.setCancelable(false);
						builder.create().show();

					} else if (!TextUtils.isEmpty(mPrice.getText().toString().trim())
							&& !(Double.parseDouble(mPrice.getText().toString().trim()) <= 0.00)) {
						// Removes the '%' from the field itself, so percent holds bare digits from
						// here until a rate is picked again.
						percent = percent.replace("%", "");

						rel_mydistribution.setVisibility(View.VISIBLE);
						dist_detail_lin.setVisibility(View.VISIBLE);
						tv_distribution.setVisibility(View.GONE);
						isstoreDistribution = "1";
						// 计算佣金
						Double yongjin = Double.parseDouble(mPrice.getText().toString().trim())
								* Integer.parseInt(percent) / 100;
						// Example: price 200 and percent "15" give a commission of 200*15/100 =
						// 30.0 and a base of 200*(1-0.15) = 170.0. Both values go through
						// IntervalUtil.getPrice with the '¥' removed.
						String price = IntervalUtil.getPrice(yongjin);
						price = price.replace("¥", "");
						Double benjin = Double.parseDouble(mPrice.getText().toString().trim());
						float new_benjin = (float) (benjin * (1 - Integer.parseInt(percent) / 100.0));

						String benjin_price = IntervalUtil.getPrice(new_benjin);
						benjin_price = benjin_price.replace("¥", "");
						dist_detail.setText("当前分销佣金为：" + price + "元  \n本金为：" + benjin_price + "元");
					} else {
						toggleButton.setToggleOff();
						AlertDialog.Builder builder = new AlertDialog.Builder(EditBadyActivity.this);
						builder.setTitle("玉光宝盒");
						builder.setMessage("价格大于0元才可以分销");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isstoreDistribution = "0";
								dialog.dismiss();
							}
						});
						builder.setCancelable(false);
						builder.create().show();

					}
				} else {
					// Turning the toggle off hides the panel and resets the flag to "0".
					rel_mydistribution.setVisibility(View.GONE);
					dist_detail_lin.setVisibility(View.GONE);
					tv_distribution.setVisibility(View.VISIBLE);
					isstoreDistribution = "0";
				}
			}
		});
	}

	/**
	 * Draws the eight tv_jc labels in fake bold.
	 */
	private void fontSettings() {
		TextView[] tv = { (TextView) findViewById(R.id.tv_jc1), (TextView) findViewById(R.id.tv_jc2),
				(TextView) findViewById(R.id.tv_jc3), (TextView) findViewById(R.id.tv_jc4),
				(TextView) findViewById(R.id.tv_jc5), (TextView) findViewById(R.id.tv_jc6),
				(TextView) findViewById(R.id.tv_jc7), (TextView) findViewById(R.id.tv_jc8) };
		for (TextView textView : tv) {
			textView.getPaint().setFakeBoldText(true);
		}

	}

	/**
	 * Builds a new full-screen popup for the photo source each time and stores it in popWindow.
	 * The video popup uses the same field, so dismiss calls act on whichever popup was shown last.
	 */
	private void showPopWindow() {
		view = ((LayoutInflater) EditBadyActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.fragment_upload_popup, null, false);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		btn_popup_photograph = (FancyButton) view.findViewById(R.id.btn_popup_camera);
		btn_popup_photo = (FancyButton) view.findViewById(R.id.btn_popup_photo);
		btn_popup_cancel = (FancyButton) view.findViewById(R.id.btn_popup_cancel);
		btn_popup_photograph.setOnClickListener(this);
		btn_popup_photo.setOnClickListener(this);
		btn_popup_cancel.setOnClickListener(this);
		popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		/***** 添加照片 *****/
		if (position >= Bimp.bmp.size()) {
			dissKey();
			showPopWindow();
		}
		/***** 查看已有照片 *****/
		else {
			Intent intent = new Intent(EditBadyActivity.this, PhotoActivity.class);
			intent.putExtra("ID", position);
			intent.putExtra("TAG", 6);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

		// One switch handles the form, both popups and the video controls, keyed by view id.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.hidden1:
			dissKey();
			break;

		case R.id.video_recording_ImageView:
			// A record with an orgin_goods_id keeps its server video unchanged.
			if (!orgin_goods_id.equals("null")) {
				ToastUtils.showToast("不能更改代销产品的视频！");
			} else {

				// A locally chosen video takes priority and plays in place of the upload layout;
				// the layout comes back when playback completes.
				if (mp4File != null || mp4PicFile != null) {
					vv.setVisibility(View.VISIBLE);
					upload_linearlayout.setVisibility(View.GONE);
					MediaController mController = new MediaController(EditBadyActivity.this);
					vv.setMediaController(mController);
					vv.setVideoURI(Uri.fromFile(mp4File));
					vv.requestFocus();
					vv.start();

					vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							vv.setVisibility(View.GONE);
							upload_linearlayout.setVisibility(View.VISIBLE);

						}
					});

				} else {
					// With no stored video (either value is "null"), a tap opens the video source
					// popup; otherwise the stored video is streamed by adding vedio_url to a fixed
					// base address.
					if (vedio_image.equals("null") || vedio_url.equals("null")) {
						videoshowPopWindow();
					} else {
						vv.setVisibility(View.VISIBLE);
						upload_linearlayout.setVisibility(View.GONE);
						MediaController mController = new MediaController(EditBadyActivity.this);
						vv.setMediaController(mController);
						vv.setVideoURI(Uri.parse("http://video.media-store.example/" + vedio_url));
						vv.requestFocus();
						vv.start();

						vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								vv.setVisibility(View.GONE);
								upload_linearlayout.setVisibility(View.VISIBLE);

							}
						});

					}
				}
			}
			break;
		case R.id.dolclose_ImageView:
			// Removing the stored video resets both values to "null" and sets IsDeleteVideo.
			// Removing a local choice only clears mp4File, mp4PicFile and the preview.
			if (!orgin_goods_id.equals("null")) {
				ToastUtils.showToast("不能删除代销产品的视频！");
			} else {
				if (!vedio_image.equals("null") && !vedio_url.equals("null")) {
					vedio_image = "null";
					vedio_url = "null";
					IsDeleteVideo = true;
					video_recording_ImageView.setImageDrawable(getResources().getDrawable(R.drawable.video_recording));
					dolclose_ImageView.setVisibility(View.GONE);
				}
				if (mp4File != null) {
					mp4File = null;
					mp4PicFile = null;
					video_recording_ImageView.setImageBitmap(null);
					dolclose_ImageView.setVisibility(View.GONE);
				}
			}

			break;
		// Values are chosen in ZhongZhiOrTiCaiActivity; the tag extra selects which list it shows.
		case R.id.editbady_zhongzhiSelect:
			intent = new Intent(EditBadyActivity.this, ZhongZhiOrTiCaiActivity.class);
			intent.putExtra("tag", "zhongzhi");
			startActivity(intent);
			break;

		case R.id.editbady_ticaiSelect:
			intent = new Intent(EditBadyActivity.this, ZhongZhiOrTiCaiActivity.class);
			intent.putExtra("tag", "ticai");
			startActivity(intent);
			break;
		case R.id.hidden2:
			dissKey();
			break;
		case R.id.customClass_lin:
			Intent intent2 = new Intent(EditBadyActivity.this, SelectBAbyCateActivity.class);
			intent2.putExtra("which", "3");
			startActivity(intent2);
			break;
		// This case is reached only for records without an orgin_goods_id; for the others
		// InputOnClickListener handles this id.
		case R.id.editbady_size:
			intent = new Intent(EditBadyActivity.this, BadySizeOrWeightActivity.class);
			intent.putExtra("tag", "edit_size_input");
			startActivity(intent);
			break;

		case R.id.editbady_sizeUnitSelect:
			intent = new Intent(EditBadyActivity.this, BadySizeOrWeightActivity.class);
			intent.putExtra("tag", "edit_size_unit");
			startActivity(intent);
			break;

		case R.id.editbady_weightUnitSelect:
			intent = new Intent(EditBadyActivity.this, BadySizeOrWeightActivity.class);
			intent.putExtra("tag", "edit_weight_unit");
			startActivity(intent);
			break;
		case R.id.hidden3:
			dissKey();
			break;
		// mYKJ mode: shows the price row and hides the distribution panel without changing the
		// toggle.
		case R.id.editbady_yikojia:
			mYKJ.setButtonDrawable(R.drawable.checkbox_1);
			mMY.setButtonDrawable(R.drawable.checkbox_2);
			mYKJ.setTextColor(0xFFFF4500);
			ismMY = false;
			mMY.setTextColor(0xFF000000);
			mHide.setVisibility(View.VISIBLE);
			rel_mydistribution.setVisibility(View.GONE);
			dist_detail_lin.setVisibility(View.GONE);
			tv_distribution.setVisibility(View.VISIBLE);
			break;

		// mMY mode: hides the price row and forces the toggle off.
		case R.id.editbady_mianyi:
			mMY.setButtonDrawable(R.drawable.checkbox_1);
			mYKJ.setButtonDrawable(R.drawable.checkbox_2);
			ismMY = true;
			mMY.setTextColor(0xFFFF4500);
			mYKJ.setTextColor(0xFF000000);
			mHide.setVisibility(View.GONE);
			toggleButton.setToggleOff();
			rel_mydistribution.setVisibility(View.GONE);
			dist_detail_lin.setVisibility(View.GONE);
			tv_distribution.setVisibility(View.VISIBLE);
			break;
		// Opens the rate list below this row and hides the keyboard.
		case R.id.rel_mydistribution:
			showDistributionPop();
			KeyboardUtils.hideInputKey(EditBadyActivity.this);
			break;
		case R.id.hidden4:
			dissKey();
			break;

		case R.id.editbady_okEdit:
			// The checks run in order: at least one photo, a name, a zhongzhi value and a ticai
			// value (empty text and the text "null" both fail), then a price unless mMY mode is
			// on. The first check that fails shows a toast, and nothing is sent.
			String mprice = "";
			if (Bimp.bmp.size() <= 0) {
				Toast.makeText(this, "请选择宝贝相册!", Toast.LENGTH_LONG).show();
				// 判断标题是否为空
			} else if (TextUtils.isEmpty(mBadyName.getText().toString())) {
				Toast.makeText(this, "请填写宝贝名称!", Toast.LENGTH_LONG).show();
				// 判断种质是否为空
			} else if (TextUtils.isEmpty(mZhongZhi.getText().toString())
					|| "null".equals(mZhongZhi.getText().toString())) {
				Toast.makeText(this, "请选择种质!", Toast.LENGTH_LONG).show();
				// 判断题材是否为空
			} else if (TextUtils.isEmpty(mTiCai.getText().toString()) || "null".equals(mTiCai.getText().toString())) {
				Toast.makeText(this, "请选择题材!", Toast.LENGTH_LONG).show();

			} else if (!ismMY) {
				mprice = mPrice.getText().toString();

				if (TextUtils.isEmpty(mPrice.getText().toString())) {
					Toast.makeText(this, "请填写价格!", Toast.LENGTH_LONG).show();

				} else {
					// The upload list holds every Bimp.drr path except the "/NetworkImage.jpg"
					// marker, so saved server photos are not sent again. The thumbnail and then
					// the video follow, only when both exist.
					List<String> flielist = new ArrayList<String>();

					for (int i = 0; i < Bimp.drr.size(); i++) {
						if (!Bimp.drr.get(i).equals("/NetworkImage.jpg")) {
							flielist.add(Bimp.drr.get(i));
						}
					}
					if (mp4File != null && mp4PicFile != null) {
						IsDeleteVideo = false;
						flielist.add(mp4PicFile.getPath());

						flielist.add(mp4File.getPath());
					}
					File[] files = new File[flielist.size()];

					for (int a = 0; a < flielist.size(); a++) {
						Uri uri = Uri.parse(flielist.get(a));
						files[a] = new File(uri.toString());

					}
					if (ismMY) {
						mprice = "0.00";
					}
					DialogUtils.UploadFragmentshowProgressDialog(EditBadyActivity.this);
					DialogUtils.UploadFragmentsetCanceledOnTouchOutside(false);
					// The size text and the unit hint are joined into one string. Weight is joined
					// the same way but sent as empty text when no weight is typed.
					size = mSize.getText().toString() + mSizeUnit.getHint().toString();

					String Weigt;
					if (!TextUtils.isEmpty(mWeight.getText().toString())) {
						Weigt = mWeight.getText().toString() + mWeightUnit.getHint().toString();
					} else {
						Weigt = "";
					}
					// With distribution off, "0" is sent for both the flag and the rate. With it
					// on, "1" is sent along with percent minus its '%', so "15%" becomes "15".
					if (isstoreDistribution.equals("0")) {
						editBadyUseCase.setParamentes(bady.getGoods_id(),
								SharedPreferencesUtils.loadPreference(Constants.USER_ID), mBadyName.getText()
										.toString(), mDescribe.getText().toString(), size, Weigt, mprice, zhongzhiID1,
								zhongzhiID2, zhongzhiID3, mTiCai.getText().toString(), prop_value_pid1 + ":"
										+ prop_value_pid2, DelimgID, files, "0", "0", store_cate_id,
								getApplicationContext());
					} else {

						String pString = percent;
						pString = pString.replace("%", "");

						editBadyUseCase.setParamentes(bady.getGoods_id(),
								SharedPreferencesUtils.loadPreference(Constants.USER_ID), mBadyName.getText()
										.toString(), mDescribe.getText().toString(), size, Weigt, mprice, zhongzhiID1,
								zhongzhiID2, zhongzhiID3, mTiCai.getText().toString(), prop_value_pid1 + ":"
										+ prop_value_pid2, DelimgID, files, "1", pString, store_cate_id,
								getApplicationContext());
					}
					// The request id is set so onFinishUseCase can tell this edit result from the
					// load result.
					editBadyUseCase.setRequestId(NearByConsts.EDIT_MYBABY_TYPE);
					editBadyUseCase.addListener(this);
					// editBadySubmit blocks a second start while a request runs; onFinishUseCase
					// or onFailedUseCase sets it back.
					if (editBadySubmit) {
						ExecutorUtils.execute(editBadyUseCase);
						editBadySubmit = false;
						if (mp4File != null) {
							Toast.makeText(this, "上传视频较大,请耐心等待...", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, "正在编辑中...", Toast.LENGTH_LONG).show();
					}

				}
			} else {
				// mMY mode: there is no price check, and the price sent is "0.00".
				List<String> flielist = new ArrayList<String>();

				for (int i = 0; i < Bimp.drr.size(); i++) {
					if (!Bimp.drr.get(i).equals("/NetworkImage.jpg")) {
						flielist.add(Bimp.drr.get(i));
					}
				}

				if (mp4File != null && mp4PicFile != null) {
					IsDeleteVideo = false;
					flielist.add(mp4PicFile.getPath());
					flielist.add(mp4File.getPath());
				}
				File[] files = new File[flielist.size()];

				for (int a = 0; a < flielist.size(); a++) {
					Uri uri = Uri.parse(flielist.get(a));
					files[a] = new File(uri.toString());

				}
				if (ismMY) {
					mprice = "0.00";
				}
				DialogUtils.UploadFragmentshowProgressDialog(EditBadyActivity.this);
				DialogUtils.UploadFragmentsetCanceledOnTouchOutside(false);
				size = mSize.getText().toString() + mSizeUnit.getHint().toString();

				String Weigt;
				if (!TextUtils.isEmpty(mWeight.getText().toString())) {
					Weigt = mWeight.getText().toString() + mWeightUnit.getHint().toString();
				} else {
					Weigt = "";
				}
				if (isstoreDistribution.equals("0")) {
					editBadyUseCase.setParamentes(bady.getGoods_id(),
							SharedPreferencesUtils.loadPreference(Constants.USER_ID), mBadyName.getText().toString(),
							mDescribe.getText().toString(), size, Weigt, mprice, zhongzhiID1, zhongzhiID2,
							zhongzhiID3, mTiCai.getText().toString(), prop_value_pid1 + ":" + prop_value_pid2, DelimgID,
							files, "0", "0", store_cate_id, getApplicationContext());
				} else {

					String pString = percent;
					pString = pString.replace("%", "");

					editBadyUseCase.setParamentes(bady.getGoods_id(),
							SharedPreferencesUtils.loadPreference(Constants.USER_ID), mBadyName.getText().toString(),
							mDescribe.getText().toString(), size, Weigt, mprice, zhongzhiID1, zhongzhiID2,
							zhongzhiID3, mTiCai.getText().toString(), prop_value_pid1 + ":" + prop_value_pid2, DelimgID,
							files, "1", pString, store_cate_id, getApplicationContext());
				}
				editBadyUseCase.setRequestId(NearByConsts.EDIT_MYBABY_TYPE);
				editBadyUseCase.addListener(this);
				if (editBadySubmit) {
					ExecutorUtils.execute(editBadyUseCase);
					editBadySubmit = false;
					if (mp4File != null) {
						Toast.makeText(this, "上传视频较大,请耐心等待...", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "正在编辑中...", Toast.LENGTH_LONG).show();
				}

			}
			break;
		// At most nine photos: the camera opens only while fewer than nine bitmaps are held. The
		// popup closes in either case.
		case R.id.btn_popup_camera:
			if (Bimp.bmp.size() < 9) {
				camera();
			} else {
				com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(EditBadyActivity.this, "最多只能添加9张图片!");
			}
			popWindow.dismiss();
			break;
		// The picker's result comes back with request code 0.
		case R.id.btn_popup_photo:
			if (Bimp.bmp.size() < 9) {
				intent = new Intent(EditBadyActivity.this, PicListActivity.class);
				startActivityForResult(intent, 0);
			} else {
				com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(EditBadyActivity.this, "最多只能添加9张图片!");
			}
			popWindow.dismiss();
			break;
		case R.id.btn_popup_cancel:
			popWindow.dismiss();
			break;
		// The recording comes back with request code 111, and its path is read from
		// RecordVideoActivity.filepath.
		case R.id.Video_btn_popup_camera:
			popWindow.dismiss();
			Intent intent = new Intent();
			intent.setClass(EditBadyActivity.this, RecordVideoActivity.class);
			startActivityForResult(intent, 111);
			break;
		// GetVedioActivity returns the chosen path in the "videoFile" extra, under
		// REQUEST_CODE_GET_VIDEO.
		case R.id.Video_btn_popup_photo:
			popWindow.dismiss();
			Intent intent_video = new Intent(EditBadyActivity.this, GetVedioActivity.class);
			startActivityForResult(intent_video, REQUEST_CODE_GET_VIDEO);

			break;
		case R.id.Video_btn_popup_cancel:
			popWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows ten rates, 5% to 50% in steps of 5, as a dropdown under the distribution row. Picking
	 * one stores it in percent with its '%', shows it, and recomputes the commission and base from
	 * the current price text.
	 */
	private void showDistributionPop() {
		View view = ((LayoutInflater) EditBadyActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.distribution_pop, null, false);
		ListView lv_distribution = (ListView) view.findViewById(R.id.lv_distribution);
		final String[] strs = { "5%", "10%", "15%", "20%", "25%", "30%", "35%", "40%", "45%", "50%" };
		DistributionAdapter dAdapter = new DistributionAdapter(EditBadyActivity.this, strs);
		lv_distribution.setAdapter(dAdapter);
		distribution_pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set along with setOutsideTouchable so that taps outside close
		// the dropdown.
		distribution_pop.setBackgroundDrawable(new BitmapDrawable());
		distribution_pop.setOutsideTouchable(true);
		distribution_pop.showAsDropDown(findViewById(R.id.rel_mydistribution));
		lv_distribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_precent.setText(strs[position]);
				percent = strs[position];
				// Example: "10%" gives 0.1; with price 80 the commission is 8.0 and the base 72.0,
				// each formatted by IntervalUtil.getPrice with the '¥' removed.
				String doubleStr = strs[position].replace("%", "");
				Double double_per = Integer.parseInt(doubleStr) / 100.0;

				Double yongjin = Double.parseDouble(mPrice.getText().toString().trim()) * double_per;
				String price = IntervalUtil.getPrice(yongjin);
				price = price.replace("¥", "");

				Double benjin = Double.parseDouble(mPrice.getText().toString().trim());
				float new_benjin = (float) (benjin * (1 - double_per));
				String benjin_price = IntervalUtil.getPrice(new_benjin);
				benjin_price = benjin_price.replace("¥", "");
				dist_detail.setText("当前分销佣金为：" + price + "元  \n本金为：" + benjin_price + "元");
				distribution_pop.dismiss();
			}
		});
	}

	/**
	 * Follows the pattern of showPopWindow for the video sources and adds a bottom animation; it
	 * also replaces popWindow.
	 */
	private void videoshowPopWindow() {
		vPopWindow = ((LayoutInflater) EditBadyActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.video_upload_popup, null, false);
		popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		Video_btn_popup_photograph = (FancyButton) vPopWindow.findViewById(R.id.Video_btn_popup_camera);
		Video_btn_popup_photo = (FancyButton) vPopWindow.findViewById(R.id.Video_btn_popup_photo);
		Video_btn_popup_cancel = (FancyButton) vPopWindow.findViewById(R.id.Video_btn_popup_cancel);
		Video_btn_popup_photograph.setOnClickListener(this);
		Video_btn_popup_photo.setOnClickListener(this);
		Video_btn_popup_cancel.setOnClickListener(this);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		// The popup is anchored to the window.
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击屏幕其它地方，隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The result of the hide request is returned as whether the touch was consumed.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * No work is needed when a use case starts, updates or is canceled.
	 */
	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		// Only an edit failure re-enables submitting and posts 404. In both cases the progress
		// dialog is closed on the UI thread.
		if (requestId == NearByConsts.EDIT_MYBABY_TYPE) {
			editBadySubmit = true;
			handler.sendEmptyMessage(404);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
			}
		});
	}

	@Override
	public void onFinishUseCase(int requestId) {
		// The load result is applied inside runOnUiThread because it touches views; the edit
		// result only posts a message to handler.
		if (requestId == NearByConsts.GET_MYBABY_TYPE) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject resultObject = getBadyInfoUseCase.getObject();

					if (resultObject != null) {
						try {
							// A status other than "200", or a JSONException, shows a load failure
							// toast and closes the dialog. A null result is skipped without
							// closing the dialog.
							if ("200".equals(resultObject.getString("status"))) {
								if (resultObject != null) {
									String data = resultObject.getString("data");
									JSONObject object = new JSONObject(data);
									orgin_goods_id = object.getString("orgin_goods_id");
									store_distribution_state = object.getString("store_distribution_state");
									String distribution_price = object.getString("distribution_price");
									baby_price = object.getString("price");
									vedio_image = object.getString("vedio_image");
									vedio_url = object.getString("vedio_url");
									// A stored thumbnail is shown together with the close icon so
									// that it can be removed.
									if (!vedio_image.equals("null")) {
										ImageLoader.getInstance().displayImage("http://img.media-store.example/" + vedio_image,
												video_recording_ImageView);
										dolclose_ImageView.setVisibility(View.VISIBLE);
									}

									if (orgin_goods_id.equals("null")) {
										// For records without an orgin_goods_id,
										// store_distribution_state "1" turns the toggle and panel
										// on, and any other value turns them off.
										if (store_distribution_state.equals("1")) {
											rel_mydistribution.setVisibility(View.VISIBLE);
											dist_detail_lin.setVisibility(View.VISIBLE);
											tv_distribution.setVisibility(View.GONE);
											toggleButton.setToggleOn();
										} else {
											rel_mydistribution.setVisibility(View.GONE);
											dist_detail_lin.setVisibility(View.GONE);
											tv_distribution.setVisibility(View.VISIBLE);
											toggleButton.setToggleOff();
										}
										// 计算佣金
										Double yongjin = Double.parseDouble(baby_price);
										// distribution_price is a whole-number percent. When it is
										// "0" the shown rate defaults to "5%". Example: price
										// "200" with "20" gives a commission of 200*0.2 = 40.0,
										// shown as is, and a base of 160 formatted by
										// IntervalUtil.getPrice.
										Double percent_ = Integer.parseInt(distribution_price) / 100.0;
										yongjin = yongjin * percent_;
										if (distribution_price.equals("0")) {
											percent = "5%";
										} else {
											percent = distribution_price + "%";
										}
										tv_precent.setText(percent);
										// The toggle listener is attached only after the initial
										// setToggleOn or setToggleOff above.
										initToggleState();

										String benjin_price = IntervalUtil.getPrice(Double
												.valueOf(Double.parseDouble(baby_price) * (1 - percent_)));
										benjin_price = benjin_price.replace("¥", "");

										dist_detail.setText("当前分销佣金为：" + yongjin + "元  \n本金为：" + benjin_price + "元");
										// From here on, every price edit recomputes the panel.
										mPrice.addTextChangedListener(new EditChangedListener());
									} else {
										rel_mydistribution.setVisibility(View.GONE);
										dist_detail_lin.setVisibility(View.GONE);
										tv_distribution.setVisibility(View.VISIBLE);
									}
									// Records with an orgin_goods_id have the panel forced on and
									// size and weight made non-editable; a tap on those views
									// shows a toast from InputOnClickListener.
									if (!orgin_goods_id.equals("null")) {
										// 代销商品不能更改尺寸和重量
										toggleButton.setToggleOn();
										rel_mydistribution.setVisibility(View.VISIBLE);
										dist_detail_lin.setVisibility(View.VISIBLE);
										tv_distribution.setVisibility(View.GONE);
										mSize.setInputType(InputType.TYPE_NULL);
										mWeight.setInputType(InputType.TYPE_NULL);
										mSize.setOnClickListener(new InputOnClickListener());
										mWeight.setOnClickListener(new InputOnClickListener());
										mSizeInput.setOnClickListener(new InputOnClickListener());
									} else {
										mSizeInput.setOnClickListener(EditBadyActivity.this);
									}
									bady.setGoods_id(object.getString("goods_id"));
									zhongzhiID1 = object.getString("cate_id_1");
									zhongzhiID2 = object.getString("cate_id_2");
									zhongzhiID3 = object.getString("cate_id_3");

									bady.setCate_id_1(zhongzhiID1);
									bady.setCate_id_2(zhongzhiID2);
									bady.setCate_id_3(zhongzhiID3);

									bady.setCate_name(object.getString("cate_name"));
									bady.setCate_name_1(object.getString("cate_name_1"));
									bady.setCate_name_2(object.getString("cate_name_2"));
									bady.setCate_name_3(object.getString("cate_name_3"));
									bady.setDescription(object.getString("description"));
									bady.setGoods_name(object.getString("goods_name"));
									bady.setHas_identity(object.getString("has_identity"));
									bady.setPrice(object.getString("price"));
									bady.setProp_name(object.getString("prop_name"));
									bady.setPvs(object.getString("pvs"));
									bady.setSize(object.getString("size"));
									bady.setWeight(object.getString("weight"));
									// The image field is itself a JSON array string. Each entry's
									// id goes to imgID, and its URL, with "@!192" appended, goes
									// to Bimp.drr and imgURL; bady keeps only the last id and URL.
									JSONArray array = new JSONArray(object.getString("image"));
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject jsonObject = (JSONObject) array.get(i);
											String image_id = jsonObject.getString("image_id");
											String image_url = jsonObject.getString("image_url") + "@!192";
											bady.setImage_id(image_id);
											bady.setImage_url(image_url);
											Bimp.drr.add(image_url);
											imgID.add(image_id);
											imgURL.add(image_url);
										}
									}

									TextUtils.isEmpty(bady.getImage_url());
									mBadyName.setText(bady.getGoods_name());
									mZhongZhi.setText(bady.getProp_name());
									// pvs is read as two values joined by ':', and the halves go
									// to prop_value_pid1 and prop_value_pid2.
									String[] getPvs = bady.getPvs().split(":");
									prop_value_pid1 = getPvs[0];
									prop_value_pid2 = getPvs[1];
									// ticai is shown as the three category names joined by '>'.
									mTiCai.setText(bady.getCate_name_1() + ">" + bady.getCate_name_2() + ">"
											+ bady.getCate_name_3());

									// 尺寸的处理
									Pattern pat = Pattern.compile("[\u4e00-\u9fa5]");
									Matcher mat = pat.matcher(bady.getSize());
									String repickStr = mat.replaceAll("");
									String a = repickStr.replace("(", "");
									String b = a.replace(")", "");
									String c = b.replace("（", "");
									String d = c.replace("）", "");

									if (!TextUtils.isEmpty(d) && d.contains("*") && d.indexOf("*") != d.lastIndexOf("*")) {
										String cen = "长" + d.substring(0, d.indexOf("*")) + "*宽"
												+ d.substring(d.indexOf("*") + 1, d.lastIndexOf("*")) + "*厚"
												+ d.substring(d.lastIndexOf("*") + 1);
										mSize.setText(cen);
									}

									// 重量的处理
									// 清除汉字及括号
									Pattern pat1 = Pattern.compile("[\u4e00-\u9fa5]");
									// Weight gets the same cleanup without the '*' rule; an empty
									// result clears the field.
									Matcher mat1 = pat1.matcher(bady.getWeight());
									String repickStr1 = mat1.replaceAll("");

									String a1 = repickStr1.replace("(", "");
									String b1 = a1.replace(")", "");
									String c1 = b1.replace("（", "");
									String d1 = c1.replace("）", "");

									if (!TextUtils.isEmpty(d1)) {
										mWeight.setText(d1);
									} else {
										mWeight.setText("");
									}
									// 判断是否免议（0.00元为免议）
									if (bady.getPrice().equals("0.00")) {
										mMY.setButtonDrawable(R.drawable.checkbox_1);
										mYKJ.setButtonDrawable(R.drawable.checkbox_2);
										mMY.setTextColor(0xFFFF4500);
										mYKJ.setTextColor(0xFF000000);
										mHide.setVisibility(View.GONE);
										ismMY = true;
									} else {
										mPrice.setText(bady.getPrice());
										ismMY = false;
									}
									mDescribe.setText(bady.getDescription());
									// initData then replaces the URL entries in Bimp with
									// downloaded bitmaps.
									initData();
								}
							} else {
								com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(EditBadyActivity.this, "加载失败！");
								DialogUtils.dismissProgressDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(EditBadyActivity.this, "加载失败！");
							DialogUtils.dismissProgressDialog();
						}
					}
				}
			});
		} else if (requestId == NearByConsts.EDIT_MYBABY_TYPE) {
			JSONObject result = editBadyUseCase.getResult();
			try {
				// A missing or non-200 status, or any exception while reading it, counts as
				// failure.
				if ("200".equals(result.getString("status"))) {
					handler.sendEmptyMessage(200);
				} else {
					handler.sendEmptyMessage(404);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(404);
			}
			// Submitting is allowed again whatever the outcome.
			editBadySubmit = true;
		}
	}

	@Override
	public void onCanceledUseCase() {
	}

	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			int width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
			if (width > height) {
				degree = 0;
			} else {
				degree = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; each branch decides by request code and by whether data
		// or a file is present.
		super.onActivityResult(requestCode, resultCode, data);
		List<Bitmap> bmp = Bimp.bmp;
		List<String> drr = Bimp.drr;
		/********* 拍照返回 ************/
		if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			// Uses the file set by camera(). The photo is added only when that file can be read
			// and written, so a capture that wrote nothing adds nothing.
			try {
				popWindow.dismiss();
				srcPath = file.getPath();
				if (file.canRead() && file.canWrite()) {
					degree = readPictureDegree(file.getPath());
					Bimp.drr.add(srcPath);
					handler.sendEmptyMessage(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			/******** 相册返回 ***********/
		} else if (requestCode == 0) {
			// On return from the picker, the adapter is created or refreshed; the Bimp lists are
			// not changed here.
			if (adapter == null) {
				adapter = new EditBadyAdapter(EditBadyActivity.this, handler);
				adapter.update(degree);
				mGridView.setAdapter(adapter);
			} else {
				adapter.update(degree);
			}
			/********** 录制视频返回 ************/
		} else if (REQUEST_CODE_VIDEO_CAPTURE == requestCode) {
			if (data != null) {
				// The content URI in the result is resolved to a file path through MediaStore.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					mp4File = new File(filePath);
					// 视频截图
					Bitmap bp = getVideoThumbnail(mp4File.getAbsolutePath(), 90, 120, MediaStore.Video.Thumbnails.MICRO_KIND);
					// Each video source makes a 90x120 thumbnail, saves it under a name taken from
					// the current time in milliseconds, and shows it together with the close icon.
					mp4PicFile = ImageUtils.saveBitmap2SD(String.valueOf(System.currentTimeMillis()), bp);
					cursor.close();
					video_recording_ImageView.setImageBitmap(bp);
					dolclose_ImageView.setVisibility(View.VISIBLE);
				}
			}
		} else if (REQUEST_CODE_GET_VIDEO == requestCode) {
			if (data != null) {
				mp4File = new File(data.getStringExtra("videoFile"));

				// 视频截图生成Bitmap
				Bitmap bp = getVideoThumbnail(mp4File.getAbsolutePath(), 90, 120, MediaStore.Video.Thumbnails.MICRO_KIND);
				mp4PicFile = ImageUtils.saveBitmap2SD(String.valueOf(System.currentTimeMillis()), bp);
				video_recording_ImageView.setImageBitmap(bp);
				dolclose_ImageView.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 111) {
			// RecordVideoActivity leaves its output path in a static field; an empty path means
			// nothing was recorded.
			if (!TextUtils.isEmpty(RecordVideoActivity.filepath)) {
				String filePath = RecordVideoActivity.filepath;
				video_recording_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mp4File = new File(filePath);
				// 图片
				Bitmap bt = getVideoThumbnail(mp4File.getAbsolutePath(), 90, 120, MediaStore.Video.Thumbnails.MICRO_KIND);
				mp4PicFile = ImageUtils.saveBitmap2SD(String.valueOf(System.currentTimeMillis()), bt);
				video_recording_ImageView.setImageBitmap(bt);
				dolclose_ImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Creates a frame thumbnail of the given kind, then scales and crops it to width x height.
	 * OPTIONS_RECYCLE_INPUT recycles the first bitmap, so only the returned one is valid.
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Recycles mBitmap and sets it to null, so a second call does nothing.
	 */
	private void destoryBimap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void camera() {
		// A capture needs mounted external storage; otherwise a toast is shown and no capture
		// starts. The jade_box folder is created if missing, the file name is "MT" plus the date
		// pattern plus ".jpg", and EXTRA_OUTPUT asks the camera to write its image to that file.
		destoryBimap();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 保存文件的目录
			String saveDir = Environment.getExternalStorageDirectory() + "/jade_box/";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				// 创建文件夹
				dir.mkdir();
			}

			SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
			String filename = "MT" + (t.format(new Date())) + ".jpg";
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			file = new File(saveDir, filename);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);

		} else {
			Toast.makeText(EditBadyActivity.this, R.string.no_or_error_sdcal, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Attached only to the size and weight views of records with an orgin_goods_id; it shows a
	 * toast saying they cannot be changed.
	 */
	class InputOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.editbady_size:
			case R.id.editbady_et_size: // 输入框尺寸
				ToastUtils.showToast("无法更改一键代销商品的尺寸");
				break;
			case R.id.editbady_weight: // 重量输入框
				ToastUtils.showToast("无法更改一键代销商品的重量");
				break;
			}

		}

	}

	/**
	 * Keeps the distribution panel in step with the price text. Clearing the text turns the toggle
	 * off and hides the panel; any other text recomputes the commission and base with the current
	 * percent. Example: "50" at "10%" gives 5.0 and 45.0.
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString().trim())) {
				toggleButton.setToggleOff();
				rel_mydistribution.setVisibility(View.GONE);
				dist_detail_lin.setVisibility(View.GONE);
				tv_distribution.setVisibility(View.VISIBLE);
			} else {
				// 计算佣金
				Double intputMax = Double.parseDouble(s.toString().trim());
				String percent_ = percent.replace("%", "");
				Double yongjin = intputMax * Integer.parseInt(percent_) / 100;
				String price = IntervalUtil.getPrice(yongjin);
				price = price.replace("¥", "");
				Double benjin = intputMax;
				float new_benjin = (float) (benjin * (1 - Integer.parseInt(percent_) / 100.0));

				String benjin_price = IntervalUtil.getPrice(new_benjin);
				benjin_price = benjin_price.replace("¥", "");
				dist_detail.setText("当前分销佣金为：" + price + "元  \n本金为：" + benjin_price + "元");

			}
			// A toast appears when the text reaches exactly nine characters.
			if (s.toString().length() == 9) {
				ToastUtils.showToast("已达到价格上限！");
			}
		}
	}

	/**
	 * Lists the rate strings. getView reuses convertView with a ViewHolder, so findViewById runs
	 * only when a row is first inflated.
	 */
	class DistributionAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private String[] percent;

		public DistributionAdapter( Context context,String[] percent) {
			this.context = context;
			this.percent = percent;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return percent.length;
		}

		@Override
		public Object getItem(int position) {
			return percent[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.percent_dis, null);
				holder.tv_per = (TextView) convertView.findViewById(R.id.tv_per);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_per.setText(percent[position]);

			return convertView;
		}

		class ViewHolder {
			private TextView tv_per;
		}
	}

}
