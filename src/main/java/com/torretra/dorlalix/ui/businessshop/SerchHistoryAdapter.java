/*
 * Lists search-history strings, one text row each, and reports a tap on a row's delete area to the
 * SerchHistDeleteInterface the owner has set, passing the row position. The owner removes the
 * entry and updates the data, because setData only swaps the list reference and does not notify
 * the view.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetor.android.R;

import java.util.List;

public class SerchHistoryAdapter extends BaseAdapter {
	private List<String> lists;

	private Activity context;

	public SerchHistoryAdapter(Activity activity, List<String> list) {
		context = activity;
		lists = list;

	}

	/*
	 * 更新数据源
	 */
	public void setData(List<String> kList) {
		this.lists = kList;
	}

	public int getCount() {
		return lists.size();
	}

	/**
	 * Returns the boxed position rather than the keyword string.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A new holder is allocated on every call but replaced by the tagged one when a row is
		// reused.
		ViewHolder viewholder = new ViewHolder();
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.serch_history_item, null);
			// Tagging before the fields are filled works because the tag refers to the same holder
			// object.
			view.setTag(viewholder);
			viewholder.title = (TextView) view.findViewById(R.id.serch_hist_title);
			viewholder.image_but = (ImageView) view.findViewById(R.id.serch_hist_image);
			viewholder.del_re=(RelativeLayout)view.findViewById(R.id.del_re);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title.setText(lists.get(position));
		// The listener is rebound on each call so that a recycled row reports its current
		// position. setDeleteOnClick must be called before any tap, or payInterface is null.
		viewholder.del_re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payInterface.DeleteOnClick(position);// 删除字段
			}
		});
		return view;
	}

	private static class ViewHolder {
		private TextView title;
		private ImageView image_but;
		private RelativeLayout del_re;
	}
	protected SerchHistDeleteInterface payInterface;

	public void setDeleteOnClick(SerchHistDeleteInterface delete) {
		this.payInterface = delete;
	}

	public interface SerchHistDeleteInterface {
		public abstract void DeleteOnClick(int id);
	}
}
