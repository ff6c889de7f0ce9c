/*
 * Copies text to the clipboard with a confirmation toast, and downloads a list of image URLs once
 * the user confirms a dialog. The download runs on its own thread and handles one URL at a time:
 * it decodes the image, writes it as a JPEG into the album directory and registers the file with
 * the gallery. A malformed URL or an I/O error is printed and the loop moves on to the next URL.
 */
package android.common.util;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

public final class CopyDLoadUtils {
	/**
	 * The download thread reads the context from this static rather than its argument, so the
	 * latest DownLoad call decides the context it uses.
	 */
	static Context context_;
	/**
	 * 复制文本
	 * @param text_content
	 * @param context
	 */
	public static void copy(String text_content, Context context) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text_content);
		Toast.makeText(context, "已成功复制到剪贴板", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 下载图片
	 * @param context
	 * @param image_url
	 */
	public static void DownLoad(final Context context,final String[] image_url){
		context_ = context;
	       AlertDialog.Builder builder = new AlertDialog.Builder(context);
	       builder.setMessage(context.getString(R.string.is_save_all_pic));
	       builder.setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            ToastUtils.showToast(context_.getString(R.string.wait_for_download));
	            // Network and file work run off the UI thread, so results are shown with
	            // showToastOnUIThread.
	            new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < image_url.length; i++) {
							try {
								URL url = new URL(image_url[i]);
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								Bitmap mBitmap;
								try {
									conn.setDoInput(true);
									conn.connect();
									InputStream is = conn.getInputStream();
									try {
										// decodeStream yields null for data it cannot decode; the
										// later compress call then throws, and the generic handler
										// below reports "Error!".
										mBitmap = BitmapFactory
												.decodeStream(is);
									} finally {
										is.close();
									}
								} finally {
									conn.disconnect();
								}
								// Names come from the current time in milliseconds; two images
								// saved in the same millisecond get the same name, and the second
								// one takes the "already exists" branch and is not written.
								String str = String.valueOf(Calendar
										.getInstance()
										.getTimeInMillis());
								String image_file_name = str + ".jpg";
								File image_file = new File(PictureUtil.getAlbumDir(),
										image_file_name);
								if (image_file.exists()) {// 图片已经存在
									ToastUtils.showToastOnUIThread(CopyDLoadUtils.context_
											.getString(R.string.pic_is_has));
								} else {
									try {
										FileOutputStream fout = new FileOutputStream(
												image_file);
										// Quality 100 is the highest JPEG quality setting.
										mBitmap.compress(
												Bitmap.CompressFormat.JPEG, 100,
												fout);
										fout.flush();
										fout.close();
										PictureUtil.galleryAddPic(CopyDLoadUtils.context_, image_file.getAbsolutePath());
										// The summary toast appears only when the last URL is
										// saved; if the last one fails or is skipped, no summary
										// is shown.
										if (i==image_url.length-1) {
											ToastUtils.showToastOnUIThread(CopyDLoadUtils.context_
													.getString(R.string.save_pic_path_all,PictureUtil.getAlbumDir()));
										}
										
									} catch (Exception e) {
										ToastUtils.showToastOnUIThread("Error!");
									}
								}
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
	        }
	       });
	       // A null listener makes Cancel just close the dialog.
	       builder.setNegativeButton(context.getString(R.string.cancel), null);
	       builder.show(); 
	}
}
