/*
 * Fills a list of circle visitors. Each row shows a portrait, store name, last-login interval,
 * distance from the device, region, visit time and action text. The device position comes from
 * static fields on TabHostMainActivity; when both are zero, the distance is shown as unknown. The
 * portrait style depends on whether user_id equals "0". The adapter also offers a Baidu GeoCoder
 * lookup whose results reach the single listener set through registerOnResult.
 */
package com.torretra.dorlalix.ui.circle;

import android.app.Activity;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.CirclevisitorsInfo;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CirclevisitorsAdapter extends BaseAdapter {
	private List<CirclevisitorsInfo> list_store;
	// 用来导入布局
	private LayoutInflater inflater = null;
	private StringBuilder stringBuilder;
	private String address = "";
	private OnResultMapListener mOnResultMapListener;
	private Geocoder geocoder;
	private Activity context;
	/**
	 * Reused for every reverse-geocode result, so each callback receives this same instance with
	 * "address" overwritten.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Boolean isFirs = true;
    /**
     * Shared by all instances: portraits get rounded corners of radius 5, with ic_recently shown
     * while loading or for an empty URI.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.ic_recently)
			.displayer(new RoundedBitmapDisplayer(5))
			.showStubImage(R.drawable.ic_recently) 
			.cacheOnDisc(true).build();
    public CirclevisitorsAdapter(Activity context, List<CirclevisitorsInfo> list) {
     	this.context = context;
		this.list_store = list;	
		inflater = LayoutInflater.from(context);

	}
	/**
	 * 刷新操作
	 */
	public void refresh() {
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so the adapter can be created before any data
		// arrives.
		if(list_store==null||list_store.size()==0){
			return 0;
		}else{
		return list_store.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return list_store.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.activity_circle_item, null);
			holder.iv_circle_header=(ImageView) convertView.findViewById(R.id.iv_circle_header);
			holder.tv_circle_store_name=(TextView) convertView.findViewById(R.id.tv_circle_store_name);
			holder.tv_circlecity=(TextView) convertView.findViewById(R.id.tv_circlecity);
			holder.tv_circlestore=(TextView) convertView.findViewById(R.id.tv_circlestore);
			holder.tv_circlelastlogin=(TextView) convertView.findViewById(R.id.tv_circlelastlogin);
			holder.tv_circledistance=(TextView) convertView.findViewById(R.id.tv_circledistance);
			holder.headLayout = (LinearLayout)convertView.findViewById(R.id.circls);
			holder.tv_last_login=(TextView) convertView.findViewById(R.id.tv_last_login);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CirclevisitorsInfo visitors = list_store.get(position);
		// Visitors with id "0" use ImageOptionsUtils.vis_option; everyone else gets the rounded
		// options. getUser_id must not return null.
		if (visitors.getUser_id().equals("0")) {
			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(visitors.getPortrait()), holder.iv_circle_header, ImageOptionsUtils.vis_option);
		} else {
			ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(visitors.getPortrait()), holder.iv_circle_header, options);

		}
		holder.tv_circle_store_name.setText(visitors.getStore_name());
		setLastDiffTime(holder.tv_last_login, visitors);
		// The device's coordinates are read from static fields on each bind. A value of (0, 0) is
		// treated as "no fix".
		double lat1 = TabHostMainActivity.myLat;
		double lng1 = TabHostMainActivity.myLng;
		// Distance is computed only when both visitor coordinates are present and the device has a
		// fix. Non-numeric coordinate strings make parseDouble throw NumberFormatException.
		if (visitors.getLatitude() != null && visitors.getLongitude() != null && (lat1 != 0 || lng1 != 0)) {
			double lat2 = Double.parseDouble(visitors.getLatitude());
			double lng2 = Double.parseDouble(visitors.getLongitude());
			String distance = IntervalUtil.getLocationInterval(lng1, lat1, lng2, lat2);
			holder.tv_circledistance.setText(distance);
		} else {
			// A fixed placeholder replaces any distance left over from a recycled row.
			holder.tv_circledistance.setText("未知");
		}
		if (Utils.isNotEmpty(visitors.getRegion_name())) {
			// Only the last three characters of the region name are shown. A shorter name is
			// shown whole.
			holder.tv_circlecity.setText(visitors.getRegion_name().subSequence(Math.max(0, visitors.getRegion_name().length()-3), visitors.getRegion_name().length()));
		} else {
			// With no region name, a fixed placeholder text is shown instead.
			holder.tv_circlecity.setText("隐身");
		}
		if (Utils.isNotEmpty(visitors.getAdd_time())) {
			// add_time is converted to a date string and then to a relative interval, with a fixed
			// suffix appended.
			String dd_time = Utils.convertTimeStampToString(visitors.getAdd_time());
	        String difTime = IntervalUtil.getTimeInterval(dd_time);
			holder.tv_circlelastlogin.setText(difTime + "访问");
		} else {
			holder.tv_circlelastlogin.setText(R.string.Unknown);
		}
		holder.tv_circlestore.setText(visitors.getAction_desc());
		holder.headLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(visitors.getUser_id().equals("0")){
        		
        	}else{
        		
        		
        	}
				
			}
		});
		return convertView;
	}
	/**
	 * Returns the address field as it is at call time, which is the result of an earlier lookup or
	 * its initial value. The result of this request arrives later through
	 * OnResultMapListener.onReverseGeoCodeResult.
	 */
	public String getAddress(double latitude,double lontitude){
       
        LatLng mLatLng = new LatLng(latitude, lontitude);
    	ReverseGeoCodeOption mReverseGeoCodeOption = new ReverseGeoCodeOption();
    		mReverseGeoCodeOption.location(mLatLng);
  
		  // 初始化搜索对象  
        final GeoCoder mGeoCoder = GeoCoder.newInstance();
          
        mGeoCoder.reverseGeoCode(mReverseGeoCodeOption);// 调用geoCoder方法，来实现Location和Address之间的对应  
        
        // 为geoCoder设置监听器  
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override  
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {  
                // Stores the address both in the shared map and in the address field before
                // notifying the listener. The GeoCoder is destroyed only in this reverse-result
                // branch.
                map.put("address", result.getAddress());
                address=result.getAddress();
                if (mOnResultMapListener != null) {
                    mOnResultMapListener.onReverseGeoCodeResult(map);
        			}
                mGeoCoder.destroy();
            }  
              
            @Override  
            public void onGetGeoCodeResult(GeoCodeResult result) {  
            	// Forward results use a fresh local map holding latitude, longitude and address,
            	// unlike the shared map used for reverse results.
            	Map<String, Object> map = new HashMap<String, Object>();
            	map.put("latitude", result.getLocation().latitude);
            	map.put("longitude", result.getLocation().longitude);
                map.put("address", result.getAddress());
                if (mOnResultMapListener != null) {
                    mOnResultMapListener.onGeoCodeResult(map);
        			}
            }  
        
        });
		return address;
	}
	
	  /**
	   * Only one listener is held; registering a new one replaces the previous listener, and
	   * passing null stops notifications.
	   */
	  public void registerOnResult(OnResultMapListener listener) {
		  this.mOnResultMapListener = listener;
	  }
	  
	/**
	 * Keys are plain strings, so receivers must cast each value: latitude and longitude are
	 * Doubles, and address is a String.
	 */
	public interface OnResultMapListener {

	     /**
	     * @param map 属性名：address，latitude，longitude
	     */
	     void onGeoCodeResult(Map<String, Object> map);

	     /**
	     * @param map 属性名：address
	     */
	     void onReverseGeoCodeResult(Map<String, Object> map);
	}
	
	/**
	 * Clears the text when there is no last-login value, so a recycled row never shows the
	 * previous visitor's time.
	 */
	private void setLastDiffTime(TextView tv, CirclevisitorsInfo visitors) {
		if (Utils.isNotEmpty(visitors.getLast_login())) {
			String lastLoginTime = Utils.convertTimeStampToString(visitors.getLast_login());
			String difTime = IntervalUtil.getTimeInterval(lastLoginTime);
			tv.setText(difTime);
		} else {
			tv.setText("");
		}
	}
		
	private class ViewHolder{
		private ImageView iv_circle_header;
		private  TextView tv_circle_store_name,tv_circlecity,tv_circlestore,tv_circlelastlogin,tv_last_login,tv_circledistance;
		private LinearLayout headLayout;
	}

}
