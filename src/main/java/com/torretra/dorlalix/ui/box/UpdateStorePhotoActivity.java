/*
 * Lets the user pick a square store picture and returns it to the caller. The STORE_REQUEST_KEY
 * extra sets the title and the file name the result is saved under (8, 9 or any other value).
 * STORE_VUALE_KEY, if present, is shown first, either as a URL or as a local path. Unless a
 * "which" extra is given, a popup offers the camera or the gallery; it opens on start and again on
 * tapping the image. The picked image is center-cropped to a square by centerSquareScaleBitmap and
 * saved through ImageUtils, then setResult hands the file back under STORE_PICTURE_KEY and closes
 * the activity.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.util.ImageUtils;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 更改店铺图片
 */
public class UpdateStorePhotoActivity extends Activity implements View.OnClickListener {

	private TextView textViewTitle;
	private View buttonBack;
	private ImageView imageViewPhoto;
	/**
	 * File names for the saved result; which one is used depends on requestCode being 8, 9 or
	 * other.
	 */
	private final String STORE_HEAD_ICON = "jadeboxhead.jpg";
	private final String STORE_LOGO_ICON = "jadeboxlogo.jpg";
	private final String STORE_WEIXIN_ICON = "jadeboxweixin.jpg";
	/**
	 * Camera output path on external storage; the camera is told to write here, and
	 * onActivityResult reads it back.
	 */
	private File pictureFile = new File(Environment
			.getExternalStorageDirectory()+ "/dorlalix.jpg");
	private int SCREEN_WIDTH, SCREEN_HETGH;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private final static int TAKE_PHOTO_WITH_CAMERA = 0;
	private final static int TAKE_PHOTO_WITH_CUT = 1;
	private final static int TAKE_PHOTO_WITH_ALBUMS = 2;
	private Handler mHandler;
	/**
	 * Delay in milliseconds between attempts to show the popup while the layout has no size yet.
	 */
	private int detchTime = 5;
	private View PopWindow;// 调用相机相册弹出窗口
	private PopupWindow popWindow;
	/**
	 * Value of STORE_REQUEST_KEY, 0 if absent; it is distinct from the requestCode parameter that
	 * onActivityResult receives.
	 */
	private int requestCode;
	int sysVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_store_photo);
		// Screen size must be read before initViews, which sizes the image from SCREEN_WIDTH.
		getscreenwh();
		// Empties the shared static lists in Bimp each time this screen is created.
		Bimp.drr1.clear();
		Bimp.bmp1.clear();
		initViews();
		// The handler must exist before showPopWindow posts to it below.
		mHandler = new Handler();
		if (getIntent().getStringExtra("which") == null) {
			showPopWindow();
		}

	}
	
	

	public void getscreenwh() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HETGH = dm.heightPixels;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		textViewTitle = (TextView) findViewById(R.id.top_title);
		buttonBack = findViewById(R.id.top_back);
		imageViewPhoto = (ImageView) findViewById(R.id.imageViewPhoto);

		textViewTitle.setVisibility(View.VISIBLE);
		requestCode = this.getIntent().getIntExtra("STORE_REQUEST_KEY", 0);
		// All three branches give the image a SCREEN_WIDTH by SCREEN_WIDTH square; only the title
		// differs.
		if (requestCode == 8) {
			textViewTitle.setText(R.string.shop_sover);
			imageViewPhoto.setLayoutParams(new LinearLayout.LayoutParams(
					SCREEN_WIDTH, SCREEN_WIDTH));
		} else if (requestCode == 9) {
			textViewTitle.setText(R.string.shop_standard);
			imageViewPhoto.setLayoutParams(new LinearLayout.LayoutParams(
					SCREEN_WIDTH, SCREEN_WIDTH));
		} else {

			if (getIntent().getStringExtra("which") == null)
				textViewTitle.setText(R.string.store_weixinerweima);
			else
				textViewTitle.setText("微信二维码");
			imageViewPhoto.setLayoutParams(new LinearLayout.LayoutParams(
					SCREEN_WIDTH, SCREEN_WIDTH));
		}

		buttonBack.setOnClickListener(this);
		imageViewPhoto.setOnClickListener(this);
		// Values starting with "http" are loaded through ImageLoader after
		// CommonUtils.parseImgUrl; anything else is decoded as a local file path.
		if (getIntent().getStringExtra("STORE_VUALE_KEY") != null) {
			if (getIntent().getStringExtra("STORE_VUALE_KEY")
					.startsWith("http"))
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(getIntent().getStringExtra(
								"STORE_VUALE_KEY")), imageViewPhoto);
			else
				imageViewPhoto
						.setImageBitmap(BitmapFactory
								.decodeFile(getIntent()
										.getStringExtra("STORE_VUALE_KEY")));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.imageViewPhoto:
			if (getIntent().getStringExtra("which") == null)
				showPopWindow();

			break;
		}
	}

	/**
	 * Acts only when both sides exceed edgeLength. It scales the short side to edgeLength, keeping
	 * the aspect ratio, then cuts out the middle square. For 600x400 and 300, longerEdge is
	 * 300*600/400 = 450, the scaled image is 450x300, and the crop starts at x 75, y 0. A smaller
	 * image, or any exception, returns without saving, so the activity stays open.
	 */
	public void centerSquareScaleBitmap(Bitmap bitmap, int edgeLength,
			int requestCode) {
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		if (widthOrg > edgeLength && heightOrg > edgeLength) {
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math
					.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
						scaledHeight, true);
			} catch (Exception e) {
				return;
			}
			// 从图中截取正中间的正方形部分。
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				Bitmap result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
						edgeLength, edgeLength);
				// createBitmap may return its source when the crop covers the whole image, so the
				// scaled copy is recycled only when a new bitmap was made.
				if (result != scaledBitmap)
					scaledBitmap.recycle();
				File bitmapFile;
				if (requestCode == 8) {
					bitmapFile = ImageUtils.saveBitmap2SD(
							STORE_HEAD_ICON, result);
				} else if (requestCode == 9) {
					bitmapFile = ImageUtils.saveBitmap2SD(
							STORE_LOGO_ICON, result);
				} else {
					bitmapFile = ImageUtils.saveBitmap2SD(
							STORE_WEIXIN_ICON, result);
				}

				setResult(bitmapFile);
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Builds a system crop intent for a 1:1 crop at 450x450 with return-data true, so the cropped
	 * bitmap comes back in the "data" extra that the TAKE_PHOTO_WITH_CUT branch reads.
	 */
	public static void startPhotoZoom(Activity activity, Uri uri,
			int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 450);
		intent.putExtra("outputY", 450);
		// return-data为true时,会直接返回bitmap数据,但是大图裁剪时会出现问题,建议采用false,设置输出的URI
		intent.putExtra("return-data", true);

		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("scaleUpIfNeeded", true);// 黑边
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * popWindow弹出框 选择上传头像
	 */
	private void showPopWindow() {
		PopWindow = ((LayoutInflater) getSystemService("layout_inflater"))
				.inflate(R.layout.fragment_upload_popup, null, false);
		// The popup fills the screen and is focusable, so its buttons receive touches.
		popWindow = new PopupWindow(PopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		FancyButton btn_popup_photograph = (FancyButton) PopWindow
				.findViewById(R.id.btn_popup_camera);
		FancyButton btn_popup_photo = (FancyButton) PopWindow
				.findViewById(R.id.btn_popup_photo);
		FancyButton btn_popup_cancel = (FancyButton) PopWindow
				.findViewById(R.id.btn_popup_cancel);

		btn_popup_photograph.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes the full-size photo to pictureFile instead of returning only a
				// thumbnail.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(pictureFile));
				startActivityForResult(intent, TAKE_PHOTO_WITH_CAMERA);
				popWindow.dismiss();
			}
		});
		btn_popup_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.PICK",
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, TAKE_PHOTO_WITH_ALBUMS);
				popWindow.dismiss();
			}
		});
		btn_popup_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// The popup is shown against the root layout only once that layout has a width and height.
		// Until then the runnable reposts itself every detchTime ms, which is what lets onCreate
		// call this before layout.
		Runnable showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				View view = findViewById(R.id.activity_update_stre_photo);
				if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
					popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					mHandler.removeCallbacks(this);

				} else {
					mHandler.postDelayed(this, detchTime);
				}
			}
		};
		mHandler.post(showPopWindowRunnable);
	}

	/**
	 * 处理拍照、裁剪和相册选择的返回结果
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param resultCode
	 *            返回代码
	 * @param data
	 *            返回data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			sysVersion = Integer.parseInt((Build.VERSION.SDK));
			switch (requestCode) {
			case TAKE_PHOTO_WITH_CAMERA:
				// 将拍照保存在本地的图片取出并裁剪缩放成正方形
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so the sample size can be chosen
				// without decoding the full photo.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(pictureFile.toString(), options);
				options.inSampleSize = 1;
				// Doubles inSampleSize while the shorter side divided by twice the current size
				// stays above 300. For a 3000x4000 photo, 1500, 750 and 375 pass and 187 fails, so
				// the size is 8 and the decode is about 375x500, still larger than the 300 crop
				// edge.
				while (Math.min(options.outWidth, options.outHeight)
						/ (options.inSampleSize * 2) > 300) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				Bitmap bitmap1 = BitmapFactory
						.decodeFile(pictureFile.toString(), options);
				// decodeFile returns null if the file can't be decoded; then nothing is saved and
				// the activity stays open.
				if (bitmap1 != null)
					centerSquareScaleBitmap(bitmap1, 300, this.requestCode);
				break;
			case TAKE_PHOTO_WITH_CUT:
				// Expects the cropped bitmap in the "data" extra, matching return-data in
				// startPhotoZoom.
				Bitmap bitmap2 = data.getParcelableExtra("data");
				File bitmapFile;
				if (requestCode == 8) {
					bitmapFile = ImageUtils.saveBitmap2SD(
							STORE_HEAD_ICON, bitmap2);
				} else if (requestCode == 9) {
					bitmapFile = ImageUtils.saveBitmap2SD(
							STORE_LOGO_ICON, bitmap2);
				} else {
					bitmapFile = ImageUtils.saveBitmap2SD(
							STORE_WEIXIN_ICON, bitmap2);
				}
				setResult(bitmapFile);
				break;
			case TAKE_PHOTO_WITH_ALBUMS:
				 
				 String[] filePathColumn2 ={MediaStore.Images.Media.DATA};
				 // Resolves the gallery URI to a file path through the MediaStore DATA column. A
				 // null cursor, no row, no such column or a null path ends handling with nothing
				 // saved.
				 Cursor cursor2 =this.getContentResolver().query(data.getData(), filePathColumn2, null, null, null);
				 if (cursor2 == null)
					 break;
				 String picturePath2 = null;
				 try {
					 if (cursor2.moveToFirst()) {
						 int columnIndex2 =cursor2.getColumnIndex(filePathColumn2[0]);
						 if (columnIndex2 >= 0)
							 picturePath2 = cursor2.getString(columnIndex2);
					 }
				 } finally {
					 // The cursor is closed in finally, so it is released even if reading the
					 // column throws.
					 cursor2.close();
				 }
				 if (picturePath2 == null)
					 break;
				 Bitmap bitmap= BitmapFactory.decodeFile(picturePath2);
				 // Gallery images use a 200-pixel square, against 300 for camera photos; with no
				 // break, this falls into default, which only breaks.
				 centerSquareScaleBitmap(bitmap, 200, this.requestCode);
			default:
				break;
			}
		}
	}

	/**
	 * Puts the File in the result Intent as a Serializable extra under STORE_PICTURE_KEY, then
	 * finishes, so every successful save closes the screen.
	 */
	private void setResult(File file) {
		Intent intent = new Intent();
		intent.putExtra("STORE_PICTURE_KEY", file);
		setResult(RESULT_OK, intent);
		finish();
	}

}
