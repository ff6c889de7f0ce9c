/*
 * Pages a fixed list of image views for one shop post, taking the post's images from a
 * ShopDynamicObj or a DynamicDto, whichever the constructor received. The image count sets the
 * page count and which view gets a picture. Clicking a page opens the single-goods screen when the
 * post has a non-empty goods id, and otherwise opens a full-screen image pager over all its image
 * URLs.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torretra.dorlalix.ui.bean.DynamicDto;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdvAdapter extends PagerAdapter {

	/**
	 * Views are addressed by page position when added and removed, so index i is the view for page
	 * i.
	 */
	private List<View> views = null;
	private DynamicDto dynamicDto;
	private Context context;
	/**
	 * Each constructor sets only one of dynamicDto and obj, and every image lookup prefers obj
	 * when it is set.
	 */
	private ShopDynamicObj obj;

	public AdvAdapter(Context context, List<View> views, DynamicDto dynamicDto) {
		this.views = views;
		this.dynamicDto = dynamicDto;
		this.context = context;
	}
	
	public AdvAdapter(Context context, List<View> views, ShopDynamicObj obj) {
		this.views = views;
		this.obj = obj;
		this.context = context;
	}


	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));

	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// Both this and instantiateItem read the image list of obj, or of dynamicDto when built with
		// it, so it must be non-empty.
		// With one image the pager shows two fewer pages than views; for example, 3 views give a
		// count of 1.
		List<DynamicImageObj> images = obj != null ? obj.getImagecObj() : dynamicDto.getDynamic().getImage();
		if (images.size() == 1) {
			return views.size()-2 ;
		} else {
			return views.size();
		}
	}

	@Override
	public Object instantiateItem(View container, final int position) {

		List<DynamicImageObj> images = obj != null ? obj.getImagecObj() : dynamicDto.getDynamic().getImage();
		// With several images only position 1 gets a picture, and it is always the first image:
		// with 3 images, page 1 shows image 0 while pages 0 and 2 load nothing here.
		if (images.size() > 1) {
			if(position == 1){
				ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(images.get(0).getImage_url_small()), (ImageView)views.get(position), new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build());
			}

		}else{
			// A single image always goes into view 0, whatever the position.
			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(images.get(0).getImage_url_small()), (ImageView)views.get(0), new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build());
		}
		((ViewPager) container).addView(views.get(position), 0);
		// With a single image the pager is cleared and holds only view 0, so exactly one page is
		// shown whatever position was.
		if (images.size() == 1) {
			((ViewPager) container).removeAllViews();
			((ViewPager) container).addView(views.get(0), 0);
		}

		// The captured position becomes the starting index in the image pager.
		views.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {    	
				// The obj constructor leaves dynamicDto null, so a post built that way always
				// takes this branch.
				if(obj!=null && dynamicDto == null ){
					String getGoodsId = obj.getDynamicObj().getGoods_id();
					if(getGoodsId!=null && !getGoodsId.equals("")){
						// The context is cast to Activity to start this screen with request code
						// 0.
						Intent intent = new Intent(context, SingleGoodsActivity.class);
						intent.putExtra("goodsId", getGoodsId);
						((Activity)context).startActivityForResult(intent,0);
					}else{
						showPhoto(position,obj.getImagecObj().size(),obj.getImagecObj());
					}
				}else{
					String getGoodsId = dynamicDto.getDynamic().getGoods_id();
					if(getGoodsId!=null && !getGoodsId.equals("")){
						Intent intent = new Intent(context, SingleGoodsActivity.class);
						intent.putExtra("goodsId", getGoodsId);
						((Activity)context).startActivityForResult(intent,0);
					}else{
						showPhoto(position,dynamicDto.getDynamic().getImage().size(),dynamicDto.getDynamic().getImage());
					}
				}



			}
		});

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison matches
		// it.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	/**
	 * Parses the small URL of each of the first totalsize entries into an array; both callers pass
	 * the list's own size, and the index goes along as the start page.
	 */
	private void showPhoto(int  index,int totalsize,List<DynamicImageObj> list){

		String[] urls = new String[totalsize];
		DynamicImageObj dio ;
		for (int i = 0; i < totalsize; i++) {
			dio= list.get(i);
			String date = CommonUtils.parseImgUrl(dio.getImage_url_small());
			urls[i]=date;
		}

		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", index);
		intent.putExtra("image_name", "");
		context.startActivity(intent);

	}

}
