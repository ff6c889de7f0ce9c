/*
 * Binds a list of store feed entries to rows showing store header, location and distance, text, an
 * image grid or image pager, price with a member discount, likes and comments. getView inflates or
 * reuses a row through ViewHolder and fills each part from one ShopDynamicObj and its DynamicObj.
 * A tap on the comment icon rebuilds the action popup through getPopupWindow and initPopuptWindow,
 * then shows or hides it based on the shared show flag. The popup's like and comment buttons hand
 * the entry id and position to the thumdOnClickInterface set by setthumdonClicks. A touch on any
 * row, or a call to cannelpopuppwin, closes the popup and nulls it. The row touch handler calls
 * cancelSend without a null check, so the listener must be set before rows are touched.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.framework.bitmap.MSBitmap;
import android.framework.bitmap.utils.BitmapCreate;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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

public class ShopDynamicAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater = null;
	private List<ShopDynamicObj> list = null;
	/**
	 * Overwritten on every getView call with the bound entry's values, so these hold whatever row
	 * was bound last, not necessarily a visible or tapped one.
	 */
	public static String store_id = "";
	public static String store_logo = "";
	private ViewHolder holder = null;
	private GridViewAdapter gvAdapter;
	public static final int SHOP_NUM = 0;
	/**
	 * Reassigned at the start of each getView call and only meaningful during that call.
	 */
	private DynamicObj dy_object;
	private List<CommentObject> list_commentObject = new ArrayList<CommentObject>();
	/**
	 * True while the action popup is on screen. The comment icon toggles it, and the dismiss
	 * listener, row touches, menu clicks and cannelpopuppwin reset it.
	 */
	private Boolean show = false;
	/**
	 * Replaced with a new instance on each comment tap and set to null after a row touch or
	 * cannelpopuppwin, so callers must null-check it.
	 */
	public PopupWindow popupWindow;

	/**
	 * Used for the store logo: rounded corners with radius 5, ic_recently while loading, for an
	 * empty URI and on failure, cached in memory and on disk.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_recently)
			.showImageForEmptyUri(R.drawable.ic_recently).showImageOnFail(R.drawable.ic_recently)
			.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.build();
	private RefreshData refreshData;
	private thumdOnClickInterface thumdonclickinterface;
	private MSBitmap bitmapLoader;
	// 相册显示
	private int photoSize;
	// 我的经纬度
	private double myLat;
	private double myLng;
	
	private int mScreenHeight;
	private int mScreenWidth;

	public void setRefreshData(RefreshData refreshData) {
		this.refreshData = refreshData;
	}

	public void setthumdonClicks(thumdOnClickInterface thumdOnClickInterf) {
		this.thumdonclickinterface = thumdOnClickInterf;
	}

	public interface RefreshData {
		public void Refresh(int pos);
	}

	public ShopDynamicAdapter(Activity context, List<ShopDynamicObj> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapLoader = MSBitmap.create();
		// config is reached through the class, so these sizes and the loading bitmap are shared
		// with every other MSBitmap user.
		MSBitmap.config.width = 520;
		MSBitmap.config.height = 234;
		MSBitmap.config.loadingBitmap = BitmapCreate.bitmapFromResource(context.getResources(), R.drawable.near_head,
				MSBitmap.config.width, MSBitmap.config.height);
		// Screen width minus two item margins and three 3dp gaps, giving the width left for the
		// photos in one row.
		photoSize = ImageUtils.getDisplayWidth(context)
				- ImageUtils.dip2px(context, context.getResources().getDimension(R.dimen.near_list_item_margin)) * 2
				- ImageUtils.dip2px(context, 3.0F) * 3;
		// Coordinates are stored as text. An empty value leaves 0.0, and getView treats both being
		// 0 as an unknown own location. Non-numeric text makes Double.valueOf throw
		// NumberFormatException.
		SharedPreferences preferences = MyApplication.get().locationPreferences;
		String lat = preferences.getString("latitude", "");
		String lng = preferences.getString("longitude", "");
		if (!StringUtil.isStrEmpty(lat)) {
			myLat = Double.valueOf(lat);
		}
		if (!StringUtil.isStrEmpty(lng)) {
			myLng = Double.valueOf(lng);
		}
		// Read once at construction, so these are not refreshed if the display size changes later.
		Display display = context.getWindowManager().getDefaultDisplay();
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
	}

	/**
	 * Like setList, this only swaps the reference. The caller must call notifyDataSetChanged for
	 * the list to redraw.
	 */
	public void setData(List<ShopDynamicObj> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the entry. Callers that need the entry use
		// getList().get(position).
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

	private ImageView imageView;
	private ImageView[] imageViews;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ShopDynamicObj bean = list.get(position);
		ShopDynamicAdapter.store_id = bean.getStore_id();
		ShopDynamicAdapter.store_logo = bean.getStore_logo();
		dy_object = bean.getDynamicObj();
		// One placeholder ImageView per image, cropped to fill. The pager receives these only for
		// goods entries.
		List<View> advPics = new ArrayList<View>();
		
		if (bean.getImagecObj() !=null) {

			for (DynamicImageObj imageinfo : bean.getImagecObj()) {
				ImageView imgv = new ImageView(context);
				imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgv.setBackgroundResource(R.drawable.zxy);
				advPics.add(imgv);
			}
		}

		ViewHolder holder;
		// A null view means a new row must be inflated and its children looked up once. A recycled
		// row reuses the cached holder from its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.shopdynamic_list_item, null);
			holder = new ViewHolder();
			holder.dynamic_storeName_Tv = (TextView) view.findViewById(R.id.dynamic_storeName_Tv);
			holder.dynamic_head_Iv = (ImageView) view.findViewById(R.id.dynamic_head_Iv);
			holder.dynamic_place_Tv = (TextView) view.findViewById(R.id.dynamic_place_Tv);
			holder.alum_content = (TextView) view.findViewById(R.id.alum_content);
			holder.dynamic_userLocation_Tv = (TextView) view.findViewById(R.id.dynamic_userLocation_Tv);
			holder.tv_last_login = (TextView) view.findViewById(R.id.tv_last_login);
			holder.viewPager = (ImageCycleViewPager) view.findViewById(R.id.viewpager);
			holder.dynamic_Image_Gv = (GridView) view.findViewById(R.id.dynamic_Image_Gv);
			holder.dynamic_goodsName_Tv = (TextView) view.findViewById(R.id.dynamic_goodsName_Tv);
			holder.dynamic_price_Tv = (TextView) view.findViewById(R.id.dynamic_price_Tv);
			holder.dynamic_price_Tv_dis = (TextView) view.findViewById(R.id.dynamic_price_Tv_dis);
			holder.dynamic_time_Tv = (TextView) view.findViewById(R.id.dynamic_time_Tv);
			holder.dynami_like = (TextView) view.findViewById(R.id.dynami_like);
			holder.dynamic_comment_iv = (ImageView) view.findViewById(R.id.dynamic_comment_iv);
			holder.add_iv = (ImageView) view.findViewById(R.id.add_iv);
			holder.add_thumd_comment = (LinearLayout) view.findViewById(R.id.add_thumd_comment);
			holder.add_thumd = (RelativeLayout) view.findViewById(R.id.add_thumd);
			holder.add_comment = (ListView) view.findViewById(R.id.add_comment);
			holder.addr = (TextView) view.findViewById(R.id.addr);
			holder.album_type = (TextView) view.findViewById(R.id.album_type);
			holder.album_type_lin = (LinearLayout) view.findViewById(R.id.album_type_lin);
			holder.icon_identification = (ImageView) view.findViewById(R.id.identification_icon);
			holder.fm = (FrameLayout) view.findViewById(R.id.frameLayout);
			holder.identificationImageView = (ImageView) view.findViewById(R.id.identificationImageView);
			holder.guaranteeImageView = (ImageView) view.findViewById(R.id.guaranteeImageView);
			holder.expert_statusImageView = (ImageView) view.findViewById(R.id.expert_statusImageView);
			holder.goods_psv = (TextView) view.findViewById(R.id.goods_psv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 给viewpager设置tag
		holder.viewPager.setTag(position);
		holder.dynamic_Image_Gv.setTag(position);
		// An address of "0" is treated the same as a missing one and shown as unknown.
		if (Utils.isNotEmpty(dy_object.getAddress())) {
			if (dy_object.getAddress().trim().equals("0")) {
				holder.addr.setText("我在：未知");
			} else {
				holder.addr.setText("我在：" + dy_object.getAddress());
			}
		} else {
			holder.addr.setText("我在：未知");
		}

		if (Utils.isNotEmpty(dy_object.getContent())) {
			holder.alum_content.setVisibility(View.VISIBLE);
			holder.alum_content.setText(dy_object.getContent());
		} else {
			holder.alum_content.setVisibility(View.GONE);
		}

		// 点赞
		if (bean.getLikesObject().size() != 0) {
			holder.add_iv.setVisibility(View.VISIBLE);
			holder.add_thumd.setVisibility(View.VISIBLE);
			String likesStr = "";
			for (int i = 0; i < bean.getLikesObject().size(); i++) {
				LikesObject likes_obj = bean.getLikesObject().get(i);
				if (i == 0) {
					likesStr += IntervalUtil.encryptionStr(likes_obj.getStore_name());
				} else {
					likesStr += " , " + IntervalUtil.encryptionStr(likes_obj.getStore_name());
				}
			}
			holder.dynami_like.setText(likesStr);
		} else {
			holder.add_iv.setVisibility(View.GONE);
			holder.add_thumd.setVisibility(View.GONE);
		}

		// 评论
		list_commentObject = bean.getCommentObject();
		if (list_commentObject.size() > 0) {
			holder.add_iv.setVisibility(View.VISIBLE);
			holder.add_comment.setVisibility(View.VISIBLE);
			CommentAdapter adapter = new CommentAdapter(context, bean.getCommentObject());
			holder.add_comment.setAdapter(adapter);
		} else {
			holder.add_iv.setVisibility(View.GONE);
			holder.add_comment.setVisibility(View.GONE);
		}

		// 评论和点赞只有有一样有数据就显示分割线
		if (bean.getLikesObject().size() == 0) {
			if (bean.getCommentObject().size() == 0) {
				holder.add_iv.setVisibility(View.GONE);
			} else {
				holder.add_iv.setVisibility(View.VISIBLE);
			}
		} else {
			holder.add_iv.setVisibility(View.VISIBLE);
		}

		// INVISIBLE keeps the label's space. For album posts, type 0 hides the label and types 1
		// to 5 show estimate, appraisal, wanted, custom and topic. Any other value leaves the
		// previously set text.
		if (Utils.isEmpty(dy_object.getAlbum_id())) {
			holder.album_type_lin.setVisibility(View.INVISIBLE);
		} else {
			if (Utils.isEmpty(dy_object.getGoods_id())) {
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
			}
		}

		// 判断是否相册
		if (Utils.isEmpty(dy_object.getGoods_id())) {
			holder.goods_psv.setVisibility(View.GONE);
			holder.dynamic_Image_Gv.setVisibility(View.VISIBLE);
			holder.viewPager.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.dynamic_Image_Gv
					.getLayoutParams();
			holder.dynamic_Image_Gv.setNumColumns(3);
			// No images hides the grid and one image uses a single column. Two or more keep the
			// three columns set above.
			if (Utils.isNotNull(bean.getImagecObj())) {
				if (bean.getImagecObj().size() == 0) {
					// With no images the grid is hidden.
					holder.dynamic_Image_Gv.setVisibility(View.GONE);
				} else if (bean.getImagecObj().size() == 1) {
					holder.dynamic_Image_Gv.setNumColumns(1);
				} else if (bean.getImagecObj().size() > 1 && bean.getImagecObj().size() <= 3) {

				} else if (bean.getImagecObj().size() > 3 && bean.getImagecObj().size() <= 6) {

				} else if (bean.getImagecObj().size() > 6) {

				}
			}
			// Resets the top margin because a recycled row may carry older layout params.
			params.topMargin = 0;
			holder.dynamic_Image_Gv.setLayoutParams(params);
			gvAdapter = new GridViewAdapter(context, bean.getImagecObj());
			holder.dynamic_Image_Gv.setAdapter(gvAdapter);

		} else {
			holder.goods_psv.setVisibility(View.VISIBLE);
			// Shows the goods' pvs value after the 种质 label.
			holder.goods_psv.setText("种质:\t" + dy_object.getPvs());
			holder.album_type_lin.setVisibility(View.INVISIBLE);
			holder.dynamic_Image_Gv.setVisibility(View.GONE);
			if (bean.getImagecObj() != null) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams linLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Resets the badge and frame to wrap_content so a recycled row does not keep sizes
				// from an earlier bind.
				holder.icon_identification.setLayoutParams(fParams);
				holder.fm.setLayoutParams(linLayoutParams);
				// The pager is a square 16/20 of the screen width. For example, a 1080 px screen
				// gives an 864 by 864 pager.
				layoutParams.width = getDisplayWidth(context) * 16 / 20;
				layoutParams.height = getDisplayWidth(context) * 16 / 20;
				holder.viewPager.setLayoutParams(layoutParams);
				holder.viewPager.setVisibility(View.VISIBLE);
				holder.viewPager.setAdapter(advPics, bean);
			} else {
				holder.viewPager.setVisibility(View.GONE);
			}

			holder.add_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				}
			});
		}

		holder.dynamic_storeName_Tv.setText(bean.getStore_name());

		// The literal text "null" counts as missing. With spaces, the last part is shown, so "A省
		// B市 C区" gives "C区". A single part has everything up to and including the first 省 cut off,
		// so "A省B市" gives "B市".
		if (bean.getRegion_name()!=null && !bean.getRegion_name().equals("null")) {
			String[] region_name = bean.getRegion_name().split("\\ ");
			if (region_name.length > 1) {
				holder.dynamic_userLocation_Tv.setText(region_name[region_name.length - 1]);
			} else {
				String regin = bean.getRegion_name();
				if (regin.contains("省")) {
					regin = regin.substring(regin.indexOf("省") + 1);
				}
				holder.dynamic_userLocation_Tv.setText(regin);
			}
		} else {
			holder.dynamic_userLocation_Tv.setText(context.getString(R.string.Unknown));
		}

		String place;
		// Distance needs both entry coordinates and a nonzero own location. The entry's longitude
		// and latitude are passed first, then the user's.
		if (TextUtils.isEmpty(bean.getLatitude()) || TextUtils.isEmpty(bean.getLongitude())
				|| bean.getLongitude().equals("null") || bean.getLatitude().equals("null")
				|| (myLat == 0 && myLng == 0)) {
			place = "未知";
		} else {
			double flat = Double.valueOf(bean.getLatitude());
			double flon = Double.valueOf(bean.getLongitude());
			place = IntervalUtil.getLocationInterval(flon, flat, myLng, myLat);
		}
		holder.dynamic_place_Tv.setText(place);

		if (dy_object.getGoods_name() != null && !dy_object.getGoods_name().equals("")) {
			holder.dynamic_goodsName_Tv.setVisibility(View.VISIBLE);
			holder.dynamic_goodsName_Tv.setText(dy_object.getGoods_name());
		} else {
			holder.dynamic_goodsName_Tv.setVisibility(View.GONE);
		}

		// An entry without a goods id has no price, so both price views are hidden but keep their
		// space.
		if (StringUtil.isStrEmpty(dy_object.getGoods_id())) {
			holder.dynamic_price_Tv.setVisibility(View.INVISIBLE);
			holder.dynamic_price_Tv_dis.setVisibility(View.INVISIBLE);
		} else {// 设置商品的价格
			holder.dynamic_price_Tv.setVisibility(View.VISIBLE);
			double discount;
			String vip = SharedPreferencesUtils.loadPreference("VIP", "");
			String dis = SharedPreferencesUtils.loadPreference("VIP_DIS", "");

			String store_id = SharedPreferencesUtils.loadPreference("STORE_ID");// 店铺id
			String user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);// 当前用户id

			// Viewing one's own store shows only the plain price. This local store_id shadows the
			// static field.
			if (store_id.equals(user_id)) { // 如果店铺id和用户id相同
				holder.dynamic_price_Tv_dis.setVisibility(View.GONE);
				holder.dynamic_price_Tv.setText(IntervalUtil.getPrice(dy_object.getPrice()));
				// Clears the strike-through that a recycled row may still carry from the member
				// discount branch.
				holder.dynamic_price_Tv.getPaint().setFlags(0); // 显示的原价去掉划线

			} else {// 如果店铺id和用户id不同
				if (TextUtils.isEmpty(vip)) {// 非vip
					holder.dynamic_price_Tv_dis.setVisibility(View.GONE);
					holder.dynamic_price_Tv.setText(IntervalUtil.getPrice(dy_object.getPrice()));
					holder.dynamic_price_Tv.getPaint().setFlags(0); // 显示的原价去掉划线
				} else {
					if (vip.equals("0")) { // 非vip
						holder.dynamic_price_Tv_dis.setVisibility(View.GONE);
						holder.dynamic_price_Tv.setText(IntervalUtil.getPrice(dy_object.getPrice()));
						holder.dynamic_price_Tv.getPaint().setFlags(0); // 显示的原价去掉划线
					} else {// vip
						// Members see the original price struck through and the discounted price
						// rounded up. For example, price 199 at discount 0.85 gives 169.15, shown
						// as 170. VIP_DIS must parse as a number.
						discount = Double.parseDouble(dis);
						holder.dynamic_price_Tv.setText(IntervalUtil.getPrice(dy_object.getPrice()));
						holder.dynamic_price_Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 原价上加划线
						holder.dynamic_price_Tv_dis.setVisibility(View.VISIBLE);
						holder.dynamic_price_Tv_dis
								.setText(IntervalUtil.getPrice((int) Math.ceil((dy_object.getPrice() * discount))));
					}
				}
			}
			// Every branch ends with the original price in dynamic_price_Tv. The discounted figure
			// only appears in dynamic_price_Tv_dis.
			holder.dynamic_price_Tv.setText(IntervalUtil.getPrice(dy_object.getPrice()));
		}

		// 个人信息上的数据
		if (Utils.isNotEmpty(bean.getLast_login())) {
			// Empty timestamps clear the text so a recycled row shows no stale time. Login time
			// goes through getTimeInterval2 and post time through getTimeInterval.
			String difTime = IntervalUtil.getTimeInterval2(Utils.convertTimeStampToString(bean.getLast_login()));
			holder.tv_last_login.setText(difTime);
		} else {
			holder.tv_last_login.setText("");
		}
		// 是否实名认证
		if (Utils.isNotEmpty(dy_object.getHas_identity()) && dy_object.getHas_identity().equals("1")) {
			holder.icon_identification.setVisibility(View.VISIBLE);
		} else {
			holder.icon_identification.setVisibility(View.GONE);
		}

		if (Utils.isNotEmpty(bean.getAdd_time())) {
			String difTime = IntervalUtil.getTimeInterval(Utils.convertTimeStampToString(bean.getAdd_time()));
			holder.dynamic_time_Tv.setText(difTime);
		} else {
			holder.dynamic_time_Tv.setText("");
		}
		String logoUrl = CommonUtils.parseImgUrl(bean.getStore_logo());
		ImageLoader.getInstance().displayImage(logoUrl, holder.dynamic_head_Iv, options);
		// Tapping the logo opens the store page, passing the entry's store id as "storeId".
		holder.dynamic_head_Iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SingleStoreActivity.class);
				intent.putExtra("storeId", bean.getStore_id());
				context.startActivity(intent);
			}
		});

		holder.dynamic_comment_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// When logged out, the tab to return to is recorded and login opens for a result
				// with request code 0. No popup is shown in that case.
				if (Constants.isLogined != 1) {// 没有登录
					TabHostMainActivity.currentTab = 5;
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivityForResult(intent, 0);
				} else {

					// Album posts pass their album id with category "album". Any other type passes
					// the goods id with category "goods".
					if (bean.getType().equals("album")) {
						getPopupWindow(list.get(position).getDynamicObj().getAlbum_id(), bean.getType(), "album",
								position);
					} else {
						getPopupWindow(list.get(position).getDynamicObj().getGoods_id(), bean.getType(), "goods",
								position);
					}
					// The popup is rebuilt before the toggle, and the old one is closed without
					// resetting show, so a second tap still sees true and hides. The popup's right
					// edge sits at the icon's left, 5 px higher. For example, an icon at (900,
					// 400) with a 514 px popup places it at (386, 395).
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					if (show) {
						show = false;
						popupWindow.dismiss();
					} else {
						show = true;
						popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(),
								location[1] - 5);
					}
				}
			}
		});
		// Returning false lets the touch continue to normal row handling. Any open popup is closed
		// and nulled, and cancelSend is called on every touch.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					show = false;
					popupWindow.dismiss();
					popupWindow = null; // 必须要置空
				}
				thumdonclickinterface.cancelSend();
				return false;
			}
		});
		return view;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		private TextView dynamic_storeName_Tv;
		private ImageView dynamic_head_Iv;
		private TextView dynamic_place_Tv;
		private TextView alum_content;
		private TextView dynamic_userLocation_Tv;
		private TextView tv_last_login;
		private GridView dynamic_Image_Gv;
		private TextView dynamic_goodsName_Tv;
		private TextView dynamic_price_Tv;
		private TextView dynamic_price_Tv_dis;
		private TextView dynamic_time_Tv;
		private TextView dynami_like;
		private ImageView dynamic_comment_iv;
		private TextView addr;
		private ImageView add_iv;
		private LinearLayout add_thumd_comment;
		private RelativeLayout add_thumd;
		private ListView add_comment;
		private TextView album_type;
		private LinearLayout album_type_lin;
		private ImageView icon_identification;
		private FrameLayout fm;
		private ImageView identificationImageView;
		private ImageView guaranteeImageView;
		private ImageView expert_statusImageView;
		private TextView goods_psv;

		private ImageView imgv;
		private ImageCycleViewPager viewPager;
		public FlowIndicator flowIndicator;
	}

	/**
	 * The popup is 10/21 of the screen width by 1/10 of it, for example 514 by 108 on a 1080 px
	 * screen. Outside touches close it, and the dismiss listener resets show.
	 */
	protected void initPopuptWindow(final String goods_id, final String type, final String category, final int position) {
		View popupWindow_view = inflater.inflate(R.layout.dynamic_dialog, null);

		// 创建PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view, getDisplayWidth(context) * 10 / 21,
				getDisplayWidth(context) / 10);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				show = false;
			}
		});

		LinearLayout ll_thumb = (LinearLayout) popupWindow_view.findViewById(R.id.ll_thumb);
		LinearLayout ll_comment = (LinearLayout) popupWindow_view.findViewById(R.id.ll_comment);
		
		// The like button always closes the popup. Only when logged in does it report the id,
		// category and position, and record the position in CircleFragment.
		ll_thumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				show = false;
				popupWindow.dismiss();
				if (Constants.isLogined == 1) {// 已登录
					thumdonclickinterface.thumdOnClick(goods_id, category, position);

					CircleFragment.RecordTheListview = position;
				}
			}
		});
		// The comment button passes the entry's own type instead of the category. It records the
		// position in ShopDynamicActivity and does nothing else when logged out.
		ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show = false;
				popupWindow.dismiss();
				if (Constants.isLogined == 1) {// 已登录
					thumdonclickinterface.commentOnClick(goods_id, type, position);
					ShopDynamicActivity.RecordTheListview = position;
				}
			}
		});
	}

	/**
	 * Clearing the dismiss listener before closing the old popup keeps show unchanged, which the
	 * comment icon's toggle relies on.
	 */
	private void getPopupWindow(String goods_id, String type, String category, int position) {
		if (null != popupWindow) {
			popupWindow.setOnDismissListener(null);
			popupWindow.dismiss();
			initPopuptWindow(goods_id, type, category, position);
		} else {
			initPopuptWindow(goods_id, type, category, position);
		}
	}

	@SuppressWarnings("deprecation")
	public int getDisplayWidth(Context cx) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Implemented by the host screen. It receives like and comment requests from the popup and a
	 * cancel call on every row touch.
	 */
	public interface thumdOnClickInterface {
		public void thumdOnClick(String goods_id, String category, int position);

		public void commentOnClick(String goods_id, String type, int position);

		public void cancelSend();
	}

	/**
	 * Closes the popup the same way a row touch does but without calling cancelSend. Nulling it
	 * means the next comment tap builds a fresh popup without dismissing anything first.
	 */
	public void cannelpopuppwin() {
		if (popupWindow != null && popupWindow.isShowing()) {
			show = false;
			popupWindow.dismiss();
			popupWindow = null; // 必须要置空
		}

	}

}
