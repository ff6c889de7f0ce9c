/*
 * Shows and hides loading dialogs that play a GIF, keeping one general dialog and one upload
 * dialog in static fields. Each show method inflates a layout, points the shared gif field at its
 * GifView, dismisses the previous dialog of the same kind, builds a new Dialog, scales the GIF on
 * small screens and shows it. The context passed in must be an Activity, because setGifSize casts
 * it. The query and touch-outside methods use the dialog fields without a null check, so a show
 * method must have run first.
 */
package com.torretra.dorlalix.ui.near.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ralvetor.android.R;

public class DialogUtils {
	/**
	 * All dialogs share these statics. Each show call dismisses the previous dialog of its kind
	 * first, so each dismiss call closes the only one open.
	 */
	public static Dialog gifProgressDialog ,UploadFragmentgifProgressDialog;
	/**
	 * Holds the GifView from the latest show call; setGifSize scales whatever this refers to, so
	 * it must be assigned before setGifSize runs.
	 */
	private static GifView gif;
	private static TextView to_load;
	/**
	 * Last measured screen size in pixels, overwritten by each setGifSize call.
	 */
	private static int width, height;
	public static void showProgressDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		gif = (GifView) view.findViewById(R.id.gifview);
		gif.setGifImage(R.drawable.loading);
		gif.setBackgroundResource(R.drawable.loading_bg_1_1);
		
		// Dismissing before reassigning keeps the old dialog from staying on screen with no field
		// left to close it.
		dismissProgressDialog();
		gifProgressDialog = new Dialog(context,R.style.loading_dialog);
		gifProgressDialog.setContentView(view);
		// Cancelable, so Back closes it.
		gifProgressDialog.setCancelable(true);
		setGifSize(context);
		if (!gifProgressDialog.isShowing()) {
			gifProgressDialog.show();
		}
	}
	
	public static void showDialogEnter(Context context, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		gif = (GifView) view.findViewById(R.id.gifview);
		to_load = (TextView) view.findViewById(R.id.to_load);
		gif.setGifImage(R.drawable.loading);
		gif.setBackgroundResource(R.drawable.loading_bg_1_1);
		// Unlike showProgressDialog, this fills the to_load text with the caller's message.
		to_load.setText(message);

		dismissProgressDialog();
		gifProgressDialog = new Dialog(context, R.style.loading_dialog);
		gifProgressDialog.setContentView(view);
		gifProgressDialog.setCancelable(true);
		setGifSize(context);
		if (!gifProgressDialog.isShowing()) {
			gifProgressDialog.show();
		}
	}
	
	public static void UploadFragmentshowProgressDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.updialog_progress, null);
		gif = (GifView) view.findViewById(R.id.gifview);
		gif.setGifImage(R.drawable.loading2_1);
		gif.setBackgroundResource(R.drawable.loading_bg_1_1);
		
		UploadFragmentdismissProgressDialog();
		UploadFragmentgifProgressDialog = new Dialog(context,R.style.loading_dialog);
		UploadFragmentgifProgressDialog.setContentView(view);
		// The upload dialog cannot be closed with Back, so the code must call
		// UploadFragmentdismissProgressDialog.
		UploadFragmentgifProgressDialog.setCancelable(false);
		setGifSize(context);
		UploadFragmentgifProgressDialog.show();
	}
	
	public static void showProgressDialogtwo(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		gif = (GifView) view.findViewById(R.id.gifview);
		((TextView)view.findViewById(R.id.to_load)).setText(R.string.loading);
		gif.setGifImage(R.drawable.loading2_1);
		gif.setBackgroundResource(R.drawable.loading_bg_1_1);
		
		dismissProgressDialog();
		gifProgressDialog = new Dialog(context,R.style.loading_dialog);
		gifProgressDialog.setContentView(view);
		gifProgressDialog.setCancelable(true);
		setGifSize(context);
		
		gifProgressDialog.show();
	}


	public static void UploadFragmentdismissProgressDialog() {
		// Ignores a null or already hidden dialog, so it can be called at any time, even before
		// any show call.
		if (UploadFragmentgifProgressDialog != null && UploadFragmentgifProgressDialog.isShowing()) {
			UploadFragmentgifProgressDialog.dismiss();
		}
	}
	
	public static void dismissProgressDialog() {
		if (gifProgressDialog != null && gifProgressDialog.isShowing()) {
			gifProgressDialog.dismiss();
		}
	}

	public static Boolean isProgressDialogShow() {
		// Throws NullPointerException if no general dialog was ever shown, because
		// gifProgressDialog is still null.
		return gifProgressDialog.isShowing() ? true : false;
	}

	public static void  UploadFragmentsetCanceledOnTouchOutside(Boolean is) {
		if (is) {
			// Applies only to the current upload dialog; the next show call builds a new dialog
			// without this setting.
			UploadFragmentgifProgressDialog.setCanceledOnTouchOutside(true);
		} else {
			UploadFragmentgifProgressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	public static void setCanceledOnTouchOutside(Boolean is) {
		if (is) {
			gifProgressDialog.setCanceledOnTouchOutside(true);
		} else {
			gifProgressDialog.setCanceledOnTouchOutside(false);
		}
	}
	

	// 小屏幕上缩小加载动画
	@SuppressLint("NewApi")
	public static void setGifSize(Context context) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context)
				.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		width = mDisplayMetrics.widthPixels;
		height = mDisplayMetrics.heightPixels;
		// Either dimension below its threshold triggers the shrink, e.g. 480x854 is scaled to 0.85
		// but 720x1280 is not. The scale is never reset, but each show call inflates a new view,
		// so it does not carry over.
		if (width < 485 || height < 858) {
			gif.setScaleX(0.85f);
			gif.setScaleY(0.85f);
		}
	}
	

}
