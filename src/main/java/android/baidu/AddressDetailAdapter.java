package android.baidu;

import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;

import java.util.List;

/**
 * Places to pick on the location screen: name, address under it when there is one, and a mark on
 * the row picked last time (pref "select_poi"). The adapter keeps the caller's list itself.
 */
public class AddressDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NewLocationDetailDtos> list;
	/** Row picked last time, or -1 when none was saved. */
	private int selected = -1;

	public AddressDetailAdapter(Context context, List<NewLocationDetailDtos> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		Integer poi = SharedPreferencesUtils.loadPreferenceAsInteger("select_poi");
		if (poi != null) {
			selected = poi;
		}
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, null);
			holder = new ViewHolder();
			holder.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holder.address_detail = (TextView) convertView.findViewById(R.id.address_detail);
			holder.select_img = (ImageView) convertView.findViewById(R.id.select_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewLocationDetailDtos dto = list.get(position);
		holder.address_name.setText(dto.getName() == null ? "" : dto.getName());
		// The two fixed rows (city, formatted address) have an empty addr, so their detail line
		// is hidden.
		if (TextUtils.isEmpty(dto.getAddr())) {
			holder.address_detail.setVisibility(View.GONE);
		} else {
			holder.address_detail.setVisibility(View.VISIBLE);
			holder.address_detail.setText(dto.getAddr());
		}
		holder.select_img.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView address_name;
		TextView address_detail;
		ImageView select_img;
	}
}
