package com.torretra.dorlalix.ui.chat;

import android.content.Context;
import android.framework.bitmap.MSBitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.Recently;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RecentlyChatAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<Recently.RecentlyInfo> list = null;
	private Context context;
	private MSBitmap bitmap;
	private CreatNotitification creatNotitification;
	public interface CreatNotitification{	
		void Notification(int position,String storeName,String storeLogo,String lastContent);
	}
	public void setCreatNotitification(CreatNotitification creatNotitification) {
		this.creatNotitification = creatNotitification;
	}

	DisplayImageOptions options;

	public RecentlyChatAdapter(Context context, List<Recently.RecentlyInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_recently)
				.showImageForEmptyUri(R.drawable.ic_recently)
				.showImageOnFail(R.drawable.ic_recently).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(3)).build();
		bitmap = MSBitmap.create();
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

	public List<Recently.RecentlyInfo> getList() {
		return list;
	}

	public void setList(List<Recently.RecentlyInfo> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_recently_item,
					null);
			holder = new ViewHolder();
			holder.textViewChatCount = (TextView) convertView.findViewById(R.id.chatPage);
			holder.textViewNameItem = (TextView) convertView
					.findViewById(R.id.textViewNameItem);
			holder.textViewDistanceItem = (TextView) convertView
					.findViewById(R.id.textViewDistanceItem);
			holder.textViewTimeItem = (TextView) convertView
					.findViewById(R.id.textViewTimeItem);
			holder.textViewTypeItem = (TextView) convertView
					.findViewById(R.id.textViewTypeItem);
			holder.imageViewIconItem = (ImageView) convertView
					.findViewById(R.id.imageViewIconItem);
			holder.lastlogin_time = (TextView) convertView
					.findViewById(R.id.lastlogin_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		
		Recently.RecentlyInfo bean = list.get(position);
		holder.textViewNameItem.setText(bean.getStore_name());
		if(bean.getNew_count()!=null){
			if (bean.getNew_count().equals("0")) {
				holder.textViewChatCount.setVisibility(View.GONE);
			} else {
				holder.textViewChatCount.setVisibility(View.VISIBLE);
				//通知
				creatNotitification.Notification(position, bean.getStore_name(), bean.getStore_logo(), bean.getLast_content());
				holder.textViewChatCount.setText(bean.getNew_count());
				int pWidth = holder.textViewChatCount.getWidth();
				int pHeight = holder.textViewChatCount.getHeight();
				if(pWidth>pHeight){
					holder.textViewChatCount.setHeight(pWidth);
				}else{
					holder.textViewChatCount.setWidth(pHeight);
				}
			}
		}
		String sLastTime = bean.getLast_chat();
		
		String sNowTime = String.valueOf(System.currentTimeMillis());
		// 秒级时间戳补成毫秒
		if((sLastTime.length() + 3)==sNowTime.length()){
			sLastTime = sLastTime+"000";
		}
		long timeDel = System.currentTimeMillis()- Long.parseLong(sLastTime);//时间差
	    long timeDay = (timeDel/24/60/60/1000);// 转化成天
	    long timeHour = (timeDel/60/60/1000);// 转化成时
	    long timeMin = (timeDel/60/1000);// 转化成分钟
		if (timeDay < 1) {
			if(timeHour < 1){
				if( timeMin != 0 && timeMin >= 3 ){
					holder.textViewTimeItem.setText(timeMin +"分钟前");
				}else{
					holder.textViewTimeItem.setText("刚刚");
				}
			}else{
				holder.textViewTimeItem.setText(timeHour+"小时前");
			}
			
		} else {
			holder.textViewTimeItem.setText(timeDay + "天前");
		}
		
		String LastLogin_time = bean.getLast_chat();
		String now_time = String.valueOf(System.currentTimeMillis());
		if((LastLogin_time.length() + 3)==now_time.length()){
			LastLogin_time = LastLogin_time+"000";
		}
		long time = System.currentTimeMillis()- Long.parseLong(LastLogin_time);//时间差
	    long day = (timeDel/24/60/60/1000);// 转化成天
	    long hour = (timeDel/60/60/1000);// 转化成时
	    long min = (timeDel/60/1000);// 转化成分钟
		if (day < 1) {
			if(hour < 1){
				if( min != 0 && min >= 3  ){
					holder.lastlogin_time.setText(min +"分钟前");
				}else{
					holder.lastlogin_time.setText("刚刚");
				}
			}else{
				holder.lastlogin_time.setText(hour+"小时前");
			}
			
		} else {
			holder.lastlogin_time.setText(day + "天前");
		}

		double lat1 = TabHostMainActivity.myLat;
		double lng1 = TabHostMainActivity.myLng;
		
		if(bean.getLatitude() != null && bean.getLongitude() != null && (lat1 != 0 || lng1 != 0)){
			double lat2 = Double.parseDouble(bean.getLatitude());
			double lng2 = Double.parseDouble(bean.getLongitude());
			String distance = IntervalUtil.getLocationInterval(lng1, lat1, lng2, lat2);
			holder.textViewDistanceItem.setText(distance);
		}else{
			holder.textViewDistanceItem.setText("未知");
		}
		
		
		String content = bean.getLast_content();
		if (content != null) {
			if (content.startsWith("<COL>")) {
				content  = "收藏分享";
			} else if (content.startsWith("<LOC>")) {
				content  = "位置";
			} else if (content.startsWith("<IMG>")) {
				content  = "图片";
			} else if (content.startsWith("<EM>")) {
				content  = "表情";
			} else if (content.startsWith("<AUD>")) {
				content  = "语音";
			} else if (content.startsWith("<MOV>")) {
				content  = "视频";
			} else if (content.startsWith("<TEX>")) {
				content = content.replace("<TEX>", "");
				content = content.replace("</TEX>", "");
			}
		} else if (bean.getLast_content() == null) {
			content = "";
		}
		holder.textViewTypeItem.setText(content);
		ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getPortrait()), holder.imageViewIconItem,
				ImageOptionsUtils.options);
		return convertView;
	}

	class ViewHolder {
		public TextView textViewNameItem;
		public TextView textViewDistanceItem;
		public TextView textViewChatCount;
		public TextView textViewTimeItem;
		public TextView textViewTypeItem;
		public ImageView imageViewIconItem;
		public TextView lastlogin_time;
	}
	
}
