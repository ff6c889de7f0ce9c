/*
 * Pages through the images of one dynamic entry, building one centre-cropped ImageView per image
 * up front and loading each one through ImageLoader. Only the last element of the list given to
 * the constructor is used, both for the images and, on tap, for the goods id sent to
 * SingleGoodsActivity. instantiateItem and destroyItem only attach and detach these prebuilt
 * views, so each page's key object is its own view.
 */
package com.torretra.dorlalix.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.circle.entity.DynamicObject;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * 图片滑动适配器
 */
public class ViewpagerAdapter extends PagerAdapter {

	private List<ImageView> pageviews;
	private List<DynamicImageObj> list = null; // dynamic_image对象
	private Context context;
	private DynamicObject dy_object;

	public ViewpagerAdapter(Context context, List<DynamicObject> list_dynamic) {
		this.context = context;
		// After the loop dy_object holds the last element. With three entries it is the third;
		// with an empty list it stays null, list becomes empty and no pages are made.
		for (int i = 0; i < list_dynamic.size(); i++) {
			dy_object = list_dynamic.get(i);
		}
		list = dy_object != null ? dy_object.getList_image() : new ArrayList<DynamicImageObj>();
		pageviews = new ArrayList<ImageView>();
		for (DynamicImageObj image : list) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance()
					.displayImage(CommonUtils.parseImgUrl(image.getImage_url()), iv, ImageOptionsUtils.opt);
			pageviews.add(iv);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = pageviews.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The goods id is taken from the last element, the same one whose images are
				// paged.
				String getGoodsId = dy_object.getGoods_id();
				// The context must be an Activity, because it is cast in order to start this
				// screen for a result with request code 0.
				Intent intent = new Intent().setClass(context, SingleGoodsActivity.class);
				intent.putExtra("goodsId", getGoodsId);
				((Activity) context).startActivityForResult(intent, 0);
			}
		});
		// The prebuilt view for this position is added to the container and returned as the page
		// key that destroyItem later removes.
		container.addView(view, 0);
		return view;
	}

}
