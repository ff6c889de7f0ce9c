/*
 * Edits an existing album: a grid shows the album's current thumbnails plus newly taken or picked
 * photos, the user changes text and category, and EditAlbumUseCase sends the change. Grid data
 * lives in static Bimp.drr1 (paths), Bimp.bmp1 (bitmaps) and Bimp.max1 (paths that already have a
 * bitmap), changed under a lock on Bimp.class by the UI thread and worker threads. Thumbnails
 * download on one thread and post to handler; new photos are decoded, rotated and saved by
 * GridAdapter.loading. On submit, getSDPATH maps paths to saved files, request id 100 runs, and
 * onFinishUseCase turns the status into a handler message.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.ViewGroup;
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
import com.torretra.dorlalix.ui.bean.MyPhotoAlbumbean;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.ToastUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.upload.adapter.PicAdapter;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.torretra.dorlalix.usecase.AlbumUploadUseCase;
import com.torretra.dorlalix.usecase.EditAlbumUseCase;
import com.torretra.dorlalix.usecase.FileUploadUseCase;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: com.torretra.dorlalix.ui.box.EditUploadPhotoActivity
 * @Description:编辑相册
 */
public class EditUploadPhotoActivity extends Activity implements
		UseCaseListener, OnGetGeoCoderResultListener {
	/*
	 * 编辑相册相关的参数
	 */
	public static List<String> imgID = new ArrayList<String>();// 携带所有选择的图片ID

	public static List<String> DelimgID = new ArrayList<String>();// 删除的图片的ID

	/**
	 * Copied into the description box by initView.
	 */
	protected static String AlbumsText;// 编辑相册的文字描述

	/**
	 * Sent as the album id by submitEditAlbum.
	 */
	public static String albumID;// 相册ID

	/**
	 * Parsed by initView as a 1-based category number; empty or the text "null" leaves the
	 * category selector untouched, and non-numeric text makes Integer.parseInt throw.
	 */
	public static String album_type; // 相册类型描述

	/**
	 * Must be non-null before onCreate: initView calls ImgData.size() and downloads each item's
	 * thumbnail_small URL; an empty list only closes the progress dialog.
	 */
	public static List<MyPhotoAlbumbean.Albums.AlbumsImage> ImgData;// 相册 数据

	public static List<String> ALLImgID;// 获取相册ID与图片ID做判断

	/**
	 * Built in initView from the stored coordinates and sent unchanged with the edit request.
	 */
	public static String location;// 当前位置 "纬度,经度"

	private Bitmap mBitmap;// 编辑相册图片显示
	private EditText et_upload_shareidea;
	private LinearLayout mUploadLinearLayout;
	private RelativeLayout mFragmentUploadLayout;
	private View vPopWindow;
	private PopupWindow popWindow;
	/** 拍照 **/
	private FancyButton btn_popup_photograph;
	/** 从相册选择 **/
	private FancyButton btn_popup_photo;
	/** 取消 **/
	private FancyButton btn_popup_cancel;
	/**
	 * Output file of the last camera launch; onActivityResult reads it, so it only holds a value
	 * after camera() ran.
	 */
	private File file;// 拍照存储
	/**
	 * Request codes used here: 2 for the camera, 0 for PicListActivity, 990 for the category
	 * picker.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	/**
	 * Static, so GridAdapter's own handler reaches the adapter currently in use; handler replaces
	 * it each time a thumbnail arrives.
	 */
	public static GridAdapter gridAdapter;
	private GridView gridView_photo;
	private String srcPath;
	private RelativeLayout Photo_RelativeLayout;
	private TextView Photo_TextView1;
	private PicAdapter picAdapter = null;
	/**
	 * Placeholder rows for PicAdapter, shown until the first thumbnail makes handler swap in
	 * gridAdapter.
	 */
	Map<String, Integer> map = null;
	List<Map<String, Integer>> maps = null;

	private LinearLayout ll_upload_top_title;// 编辑布局
	private ADTopBarView topBarView;
	private RelativeLayout fragment_upload;

	String describe, cate_id1, cate_id2, cate_id3, userid, name, size,
			prop_value_vid, good_price, weight, ticai_name;

	private String content;
	Intent intent;

	FileUploadUseCase fileUploadUseCase = null;// 上传图片
	AlbumUploadUseCase albumUploadUseCase = null;// 上传宝贝
	/**
	 * Rotation from the latest camera photo's EXIF; loading rotates every image it processes by
	 * this one value, gallery picks included, and it stays 0 until a photo is taken.
	 */
	private int degree = 0;
	private Button btn_upload_okSubmit;

	private RelativeLayout rl_top_back;
	private EditAlbumUseCase albumUseCase = new EditAlbumUseCase();
	/**
	 * True when no edit request is in flight; set back by onFailedUseCase, handler and the
	 * exception path of onFinishUseCase.
	 */
	private boolean submitEditAlbum = true;
	private Double myLatitude, MyLongitude;
	public String diliweizhi;
	/**
	 * Created in onCreate before initView, which registers this activity as listener and starts a
	 * reverse lookup; destroyed in onDestroy.
	 */
	GeoCoder geocoder;
	EditText weizhi;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		geocoder.destroy();
		// Resets the shared Bimp state under the same lock the worker threads use, so the next
		// screen using drr1, bmp1 and max1 starts empty.
		synchronized (Bimp.class) {
			Bimp.drr1.clear();
			Bimp.bmp1.clear();
			Bimp.max1 = 0;
		}
		// The Bimp lists changed, so UploadActivity's grid, if it was created, is told to redraw.
		if (UploadActivity.gridAdapter != null)
			UploadActivity.gridAdapter.notifyDataSetChanged();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_photo);
		/********* 定位获取位置 ********/
		geocoder = GeoCoder.newInstance();
		/** 设置键盘输入模式：不影响布局 **/
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Clears leftovers before initView starts the thumbnail thread, which inserts at index
		// max1 and must begin at 0.
		DelimgID.clear();
		Bimp.drr1.clear();
		Bimp.bmp1.clear();
		Bimp.max1 = 0;
		initView();
		// Runs after initView because it attaches listeners to views initView looks up.
		addListener();
		PhotoActivity.DelBabyImgID.clear();
		// Read after setup; submitEditAlbum sends it with the request.
		userid = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
	}

	/**
	 * Hides the keyboard before the photo source popup opens.
	 */
	public void dissKey() {// 手动隐藏软件盘方法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(EditUploadPhotoActivity.this
				.getWindow().getDecorView().getWindowToken(), 0);

	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	/**
	 * Called off the UI thread, so the UI work is posted; resetting submitEditAlbum lets the user
	 * tap submit again.
	 */
	@Override
	public void onFailedUseCase(RuntimeException e, int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.UploadFragmentdismissProgressDialog();
				submitEditAlbum = true;
				Toast.makeText(EditUploadPhotoActivity.this,
						"onFailedUseCase", Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * Called off the UI thread; each request id reads the result of its own use case, and 100 is
	 * the id submitEditAlbum sets.
	 */
	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (requestId == 1) {
					DialogUtils.UploadFragmentdismissProgressDialog();
					JSONObject json = fileUploadUseCase.getResult();

					try {
						// Success needs a status field equal to the string 200; a missing field
						// throws JSONException and ends in the failure toast.
						if (json != null && json.getString("status").equals("200")) {

							Toast.makeText(EditUploadPhotoActivity.this,
									R.string.uploaded_successfully, Toast.LENGTH_LONG)
									.show();

							DialogUtils.UploadFragmentdismissProgressDialog();
							// After a successful upload the saved copies are removed by
							// FileUtils.deleteDir and eMpty clears the grid and text.
							FileUtils.deleteDir();
							eMpty();
						} else {
							DialogUtils.UploadFragmentdismissProgressDialog();
							Toast.makeText(EditUploadPhotoActivity.this,
									R.string.failed_to_upload, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						DialogUtils.UploadFragmentdismissProgressDialog();
						Toast.makeText(EditUploadPhotoActivity.this,
								R.string.failed_to_upload, Toast.LENGTH_LONG).show();
					}
				} else if (requestId == 2) {
					JSONObject json = albumUploadUseCase.getResult();
					try {
						if (json != null && json.getString("status").equals("200")) {

							Toast.makeText(EditUploadPhotoActivity.this,
									R.string.uploaded_successfully, Toast.LENGTH_LONG)
									.show();
							DialogUtils.UploadFragmentdismissProgressDialog();
							FileUtils.deleteDir();
							eMpty();
						} else {
							DialogUtils.UploadFragmentdismissProgressDialog();
							Toast.makeText(EditUploadPhotoActivity.this,
									R.string.failed_to_upload, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						DialogUtils.UploadFragmentdismissProgressDialog();
						Toast.makeText(EditUploadPhotoActivity.this,
								R.string.failed_to_upload, Toast.LENGTH_LONG).show();
					}

				} else if (100 == requestId) {
					DialogUtils.UploadFragmentdismissProgressDialog();
					// A null result or a missing status throws here and is caught below, which
					// makes submit usable again.
					try {// 编辑相册可以上传文字或者图片，不能都没有上传
							// 修改完成，则返回信息
						if ((albumUseCase.getResult().getString("status"))
								.equals("200")) {
							// handler finishes the screen on 200 and keeps it open on 300; both
							// reset submitEditAlbum.
							handler.sendEmptyMessage(200);

						} else {
							handler.sendEmptyMessage(300);
						}
					} catch (Exception e) {
						DialogUtils.UploadFragmentdismissProgressDialog();
						submitEditAlbum = true;
						Toast.makeText(EditUploadPhotoActivity.this,R.string.failed_to_upload, Toast.LENGTH_LONG).show();
					}

				}

			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Clears shared Bimp state and the text; update then starts loading, which finds nothing
	 * pending and only posts a redraw.
	 */
	private void eMpty() {
		Bimp.drr1.clear();
		Bimp.bmp1.clear();
		Bimp.max1 = 0;
		et_upload_shareidea.setText("");
		gridAdapter.update();
	}

	/**
	 * Builds a new full-screen focusable popup on each call, so popWindow refers to the latest
	 * one, which the button handlers and onActivityResult dismiss.
	 */
	private void showPopWindow() {
		// 获取LayoutInflater实例
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 调用inflate方法
		vPopWindow = inflater.inflate(R.layout.fragment_upload_popup, null,
				false);
		// 实例化popWindow对象，传入我们的布局文件，以及宽和高
		popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		btn_popup_photograph = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_camera);
		btn_popup_photo = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_photo);
		btn_popup_cancel = (FancyButton) vPopWindow
				.findViewById(R.id.btn_popup_cancel);

		// onClick dispatches on the view id, so one handler type serves all three buttons.
		btn_popup_photograph.setOnClickListener(new UserAction());
		btn_popup_photo.setOnClickListener(new UserAction());
		btn_popup_cancel.setOnClickListener(new UserAction());
		// 显示popWindow窗体
		popWindow.showAtLocation(EditUploadPhotoActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	// 将已选图片的路径换成 SDPATH 下保存的 .JPEG 文件路径
	private List<String> getSDPATH() {
		// Returns null, not an empty list, when drr1 is empty; submitEditAlbum tests for both.
		List<String> list = new ArrayList<String>();
		String Str;
		if (Bimp.drr1.size() == 0) {
			list = null;
		} else {
			for (int i = 0; i < Bimp.drr1.size(); i++) {
				// Keeps the name between the last slash and the last dot, e.g. /a/b/MT123.jpg
				// gives MT123, the same stem loading passes to FileUtils.saveBitmap. A path with
				// no dot after its last slash makes substring throw.
				Str = Bimp.drr1.get(i)
						.substring(Bimp.drr1.get(i).lastIndexOf("/") + 1,
								Bimp.drr1.get(i).lastIndexOf("."));
				list.add(FileUtils.SDPATH + Str + ".JPEG");
			}
		}
		return list;
	}

	/**
	 * Collects new photos and text and starts EditAlbumUseCase with request id 100; the result
	 * arrives in onFinishUseCase.
	 */
	private void submitEditAlbum() {
		// 1 获取全部图片
		List<String> list = getSDPATH();
		List<String> mList = new ArrayList<String>();
		// Stays empty when only existing thumbnails are in the grid, so the request then carries
		// no new files.
		File[] files = {};
		content =et_upload_shareidea.getText().toString(); 
		// The empty-text check runs only when drr1 is empty; with only existing thumbnails the
		// request is sent even with empty text.
		if (list != null && list.size() != 0) {
			// 跳过已有的网络图片占位项，只上传新添加的图片
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).contains("/wangimg.JPEG")) {
				} else {
					mList.add(list.get(i));
				}
			}
			// 2 设置图片文件数组
			files = new File[mList.size()];
			for (int i = 0; i < mList.size(); i++) {

				// Uri.parse keeps a plain path string as is, so each File points at the path built
				// by getSDPATH.
				Uri uri = Uri.parse(mList.get(i));
				files[i] = new File(uri.toString());
			}
		} else {
			// 没有选定图片且描述为空时，提示并返回。
			if(TextUtils.isEmpty(content)){
				PopupWindowUtils.showPopupWindow(this,"请分享您的心情或相片！");
				return;
			}
		}
		DialogUtils.UploadFragmentshowProgressDialog(this);
		albumUseCase.addListener(this);
		albumUseCase.setRequestId(100);
		// The category goes out 1-based: position1 2 sends 3, and -1 (no category) sends 0.
		// PhotoActivity.DelBabyImgID, cleared in onCreate, is passed along.
		albumUseCase.setParameter(albumID, content, location, PhotoActivity.DelBabyImgID, 
				files, userid, String.valueOf(PhotoAlbumClassificationActivity.position1+1),
				getApplicationContext());
		// Only one edit request runs at a time. The flag is cleared on launch and set back when
		// the request finishes, so taps while it runs only show the waiting toast.
		if (submitEditAlbum) {
			ExecutorUtils.executeUseCase(albumUseCase);
			submitEditAlbum = false;
		} else {
			Toast.makeText(this, "正在上传中...请稍候.", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * @param view
	 * @Description:点击空白处，手动隐藏虚拟键盘：
	 */
	public void DissMiss(View view) {
		// Same keyboard hiding as dissKey, taking a View argument.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(EditUploadPhotoActivity.this
				.getWindow().getDecorView().getWindowToken(), 0);
	}

	/*
	 * 返回旋转角度
	 */

	public static int readPictureDegree(String path) {
		// Stays 0 for a missing orientation tag (-1), an unrotated image or an unreadable file.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			int h = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);// 获取图片的高度
			int w = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);// 获取图片的宽度

			// Example: ORIENTATION_ROTATE_90 returns 90, the angle loading passes to
			// rotaingImageView.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			if (w > h) {
				degree = degree + 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 */

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		//旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap maps the source through the matrix and sizes the result to the rotated
		// bounds, so 90 or 270 swaps width and height, e.g. 400x300 becomes 300x400.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 处理修改结果，并在相册图片加载后刷新图片列表
	 */
	Handler handler = new Handler() {
		// Runs on the main thread: 200 and 300 come from onFinishUseCase, any other value (100)
		// from the thumbnail thread in initView.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {
				Toast.makeText(EditUploadPhotoActivity.this, "修改成功!", Toast.LENGTH_LONG)
						.show();
				submitEditAlbum = true;
				finish();
			} else if (msg.what == 300) {
				Toast.makeText(EditUploadPhotoActivity.this, "修改失败!请稍候再试!", Toast.LENGTH_LONG)
						.show();
				submitEditAlbum = true;
			} else {
				DialogUtils.dismissProgressDialog();
				// Replaces the placeholder PicAdapter on the first thumbnail and rebuilds the
				// adapter on each later one, so the grid reads the growing bmp1.
				gridAdapter = new GridAdapter(EditUploadPhotoActivity.this);
				gridView_photo.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * resultCode is not checked; each branch judges success from its own state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {

			try {
				popWindow.dismiss();
				// The capture counts only if the output file can be read and written; canRead is
				// false for a missing file, so a capture that wrote nothing adds nothing.
				srcPath = file.getPath();
				// 如果存储路径存在并且可读写出
				if (file.canRead() && file.canWrite()) {
					// Sets the shared degree before update, so loading rotates this photo by its
					// EXIF angle.
					degree = EditUploadPhotoActivity.readPictureDegree(file.getPath());
					synchronized (Bimp.class) {
						// Appended under the lock loading uses; the new path sits past max1, so
						// loading picks it up.
						Bimp.drr1.add(srcPath);
					}
					gridAdapter.update();
					gridView_photo.setAdapter(gridAdapter);

					// Replaces the listener addListener set; it acts the same as
					// UserAction.onItemClick.
					gridView_photo
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (position >= Bimp.bmp1.size()) {
										dissKey();
										showPopWindow();
									} else {
										Intent intent = new Intent(
												EditUploadPhotoActivity.this,
												PhotoActivity.class);
										intent.putExtra("ID", position);
										intent.putExtra("TAG", 3);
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

			// Only reacts when drr1 holds entries once the picker returns; update loads those past
			// max1.
			if (Bimp.drr1.size() != 0) {
				gridAdapter.update();
				gridView_photo.setAdapter(gridAdapter);
				gridView_photo
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (position >= Bimp.bmp1.size()) {
									dissKey();
									showPopWindow();
								} else {
									Intent intent = new Intent(
											EditUploadPhotoActivity.this,
											PhotoActivity.class);
									intent.putExtra("ID", position);
									intent.putExtra("TAG", 3);
									startActivity(intent);
								}
							}
						});

			}
		} else if (requestCode == 990) {
			// Guards the array read: only positions 0 to 4 set the hint, and -1 (no category)
			// leaves it as it was.
			if (PhotoAlbumClassificationActivity.position1 >= 0
					&& PhotoAlbumClassificationActivity.position1 <= 4) {
				Photo_TextView1
						.setHint(PhotoAlbumClassificationActivity.PhotoAlbumClassName[PhotoAlbumClassificationActivity.position1]);
			}
		}

	}

	/**
	 * Recycles the preview bitmap, if any, before a new capture.
	 */
	private void destoryBimap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * 打开照相机
	 */
	private void camera() {
		destoryBimap();
		// Without mounted external storage the camera is not launched and only a toast shows.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String saveDir = Environment.getExternalStorageDirectory()
					+ "/jade_box/";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				// mkdir creates only the last directory level.
				dir.mkdir(); // 创建文件夹
			}

			// The file name is MT, the formatted time and .jpg; its stem is what loading and
			// getSDPATH use later.
			SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
			String filename = "MT" + (t.format(new Date())) + ".jpg";

			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			file = new File(saveDir, filename);
			// With EXTRA_OUTPUT the camera app writes the full image to this file instead of
			// returning a thumbnail in the result intent.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(file));
			startActivityForResult(getImageByCamera,
					REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(EditUploadPhotoActivity.this,
					R.string.no_or_error_sdcal, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Adapter over Bimp.bmp1 that shows an add tile after the images and pads with blank tiles up
	 * to four.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		/**
		 * Cached by getCount so getView knows which padded position is the add tile.
		 */
		int size = 0;

		/**
		 * 0 to 3 bitmaps give 4 tiles, more give bitmaps + 1. E.g. 2 bitmaps: images at 0 and 1, a
		 * blank at 2, add at 3; 5 bitmaps: 6 tiles with add at 5.
		 */
		@Override
		public int getCount() {
			if (Bimp.bmp1.size() == 0) {
				size = 4;
			}
			if (Bimp.bmp1.size() == 1) {
				size = Bimp.bmp1.size() + 3;
			}
			if (Bimp.bmp1.size() == 2) {
				size = Bimp.bmp1.size() + 2;
			}
			if (Bimp.bmp1.size() == 3) {
				size = Bimp.bmp1.size() + 1;
			}

			if (Bimp.bmp1.size() <= 3) {
				return size;
			} else {
				return (Bimp.bmp1.size() + 1);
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

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses the row view and its ViewHolder when the grid recycles one.
			if (convertView == null) {

				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Sizes the tile on every bind, recycled views included.
			ScreenUtils.UponeImgMian(EditUploadPhotoActivity.this, holder.image);
			if (Bimp.bmp1.size() <= 3) {
				if (position < Bimp.bmp1.size()) {
					holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.image.setImageBitmap(Bimp.bmp1.get(position));
				} else {
					// size - 1 is the last of the four tiles, the add icon; earlier empty tiles
					// get the blank upload image.
					if (position == size - 1) {
						holder.image.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.upload_jia));
					} else {
						holder.image.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.upload));
					}
				}
			} else {
				// Past three images there are no blank tiles; the tile right after the last bitmap
				// is the add icon.
				if (position == Bimp.bmp1.size()) {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.upload_jia));
				} else {
					holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.image.setImageBitmap(Bimp.bmp1.get(position));
				}
			}
			return convertView;
		}

		/**
		 * Decodes drr1 from index max1 on a new thread, so each call only processes entries not
		 * yet loaded.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Checked without the lock, then again inside it, since another loader or the
					// thumbnail thread may have advanced max1 meanwhile.
					while (Bimp.max1 != Bimp.drr1.size()) {
						synchronized (Bimp.class) {
						if (Bimp.max1 == Bimp.drr1.size())
							break;
						try {
							String path = Bimp.drr1.get(Bimp.max1);
							// A throw here lands in the catch below, which drops the path instead
							// of ending the loop.
							Bitmap bm = Bimp.revitionImageSize(path);
							Bitmap newbm = EditUploadPhotoActivity.rotaingImageView(degree,
									bm);
							// Appended at the end, which equals index max1 while bmp1 and max1 are
							// in step.
							Bimp.bmp1.add(newbm);
							// 获取（并设置）图片名称
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							// Saved under the path's stem, the same stem getSDPATH uses to find
							// the file on submit.
							FileUtils.saveBitmap(newbm, "" + newStr); // 保存图片
							// Raised only after the bitmap is added and saved, so max1 counts
							// paths that have a bitmap.
							Bimp.max1 += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (Exception e) {
							// Removes a bitmap already added for this index, then the path; max1
							// stays, so the next path, now shifted into this index, is tried next.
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
					// A final redraw is posted even when nothing was pending.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Runs on the main thread and redraws the static gridAdapter, which can be a newer adapter
		 * than this one after handler replaced it.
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
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Click handler for the submit and popup buttons, and item click handler for the grid.
	 */
	class UserAction implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.btn_upload_okSubmit:
				submitEditAlbum();
				break;
			case R.id.btn_popup_camera:
				// The limit of 9 counts bmp1, so existing thumbnails count toward it.
				if (Bimp.bmp1.size() < 9) {
					camera();
				} else {

					ToastUtils.showToast(EditUploadPhotoActivity.this,
							"最多只能添加9张图片!");
				}
				popWindow.dismiss();
				break;
			case R.id.btn_popup_photo:
				if (Bimp.bmp1.size() < 9) {
					intent = new Intent(EditUploadPhotoActivity.this,
							PicListActivity.class);
					startActivityForResult(intent, 0);
				} else {

					ToastUtils.showToast(EditUploadPhotoActivity.this,
							"最多只能添加9张图片!");
				}
				UploadActivity.currentView = false;
				popWindow.dismiss();
				break;

			case R.id.btn_popup_cancel:
				popWindow.dismiss();
				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions at or past the last bitmap are blank or add tiles and open the photo
			// source popup; an image tile opens PhotoActivity with its index and TAG 3.
			if (position >= Bimp.bmp1.size()) {
				dissKey();
				showPopWindow();
			} else {
				Intent intent = new Intent(EditUploadPhotoActivity.this,
						PhotoActivity.class);
				intent.putExtra("ID", position);
				intent.putExtra("TAG", 3);
				startActivity(intent);
			}
		}
	}

	/**
	 * 从数据层加载图片列表
	 */

	private void initView() {
		UploadActivity.currentView = false;
		// Coordinates come from IntervalUtil; location becomes their text joined by a comma.
		myLatitude = IntervalUtil.getMyLocation("latitude");
		MyLongitude = IntervalUtil.getMyLocation("longitude");
		location=myLatitude+","+MyLongitude;
		// Registered before the lookup; the address arrives later in onGetReverseGeoCodeResult.
		geocoder.setOnGetGeoCodeResultListener(this);
		geocoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(new LatLng(myLatitude, MyLongitude)));
		rl_top_back = (RelativeLayout) findViewById(R.id.top_back);
		rl_top_back.setVisibility(View.GONE);
		ll_upload_top_title = (LinearLayout) findViewById(R.id.top_upload_linear);
		ll_upload_top_title.setVisibility(View.VISIBLE);
		et_upload_shareidea = (EditText) findViewById(R.id.et_upload_shareidea);
		btn_upload_okSubmit = (Button) findViewById(R.id.btn_upload_okSubmit);
		weizhi=(EditText)findViewById(R.id.weizhi);
		gridView_photo = (GridView) findViewById(R.id.gridView_upload_photo);
		Photo_RelativeLayout = (RelativeLayout) findViewById(R.id.Photo_RelativeLayout);
		gridView_photo.setSelector(new ColorDrawable(0));// 设置选中时透明背景
		Photo_RelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(
						EditUploadPhotoActivity.this,
						PhotoAlbumClassificationActivity.class),
						990);
			}
		});
		// gridAdapter exists before any thumbnail arrives, but the grid shows picAdapter's four
		// placeholder tiles until handler swaps it in.
		gridAdapter = new GridAdapter(this);
		maps = new ArrayList<Map<String, Integer>>();
		for (int j = 0; j < 4; j++) {
			map = new HashMap<String, Integer>();
			map.put("img1", R.drawable.upload);
			map.put("img2", R.drawable.upload);
			map.put("img3", R.drawable.upload);
			map.put("img4", R.drawable.upload_jia);
			maps.add(map);
		}
		picAdapter = new PicAdapter(maps, this);
		gridAdapter.update();
		gridView_photo.setAdapter(picAdapter);
		// 上传进度条
		DialogUtils.showProgressDialog(this);
		// With no existing images the dialog closes at once and picAdapter stays on screen.
		if (ImgData.size() == 0) {
			DialogUtils.dismissProgressDialog();
		} else {
			new Thread() {
				public void run() {
					// Thumbnails go in at index max1 and raise it, so loading treats them as
					// loaded and never decodes their placeholder path.
					Bimp.bmp1.clear();
					for (int i = 0; i < ImgData.size(); i++) {
						// getBitmap returns null on any failure. The null is still added, so bmp1
						// indices keep matching drr1.
						Bitmap bm = getBitmap(ImgData.get(i).thumbnail_small);
						synchronized (Bimp.class) {
						// A screen left while thumbnails download stops adding them.
						if (isFinishing())
							break;
						Bimp.bmp1.add(Bimp.max1, bm);
						// Each existing image gets the same placeholder path; getSDPATH turns it
						// into a wangimg.JPEG name, which submitEditAlbum checks for.
						Bimp.drr1.add(Bimp.max1, "/wangimg.jpg");
						Bimp.max1 += 1;
						}
						// Posted after each thumbnail; handler treats 100 as its default case and
						// rebuilds the grid.
						handler.sendEmptyMessage(100);
					}
				}
			}.start();
		}
		// Needs tv_jc8, tv_jc9 and tv_jc10 in the layout; a missing one makes its loop throw.
		fontSettings();
		mFragmentUploadLayout = (RelativeLayout) findViewById(R.id.fragment_upload);
		// Touches on these containers hide the keyboard through touchListener.
		mFragmentUploadLayout.setOnTouchListener(touchListener);
		mUploadLinearLayout = (LinearLayout) findViewById(R.id.upload_linearlayout);
		mUploadLinearLayout.setOnTouchListener(touchListener);
		fragment_upload = (RelativeLayout) findViewById(R.id.fragment_upload);
		Photo_TextView1 = (TextView) findViewById(R.id.Photo_TextView1);

		fragment_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 手动实现，隐藏输入键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(EditUploadPhotoActivity.this
						.getWindow().getDecorView().getWindowToken(), 0);
			}
		});
		/** 填充头布局 **/
		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("编辑相册");
		et_upload_shareidea.setText(AlbumsText);
		// Example: album_type 3 sets position1 to 2 and the hint to PhotoAlbumClassName[2]; 0 sets
		// position1 to -1 and an optional hint. Submission sends position1 + 1, which gives back
		// the original number.
		if (!TextUtils.isEmpty(album_type) && !"null".equals(album_type)) {
			if(Integer.parseInt(album_type)>0){
				PhotoAlbumClassificationActivity.position1=Integer.parseInt(album_type)-1;
				Photo_TextView1
				.setHint(PhotoAlbumClassificationActivity.PhotoAlbumClassName[Integer
						.parseInt(album_type) - 1]);
			}else{
				PhotoAlbumClassificationActivity.position1=-1;
				Photo_TextView1.setHint("可选填");
			}
		}
	}

	/**
	 * Returns the result of hiding the keyboard, so a touch that hides it is consumed; when no
	 * input method is active the touch passes on.
	 */
	@SuppressLint("ClickableViewAccessibility")
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				return imm.hideSoftInputFromWindow(getWindow().getDecorView()
								.getWindowToken(), 0);
			}
			return false;
		}
	};

	/**
	 * 将网络图片转换成BitMap
	 **/
	public static Bitmap getBitmap(String stringUrl) {
		// Blocks on the network, so it is called only from the worker thread in initView; any
		// failure, such as a bad URL or undecodable data, yields null.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			URL url = new URL(stringUrl);
			in = url.openStream();
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally whether decoding succeeded or not.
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
	 * 标题文字设为粗体
	 */
	private void fontSettings() {
		TextView[] jc = new TextView[3];
		jc[2] = (TextView) findViewById(R.id.tv_jc8);
		jc[1] = (TextView) findViewById(R.id.tv_jc9);
		jc[0] = (TextView) findViewById(R.id.tv_jc10);

		for (TextView t : jc) {
			t.getPaint().setFakeBoldText(true);
		}

	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		btn_upload_okSubmit.setOnClickListener(new UserAction());
		// The grid's first listener; onActivityResult later replaces it with one that acts the
		// same.
		gridView_photo.setOnItemClickListener(new UserAction());
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	
	}

	/**
	 * Fills the location box with the resolved address; a null result or an error shows a toast
	 * and leaves the box as it was.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(EditUploadPhotoActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		diliweizhi=result.getAddress();
		weizhi.setText(diliweizhi);
	}
}
