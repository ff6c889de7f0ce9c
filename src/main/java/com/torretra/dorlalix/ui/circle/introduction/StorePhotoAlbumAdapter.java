/*
 * Binds a store's photo album entries to list rows. Each row shows a grid of one, two, three or
 * four thumbnails chosen by the entry's image count, or a text-only block when it has no images,
 * along with a month/day date, an image count, likes and comments. Row data comes from the static
 * albumsList. storeInfo and app are used only when a grid is tapped: imageBrower collects
 * full-size URLs, copies the same position of storeInfo's album list into a DynamicDto held on
 * app, and starts ImagePagerActivity. Inflated row views are reused through a Holder kept in each
 * view's tag.
 */
package com.torretra.dorlalix.ui.circle.introduction;

import android.Constants;
import android.common.MyApplication;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.DynamicDto;
import com.torretra.dorlalix.ui.bean.MyPhotoAlbumbean;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StorePhotoAlbumAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance and any other code with access share one list; getCount,
	 * getItem and getView read whatever it holds at the moment the list asks.
	 */
	public static List<MyPhotoAlbumbean.Albums> albumsList = new ArrayList<MyPhotoAlbumbean.Albums>();
	private Context context;
	private LayoutInflater inflater;
	public MyPhotoAlbumbean storeInfo;
	public MyApplication app;
	/**
	 * Thumbnails are cached in memory and on disc, and the zxy drawable is shown while loading and
	 * when the URI is empty.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.zxy)
			.showStubImage(R.drawable.zxy).cacheOnDisc(true).build();

	/**
	 * storeInfo and app are needed only by imageBrower, which reads the album data and stores the
	 * built DynamicDto on app.
	 */
	public StorePhotoAlbumAdapter(Context context,
			MyPhotoAlbumbean storeInfo, MyApplication app) {
		this.app = app;
		this.context = context;
		this.storeInfo = storeInfo;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves storeInfo and app null, so imageBrower throws at its first storeInfo access inside
	 * its try block and no activity is started.
	 */
	public StorePhotoAlbumAdapter(Context context) {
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
		// The id is simply the row position, so it changes when albumsList is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated row and cached in Holder; a reused convertView
		// keeps the visibility and text of the row it last showed, so every branch below sets each
		// container explicitly.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.myphotoalbumitem, null);
			holder.edit_rel = (RelativeLayout) convertView
					.findViewById(R.id.edit_rel);
			holder.myphotoalbumtian = (TextView) convertView
					.findViewById(R.id.myphotoalbumtian);
			holder.myphotoalbumyue = (TextView) convertView
					.findViewById(R.id.myphotoalbumyue);
			holder.linearlayout1 = (LinearLayout) convertView
					.findViewById(R.id.linearlayout1);
			holder.linearlayout2 = (LinearLayout) convertView
					.findViewById(R.id.linearlayout2);
			holder.linearlayout3 = (LinearLayout) convertView
					.findViewById(R.id.linearlayout3);
			holder.linearlayout4 = (LinearLayout) convertView
					.findViewById(R.id.linearlayout4);
			holder.linearlayout1_img1 = (ImageView) convertView
					.findViewById(R.id.linearlayout1_img1);
			holder.linearlayout2_img1 = (ImageView) convertView
					.findViewById(R.id.linearlayout2_img1);
			holder.linearlayout2_img2 = (ImageView) convertView
					.findViewById(R.id.linearlayout2_img2);
			holder.linearlayout3_img1 = (ImageView) convertView
					.findViewById(R.id.linearlayout3_img1);
			holder.linearlayout3_img2 = (ImageView) convertView
					.findViewById(R.id.linearlayout3_img2);
			holder.linearlayout3_img3 = (ImageView) convertView
					.findViewById(R.id.linearlayout3_img3);
			holder.linearlayout4_img1 = (ImageView) convertView
					.findViewById(R.id.linearlayout4_img1);
			holder.linearlayout4_img2 = (ImageView) convertView
					.findViewById(R.id.linearlayout4_img2);
			holder.linearlayout4_img3 = (ImageView) convertView
					.findViewById(R.id.linearlayout4_img3);
			holder.linearlayout4_img4 = (ImageView) convertView
					.findViewById(R.id.linearlayout4_img4);
			holder.myphotoalbumtvmian = (TextView) convertView
					.findViewById(R.id.myphotoalbumtvmian);
			holder.myphotoalbumnum = (TextView) convertView
					.findViewById(R.id.myphotoalbumnum);
			holder.myphotoalbumlikenum = (TextView) convertView
					.findViewById(R.id.myphotoalbumlikenum);
			holder.myphotoalbummissnum = (TextView) convertView
					.findViewById(R.id.myphotoalbummissnum);
			holder.imageVie = (ImageView) convertView
					.findViewById(R.id.imageVie);
			holder.RelativeLayout_ll = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout_ll);
			holder.RelativeLayout_ll_textView = (TextView) convertView
					.findViewById(R.id.RelativeLayout_ll_textView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The edit area is hidden on every bind, whatever the previous state of a reused row.
		holder.edit_rel.setVisibility(View.GONE);

		// Picks the layout from the image count; for example, six images take the >= 4 branch,
		// show the first four thumbnails, and the count label later reads 共6张.
		if (albumsList.get(position).image != null
				&& albumsList.get(position).image.size() > 0) {
			holder.myphotoalbumtvmian.setVisibility(View.VISIBLE);
			// Each count branch hides the other three grids and the text-only block, loads
			// thumbnail_small URLs through CommonUtils.parseImgUrl, then hands the views to a
			// ScreenUtils helper matched to that count.
			if (albumsList.get(position).image.size() == 1) {
				holder.linearlayout1.setVisibility(View.VISIBLE);
				holder.linearlayout2.setVisibility(View.GONE);
				holder.linearlayout3.setVisibility(View.GONE);
				holder.myphotoalbumnum.setVisibility(View.VISIBLE);
				holder.linearlayout4.setVisibility(View.GONE);
				holder.RelativeLayout_ll.setVisibility(View.GONE);
				holder.RelativeLayout_ll_textView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(0).thumbnail_small),
						holder.linearlayout1_img1, options);
				ScreenUtils.oneImg(context, holder.linearlayout1_img1);

			}
			if (albumsList.get(position).image.size() == 2) {
				holder.linearlayout1.setVisibility(View.GONE);
				holder.linearlayout2.setVisibility(View.VISIBLE);
				holder.linearlayout3.setVisibility(View.GONE);
				holder.linearlayout4.setVisibility(View.GONE);
				holder.RelativeLayout_ll.setVisibility(View.GONE);
				holder.myphotoalbumnum.setVisibility(View.VISIBLE);
				holder.RelativeLayout_ll_textView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(0).thumbnail_small),
						holder.linearlayout2_img1, options);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(1).thumbnail_small),
						holder.linearlayout2_img2, options);
				ScreenUtils.twoImg(context, holder.linearlayout2_img1,
						holder.linearlayout2_img2);
			}
			if (albumsList.get(position).image.size() == 3) {
				holder.linearlayout1.setVisibility(View.GONE);
				holder.linearlayout2.setVisibility(View.GONE);
				holder.linearlayout3.setVisibility(View.VISIBLE);
				holder.linearlayout4.setVisibility(View.GONE);
				holder.RelativeLayout_ll.setVisibility(View.GONE);
				holder.RelativeLayout_ll_textView.setVisibility(View.GONE);
				holder.myphotoalbumnum.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(0).thumbnail_small),
						holder.linearlayout3_img1, options);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(1).thumbnail_small),
						holder.linearlayout3_img2, options);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(2).thumbnail_small),
						holder.linearlayout3_img3, options);
				ScreenUtils.threeImg(context, holder.linearlayout3_img1,
						holder.linearlayout3_img2, holder.linearlayout3_img3);
			}
			// Five or more images still fill only the four cells of linearlayout4; the rest appear
			// only in the pager.
			if (albumsList.get(position).image.size() >= 4) {
				holder.linearlayout1.setVisibility(View.GONE);
				holder.linearlayout2.setVisibility(View.GONE);
				holder.linearlayout3.setVisibility(View.GONE);
				holder.myphotoalbumnum.setVisibility(View.VISIBLE);
				holder.linearlayout4.setVisibility(View.VISIBLE);
				holder.RelativeLayout_ll.setVisibility(View.GONE);
				holder.RelativeLayout_ll_textView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(0).thumbnail_small),
						holder.linearlayout4_img1, options);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(1).thumbnail_small),
						holder.linearlayout4_img2, options);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(2).thumbnail_small),
						holder.linearlayout4_img3, options);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(albumsList.get(position).image.get(3).thumbnail_small),
						holder.linearlayout4_img4, options);
				ScreenUtils.fourImg(context, holder.linearlayout4_img1,
						holder.linearlayout4_img2, holder.linearlayout4_img3,
						holder.linearlayout4_img4);
			}

		}
		else if(albumsList.get(position).image == null || albumsList.get(position).image.size()==0){
			// Text-only case: all grids and the count label are hidden, while myphotoalbumtvmian
			// is made INVISIBLE rather than GONE, so it keeps its space in the layout.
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

		// add_time goes through StringUtil.getStrTime and is parsed with yyyy-MM-dd; parse reads
		// from the start of the string and ignores any trailing text, and if it fails, the catch
		// leaves the month and day text of the row's previous item in place.
		String date = StringUtil.getStrTime(albumsList.get(position)
				.getAdd_time());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String MONTH;
		try {
			Date time = sdf.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			// Calendar.MONTH is zero-based, so the stored index 2 becomes 3 before it is passed to
			// TranslateMonth.
			int month = calendar.get(Calendar.MONTH) + 1;
			String DAY;
			// Both branches make the same call, so every month from 1 to 12 goes through
			// TranslateMonth.
			if (month < 10) {
				MONTH = IntervalUtil.TranslateMonth(month);
			} else {
				MONTH = IntervalUtil.TranslateMonth(month);
			}
			holder.myphotoalbumyue.setText(MONTH + "月");
			// Day is zero-padded to two characters: 7 becomes "07", while 15 stays "15".
			if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
				DAY = "0" + calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				DAY = "" + calendar.get(Calendar.DAY_OF_MONTH);
			}
			holder.myphotoalbumtian.setText(DAY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With no images, only the text-only block's content is written; the count, like and
		// comment labels keep whatever a reused row last showed.
		if(albumsList.get(position).image == null || albumsList.get(position).image.size()==0){
		    holder.RelativeLayout_ll_textView.setText(albumsList.get(position).content);
		}else{
			 // Count label format: three images give 共3张.
			 holder.myphotoalbumnum.setText("共"
						+ albumsList.get(position).image.size() + "张");
				holder.myphotoalbumtvmian.setText(albumsList.get(position).content);

			// A null likes value shows "(0)"; otherwise the value is wrapped in parentheses, for
			// example "(12)". Comments follow the same rule.
			if (albumsList.get(position).likes != null) {
				holder.myphotoalbumlikenum.setText("("
						+ albumsList.get(position).likes + ")");
			} else {
				holder.myphotoalbumlikenum.setText("(0)");
			}

			if (albumsList.get(position).comments != null) {
				holder.myphotoalbummissnum.setText("("
						+ albumsList.get(position).comments + ")");
			} else {
				holder.myphotoalbummissnum.setText("(0)");
			}
		}

		// 点击事件
		holder.linearlayout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// position is the final parameter of this getView call, and each listener is
				// replaced on every bind, so a reused row opens the item it currently shows. The
				// text-only block gets no listener.
				imageBrower(position);

			}
		});

		holder.linearlayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				imageBrower(position);
			}
		});

		holder.linearlayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				imageBrower(position);

			}
		});

		holder.linearlayout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				imageBrower(position);

			}
		});

		return convertView;
	}

	/**
	 * Builds the pager's URL list from full-size image_url values, not thumbnails. image_index
	 * starts the pager at the album's first image.
	 */
	private void imageBrower(int position) {
		// The array is sized to the entry's image count and filled in order, so index i in the
		// pager matches image i of the album.
		String[] urls = new String[albumsList.get(position).image.size()];
		for (int i = 0; i < albumsList.get(position).image.size(); i++) {
			MyPhotoAlbumbean.Albums.AlbumsImage albumslist = albumsList
					.get(position).image.get(i);
			String date = CommonUtils.parseImgUrl(albumslist.image_url);
			urls[i] = date;
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", 0);
		// Everything from here to startActivity sits in one try block; any exception, such as a
		// null storeInfo or app, or storeInfo's list being shorter than albumsList, skips the
		// launch silently, even though the intent already holds the URLs.
		try {
			DynamicDto dynamicDto=new DynamicDto();
			// The DTO is filled from storeInfo.getAlbumslist() at the same position used for
			// albumsList, so the two lists must hold the same albums in the same order for the
			// pager and the DTO to describe one album.
			dynamicDto.getDynamic().setAlbum_id(storeInfo.getAlbumslist().get(position).getAlbum_id());//动态id 相册的id
			dynamicDto.setStore_logo(storeInfo.getStore_logo());//头像
			dynamicDto.setStore_name(storeInfo.getStore_name());//名称
			dynamicDto.setType("album");//dongtai 类型
			dynamicDto.setLast_login(storeInfo.getLast_login());//最后登录时间
			dynamicDto.setLast_update(storeInfo.getAlbumslist().get(position).getAdd_time());//最后添加的动态时间
			dynamicDto.setRegion_name(storeInfo.getRegion_name());//位置
			// The static StorePhotoAlbumActivity.idString is tried first; if reading or setting it
			// throws, the store id falls back to the USER_ID value saved in shared preferences.
			try {
				dynamicDto.setStore_id(StorePhotoAlbumActivity.idString);
			} catch (Exception e) {
				dynamicDto.setStore_id(SharedPreferencesUtils
						.loadPreference(Constants.USER_ID));
			}
			dynamicDto.setLatitude(storeInfo.getLatitude());//纬度 
			dynamicDto.setLongitude(storeInfo.getLongitude());//经度
			// Like and comment data objects are copied as they are from the album at this
			// position.
			dynamicDto.getDynamic().setLikes(storeInfo.getAlbumslist().get(position).getLike_data());
			dynamicDto.getDynamic().setComment(storeInfo.getAlbumslist().get(position).getComment_data());
			List<DynamicImageObj> image=new ArrayList<DynamicImageObj>();
			// All four image fields of each DynamicImageObj receive the same full-size image_url,
			// so no thumbnail URL reaches the DTO.
			for (int i = 0; i < storeInfo.getAlbumslist().get(position).getImage().size(); i++) {
				DynamicImageObj dynamicImageObj =new DynamicImageObj();
				dynamicImageObj.setImage_url(storeInfo.getAlbumslist().get(position).getImage().get(i).getImage_url());
				dynamicImageObj.setImage_url_small(storeInfo.getAlbumslist().get(position).getImage().get(i).getImage_url());
				dynamicImageObj.setThumbnail(storeInfo.getAlbumslist().get(position).getImage().get(i).getImage_url());
				dynamicImageObj.setThumbnail_small(storeInfo.getAlbumslist().get(position).getImage().get(i).getImage_url());
				image.add(dynamicImageObj);
			}
			dynamicDto.getDynamic().setImage(image);
			// The DTO is handed over through the application object rather than through the
			// intent; only counts, URLs, the start index and the caption travel as extras.
			app.setDynamicDtoItem(dynamicDto);
			// Like and comment counts come from storeInfo's album, while image_name comes from
			// albumsList's content, another place where the two lists are assumed to line up.
			intent.putExtra("like", storeInfo.getAlbumslist().get(position).getLikes());
			intent.putExtra("comment", storeInfo.getAlbumslist().get(position).getComments());
			intent.putExtra("image_name", albumsList.get(position).content);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * View references for one inflated row, stored as the row's tag. edit_rel is private but still
	 * reachable here because Holder is an inner class of the adapter.
	 */
	class Holder {
		private RelativeLayout edit_rel;
		public TextView myphotoalbumtian;
		public TextView myphotoalbumyue;
		public LinearLayout linearlayout1;
		public LinearLayout linearlayout2;
		public LinearLayout linearlayout3;
		public LinearLayout linearlayout4;
		public ImageView linearlayout1_img1;
		public ImageView linearlayout2_img1;
		public ImageView linearlayout2_img2;
		public ImageView linearlayout3_img1;
		public ImageView linearlayout3_img2;
		public ImageView linearlayout3_img3;
		public ImageView linearlayout4_img1;
		public ImageView linearlayout4_img2;
		public ImageView linearlayout4_img3;
		public ImageView linearlayout4_img4;
		public TextView myphotoalbumnum;
		public TextView myphotoalbumlikenum;
		public TextView myphotoalbummissnum;
		public TextView myphotoalbumtvmian;
		public ImageView imageVie;
		public RelativeLayout RelativeLayout_ll;
		public TextView RelativeLayout_ll_textView;

	}
}
