/*
 * Builds a post from free text, up to nine photos, a category, an audience and a location, and
 * sends it through one of two upload use cases. Photo paths from the camera or the picture list go
 * into the shared Bimp.drr1 list. GridAdapter.loading decodes them on a worker thread into
 * Bimp.bmp1 and tracks progress in Bimp.max1, so every reset clears all three fields together.
 * submitAlbum builds the file array and the tagged text and runs a use case on ExecutorUtils; its
 * callbacks move to the UI thread and post 200 or 300 to handler, which then closes the screen or
 * reports the failure. Location comes from a Baidu GeoCoder reverse geocode and from a background
 * query thread, which refreshes the location hint from shared preferences when it finishes.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.baidu.NewQueryLocationUseCase;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.photo.FileUtils;
import com.torretra.dorlalix.photo.PhotoActivity;
import com.torretra.dorlalix.photo.PicListActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.ToastUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.near.view.MultEditText;
import com.torretra.dorlalix.ui.upload.adapter.PicAdapter;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.torretra.dorlalix.usecase.AlbumUploadUseCase;
import com.torretra.dorlalix.usecase.NewAlbumUploadUseCase;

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
 * Serves as its own use-case listener, reverse-geocode listener and click listener for the
 * location field and the audience row.
 */
public class UploadPhotoActivity extends Activity implements UseCaseListener, OnGetGeoCoderResultListener, OnClickListener {
	private Button btn_upload_okSubmit;
	private RelativeLayout top_back;
	private String content;
	private MultEditText et_upload_shareidea;
	private GridView gridView_photo;
	/** 选择位置 */
	EditText weizhi;
	private PopupWindow popWindow;
	private View vPopWindow;
	private FancyButton btn_popup_photograph;
	private FancyButton btn_popup_photo;
	private FancyButton btn_popup_cancel;
	
	/**
	 * Request code for the camera intent; onActivityResult also handles 0 for the picture list,
	 * 990 for the category picker and 991 for the audience picker.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;

	private RelativeLayout mFragmentUploadLayout;
	private LinearLayout mUploadLinearLayout;
	private Double myLatitude;
	private String srcPath;
	private PicAdapter picAdapter = null;
	private RelativeLayout fragment_upload;
	Map<String, Integer> map = null;
	List<Map<String, Integer>> maps = null;
	AlbumUploadUseCase albumUploadUseCase = null;
	/**
	 * Replaced on each initView call; it draws only from the static Bimp lists, not from data of
	 * its own.
	 */
	public static GridAdapter gridAdapter;
	public static String ticaiName1;
	public static String ticaiName2;
	public static String ticaiName3;
	public static String zhongzhiName1;
	public static String zhongzhiName2;
	/**
	 * Rotation that loading applies to every decoded bitmap; it changes only when a camera shot
	 * returns, so later picks reuse the last camera value.
	 */
	private int degree = 0;
	private ADTopBarView topBarView;
	private Double MyLongitude;
	private boolean submitAlbum = true;
	// 传入的变量
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_MY_WORDS = "my_words";
	/**
	 * Reverse-geocoding request prefix; getLocationThread appends lc plus the output and pois
	 * parameters.
	 */
	private final String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=";// 具体搜索函数
	private String lc;// 格式为纬度,经度
	public String diliweizhi;
	private TextView textView7;
	private ADTopBarView adTopBarView;
	private RelativeLayout Photo_RelativeLayout;
	public TextView Photo_TextView1;
	/**
	 * Set once the location field is tapped, so onResume replaces the hint only after a visit to
	 * the location picker.
	 */
	private Boolean isExist = false;
	public TextView dissmisskey;
	public TextView dissmisskey1;
	private String goods_id; // 商品ID
	/**
	 * Image URLs handed in by the caller; when non-null the screen shows them through PicAdapter
	 * and submits through NewAlbumUploadUseCase.
	 */
	private String[] urls = null;
	private String my_words = "";
	private String fenlei = "";
	NewAlbumUploadUseCase newAlbumUploadUseCase;
	private File[] files_ot = null;

	GeoCoder geocoder;
	private boolean toggleState;
	String userid;
	private RelativeLayout relativeLayout2;
	private File file;
	String cate_id1;
	String cate_id2;
	String cate_id3;
	String describe;
	String good_price;
	String name;
	String prop_value_vid;
	String size;
	String ticai_name;
	String weight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_photo);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The Bimp fields are shared statics, so the new screen must start with no paths, no
		// bitmaps and a zero load index.
		Bimp.drr1.clear();
		Bimp.bmp1.clear();
		Bimp.max1 = 0;
		geocoder = GeoCoder.newInstance();

		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		String xfl = getIntent().getStringExtra("fenlei");
		String words = getIntent().getStringExtra(EXTRA_MY_WORDS);
		// Missing extras become empty strings so the later equals("") tests on my_words and fenlei
		// can't throw.
		if (words == null) {
			words = "";
		}
		my_words = words;
		if (xfl == null) {
			xfl = "";
		}
		fenlei = xfl;

		goods_id = getIntent().getStringExtra("goods_id");

		
		// initView needs urls, my_words and fenlei set above, and addListener needs the views that
		// initView finds.
		initView();
		addListener();
		
		userid=SharedPreferencesUtils.loadPreference(Constants.USER_ID);
	}
	/**
	 * 调用照相机
	 */
	@SuppressLint("SimpleDateFormat")
	private void camera() {
		// Without mounted external storage no file is created and only a toast is shown.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String saveDir = Environment.getExternalStorageDirectory() + "/jade_box/";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				// 创建目录
				dir.mkdir();
			}

			// The pattern has year, month, day, seconds and milliseconds, but no hour or minute.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddssSSS");
			String filename = "MT" + dateFormat.format(new Date()) + ".jpg";

			Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定存储路径，这样就可以保存原图了
			file = new File(saveDir, filename);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(this, R.string.no_or_error_sdcal, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Rebuilds each selected path as FileUtils.SDPATH plus its base name plus ".JPEG", e.g.
	 * "/x/MT1.jpg" gives SDPATH + "MT1.JPEG". Returns null, not an empty list, when nothing is
	 * selected.
	 */
	private List<String> getSDPATH() {
		List<String> list = new ArrayList<String>();
		if (Bimp.drr1.size() == 0) {
			list = null;
		} else {
			for (int i = 0; i < Bimp.drr1.size(); i++) {
				String string = Bimp.drr1.get(i).substring(Bimp.drr1.get(i).lastIndexOf("/") + 1,
						Bimp.drr1.get(i).lastIndexOf("."));
				list.add(FileUtils.SDPATH + string + ".JPEG");
			}
		}
		return list;
	}

	/**
	 * 上传方法
	 */
	private void submitAlbum() {
		// A null list means no photo was picked on this screen, so files come from the passed-in
		// urls, if there are any.
		List<String> list = getSDPATH();
		File[] files = null;
		content = et_upload_shareidea.getText().toString();
		if (list == null || list.size() == 0) {
			if (urls != null) {
				files = new File[urls.length];
				for (int i = 0; i < urls.length; i++) {
					// Each URL loses the "@!640" suffix and the image host prefix; e.g. host +
					// "a/b.jpg@!640" becomes File("a/b.jpg").
					String filename1 = urls[i].replace("@!640", "");
					String filename = filename1.replace("http://img.photos.example/", "");
					Uri imageUrl = Uri.parse(filename);
					files[i] = new File(imageUrl.toString());
				}
			}
			
			// Text is required only when no local photo is selected; with photos, empty text is
			// allowed.
			if (TextUtils.isEmpty(content)) {
				PopupWindowUtils.showPopupWindow(this, "请分享您的心情或相片！");
				return;
			}
		} else {
			files = new File[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Uri imageUrl = Uri.parse(list.get(i));
				files[i] = new File(imageUrl.toString());
			}
		}
		DialogUtils.UploadFragmentshowProgressDialog(UploadPhotoActivity.this);
		DialogUtils.UploadFragmentsetCanceledOnTouchOutside(false);
		String PhotoAlbumClassificationActivityPosition;
		
		// The category hint, set by initView or the 990 result, picks the position code and the
		// tag placed before the text. The tag is added only if the text lacks it; e.g. hint 估价
		// with text "hi" gives "1" and "【估价】hi". Any unlisted hint gives "5" and the topic tag.
		if (Photo_TextView1.getHint().toString().equals("可选填")) {
			PhotoAlbumClassificationActivityPosition = "0";
		} else
			if (Photo_TextView1.getHint().toString().equals("估价")) {
				PhotoAlbumClassificationActivityPosition = "1";
				if (!content.contains("【估价】")) {
					content = "【估价】" + content;
				}
			} else if (Photo_TextView1.getHint().toString().equals("鉴评")) {
				PhotoAlbumClassificationActivityPosition = "2";
				if (!content.contains("【鉴评】")) {
					content = "【鉴评】" + content;
				}
			} else if (Photo_TextView1.getHint().toString().equals("求购")) {
				PhotoAlbumClassificationActivityPosition = "3";
				if (!content.contains("【求购】")) {
					content = "【求购】" + content;
				}
			} else
				if (Photo_TextView1.getHint().toString().equals("定制")) {
					PhotoAlbumClassificationActivityPosition = "4";
					if (!content.contains("【定制】")) {
						content = "【定制】" + content;
					}
				} else {
					PhotoAlbumClassificationActivityPosition = "5";
					if (!content.contains("【话题】")) {
						content = "【话题】" + content;
					}
				}
	

		// urls picks the use case: a plain post with request id 2, or a goods post with id 3 whose
		// text gains a points note. onFinishUseCase reads the result under the same id.
		if (urls == null) {
			albumUploadUseCase = new AlbumUploadUseCase(userid, content, myLatitude + "," + MyLongitude, files, files_ot, PhotoAlbumClassificationActivityPosition, weizhi.getHint().toString(), UploadPhotoActivity.this.getApplicationContext());
			albumUploadUseCase.setRequestId(2);
			albumUploadUseCase.addListener(this);
		} else {
			newAlbumUploadUseCase = new NewAlbumUploadUseCase(userid, goods_id, content + "\n【评论可获得5点积分】", myLatitude + "," + MyLongitude, files,PhotoAlbumClassificationActivityPosition,weizhi.getHint().toString(), UploadPhotoActivity.this.getApplicationContext());
			newAlbumUploadUseCase.setRequestId(3);
			newAlbumUploadUseCase.addListener(this);
		}

		// submitAlbum blocks a second upload while one is running; onFinishUseCase and
		// onFailedUseCase set it back to true.
		if (submitAlbum) {
			if (albumUploadUseCase != null) {
				ExecutorUtils.execute(albumUploadUseCase);
			} else {
				ExecutorUtils.execute(newAlbumUploadUseCase);
			}
			submitAlbum = false;
		} else {
			Toast.makeText(UploadPhotoActivity.this, "正在上传中...请稍候.", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(final RuntimeException runtimeException, int requestId) {
		// Moves to the UI thread to close the dialog, show the toast and reopen submitting.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.UploadFragmentdismissProgressDialog();
				submitAlbum = true;
				Toast.makeText(UploadPhotoActivity.this, "onFailedUseCase", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// requestId names which use case holds the result. Only a status string of "200"
				// counts as success; a null result or a missing status goes to message 300.
				if (requestId == 2) {
					JSONObject object = albumUploadUseCase.getResult();
					try {
						if (object != null && object.getString("status").equals("200")) {
							handler.sendEmptyMessage(200);
						} else {
							handler.sendEmptyMessage(300);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(300);
					}
					submitAlbum = true;
				} else if (requestId == 3) {
					JSONObject object = newAlbumUploadUseCase.getResult();
					try {
						if (object != null && object.getString("status").equals("200")) {
							handler.sendEmptyMessage(200);
						} else {
							handler.sendEmptyMessage(300);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(300);
					}
					submitAlbum = true;
				}
			}
		});
	}

	/**
	 * Runs on the main thread. 200 clears the saved photos and the form and then finishes; 300
	 * keeps the form for a retry; 0 comes from getLocationThread and shows the formatted_address
	 * preference.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {
				Toast.makeText(UploadPhotoActivity.this, R.string.uploaded_successfully, Toast.LENGTH_LONG).show();
				DialogUtils.UploadFragmentdismissProgressDialog();
				FileUtils.deleteDir();
				// eMpty resets the shared Bimp state before finish, so the next screen starts
				// empty even before onDestroy runs.
				eMpty();
				finish();
			} else if (msg.what == 300) {
				DialogUtils.UploadFragmentdismissProgressDialog();
				Toast.makeText(UploadPhotoActivity.this, R.string.failed_to_upload, Toast.LENGTH_LONG).show();
			} else if (msg.what == 0) {
				weizhi.setHint(SharedPreferencesUtils.loadPreference("formatted_address"));
			}
		};

	};

	@Override
	public void onCanceledUseCase() {
	}

	/**
	 * 清空数据
	 */
	private void eMpty() {
		Bimp.drr1.clear();
		Bimp.bmp1.clear();
		Bimp.max1 = 0;
		urls = null;
		my_words = "";
		et_upload_shareidea.setText("");
		gridAdapter.update();
		Photo_TextView1.setHint("可选填");
		picAdapter = new PicAdapter(maps, this);
		gridView_photo.setAdapter(picAdapter);
		gridAdapter.update();
	}
	private void showPopWindow() {

		// Each call inflates a new full-screen, focusable popup and replaces popWindow; the
		// UserAction cases and onActivityResult dismiss whichever one is current.
		vPopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_upload_popup, null, false);

		popWindow = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		btn_popup_photograph = (FancyButton) vPopWindow.findViewById(R.id.btn_popup_camera);
		btn_popup_photo = (FancyButton) vPopWindow.findViewById(R.id.btn_popup_photo);
		btn_popup_cancel = (FancyButton) vPopWindow.findViewById(R.id.btn_popup_cancel);
		btn_popup_photograph.setOnClickListener(new UserAction());
		btn_popup_photo.setOnClickListener(new UserAction());
		btn_popup_cancel.setOnClickListener(new UserAction());
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 *  隐藏键盘
	 */
	public void dissKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	/**
	 * 隐藏输入键盘
	 * 
	 * @param view
	 */
	public void DissMiss(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Holds no state, so a new instance per view serves the submit and back buttons, the popup
	 * buttons and the grid's first item listener.
	 */
	class UserAction implements OnClickListener, OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 关闭
			case R.id.top_back:
				finish();
				// Clears under the Bimp lock that loading holds, so a running loader sees the
				// reset between passes and never in the middle of a decode.
				synchronized (Bimp.class) {
					Bimp.bmp1.clear();
					Bimp.drr1.clear();
					Bimp.max1 = 0;
				}
				break;
			case R.id.btn_upload_okSubmit:
				submitAlbum();
				break;
			// The nine-photo limit counts decoded bitmaps, so paths still waiting in drr1 don't
			// count yet.
			case R.id.btn_popup_camera:
				// 以及加载成功了的图片个数，这个数字是已经下载好的
				if (Bimp.bmp1.size() < 9) {
					camera();
				} else {
					ToastUtils.showToast(UploadPhotoActivity.this, "最多只能添加9张图片!");
				}
				popWindow.dismiss();
				break;
			case R.id.btn_popup_photo:
				// 以及加载成功了的图片个数，这个数字是已经下载好的
				if (Bimp.bmp1.size() < 9) {
					// Request code 0 sends the return to the reload branch of onActivityResult.
					intent = new Intent(UploadPhotoActivity.this, PicListActivity.class);
					startActivityForResult(intent, 0);
				} else {
					ToastUtils.showToast(UploadPhotoActivity.this, "最多只能添加9张图片!");
				}
				popWindow.dismiss();
				break;
			case R.id.btn_popup_cancel:
				popWindow.dismiss();
				break;
			default:
				break;
			}

		}

		// 获得一个图片被点击时的位置
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens the popup for any tap; onActivityResult later installs a listener that also
			// previews existing photos. A non-empty my_words marks a passed-in goods post whose
			// photos can't be changed.
			dissKey();
			if (!my_words.equals("")) {
				ToastUtils.showToast(getApplicationContext(), "不可编辑商家宝贝照片");
			} else {
				showPopWindow();
			}

		}
	}
	Intent intent;

	// 接收返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera branch: a missing or unreadable file fails canRead, so nothing is added.
		if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {		//相机
			try {
				popWindow.dismiss();
				if (file.canRead() && file.canWrite()) {
					// degree is read before update, so loading rotates this shot by it.
					degree = readPictureDegree(file.getPath());
					srcPath = file.getPath();
					Bimp.drr1.add(srcPath);
					// update starts a loader that decodes the new path; the grid switches from
					// PicAdapter to gridAdapter now and redraws as message 1 arrives.
					gridAdapter.update();

					gridView_photo.setAdapter(gridAdapter);
					// 获取选中的图片
					gridView_photo.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// Positions past the decoded bitmaps are blank or plus tiles, so they
							// open the popup; a photo tile opens PhotoActivity at its index with
							// TAG 4.
							if (position >= Bimp.bmp1.size()) {
								dissKey();
								if (!my_words.equals("")) {
									ToastUtils.showToast(UploadPhotoActivity.this.getApplicationContext(), "不可编辑商家宝贝照片");
								} else {
									showPopWindow();
								}

							} else {
								Intent intent = new Intent(UploadPhotoActivity.this, PhotoActivity.class);
								intent.putExtra("ID", position);
								intent.putExtra("TAG", 4);
								startActivity(intent);
							}

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				popWindow.dismiss();
			}
		} else if (requestCode == 0) {
			// Reloads only when some path exists; otherwise the grid keeps its current adapter.
			if (Bimp.drr1.size() != 0) {
				gridAdapter.update();
				gridView_photo.setAdapter(gridAdapter);
				gridView_photo.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position >= Bimp.bmp1.size()) {
							dissKey();
							if (!my_words.equals("")) {
								ToastUtils.showToast(UploadPhotoActivity.this.getApplicationContext(), "不可编辑商家宝贝照片");
							} else {
								showPopWindow();
							}
						} else {
							Intent intent = new Intent(UploadPhotoActivity.this, PhotoActivity.class);
							intent.putExtra("ID", position);
							intent.putExtra("TAG", 4);
							startActivity(intent);
						}

					}
				});
			}

		}else if(requestCode==990){
			// Reads the picker's static position1, not the result intent. initView sets it to -1,
			// so returning without a choice fails the 0 to 4 range and leaves the hint as it is.
			if (Integer.valueOf(PhotoAlbumClassificationActivity.position1) >= 0 && Integer.valueOf(PhotoAlbumClassificationActivity.position1) <= 4) {
				Photo_TextView1.setHint(PhotoAlbumClassificationActivity.PhotoAlbumClassName[PhotoAlbumClassificationActivity.position1]);
			}
		}else if (requestCode==991){
			
			// Same pattern for the audience picker, where only 0 to 3 is accepted.
			if (Integer.valueOf(SecectWhoCanSeeActivity.position1) >= 0 && Integer.valueOf(SecectWhoCanSeeActivity.position1) <= 3) {
				textView7.setHint(SecectWhoCanSeeActivity.who[SecectWhoCanSeeActivity.position1]);
			}
		
			
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the geocoder and empties the shared Bimp state, then tells UploadActivity's
		// adapter to redraw, if that adapter exists.
		geocoder.destroy();
		Bimp.drr1.clear();
		Bimp.bmp1.clear();
		Bimp.max1 = 0;
		if (UploadActivity.gridAdapter != null) {
			UploadActivity.gridAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 点击事件监听
	 */
	private void addListener() {
		btn_upload_okSubmit.setOnClickListener(new UserAction());
		gridView_photo.setOnItemClickListener(new UserAction());
		top_back.setOnClickListener(new UserAction());
	}

	/**
	 * 初始化所有布局
	 */
	private void initView() {
		UploadActivity.currentView = false;
		Bimp.bmp1.clear();
		Bimp.drr1.clear();
		Bimp.max1 = 0;
		// The stored location is read once; it feeds the geocoder, lc for the query thread, the
		// location picker extras and every submit.
		myLatitude = IntervalUtil.getMyLocation("latitude");
		MyLongitude = IntervalUtil.getMyLocation("longitude");

		geocoder.setOnGetGeoCodeResultListener(this);
		// The reverse geocode is asynchronous; its address arrives later in
		// onGetReverseGeoCodeResult.
		geocoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(myLatitude, MyLongitude)));

		top_back = (RelativeLayout) findViewById(R.id.top_back);
		
		et_upload_shareidea = (MultEditText) findViewById(R.id.et_upload_shareidea);
		
		weizhi = (EditText) this.findViewById(R.id.weizhi);
		weizhi.setOnClickListener(this);
		btn_upload_okSubmit = (Button) findViewById(R.id.btn_upload_okSubmit);
		dissmisskey = (TextView) findViewById(R.id.dissmisskey);
		dissmisskey1 = (TextView) findViewById(R.id.dissmisskey1);
		Photo_TextView1 = (TextView) findViewById(R.id.Photo_TextView1);
		Photo_RelativeLayout = (RelativeLayout) findViewById(R.id.Photo_RelativeLayout);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		textView7 = (TextView) findViewById(R.id.textView7);
		relativeLayout2.setOnClickListener(this);
		gridView_photo = (GridView) findViewById(R.id.gridView_upload_photo);

		gridView_photo.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The category row is clickable only when no category was passed in, so a preset category
		// stays fixed.
		if (TextUtils.isEmpty(fenlei)) {
			Photo_RelativeLayout.setOnClickListener(Photo_RelativeLayoutOnClickListener);
		}
		gridAdapter = new GridAdapter(UploadPhotoActivity.this);
		maps = new ArrayList<Map<String, Integer>>();
		// Four identical maps of placeholder drawables back the default PicAdapter; eMpty reuses
		// them when it resets.
		for (int i = 0; i < 4; i++) {
			map = new HashMap<String, Integer>();
			map.put("img1", R.drawable.upload);
			map.put("img2", R.drawable.upload);
			map.put("img3", R.drawable.upload);
			map.put("img4", R.drawable.upload_jia);
			maps.add(map);

		}
		// Either way PicAdapter shows first; update has nothing to decode after the clear above
		// and only posts a redraw.
		if (urls == null) {
			picAdapter = new PicAdapter(maps, this);
			gridAdapter.update();
			gridView_photo.setAdapter(picAdapter);
			
		} else {
			picAdapter = new PicAdapter(urls, this);
			gridAdapter.update();
			gridView_photo.setAdapter(picAdapter);
		}
		// 将传送过来的数据添加到编辑过本中去
		if (!my_words.equals("") || my_words == null) {
			et_upload_shareidea.setText("【" + fenlei + "】" + my_words);
		}
		// A passed category becomes the hint that submitAlbum maps to a position code.
		if (!fenlei.equals("") || fenlei == null) {
			Photo_TextView1.setHint(fenlei);
		}
		// 字体设置
		fontSettings();

		mFragmentUploadLayout = (RelativeLayout) findViewById(R.id.fragment_upload);
		// Touches on the background and on the main column hide the keyboard.
		mFragmentUploadLayout.setOnTouchListener(touchListener);
		mUploadLinearLayout = (LinearLayout) findViewById(R.id.upload_linearlayout);
		mUploadLinearLayout.setOnTouchListener(touchListener);
		fragment_upload = (RelativeLayout) findViewById(R.id.fragment_upload);
		fragment_upload.setOnClickListener(dissmisskeyOnClickListener);
		topBarView = new ADTopBarView(UploadPhotoActivity.this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("发布动态");

		dissmisskey.setOnClickListener(dissmisskeyOnClickListener);
		dissmisskey1.setOnClickListener(dissmisskeyOnClickListener);
		// Reset so that leaving the category picker without a choice is ignored in the 990 branch.
		PhotoAlbumClassificationActivity.position1 = -1;

		weizhi.setOnClickListener(this);

		// lc must be set before the thread starts, because run reads it.
		lc = myLatitude + "," + MyLongitude;
		new getLocationThread().start();
	}
	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// Returns true, consuming the touch, only when a keyboard was actually hidden;
				// otherwise the touch passes on.
				return imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			return false;
		}
	};
	OnClickListener Photo_RelativeLayoutOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(UploadPhotoActivity.this, PhotoAlbumClassificationActivity.class), 990);
		}
	};
	OnClickListener dissmisskeyOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	};

	private void fontSettings() {
		// Makes the three labels bold through the paint's fake-bold flag.
		TextView tv_jc[] = new TextView[3];
		tv_jc[0] = (TextView) findViewById(R.id.tv_jc8);
		tv_jc[1] = (TextView) findViewById(R.id.tv_jc9);
		tv_jc[2] = (TextView) findViewById(R.id.tv_jc10);
		for (TextView t : tv_jc) {
			t.getPaint().setFakeBoldText(true);
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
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
		int size = 0;
		@Override
		public int getCount() {
			// With one to three bitmaps the grid is padded to four tiles; with more it shows each
			// bitmap plus one plus tile, e.g. 5 bitmaps give 6. With 0 bitmaps size isn't touched
			// and the last padded count is returned, which is 0 at start.
			if (Bimp.bmp1.size() == 1) {
				size = Bimp.bmp1.size() + 3;
			}
			if (Bimp.bmp1.size() == 2) {
				size = Bimp.bmp1.size() + 2;
			}
			if (Bimp.bmp1.size() == 3) {
				size = Bimp.bmp1.size() + 1;
			}
			return Bimp.bmp1.size() <= 3 ? size : Bimp.bmp1.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private int selectedPosition = -1;
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ScreenUtils.UponeImgMian(UploadPhotoActivity.this,holder.image);
			// In the padded case, index size - 1 is the plus tile and the rest are blank; e.g. 2
			// bitmaps give photo, photo, blank, plus.
			if (Bimp.bmp1.size() <= 3) {
				if (position < Bimp.bmp1.size()) {
					holder.image.setScaleType(ScaleType.CENTER_CROP);
					holder.image.setImageBitmap(Bimp.bmp1.get(position));

				} else if (position == size - 1) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.upload_jia));
				} else {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.upload));
				}
			} else {
				// Above three bitmaps, the only extra tile is at index bmp1.size(), and it is the
				// plus tile.
				if (position == Bimp.bmp1.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.upload_jia));
				} else {
					holder.image.setScaleType(ScaleType.CENTER_CROP);
					holder.image.setImageBitmap(Bimp.bmp1.get(position));
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
		/**
		 * Decodes Bimp.drr1 in order on a background thread, starting at Bimp.max1, so max1 is
		 * both the count of decoded paths and the index of the next one. bmp1 and drr1 stay
		 * index-aligned because each bitmap is added before max1 advances. Each pass holds the
		 * Bimp lock, so a second loader (update() again while one runs) takes the next path, not
		 * the same one. The loop ends only when max1 reaches drr1.size(), and both that check and
		 * every decoded path post message 1 to redraw the grid.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						synchronized (Bimp.class) {
							if (Bimp.max1 == Bimp.drr1.size()) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;
							}
							try {
								String path = Bimp.drr1.get(Bimp.max1);
								// The path is decoded, then rotated by degree. The rotated bitmap
								// is both listed and saved under its base name, the same name that
								// getSDPATH rebuilds.
								Bitmap bm = Bimp.revitionImageSize(path);
								Bitmap newbm = rotaingImageView(degree, bm);
								Bimp.bmp1.add(newbm);
								String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								FileUtils.saveBitmap(newbm, "" + newStr);
								// Advance only after the bitmap is stored and saved; a path that
								// throws is dropped from drr1 instead.
								Bimp.max1 += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (Exception e) {
								// If saving threw, bmp1 may already hold this index's bitmap, so
								// it is removed to keep bmp1 aligned with drr1. max1 stays put,
								// and the next pass decodes the path that shifted into this slot.
								if (Bimp.bmp1.size() > Bimp.max1)
									Bimp.bmp1.remove(Bimp.max1);
								Bimp.drr1.remove(Bimp.max1);
								Message message = new Message();
								message.what = 2;
								handler.sendMessage(message);
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}
		/**
		 * Message 1 redraws the grid on the main thread; 2 reports a dropped path and only logs
		 * it.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					gridAdapter.notifyDataSetChanged();
					break;
				case 2:
					System.out.println("yichuangle");
					
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Does the same locked reset as the back button, after super has started finishing the
		// screen.
		synchronized (Bimp.class) {
			Bimp.bmp1.clear();
			Bimp.drr1.clear();
			Bimp.max1 = 0;
		}
	}

	/**
	 * Reads the orientation, length and width from the file's EXIF data and returns the angle used
	 * by rotaingImageView; an IOException is printed and leaves 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		int len = 0;
		int width = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			len = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
			width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);

			switch (orientation) {
			default:
				degree = 0;
				if (width > len) {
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
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Returns a filtered copy of bitmap rotated by angle degrees; createBitmap sizes the
		// result to the rotated bounds, e.g. 90 on a 400x300 image gives 300x400.
		Bitmap resizedBitmap = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		resizedBitmap = Bitmap
				.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// diliweizhi only stores the address; the visible location hint comes from preferences
		// through handler and onResume.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		} else {
			diliweizhi = result.getAddress();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start as well, but isExist holds the hint until the location picker
		// has been opened; an empty or missing address leaves the hint unchanged.
		if (isExist&&SharedPreferencesUtils.loadPreference("address")!=null&&!SharedPreferencesUtils.loadPreference("address").equals("")) {
			weizhi.setHint(SharedPreferencesUtils.loadPreference("address"));
			
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the rows that initView registers with this: the audience picker returns through
		// 991, while the location picker starts without a result and is read back in onResume.
		switch (v.getId()) {

		
		case R.id.relativeLayout2:
			startActivityForResult(new Intent(this,SecectWhoCanSeeActivity.class), 991);
			break;
			
			
		case R.id.weizhi:
			isExist = true;
			Intent intent2 = new Intent(this, SelectLocationActivity.class);
			intent2.putExtra("myLatitude", myLatitude);
			intent2.putExtra("MyLongitude", MyLongitude);
			startActivity(intent2);
			break;

		}
	}

	class getLocationThread extends Thread {
		/**
		 * Runs the location query on this thread with the URL built from url and lc, then posts 0
		 * so handler shows the formatted_address preference.
		 */
		public void run() {
			super.run();
			new ArrayList<Object>();
			NewQueryLocationUseCase qlUseCase = new NewQueryLocationUseCase();
			qlUseCase.getData(url + lc + "&output=json&pois=1");
			handler.sendEmptyMessage(0);
		}
	}
}
