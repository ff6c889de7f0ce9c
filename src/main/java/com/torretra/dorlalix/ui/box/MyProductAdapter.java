/*
 * Fills each row of a swipe-menu list with one of the user's goods: image, name, price, collect
 * and like counts, last-update month and day, sale status and a certification icon.
 * getItemViewType folds the certification and shelf flags into four view types. The bianj value
 * passed to the constructor decides whether the edit controls are shown. Tapping the image, name
 * or price opens SingleGoodsActivity for that goods id with startActivityForResult, so context
 * must be an Activity. The edit button opens the row's swipe menu through the list view passed in.
 */
package com.torretra.dorlalix.ui.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.util.ScreenUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyBabyListMoDel;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyProductAdapter extends BaseAdapter {
	private List<MyBabyListMoDel> list = new ArrayList<MyBabyListMoDel>();
	/**
	 * Images are not cached in memory but are cached on disk; the same drawable shows while
	 * loading and when the URL is empty.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).showImageForEmptyUri(R.drawable.zxy)
			.showStubImage(R.drawable.zxy).cacheOnDisc(true).build();
	private Context context;
	private LayoutInflater inflater;
	public editOnclick edit;
	/**
	 * Edit mode from the constructor: 0 shows the edit controls and 1 hides them.
	 */
	int bainj;

	public void setedit(editOnclick edit) {
		this.edit = edit;
	}

	public interface editOnclick {
		public void edit();
	}

	private SwipeMenuListView swipeMenuListView;

	public MyProductAdapter(List<MyBabyListMoDel> list, Context context,
			SwipeMenuListView swipeMenuListView, int bianj) {
		this.list = list;
		this.context = context;
		this.swipeMenuListView = swipeMenuListView;
		inflater = LayoutInflater.from(context);
		this.bainj = bianj;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the four values, 0 to 3, that getItemViewType can return.
		return 4;
	}

	/**
	 * The swipe menu is made once per view type, so the type carries what the menu shows: 1 when
	 * the goods are certified, plus 2 when they are on the shelf.
	 */
	@Override
	public int getItemViewType(int position) {
		MyBabyListMoDel goods = list.get(position);
		// For example, has_identity "1" with if_show "0" gives 1, has_identity "0" with if_show
		// "1" gives 2, and both set gives 3; any if_show other than "0" adds 2.
		return (goods.has_identity.equals("1") ? 1 : 0) + (goods.if_show.equals("0") ? 0 : 2);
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

	@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a view is inflated and its child views are stored in a ViewHolder tag
		// only once, then reused from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myproduct_item, null);
			holder = new ViewHolder();
			holder.imgIdentity = (ImageView) convertView
					.findViewById(R.id.mybaby_image);
			holder.iconIdentityImageView = (ImageView) convertView
					.findViewById(R.id.iconIdentityImageView);
			holder.name_tv = (TextView) convertView
					.findViewById(R.id.mybaby_name);
			holder.money_tv = (TextView) convertView
					.findViewById(R.id.mybaby_qian);
			holder.dianz_tv = (TextView) convertView
					.findViewById(R.id.mybaby_dianzan);
			holder.shouc_tv = (TextView) convertView
					.findViewById(R.id.mybaby_shouchang);
			holder.tian_tv = (TextView) convertView
					.findViewById(R.id.mybaby_tian);
			holder.yue_tv = (TextView) convertView
					.findViewById(R.id.mybaby_yue);
			holder.shangjia_tv = (TextView) convertView
					.findViewById(R.id.shangjia);
			holder.editBt = (TextView) convertView.findViewById(R.id.edit_bt);
			holder.bianji = (TextView) convertView.findViewById(R.id.bianji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set again on each bind because a recycled row keeps whatever state it had.
		if (bainj == 0) {
			holder.bianji.setVisibility(View.VISIBLE);
			holder.editBt.setVisibility(View.VISIBLE);
		}
		if (bainj == 1) {
			holder.bianji.setVisibility(View.GONE);
			holder.editBt.setVisibility(View.GONE);
		}
		final MyBabyListMoDel del = list.get(position);
		ImageLoader.getInstance().displayImage(
				CommonUtils.parseImgUrl(del.default_image_small),
				holder.imgIdentity, options);
		ScreenUtils.oneImg(context, holder.imgIdentity);
		ScreenUtils.XiaoOneImg(context, holder.iconIdentityImageView);
		holder.name_tv.setText(del.goods_name);
		// price is parsed as a double before IntervalUtil.getPrice formats it; this happens
		// outside the try below.
		holder.money_tv.setText(IntervalUtil.getPrice(Double
				.parseDouble(del.price)));
		// An empty or null count string is shown as 0.
		if (TextUtils.isEmpty(del.collects)) {
			holder.shouc_tv.setText("收藏(" + 0 + ")");
		} else {
			holder.shouc_tv.setText("收藏(" + del.collects + ")");
		}
		if (TextUtils.isEmpty(del.likes)) {
			holder.dianz_tv.setText("点赞(" + 0 + ")");
		} else {
			holder.dianz_tv.setText("点赞(" + del.likes + ")");
		}
		// last_update is turned into yyyy-MM-dd text and parsed back. If parsing fails, the rest
		// of the try is skipped and the catch clears the row's date, status and icon; the click
		// handlers below are set for every row.
		String date = StringUtil.getStrTime(del.last_update);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1;
		try {
			date1 = dateFormat.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date1);
			String MONTHs;
			// Calendar months start at 0, so 1 is added; March gives 3, padded to "03", then
			// mapped to its Chinese numeral below.
			int MONTH = (calendar.get(Calendar.MONTH)) + 1;
			if (MONTH < 10) {
				MONTHs = "0" + MONTH;
			} else {
				MONTHs = "" + MONTH;
			}
			String tian;
			// The day is padded to two digits, e.g. 7 becomes "07".
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				int DAY = calendar.get(Calendar.DAY_OF_MONTH);
				tian = "0" + DAY;
			} else {
				tian = "" + calendar.get(Calendar.DAY_OF_MONTH);
			}
			// The padded month text serves only as a key for this lookup and is replaced by the
			// matching numeral, so the zero padding never reaches the screen.
			if (MONTHs.equals("01")) {
				MONTHs = "一";
			} else if (MONTHs.equals("02")) {
				MONTHs = "二";
			} else if (MONTHs.equals("03")) {
				MONTHs = "三";
			} else if (MONTHs.equals("04")) {
				MONTHs = "四";
			} else if (MONTHs.equals("05")) {
				MONTHs = "五";
			} else if (MONTHs.equals("06")) {
				MONTHs = "六";
			} else if (MONTHs.equals("07")) {
				MONTHs = "七";
			} else if (MONTHs.equals("08")) {
				MONTHs = "八";
			} else if (MONTHs.equals("09")) {
				MONTHs = "九";
			} else if (MONTHs.equals("10")) {
				MONTHs = "十";
			} else if (MONTHs.equals("11")) {
				MONTHs = "十一";
			} else if (MONTHs.equals("12")) {
				MONTHs = "十二";
			}
			holder.yue_tv.setText(MONTHs + "月");
			holder.tian_tv.setText(tian);
			// if_show "1", in any letter case, shows the on-sale label in green; every other value
			// shows the sold label in red.
			if (del.if_show.equalsIgnoreCase("1")) {
				holder.shangjia_tv.setText("在售");
				holder.shangjia_tv.setTextColor(Color.rgb(50, 205, 50));
			} else {
				holder.shangjia_tv.setText("已售");
				holder.shangjia_tv.setTextColor(Color.RED);
			}
			if (del.has_identity.equals("1")) {
				holder.iconIdentityImageView.setVisibility(View.VISIBLE);
			} else {
				holder.iconIdentityImageView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.yue_tv.setText("");
			holder.tian_tv.setText("");
			holder.shangjia_tv.setText("");
			holder.iconIdentityImageView.setVisibility(View.GONE);
		}
			// These listeners read list.get(position) when tapped rather than the del captured
			// above, so they act on whatever goods sits at that position at click time.
			holder.imgIdentity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							SingleGoodsActivity.class);
					// The result returns to the host Activity's onActivityResult with request code
					// 0.
					intent.putExtra("goodsId", (list.get(position)).goods_id);
					((Activity) MyProductAdapter.this.context).startActivityForResult(intent, 0);
				}
			});
			holder.money_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							SingleGoodsActivity.class);
					intent.putExtra("goodsId", (list.get(position)).goods_id);
					((Activity) MyProductAdapter.this.context).startActivityForResult(intent, 0);
				}
			});
			holder.name_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							SingleGoodsActivity.class);
					intent.putExtra("goodsId", (list.get(position)).goods_id);
					((Activity) MyProductAdapter.this.context).startActivityForResult(intent, 0);
				}
			});
			holder.editBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the swipe menu through the list view at position plus two rather than
					// at the adapter position itself.
					swipeMenuListView.smoothOpenMenu(position + 2);
				}
			});

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {
		public ImageView imgIdentity;
		public ImageView iconIdentityImageView;
		public TextView tian_tv;
		public TextView yue_tv;
		public TextView dianz_tv;
		public TextView shouc_tv;
		public TextView name_tv;
		public TextView money_tv;
		public TextView shangjia_tv;
		public TextView editBt;
		public TextView bianji;
	}
}
