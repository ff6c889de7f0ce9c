/*
 * Shows the images of one dynamic post as grid cells and opens a full-screen pager when a cell is
 * tapped. When the list holds exactly one image, a larger single-image layout is used; otherwise a
 * smaller per-cell layout is used. The constructor computes a base cell size from the screen width
 * once. getView sizes each cell as a fraction of that width, and the tap handler passes every
 * item's small-image URL plus the tapped index to ImagePagerActivity.
 */
package com.torretra.dorlalix.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleDynamicgridviewAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<DynamicImageObj> list = null;
	private Context context;
	private int photoSize;
    /**
     * Shared by every instance: images are cached in memory and on disc, and the same drawable is
     * shown both while loading and for an empty URI.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.zxy)
			.showStubImage(R.drawable.zxy) 
			.cacheOnDisc(true).build();
    public CircleDynamicgridviewAdapter(Context context ,List<DynamicImageObj> list){
	 this.list=list;
	 this.context=context;
	 inflater=LayoutInflater.from(context);
	 // Usable row width: screen width minus the item margin on both sides minus three 3dp gaps.
	 // For example, with a width of 1080px, a 30px margin and 3dp equal to 9px, this gives 1080 -
	 // 60 - 27 = 993.
	 photoSize = ImageUtils.getDisplayWidth(context)
				- context.getResources().getDimensionPixelSize(R.dimen.near_list_item_margin) * 2
				- ImageUtils.dip2px(context, 3.0f) * 3; 
	 
	 
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DynamicImageObj at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<DynamicImageObj> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setList(List<DynamicImageObj> list) {
		this.list = list;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled view is reused only if its holder has the ImageView field for the current
		// mode (single or multiple). A view inflated for the other mode has that field null, so it
		// is inflated again. Any recycled view must carry a ViewHolder tag.
		if (view == null || (list.size()==1 ? ((ViewHolder) view.getTag()).item_image == null
				: ((ViewHolder) view.getTag()).item_image_iv == null)) {
			holder = new ViewHolder();
			
			if(list.size()==1){
			    view = inflater.inflate(R.layout.circledynamic_gridview_item, null);
			    holder.item_image = (ImageView) view.findViewById(R.id.item_image);
			}else{
			    view = inflater.inflate(R.layout.circledynamicgridview_item, null);
			   
				holder.item_image_iv = (ImageView) view.findViewById(R.id.item_image_iv);
				
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final DynamicImageObj bean = list.get(position);
	    
		if(list.size()==1){
			 ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getImage_url()), holder.item_image ,options);
		}else{
		     ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getImage_url()), holder.item_image_iv ,options);
		}
		// The list is read when the tap happens, so the pager receives the adapter's list as it is
		// at that moment.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int imgtotalsize=list.size();
				showPhoto(position, imgtotalsize, list);
								
			}
		});
		// Size the image explicitly so grid cells line up
		if(list.size()==1){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.item_image.getLayoutParams();
			// Single image: 11/20 of the base width, using integer division. For example, 993 * 11
			// / 20 = 546.
			params.width = photoSize*11/20;
			params.height = photoSize*11/20;
			holder.item_image.setLayoutParams(params);
		}else{
			// The cast requires the ImageView's parent in the layout to be a FrameLayout.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.item_image_iv.getLayoutParams();
			// Multiple images: 3/11 of the base width. For example, 993 * 3 / 11 = 270, which
			// leaves room for three cells per row.
			params.width = photoSize*3/11;
			params.height = photoSize*3/11;
			holder.item_image_iv.setLayoutParams(params);
		}
		return view;
	}
	/**
	 * Builds the pager's URL array from getImage_url_small, while the grid itself shows
	 * getImage_url. totalsize must not exceed the list size.
	 */
	private void showPhoto(int position,int totalsize,List<DynamicImageObj> List_image) {
		String[] urls = new String[totalsize];
		for (int i=0;i<totalsize;i++) {
			DynamicImageObj dio= List_image.get(i);
			String date = CommonUtils.parseImgUrl(dio.getImage_url_small());
			urls[i]=date;
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("image_name", "");
		context.startActivity(intent);
	}
	
	
	static class ViewHolder {
		public  ImageView   item_image_iv,item_image;
	}
}
