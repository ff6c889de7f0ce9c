/*
 * Binds a list of shop dynamic entries to list rows, each showing the publisher, distance, last
 * login, post time, likes and comments, plus either a multi-column image grid (entries without a
 * goods id) or a square image carousel (goods entries). Each row's comment button opens one
 * PopupWindow shared by the whole adapter, whose like and comment actions forward to the
 * thumdOnClickInterface callback. Category chips forward a numeric code to RefreshData. The fields
 * popupWindow, show and popupRow are shared across rows and track the open popup. setthumdonClicks
 * must be called before any row is touched, and setRefreshData before a chip is tapped, because
 * the listeners call these callbacks directly.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.framework.bitmap.MSBitmap;
import android.framework.bitmap.utils.BitmapCreate;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;
import com.torretra.dorlalix.ui.home.CircleFragment;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.activity.SingleStoreActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImageCycleViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：用户动态信息界面适配器
 */
public class FriendDynamicAdapter extends BaseAdapter {
	public final static int SHOP_NUM = 0;

	private LayoutInflater inflater = null;// 动态布局映射器
	private List<ShopDynamicObj> list = null;// 数据源
	private ViewHolder holder = null;
	/**
	 * Reassigned to the bound row's comment list on every getView call, so between binds it holds
	 * the comments of whichever row was bound last.
	 */
	private List<CommentObject> list_commentObject = new ArrayList<CommentObject>();

	private RefreshData refreshData;
	
	private Activity context;
	/**
	 * Static and overwritten by every getView call, so these hold the store of the row bound most
	 * recently, not of a row the user picked.
	 */
	public static String store_id = "";
	public static String store_logo = "";
	/**
	 * show and popupRow together record that the popup is open and for which row, so a second tap
	 * on the same row's button closes it instead of reopening it.
	 */
	private Boolean show = false;
	private int popupRow = -1;
	/**
	 * 弹窗
	 */
	public PopupWindow popupWindow;
	private ImageView[] imageViews;
	private ImageView imageView;
	private MSBitmap kjb;
	/**
	 * 适配类
	 */
	private GridViewAdapter gvAdapter;
	private DynamicObj dy_object;
	private int photoSize;
	private double myLat;
	private double myLng;
	private int mScreenHeight;
	private int mScreenWidth;
	/**
	 * 模板初始化
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_recently)
			.showImageForEmptyUri(R.drawable.ic_recently)
			.showImageOnFail(R.drawable.ic_recently).displayer(new RoundedBitmapDisplayer(5)) // 设置成圆角图片
			.cacheInMemory(true).cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true).build();

	/**
	 * MSBitmap.config is reached through the class, so the 520x234 size and the loading bitmap set
	 * here apply to every MSBitmap user, not just this adapter.
	 */
	public FriendDynamicAdapter(Activity context, List<ShopDynamicObj> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		kjb = MSBitmap.create();
		MSBitmap.config.width = 520;
		MSBitmap.config.height = 234;
		Bitmap myBtp = BitmapCreate.bitmapFromResource(
				context.getResources(), R.drawable.near_head,
				MSBitmap.config.width,MSBitmap.config.height);
		MSBitmap.config.loadingBitmap = myBtp;
		// Screen width minus twice the item margin (passed through dip2px) minus three 3dp gaps;
		// e.g. width 1080, converted margin 30 and gap 9 give 1080 - 60 - 27 = 993.
		photoSize = ImageUtils.getDisplayWidth(context)
				- ImageUtils.dip2px(
						context,
						context.getResources().getDimension(
								R.dimen.near_list_item_margin)) * 2
				- ImageUtils.dip2px(context, (float) 3) * 3;
		// Missing coordinates stay empty and leave myLat/myLng at 0, which getView treats as an
		// unknown own location; a stored non-numeric value makes Double.valueOf throw
		// NumberFormatException.
		SharedPreferences sp = MyApplication.get().locationPreferences;
		String latitude = sp.getString("latitude", "");
		String longitude = sp.getString("longitude", "");

		if (!StringUtil.isStrEmpty(latitude))
			myLat = Double.valueOf(latitude);
		if (!StringUtil.isStrEmpty(longitude))
			myLng = Double.valueOf(longitude);

		WindowManager wm = context.getWindowManager();
		Display display = wm.getDefaultDisplay();

		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
	}

	/**
	 * Receives a category code from 0 to 5, which the chip listener derives from the chip's
	 * displayed text.
	 */
	public interface RefreshData {
		public void Refresh(int type);
	}

	public void setRefreshData(RefreshData data) {
		refreshData = data;
	}

	/**
	 * Implemented by the host screen: the two click methods receive the popup's like and comment
	 * actions, and cancelSend is called on every touch of a row.
	 */
	public interface thumdOnClickInterface {
		public void thumdOnClick(String good_id, String category, int position);

		public void commentOnClick(String good_id, String category,
				int position);

		public void cancelSend();
	}

	public void setthumdonClicks(thumdOnClickInterface thumdOnClickInterf) {
		this.thumdonclickinterface = thumdOnClickInterf;
	}

	private thumdOnClickInterface thumdonclickinterface;

	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged for the
	 * ListView to redraw. setList does the same.
	 */
	public void setData(List<ShopDynamicObj> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null here; a null list from the constructor or a setter makes this
		// throw.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the entry; callers that need the data must
		// use getList().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<ShopDynamicObj> getList() {
		return list;
	}

	public void setList(List<ShopDynamicObj> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// Binds one row: it reuses or inflates the row view, then fills every field from the
		// entry. Every branch sets each view's visibility or text explicitly, because a recycled
		// view still carries the previous row's state.
		final ShopDynamicObj bean = list.get(position);
		store_id = bean.getStore_id();
		store_logo = bean.getStore_logo();
		dy_object = bean.getDynamicObj();
		
		// One placeholder ImageView per image, built on every bind; only the goods carousel uses
		// them.
		List<View>  advPics = new ArrayList<View>();
		List<DynamicImageObj> albumImageObj = bean.getImagecObj();
		if(bean.getImagecObj()!=null)
		for (DynamicImageObj images : albumImageObj) {
			ImageView imgv = new ImageView(context);
			imgv.setScaleType(ScaleType.CENTER_CROP);
			imgv.setBackgroundResource(R.drawable.zxy);
			advPics.add(imgv);
		}
		
		ViewHolder holder;
		// A null view means the ListView has nothing to recycle, so the layout is inflated and its
		// children are cached in a ViewHolder stored as the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.shopdynamic_list_item, null);
			holder = new ViewHolder();

			holder.dynamic_storeName_Tv = (TextView) view
					.findViewById(R.id.dynamic_storeName_Tv);
			holder.dynamic_head_Iv = (ImageView) view
					.findViewById(R.id.dynamic_head_Iv);
			holder.dynamic_place_Tv = (TextView) view
					.findViewById(R.id.dynamic_place_Tv);
			holder.alum_content = (TextView) view
					.findViewById(R.id.alum_content);
			holder.dynamic_userLocation_Tv = (TextView) view
					.findViewById(R.id.dynamic_userLocation_Tv);
			holder.tv_last_login = (TextView) view
					.findViewById(R.id.tv_last_login);

			/**
			 * 轮播图
			 */
			holder.viewPager = (ImageCycleViewPager) view
					.findViewById(R.id.viewpager);

			/**
			 * 展示图
			 */
			holder.dynamic_Image_Gv = (GridView) view
					.findViewById(R.id.dynamic_Image_Gv);
			// Records the grid height from the inflated layout so a recycled row, whose grid may
			// have been set to 0 below, can be restored to it.
			holder.gvHeight = holder.dynamic_Image_Gv.getLayoutParams().height;

			holder.dynamic_goodsName_Tv = (TextView) view
					.findViewById(R.id.dynamic_goodsName_Tv);
			holder.dynamic_price_Tv = (TextView) view
					.findViewById(R.id.dynamic_price_Tv);
			holder.dynamic_time_Tv = (TextView) view
					.findViewById(R.id.dynamic_time_Tv);
			holder.dynami_like = (TextView) view.findViewById(R.id.dynami_like);
			holder.dynamic_comment_iv = (ImageView) view
					.findViewById(R.id.dynamic_comment_iv);
			holder.add_iv = (ImageView) view.findViewById(R.id.add_iv);
			holder.add_thumd_comment = (LinearLayout) view
					.findViewById(R.id.add_thumd_comment);
			holder.add_thumd = (RelativeLayout) view
					.findViewById(R.id.add_thumd);
			holder.add_comment = (ListView) view.findViewById(R.id.add_comment);
			holder.addr = (TextView) view.findViewById(R.id.addr);
			holder.album_type = (TextView) view.findViewById(R.id.album_type);
			holder.album_type_lin = (LinearLayout) view
					.findViewById(R.id.album_type_lin);
			/**
			 * 私家动态标识
			 */
			holder.icon_identification = (ImageView) view
					.findViewById(R.id.identification_icon);

			/**
			 * 私家动态图片FrameLayout
			 */

			holder.fm = (FrameLayout) view.findViewById(R.id.frameLayout);

			/**
			 * 认证
			 */

			holder.identificationImageView = (ImageView) view
					.findViewById(R.id.identificationImageView);

			/**
			 * 担保
			 */

			holder.guaranteeImageView = (ImageView) view
					.findViewById(R.id.guaranteeImageView);

			/**
			 * 资深
			 */
			holder.expert_statusImageView = (ImageView) view
					.findViewById(R.id.expert_statusImageView);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		/**
		 * viewPager的Tag和gridViewAdapter的Tag唯一标识用来区别归属
		 */
		holder.viewPager.setTag(position);
		holder.dynamic_Image_Gv.setTag(position);

		if (Utils.isNotEmpty(dy_object.getAddress())) {
			holder.addr.setText("我在："+dy_object.getAddress());
		}else{
			holder.addr.setText("");
		}
		// 正文
		if (Utils.isNotEmpty(dy_object.getContent())) {
			holder.alum_content.setVisibility(View.VISIBLE);
			holder.alum_content.setText(dy_object.getContent());
		}else {
			holder.alum_content.setVisibility(View.GONE);
		}

		// 点赞列表
		if (bean.getLikesObject().size() != 0) {
			holder.add_iv.setVisibility(View.VISIBLE);
			holder.add_thumd.setVisibility(View.VISIBLE);
			String Startstr = "";
			String Twostr = " , ";
			for (int i = 0; i < bean.getLikesObject().size(); i++) {
				LikesObject likes_obj = bean.getLikesObject().get(i);
				if (i == 0) {
					Startstr = Startstr + likes_obj.getStore_name();
				} else {
					Startstr = Startstr + Twostr + likes_obj.getStore_name();
				}
			}
			holder.dynami_like.setText(Startstr);
		} else {
			holder.add_iv.setVisibility(View.GONE);
			holder.add_thumd.setVisibility(View.GONE);
		}

		// 评论列表

		list_commentObject = bean.getCommentObject();

		if (list_commentObject.size() > 0) {
			holder.add_iv.setVisibility(View.VISIBLE);
			holder.add_comment.setVisibility(View.VISIBLE);

			// A fresh CommentAdapter is created on every bind and replaces whatever the recycled
			// ListView held.
			CommentAdapter adapter = new CommentAdapter(context,
					bean.getCommentObject());
			holder.add_comment.setAdapter(adapter);
		} else {
			holder.add_iv.setVisibility(View.GONE);
			holder.add_comment.setVisibility(View.GONE);
		}

		// 如果2个全为空
		if (bean.getLikesObject().size() == 0) {
			if (bean.getCommentObject().size() == 0) {
				holder.add_iv.setVisibility(View.GONE);
			} else {
				holder.add_iv.setVisibility(View.VISIBLE);
			}
		} else {
			holder.add_iv.setVisibility(View.VISIBLE);
		}

		// 说说类目
		if (Utils.isEmpty(dy_object.getAlbum_id())) {
			holder.album_type_lin.setVisibility(View.INVISIBLE);
		} else if (Utils.isEmpty(dy_object.getGoods_id())) {
			holder.album_type_lin.setVisibility(View.VISIBLE);

			if (dy_object.getAlbum_type().equals("0")) {
				holder.album_type_lin.setVisibility(View.INVISIBLE);
			} else if (dy_object.getAlbum_type().equals("1")) {
				holder.album_type.setText("估价");
			} else if (dy_object.getAlbum_type().equals("2")) {
				holder.album_type.setText("鉴评");
			} else if (dy_object.getAlbum_type().equals("3")) {
				holder.album_type.setText("求购");
			} else if (dy_object.getAlbum_type().equals("4")) {
				holder.album_type.setText("定制");
			} else if (dy_object.getAlbum_type().equals("5")) {
				holder.album_type.setText("话题");
			}
			// 说说类目点击
			final ViewHolder holder1 = holder;
			// Maps the displayed label back to a code, e.g. a chip showing "鉴评" calls Refresh(2)
			// and any other text calls Refresh(0).
			holder.album_type_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder1.album_type.getText().equals("估价")) {
						refreshData.Refresh(1);
					} else if (holder1.album_type.getText().equals("鉴评")) {
						refreshData.Refresh(2);
					} else if (holder1.album_type.getText().equals("求购")) {
						refreshData.Refresh(3);
					} else if (holder1.album_type.getText().equals("定制")) {
						refreshData.Refresh(4);
					} else if (holder1.album_type.getText().equals("话题")) {
						refreshData.Refresh(5);
					} else {

						refreshData.Refresh(0);
					}
				}
			});
		}

		/**
		 * 判断商品还是说说 获取到说说goods ==null 则是说说
		 */
		if (Utils.isEmpty(dy_object.getGoods_id())) {
			holder.dynamic_Image_Gv.setVisibility(View.VISIBLE);
			holder.viewPager.setVisibility(View.GONE);

			/**
			 * 设置图片高度比例
			 */
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.dynamic_Image_Gv
					.getLayoutParams();
			// Reset to the original height first, then adjust: no images gives height 0, one image
			// gives a single column, and two or more keep 3 columns, e.g. 4 images fill two rows
			// of three.
			layoutParams.height = holder.gvHeight;

			holder.dynamic_Image_Gv.setNumColumns(3);
			if (Utils.isNotNull(bean.getImagecObj())) {
				if (bean.getImagecObj().size() == 0) {
					layoutParams.height = 0;
				} else if (bean.getImagecObj().size() == 1) {

					holder.dynamic_Image_Gv.setNumColumns(1);
				}
			}

			layoutParams.topMargin = 0;

			holder.dynamic_Image_Gv.setLayoutParams(layoutParams);
			// The gvAdapter field keeps only the adapter of the last bound row.
			gvAdapter = new GridViewAdapter(context, bean.getImagecObj());
			holder.dynamic_Image_Gv.setAdapter(gvAdapter);

		} else {
			holder.album_type_lin.setVisibility(View.INVISIBLE);
			// 则是商品
			holder.dynamic_Image_Gv.setVisibility(View.GONE);
			/**
			 * 轮播图
			 */
			if (bean.getImagecObj() != null) {

				// Goods carousel: a square of 16/20 of the screen width, e.g. 1080 px wide gives
				// 864x864.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				FrameLayout.LayoutParams identification_Layout = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				LinearLayout.LayoutParams frameLayout = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				holder.icon_identification.setLayoutParams(identification_Layout);
				holder.fm.setLayoutParams(frameLayout);

				layoutParams.width = (getDisplayWidth(context) * 16) / 20;
				layoutParams.height = (getDisplayWidth(context) * 16) / 20;
				holder.viewPager.setLayoutParams(layoutParams);

				holder.viewPager.setVisibility(View.VISIBLE);
				holder.viewPager.setAdapter(advPics, bean);

			} else {

				holder.viewPager.setVisibility(View.GONE);
			}

			holder.add_comment
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						}
					});
		}

		// 发布者店铺名
		holder.dynamic_storeName_Tv.setText(bean.getStore_name());
		// The literal text "null" counts as absent; otherwise only the last space-separated token
		// is shown, e.g. "A B" shows "B".
		if (bean.getRegion_name() == null
				|| bean.getRegion_name().equals("null")) {
			holder.dynamic_userLocation_Tv
					.setText(context.getString(R.string.Unknown));
		} else {
			String[] str = bean.getRegion_name().split("\\ ");
			holder.dynamic_userLocation_Tv.setText(str[str.length - 1]);
		}

		// 设置发布者与自己的距离
		String locationInterval2 = "未知";
		// The distance is unknown when either publisher coordinate is empty or "null", or when the
		// own location was never stored (both 0). Note that getLocationInterval takes longitude
		// before latitude.
		if (TextUtils.isEmpty(bean.getLatitude())
				|| TextUtils.isEmpty(bean.getLongitude())
				|| bean.getLongitude().equals("null")
				|| bean.getLatitude().equals("null")
				|| (myLat == 0 && myLng == 0)) {
			locationInterval2 = "未知";
		} else {
			double lat = Double.valueOf(bean.getLatitude());
			double lng = Double.valueOf(bean.getLongitude());
			locationInterval2 = IntervalUtil.getLocationInterval(lng, lat,
					myLng, myLat);
		}
		holder.dynamic_place_Tv.setText(locationInterval2);

		// 商品名称
		if (dy_object.getGoods_name() == null
				|| dy_object.getGoods_name().equals("")) {
			holder.dynamic_goodsName_Tv.setVisibility(View.GONE);
		} else {
			holder.dynamic_goodsName_Tv.setVisibility(View.VISIBLE);
			holder.dynamic_goodsName_Tv.setText(dy_object.getGoods_name());
		}

		// 商品价格
		if (StringUtil.isStrEmpty(dy_object.getGoods_id())) {
			holder.dynamic_price_Tv.setVisibility(View.INVISIBLE);
		} else {
			holder.dynamic_price_Tv.setVisibility(View.VISIBLE);
			holder.dynamic_price_Tv.setText(IntervalUtil.getPrice(dy_object
					.getPrice()));
		}
		// 获取用户上一次登录时间
		if (Utils.isNotEmpty(bean.getLast_login())) {
			String date1 = Utils.convertTimeStampToString(bean.getLast_login());
			String startTime = IntervalUtil.getTimeInterval2(date1);
			holder.tv_last_login.setText(startTime);
		} else {
			holder.tv_last_login.setText("");
		}

		/**
		 * 私家动态标识
		 */
		if (Utils.isNotEmpty(dy_object.getHas_identity())) {

			// The identity, identification and expert badges all show only for the exact value
			// "1"; empty or other values hide them.
			if (dy_object.getHas_identity().equals("1")) {
				holder.icon_identification.setVisibility(View.VISIBLE);
			} else {
				holder.icon_identification.setVisibility(View.GONE);
			}
		} else {
			holder.icon_identification.setVisibility(View.GONE);
		}

		/**
		 * 是否认证标识
		 */
		if (Utils.isNotEmpty(bean.getIdentification())) {

			if (bean.getIdentification().equals("1")) {
				holder.identificationImageView.setVisibility(View.VISIBLE);
			} else {
				holder.identificationImageView.setVisibility(View.GONE);
			}
		} else {
			holder.identificationImageView.setVisibility(View.GONE);
		}
		/**
		 * 担保标识
		 */
		if (Utils.isNotEmpty(bean.getGuarantee())) {

			// Any positive integer shows the guarantee badge; a non-numeric value makes parseInt
			// throw NumberFormatException.
			if ((Integer.parseInt(bean.getGuarantee())) > 0) {
				holder.guaranteeImageView.setVisibility(View.VISIBLE);
			} else {
				holder.guaranteeImageView.setVisibility(View.GONE);
			}
		} else {
			holder.guaranteeImageView.setVisibility(View.GONE);
		}

		/**
		 * 资深标识
		 */
		if (Utils.isNotEmpty(bean.getExpert_status())) {

			if (bean.getExpert_status().equals("1")) {
				holder.expert_statusImageView.setVisibility(View.VISIBLE);
			} else {
				holder.expert_statusImageView.setVisibility(View.GONE);
			}
		} else {
			holder.expert_statusImageView.setVisibility(View.GONE);
		}

		// 添加时间
		if (Utils.isNotEmpty(bean.getAdd_time())) {
			String date = Utils.convertTimeStampToString(bean.getAdd_time());
			String startTime = IntervalUtil.getTimeInterval(date);
			holder.dynamic_time_Tv.setText(startTime);
		} else {
			holder.dynamic_time_Tv.setText("");
		}
		// The avatar loads through ImageLoader with the rounded, cached options above; tapping it
		// opens that entry's store.
		String head_url = bean.getStore_logo();
		String imgUrl = CommonUtils.parseImgUrl(head_url);
		/**
		 * 获取头像
		 */
		ImageLoader.getInstance().displayImage(imgUrl, holder.dynamic_head_Iv,
				options);

		/**
		 * 进入发布者店铺
		 */
		holder.dynamic_head_Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(context, SingleStoreActivity.class);
				in.putExtra("storeId", bean.getStore_id());
				context.startActivity(in);
			}
		});

		/**
		 * 评论/点赞/
		 */
		holder.dynamic_comment_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Logged-out users are sent to login: currentTab is set to 5 and LoginActivity
				// starts for result with request code 0.
				if (Constants.isLogined != 1) {

					Intent intent = null;
					TabHostMainActivity.currentTab = 5;
					intent = new Intent(context, LoginActivity.class);
					context.startActivityForResult(intent, 0);
				} else {
					// Read before getPopupWindow runs, because that call dismisses the current
					// window and isShowing would then report false.
					boolean wasShowing = show && popupWindow != null
							&& popupWindow.isShowing() && popupRow == position;
					// Album entries pass the album id with category "album"; all others pass the
					// goods id with category "goods".
					if (bean.getType().equals("album")) {
						getPopupWindow(
								list.get(position).getDynamicObj()
										.getAlbum_id(), bean.getType(),
								"album", position);
					} else {
						getPopupWindow(
								list.get(position).getDynamicObj()
										.getGoods_id(), bean.getType(),
								"goods", position);
					}

					int[] location = new int[2];
					int fix = 5;
					v.getLocationOnScreen(location);

					// The popup toggles when it was showing for this row. getPopupWindow has
					// already dismissed and rebuilt the window above, so a second tap on the same
					// button closes the new window instead of opening it again.
					if (wasShowing) {
						show = false;
						popupWindow.dismiss();
					} else {
						show = true;
						popupRow = position;
						// Puts the popup's right edge at the button's left edge, 5 px above the
						// button's top; e.g. button x 900 and popup width 1080*10/21 = 514 place
						// it at x 386.
						popupWindow.showAtLocation(
								v,
								Gravity.NO_GRAVITY,
								location[0] - popupWindow.getWidth(),
								location[1] - fix );
					}
				

				}

			}
		});

		// Any touch on the row closes the popup, drops the window reference and calls cancelSend.
		// Returning false lets the touch carry on to normal handling.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					show = false;
					popupWindow.dismiss();
					popupWindow = null;
				}
				thumdonclickinterface.cancelSend();
				return false;
			}
		});

		return view;
	}

	/**
	 * 弹窗
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected void initPopuptWindow(final String goods_id, final String type,
			final String category, final int position) {
		// 获取自定义布局文件dynamic_dialog.xml的视图
		View popupWindow_view = inflater.inflate(R.layout.dynamic_dialog, null,
				false);
		// 创建PopupWindow实例,宽度为屏宽的10/21,高度为屏宽的1/10
		popupWindow = new PopupWindow(popupWindow_view, (getDisplayWidth(this.context) * 10 )/ 21, getDisplayWidth(this.context)/ 10);
		// 点击其他地方消失
		popupWindow.setOutsideTouchable(true);
		LinearLayout ll_thumb = (LinearLayout) popupWindow_view
				.findViewById(R.id.ll_thumb);
		LinearLayout ll_comment = (LinearLayout) popupWindow_view
				.findViewById(R.id.ll_comment);
		// 点击“赞”图标后的操作
		ll_thumb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The window is dismissed before the login check, so it closes even when nothing
				// is forwarded.
				show = false;
				popupWindow.dismiss();

				if (Constants.isLogined == 1) {

					thumdonclickinterface.thumdOnClick(goods_id, category,
							position);

					CircleFragment.RecordTheListview = position;
				}

			}
		});
		// 点击“评论”图标后的操作
		ll_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show = false;
				popupWindow.dismiss();

				if (Constants.isLogined == 1) {

					// 评论
					thumdonclickinterface.commentOnClick(goods_id, type,
							position);
					ShopDynamicActivity.RecordTheListview = position;
				}

			}
		});

	}

	/**
	 * Both branches rebuild the window; an existing one is dismissed first so the replaced
	 * instance is not left on screen.
	 */
	private void getPopupWindow(final String goods_id, final String type,
			final String category, final int position) {
		if (null != popupWindow) {
			popupWindow.dismiss();
			initPopuptWindow(goods_id, type, category, position);
		} else {
			initPopuptWindow(goods_id, type, category, position);
		}
	}

	/**
	 * Caches the child views of one inflated row, so rebinding it skips findViewById; gvHeight
	 * keeps the grid's original height.
	 */
	class ViewHolder {
		private GridView dynamic_Image_Gv;
		private int gvHeight;
		public FlowIndicator flowIndicator;
		private ImageCycleViewPager viewPager;
		private ImageView dynamic_head_Iv;
		private TextView dynamic_storeName_Tv;
		private TextView dynamic_userLocation_Tv;
		private TextView dynamic_time_Tv;
		private TextView dynamic_place_Tv;
		private TextView dynamic_goodsName_Tv;
		private TextView dynamic_price_Tv;
		private TextView dynami_like;
		private ImageView imgv;
		private RelativeLayout add_thumd;
		private LinearLayout add_thumd_comment;
		private ListView add_comment;
		private ImageView add_iv;
		private TextView addr;
		private TextView album_type;
		private LinearLayout album_type_lin;
		private TextView alum_content;
		private ImageView icon_identification;

		/**
		 * 图片根视图
		 */
		private FrameLayout fm;
		private ImageView identificationImageView;// 认证
		private ImageView guaranteeImageView;// 担保
		private ImageView expert_statusImageView;// 资深专家
		private TextView tv_last_login;// 用户上一次登录时间

		private ImageView dynamic_comment_iv;
	}

	/**
	 * Casts the context to Activity, so a non-Activity context throws ClassCastException. Returns
	 * the default display's width in pixels.
	 */
	public int getDisplayWidth(Context cx) {

		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		((Activity) cx).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int screenWidth = dm.widthPixels;


		return screenWidth;

	}

	/**
	 * Lets the host close the popup, for example on scroll. Clearing the reference means the next
	 * comment tap builds a new window.
	 */
	public void cannelpopuppwin() {
		if (popupWindow != null && popupWindow.isShowing()) {
			show = false;
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
