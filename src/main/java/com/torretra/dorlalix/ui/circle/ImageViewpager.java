package com.torretra.dorlalix.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.entity.DynamicImageObject;

import java.util.List;

/**
 * Shows a swipeable pager of post images. onCreate reads the image list from the serializable
 * intent extra "listimages" and hands it to a MyViewadapter on the ViewPager.
 */
public class ImageViewpager extends Activity{
	private ViewPager imageviewpage;
	private List<DynamicImageObject> list_image;
	private Context context;

	/** The system creates activities through this one; the list then comes from the intent. */
	public ImageViewpager() {
	}

	/**
	 * Any list given here is replaced in onCreate by the intent extra.
	 */
	public ImageViewpager(List<DynamicImageObject> list_image) {
		this.list_image = list_image;
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_viewpager);
       // The "listimages" extra must be present; otherwise list_image is null and the size() call
       // on the next line throws.
       list_image=(List<DynamicImageObject>) getIntent().getSerializableExtra("listimages");
        Log.e("=list_image.size(555)=",String.valueOf(list_image.size()));	
		initView();
	}
	private void initView(){
	    imageviewpage = (ViewPager )findViewById(R.id.imageviewpage);
		imageviewpage.setAdapter(new MyViewadapter(context,list_image));	
		}
	
	}
