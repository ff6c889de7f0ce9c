/*
 * Binds album entries to list rows, one row per album, each showing a day and month badge, a grid
 * of up to four thumbnails, a photo count, like and comment counts and the album text. Row data
 * comes from a static list shared by every instance, which the adapter only reads, so callers fill
 * it before the list is shown. Tapping a thumbnail grid builds a DynamicDto from storeInfo, hands
 * it to the application object and opens a full-screen image pager. Tapping the edit area reports
 * the row position to an optional listener registered through setEditAlbumInterface.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.Constants;
import android.annotation.SuppressLint;
import android.common.MyApplication;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.DynamicDto;
import com.torretra.dorlalix.ui.bean.MyPhotoAlbumbean;
import com.torretra.dorlalix.ui.box.MyPhotoAlbumActivity;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPhotoAlbumAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Static, so every instance of this adapter reads the same list; getCount, getItem and getView
	 * all use it, and nothing in this class adds to it or clears it. A position beyond its size
	 * makes get throw.
	 */
	public static List<MyPhotoAlbumbean.Albums> albumsList = new ArrayList<MyPhotoAlbumbean.Albums>();
	/**
	 * Read only when a thumbnail grid is tapped; imageBrower indexes getAlbumslist() with the same
	 * position it uses for albumsList, so both lists must hold the albums in the same order.
	 */
	public MyPhotoAlbumbean storeInfo;
	/**
	 * Receives the DynamicDto built in imageBrower just before the pager activity starts.
	 */
	public MyApplication app;
	
	/**
	 * Thumbnails are cached in memory and on disc, and the zxy drawable shows while an image loads
	 * and when its URL is empty.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true).showImageForEmptyUri(R.drawable.zxy)
	.showStubImage(R.drawable.zxy).cacheOnDisc(true).build();
	
	/**
	 * Only this constructor sets storeInfo and app, and imageBrower dereferences both on every
	 * grid tap.
	 */
	public MyPhotoAlbumAdapter(Context context , MyPhotoAlbumbean storeInfo, MyApplication app)
	{
		this.app = app;
		this.context = context;
		this.storeInfo = storeInfo;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Leaves storeInfo and app unset, although a tap on a thumbnail grid reads both.
	 */
	public MyPhotoAlbumAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}
	@Override
	public int getCount() {
		return albumsList.size();
	}

	@Override
	public Object getItem(int position) {
		return albumsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The findViewById lookups run only when a new row is inflated; the Holder is stored as
		// the view tag so recycled rows reuse those references.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.myphotoalbumitem, null);
			holder.myphotoalbumtian = (TextView) convertView.findViewById(R.id.myphotoalbumtian);//day
			holder.myphotoalbumyue = (TextView) convertView.findViewById(R.id.myphotoalbumyue);//yue
			holder.linearlayout1 = (LinearLayout) convertView.findViewById(R.id.linearlayout1);
			holder.linearlayout2 = (LinearLayout) convertView.findViewById(R.id.linearlayout2);
			holder.linearlayout3 = (LinearLayout) convertView.findViewById(R.id.linearlayout3);
			holder.linearlayout4 = (LinearLayout) convertView.findViewById(R.id.linearlayout4);
			holder.linearlayout1_img1 = (ImageView) convertView.findViewById(R.id.linearlayout1_img1);
			holder.linearlayout2_img1 = (ImageView) convertView.findViewById(R.id.linearlayout2_img1);
			holder.linearlayout2_img2 = (ImageView) convertView.findViewById(R.id.linearlayout2_img2);
			holder.linearlayout3_img1 = (ImageView) convertView.findViewById(R.id.linearlayout3_img1);
			holder.linearlayout3_img2 = (ImageView) convertView.findViewById(R.id.linearlayout3_img2);
			holder.linearlayout3_img3 = (ImageView) convertView.findViewById(R.id.linearlayout3_img3);
			holder.linearlayout4_img1 = (ImageView) convertView.findViewById(R.id.linearlayout4_img1);
			holder.linearlayout4_img2 = (ImageView) convertView.findViewById(R.id.linearlayout4_img2);
			holder.linearlayout4_img3 = (ImageView) convertView.findViewById(R.id.linearlayout4_img3);
			holder.linearlayout4_img4 = (ImageView) convertView.findViewById(R.id.linearlayout4_img4);
			holder.myphotoalbumtvmian = (TextView) convertView.findViewById(R.id.myphotoalbumtvmian);
			holder.myphotoalbumnum = (TextView) convertView.findViewById(R.id.myphotoalbumnum);
			holder.myphotoalbumlikenum = (TextView) convertView.findViewById(R.id.myphotoalbumlikenum);
			holder.myphotoalbummissnum = (TextView) convertView.findViewById(R.id.myphotoalbummissnum);
			holder.imageVie = (ImageView) convertView.findViewById(R.id.imageVie);
			holder.edit_rel = (RelativeLayout) convertView.findViewById(R.id.edit_rel);
			holder.RelativeLayout_ll = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout_ll);
			holder.RelativeLayout_ll_textView = (TextView) convertView.findViewById(R.id.RelativeLayout_ll_textView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		// The listener is rebound on every bind so the captured position matches the album shown
		// now, not the one the recycled row first held.
		holder.edit_rel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editAlbumInterface != null)
				{
					editAlbumInterface.EditAlbum(position);
				}
			}
		});
		// A null or empty image list falls through to the text-only layout in the else branch.
		if (albumsList.get(position).image != null && albumsList.get(position).image.size() > 0)
		{
			holder.myphotoalbumtvmian.setVisibility(View.VISIBLE);
			// The image count selects exactly one grid, since the four conditions below cannot
			// match together.
			if(albumsList.get(position).image.size() == 1){
				{
					holder.linearlayout1.setVisibility(View.VISIBLE);
					holder.linearlayout2.setVisibility(View.GONE);
					holder.linearlayout3.setVisibility(View.GONE);
					holder.myphotoalbumnum.setVisibility(View.VISIBLE);
					holder.linearlayout4.setVisibility(View.GONE);
					holder.RelativeLayout_ll.setVisibility(View.GONE);
					holder.RelativeLayout_ll_textView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(0).thumbnail_small), holder.linearlayout1_img1,options);
					ScreenUtils.oneImg(context,holder.linearlayout1_img1);
				}
			}
			if(albumsList.get(position).image.size() == 2){
				{
					holder.linearlayout1.setVisibility(View.GONE);
					holder.linearlayout2.setVisibility(View.VISIBLE);
					holder.linearlayout3.setVisibility(View.GONE);
					holder.linearlayout4.setVisibility(View.GONE);
					holder.RelativeLayout_ll.setVisibility(View.GONE);
					holder.myphotoalbumnum.setVisibility(View.VISIBLE);
					holder.RelativeLayout_ll_textView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(0).thumbnail_small), holder.linearlayout2_img1,options);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(1).thumbnail_small), holder.linearlayout2_img2,options);
					ScreenUtils.twoImg(context,holder.linearlayout2_img1,holder.linearlayout2_img2);
				}
			}
			if(albumsList.get(position).image.size() == 3 ){
				{
					holder.linearlayout1.setVisibility(View.GONE);
					holder.linearlayout2.setVisibility(View.GONE);
					holder.linearlayout3.setVisibility(View.VISIBLE);
					holder.linearlayout4.setVisibility(View.GONE);
					holder.RelativeLayout_ll.setVisibility(View.GONE);
					holder.RelativeLayout_ll_textView.setVisibility(View.GONE);
					holder.myphotoalbumnum.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(0).thumbnail_small), holder.linearlayout3_img1,options);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(1).thumbnail_small), holder.linearlayout3_img2,options);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(2).thumbnail_small), holder.linearlayout3_img3,options);
					ScreenUtils.threeImg(context,holder.linearlayout3_img1,holder.linearlayout3_img2,holder.linearlayout3_img3);

				}
			}

			// Four or more images all use the four-cell grid with the first four thumbnails; with
			// 7 images, indexes 0 to 3 are shown while the count label still reads 7.
			if(albumsList.get(position).image.size() >= 4 ){
				{
					holder.linearlayout1.setVisibility(View.GONE);
					holder.linearlayout2.setVisibility(View.GONE);
					holder.linearlayout3.setVisibility(View.GONE);
					holder.myphotoalbumnum.setVisibility(View.VISIBLE);
					holder.linearlayout4.setVisibility(View.VISIBLE);
					holder.RelativeLayout_ll.setVisibility(View.GONE);
					holder.RelativeLayout_ll_textView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(0).thumbnail_small), holder.linearlayout4_img1,options);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(1).thumbnail_small), holder.linearlayout4_img2,options);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(2).thumbnail_small), holder.linearlayout4_img3,options);
					ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(albumsList.get(position).image.get(3).thumbnail_small), holder.linearlayout4_img4,options);
					ScreenUtils.fourImg(context,holder.linearlayout4_img1,holder.linearlayout4_img2,holder.linearlayout4_img3,holder.linearlayout4_img4);
				}
			}
		}
		else
		{
				// With no images, the grids and count are hidden and the text panel is shown;
				// myphotoalbumtvmian becomes INVISIBLE rather than GONE, so it keeps its layout
				// space.
				holder.linearlayout1.setVisibility(View.GONE);
				holder.linearlayout2.setVisibility(View.GONE);
				holder.linearlayout3.setVisibility(View.GONE);
				holder.linearlayout4.setVisibility(View.GONE);
				holder.myphotoalbumnum.setVisibility(View.GONE);
				ScreenUtils.oneImg(context, holder.imageVie);
				holder.myphotoalbumtvmian.setVisibility(View.INVISIBLE);
				holder.RelativeLayout_ll.setVisibility(View.VISIBLE);
				holder.RelativeLayout_ll_textView.setVisibility(View.VISIBLE);
		}
		
		// The string from getStrTime is parsed back with the yyyy-MM-dd pattern and only month and
		// day are used; if parsing throws, the trace is printed and both labels keep the text of
		// the row's previous bind.
		String date =StringUtil.getStrTime(albumsList.get(position).getAdd_time());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = dateFormat.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date1);
			String tian;
			String yue;
			// Calendar.MONTH counts from zero, so a raw 2 becomes 3 and is padded to "03"; the
			// two-digit form is what the string comparisons below match on.
			int MONTH = calendar.get(Calendar.MONTH)+1;
			if(MONTH < 10)
			{
				yue = "0"+MONTH;
			}
			else
			{
				yue = MONTH+"";
			}
			// Days below 10 are padded the same way, so 5 becomes "05", and the day keeps this
			// digit form on screen.
			if(calendar.get(Calendar.DAY_OF_MONTH) < 10)
			{
				int dayss = calendar.get(Calendar.DAY_OF_MONTH);
			    tian = "0"+dayss;
			}
			else
			{
				tian = "" + calendar.get(Calendar.DAY_OF_MONTH);
			}
			
			
			// The padded month is swapped for its Chinese numeral, so "03" becomes 三 before 月 is
			// appended below; any other string would stay as digits.
			if(yue.equals("01")){
				yue = "一";
			}
			else if(yue.equals("02")){
				yue = "二";
			}
			else if(yue.equals("03")){
				yue = "三";
			}
			else if(yue.equals("04")){
				yue = "四";
			}
			else if(yue.equals("05")){
				yue = "五";
			}
			else if(yue.equals("06")){
				yue = "六";
			}
			else if(yue.equals("07")){
				yue = "七";
			}
			else if(yue.equals("08")){
				yue = "八";
			}
			else if(yue.equals("09")){
				yue = "九";
			}
			else if(yue.equals("10")){
				yue = "十";
			}
			else if(yue.equals("11")){
				yue = "十一";
			}
			else if(yue.equals("12")){
				yue = "十二";
			}
		
			holder.myphotoalbumyue.setText(yue + "月");//月
			holder.myphotoalbumtian.setText(tian);//天
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same emptiness test as the layout choice above; only in this case does the text panel
		// get the album content, and the count shows zero.
		if(albumsList.get(position).image == null || albumsList.get(position).image.size() == 0){
			holder.RelativeLayout_ll_textView.setText(albumsList.get(position).content);
			holder.myphotoalbumnum.setText("共0张");
			holder.myphotoalbumtvmian.setText(albumsList.get(position).content);
			// A null likes or comments value shows as "(0)" instead of being concatenated.
			if( albumsList.get(position).likes != null){
			holder.myphotoalbumlikenum.setText("("+albumsList.get(position).likes +")");
			}else{
				holder.myphotoalbumlikenum.setText("(0)");
			}
			if( albumsList.get(position).comments != null){
			holder.myphotoalbummissnum.setText("("+albumsList.get(position).comments+")");
			}else{
				holder.myphotoalbummissnum.setText("(0)");
			}
		}else{
			// The count uses the full list size, so albums with more than four images still report
			// their true total.
			holder.myphotoalbumnum.setText("共"+albumsList.get(position).image.size() + "张");
			holder.myphotoalbumtvmian.setText(albumsList.get(position).content);
			if( albumsList.get(position).likes != null){
				holder.myphotoalbumlikenum.setText("("+albumsList.get(position).likes +")");
				}else{
					holder.myphotoalbumlikenum.setText("(0)");
				}
				if( albumsList.get(position).comments != null){
				holder.myphotoalbummissnum.setText("("+albumsList.get(position).comments +")");
				}else{
					holder.myphotoalbummissnum.setText("(0)");
				}
		}
		// All four grids open the pager for this position; a grid set to GONE above gets no taps,
		// so only the one visible for this image count responds.
		holder.linearlayout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageBrower(position);
			}
		});
		
		holder.linearlayout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageBrower(position);
			}
		});
		
		holder.linearlayout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageBrower(position);
			}
		});
		
		holder.linearlayout4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageBrower(position);
			}
		});
		return convertView;
	}
	
	/**
	 * View references for one inflated row, looked up once and reused through the view tag.
	 */
	class Holder{
		public ImageView imageVie;
		public RelativeLayout edit_rel;
		public ImageView linearlayout1_img1,linearlayout2_img1,linearlayout2_img2;
		public ImageView linearlayout3_img1,linearlayout3_img2,linearlayout3_img3;
		public ImageView linearlayout4_img1,linearlayout4_img2,linearlayout4_img3,linearlayout4_img4;
		public LinearLayout linearlayout1,linearlayout2,linearlayout3,linearlayout4;
		public TextView myphotoalbumtian,myphotoalbumyue,RelativeLayout_ll_textView;
		public TextView myphotoalbumtvmian,myphotoalbumnum,myphotoalbumlikenum,myphotoalbummissnum;
		public RelativeLayout RelativeLayout_ll;
	}
	
	/**
	 * Null until setEditAlbumInterface is called, and edit taps are ignored while it is null.
	 */
	private EditAlbumInterface editAlbumInterface;
	public interface EditAlbumInterface {
		void EditAlbum(int position);
	}

	public void setEditAlbumInterface(EditAlbumInterface editAlbumInterface) {
		this.editAlbumInterface = editAlbumInterface;
	}
	/**
	 * Collects each image's full image_url, passed through parseImgUrl, into an array in list
	 * order for the pager, rather than the small thumbnails shown in the row.
	 */
	private void imageBrower(int position) {
		String[] urls=new String[albumsList.get(position).image.size()];
		String date;
		for (int i = 0; i < albumsList.get(position).image.size(); i++) {
			MyPhotoAlbumbean.Albums.AlbumsImage albumslist = albumsList.get(position).image.get(i);
			date = CommonUtils.parseImgUrl(albumslist.image_url);
			urls[i]=date;
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		// image_index is an index into image_urls, so the pager opens at this album's first
		// image.
		intent.putExtra("image_index", 0);
		intent.putExtra("image_name", albumsList.get(position).content);
		// Filled from storeInfo's album at the same position and set on app before startActivity
		// is called.
		DynamicDto dynamicDto=new DynamicDto();
		dynamicDto.getDynamic().setAlbum_id(storeInfo.getAlbumslist().get(position).getAlbum_id());
		dynamicDto.setStore_logo(storeInfo.getStore_logo());
		dynamicDto.setStore_name(storeInfo.getStore_name());
		dynamicDto.setType("album");
		dynamicDto.setLast_login(storeInfo.getLast_login());
		dynamicDto.setLast_update(storeInfo.getLast_login());
		dynamicDto.setRegion_name(storeInfo.getRegion_name());
		// If reading MyPhotoAlbumActivity.idString throws, the store id falls back to the saved
		// USER_ID preference.
		try {
			dynamicDto.setStore_id(MyPhotoAlbumActivity.idString);
		} catch (Exception e) {
			dynamicDto.setStore_id(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
		}
		dynamicDto.setLatitude(storeInfo.getLatitude());
		dynamicDto.setLongitude(storeInfo.getLongitude());
		dynamicDto.getDynamic().setLikes(storeInfo.getAlbumslist().get(position).getLike_data());
		dynamicDto.getDynamic().setComment(storeInfo.getAlbumslist().get(position).getComment_data());
		List<DynamicImageObj> image=new ArrayList<DynamicImageObj>();
		// Each image's raw image_url, without parseImgUrl, fills all four URL fields of its
		// DynamicImageObj.
		for (int i = 0; i < storeInfo.getAlbumslist().get(position).getImage().size(); i++) {
			DynamicImageObj dynamicImageObj=new DynamicImageObj();
			dynamicImageObj.setImage_url(storeInfo.getAlbumslist().get(position).getImage().get(i).getImage_url());
			dynamicImageObj.setImage_url_small(storeInfo.getAlbumslist().get(position).getImage().get(i).getImage_url());
			dynamicImageObj.setThumbnail(storeInfo.getAlbumslist().get(position).getImage().get(i).getImage_url());
			dynamicImageObj.setThumbnail_small(storeInfo.getAlbumslist().get(position).getImage().get(i).getImage_url());
			image.add(dynamicImageObj);
		}
		dynamicDto.getDynamic().setImage(image);
		app.setDynamicDtoItem(dynamicDto);
		intent.putExtra("mine", "mine");
		// The like and comment extras come from storeInfo's album at the same position, not from
		// albumsList.
		intent.putExtra("like",storeInfo.getAlbumslist().get(position).getLikes());
		intent.putExtra("comment",storeInfo.getAlbumslist().get(position).getComments());
		context.startActivity(intent);
	}
}
