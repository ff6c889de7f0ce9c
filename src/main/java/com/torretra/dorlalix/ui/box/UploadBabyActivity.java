/*
 * Collects a listing for upload: pictures, an optional video with its thumbnail, name,
 * description, category values, price, size, weight and an optional distribution percentage, then
 * hands everything to a FileUploadUseCase run on ExecutorUtils. Chosen picture paths live in the
 * static lists Bimp.drr and Bimp.bmp, with Bimp.max counting how many paths are already decoded;
 * GridAdapter.loading decodes pending paths on a worker thread and posts grid refreshes back to
 * the main thread. Category ids and names come from static fields of the selection activities, and
 * onCreate, onDestroy and eMpty reset the shared statics. Use-case callbacks are moved onto the UI
 * thread with runOnUiThread, and a successful upload clears the form through eMpty.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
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
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.torretra.dorlalix.ui.bean.VideoInfo;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.HideKeyBoardUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.view.CustomVideoView;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.near.view.MultEditText;
import com.torretra.dorlalix.ui.upload.adapter.PicAdapter;
import com.torretra.dorlalix.ui.upload.entity.Bady;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.torretra.dorlalix.ui.uploadactivity.SelectBAbyCateActivity;
import com.torretra.dorlalix.ui.uploadactivity.UploadDistributionActivity;
import com.torretra.dorlalix.usecase.AlbumUploadUseCase;
import com.torretra.dorlalix.usecase.FileUploadUseCase;
import com.torretra.dorlalix.usecase.GetBadyInfoUseCase;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @comment 上传
 */
public class UploadBabyActivity extends Activity implements UseCaseListener {
	/**
	 * Request code for the system camera started in camera(); onActivityResult matches it and
	 * appends the file written by the camera to the picture list.
	 */
	private final static int REQUEST_CODE_CAPTURE_CAMEIA = 2;
	/**
	 * Request code whose result carries a content Uri; onActivityResult queries that Uri for the
	 * video's file path.
	 */
	public static final int REQUEST_CODE_VIDEO_CAPTURE = 21;
	private Bitmap mBitmap;
	/**
	 * Static so that GridAdapter's inner handler can reach it as UploadBabyActivity.gridAdapter;
	 * each initView replaces it with a new adapter bound to the current activity.
	 */
	public static GridAdapter gridAdapter;
	private RelativeLayout rl_top_back;
	private LinearLayout ll_upload_top_title;
	private TextView tv_upload_bady, tv_upload_photo;
	/**
	 * Their hint text is appended to weight and size in submitBady, so the hint acts as the unit.
	 * upload_weight_k is looked up twice in initView, and the later binding to
	 * R.id.upload_weight_k is the one that stays.
	 */
	public static TextView tv_upload_weightUnit, upload_weight_k;
	private LinearLayout ll_upload_bady, ll_upload_photo, ll_upload_bobyPrice;
	private GridView gridView_bady, gridView_photo;
	private EditText et_upload_badyName, et_upload_weight, et_upload_bobyPrice,
			et_upload_shareidea, et_customClass;
	private MultEditText et_upload_describe;
	
	private RadioButton rb_upload_yikojia, rb_upload_mianyi;
	private LinearLayout rl_upload_zhongzhiSelect, rl_upload_ticaiSelect;
	private RelativeLayout rl_upload_size, rl_upload_sizeUnitSelect,
			rl_upload_weightUnitSelect,rel_mydistribution;

	private Button btn_upload_okSubmit;
	private View adTopBarView, vPopWindow;
	private PopupWindow popWindow;
	private FancyButton btn_popup_photograph, btn_popup_photo,
			btn_popup_cancel, Video_btn_popup_photograph, Video_btn_popup_photo,
			Video_btn_popup_cancel;
	private RelativeLayout mFragmentUploadLayout;
	private LinearLayout mUploadLinearLayout,dist_detail_lin;
	private ADTopBarView topBarView;
	String size;// 尺寸
	String weight;// 重量
	/**
	 * Public static form fields; submitBady reads them to validate and build the request, and
	 * eMpty clears them.
	 */
	public static EditText et_upload_zhongzhi, et_upload_ticai, et_upload_size;
	public static String zhongzhiName1, zhongzhiName2, ticaiName1, ticaiName2,
			ticaiName3;
	Intent intent;
	Map<String, Integer> map = null;
	List<Map<String, Integer>> maps = null;
	FileUploadUseCase fileUploadUseCase = null;
	AlbumUploadUseCase albumUploadUseCase = null;
	/**
	 * Custom category names shown as the hint of et_customClass in onResume; onDestroy and eMpty
	 * reset them to empty strings.
	 */
	public static String customClass_FtName = "",customClass_ScName="";
	private PicAdapter picAdapter = null;
	/**
	 * Each flag is true while no upload of that kind is in flight; it is set false when an upload
	 * starts and back to true by the callbacks.
	 */
	private boolean submitBady = true, submitAlbum = true;
	private ImageView video_recording_ImageView,dolclose_ImageView;
	/**
	 * Request code of the system video capture; its result only dismisses the popup and posts
	 * message 109 so the handler reloads the video list.
	 */
	private static final int REQUEST_CODE_CAPTURE_VIDEO = 211; // 请求码
	/**
	 * A video counts as attached only when both are non-null; submitBady then appends the
	 * thumbnail path and the video path after the pictures.
	 */
	private File mp4File = null, mp4PicFile = null;
	/**
	 * True only when the video came from RecordVideoActivity (request 111); eMpty deletes the
	 * video file and its folder only in that case, so a video picked from storage is left in
	 * place.
	 */
	private boolean mp4Recorded = false;
	ArrayList<VideoInfo> videoList;
	private VideoUtils videoData;
	String cate_id1, cate_id2, cate_id3;
	String name, describe, ticai_name, good_price, prop_value_vid;
	private Bady bady = new Bady();

	/**
	 * True while the fixed-price option is chosen. When false, submitBady sends a price of "0.00"
	 * and the distribution toggle refuses to switch on.
	 */
	private boolean isSelected = true; // 是否选择一口价
	private String srcPath;
	private String content;
	String userid;
	/**
	 * Target file for the camera's EXTRA_OUTPUT; camera() sets it before starting the capture, and
	 * onActivityResult reads it back.
	 */
	private File file;
	/**
	 * Last position of the distribution toggle; initView uses it to set the toggle and
	 * isstoreDistribution when the views are built.
	 */
	private boolean toggleState;
	/**
	 * Static goods id handed to GetBadyInfoUseCase in onCreate, so it must be set before this
	 * activity starts.
	 */
	public static String GoodsId;
	private LinearLayout customClass_lin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload);

		// Starts loading goods info in the background; this activity is the listener, and the
		// result comes back under request id NearByConsts.GET_MYBABY_TYPE.
		getBadyInfoUseCase = new GetBadyInfoUseCase(GoodsId);
		getBadyInfoUseCase.setRequestId(NearByConsts.GET_MYBABY_TYPE);
		getBadyInfoUseCase.addListener(this);
		ExecutorUtils.execute(getBadyInfoUseCase);


		// The Bimp lists are static and shared with other screens, so they are emptied before
		// initView builds the grids; currentView = true makes GridAdapter and the submit button
		// take the goods branch.
		UploadActivity.currentView = true;
		UploadActivity.isUploadFragment = false;
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		initView();
		EditBadyActivity.IsEditBadyActivity = false;
		// Fields of UploadActivity are cleared only when that screen's views exist, which the null
		// check on et_upload_size stands in for.
		if (UploadActivity.et_upload_size != null) {
			UploadActivity.et_upload_size.setText("");
			UploadActivity.et_upload_ticai.setText("");
			UploadActivity.et_upload_zhongzhi.setText("");
			UploadActivity.tv_upload_sizeUnit.setText("");
			UploadActivity.tv_upload_weightUnit.setText("");
		}
		addListener();
		// The stored user id is the first argument of every FileUploadUseCase built in submitBady.
		userid = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
	}

	/**
	 * Hides the soft keyboard of the window that holds v.
	 */
	public void dissKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Static store category id sent with each upload; onDestroy and eMpty reset it to an empty
	 * string.
	 */
	public static String store_cate_id = "";

	@Override
	protected void onDestroy() {
		// Undoes onCreate's isUploadFragment = false and clears the custom-category statics, so
		// the next instance of either screen starts without a stale choice.
		super.onDestroy();
		UploadActivity.isUploadFragment = true;
		UploadActivity.customClass_FtName = "";
		UploadActivity.customClass_ScName = "";
		store_cate_id = "";
		customClass_FtName = "";
		customClass_ScName = "";
	}

	/**
	 * Maps each selected path to the copy that GridAdapter.loading saved, keeping only the file
	 * name without folder and extension. For example "/x/jade_box/MT1.jpg" becomes
	 * FileUtils.SDPATH + "MT1.JPEG". Returns null rather than an empty list when nothing is
	 * selected, so callers must check for null.
	 */
	private List<String> getSDPATH1() {
		List<String> list = new ArrayList<String>();
		if (Bimp.drr.size() == 0) {
			list = null;
		} else {

			for (int i = 0; i < Bimp.drr.size(); i++) {
				String fileName = Bimp.drr.get(i).substring(
						Bimp.drr.get(i).lastIndexOf("/") + 1,
						Bimp.drr.get(i).lastIndexOf("."));
				list.add(FileUtils.SDPATH + fileName+".JPEG");
			}
		}
		return list;
	}

	// 提交宝贝
	private void submitBady() {
		// With no picture the listing is refused with a popup; a video alone is not enough.
		List<String> lsit = getSDPATH1();
		if (lsit == null || lsit.size() == 0) {
			PopupWindowUtils.showPopupWindow(this, "请选择宝贝相册！");
		} else {
			// Order in the upload is all pictures first, then the video thumbnail, then the video
			// itself.
			if (mp4File != null && mp4PicFile != null) {
				lsit.add(mp4PicFile.getPath());
				lsit.add(mp4File.getPath());
			}
			// Uri.parse followed by toString gives back the same text for a plain path, so each
			// File points at the path from the list.
			File[] files = new File[lsit.size()];
			for (int i = 0; i < lsit.size(); i++) {
				Uri uri = Uri.parse(lsit.get(i));
				files[i] = new File(uri.toString());
			}
			name = et_upload_badyName.getText().toString();
			describe = et_upload_describe.getText().toString();
			good_price = et_upload_bobyPrice.getText().toString();
			if (!isSelected) {
				good_price = "0.00"; // 未选一口价时价格为0
			}
			ticai_name = et_upload_ticai.getText().toString();
			String zhongzhi_naem = et_upload_zhongzhi.getText().toString();
			size = et_upload_size.getText().toString();
			// The unit is appended only to a non-empty size, so an empty size is sent as an empty
			// string; "30" becomes "30" followed by upload_weight_k's hint.
			if (size.length() > 0) {
				size = et_upload_size.getText().toString()
						+ upload_weight_k.getHint().toString();
			}
			weight = et_upload_weight.getText().toString();
			// Joins the pid and vid chosen on the selection screens as "pid:vid"; both come from
			// static fields of those activities.
			prop_value_vid = ZhongZhiOrTiCaiActivity.prop_value_pid + ":"
					+ ZhongZhiActivity.prop_value_vid;
			cate_id1 = ZhongZhiOrTiCaiActivity.cate_id_1;
			cate_id2 = TiCaiTwoActivity.cate_id_2;
			cate_id3 = TiCaiThreeActivity.cate_id_3;
			// The checks run in a fixed order: name (trimmed), zhongzhi, ticai, then price only
			// when fixed price is chosen. The first failing check shows its popup and nothing is
			// sent.
			if (TextUtils.isEmpty(name.trim())) {
				PopupWindowUtils.showPopupWindow(this, "请输入宝贝名称！");
			} else if (TextUtils.isEmpty(zhongzhi_naem)) {
				PopupWindowUtils.showPopupWindow(this, "请输入宝贝种质！");
			} else if (TextUtils.isEmpty(ticai_name)) {
				PopupWindowUtils.showPopupWindow(this, "请输入宝贝题材！");
			} else if (isSelected
					&& TextUtils.isEmpty(et_upload_bobyPrice.getText()
							.toString())) {
				PopupWindowUtils.showPopupWindow(this, "请填写宝贝价格");
			} else {
				// 重量加上单位
				if (!TextUtils.isEmpty(weight)) {
					weight = weight
							+ tv_upload_weightUnit.getHint().toString();
				}
				// The progress dialog ignores outside touches; onFinishUseCase or onFailedUseCase
				// dismisses it.
				DialogUtils.UploadFragmentshowProgressDialog(this);
				DialogUtils.UploadFragmentsetCanceledOnTouchOutside(false);
				FileUploadUseCase useCase;
				// initView always sets isstoreDistribution to "0" or "1", so it is non-null here.
				// With "0" the percentage is sent as "0"; otherwise it is taken from tv_precent
				// with "%" removed, so "15%" is sent as "15".
				if (isstoreDistribution.equals("0")) {
					useCase = new FileUploadUseCase(userid, name,
							describe, good_price, ticai_name, size, weight,
							prop_value_vid, cate_id1, cate_id2, cate_id3,
							isstoreDistribution, files, "0",store_cate_id, getApplicationContext());
				} else {
					percent = tv_precent.getText().toString().replace("%", "");
					useCase = new FileUploadUseCase(userid, name,
							describe, good_price, ticai_name, size, weight,
							prop_value_vid, cate_id1, cate_id2, cate_id3,
							isstoreDistribution, files, percent, store_cate_id, getApplicationContext());
				}
				// Request id 1 is how onFinishUseCase and onFailedUseCase tell this upload apart
				// from the album one (id 2).
				useCase.setRequestId(1);
				useCase.addListener(this);
				// Guards against a second upload while one runs. Only onFinishUseCase or
				// onFailedUseCase for request 1 sets the flag back to true.
				if (submitBady) {
					submitBady = false;
					fileUploadUseCase = useCase;
					ExecutorUtils.execute(fileUploadUseCase);
					// A video upload gets an extra toast asking the user to wait.
					if (mp4File != null && mp4PicFile != null) {
						ToastUtils.showToast(R.string.wait_video);
					}
				} else {
					Toast.makeText(UploadBabyActivity.this, "正在上传中...请稍候.", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * Requires at least one picture, turns each selected path into a File the same way submitBady
	 * does, reads the share text and shows the progress dialog; the submitAlbum flag is cleared by
	 * the caller and set back to true for request 2 in onFinishUseCase.
	 */
	private void submitAlbum() {
		if (Bimp.drr.size() == 0) {
			PopupWindowUtils.showPopupWindow(this, "请分享您的心情或相片！");
		} else {
			File[] files = new File[Bimp.drr.size()];
			for (int i = 0; i < Bimp.drr.size(); i++) {
				Uri uri = Uri.parse(Bimp.drr.get(i));
				files[i] = new File(uri.toString());
			}
			content = et_upload_shareidea.getText().toString();
			DialogUtils.UploadFragmentshowProgressDialog(this);
			DialogUtils.UploadFragmentsetCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * Distribution percentage text; "0" means none, "5%" is set when the toggle switches on, and
	 * showDistributionPop stores the chosen entry.
	 */
	private String percent="0";
	/**
	 * Share of the price paid as commission; 0.05 means 5%. It is changed only by
	 * showDistributionPop and reset to 0.05 by eMpty.
	 */
	private Double double_per=0.05;
	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException mException, final int requestId) {

		// Moved to the UI thread because it touches the dialog; only request 1 re-enables the
		// goods submit button, while the album flag is left as it is.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.UploadFragmentdismissProgressDialog();
				if (requestId == 1) {
					submitBady = true;
				}
			}
		});
	}

	/**
	 * Created on the main thread as the activity is built, so messages are handled there: 200 is
	 * album success with cleanup, 300 is failure, and 109 reloads the device video list and shows
	 * the bitmap of its last entry.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {
				Toast.makeText(UploadBabyActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				DialogUtils.UploadFragmentdismissProgressDialog();
				FileUtils.deleteDir();// 清空内存及文件
				eMpty();
			} else if (msg.what == 300) {
				DialogUtils.UploadFragmentdismissProgressDialog();
				Toast.makeText(UploadBabyActivity.this, "上传失败", Toast.LENGTH_LONG).show();
			} else if (msg.what == 109) {
				onTask();

				video_recording_ImageView
						.setImageBitmap(videoList
								.get(videoList.size() - 1).bitmap);
			}
		};
	};

	@Override
	public void onFinishUseCase(final int requestId) {
		// Request 1 reads the result of fileUploadUseCase; success means the JSON field "status"
		// equals the string "200". Request 2 passes its outcome to the handler as message 200 or
		// 300 instead of handling it here.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (requestId == 1) {
					DialogUtils.UploadFragmentdismissProgressDialog();
					JSONObject jsonObject = fileUploadUseCase.getResult();
					try {
						if (jsonObject != null
								&& jsonObject.getString("status").equals("200")) {
							Toast.makeText(UploadBabyActivity.this, "上传成功", Toast.LENGTH_LONG)
									.show();
							DialogUtils.UploadFragmentdismissProgressDialog();
							// On success the saved copies are deleted, the distribution row is
							// hidden, and eMpty resets the rest of the form.
							FileUtils.deleteDir();// 清空内存及文件
							rel_mydistribution.setVisibility(View.GONE);
							tv_distribution.setVisibility(View.VISIBLE);
							dist_detail_lin.setVisibility(View.GONE);
							video_recording_ImageView.setImageBitmap(null);
							eMpty();
						} else {
							DialogUtils.UploadFragmentdismissProgressDialog();
							Toast.makeText(UploadBabyActivity.this, "上传失败", Toast.LENGTH_LONG)
									.show();
						}
					} catch (JSONException e) {
						DialogUtils.UploadFragmentdismissProgressDialog();
						Toast.makeText(UploadBabyActivity.this, "上传失败", Toast.LENGTH_LONG).show();
					}
					// Reached on success, on failure and after a JSONException alike, so the goods
					// submit button becomes usable again after any finished request.
					submitBady = true;
				} else if (requestId == 2) {
					JSONObject jsonObject = albumUploadUseCase.getResult();
					try {
						if (jsonObject != null
								&& jsonObject.getString("status").equals("200")) {
							handler.sendEmptyMessage(200);
						} else {
							handler.sendEmptyMessage(300);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(300);
					}
					// Album uploads are re-enabled after every finished request 2, whatever the
					// status.
					submitAlbum = true;
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Resets the whole form after a successful upload. The thumbnail is deleted, and a video
	 * recorded on this screen is deleted with its parent directory. The category and distribution
	 * statics shared with other screens are cleared, and the Bimp selection is emptied before the
	 * grid is refreshed.
	 */
	private void eMpty() {
		if (mp4File != null) {
			FileUtils.delete(mp4PicFile);
			if (mp4Recorded) {
				FileUtils.delete(mp4File);
				FileUtils.delete(mp4File.getParentFile());
			}
		}
		mp4File = null;
		mp4PicFile = null;
		video_recording_ImageView.setImageBitmap(null);
		dolclose_ImageView.setVisibility(View.GONE);
		rel_mydistribution.setVisibility(View.GONE);
		dist_detail_lin.setVisibility(View.GONE);
		tv_distribution.setVisibility(View.VISIBLE);
		// The distribution settings go back to their defaults: 5% commission, off, no store
		// category, percentage "0".
		double_per=0.05;
		isstoreDistribution="0";
		customClass_FtName="";
		customClass_ScName="";
		store_cate_id="";
		percent="0";
		et_customClass.setHint("可选填");
		// RecordVideoActivity.filepath is cleared so that a later request-111 result without a new
		// recording does not attach the old file again; that branch checks for an empty path.
		RecordVideoActivity.filepath = "";
		// Goods mode clears the goods fields and switches the toggle off; album mode clears only
		// the share text. Both empty the Bimp selection.
		if (UploadActivity.currentView) {
			et_upload_badyName.setText("");
			et_upload_zhongzhi.setText("");
			et_upload_ticai.setText("");
			et_upload_describe.setText("");
			et_upload_bobyPrice.setText("");
			et_upload_size.setText("");
			et_upload_weight.setText("");
			toggleButton.setToggleOff();
			isstoreDistribution="0";
			Bimp.drr.clear();
			Bimp.bmp.clear();
			Bimp.max = 0;
		} else {
			Bimp.drr.clear();
			Bimp.bmp.clear();
			Bimp.max = 0;
			et_upload_shareidea.setText("");
		}
		// With Bimp.drr empty and Bimp.max at 0, the loading thread finds nothing to decode and at
		// once posts a refresh that redraws the empty grid.
		gridAdapter.update();
	}

	// 打开popwindow
	private void showPopWindow() {
		// Builds a new full-screen, focusable popup each time and stores it in popWindow,
		// replacing any earlier one. Its three buttons go to UserAction, which tells them apart by
		// view id.
		vPopWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.fragment_upload_popup, null, false);
		popWindow = new PopupWindow(vPopWindow,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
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
	 * Hides the keyboard using the decor view's token, so it works whichever field has focus;
	 * called before the picture popup opens.
	 */
	public void dissKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	private static final int REQUEST_CODE_GET_VIDEO = 22;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker popup is still open while the camera runs and is dismissed here. The
		// canRead/canWrite check means a cancelled capture, which leaves no file, changes nothing.
		if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {

			try {
				popWindow.dismiss();
				if (file.canRead() && file.canWrite()) {
					// The angle is stored in the field; GridAdapter.loading applies it to every
					// bitmap it decodes afterwards.
					degree = UploadBabyActivity.readPictureDegree(file
							.getPath());
					srcPath = file.getPath();
					// The new path is appended, decoding starts and the grid is rebound to
					// gridAdapter. The new item listener shows the picker popup for cells past the
					// decoded bitmaps and opens PhotoActivity with the cell index as "ID" for a
					// picture cell.
					if (UploadActivity.currentView) {

						Bimp.drr.add(srcPath);
						gridAdapter.update();
						gridView_bady.setAdapter(gridAdapter);
						gridView_bady
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										if (position >= Bimp.bmp.size()) {
											dissKey();
											showPopWindow();
										} else {
											Intent intent = new Intent(
													UploadBabyActivity.this,
													PhotoActivity.class);
											intent.putExtra("ID", position);
											intent.putExtra("TAG", 5);
											startActivity(intent);
										}
									}

								});
					}

					else if (requestCode == 0) {
						Bimp.drr.add(srcPath);
						gridAdapter.update();
						gridView_photo.setAdapter(gridAdapter);
						gridView_photo
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										if (position >= Bimp.bmp.size()) {
											dissKey();
											showPopWindow();
										} else {
											Intent intent = new Intent(
													UploadBabyActivity.this,
													PhotoActivity.class);
											intent.putExtra("ID", position);
											intent.putExtra("TAG", 5);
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
		} else if (requestCode == 0) {
			if (UploadActivity.currentView) {
				if (Bimp.drr.size() != 0) {
					gridAdapter.update();
					gridView_bady.setAdapter(gridAdapter);
					gridView_bady
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (position >= Bimp.bmp.size()) {
										dissKey();
										showPopWindow();
									} else {
										Intent intent = new Intent(
												UploadBabyActivity.this,
												PhotoActivity.class);
										intent.putExtra("ID", position);
										intent.putExtra("TAG", 5);
										startActivity(intent);
									}
								}

							});
				}
			} else {
				if (Bimp.drr.size() != 0) {
					gridAdapter.update();
					gridView_photo.setAdapter(gridAdapter);
					gridView_photo
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									if (position >= Bimp.bmp.size()) {
										dissKey();
										showPopWindow();
									} else {
										Intent intent = new Intent(
												UploadBabyActivity.this,
												PhotoActivity.class);
										intent.putExtra("ID", position);
										intent.putExtra("TAG", 5);
										startActivity(intent);
									}
								}
							});
				}
			}

		}
		// 视频
		else if (REQUEST_CODE_CAPTURE_VIDEO == requestCode) {
			getIntent().getStringExtra(MediaStore.EXTRA_VIDEO_QUALITY);
			// The popup is closed, and message 109 makes the handler load the device video list
			// and show the newest entry's bitmap.
			popWindow.dismiss();
			handler.sendEmptyMessage(109);
		} else if (requestCode == 111) { // 自定义的录像

			// The recorded path arrives through the static RecordVideoActivity.filepath rather
			// than the intent; an empty path means nothing was recorded and nothing changes.
			if (!TextUtils.isEmpty(RecordVideoActivity.filepath)) {
				String filepath = RecordVideoActivity.filepath;
				mp4Recorded = true;
				video_recording_ImageView
						.setScaleType(ScaleType.CENTER_CROP);

				mp4File = new File(filepath);

				// A 90×120 micro-kind thumbnail is shown in place and saved to a file named after
				// the current time in milliseconds; that file is uploaded beside the video.
				Bitmap bitmap = getVideoThumbnail(mp4File.getAbsolutePath(),
						90, 120, Thumbnails.MICRO_KIND);
				mp4PicFile = FileUtils
						.saveBitmap1(bitmap, "" + System.currentTimeMillis());
				video_recording_ImageView.setImageBitmap(bitmap);
				dolclose_ImageView.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == REQUEST_CODE_VIDEO_CAPTURE) {
			// Only the first row of the query is used; its DATA column gives the file path.
			// mp4Recorded is false, so eMpty will not delete the user's video.
			if (data != null) {
				Uri uri = data.getData();
				Cursor cursor = this.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						int columnIndex = cursor
								.getColumnIndex(MediaStore.MediaColumns._ID);
						cursor.getInt(columnIndex);
						int column_index = cursor
								.getColumnIndex(MediaStore.Video.Media.DATA);
						String filepath = cursor.getString(column_index);
						mp4Recorded = false;
						mp4File = new File(filepath);

						Bitmap bitmap = getVideoThumbnail(
								mp4File.getAbsolutePath(), 90, 120,
								Thumbnails.MICRO_KIND);
						mp4PicFile = FileUtils.saveBitmap1(bitmap, ""
								+ System.currentTimeMillis());

						cursor.close();
						video_recording_ImageView.setImageBitmap(bitmap);
						dolclose_ImageView.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (requestCode == REQUEST_CODE_GET_VIDEO) {
			// GetVedioActivity returns the path in the "videoFile" extra; here the thumbnail is
			// saved with ImageUtils.saveBitmap2SD instead of FileUtils.saveBitmap1.
			if (data != null) {
				String stringExtra = data.getStringExtra("videoFile");
				mp4Recorded = false;
				mp4File = new File(stringExtra);
				// 视频与图片同时上传
				Bitmap bitmap= getVideoThumbnail(mp4File.getAbsolutePath(), 90,
						120, Thumbnails.MICRO_KIND);
				mp4PicFile = ImageUtils.saveBitmap2SD(System.currentTimeMillis()+"",bitmap);
				video_recording_ImageView.setImageBitmap(bitmap);
				dolclose_ImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	// 旋转图片
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Rotates by angle degrees; createBitmap with filtering applies the matrix and sizes the
		// result to the rotated bounds, so for 90 or 270 the width and height swap.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Makes a frame thumbnail of the given kind, then center-crops it to width×height;
	 * OPTIONS_RECYCLE_INPUT frees the first bitmap. Every caller in this class passes 90×120.
	 */
	private Bitmap getVideoThumbnail(String url, int width, int height,
			int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Writes mBitmap as JPEG at quality 80 to meitian_photos on external storage under "MT" plus a
	 * yyyyMMddssSSS stamp, and points srcPath at it. mkdir creates only the last folder, and a
	 * null mBitmap ends in the catch block with srcPath unchanged.
	 */
	private void getPicPath() {
		FileOutputStream b = null;
		File file = null;
		try {
			String path = Environment.getExternalStorageDirectory()
					+ "/meitian_photos";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			SimpleDateFormat t3 = new SimpleDateFormat("yyyyMMddssSSS");
			String s = "MT" + t3.format(new java.util.Date()) + ".jpg";
			file = new File(path, s);
			b = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, b);
			srcPath = file.getPath();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (b != null)
					b.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 销毁
	 */
	private void destoryBimap() {
		// Recycles mBitmap and nulls it so it is not used again; a null or already recycled bitmap
		// is skipped.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	/**
	 * Rotation applied by GridAdapter.loading to each decoded picture; it is set from
	 * readPictureDegree after each camera capture.
	 */
	private int degree = 0;

	/**
	 * Works only with mounted external storage. The capture goes straight into a new jade_box file
	 * through EXTRA_OUTPUT, and that same file is read back under request code 2.
	 */
	private void camera() {
		destoryBimap();
		// 调用系统的拍照功能
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory() + "/jade_box/";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			SimpleDateFormat t3 = new SimpleDateFormat("yyyyMMddssSSS");
			String s = "MT" + t3.format(new java.util.Date()) + ".jpg";
			Intent intentCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			file = new File(path, s);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(file));
			startActivityForResult(intentCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {
			Toast.makeText(this, R.string.no_or_error_sdcal, Toast.LENGTH_LONG).show();
		}
	}

	// 按钮事件
	private void addListener() {
		// One new UserAction per view; onClick routes by view id. The grid item listeners set here
		// always open the picker popup, until onActivityResult replaces them with ones that
		// preview existing pictures.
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
		customClass_lin.setOnClickListener(new UserAction());
	}

	// 初始化视图
	private void initView() {

		rl_top_back = (RelativeLayout) findViewById(R.id.top_back);
		rl_top_back.setVisibility(View.GONE);
		ll_upload_top_title = (LinearLayout) findViewById(R.id.top_upload_linear);
		ll_upload_top_title.setVisibility(View.VISIBLE);
		tv_upload_bady = (TextView) findViewById(R.id.top_tv_upload_bady);
		tv_upload_bady.setSelected(true);
		upload_weight_k = (TextView) findViewById(R.id.tv_upload_sizeUnit);
		tv_upload_weightUnit = (TextView) findViewById(R.id.tv_upload_weightUnit);
		ll_upload_bady = (LinearLayout) findViewById(R.id.ll_upload_bady);
		et_upload_badyName = (EditText) findViewById(R.id.et_upload_badyName);
		et_upload_zhongzhi = (EditText) findViewById(R.id.et_upload_zhongzhi);
		et_upload_ticai = (EditText) findViewById(R.id.et_upload_ticai);
		rl_upload_size = (RelativeLayout) findViewById(R.id.rl_upload_size);

		et_upload_weight = (EditText) findViewById(R.id.et_upload_weight);
		et_upload_bobyPrice = (EditText) findViewById(R.id.et_upload_bobyPrice);
		// Recomputes the commission text on every price edit and switches distribution off when
		// the price is cleared.
		et_upload_bobyPrice.addTextChangedListener(new EditChangedListener());
		ll_upload_bobyPrice = (LinearLayout) findViewById(R.id.ll_upload_bobyPrice);
		et_upload_describe = (MultEditText) findViewById(R.id.et_upload_describe);
		et_upload_size = (EditText) findViewById(R.id.et_upload_size);
		rb_upload_yikojia = (RadioButton) findViewById(R.id.rb_upload_yikojia);
		rb_upload_mianyi = (RadioButton) findViewById(R.id.rb_upload_mianyi);
		tv_distribution=(TextView) findViewById(R.id.textview_mydistribution);
		// Default before the toggle state is applied a few lines below, which may change it to
		// "1".
		isstoreDistribution="0";
		tv_distribution.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(UploadBabyActivity.this,UploadDistributionActivity.class);
				intent.putExtra("which", "distribution");
				startActivity(intent);
			}
		});
		
		toggleButton=(ToggleButton) findViewById(R.id.tb_distribution);
		if (toggleState) {
			toggleButton.setToggleOn();
			isstoreDistribution="1";
		} else {
			toggleButton.setToggleOff();
			isstoreDistribution="0";
		}
		// Switching on needs fixed price and a whole-number price above 0; otherwise the toggle
		// goes back off and a dialog explains why. On success it shows the distribution rows at
		// "5%" and splits the price with double_per: a price of 200 at 0.05 gives 10.0 commission
		// and 190.0 remainder, formatted by IntervalUtil.getPrice with "¥" removed.
		toggleButton.setOnToggleChanged(new OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				toggleState = on;
				if (on) {
					if (!isSelected) {
						toggleButton.setToggleOff();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								UploadBabyActivity.this);
						builder.setTitle("玉光宝盒");
						builder.setMessage("选择一口价才支持分销 ");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The dialog is not cancelable, so the user must press its
										// button, which leaves distribution at "0".
										isstoreDistribution="0";
										dialog.dismiss();
									}
								});
						builder.setCancelable(false);
						builder.create().show();	
					} else if (!TextUtils.isEmpty(et_upload_bobyPrice.getText().toString().trim())&&(Integer.parseInt(et_upload_bobyPrice.getText().toString().trim())>0)) {
						percent="5%";
						rel_mydistribution.setVisibility(View.VISIBLE);
						dist_detail_lin.setVisibility(View.VISIBLE);
						tv_distribution.setVisibility(View.GONE);
						isstoreDistribution="1";
						Double yongjin=Integer.parseInt(et_upload_bobyPrice.getText().toString().trim()) * double_per;
						String price=IntervalUtil.getPrice(yongjin).replace("¥", "");
						int benjin=Integer.parseInt(et_upload_bobyPrice.getText().toString().trim());
						float new_benjin=(float) (benjin*(1-double_per));
						String benjin_price=IntervalUtil.getPrice(new_benjin).replace("¥", "");
						dist_detail.setText("当前分销佣金为："+price+"元  \n本金为："+benjin_price+"元");
					}else {					
						toggleButton.setToggleOff();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								UploadBabyActivity.this);
						builder.setTitle("玉光宝盒");
						builder.setMessage("价格大于0元才可以分销");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										isstoreDistribution="0";
										dialog.dismiss();
									}
								});
						builder.setCancelable(false);
						builder.create().show();					
					}
				}else {
					rel_mydistribution.setVisibility(View.GONE);
					dist_detail_lin.setVisibility(View.GONE);
					tv_distribution.setVisibility(View.VISIBLE);
					isstoreDistribution="0";
				}
				
			}
		});
		
		
		ll_upload_photo = (LinearLayout) findViewById(R.id.ll_upload_photo);
		tv_upload_photo = (TextView) findViewById(R.id.top_tv_upload_photo);
		tv_upload_photo.setSelected(false);
		tv_upload_photo.setVisibility(View.GONE);
		et_upload_shareidea = (EditText) findViewById(R.id.et_upload_shareidea);
		adTopBarView = findViewById(R.id.upload_bar);
		rl_upload_zhongzhiSelect = (LinearLayout) findViewById(R.id.rl_upload_zhongzhiSelect);
		rl_upload_ticaiSelect = (LinearLayout) findViewById(R.id.rl_upload_ticaiSelect);
		rl_upload_sizeUnitSelect = (RelativeLayout) findViewById(R.id.rl_upload_sizeUnitSelect);
		rl_upload_weightUnitSelect = (RelativeLayout) findViewById(R.id.rl_upload_weightUnitSelect);
		btn_upload_okSubmit = (Button) findViewById(R.id.btn_upload_okSubmit);
		video_recording_ImageView = (ImageView) findViewById(R.id.video_recording_ImageView);
		customClass_lin = (LinearLayout) findViewById(R.id.customClass_lin);
		dolclose_ImageView = (ImageView) findViewById(R.id.dolclose_ImageView);		
		dolclose_ImageView.setVisibility(View.GONE);
		// Detaches the video by dropping both references and the thumbnail; the files on disk are
		// left in place.
		dolclose_ImageView.setOnClickListener(new  OnClickListener()
		{

			@Override
			public void onClick(View v) {
				if (mp4File != null){
					mp4File=null;
					mp4PicFile=null;
					video_recording_ImageView
					.setImageBitmap(null);
					dolclose_ImageView.setVisibility(View.GONE);
					
				}				
			}			
		});
		// The four divider lines only hide the keyboard when tapped.
		line1=(TextView) findViewById(R.id.line1);
		line2=(TextView) findViewById(R.id.line2);
		line3=(TextView) findViewById(R.id.line3);
		line4=(TextView) findViewById(R.id.line4);
		line1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideInputMethod(UploadBabyActivity.this, v);
			}
		});
		line2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideInputMethod(UploadBabyActivity.this, v);
			}
		});
		line3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideInputMethod(UploadBabyActivity.this, v);
			}
		});
		line4.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			KeyboardUtils.hideInputMethod(UploadBabyActivity.this, v);
		}
	});

		gridView_bady = (GridView) findViewById(R.id.noScrollgridview);
		gridView_bady.setSelector(new ColorDrawable(0));

		gridView_photo = (GridView) findViewById(R.id.gridView_upload_photo);

		// This second lookup replaces the one at the top of initView, so submitBady takes the size
		// unit from R.id.upload_weight_k's hint.
		upload_weight_k = (TextView) findViewById(R.id.upload_weight_k);
		gridView_photo.setSelector(new ColorDrawable(0));
		// Both grids start on picAdapter's placeholder cells; gridAdapter is bound only after
		// pictures arrive in onActivityResult.
		gridAdapter = new GridAdapter(this);

		maps = new ArrayList<Map<String, Integer>>();

		// Four rows, each with three R.drawable.upload images and one R.drawable.upload_jia image,
		// give PicAdapter its starting cells.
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
		gridView_photo.setAdapter(picAdapter);
		fontSettings();
		/* 适配软件盘 */
		mFragmentUploadLayout = (RelativeLayout) findViewById(R.id.fragment_upload);
		// The same listener on both layouts hides the keyboard when the background is touched.
		mFragmentUploadLayout.setOnTouchListener(touchListener);
		mUploadLinearLayout = (LinearLayout) findViewById(R.id.upload_linearlayout);
		mUploadLinearLayout.setOnTouchListener(touchListener);

		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("上传宝贝");
		video_recording_ImageView.setOnClickListener(videoOnClickListener);
		rel_mydistribution=(RelativeLayout) findViewById(R.id.rel_mydistribution);
		tv_precent=(TextView) findViewById(R.id.tv_precent);
		// Tapping the distribution row opens the percentage list in showDistributionPop.
		rel_mydistribution.setOnClickListener(new UserAction());
		dist_detail=(TextView) findViewById(R.id.dist_detail);
		dist_detail_lin=(LinearLayout) findViewById(R.id.dist_detail_lin);
		
		et_customClass=(EditText) findViewById(R.id.et_customClass);
		vv=(CustomVideoView) findViewById(R.id.vv);
	}

	private CustomVideoView vv;
	/**
	 * The && stops early: the keyboard is hidden only in SOFT_INPUT_STATE_VISIBLE mode, and the
	 * touch is consumed (true) only when hiding succeeds; otherwise it passes on.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			return (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE && imm
					.hideSoftInputFromWindow(UploadBabyActivity.this.getWindow().getDecorView()
							.getWindowToken(), 0));// 强制隐藏键盘

		}
	};

	/**
	 * 点击事件
	 * 
	 */
	class UserAction implements OnClickListener, OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any grid cell opens the picture source popup; onActivityResult later sets listeners
			// that tell picture cells apart.
			dissKey();
			showPopWindow();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_tv_upload_bady:
				tv_upload_bady.setSelected(true);
				tv_upload_photo.setSelected(false);
				ll_upload_bady.setVisibility(View.VISIBLE);
				ll_upload_photo.setVisibility(View.GONE);
				break;
			case R.id.rl_upload_zhongzhiSelect:// 选择种质
				intent = new Intent(UploadBabyActivity.this,
						ZhongZhiOrTiCaiActivity.class);
				intent.putExtra("tag", "zhongzhi");
				startActivity(intent);
				break;
			case R.id.rl_upload_ticaiSelect: // 选择题材
				intent = new Intent(UploadBabyActivity.this,
						ZhongZhiOrTiCaiActivity.class);
				intent.putExtra("tag", "ticai");
				startActivity(intent);
				break;
			case R.id.rl_upload_size: // 尺寸输入
				intent = new Intent(UploadBabyActivity.this,
						BadySizeOrWeightActivity.class);
				String value = et_upload_size.getText().toString();
				intent.putExtra("tag", "size_input");
				if (!TextUtils.isEmpty(value)) {
					intent.putExtra("value1", value);
				}
				startActivity(intent);
				break;
			case R.id.rl_upload_sizeUnitSelect: // 尺寸单位
				intent = new Intent(UploadBabyActivity.this,
						BadySizeOrWeightActivity.class);
				intent.putExtra("tag", "size_unit");
				startActivity(intent);
				break;
			case R.id.rl_upload_weightUnitSelect: // 重量单位
				intent = new Intent(UploadBabyActivity.this,
						BadySizeOrWeightActivity.class);
				intent.putExtra("tag", "weight_unit");
				startActivity(intent);
				break;
			case R.id.rb_upload_yikojia:// 一口价
				rb_upload_yikojia.setButtonDrawable(R.drawable.checkbox_1);
				rb_upload_mianyi.setButtonDrawable(R.drawable.checkbox_2);
				rb_upload_yikojia.setTextColor(0xFFFF4500);
				rb_upload_mianyi.setTextColor(Color.BLACK);
				ll_upload_bobyPrice.setVisibility(View.VISIBLE);
				isSelected = true;
				break;
			// No-price mode switches distribution fully off, matching the toggle rule that
			// distribution needs a fixed price.
			case R.id.rb_upload_mianyi:
				toggleButton.setToggleOff();
				toggleState = false;
				isstoreDistribution = "0";
				rel_mydistribution.setVisibility(View.GONE);
				dist_detail_lin.setVisibility(View.GONE);
				tv_distribution.setVisibility(View.VISIBLE);
				rb_upload_mianyi.setButtonDrawable(R.drawable.checkbox_1);
				rb_upload_yikojia.setButtonDrawable(R.drawable.checkbox_2);
				rb_upload_mianyi.setTextColor(0xFFFF4500);
				rb_upload_yikojia.setTextColor(Color.BLACK);
				ll_upload_bobyPrice.setVisibility(View.GONE);
				isSelected = false;
				break;
			// currentView picks the goods upload, which guards itself with submitBady, or the
			// album upload, whose flag is cleared here right after the call.
			case R.id.btn_upload_okSubmit:
				if (UploadActivity.currentView) {
					submitBady();
				} else {
					if (submitAlbum) {
						submitAlbum();
						submitAlbum = false;
					} else {
						Toast.makeText(UploadBabyActivity.this, "正在上传中...请稍候.",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.customClass_lin://自定义分类
				Intent intent2 = new Intent(UploadBabyActivity.this,SelectBAbyCateActivity.class);
				intent2.putExtra("which", "2");
				startActivity(intent2);
				break;
			case R.id.rel_mydistribution:
				showDistributionPop();
				KeyboardUtils.hideInputKey(UploadBabyActivity.this);
				break;
			case R.id.btn_popup_camera:
                // The nine-picture cap counts decoded bitmaps (Bimp.bmp), so paths still being
                // decoded are not counted.
                if (Bimp.bmp.size() < 9) {
                    camera();
                } else {
                    com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(UploadBabyActivity.this, "最多只能添加9张图片!");
                }
				popWindow.dismiss();
				break;
			case R.id.btn_popup_photo:
                if (Bimp.bmp.size() < 9) {
                    intent = new Intent(UploadBabyActivity.this,
                            PicListActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(UploadBabyActivity.this, "最多只能添加9张图片!");
                }
				popWindow.dismiss();
				break;
			case R.id.btn_popup_cancel:
				popWindow.dismiss();
				break;
			// The result comes back as request 111, and the path is read from
			// RecordVideoActivity.filepath.
			case R.id.Video_btn_popup_camera:
				// 录制视频
				popWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(UploadBabyActivity.this,
						RecordVideoActivity.class);
				startActivityForResult(intent, 111);
				break;
			case R.id.Video_btn_popup_photo:// 相册
				popWindow.dismiss();
				startActivityForResult(new Intent(UploadBabyActivity.this,
						GetVedioActivity.class), REQUEST_CODE_GET_VIDEO);
				break;
			case R.id.Video_btn_popup_cancel:
				popWindow.dismiss();
				break;
			}
		}
		/**
		 * Offers ten rates from 5% to 50% in steps of 5. A choice sets tv_precent, percent and
		 * double_per = n / 100.0, then recomputes the text: 15% on a price of 300 gives 45.0
		 * commission and 255.0 remainder. The popup opens below the distribution row, and its
		 * background lets outside touches close it.
		 */
		private void showDistributionPop() {	
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.distribution_pop, null, false);
			lv_distribution=(ListView) view.findViewById(R.id.lv_distribution);
			final String[] strs={"5%","10%","15%","20%","25%","30%","35%","40%","45%","50%"};
			DistributionAdapter dAdapter=new DistributionAdapter(UploadBabyActivity.this, strs);
			lv_distribution.setAdapter(dAdapter); 
			distribution_pop=new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
			distribution_pop.setBackgroundDrawable(new BitmapDrawable());
			distribution_pop.setOutsideTouchable(true);
			distribution_pop.showAsDropDown(findViewById(R.id.rel_mydistribution));	
			lv_distribution.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_precent.setText(strs[position]);
					percent=strs[position];
					String doubleStr=strs[position].replace("%", "");
					double_per=Integer.parseInt(doubleStr)/100.0;
					Double yongjin=Integer.parseInt(et_upload_bobyPrice.getText().toString().trim()) * double_per;
					String price=IntervalUtil.getPrice(yongjin).replace("¥", "");
					int benjin=Integer.parseInt(et_upload_bobyPrice.getText().toString().trim());
					float new_benjin=(float) (benjin*(1-double_per));
					String benjin_price=IntervalUtil.getPrice(new_benjin).replace("¥", "");
					dist_detail.setText("当前分销佣金为："+price+"元  \n本金为："+benjin_price+"元");
					distribution_pop.dismiss();
				}
			});
		}

	}

	// Adapter
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		/**
		 * Feeds the picture grids from Bimp.bmp: decoded pictures first, then gray placeholders,
		 * then an add cell. loading() fills Bimp.bmp from Bimp.drr in the background and triggers
		 * redraws through the handler below.
		 */
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		/**
		 * Cell count worked out in getCount and read by getView to find where the add cell goes.
		 */
		int size = 0;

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
		 * With 1 to 3 pictures there are always 4 cells; from 4 on there is one extra add cell.
		 * Two pictures give 4 cells, five give 6. With no pictures none of the ifs run and size
		 * keeps its last value, 0 on a new adapter. Both branches compute the same thing.
		 */
		public int getCount() {

			if (UploadActivity.currentView) {
				if (Bimp.bmp.size() == 1) {
					size = Bimp.bmp.size() + 3;
				}
				if (Bimp.bmp.size() == 2) {
					size = Bimp.bmp.size() + 2;
				}
				if (Bimp.bmp.size() == 3) {
					size = Bimp.bmp.size() + 1;
				}

				return Bimp.bmp.size() <= 3 ? size : Bimp.bmp.size() + 1;
			} else {
				if (Bimp.bmp.size() == 1) {
					size = Bimp.bmp.size() + 3;
				}
				if (Bimp.bmp.size() == 2) {
					size = Bimp.bmp.size() + 2;
				}
				if (Bimp.bmp.size() == 3) {
					size = Bimp.bmp.size() + 1;
				}
				return Bimp.bmp.size() <= 3 ? size : Bimp.bmp.size() + 1;
			}

		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Reuses a cell through its ViewHolder. With up to 3 pictures, position size - 1 shows the
		 * add image and the cells between pictures and it show placeholders; above 3, position
		 * Bimp.bmp.size() is the add cell. For example, two pictures fill positions 0 and 1,
		 * position 2 is a placeholder and position 3 is add.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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

			ScreenUtils.UponeImgMian(UploadBabyActivity.this,
					holder.image);

			if (UploadActivity.currentView) {
				if (Bimp.bmp.size() <= 3) {
					if (position < Bimp.bmp.size()) {
						holder.image.setScaleType(ScaleType.CENTER_CROP);
						holder.image.setImageBitmap(Bimp.bmp.get(position));
					} else if (position == size - 1) {
						holder.image.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.upload_jia));
					} else {
						holder.image.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.upload));
					}
				} else {
					if (position == Bimp.bmp.size()) {
						holder.image.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.upload_jia));
					} else {
						holder.image.setScaleType(ScaleType.CENTER_CROP);
						holder.image.setImageBitmap(Bimp.bmp.get(position));
					}
				}
			} else {
				if (Bimp.bmp.size() <= 3) {
					if (position < Bimp.bmp.size()) {
						holder.image.setScaleType(ScaleType.CENTER_CROP);
						holder.image.setImageBitmap(Bimp.bmp.get(position));
					} else if (position == size - 1) {
						holder.image.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.upload_jia));
					} else {
						holder.image.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.upload));
					}
				} else {
					if (position == Bimp.bmp.size()) {
						holder.image.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.upload_jia));
					} else {
						holder.image.setScaleType(ScaleType.CENTER_CROP);
						holder.image.setImageBitmap(Bimp.bmp.get(position));
					}
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Made when the adapter is built on the main thread, so notifyDataSetChanged runs there
		 * even though loading posts from a worker thread; message 2 only logs.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					UploadBabyActivity.gridAdapter.notifyDataSetChanged();
					break;
				case 2:
					System.out.println("yichuangle");
					break;

				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Worker loop: while Bimp.max is below Bimp.drr.size(), it decodes path drr[max] scaled by
		 * Bimp.revitionImageSize, rotates it by degree, appends it to Bimp.bmp, saves a copy under
		 * the bare file name that getSDPATH1 rebuilds, increments max and posts a refresh. With 3
		 * paths and max 1 it handles indexes 1 and 2, then posts a last refresh and exits. Each
		 * update() starts a new thread.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (UploadActivity.currentView) {// 大Fragment
							if (Bimp.max == Bimp.drr.size()) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;
							} else {

								try {
									if (UploadActivity.currentView) {// 大Fragment

										String path = Bimp.drr
												.get(Bimp.max);
										Bitmap bm = Bimp
												.revitionImageSize(path);
										Bitmap d2 = UploadBabyActivity.rotaingImageView(
												degree, bm);// 旋转图片
										Bimp.bmp.add(d2);
										String newStr = path.substring(
												path.lastIndexOf("/") + 1,
												path.lastIndexOf("."));

										FileUtils.saveBitmap(d2, ""
												+ newStr);
										Bimp.max += 1;
										Message message = new Message();
										message.what = 1;
										handler.sendMessage(message);

									}
								} catch (Exception e) {
									System.out.println("eeee= "
											+ e.toString());
									e.printStackTrace();
									// If the bitmap was already added before the failure, it is
									// removed, and the failed path is dropped so drr, bmp and max
									// stay aligned; the loop then goes on with the path that moved
									// into index max.
									if (Bimp.bmp.size() > Bimp.max) {
										Bimp.bmp.remove(Bimp.bmp.size() - 1);
									}
									Bimp.drr.remove(Bimp.max);
								}
								continue;

							}
						} else {// 小Fragment
							if (Bimp.max == Bimp.drr.size()) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;
							} else {

								try {

									String path = Bimp.drr
											.get(Bimp.max);
									Bitmap bm = Bimp
											.revitionImageSize(path);
									Bitmap d2 = UploadBabyActivity.rotaingImageView(
											degree, bm);// 旋转图片
									Bimp.bmp.add(d2);
									String newStr = path.substring(
											path.lastIndexOf("/") + 1,
											path.lastIndexOf("."));

									FileUtils.saveBitmap(d2, ""
											+ newStr);
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} catch (Exception e) {
									// Album mode does the same cleanup as goods mode and also
									// sends message 2, which only logs.
									if (Bimp.bmp.size() > Bimp.max) {
										Bimp.bmp.remove(Bimp.bmp.size() - 1);
									}
									Bimp.drr.remove(Bimp.max);
									Message message = new Message();
									message.what = 2;
									handler.sendMessage(message);
									e.printStackTrace();
								}
								continue;

							}

						}
					}
				}
			}).start();
		}

	}

	// 设置字体粗细
	private void fontSettings() {
		// Draws ten labels in fake bold.
		TextView tv_jc1, tv_jc2, tv_jc3, tv_jc4, tv_jc5, tv_jc6, tv_jc7, tv_jc8, tv_jc9, tv_jc10;
		tv_jc1 = (TextView) findViewById(R.id.tv_jc1);
		tv_jc2 = (TextView) findViewById(R.id.tv_jc2);
		tv_jc3 = (TextView) findViewById(R.id.tv_jc3);
		tv_jc4 = (TextView) findViewById(R.id.tv_jc4);
		tv_jc5 = (TextView) findViewById(R.id.tv_jc5);
		tv_jc6 = (TextView) findViewById(R.id.tv_jc6);
		tv_jc7 = (TextView) findViewById(R.id.tv_jc7);
		tv_jc8 = (TextView) findViewById(R.id.tv_jc8);
		tv_jc9 = (TextView) findViewById(R.id.tv_jc9);
		tv_jc10 = (TextView) findViewById(R.id.tv_jc10);
		tv_jc1.getPaint().setFakeBoldText(true);
		tv_jc2.getPaint().setFakeBoldText(true);
		tv_jc3.getPaint().setFakeBoldText(true);
		tv_jc4.getPaint().setFakeBoldText(true);
		tv_jc5.getPaint().setFakeBoldText(true);
		tv_jc6.getPaint().setFakeBoldText(true);
		tv_jc7.getPaint().setFakeBoldText(true);
		tv_jc8.getPaint().setFakeBoldText(true);
		tv_jc9.getPaint().setFakeBoldText(true);
		tv_jc10.getPaint().setFakeBoldText(true);
	}

	/** 读取图片的 Exif 属性，返回旋转角度（当前总为 0） */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			// ExifInterface throws IOException for a file it cannot read; that case also returns
			// the starting 0.
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			int len = exifInterface.getAttributeInt(
					ExifInterface.TAG_IMAGE_LENGTH, 0);
			int width = exifInterface.getAttributeInt(
					ExifInterface.TAG_IMAGE_WIDTH, 0);
			switch (orientation) {
			default:
				if (width > len)
					degree = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Grabs the frame at 0 microseconds. Errors are logged and give null, and the finally block
	 * frees the retriever whether the grab worked or not.
	 */
	public Bitmap getVideoThumbnail(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime(0);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;
	}

	// 点击事件（视频拍照）
	View.OnClickListener videoOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no video attached it opens the video source popup; otherwise it plays mp4File
			// in vv over the form and shows the form again when playback completes. The back key
			// in onKeyDown also closes the player.
			if (mp4File == null && mp4PicFile == null) {
				videoshowPopWindow();
			}else {
				vv.setVisibility(View.VISIBLE);
				mUploadLinearLayout.setVisibility(View.GONE);
				MediaController mController = new MediaController(UploadBabyActivity.this);
				vv.setMediaController(mController);
				vv.setVideoURI(Uri.parse(mp4File
						.getPath()));			
				vv.requestFocus();
				vv.start();
				vv.setOnCompletionListener(new OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer player)
					{
						vv.setVisibility(View.GONE);
						mUploadLinearLayout.setVisibility(View.VISIBLE);
					}					
				});
			}
		}
	};

	/*** 弹出选择视频窗口 */
	private void videoshowPopWindow() {
		// Same build as showPopWindow, but with the video layout and a bottom animation; it also
		// overwrites popWindow, so UserAction's dismiss calls close whichever popup opened last.
		vPopWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.video_upload_popup, null, false);
		popWindow = new PopupWindow(vPopWindow,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		Video_btn_popup_photograph = (FancyButton) vPopWindow
				.findViewById(R.id.Video_btn_popup_camera);
		Video_btn_popup_photo = (FancyButton) vPopWindow
				.findViewById(R.id.Video_btn_popup_photo);
		Video_btn_popup_cancel = (FancyButton) vPopWindow
				.findViewById(R.id.Video_btn_popup_cancel);
		Video_btn_popup_photograph.setOnClickListener(new UserAction());
		Video_btn_popup_photo.setOnClickListener(new UserAction());
		Video_btn_popup_cancel.setOnClickListener(new UserAction());
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onResume() {
		// Runs after returning from the category screen: the hint becomes "first > second" when
		// both names are set and just the first name when only it is set; with no first name the
		// hint stays as it is.
		super.onResume();
		if (!TextUtils.isEmpty(customClass_FtName)&&!TextUtils.isEmpty(customClass_ScName)) {
			et_customClass.setHint(customClass_FtName+" > "+customClass_ScName);
		}
		if (!TextUtils.isEmpty(customClass_FtName)&&TextUtils.isEmpty(customClass_ScName)) {
			et_customClass.setHint(customClass_FtName);
		}
		
	}
	/**
	 * Recomputes commission and remainder with the current double_per on each edit, e.g. 1000 at
	 * 10% gives 100.0 and 900.0. An empty price turns distribution off and hides its rows. Nine
	 * characters triggers the limit toast; 999999999 still fits in an int for parseInt.
	 */
	class EditChangedListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s.toString().trim())) {
				int intputMax = Integer.parseInt(s.toString().trim());
				Double yongjin=intputMax * double_per;
				String price=IntervalUtil.getPrice(yongjin).replace("¥", "");
				int benjin=intputMax;
				float new_benjin=(float) (benjin*(1-double_per));
				String benjin_price=IntervalUtil.getPrice(new_benjin).replace("¥", "");
				dist_detail.setText("当前分销佣金为："+price+"元  \n本金为："+benjin_price+"元");
			}else {
				toggleButton.setToggleOff();
				rel_mydistribution.setVisibility(View.GONE);
				dist_detail_lin.setVisibility(View.GONE);
				tv_distribution.setVisibility(View.VISIBLE);
			}
			if (s.toString().length()==9) {
				ToastUtils.showToast("已达到价格上限！");
				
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
	 * Lists the percentage strings in the distribution popup, one TextView row each, reusing rows
	 * through ViewHolder.
	 */
	class DistributionAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context;
		private String[] percent;
		public DistributionAdapter(Context context,String[] percent) {
			this.context=context;
			this.percent=percent;
			inflater=LayoutInflater.from(context);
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
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.percent_dis, null);
				holder.tv_per=(TextView) convertView.findViewById(R.id.tv_per);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.tv_per.setText(percent[position]);
			return convertView;
		}
		class ViewHolder{
			private TextView tv_per;
		}
		
	}
	/**
	 * Kept as a field because this activity is its listener and the use case is started in
	 * onCreate.
	 */
	GetBadyInfoUseCase getBadyInfoUseCase = null;

	////////////////////////////////////视频&&分销//////////////////////////////////////////////////
	private ListView lv_distribution;
	/**
	 * Shows the chosen percentage; submitBady reads its text when distribution is on.
	 */
	private TextView tv_precent;
	private TextView line1,line2,line3,line4;
	////////////////////////////////////////////////////////////////////////////////////////////
	@SuppressWarnings("deprecation")
	public void onTask() 
	 { 
	 // Reloads the device video list each time message 109 arrives; the handler then shows the
	 // last entry's bitmap.
	 videoData = new VideoUtils(); 
	 videoList = videoData.getVideoData(this); 
	 }


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// On each touch-down, HideKeyBoardUtils decides from the focused view and the touch
		// whether to hide the keyboard; the event is always passed on to super.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (HideKeyBoardUtils.isShouldHideInput(v, ev)) {
                HideKeyBoardUtils.hideSoftInput(this, v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
	}
	
	public boolean enabled=true;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the video player when it is showing and finishes the activity otherwise, and
		// is always consumed; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==event.ACTION_DOWN)
		{
			if (vv.getVisibility()==View.VISIBLE)
			{
				vv.setVisibility(View.GONE);
				mUploadLinearLayout.setVisibility(View.VISIBLE);
			}else
			{
				this.finish();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * "0" or "1", sent to FileUploadUseCase as is; "1" also makes submitBady send the percentage
	 * from tv_precent.
	 */
	String isstoreDistribution;
	private TextView dist_detail;
	private ToggleButton toggleButton;
	private TextView tv_distribution;
	private PopupWindow distribution_pop;



}
