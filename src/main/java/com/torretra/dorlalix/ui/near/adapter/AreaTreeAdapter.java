/*
 * Draws area tree rows for TreeListViewAdapter, which supplies the node for each visible position
 * and the inflater. Each row shows the node's name and three indicators: an arrow when the node
 * leads further, a mark when it is selected, and a placeholder image except for the node whose id
 * is -1. The row's views are looked up once and kept in a holder stored in the view's tag, so
 * recycled rows skip findViewById.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tree.bean.Node;
import com.torretra.dorlalix.ui.near.tree.bean.TreeListViewAdapter;

import java.util.List;

public class AreaTreeAdapter<T> extends TreeListViewAdapter<T> {

	
	/**
	 * The tree is built from datas by the superclass; defaultExpandLevel decides how many levels
	 * start expanded, and reflection failures surface as the declared exceptions.
	 */
	public AreaTreeAdapter(ListView mTree, Context context,
			List<T> datas,int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	
	}

	@Override
	public View getConvertView(Node node, int position, View view,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.activity_nearby_screen_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_id = (TextView) view.findViewById(R.id.tv_id);
			viewHolder.tv_content=(TextView) view.findViewById(R.id.tv_content);
			viewHolder.iv_next = (ImageView) view.findViewById(R.id.iv_next);
			viewHolder.iv_select =(ImageView) view.findViewById(R.id.iv_select);
			viewHolder.iv_placeholder = (ImageView) view.findViewById(R.id.iv_placeholder);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The arrow appears only when the node reports a next level and its code is not "-1"; the
		// two conditions must hold together.
		if (node.isNext()&&!"-1".equals(node.getCode())) {
			viewHolder.iv_next.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_next.setVisibility(View.GONE);
		}
		// A node with id -1 hides the placeholder image; every other node shows it.
		if(node.getId()==-1){
			viewHolder.iv_placeholder.setVisibility(View.GONE);
		}else{
			viewHolder.iv_placeholder.setVisibility(View.VISIBLE);
		}
		
		// Each indicator is set in both branches so recycled rows do not keep the previous node's
		// state.
		if (node.isSelect()) {
			viewHolder.iv_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_select.setVisibility(View.GONE);
		}
		
		viewHolder.tv_content.setText(node.getName());
		if (node.getName().indexOf("区")>0) {
			node.getpId();
			node.getName();
		}
		return view;
	}

	private final class ViewHolder {
		TextView tv_id;
		TextView tv_content;
		ImageView iv_next;
		ImageView iv_select;
		ImageView iv_placeholder;
	}
}
