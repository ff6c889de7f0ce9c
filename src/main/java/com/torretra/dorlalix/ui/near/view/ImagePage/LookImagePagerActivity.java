/*
 * Shows one local image file, whose path is read from the static LookImgUrl, under a top bar with
 * back, title and delete controls. LookImgUrl must be set before the activity starts. Pressing
 * delete ends the activity with result code 998, which the caller can check.
 */
package com.torretra.dorlalix.ui.near.view.ImagePage;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralvetor.android.R;

import java.io.FileInputStream;
import java.io.InputStream;

public class LookImagePagerActivity extends Activity {

	private ImageView look_imageView;
	private ADTopBarView topBarView;
	/**
	 * Static, so every instance shares it and it keeps the last path assigned.
	 */
	public static String LookImgUrl ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.look_image_detail_pager);
		
		initview();
	}

/**
 * Decodes the file at ImgUrl at full size in RGB_565, which uses two bytes per pixel instead of
 * four for ARGB_8888. Any failure while opening or decoding returns null, and the stream is closed
 * either way.
 */
public Bitmap BitmapChuli(String ImgUrl) {  
	      
	    InputStream is = null; 
	    Bitmap btp = null; 
	    try {  
	        is = new FileInputStream(ImgUrl); 
	        BitmapFactory.Options opts = new BitmapFactory.Options(); 
	      
	        // Scratch buffer of 100 KB for the decoder to work in.
	        opts.inTempStorage = new byte[100 * 1024]; 
	        opts.inPreferredConfig = Bitmap.Config.RGB_565;
	        opts.inPurgeable = true; 
	        opts.inSampleSize = 1; 
	        opts.inInputShareable = true; 
	        btp = BitmapFactory.decodeStream(is, null, opts); 
	        return btp; 
	    } catch (Exception e) { 
	    } finally {
	        if (is != null) {
	            try { is.close(); } catch (Exception e) { }
	        }
	    }  
	    return btp;  
	}
	
private void initview() {
	topBarView = new ADTopBarView(LookImagePagerActivity.this);
	topBarView.top_back.setVisibility(View.VISIBLE);
	topBarView.top_title.setVisibility(View.VISIBLE);
	topBarView.delImg.setVisibility(View.VISIBLE);
	topBarView.setTitleText("查看图片");
	
	
	look_imageView = (ImageView) findViewById(R.id.look_imageView);
	
	// A null bitmap from a failed decode leaves the image view empty.
	look_imageView.setImageBitmap(BitmapChuli(LookImgUrl));
	
	topBarView.delImg.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setResult(998);
			finish();
		}
	});
	
}



}
