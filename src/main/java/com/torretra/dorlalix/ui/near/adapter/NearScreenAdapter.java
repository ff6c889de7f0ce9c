/*
 * Binds filter options to list rows, each showing the option's code, its name, a check mark when
 * selected and an arrow when the option leads to a further level. The type and rank given at
 * construction, or later through setType and setRank, decide whether the arrow appears: past a
 * given depth, or for the code "-1", no arrow is shown. Each bind resets every view's state, so
 * recycled rows never keep an earlier option's marks.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.FilterPairDataDto;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.Utils;

import java.util.List;

/**
 * 附近商品筛选列表
 * 
 * 
 */
public class NearScreenAdapter extends BaseAdapter {
	private static final String TAG = "NearScreenAdapter";
	private LayoutInflater inflater = null;
	private List<FilterPairDataDto> list = null;
	private Context context;
	/**
	 * Together, type and rank say which filter and which depth this list shows; they are compared
	 * with the NearByConsts limits in getView.
	 */
	private int type;
	private int rank;
	/**
	 * 构造
	 * 
	 * @param context
	 */
	public NearScreenAdapter(Context context, List<FilterPairDataDto> paclst
			,int type,int rank) {
		super();
		this.list = paclst;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		this.rank = rank;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the DTO; the option itself is reached through getList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<FilterPairDataDto> getList() {
		return list;
	}

	public void setList(List<FilterPairDataDto> list) {
		// Swaps the reference only; notifyDataSetChanged() is still needed to redraw.
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_nearby_screen_item, null);
			holder = new ViewHolder();
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FilterPairDataDto bean = list.get(position);

		holder.tv_id.setText(bean.getCode());
		// The bound DTO is stored as the content view's tag and replaced on every bind.
		holder.tv_content.setTag(bean);
		if (Utils.isNotEmpty(bean.getName())) {
			holder.tv_content.setText(bean.getName());
		} else {
			// The text is cleared explicitly so that a recycled row never shows the previous
			// option's name.
			holder.tv_content.setText("");
		}
		//选中图标
		if(bean.isSelect()){
			holder.iv_select.setVisibility(View.VISIBLE);
		}else{
			holder.iv_select.setVisibility(View.GONE);
		}
		//箭头是否显示 或小分类筛选是显示
		holder.iv_next.setVisibility(View.VISIBLE);
		// The arrow starts visible and is hidden for code "-1", or when the list is the property
		// filter at rank SCREEN_PROP_RANK or deeper, or the category filter at rank
		// SCREEN_CATEGORY_RANK or deeper.
		if("-1".equals(bean.getCode())){
			holder.iv_next.setVisibility(View.GONE);
		}else{
			if(NearByConsts.SCREEN_PROP_TYPE == type){
				if(rank >= NearByConsts.SCREEN_PROP_RANK){
					holder.iv_next.setVisibility(View.GONE);
				}
			}
			if(NearByConsts.SCREEN_CATEGORY_TYPE == type){
				if(rank >= NearByConsts.SCREEN_CATEGORY_RANK){
					holder.iv_next.setVisibility(View.GONE);
				}
			}
		}		

		return convertView;
	}
	
	/**
	 * Affects only rows bound afterwards; rows already on screen keep their arrows until the list
	 * is redrawn.
	 */
	public void setType(int type){
		this.type = type;
	}
	public void setRank(int rank){
		this.rank = rank;
	}
	
	static class ViewHolder {
		public TextView tv_id;
		public TextView tv_content;
		public ImageView iv_next;
		public ImageView iv_select;

	}

}
