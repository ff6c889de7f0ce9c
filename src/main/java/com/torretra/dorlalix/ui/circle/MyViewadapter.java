/*
 * Pager adapter that shows each image of a list as its own page: it creates one ImageView per page
 * and loads the picture into it through Universal Image Loader with shared display options. The
 * page view itself is the key object, so isViewFromObject compares identity and destroyItem
 * removes that same view.
 */
package com.torretra.dorlalix.ui.circle;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretra.dorlalix.ui.circle.entity.DynamicImageObject;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;

import java.util.List;

/*
 * 动态图片滑动适配器: one full picture of a post per page.
 */
public class MyViewadapter extends PagerAdapter {

	private Context context;
	private List<DynamicImageObject> list_image;

	public MyViewadapter(Context context, List<DynamicImageObject> list_image) {
		this.context = context;
		this.list_image = list_image;
	}

	@Override
	public int getCount() {
		// A null list counts as no pages rather than failing.
		return list_image == null ? 0 : list_image.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// ImageViewpager passes a context it never set, so the pager's own context is the
		// fallback.
		ImageView iv = new ImageView(context != null ? context : container.getContext());
		// FIT_CENTER keeps the whole picture visible and scales it to fit the page without
		// cropping.
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(
				CommonUtils.parseImgUrl(list_image.get(position).getImage_url()), iv, ImageOptionsUtils.opt);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
