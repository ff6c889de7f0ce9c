/*
 * Collects either an item listing (photos, optional video, name, category, subject, price, size,
 * weight, resale commission) or an album post (photos, text, class, location) and uploads it
 * through a background use case. Picked photo paths sit in Bimp's static lists: drr/bmp for the
 * item view and drr1/bmp1 for the album view. GridAdapter.loading decodes each path on a worker
 * thread and saves a JPEG copy, and at submit time getSDPATH1/getSDPATH rebuild those copies'
 * paths. Category ids and picker choices are read from static fields of other activities. Results
 * arrive in onFinishUseCase or onFailedUseCase and become handler1 messages; uploadFragmentSubmit
 * blocks a second upload while one runs.
 */
package com.torretra.dorlalix.ui.home;

import android.Constants;
import android.app.Activity;
import android.app.AlertDialog;
import android.baidu.NewQueryLocationUseCase;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.ImageUtils;
import android.common.util.KeyboardUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.framework.ui.activity.BadySizeOrWeightActivity;
import android.framework.ui.activity.TiCaiThreeActivity;
import android.framework.ui.activity.TiCaiTwoActivity;
import android.framework.ui.activity.ZhongZhiActivity;
import android.framework.ui.activity.ZhongZhiOrTiCaiActivity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorlalix.sky.getvideo.GetVedioActivity;
import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.photo.FileUtils;
import com.torretra.dorlalix.photo.PhotoActivity;
import com.torretra.dorlalix.photo.PicListActivity;
import com.torretra.dorlalix.ui.box.EditBadyActivity;
import com.torretra.dorlalix.ui.box.MyPhotoAlbumActivity;
import com.torretra.dorlalix.ui.box.PhotoAlbumClassificationActivity;
import com.torretra.dorlalix.ui.box.RecordVideoActivity;
import com.torretra.dorlalix.ui.box.SecectWhoCanSeeActivity;
import com.torretra.dorlalix.ui.box.SelectLocationActivity;
import com.torretra.dorlalix.ui.box.UploadBabyActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.HideKeyBoardUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.view.CustomVideoView;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.near.view.MultEditText;
import com.torretra.dorlalix.ui.upload.adapter.PicAdapter;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.torretra.dorlalix.ui.uploadactivity.SelectBAbyCateActivity;
import com.torretra.dorlalix.ui.uploadactivity.UploadDistributionActivity;
import com.torretra.dorlalix.usecase.AlbumUploadUseCase;
import com.torretra.dorlalix.usecase.FileUploadUseCase;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝贝，相册页面的抽象
 */
public class UploadActivity extends Activity implements View.OnClickListener,UseCaseListener, OnGetGeoCoderResultListener {
	/**
	 * 首页上传页面视图
	 */
	private RelativeLayout fragment_upload;
	private RelativeLayout rl_top_back;// 返回按钮
	private LinearLayout ll_upload_top_title;
	private ImageView video_recording_ImageView;
	// 上传宝贝视图中的UI控件
	private RelativeLayout rl_upload_size;// 尺寸最右边的布局（因为设置的是edittext＋textView，所以需设置整体，使其可以点击）
	private TextView tv_upload_bady, tv_upload_photo;// 顶部上传宝贝、相册的button
	private LinearLayout ll_upload_bady;// 宝贝布局整体
	private LinearLayout ll_upload_photo;// 相册布局整体
	private EditText et_upload_badyName;// 宝贝名字
	private EditText et_upload_bobyPrice;// 宝贝价格
	private LinearLayout ll_upload_bobyPrice;// 宝贝价格布局

	private RadioButton rb_upload_yikojia, rb_upload_mianyi;// 一口价+面议
	/**
	 * Static, so every instance's initView overwrites them; any static reader sees the widgets of
	 * the most recently created screen, not necessarily the visible one.
	 */
	public static EditText et_upload_zhongzhi, et_upload_ticai;// 种质、题材
	public static EditText et_upload_size;
	public static TextView tv_upload_weightUnit;
	public static TextView tv_upload_sizeUnit;
	private EditText et_upload_weight;
	private ToggleButton toggleButton;
	/**
	 * Instance field that starts false, so a freshly created screen always shows the toggle off;
	 * onToggle records each later change here.
	 */
	private boolean toggleState;


	private TextView tv_distribution;
	private RelativeLayout rel_mydistribution;
	private LinearLayout dist_detail_lin;
	private TextView tv_precent;
	private TextView dist_detail;
	private ListView lv_distribution;
	private PopupWindow distribution_pop;
	private LinearLayout customClass_lin;
	private EditText et_customClass;
	private CustomVideoView vv;
	private MultEditText et_upload_describe;// 宝贝描述

	private MultEditText et_upload_shareidea;// 分享心得

	private LinearLayout rl_upload_zhongzhiSelect, rl_upload_ticaiSelect;// 种质，题材，选择板块

	private RelativeLayout rl_upload_sizeUnitSelect;// 尺寸选择
	private RelativeLayout rl_upload_weightUnitSelect;// 重量选择

	// 点击后隐藏键盘的控件
	private TextView hidden, hidden_tow, hidden_three, hidden_four, hidden_1, hidden_2;
	// 相册分类选择
	private RelativeLayout xiangce_RelativeLayout;

	// 上传相册里面的图片同ApplyForActivity
	private GridView gridView_bady, gridView_photo;
	/**
	 * Static adapter for the photo grids; its inner handler calls notifyDataSetChanged on this
	 * static reference, not on the instance that posted the message.
	 */
	public static GridAdapter gridAdapter;

	private Button btn_upload_okSubmit;// 上传的按钮
	private RelativeLayout relativeLayout2;
	/**
	 * Request code for the system camera; onActivityResult matches it to read the file that
	 * camera() prepared.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;// 照相请求码
	private File file;
	private String srcPath;
	public static boolean isUploadFragment = true;// 判断上传接口的标志

	// 相册分类
	private TextView upload_dimen_textView;
	/**
	 * Chooses which Bimp lists the popup, the 9-image limit, GridAdapter, submit and eMpty work
	 * on: true means the item lists drr/bmp/max, false means the album lists drr1/bmp1/max1.
	 */
	public static boolean currentView = true; // true时表示现在是上传宝贝界面的图片选择器
	/**
	 * Static popup for the video choices; UserAction dismisses it after the record, pick or cancel
	 * button is handled.
	 */
	public static PopupWindow video_pop;

	private FancyButton Video_btn_popup_photograph, Video_btn_popup_photo,
			Video_btn_popup_cancel;
	private View video_Popview;

	// 标发布成功标志
	public static boolean ful = true;
	// 内部弹出框视图
	public static PopupWindow popWindow;
	private View vPopWindow;
	// 弹出框按钮
	private FancyButton btn_popup_photograph;// popu中照相按钮
	private FancyButton btn_popup_photo;// popu中相册按钮
	private FancyButton btn_popup_cancel;// popu中取消按钮
	private Bitmap mBitmap;
	/**
	 * Rotation passed to rotaingImageView by loading; onActivityResult sets it from
	 * readPictureDegree for camera shots, and loading resets it to 0 after each decoded image.
	 */
	private int degree = 0;
	// 是否可以提交（为假时表示正在上传中）
	private boolean uploadFragmentSubmit = true;
	// 宝贝和宝贝tag
	String cate_id1, cate_id2, cate_id3, prop_value_vid, name, ticai_name,
			size, weight, good_price, describe,userid;

	// 选择题板，种质本地存储
	public static String zhongzhiName1;
	/**
	 * Filled by splitting the current field text on '>' just before the picker opens, and cleared
	 * to "" by eMpty.
	 */
	public static String zhongzhiName2;
	public static String ticaiName1;
	public static String ticaiName2;
	public static String ticaiName3;
	public static String customClass_FtName;
	/**
	 * Shown as the custom class hint in onResume and cleared in eMpty and onDestroy so the next
	 * screen starts with the placeholder.
	 */
	public static String customClass_ScName;

	// 相册内容，内容图片

	private String content;
	/**
	 * Never assigned in this class, so AlbumUploadUseCase always receives null for this argument.
	 */
	private File[] files_ot = null;

	// 位置,现在的位置经纬度
	private Double myLatitude, MyLongitude;
	/**
	 * "latitude,longitude" built once in initView and appended to url by getLocationThread.
	 */
	private String lc;
	/**
	 * Passed as the last category argument to FileUploadUseCase; eMpty resets it to "".
	 */
	public static String store_cate_id = "";
	/**
	 * "1" when resale distribution is on, "0" otherwise; initView sets "0" before any submit, so
	 * submitBady's equals call never sees null.
	 */
	public static String isstoreDistribution;
	private LinearLayout mUploadLinearLayout;
	private RelativeLayout mFragmentUploadLayout;

	// 地址
	public String diliweizhi;
	// 可见/留言
	private RelativeLayout kejian;
	private LinearLayout location;
	Intent intent;
	EditText weizhi;
	/**
	 * Base of the reverse-geocoding request; getLocationThread adds lc and "&output=json&pois=1".
	 */
	private final String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=";
	GeoCoder geocoder;
	// 显示可见留言小画板选择界面
	private TextView textView7;

	/**
	 * Commission as a fraction of the price: 0.05 at start, and set to the chosen percent / 100 in
	 * the distribution list, e.g. "20%" becomes 0.2.
	 */
	Double double_per = 0.05;

	/**
	 * "0" with distribution off and "5%" or the list choice when on; submitBady does not send this
	 * field but re-reads tv_precent and strips the "%".
	 */
	private String percent = "0";

	/**
	 * Four identical maps of placeholder icons for PicAdapter, which fills both grids until the
	 * first photo result swaps in gridAdapter.
	 */
	Map<String, Integer> map;
	List<Map<String, Integer>> maps;

	/**
	 * Kept as fields because onFinishUseCase reads getResult() from whichever one matches the
	 * finished requestId.
	 */
	FileUploadUseCase fileUploadUseCase;
	AlbumUploadUseCase albumUploadUseCase;

	/**
	 * The geocoder must exist before initView, which registers the listener and starts a reverse
	 * lookup; addListener must follow initView because it uses the views found there; userid is
	 * read only at submit time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_upload);
		//逆向地址解析
		geocoder = GeoCoder.newInstance();
		initView();
		addListener();
		userid = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
	}


	// 获取图片SDPATH
	private List<String> getSDPATH1() {
		// Turns each item-view path into the JPEG copy loading saved: the base name between the
		// last '/' and the last '.' goes after FileUtils.SDPATH with ".JPEG", e.g.
		// "/sdcard/pic/abc.jpg" becomes SDPATH + "abc.JPEG". Returns null rather than an empty
		// list when nothing is picked.
		List<String> list = new ArrayList<String>();
		if (Bimp.drr.size() == 0) {
			list = null;
		} else {
			for (int i = 0; i < Bimp.drr.size(); i++) {
				String Str = Bimp.drr.get(i).substring(
						Bimp.drr.get(i).lastIndexOf("/") + 1,
						Bimp.drr.get(i).lastIndexOf("."));
				list.add(FileUtils.SDPATH + Str + ".JPEG");

			}
		}
		return list;
	}

	// 提交宝贝操作
	private void submitBady() {
		// Checks run in this order, and each one shows a popup and returns before the progress
		// dialog: photos present, trimmed name non-empty, category and subject non-empty, and a
		// price only when fixed price is selected.
		List<String> lsit = getSDPATH1();
		if (lsit==null||lsit.size() == 0)  {
			PopupWindowUtils.showPopupWindow(UploadActivity.this, "请选择宝贝相册！");
			return ;
		}
		// The video is attached only when both it and its thumbnail exist; they go after the
		// photos, thumbnail first, so the array ends [..., thumbnail, video].
		if(mp4File!=null&&mp4PicFile!=null){
			lsit.add(mp4PicFile.getPath());
			lsit.add(mp4File.getPath());
		}
		
		File[] files = new File[lsit.size()];
		// 将sd卡路径装换成file类型
		for (int i = 0; i < lsit.size(); i++) {
			// Uri.parse followed by toString gives the same string back, so each File is built
			// from the plain path.
			Uri uri = Uri.parse((lsit.get(i)));
			files[i] = new File(uri.toString());
		}

		name = et_upload_badyName.getText().toString();
		describe = et_upload_describe.getText().toString();
		good_price = et_upload_bobyPrice.getText().toString();

		
		// With negotiable price selected, "0.00" is sent whatever the price field holds.
		if(!isSelected){
			good_price = "0.00";
		}
		ticai_name = et_upload_ticai.getText().toString();
		final String zhongzhi_naem = et_upload_zhongzhi.getText().toString();
		size = et_upload_size.getText().toString();
		if (size.length()>0) {
			// The unit is the hint of tv_upload_sizeUnit, not its text, e.g. "12" with hint "cm"
			// becomes "12cm"; an empty size stays empty.
			size=et_upload_size.getText().toString()+tv_upload_sizeUnit.getHint().toString();
		}
		weight = et_upload_weight.getText().toString();
		// Category values come from static fields of the category picker activities, joined as
		// "pid:vid"; they hold whatever the last picker run left there.
		prop_value_vid = ZhongZhiOrTiCaiActivity.prop_value_pid+":"+ZhongZhiActivity.prop_value_vid;

		cate_id1 = ZhongZhiOrTiCaiActivity.cate_id_1;
		cate_id2 = TiCaiTwoActivity.cate_id_2;
		cate_id3 = TiCaiThreeActivity.cate_id_3;
		
		// Only the name is trimmed for this check; the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(name.trim())) {
			PopupWindowUtils.showPopupWindow(UploadActivity.this, "请输入宝贝名称！");
			return;
		} else if (TextUtils.isEmpty(zhongzhi_naem)) {
			PopupWindowUtils.showPopupWindow(UploadActivity.this, "请输入宝贝种质！");
			return;
		} else if (TextUtils.isEmpty(ticai_name)) {
			PopupWindowUtils.showPopupWindow(UploadActivity.this, "请输入宝贝题材！");
			return;
		} else if (isSelected&&TextUtils.isEmpty(et_upload_bobyPrice.getText().toString())) {
			PopupWindowUtils.showPopupWindow(UploadActivity.this, "请填写宝贝价格");
			return;
		} else {
			// The weight unit is appended only after validation passes and only when a weight was
			// typed, e.g. "35" with hint "g" becomes "35g".
			if (!TextUtils.isEmpty(weight)) {
				weight = weight + tv_upload_weightUnit.getHint().toString();
			}

			// The dialog stays up until handler1 dismisses it in case 200, 300 or 400.
			DialogUtils.UploadFragmentshowProgressDialog(UploadActivity.this);
			DialogUtils.UploadFragmentsetCanceledOnTouchOutside(false);
			// The two constructors differ only in the percent argument: "0" with distribution off,
			// otherwise tv_precent's text without "%", e.g. "15%" sends "15".
			if (isstoreDistribution.equals("0")) {
				fileUploadUseCase = new FileUploadUseCase(
						userid, name,
						describe, good_price, ticai_name,size,
						weight, prop_value_vid, cate_id1, cate_id2, cate_id3,
						isstoreDistribution, files, "0", store_cate_id,getApplicationContext());

			} else {
				percent = tv_precent.getText().toString()
						.replace("%", "");

				fileUploadUseCase = new FileUploadUseCase(
						userid, name,describe, 
						good_price, ticai_name,size,
						weight, prop_value_vid, cate_id1, cate_id2, cate_id3,
						isstoreDistribution, files,percent, store_cate_id,getApplicationContext());

			}

			// Request id 1 tells onFinishUseCase to read fileUploadUseCase; album uploads use 2.
			fileUploadUseCase.setRequestId(1);
			fileUploadUseCase.addListener(this);

			// uploadFragmentSubmit is false while a task runs. initView, onFinishUseCase and
			// onFailedUseCase set it back to true.
			if (uploadFragmentSubmit) {
				ExecutorUtils.execute(fileUploadUseCase);
				uploadFragmentSubmit = false;
				// The extra toast appears only when a video is part of the upload.
				if(mp4File!=null&&mp4PicFile!=null){
					ToastUtils.showToast(R.string.wait_video);
				}
			} else {
				Toast.makeText(UploadActivity.this, "正在上传中...请稍后!",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	// 获取图片SDPATH
	private List<String> getSDPATH() {
		// Same path mapping as getSDPATH1 but over the album list drr1; null when no album photos
		// are picked.
		List<String> list = new ArrayList<String>();
		if (Bimp.drr1.size() == 0) {
			list = null;
		} else {
			for (int i = 0; i < Bimp.drr1.size(); i++) {
				String Str = Bimp.drr1.get(i).substring(
						Bimp.drr1.get(i).lastIndexOf("/") + 1,
						Bimp.drr1.get(i).lastIndexOf("."));
				list.add(FileUtils.SDPATH + Str + ".JPEG");
			}
		}
		return list;

	}

	// 提交
	private void submitAlbum() {
		// An album post needs photos or text: text alone is sent with files null, photos alone are
		// sent with empty content, and only with both missing does it stop.
		List<String> lsit = getSDPATH();
		File[] files = null;
		content = et_upload_shareidea.getText().toString();
		if (lsit!=null&&lsit.size() != 0) {
			files = new File[lsit.size()];

			for (int i = 0; i < lsit.size(); i++) {
				Uri uri = Uri.parse((lsit.get(i)));
				files[i] = new File(uri.toString());
			}
		} else if(TextUtils.isEmpty(content)){
			PopupWindowUtils.showPopupWindow(UploadActivity.this, "请分享您的心情或相片！");
			return;
		}
		DialogUtils.UploadFragmentshowProgressDialog(UploadActivity.this);
		DialogUtils.UploadFragmentsetCanceledOnTouchOutside(false);
		// 提交
		if(upload_dimen_textView.getHint().toString().equals( "可选填" )){
					int PhotoAlbumClassificationActivityPosition = 0;
					 albumUploadUseCase = new AlbumUploadUseCase(
							userid, content, myLatitude+","+MyLongitude, files,files_ot,
							new StringBuilder(String.valueOf(PhotoAlbumClassificationActivityPosition)).toString(), weizhi.getHint().toString(), UploadActivity.this);
		}else{
			// A chosen class is sent one-based and its name is prefixed in brackets, e.g.
			// position1 = 2 sends "3" and content "【name】text" with the name taken from
			// PhotoAlbumClassName[2].
			int PhotoAlbumClassificationActivityPosition = PhotoAlbumClassificationActivity.position1 + 1;
			 albumUploadUseCase = new AlbumUploadUseCase(
					userid, 
					String.format("【%1$s】%2$s",  PhotoAlbumClassificationActivity.PhotoAlbumClassName[PhotoAlbumClassificationActivityPosition - 1],content ), myLatitude+","+MyLongitude, files,files_ot,
					new StringBuilder(String.valueOf(PhotoAlbumClassificationActivityPosition)).toString(), weizhi.getHint().toString(), UploadActivity.this);
		}
		// Request id 2 makes onFinishUseCase read albumUploadUseCase; the same
		// uploadFragmentSubmit guard as item uploads applies.
		albumUploadUseCase.setRequestId(2);
		albumUploadUseCase.addListener(this);
		if (uploadFragmentSubmit) {
			ExecutorUtils.execute(albumUploadUseCase);
			uploadFragmentSubmit = false;
		} else {
			Toast.makeText(UploadActivity.this, "正在上传中...请稍后!",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 处理定位地址和上传结果的消息
	 */
	Handler handler1 = new Handler() {
		// what 0 comes from getLocationThread, 200 and 300 from onFinishUseCase, and 400 from
		// onFailedUseCase; each upload case dismisses the progress dialog.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				// The address hint is read back from the "formatted_address" preference, not taken
				// from the geocoder callback.
				weizhi.setHint(SharedPreferencesUtils.loadPreference("formatted_address"));
				break;
			case 200:
				Toast.makeText(UploadActivity.this, R.string.uploaded_successfully, Toast.LENGTH_LONG).show();
				// The saved JPEG copies are removed before eMpty clears the form of the current
				// view; then the album screen opens and this screen finishes.
				FileUtils.deleteDir();
				eMpty();
				rel_mydistribution.setVisibility(View.GONE);
				tv_distribution.setVisibility(View.VISIBLE);
				dist_detail_lin.setVisibility(View.GONE);
				DialogUtils.UploadFragmentdismissProgressDialog();
				startActivity(new Intent(UploadActivity.this,MyPhotoAlbumActivity.class));
				UploadActivity.this.finish();
				break;
			case 300:
				Toast.makeText(UploadActivity.this, R.string.failed_to_upload, Toast.LENGTH_LONG).show();
				DialogUtils.UploadFragmentdismissProgressDialog();
				break;
			case 400:
				DialogUtils.UploadFragmentdismissProgressDialog();
				Toast.makeText(UploadActivity.this, "onFailedUseCase",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 软键盘显示时，触摸页面隐藏软键盘
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The keyboard is hidden only when the window's soft input mode is
			// SOFT_INPUT_STATE_VISIBLE; the hide call's result is returned, so the touch counts as
			// handled only when the keyboard was actually hidden.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			return false;
		}
	};

	// 点击后隐藏键盘
	View.OnClickListener dissMissOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DissMiss(v);
		}
	};

	/**
	 * Bimp's lists are static and outlive earlier screens, so both views' lists are cleared and
	 * max/max1 reset to 0; loading then starts at index 0.
	 */
	private void initView() {
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		Bimp.drr1.clear();
		Bimp.bmp1.clear();
		Bimp.max1 = 0;
		
		// One location fix feeds both lc and the reverse geocode below; this screen does not
		// refresh it later.
		myLatitude=IntervalUtil.getMyLocation("latitude");
		MyLongitude=IntervalUtil.getMyLocation("longitude");
		lc = myLatitude+","+MyLongitude;
		
		// The listener is set before the request; reverse results go to onGetReverseGeoCodeResult,
		// which does nothing, while diliweizhi is filled only by onGetGeoCodeResult.
		geocoder.setOnGetGeoCodeResultListener(this);
		geocoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(new LatLng(myLatitude, MyLongitude)));
		
		// Static fields of the edit and upload item screens are reset here so leftover values from
		// those screens are not carried into this one.
		EditBadyActivity.IsEditBadyActivity = false;// 标记为不是编辑宝贝页面
		// 用于保存编辑宝贝详情传递过来的数据
		UploadBabyActivity.et_upload_size = null;
		UploadBabyActivity.et_upload_ticai = null;
		UploadBabyActivity.et_upload_zhongzhi = null;
		UploadBabyActivity.upload_weight_k = null;
		UploadBabyActivity.tv_upload_weightUnit = null;

		isUploadFragment = true;
		currentView = true;
		// Allows the first submit; from then on it is false only while an upload task runs.
		uploadFragmentSubmit = true;
		
		rl_top_back = (RelativeLayout) findViewById(R.id.top_back);
		rl_top_back.setVisibility(View.VISIBLE);
		//给上一步设置点击事件
		rl_top_back.setOnClickListener(new UserAction());
		// 顶部标题的上传宝贝和上传相册
		ll_upload_top_title = (LinearLayout) findViewById(R.id.top_upload_linear);
		ll_upload_top_title.setVisibility(View.VISIBLE);
		video_recording_ImageView = (ImageView) findViewById(R.id.video_recording_ImageView);
		dolclose_ImageView = (ImageView) findViewById(R.id.dolclose_ImageView);
		video_recording_ImageView.setOnClickListener(new UserAction());
		dolclose_ImageView.setOnClickListener(new UserAction());
		dolclose_ImageView.setVisibility(View.GONE);
		
		tv_upload_bady = (TextView) findViewById(R.id.top_tv_upload_bady);
		tv_upload_bady.setSelected(true);// 默认选中上传宝贝状态

		tv_upload_sizeUnit = (TextView) findViewById(R.id.tv_upload_sizeUnit);
		tv_upload_weightUnit = (TextView) findViewById(R.id.tv_upload_weightUnit);

		// 上传宝贝视图
		ll_upload_bady = (LinearLayout) findViewById(R.id.ll_upload_bady);
		et_upload_badyName = (EditText) findViewById(R.id.et_upload_badyName);
		et_upload_zhongzhi = (EditText) findViewById(R.id.et_upload_zhongzhi);
		et_upload_ticai = (EditText) findViewById(R.id.et_upload_ticai);


		rl_upload_size = (RelativeLayout) findViewById(R.id.rl_upload_size);

		et_upload_weight = (EditText) findViewById(R.id.et_upload_weight);
		
		et_upload_bobyPrice = (EditText) findViewById(R.id.et_upload_bobyPrice);
		// Each edit of the price recomputes the commission text shown with distribution; see
		// EditChangedListener.
		et_upload_bobyPrice.addTextChangedListener(new EditChangedListener());
		ll_upload_bobyPrice = (LinearLayout) findViewById(R.id.ll_upload_bobyPrice);
		et_upload_describe = (MultEditText) findViewById(R.id.et_upload_describe);
		et_upload_size = (EditText) findViewById(R.id.et_upload_size);


		rb_upload_yikojia = (RadioButton) findViewById(R.id.rb_upload_yikojia);
		rb_upload_mianyi = (RadioButton) findViewById(R.id.rb_upload_mianyi);

		tv_distribution = (TextView)findViewById(R.id.textview_mydistribution);
		rel_mydistribution = (RelativeLayout)findViewById(R.id.rel_mydistribution);
		dist_detail_lin = (LinearLayout)findViewById(R.id.dist_detail_lin);
		dist_detail = (TextView)findViewById(R.id.dist_detail);
		tv_precent = (TextView)findViewById(R.id.tv_precent);

		customClass_lin = (LinearLayout)findViewById(R.id.customClass_lin);
		et_customClass = (EditText)findViewById(R.id.et_customClass);
		vv = (CustomVideoView)findViewById(R.id.vv);

		rel_mydistribution.setOnClickListener(new UserAction());
		customClass_lin.setOnClickListener(new UserAction());
		tv_distribution.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UploadActivity.this,UploadDistributionActivity.class);
				intent.putExtra("which","distribution");
				startActivity(intent);

			}
		});
		toggleButton = (ToggleButton) findViewById(R.id.tb_distribution);
		// Distribution starts off for each new screen; onToggle and eMpty change it later.
		isstoreDistribution= "0" ;
		if (toggleState ) {
			toggleButton.setToggleOn();
		} else {
			toggleButton.setToggleOff();
		}
		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {

				// Turning on needs fixed price selected and an integer price above 0; otherwise
				// the switch is forced back off, a dialog explains why and percent goes back to
				// "0".
				toggleState = on;
				if (on) {

					if (!isSelected ) {
						toggleButton.setToggleOff();
						AlertDialog.Builder builder = new AlertDialog.Builder(UploadActivity.this);
						builder.setTitle("玉光宝盒");
						builder.setMessage("选择一口价才支持分销 ");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										isstoreDistribution= "0" ;
										dialog.dismiss();
									}
								});
						builder.create().show();
						percent="0";

					} else {
						// The empty check runs first, so parseInt is reached only for non-empty
						// text.
						if(TextUtils.isEmpty(et_upload_bobyPrice.getText().toString().trim())||Integer.parseInt(et_upload_bobyPrice.getText().toString().trim()) <= 0){
							toggleButton.setToggleOff();
							AlertDialog.Builder builder = new AlertDialog.Builder(UploadActivity.this);
							builder.setTitle("玉光宝盒");
							builder.setMessage("价格大于0元才可以分销");
							builder.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											isstoreDistribution= "0" ;
											dialog.dismiss();
										}
									});
							builder.setCancelable(false);

							builder.create().show();
							percent="0";


						}
						else {

							percent = "5%";
							rel_mydistribution.setVisibility(View.VISIBLE);
							dist_detail_lin.setVisibility(View.VISIBLE);
							tv_distribution.setVisibility(View.GONE);
							isstoreDistribution= "1" ;
							// With price 200 and double_per 0.05, the commission is 10 and the
							// principal 190, each formatted by IntervalUtil.getPrice with "¥"
							// removed.
							Double yongjin = Integer.parseInt(et_upload_bobyPrice.getText().toString().trim()) * double_per;
							String price = IntervalUtil.getPrice(yongjin).replace( "¥", "" );
							int benjin = Integer.parseInt(et_upload_bobyPrice.getText().toString().trim());
							float new_benjin = (float) (benjin * (1 - double_per));
							String benjin_price = IntervalUtil.getPrice(new_benjin).replace("¥", "");
							dist_detail.setText("当前分销佣金为：" + price
									+ "元  \n本金为：" + benjin_price + "元");
							isstoreDistribution= "1" ;

						}
					}

				} else {
					rel_mydistribution.setVisibility(View.GONE);
					dist_detail_lin.setVisibility(View.GONE);
					tv_distribution.setVisibility(View.VISIBLE);
					isstoreDistribution="0";

				}
			}
		});
		// 上传相册视图
		ll_upload_photo = (LinearLayout) findViewById(R.id.ll_upload_photo);
		weizhi= (EditText) findViewById(R.id.weizhi);
		//显示可选填提示
		location = (LinearLayout) findViewById(R.id.location);
		kejian = (RelativeLayout) findViewById(R.id.kejian);

		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		weizhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isExist=true;
				Intent intent = new Intent();
				intent.setClass(UploadActivity.this,
						SelectLocationActivity.class);
				intent.putExtra("myLatitude", myLatitude);
				intent.putExtra("MyLongitude", MyLongitude);
				// Request code 1000 makes onActivityResult copy SelectLocationActivity.address
				// into weizhi's hint.
				startActivityForResult(intent,
						1000);	
			}
		});
		// 点击可见见面留言，里面包含详细分类
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isExist=true;
				// Request code 991 makes onActivityResult show the chosen visibility option in
				// textView7's hint.
				startActivityForResult(new Intent(UploadActivity.this,
						SecectWhoCanSeeActivity.class), 991);
			}
		});
		tv_upload_photo = (TextView) findViewById(R.id.top_tv_upload_photo);
		tv_upload_photo.setSelected(false);// 默认选中上传宝贝状态
		textView7= (TextView) findViewById(R.id.textView7);
		et_upload_shareidea = (MultEditText) findViewById(R.id.et_upload_shareidea);
		rl_upload_zhongzhiSelect = (LinearLayout) findViewById(R.id.rl_upload_zhongzhiSelect);

		//相册选择页面
		xiangce_RelativeLayout = (RelativeLayout) findViewById(R.id.xiangce_RelativeLayout);
		rl_upload_ticaiSelect = (LinearLayout) findViewById(R.id.rl_upload_ticaiSelect);

		rl_upload_sizeUnitSelect = (RelativeLayout) findViewById(R.id.rl_upload_sizeUnitSelect);
		rl_upload_weightUnitSelect = (RelativeLayout) findViewById(R.id.rl_upload_weightUnitSelect);

		btn_upload_okSubmit = (Button) findViewById(R.id.btn_upload_okSubmit);

		// 相册分类
		upload_dimen_textView = (TextView) findViewById(R.id.upload_dimen_textView);


		gridView_bady = (GridView) findViewById(R.id.noScrollgridview);
		gridView_bady.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//相册
		gridView_photo = (GridView) findViewById(R.id.gridView_upload_photo);
		gridView_photo.setSelector(new ColorDrawable(Color.TRANSPARENT));


		// 图片选择器
		gridAdapter = new GridAdapter(this);
		maps = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < 4; i++) {
			map = new HashMap<String, Integer>();
			map.put("img1", R.drawable.upload);
			map.put("img2", R.drawable.upload);
			map.put("img3", R.drawable.upload);
			map.put("img4", R.drawable.upload_jia);
			maps.add(map);
		}
		picAdapter = new PicAdapter(maps, this);
		gridView_bady.setAdapter(picAdapter);
		// Both grids share one PicAdapter, so until then both show the same placeholder icons.
		gridView_photo.setAdapter(picAdapter);


		fontSettings();
		mFragmentUploadLayout = (RelativeLayout) findViewById(R.id.fragment_upload);
		mFragmentUploadLayout.setOnTouchListener(touchListener);

		mUploadLinearLayout = (LinearLayout) findViewById(R.id.upload_linearlayout);
		mUploadLinearLayout.setOnTouchListener(touchListener);
		hidden = (TextView) findViewById(R.id.hidden);
		hidden_tow = (TextView) findViewById(R.id.hidden_tow);
		hidden_three = (TextView) findViewById(R.id.hidden_three);
		hidden_four = (TextView) findViewById(R.id.hidden_four);
		hidden_1 = (TextView) findViewById(R.id.hidden_1);
		hidden_2 = (TextView) findViewById(R.id.hidden_2);

		hidden.setOnClickListener(dissMissOnClickListener);
		hidden_tow.setOnClickListener(dissMissOnClickListener);
		hidden_three.setOnClickListener(dissMissOnClickListener);
		hidden_four.setOnClickListener(dissMissOnClickListener);
		hidden_1.setOnClickListener(dissMissOnClickListener);
		hidden_2.setOnClickListener(dissMissOnClickListener);
		xiangce_RelativeLayout.setOnClickListener(onClickListener); //相册跳转
		
		// -1 means no album class chosen; case 990 accepts only 0 to 4.
		PhotoAlbumClassificationActivity.position1 = -1;
		// 获取当前位置
		new getLocationThread().start();
	}
	private void fontSettings() {
		// Index 0 holds tv_jc10 and 1 to 9 hold tv_jc1 to tv_jc9; every slot must be found in the
		// layout, since the loop calls getPaint on each.
		TextView[]jc=new TextView[10];
		
		jc[1] = (TextView) findViewById(R.id.tv_jc1);
		jc[2] = (TextView) findViewById(R.id.tv_jc2);
		jc[3] = (TextView) findViewById(R.id.tv_jc3);
		jc[4] = (TextView) findViewById(R.id.tv_jc4);
		jc[5] = (TextView) findViewById(R.id.tv_jc5);
		jc[6] = (TextView) findViewById(R.id.tv_jc6);
		jc[7] = (TextView) findViewById(R.id.tv_jc7);
		jc[8] = (TextView) findViewById(R.id.tv_jc8);
		jc[9] = (TextView) findViewById(R.id.tv_jc9);
		jc[0] = (TextView) findViewById(R.id.tv_jc10);
		// Clicks on this one view reach the activity's onClick, which is empty.
		jc[0].setOnClickListener(UploadActivity.this);
		for(TextView t:jc){
			t.getPaint().setFakeBoldText(true);
		}
		
	}
	//相册跳转到相册选择器
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request code 990 makes onActivityResult show the chosen class name in
			// upload_dimen_textView's hint.
			startActivityForResult(new Intent(UploadActivity.this,
					PhotoAlbumClassificationActivity.class), 990);
		}
	};
	// 隐藏键盘的跳转隐藏
	public void DissMiss(View v) {
		// Does nothing when no view has focus, since there is no window token to hide from.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Registered only on tv_jc10 in fontSettings; all other buttons are handled by UserAction.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The body runs on the UI thread. Both branches clear both views' Bimp lists before
		// reading the result. A "status" of "200" posts 200; a null result, any other status or a
		// missing key (JSONException) posts 300; the submit guard is then released.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (requestId == 1) {
					Bimp.drr.clear();
					Bimp.bmp.clear();
					Bimp.max = 0;
					Bimp.drr1.clear();
					Bimp.bmp1.clear();
					Bimp.max1 = 0;
					JSONObject object = fileUploadUseCase.getResult();
						try {
							if (object != null
									&& object.getString("status").equals("200")) {
								handler1.sendEmptyMessage(200);
							} else {
								handler1.sendEmptyMessage(300);
							}
						} catch (JSONException e) {
							handler1.sendEmptyMessage(300);
						}

					uploadFragmentSubmit = true;
				} else if (requestId == 2) {
					Bimp.drr.clear();
					Bimp.bmp.clear();
					Bimp.max = 0;
					Bimp.drr1.clear();
					Bimp.bmp1.clear();
					Bimp.max1 = 0;
					JSONObject object = albumUploadUseCase.getResult();
					try {
						if (object != null
								&& object.getString("status").equals("200")) {
							handler1.sendEmptyMessage(200);
						} else {
							handler1.sendEmptyMessage(300);
						}
					} catch (JSONException e) {
						handler1.sendEmptyMessage(300);
					}

					uploadFragmentSubmit = true;
				}
			}
		});

	}

	/**
	 * 清空当前视图的数据
	 */
	private void eMpty() {

		///判断当前视图是否是宝贝视图，如果是则清除宝贝视图的所有数据
		if (currentView) {
			// Item view: clears every item field, the category statics, distribution state, photos
			// and the attached video; the album branch below clears only album data and the class
			// choice.
			percent= "0";
			zhongzhiName1 = "";
			zhongzhiName2 = "";
			ticaiName1 = "";
			ticaiName2 = "";
			ticaiName3 = "";
			et_upload_badyName.setText("");// 商品名稱
			et_upload_zhongzhi.setText("");// 种质
			et_upload_ticai.setText("");// 题材
			et_upload_describe.setText("");// 描述
			et_upload_bobyPrice.setText("");// 价格
			et_upload_size.setText("");// 尺寸
			et_upload_weight.setText("");// 重量
			toggleButton.setToggleOff();
			isstoreDistribution = "0";// 分銷
			store_cate_id = "";
			customClass_FtName = "";
			customClass_ScName = "";
			et_customClass.setHint("可选填");
			Bimp.drr.clear();
			Bimp.bmp.clear();
			Bimp.max = 0;
			// Only mp4File is checked, but the thumbnail and the video's parent directory are
			// passed to FileUtils.delete as well.
			if(mp4File!=null){
				FileUtils.delete(mp4File);
				FileUtils.delete(mp4PicFile);
				FileUtils.delete(mp4File.getParentFile());
			}
			
			mp4File = null;
			mp4PicFile = null;
			customClass_FtName= "";
			customClass_ScName="";
			rel_mydistribution.setVisibility(View.GONE);
			tv_distribution.setVisibility(View.VISIBLE);
			dist_detail_lin.setVisibility(View.GONE);
			video_recording_ImageView.setImageBitmap(null);
			dolclose_ImageView.setVisibility(View.GONE);
			// Cleared so that a later case 111 result does not attach this video again.
			RecordVideoActivity.filepath="";
		} else {
			Bimp.drr1.clear();
			Bimp.bmp1.clear();
			Bimp.max1 = 0;
			et_upload_shareidea.setText("");
			upload_dimen_textView.setHint("可选填");
			PhotoAlbumClassificationActivity.position1 = -1;
		}
		// Starts a loading thread; with the lists now empty it posts one refresh and stops.
		gridAdapter.update();

	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Message 400 dismisses the dialog and shows a toast; the guard is released so the
				// user can submit again.
				handler1.sendEmptyMessage(400);
				uploadFragmentSubmit = true;
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
	}

	// /弹出的内部功能按钮的弹出框
	@SuppressWarnings("deprecation")
	private void showPopWindow() {
		// Full-screen focusable popup with camera, album and cancel buttons, each handled by
		// UserAction; it is rebuilt on every call.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vPopWindow = mLayoutInflater.inflate(R.layout.fragment_upload_popup,
				null, false);
		popWindow = new PopupWindow(vPopWindow,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		btn_popup_photograph = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_camera);
		btn_popup_photo = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_photo);
		btn_popup_cancel = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_cancel);
		btn_popup_photograph.setOnClickListener(new UserAction());
		btn_popup_photo.setOnClickListener(new UserAction());
		btn_popup_cancel.setOnClickListener(new UserAction());

		popWindow.showAtLocation((View) UploadActivity.this
						.findViewById(R.id.fragment_upload), Gravity.BOTTOM, 0,
				0);

	}

	// /对话框用户点击事件处理
	class UserAction implements View.OnClickListener,
			AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {

			// One handler class serves every button and popup on the screen; the case is chosen by
			// the clicked view's id.
			switch (v.getId()) {
				case R.id.top_back:
					finish();
				case R.id.dolclose_ImageView:
					// Only the references and the preview are cleared; the video and thumbnail
					// files are deleted only by eMpty after a successful upload.
					if(mp4File!=null){
					mp4File = null;
					 mp4PicFile=null;
					video_recording_ImageView.setImageBitmap(null);
					dolclose_ImageView.setVisibility(View.GONE);
					}
					break;

				case R.id.top_tv_upload_bady:
					currentView = true;
					tv_upload_bady.setSelected(true);
					tv_upload_photo.setSelected(false);
					ll_upload_bady.setVisibility(View.VISIBLE);
					ll_upload_photo.setVisibility(View.GONE);
					KeyboardUtils.hideInputMethod(UploadActivity.this, v);
					break;
				case R.id.top_tv_upload_photo:
					currentView = false;
					tv_upload_bady.setSelected(false);
					tv_upload_photo.setSelected(true);
					ll_upload_bady.setVisibility(View.GONE);
					ll_upload_photo.setVisibility(View.VISIBLE);
					KeyboardUtils.hideInputMethod(UploadActivity.this, v);
					break;
				case R.id.rl_upload_zhongzhiSelect:
					 String zhongzhi = et_upload_zhongzhi.getText().toString();
				 	if (!TextUtils.isEmpty(zhongzhi)) {
				 		// The field is expected as "first>second", since both parts are read to
				 		// preselect the picker.
				 		String[] str = zhongzhi.split(">");
				 		zhongzhiName1 = str[0];
				 		zhongzhiName2 = str[1];
				 	}
				 	intent = new Intent(UploadActivity.this,
							ZhongZhiOrTiCaiActivity.class);
				 	intent.putExtra("tag", "zhongzhi");
				 	startActivity(intent);
		
					break;

				case R.id.rl_upload_ticaiSelect:
					String ticai = et_upload_ticai.getText().toString();
					if (!TextUtils.isEmpty(ticai)) {
						String[] str = ticai.split(">");
						// Subject text fills ticaiName2 and ticaiName3, not ticaiName1.
						ticaiName2 = str[0];
						ticaiName3 = str[1];
					}
					intent = new Intent(UploadActivity.this,
							ZhongZhiOrTiCaiActivity.class);
					intent.putExtra("tag", "ticai");
					startActivity(intent);
					break;

				// 尺寸
				case R.id.rl_upload_size:
					intent = new Intent(UploadActivity.this,
							BadySizeOrWeightActivity.class);
					et_upload_size.getText().toString();
					intent.putExtra("tag", "size_input");
					startActivity(intent);
					break;

				// 尺寸单位
				case R.id.rl_upload_sizeUnitSelect:
					intent = new Intent(UploadActivity.this,
							BadySizeOrWeightActivity.class);
					intent.putExtra("tag", "size_unit");
					startActivity(intent);
					break;

				// 重量选择
				case R.id.rl_upload_weightUnitSelect:
					intent = new Intent(UploadActivity.this,
							BadySizeOrWeightActivity.class);
					intent.putExtra("tag", "weight_unit");
					startActivity(intent);

					break;

				// The two radio buttons are styled by hand; fixed price shows the price row and
				// sets isSelected, which submitBady and onToggle read.
				case R.id.rb_upload_yikojia:
					rb_upload_yikojia.setButtonDrawable(R.drawable.checkbox_1);
					rb_upload_mianyi.setButtonDrawable(R.drawable.checkbox_2);
					rb_upload_yikojia.setTextColor(0xffFF4500);
					rb_upload_mianyi.setTextColor(0xff000000);
					ll_upload_bobyPrice.setVisibility(View.VISIBLE);
					isSelected = true;
					break;
				case R.id.rb_upload_mianyi:
					// Negotiable price switches distribution off first, since onToggle allows
					// distribution only with a fixed price.
					toggleButton.setToggleOff();
					rb_upload_mianyi.setButtonDrawable(R.drawable.checkbox_1);
					rb_upload_yikojia.setButtonDrawable(R.drawable.checkbox_2);
					rb_upload_mianyi.setTextColor(0xffFF4500);
					rb_upload_yikojia.setTextColor(0xff000000);
					ll_upload_bobyPrice.setVisibility(View.GONE);
					isSelected = false;  
					break;

				// 确认提交按钮
				case R.id.btn_upload_okSubmit:

					//判断当前用户是否登录：
					if (Constants.isLogined==1) {
						//uploadFragmentSubmit标记是否退出发布页面或者加载完成，为假则不可以重复加载，
						//否认可以重复加载。
						if (currentView) {
							// currentView decides which form is submitted; each submit method
							// checks its own inputs.
							submitBady();
						} else {
							submitAlbum();
						}
					} else {
						// Without Constants.isLogined == 1, nothing is sent; the tab index is set
						// before the login screen opens.
						TabHostMainActivity.currentTab=8;
						startActivity(new Intent(UploadActivity.this,
								LoginActivity.class));
					}

					break;

				case R.id.video_recording_ImageView:
					// With no video attached the video popup opens; otherwise mp4File plays in vv
					// over a hidden form, and finishing playback or pressing Back restores the
					// form.
					if(mp4File==null&&mp4PicFile==null){
						videoshowPopWindow(v);
					}else{
						vv.setVisibility(View.VISIBLE);
						mUploadLinearLayout.setVisibility(View.GONE);
						MediaController mController = new MediaController(UploadActivity.this);  
				        vv.setMediaController(mController);  
				        vv.setVideoURI(Uri.parse(mp4File.getPath()));  
				        vv.requestFocus();  
				        vv.start();
				        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								vv.setVisibility(View.GONE);
								mUploadLinearLayout.setVisibility(View.VISIBLE);
								
							}
						});
					}
					
					break;
					case R.id.customClass_lin: {
						Intent intent = new Intent();
				 		intent.setClass(UploadActivity.this,
										SelectBAbyCateActivity.class);
						intent.putExtra("which","1");
						startActivity(intent);
					break;
					}
					case R.id.rel_mydistribution:

						showDistributionPop();
						KeyboardUtils.hideInputKey(UploadActivity.this);
						break;
					
				case R.id.btn_popup_camera:// 拍照上传
						if (currentView) {
							// The limit counts decoded bitmaps, so paths still queued in drr or
							// drr1 and not yet decoded by loading are not counted.
							if (Bimp.bmp.size() < 9) {
								camera();
							} else {
								com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(UploadActivity.this, "最多只能添加9张图片!");
							}
								popWindow.dismiss();
						}else{
							if (Bimp.bmp1.size() < 9) {
								camera();
							} else {
								
								com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(UploadActivity.this, "最多只能添加9张图片!");
							}
								popWindow.dismiss();
						}

					break;

				case R.id.btn_popup_photo:// 本地图片上传
						if (currentView) {
							if (Bimp.bmp.size() < 9) {
								intent = new Intent(UploadActivity.this,
						 				PicListActivity.class);
								// Request code 0 makes onActivityResult refresh the grid of the
								// current view.
								startActivityForResult(intent, 0);
							} else {
								com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(UploadActivity.this, "最多只能添加9张图片!");
							}
						 }else{
								if (Bimp.bmp1.size() < 9) {
									intent = new Intent(UploadActivity.this,
											PicListActivity.class);
									startActivityForResult(intent, 0);
								} else {
									com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(UploadActivity.this, "最多只能添加9张图片!");
								}
						  } 
						
						popWindow.dismiss();
						break;

				case R.id.btn_popup_cancel:// 取消功能
					popWindow.dismiss();

					break;
					
					case R.id.Video_btn_popup_camera:// 拍摄视频上传
						intent = new Intent();
				 		intent.setClass(UploadActivity.this,
										RecordVideoActivity.class);
						// Result 111 reads the path from RecordVideoActivity.filepath, not from
						// the returned Intent.
						startActivityForResult(intent, 111);
						video_pop.dismiss();
					break;
					
					case R.id.Video_btn_popup_photo:
						// The picked file path comes back as the "videoFile" extra.
						startActivityForResult(new Intent(UploadActivity.this,
								GetVedioActivity.class), REQUEST_CODE_GET_VIDEO);
						video_pop.dismiss();
						break;
						
			
					case R.id.Video_btn_popup_cancel:
						video_pop.dismiss();
						break;
				default:
					break;
			}
		}

		
		/**
		 * Ten rates from 5% to 50% in steps of 5. A choice updates tv_precent, percent and
		 * double_per and recomputes the text, e.g. "15%" with price 300 gives 0.15, commission 45
		 * and principal 255.
		 */
		private void showDistributionPop() {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mLayoutInflater.inflate(R.layout.distribution_pop,
					null, false);
			lv_distribution=(ListView)view.findViewById(R.id.lv_distribution);
			final String[] strs={"5%","10%","15%","20%","25%","30%","35%","40%","45%","50%"};
			DistributionAdapter dAdapter=new DistributionAdapter
					(UploadActivity.this,strs);
			lv_distribution.setAdapter(dAdapter);
			distribution_pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,  
	                   LayoutParams.WRAP_CONTENT, true);  
			
			distribution_pop.setBackgroundDrawable(new BitmapDrawable());  
			distribution_pop.setOutsideTouchable(true);  
			distribution_pop.showAsDropDown(findViewById(R.id.rel_mydistribution));
			
			lv_distribution.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					tv_precent.setText(strs[position]);
					percent = strs[position];
					String doubleStr = strs[position].replace("%", "");
					// Dividing by 100.0 keeps the result a double; an int division would make
					// every rate 0.
					double_per = Integer.parseInt(doubleStr) / 100.0;
					Double yongjin = Integer.parseInt(et_upload_bobyPrice.getText().toString().trim()) * double_per;
					String price = IntervalUtil.getPrice(yongjin).replace( "¥", "" );
					int benjin = Integer.parseInt(et_upload_bobyPrice.getText().toString().trim());
					float new_benjin = (float) (benjin * (1 - double_per));
					String benjin_price = IntervalUtil.getPrice(new_benjin).replace("¥", "");
					dist_detail.setText("当前分销佣金为：" + price
							+ "元  \n本金为：" + benjin_price + "元");

					distribution_pop.dismiss();
				}
			});

		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Used by addListener for both grids: any cell opens the photo source popup until
			// onActivityResult installs a listener that tells photos from empty cells.
			showPopWindow();
			DissMiss(view);// 隐藏键盘
		}
	     
		/**
		 * Anchored to the clicked view at the bottom; the three buttons it creates are handled in
		 * UserAction.
		 */
		private void videoshowPopWindow(View v) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			video_Popview = mLayoutInflater.inflate(R.layout.video_upload_popup,
					null, false);
			video_pop = new PopupWindow(video_Popview,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			Video_btn_popup_photograph = (FancyButton) video_Popview
					.findViewById(R.id.Video_btn_popup_camera);
			Video_btn_popup_photo = (FancyButton) video_Popview
					.findViewById(R.id.Video_btn_popup_photo);
			Video_btn_popup_cancel = (FancyButton) video_Popview
					.findViewById(R.id.Video_btn_popup_cancel);
			Video_btn_popup_photograph.setOnClickListener(new UserAction());
			Video_btn_popup_photo.setOnClickListener(new UserAction());
			Video_btn_popup_cancel.setOnClickListener(new UserAction());
			video_pop.setAnimationStyle(R.style.AnimBottom);
			video_pop.showAtLocation(
					v, Gravity.BOTTOM, 0,
					0);

		}
	}

	// 读取图片的旋转角度（当前总是返回0）
	public static int readPictureDegree(String path) {
		// A missing or unreadable file ends in the catch and also returns 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			int len = exifInterface.getAttributeInt(
					ExifInterface.TAG_IMAGE_LENGTH, 0);
			int width = exifInterface
					.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
			switch (orientation) {
			default:
				if (width > len) {
					degree = 0;
				} else {
					degree = 0;
				}
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param angle
	 *            旋转角度
	 * @param bitmap
	 *            需要旋转的图片
	 * @return 旋转后的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotates about the origin; createBitmap with filter true applies the matrix over the
		// whole source and returns a new bitmap sized to the rotated bounds.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 *  onActivityResult（）传回的值作出不同的处理
	 * 
	 * @param   requestCode  请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            返回的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, never resultCode, so each branch relies on its own
		// guard: a readable file, non-null data, or a non-empty path.
		switch (requestCode) {
			case REQUEST_CODE_CAPTURE_CAMEIA:// 相机拍照
				// 存入SD卡
				try {
					popWindow.dismiss();
					// A readable and writable file means the camera wrote to the path set in
					// camera(); the path is queued for the current view and update starts decoding
					// it.
					if (file.canRead() && file.canWrite()) {
						degree = readPictureDegree(file.getPath());
						srcPath = file.getPath();
						if (currentView) {
							Bimp.drr.add(srcPath);
							gridAdapter.update();
							gridView_bady.setAdapter(gridAdapter);
							gridView_bady
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											// Cells below the decoded count open PhotoActivity at
											// that index; placeholder and add cells open the photo
											// popup.
											if (position >= Bimp.bmp
													.size()) {
												showPopWindow();
											} else {
												Intent intent = new Intent(UploadActivity.this,
														PhotoActivity.class);
												intent.putExtra("ID", position);
												startActivity(intent);
											}
										}
									});
						} else {
							Bimp.drr1.add(srcPath);
							gridAdapter.update();
							gridView_photo.setAdapter(gridAdapter);
							gridView_photo
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											if (position >= Bimp.bmp1
													.size()) {
												showPopWindow();
											} else {
												Intent intent = new Intent(UploadActivity.this,
														PhotoActivity.class);
												intent.putExtra("ID", position);
												startActivity(intent);
											}
										}
									});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					popWindow.dismiss();
				}

				break;
			// 刷新图片选择器
			case 0:
				if (currentView) {
					// The adapter is swapped in only when the picker left at least one path;
					// otherwise the grid keeps its current adapter.
					if (Bimp.drr.size() != 0) {
						gridAdapter.update();
						gridView_bady.setAdapter(gridAdapter);
						gridView_bady
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										if (position >= Bimp.bmp
												.size()) {
											showPopWindow();
										} else {
											Intent intent = new Intent(UploadActivity.this,
													PhotoActivity.class);
											intent.putExtra("ID", position);
											startActivity(intent);
										}
									}
								});
					}
				} else {
					if (Bimp.drr1.size() != 0) {
						gridAdapter.update();
						gridView_photo.setAdapter(gridAdapter);
						gridView_photo
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										if (position >= Bimp.bmp1
												.size()) {
											showPopWindow();
										} else {
											Intent intent = new Intent(UploadActivity.this,
													PhotoActivity.class);
											intent.putExtra("ID", position);
											startActivity(intent);
										}
									}
								});
					}
				}
				break;
			// 填充可见见面留言界面
			case 991:
				// The index must fall within 0 to 3 for the who array; anything outside leaves the
				// hint unchanged.
				if (SecectWhoCanSeeActivity.position1 >= 0
						&& SecectWhoCanSeeActivity.position1 <= 3) {
					textView7.setHint(SecectWhoCanSeeActivity.who[SecectWhoCanSeeActivity.position1]);
				}
				break;
			// 选择照片的分类
			case 990:
				// Bounds 0 to 4 match the class array; -1, the unchosen state, is skipped.
				if (PhotoAlbumClassificationActivity.position1 >= 0
						&& PhotoAlbumClassificationActivity.position1 <= 4) {
					upload_dimen_textView
							.setHint(PhotoAlbumClassificationActivity.PhotoAlbumClassName[PhotoAlbumClassificationActivity.position1]);
				}
				break;
			case 1000:
				// The address comes from a static field of the location picker and is shown as a
				// hint, the value that submitAlbum sends.
				weizhi.setHint(SelectLocationActivity.address);
				break;
			case  REQUEST_CODE_VIDEO_CAPTURE:
				
				 // The returned content Uri is queried for the file path in MediaStore's DATA
				 // column; a 90x120 thumbnail is saved under a millisecond-timestamp name and
				 // becomes mp4PicFile, the file uploaded before the video.
				 if(data!=null){
                     	//	视频路径  
                     Uri vidioUrl = data.getData();  
                     Cursor cursor = this.getContentResolver().query(vidioUrl, null, null, null, null);  
                     if (cursor != null && cursor.moveToNext()) {  
                     	Bitmap bitmap =null;
                         cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));  
                         String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));  
                     
                     mp4File = new File(filePath);  
                    bitmap = getVideoThumbnail(mp4File.getAbsolutePath(), 90, 120,  
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                     mp4PicFile = ImageUtils.saveBitmap2SD(String.valueOf(System.currentTimeMillis()),bitmap);
                     cursor.close();  
                     video_recording_ImageView.setImageBitmap(bitmap);
                     dolclose_ImageView.setVisibility(View.VISIBLE);
                     }
				 }
				break;
			
			case REQUEST_CODE_GET_VIDEO:
				if(data!=null){
					// Same thumbnail and preview steps as the capture case, but the path comes
					// straight from the extra.
					mp4File = new File(data.getStringExtra("videoFile"));
                     Bitmap bitmap = getVideoThumbnail(mp4File.getAbsolutePath(), 90, 120,  
                        MediaStore.Video.Thumbnails.MICRO_KIND);
                     mp4PicFile = ImageUtils.saveBitmap2SD(String.valueOf(System.currentTimeMillis()), bitmap);
                     video_recording_ImageView.setImageBitmap(bitmap);
                     dolclose_ImageView.setVisibility(View.VISIBLE);
				}
				break;
			  case 111: 
				  // An empty path, e.g. after eMpty cleared it, leaves the current video
				  // unchanged.
				  String filePath = RecordVideoActivity.filepath;
				  if(!TextUtils.isEmpty(filePath)){
					  video_recording_ImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					  mp4File = new File(filePath);
			           Bitmap bitmap = getVideoThumbnail(mp4File.getAbsolutePath(), 90, 120,  
			              MediaStore.Video.Thumbnails.MICRO_KIND);
			           mp4PicFile = ImageUtils.saveBitmap2SD(String.valueOf(System.currentTimeMillis()), bitmap);
			           video_recording_ImageView.setImageBitmap(bitmap);
			            dolclose_ImageView.setVisibility(View.VISIBLE);
				  }
				  break;
		}
	}

	private File mp4File = null;
	private File mp4PicFile = null;
	public static final int REQUEST_CODE_VIDEO_CAPTURE = 21;
	private static final int REQUEST_CODE_GET_VIDEO = 22;
	private ImageView dolclose_ImageView;

	private Bitmap getVideoThumbnail(String videoPath, int width, int height,  
            int kind) {  
        // First a MICRO_KIND frame is taken, then it is cropped and scaled to width x height;
        // OPTIONS_RECYCLE_INPUT frees the first bitmap.
        Bitmap bitmap = null;  
        // 获取视频的缩略图  
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);  
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,  
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
        return bitmap;  
    } 

	/**
	 * 销毁图片
	 */
	private void destoryBimap() {
		// Skips bitmaps that are already recycled, then drops the reference.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle(); // 回收图片所占的内存
			mBitmap = null;
		}
	}

	/**
	 * 调用系统相机拍照
	 */
	private void camera() {
		// The output file is stored in the field because the camera result case reads it; only the
		// last directory level is created, by mkdir.
		destoryBimap();// 清除原有的bitmap，防止拍照速度太快，而内存未释放出现闪退
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 设置保存路径
			String saveDir = Environment.getExternalStorageDirectory()
					+ "/jade_box/";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdir(); // 创建文件夹
			}
			// 以时间为文件名
			SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
			String filename = "MT" + (t.format(new Date())) + ".jpg";
			// 照相
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// The camera is asked to write straight to this file through EXTRA_OUTPUT, so the
			// result Intent carries no image.
			file = new File(saveDir, filename); // 第一个参数为文件目录，第二个参数为文件名
			Uri photoUri = Uri.fromFile(file);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera,
					REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(this, R.string.no_or_error_sdcal,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 注册各种监听事件
	 */
	private void addListener() {
		// A separate UserAction instance for each view works because the class keeps no state of
		// its own.
		tv_upload_bady.setOnClickListener(new UserAction());
		tv_upload_photo.setOnClickListener(new UserAction());

		rb_upload_yikojia.setOnClickListener(new UserAction());
		rb_upload_mianyi.setOnClickListener(new UserAction());

		btn_upload_okSubmit.setOnClickListener(new UserAction());

		rl_upload_zhongzhiSelect.setOnClickListener(new UserAction());
		rl_upload_size.setOnClickListener(new UserAction());
		rl_upload_ticaiSelect.setOnClickListener(new UserAction());

		rl_upload_sizeUnitSelect.setOnClickListener(new UserAction());
		rl_upload_weightUnitSelect.setOnClickListener(new UserAction());
		gridView_bady.setOnItemClickListener(new UserAction());
		gridView_photo.setOnItemClickListener(new UserAction());
	}

	/**
	 * 获取当前位置
	 */
	class getLocationThread extends Thread {
		@Override
		public void run() {
			super.run();
			new ArrayList<String>();
			// The network request runs off the UI thread; message 0 is posted after getData
			// returns, however the request ended.
			NewQueryLocationUseCase newQueryLocationUseCase = new NewQueryLocationUseCase();
			newQueryLocationUseCase.getData(url+lc+"&output=json&pois=1");
			handler1.sendEmptyMessage(0);
			
		}
	}


	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	private boolean isSelected = true;

	private PicAdapter picAdapter = null;

	private Boolean isExist = false;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows a toast and leaves diliweizhi unchanged.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
		} else {
			diliweizhi = result.getAddress();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both names give "first > second"; only the first gives it alone; with the first empty
		// the hint is left as it is.
		if (!TextUtils.isEmpty(customClass_FtName) && !TextUtils.isEmpty(customClass_ScName)) {
			et_customClass.setHint(customClass_FtName + " > " + customClass_ScName);
		}
		if (!TextUtils.isEmpty(customClass_FtName) && TextUtils.isEmpty(customClass_ScName)) {
			et_customClass.setHint(customClass_FtName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the geocoder from onCreate and clears the static class names so the next screen
		// does not inherit them.
		geocoder.destroy();
		customClass_FtName = "";
		customClass_ScName = "";
	}

	// 点击输入框以外的区域时隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked; the event is always passed on to super, so the touched view
		// still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (HideKeyBoardUtils.isShouldHideInput(v, ev)) {
				HideKeyBoardUtils.hideSoftInput(this, v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 返回键：正在播放视频时关闭视频，否则关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back first closes a playing video and only then finishes the screen; other keys return
		// false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (vv.getVisibility() == View.VISIBLE) {
				vv.setVisibility(View.GONE);
				mUploadLinearLayout.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			handled = true;
		}
		return handled;
	}


	/**
	 * 价格一口价的EditText的编辑监听事件
	 *
	 */
	class EditChangedListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, even with distribution off. With price 1000 and double_per 0.05
			// the text shows 50 and 950. Empty text switches distribution off and hides its
			// panels.
			if (!TextUtils.isEmpty(s.toString().trim())) {
				int intputMax = Integer.parseInt(s.toString().trim());
				Double yongjin = intputMax * double_per;
				String price = IntervalUtil.getPrice(yongjin).replace( "¥", "" );
				int benjin = intputMax;
				float new_benjin = (float) (benjin * (1 - double_per));
				String benjin_price = IntervalUtil.getPrice(new_benjin).replace("¥", "");
				dist_detail.setText("当前分销佣金为：" + price
						+ "元  \n本金为：" + benjin_price + "元");
			} else {
				toggleButton.setToggleOff();
				rel_mydistribution.setVisibility(View.GONE);
				dist_detail_lin.setVisibility(View.GONE);
				tv_distribution.setVisibility(View.VISIBLE);
			}

			// The toast fires when the text is exactly nine characters long.
			if (s.toString().length()==9){
				ToastUtils.showToast("已达到输入上限！");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * 相册选择图片的适配器
	 *
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;
		/**
		 * Cached count for 1 to 3 photos, padded to 4 cells (1+3, 2+2, 3+1); it is not updated for
		 * 0 photos. getView uses size-1 as the add cell.
		 */
		int size = 0;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			if (currentView) {
				if(Bimp.bmp.size()==1)
					size = Bimp.bmp.size()+3;
				if(Bimp.bmp.size()==2)
					size = Bimp.bmp.size()+2;
				if(Bimp.bmp.size()==3)
					size = Bimp.bmp.size()+1;
				// Above 3 photos the count is photos plus one add cell, e.g. 5 photos give 6
				// cells.
				if(Bimp.bmp.size()<=3)
					return size;
				else
					return Bimp.bmp.size()+1;
			} else {
				if(Bimp.bmp1.size()==1)
					size = Bimp.bmp1.size()+3;
				if(Bimp.bmp1.size()==2)
					size = Bimp.bmp1.size()+2;
				if(Bimp.bmp1.size()==3)
					size = Bimp.bmp1.size()+1;
				
				if(Bimp.bmp1.size()<=3)
					return size;
				else
					return Bimp.bmp1.size()+1;
			}

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 选中的位置
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder is stored in the tag, so recycled cells skip inflating and the view
			// lookup.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ScreenUtils.UponeImgMian(UploadActivity.this, holder.image);
			if (currentView) {
				// With at most 3 photos, e.g. 1, cell 0 shows the photo, cells 1 and 2 show
				// placeholders and cell 3 the add icon; with more, only the last cell is the add
				// icon.
				if (Bimp.bmp.size()<=3) {
					if (position < Bimp.bmp.size()) {
						holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.image.setImageBitmap(Bimp.bmp.get(position));
					}else if(position == size-1) { // 添加按钮
						holder.image.setImageBitmap(BitmapFactory.decodeResource(
								UploadActivity.this.getResources(), R.drawable.upload_jia));
					}else {
						holder.image.setImageBitmap(BitmapFactory.decodeResource(
								UploadActivity.this.getResources(), R.drawable.upload));
					}
						
				} else {
					if (position == Bimp.bmp.size()) {

						holder.image.setImageBitmap(BitmapFactory.decodeResource(
								UploadActivity.this.getResources(), R.drawable.upload_jia));
					} else {
						holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.image.setImageBitmap(Bimp.bmp.get(position));
					}
				}
			} else {
				if (Bimp.bmp1.size()<=3) {
					if (position < Bimp.bmp1.size()) {
						holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.image.setImageBitmap(Bimp.bmp1.get(position));
					}else if(position == size-1) { // 添加按钮
						holder.image.setImageBitmap(BitmapFactory.decodeResource(
								UploadActivity.this.getResources(), R.drawable.upload_jia));
					}else {
						holder.image.setImageBitmap(BitmapFactory.decodeResource(
								UploadActivity.this.getResources(), R.drawable.upload));
					}
						
				} else {
					if (position == Bimp.bmp1.size()) {

						holder.image.setImageBitmap(BitmapFactory.decodeResource(
								UploadActivity.this.getResources(), R.drawable.upload_jia));
					} else {
						holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						holder.image.setImageBitmap(Bimp.bmp1.get(position));
					}
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Message 1 refreshes the static gridAdapter; the handler belongs to the thread that built
		 * the adapter, the UI thread in initView.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						gridAdapter.notifyDataSetChanged();
						break;
					case 2:
						System.out.println("yichuangle");
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * 在后台线程中加载图片
		 */
		public void loading() {
			// Each call starts a new thread that decodes queued paths one at a time until max
			// equals the path count, then posts a final refresh.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// currentView is re-read on every pass, so switching views while decoding
					// moves the thread to the other view's lists.
					while (true) {
						if (currentView) {
							// max counts paths already decoded into bmp; equality means nothing is
							// pending.
							if (Bimp.max == Bimp.drr
									.size()) {

								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;

							} else {
								try {

									if (currentView) {
										String path = Bimp.drr
												.get(Bimp.max);
										Bitmap bm = Bimp.revitionImageSize(path);
										Bitmap newbm = rotaingImageView(degree, bm);
										Bimp.bmp.add(newbm);
										// 文件名字的截取
										String newStr = path.substring(
												path.lastIndexOf("/") + 1,
												path.lastIndexOf("."));
										FileUtils.saveBitmap(newbm, ""
												+ newStr);
										// max moves on only after the bitmap is added and saved,
										// so the index always points at the next undecoded path.
										Bimp.max++;
										degree = 0;
										Message message = new Message();
										message.what = 1;
										handler.sendMessage(message);

									}
								} catch (Exception e) {
									e.printStackTrace();
									// On failure a bitmap already added for this index is removed
									// together with its path, so the next path moves into the same
									// index and is tried on the next pass.
									if (Bimp.bmp.size() > Bimp.max) {
										Bimp.bmp.remove(Bimp.max);
									}
									Bimp.drr.remove(Bimp.max);
								}
							}

						}

						else {
							// Album branch: the same steps as above, on drr1, bmp1 and max1.
							if (Bimp.max1 == Bimp.drr1
									.size()) {

								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;

							} else {
								try {
									String path = Bimp.drr1
											.get(Bimp.max1);
									Bitmap bm = Bimp.revitionImageSize(path);
									Bitmap newbm = rotaingImageView(degree, bm);
									Bimp.bmp1.add(newbm);
									// 文件名字的截取
									String newStr = path.substring(
											path.lastIndexOf("/") + 1,
											path.lastIndexOf("."));
									FileUtils.saveBitmap(newbm, ""
											+ newStr);
									Bimp.max1++;
									degree = 0;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);

								} catch (Exception e) {
									e.printStackTrace();
									if (Bimp.bmp1.size() > Bimp.max1) {
										Bimp.bmp1.remove(Bimp.max1);
									}
									Bimp.drr1.remove(Bimp.max1);
								}
							}

						}
					}
				}

			}).start();
		}
	}

	//分销比例弹出框adapter
	class DistributionAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		private String[] percent;
		private Context context;
		/**
		 * Holds the rate labels shown in the list; this percent array is separate from the
		 * activity's percent field.
		 */
		public DistributionAdapter(Context context,String[] percent){
			this.context=context;
			this.percent=percent;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return this.percent.length;
		}

		@Override
		public Object getItem(int position) {
			return this.percent[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				// Inflated without a parent, so the row's layout params from the XML root are not
				// applied.
				convertView=inflater.inflate(R.layout.percent_dis, null);
				holder.tv_per=(TextView)convertView.findViewById(R.id.tv_per);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.tv_per.setText(percent[position]);
			return convertView;
		}
		class ViewHolder {
			private TextView tv_per;
		}

	}
}
