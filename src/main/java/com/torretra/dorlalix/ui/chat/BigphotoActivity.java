/*
 * Shows one photo full screen, taking its source from the "bigphoto" intent extra: a value
 * starting with "http" is loaded through ImageLoader, and any other value is read as a local file
 * path, decoded, then rotated by the file's stored degree. A popup bound to the top of the screen
 * is rebuilt each time the window gains focus. Tapping the photo toggles that popup through the
 * show flag. Tapping the popup's text, pressing back or the back key dismisses the popup and
 * finishes the activity.
 */
package com.torretra.dorlalix.ui.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.PictureUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BigphotoActivity extends Activity implements OnClickListener {
    private ImageView photoImage;
    private View PopWindow;
    private PopupWindow popWindow;
    private TextView photoText;
    /**
     * Starts false because the popup is already up after the first focus gain: the first photo tap
     * dismisses it and sets true, and the next tap rebuilds it and sets false.
     */
    private boolean show = false;

    private String bigPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigphoto);
        // The extra must be present; if it is null, the startsWith call below throws a
        // NullPointerException.
        bigPhoto = getIntent().getStringExtra("bigphoto");
        photoImage = (ImageView) findViewById(R.id.bigimage_photo);
        // "https" values also match this prefix; the URL first passes through
        // CommonUtils.parseImgUrl.
        if (bigPhoto.startsWith("http")) {
            ImageLoader.getInstance().displayImage(
                    CommonUtils.parseImgUrl(bigPhoto), photoImage);
        } else {
            try {
                // The bitmap from Bimp.revitionImageSize and the degree from getBitmapDegree are
                // both passed to rotaingImageView, and its result is shown. On an IOException the
                // stack trace is printed and the ImageView stays empty.
                photoImage.setImageBitmap(PictureUtil.rotaingImageView(
                        PictureUtil.getBitmapDegree(bigPhoto),
                        Bimp.revitionImageSize(bigPhoto)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        photoImage.setOnClickListener(this);
    }

    /**
     * showAtLocation needs the anchor's window to be attached, so the popup is shown here rather
     * than in onCreate. This runs each time the window gains focus, and each call dismisses the
     * popup shown before and builds a new PopupWindow that replaces the field.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            showPopWindow();
    }

    @Override
    protected void onChildTitleChanged(Activity childActivity,
            CharSequence title) {
        super.onChildTitleChanged(childActivity, title);
        // Reads popWindow, so it relies on showPopWindow having already run once.
        popWindow.setFocusable(false);
    }

    /**
     * Dismisses any previous popup before replacing the field, so only the latest one stays on
     * screen. The PaintDrawable background together with setOutsideTouchable lets touches outside
     * the popup close it. The anchor view is only used to find the window token, and Gravity.TOP
     * with offsets 0,0 pins it to the top edge.
     */
    private void showPopWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
        PopWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popwindow_photo, null);
        popWindow = new PopupWindow(PopWindow, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new PaintDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation(photoImage, Gravity.TOP, 0, 0);
        photoText = (TextView) PopWindow.findViewById(R.id.photo_text);
        // Closing the popup before finish keeps it from outliving the activity's window.
        photoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                 finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bigimage_photo:
            if (show) {
                showPopWindow();
                show = false;
            } else {
                 popWindow.dismiss();
                show = true;
            }
            break;

        default:
            break;
        }
    }
    /**
     * Dismisses and finishes as soon as back goes down; the event is still handed to super
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    	 popWindow.dismiss();
         finish();
    	}
    	return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
    	// super already finishes the activity; the popup is then dismissed, and finish is called
    	// again.
    	super.onBackPressed();
    	popWindow.dismiss();
        finish();
    }

    /**
     * Decodes the whole file at full size with no sampling. Returns null when the file is missing
     * or cannot be decoded. The stream is closed in finally whether or not decoding succeeded.
     */
    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
