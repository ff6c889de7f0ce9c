/*
 * Grid adapter for a business center shop's goods. Each cell shows a price and a small image, and
 * a tap opens SingleGoodsActivity for that goods id. The constructor sets the MSBitmap image size
 * and loading placeholder, and setList swaps the backing list.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.framework.bitmap.MSBitmap;
import android.framework.bitmap.utils.BitmapCreate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;

import java.util.List;

/**
 * 商业中心 商铺商品列表 的 adapter
 */
public class BusinessShopGridAdapter extends BaseAdapter {
	private static final String TAG = "NearGoodsListAdapter";
	private LayoutInflater inflater = null;
	private List<BusinessGridObj> list = null;
	private MSBitmap imageLoader;
	private Context context;

	public BusinessShopGridAdapter(Context context, List<BusinessGridObj> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = MSBitmap.create();
		// These values are written to the static MSBitmap.config, so any other code that reads
		// that config sees them too.
		MSBitmap.config.width = 520;
		MSBitmap.config.height = 234;
		MSBitmap.config.loadingBitmap = BitmapCreate.bitmapFromResource(context.getResources(), R.drawable.default_image,
				MSBitmap.config.width, MSBitmap.config.height);
	}

	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<BusinessGridObj> getList() {
		return list;
	}

	// 数据改变更新数据
	public void setList(List<BusinessGridObj> list) {
		this.list = list;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means nothing can be recycled, so a cell is inflated and its holder stored
		// in the tag; otherwise the stored holder is reused.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_nearby_goods_list_item, null);
			holder = new ViewHolder();
			holder.moneyTv = (TextView) view.findViewById(R.id.moneyTv);
			holder.imageIV = (ImageView) view.findViewById(R.id.imageIV);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final BusinessGridObj bean = list.get(position);
		String price = null;
		// A price of exactly 0.00 shows 面议 instead of a number. Any other price is appended after
		// ￥ using Java's double formatting, so 12.5 gives ￥12.5.
		if(0.00==bean.getPrice()){
			price = "面议";
		}else{
			price = "￥" + bean.getPrice();
		}
		holder.moneyTv.setText(new StringBuilder(price).toString());
		// Even positions pass a 100 by 100 size to display, and odd positions use the loader's
		// default size.
		if (position % 2 == 0) {
			
			imageLoader.display(holder.imageIV,"http://www.images.example"+ bean.getDefault_image_small(), 100, 100);
		} else {
			imageLoader.display(holder.imageIV, "http://www.images.example" + bean.getDefault_image_small());
		}
		
		// 按钮监听事件
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, SingleGoodsActivity.class);
				intent.putExtra("goodsId", bean.getGoods_id()); // 点击传递商品的id（一个）
				((Activity) context).startActivityForResult(intent, 0);
			}
		});

		return view;
	}


	/**
	 * Caches the two child views so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		public TextView moneyTv; // 商品价钱
		public ImageView imageIV; // 图片
	}
}
