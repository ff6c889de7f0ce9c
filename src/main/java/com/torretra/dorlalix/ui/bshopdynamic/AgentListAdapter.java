package com.torretra.dorlalix.ui.bshopdynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.DbnStoreDto;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;

import java.util.List;

/**
 * 代理商列表: logo and name of each store that resells a shop's goods, with the real-name badge
 * when identification is "1". The adapter keeps the caller's list itself.
 */
public class AgentListAdapter extends BaseAdapter {

	private Context context;
	private List<DbnStoreDto> stores;

	public AgentListAdapter(Context context, List<DbnStoreDto> stores) {
		this.context = context;
		this.stores = stores;
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.agent_item, null);
			holder.agent_image = (ImageView) view.findViewById(R.id.agent_image);// 店铺logo
			holder.agent_name = (TextView) view.findViewById(R.id.agent_name);// 店铺名字
			holder.iconIdentityImageView = (ImageView) view.findViewById(R.id.iconIdentityImageView);// 实名
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DbnStoreDto dto = stores.get(position);
		ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(dto.store_logo),
				holder.agent_image, ImageOptionsUtils.options);
		holder.agent_name.setText(dto.store_name == null ? "" : dto.store_name);
		// Visibility is set on every bind so a recycled row does not keep another store's badge.
		if ("1".equals(dto.identification)) {
			holder.iconIdentityImageView.setVisibility(View.VISIBLE);
		} else {
			holder.iconIdentityImageView.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		ImageView agent_image;
		TextView agent_name;
		ImageView iconIdentityImageView;
	}
}
