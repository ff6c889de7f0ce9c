/*
 * Grid adapter over a brand list supplied by the caller. Every position except the last shows a
 * store logo loaded by ImageLoader plus the brand name; the last shows the drawable from getJia
 * and hides the name. It reads the caller's list object directly, so changes there appear after
 * notifyDataSetChanged.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.BrandZoneDto;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrandZoneAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<BrandZoneDto> list = new ArrayList<BrandZoneDto>();
	private Context context;

	public BrandZoneAdapter(Context context, List<BrandZoneDto> brandZoneDtos) {
		this.list = brandZoneDtos;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()  {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		BrandZoneDto brandZoneDto = list.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.brand_zone_item, null);
			holder.brand_zone_ioc = (ImageView) view
					.findViewById(R.id.brand_zone_ioc);
			holder.brand_zone_name = (TextView) view.findViewById(R.id.brand_zone_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Each icon is a square a quarter of the screen width minus 16 px; on a 1080-pixel-wide
		// screen that is 1080/4 - 16 = 254.
		FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(getScreenWidth(context)/4-16,getScreenWidth(context)/4-16);
		holder.brand_zone_ioc.setLayoutParams(rl);
		
		// The branch is chosen by position alone, so the last element must be the placeholder;
		// with a one-item list only the placeholder branch runs.
		if (position<list.size()-1) {
			if(!StringUtil.isStrEmpty(brandZoneDto.getStore_logo()))	{
				brandZoneDto.getStore_logo().replaceAll("", "");
				ImageLoader.getInstance().displayImage(brandZoneDto.getStore_logo(), holder.brand_zone_ioc, ImageOptionsUtils.options);
			}else {
				ImageLoader.getInstance().displayImage(brandZoneDto.getStore_logo(), holder.brand_zone_ioc, ImageOptionsUtils.options);
			}
			holder.brand_zone_name.setText(brandZoneDto.getBrand_name());
			holder.brand_zone_name.setVisibility(View.VISIBLE);
			
		}else {
			holder.brand_zone_ioc.setImageResource(brandZoneDto.getJia());
			holder.brand_zone_name.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Returns the default display's width in pixels, looked up through WindowManager on each call;
	 * getView calls it twice per cell.
	 */
	public int getScreenWidth(Context context) {

		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}
	/**
	 * Holds the two views found once per inflated cell and is stored as the view tag, so recycled
	 * cells skip findViewById.
	 */
	class ViewHolder {
		public ImageView brand_zone_ioc;
		public TextView brand_zone_name;
	}
	
}
