/*
 * Shows one dynamic post (an album or a goods item) taken from the application object, and lets a
 * logged-in user like it or comment on it. initData reads the shared DynamicDto once and fills the
 * header, text, distance, region, likes line, comment list and either an image grid or an image
 * pager. Tapping the comment icon opens a small popup whose like item starts a like use case and
 * whose comment item opens an input bar. Use case results arrive in onFinishUseCase, are routed by
 * request id (0 album like, 1 goods like, 2 comment) to a parse method, and successful ones post a
 * message to handler, which updates the views.
 */
package com.torretra.dorlalix.ui.circle;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.DynamicDto;
import com.torretra.dorlalix.ui.bean.Utility;
import com.torretra.dorlalix.ui.bshopdynamic.CommentAdapter;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicAlbumLikeModel;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.bshopdynamic.GridViewAdapter;
import com.torretra.dorlalix.ui.bshopdynamic.NewAdvAdapter;
import com.torretra.dorlalix.ui.bshopdynamic.ShopCommentModels;
import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;
import com.torretra.dorlalix.usecase.GoodsLikeUseCase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewMessageDetailActivity extends Activity implements
OnClickListener, UseCaseListener{
	private GridView dynamic_Image_Gv;
	private TextView dynamic_storeName_Tv;
	private TextView dynamic_goodsName_Tv;
	private TextView dynamic_price_Tv;
	private TextView dynamic_time_Tv;
	private TextView dynami_like;
	private ImageView dynamic_comment_iv;
	private ImageView add_iv;
	/**
	 * Static and public, so these hold the store id and logo of the post opened most recently by
	 * any instance; initData overwrites them each time.
	 */
	public static String store_id="";
	public static String store_logo="";
	private LinearLayout add_thumd_comment;
	private RelativeLayout add_thumd;
	private ListView add_comment;
	/**
	 * Message codes posted to handler when the user already appears in the likes list; 200 and 222
	 * are the other codes handler accepts.
	 */
	private static final int HAS_LOVE_ALBUM = 5;
	private static final int HAS_LOVE_GOODS = 6;
	/* windows */
	public PopupWindow popupWindow;

	/**
	 * Holds only the single dto added in initData, so list.get(0) and dynamicDto are the same
	 * object.
	 */
	private List<DynamicDto> list=new ArrayList<DynamicDto>();
	/**
	 * Tracks whether the popup is taken as showing; onClick flips it and both popup items reset it
	 * to false when they dismiss the popup.
	 */
	private Boolean show=false;
	private LayoutInflater inflater = null;
	private Double myLat;
	private Double myLng;

	private GoodsLikeUseCase goodsLikeUseCase = new GoodsLikeUseCase();
	/**
	 * Field rather than local: once a like click finds the user in the likes list it stays true,
	 * and later like clicks in this activity skip the request.
	 */
	private Boolean has_love=false;
	/**
	 * Joined like names built in initData; handler case 200 prefixes the user's store name when
	 * displaying, but does not write that back here.
	 */
	private String likesStr="";
	private GridViewAdapter gvAdapter; 

	private MyApplication app;	//上下文
	private ImageView imgv;		//imageview控件
	private FrameLayout fm;	//layout控件
	private ViewPager viewPager;	//viewPager控件
	private ImageView dynamic_head_Iv;	//相关聊过用户头像
	private TextView dynamic_userLocation_Tv;
	private TextView dynamic_place_Tv;	//相聊过用户距离该动态发起用户距离
	private TextView alum_content;	//动态内容显示
	private DynamicDto dynamicDto;	//相关聊过数据模型
	private TextView addr;
	private  ImageView icon_identification;	//专属认证图标
	private TextView album_type;

	private DynamicAlbumLikeModel albumLikeModel = new DynamicAlbumLikeModel();

	/** slide viewpager */
	public FlowIndicator flowIndicator;
	private TextView tv_last_login;
	private ShopCommentModels commentUsecase = new ShopCommentModels();
	/**
	 * Target id and type for comments sent with tv_sendbtn; set only in the logged-in branch of
	 * onClick.
	 */
	private String GOODS_ID;
	private String TYPE;
	private CommentAdapter adapter;
	private EditText et_edittext;
	private TextView tv_sendbtn;
	private RelativeLayout ll_sendmassge;
	private ADTopBarView topView;

	/**
	 * initView must run before initData because initData writes into the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.circle_news_list_item);
		initView();
		initData();
	}


	private void initView() {
		// The top bar is built from this activity rather than looked up by id, so it is created
		// before the other views are found.
		topView = new ADTopBarView(this);
		topView.top_back.setVisibility(View.VISIBLE);
		topView.top_title.setVisibility(View.VISIBLE);
		topView.setTitleText(R.string.message_list_info);
		dynamic_storeName_Tv = (TextView) findViewById(R.id.dynamic_storeName_Tv);
		dynamic_head_Iv = (ImageView) findViewById(R.id.dynamic_head_Iv );
		dynamic_place_Tv = (TextView) findViewById(R.id.dynamic_place_Tv);
		alum_content = (TextView) findViewById(R.id.alum_content);
		dynamic_userLocation_Tv = (TextView) findViewById(R.id.dynamic_userLocation_Tv);
		tv_last_login = (TextView) findViewById(R.id.tv_last_login);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dynamic_Image_Gv=(GridView)findViewById(R.id.dynamic_Image_Gv);
		dynamic_goodsName_Tv = (TextView) findViewById(R.id.dynamic_goodsName_Tv);
		dynamic_price_Tv = (TextView) findViewById(R.id.dynamic_price_Tv);
		dynamic_time_Tv = (TextView) findViewById(R.id.dynamic_time_Tv);
		dynami_like=(TextView)findViewById(R.id.dynami_like);
		dynamic_comment_iv=(ImageView)findViewById(R.id.dynamic_comment_iv);
		add_iv=(ImageView)findViewById(R.id.add_iv);
		add_thumd_comment =(LinearLayout)findViewById(R.id.add_thumd_comment);
		add_thumd =(RelativeLayout)findViewById(R.id.add_thumd);
		add_comment =(ListView)findViewById(R.id.add_comment);
		addr = (TextView) findViewById(R.id.addr);
		flowIndicator = (FlowIndicator) findViewById(R.id.flowIndicator);
		album_type=(TextView)findViewById(R.id.album_type);
		icon_identification = (ImageView) findViewById(R.id.identification_icon);
		fm = (FrameLayout) findViewById(R.id.frameLayout);
		ll_sendmassge = (RelativeLayout) findViewById(R.id.ll_sendmassge);
		et_edittext =(EditText) findViewById(R.id.et_edittext);
		tv_sendbtn = (TextView) findViewById(R.id.tv_sendbtn);
		// Only the comment icon and send button use this activity as listener; the popup items get
		// their own listeners in initPopuptWindow.
		dynamic_comment_iv.setOnClickListener(this);
		tv_sendbtn.setOnClickListener(this);

	}
	private void initData() {
		//动态资料获取
		app = (MyApplication) getApplication();
		// The post is handed over through the application object, not the intent, so it must be
		// set there before this activity starts.
		dynamicDto = app.getDynamicDtoItem();
		store_id=dynamicDto.getStore_id();
		store_logo=dynamicDto.getStore_logo();
		list.add(dynamicDto);
		// Pager pages built from the small image URLs; they are used only in the goods branch
		// below, as the NewAdvAdapter data.
		ArrayList<View> advPics = new ArrayList<View>();
		if (dynamicDto.getDynamic().getImage() != null) {
			for (DynamicImageObj obj : dynamicDto.getDynamic().getImage()) {
				ImageView imgv = new ImageView(this);
				imgv.setScaleType(ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(obj.getImage_url_small()), imgv,
						new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
								.considerExifParams(true).build());
				advPics.add(imgv);
			}
		}
		album_type.setVisibility(View.GONE);//商品还是图集的标记
		//相聊过人头像
		ImageLoader.getInstance().displayImage(dynamicDto.getStore_logo(), dynamic_head_Iv, ImageOptionsUtils.options);
		//相聊过人店铺名称
		dynamic_storeName_Tv.setText(dynamicDto.getStore_name());

		if(dynamicDto.getDynamic().getContent() != null && !dynamicDto.getDynamic().getContent().equals("")) {
			alum_content.setVisibility(View.VISIBLE);
			alum_content.setText(dynamicDto.getDynamic().getContent());
		} else {
			alum_content.setVisibility(View.GONE);
		}
		addr.setVisibility(View.GONE);

		//时间转换
		if(Utils.isNotEmpty(dynamicDto.getLast_update())) {
			String lastLoginTime = Utils.convertTimeStampToString(dynamicDto.getLast_update());
			String difTime = IntervalUtil.getTimeInterval(lastLoginTime);
			dynamic_time_Tv.setText(difTime);
		} else {
			dynamic_time_Tv.setText("");
		}
		if(Utils.isNotEmpty(dynamicDto.getLast_login())) {
			String lastLoginTime = Utils.convertTimeStampToString(dynamicDto.getLast_login());
			String difTime = IntervalUtil.getTimeInterval2(lastLoginTime);
			tv_last_login.setText(difTime);
		} else {
			tv_last_login.setText("");
		}

		// Default text kept when either coordinate of the post is missing or the literal text
		// "null", or when the stored location gives no nonzero coordinate.
		String place = "未知";
		//距离来源
		if (!TextUtils.isEmpty(dynamicDto.getLatitude())
				&& !TextUtils.isEmpty(dynamicDto.getLongitude())
				&& !dynamicDto.getLongitude().equals("null")
				&& !dynamicDto.getLatitude().equals("null"))// 判断经纬度是否为空
		{
			// Double.valueOf throws NumberFormatException if the stored coordinate text is not
			// numeric.
			double lat = Double.valueOf(dynamicDto.getLatitude());
			double lon = Double.valueOf(dynamicDto.getLongitude());
			SharedPreferences sp = MyApplication.get().locationPreferences;
			String mylat = sp.getString("latitude", "");
			String mylng = sp.getString("longitude", "");
			if (!StringUtil.isStrEmpty(mylat)) {
				myLat = Double.valueOf(mylat);
			}
			if (!StringUtil.isStrEmpty(mylng)) {
				myLng = Double.valueOf(mylng);
			}
			// A distance is worked out when at least one stored coordinate of the user is nonzero;
			// the call takes longitude before latitude for both points.
			if (myLat != 0 || myLng != 0) {
				place = IntervalUtil.getLocationInterval(lon, lat,
						myLng, myLat);
			}
		}
		dynamic_place_Tv.setText(place);
		if (Utils.isNotEmpty(dynamicDto.getRegion_name())) {
			if (dynamicDto.getRegion_name().contains("\\ ")) {
				String[] region_name = dynamicDto.getRegion_name().split("\\ ");
				// The last part of the split name is shown only when convertAddress of it is not
				// empty; otherwise the unknown-region string is used.
				if(Utils.isNotEmpty(CommonUtils.convertAddress(region_name[region_name.length-1]))) {
					dynamic_userLocation_Tv.setText(region_name[region_name.length-1]);
				} else {
					dynamic_userLocation_Tv.setText(getResources().getString(R.string.Unknown));
				}
			} else {
				// Without the split, only the last three characters are kept, e.g. a
				// five-character name "ABCDE" shows "CDE"; names of three characters or fewer
				// leave the view text unchanged.
				if (dynamicDto.getRegion_name().length() > 3){
					dynamic_userLocation_Tv.setText(dynamicDto.getRegion_name().substring(dynamicDto.getRegion_name().length() - 3));
				}
			}
		} else {
			dynamic_userLocation_Tv.setText(getResources().getString(R.string.Unknown));
		}

		//点赞信息展开
		if (dynamicDto.getDynamic().getLikes()!=null&&dynamicDto.getDynamic().getLikes().size()>0) {
			add_iv.setVisibility(View.VISIBLE);
			add_thumd.setVisibility(View.VISIBLE);
			// Each store name goes through encryptionStr and they are joined with " , ", so two
			// likes A and B give encryptionStr(A) + " , " + encryptionStr(B).
			for (int i = 0; i < dynamicDto.getDynamic().getLikes().size(); i++) {
				LikesObject likes_obj = dynamicDto.getDynamic().getLikes().get(i);
				if (i == 0) {
					likesStr += IntervalUtil.encryptionStr(likes_obj.getStore_name());
				} else {
					likesStr += " , " + IntervalUtil.encryptionStr(likes_obj.getStore_name());
				}
			}
			dynami_like.setText(likesStr);
		}else{
			add_iv.setVisibility(View.GONE);
			add_thumd.setVisibility(View.GONE);
		}
		//评论内容展开
		if (dynamicDto.getDynamic().getComment() == null) {
			// A missing list is replaced by an empty one so the adapter and handler case 222 both
			// work on the same list object, which the new comment is appended to.
			dynamicDto.getDynamic().setComment(new ArrayList<CommentObject>());
		}
		if (dynamicDto.getDynamic().getComment().size()>0) {
			add_iv.setVisibility(View.VISIBLE);
			add_comment.setVisibility(View.VISIBLE);
			adapter = new CommentAdapter(this, dynamicDto.getDynamic().getComment());
			add_comment.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(add_comment);
		}else{
			add_comment.setVisibility(View.GONE);
			// The adapter is created even with no comments, because handler case 222 calls
			// notifyDataSetChanged on it after the first comment is posted.
			adapter = new CommentAdapter(this, dynamicDto.getDynamic().getComment());
			add_comment.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(add_comment);
		}
		//小标签背景显示
		if (dynamicDto.getDynamic().getComment()==null &&dynamicDto.getDynamic().getLikes()==null) {
			add_iv.setVisibility(View.GONE);
		} else {
			add_iv.setVisibility(View.VISIBLE);
		}

		// getType must not be null here; any value other than "album" is treated as goods.
		if(dynamicDto.getType().equals("album")) {   //图集的显示
			dynamic_Image_Gv.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			flowIndicator.setVisibility(View.GONE);
			fm.setVisibility(View.GONE);
			dynamic_goodsName_Tv.setVisibility(View.GONE);
			dynamic_price_Tv.setVisibility(View.GONE);
			if(Utils.isNotNull(dynamicDto.getDynamic().getImage())){
				/** slide viewpager indicator */
				flowIndicator.setCount(dynamicDto.getDynamic().getImage().size());
				flowIndicator.setSeletion(0);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)dynamic_Image_Gv.getLayoutParams();
				// Three columns is the default; with no images the grid height is set to 0, and
				// with exactly one image it uses a single column, while two or more keep three
				// columns.
				dynamic_Image_Gv.setNumColumns(3);
				if(dynamicDto.getDynamic().getImage().size() ==0) {
					params.height = 0;
				} else if(dynamicDto.getDynamic().getImage().size()==1 ) {
					dynamic_Image_Gv.setNumColumns(1);
				} else if (dynamicDto.getDynamic().getImage().size() > 1 && dynamicDto.getDynamic().getImage().size() <= 3) {

				} else if (dynamicDto.getDynamic().getImage().size() > 3 && dynamicDto.getDynamic().getImage().size() <= 6) {

				}

				// The changed params object is set back on the grid so the new height and margin
				// take effect.
				params.topMargin=0;
				dynamic_Image_Gv.setLayoutParams(params);
				gvAdapter = new GridViewAdapter(this, dynamicDto.getDynamic().getImage());
				dynamic_Image_Gv.setAdapter(gvAdapter);

			} else {
				dynamic_Image_Gv.setVisibility(View.GONE);
			}
		}else{	//商品的显示
			dynamic_Image_Gv.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			flowIndicator.setVisibility(View.VISIBLE);
			fm.setVisibility(View.VISIBLE);
			dynamic_goodsName_Tv.setVisibility(View.VISIBLE);
			dynamic_goodsName_Tv.setText(dynamicDto.getDynamic().getGoods_name());
			dynamic_price_Tv.setVisibility(View.VISIBLE);
			// The price text must parse as a double, or Double.parseDouble throws
			// NumberFormatException and initData stops here.
			dynamic_price_Tv.setText(IntervalUtil.getPrice(
					Double.parseDouble(dynamicDto.getDynamic().getPrice())));
			if(Utils.isNotNull(dynamicDto.getDynamic().getImage())) {
				viewPager.setVisibility(View.VISIBLE);
				if(dynamicDto.getDynamic().getImage()!=null){
					dynamic_Image_Gv.setVisibility(View.VISIBLE);
					/** slide viewpager indicator */
					if (dynamicDto.getDynamic().getImage().size() == 1) {
						// The indicator is hidden for a single image since there is nothing to
						// page to.
						flowIndicator.setVisibility(View.GONE);
					} else {
						flowIndicator.setVisibility(View.VISIBLE);
					}
					LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					LayoutParams layoutParams3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					icon_identification.setLayoutParams(layoutParams3);
					fm.setLayoutParams(layoutParams2);
					// The pager is square at 16/20 of the screen width, e.g. a 1080 px wide screen
					// gives 864 by 864 px.
					layoutParams.width = (getDisplayWidth(this)) * 16 / 20;
					layoutParams.height = (getDisplayWidth(this)) * 16 / 20;
					viewPager.setLayoutParams(layoutParams);
					viewPager.setVisibility(View.VISIBLE);
					viewPager.setAdapter(new NewAdvAdapter(NewMessageDetailActivity.this, advPics, dynamicDto));
					// The identification icon is shown only when has_identity is exactly "1".
					if (dynamicDto.getDynamic().getHas_identity().equals("1")) {
						icon_identification.setVisibility(View.VISIBLE);
					}else{
						icon_identification.setVisibility(View.GONE);
					}

				}
			} else {
				viewPager.setVisibility(View.GONE);
				flowIndicator.setVisibility(View.GONE);
				fm.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
			case R.id.dynamic_comment_iv:
				/* 点赞 or 评论 */
				if (Constants.isLogined != 1) {
					TabHostMainActivity.currentTab=5;
					Intent intent = new Intent(this,LoginActivity.class);
					startActivityForResult(intent, 1);

				} else {
					/**
					 * 判断是图集还是商品
					 * 图集 : 点赞的站点是album_id
					 * 商品 : 点赞的站点是goods_id
					 * */
					if (dynamicDto.getType().equals("album")) {
						// GOODS_ID and TYPE are stored here for the send button; an album uses its
						// album id and goods use the goods id.
						GOODS_ID = list.get(0).getDynamic().getAlbum_id();
						TYPE = dynamicDto.getType();
						getPopupWindow(list.get(0).getDynamic().getAlbum_id(),dynamicDto.getType(), "album", 0);
					} else {
						GOODS_ID = list.get(0).getDynamic().getGoods_id();
						TYPE = dynamicDto.getType();
						getPopupWindow(list.get(0).getDynamic().getGoods_id(),dynamicDto.getType(), "goods", 0);
					}
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// getPopupWindow has just dismissed and rebuilt the popup, so show alone
					// decides whether this tap opens the new one or leaves it closed, giving open
					// and close on alternate taps.
					if(show) {
						show = false;
						popupWindow.dismiss();
					} else {
						show = true;
						// The popup is placed to the left of the tapped icon: its x is the icon's
						// screen x minus the popup width, and its y is 5 px above the icon's top.
						popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0] - popupWindow.getWidth(),location[1]-5);
					}
				}
				break;
			case R.id.tv_sendbtn://提交评论
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// An empty comment is rejected with a toast and the input bar is hidden; the text
				// is not cleared here, since case 222 later reads it.
				if(et_edittext.getText().toString().equals("")){
					ToastUtils.showToastOnUIThread("评论内容不能为空");
					ll_sendmassge.setVisibility(View.GONE);
				}else{
					// Request id 2 makes onFinishUseCase route the result to parseCommentData.
					commentUsecase.setRequestId(2);
					commentUsecase.addListener(this);
					commentUsecase.setParamentes(GOODS_ID,TYPE,
							SharedPreferencesUtils.loadPreference(Constants.USER_ID),
							SharedPreferencesUtils.loadPreference("USER_USERNAME"),
							et_edittext.getText().toString());
					ExecutorUtils.executeUseCase(commentUsecase);
					ll_sendmassge.setVisibility(View.GONE);
				}
				// 关闭键盘
				imm = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				break;
		}
	}

    /**
     * Any popup already built is dismissed before a new one replaces it, so only the newest popup
     * object is kept in the field.
     */
    private void getPopupWindow(final String goods_id,final String type, String category, int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            initPopuptWindow(goods_id,type, category, 0);
        } else {
            initPopuptWindow(goods_id,type, category, 0);
        }
    }

	/* 点赞 or 评论 */
	protected void initPopuptWindow(final String goods_id,final String type,final String category, int position) {
		inflater = LayoutInflater.from(this);
		View popupWindow_view = inflater.inflate(R.layout.dynamic_dialog, null,
				false);
		// The popup is 10/21 of the screen width wide and 1/10 of it high, e.g. 514 by 108 px on a
		// 1080 px screen.
		popupWindow = new PopupWindow(popupWindow_view,
				getDisplayWidth(this) * 10 / 21, getDisplayWidth(this) / 10);
		popupWindow.setOutsideTouchable(true);
		LinearLayout ll_thumb = (LinearLayout) popupWindow_view
				.findViewById(R.id.ll_thumb);
		LinearLayout ll_comment = (LinearLayout) popupWindow_view
				.findViewById(R.id.ll_comment);
		ll_thumb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show=false;
				popupWindow.dismiss();
				if (Constants.isLogined == 1) {
					// The loop condition also checks for a null likes list, so a post with no
					// likes goes straight to the request below.
					for (int i = 0; dynamicDto.getDynamic().getLikes() != null && i < dynamicDto.getDynamic().getLikes()
							.size(); i++) {
						if (dynamicDto
								.getDynamic()
								.getLikes()
								.get(i)
								.getUser_id()
								.equals(SharedPreferencesUtils
										.loadPreference(Constants.USER_ID))) {
							// One toast message is posted per matching entry, so a user id listed
							// twice gives two toasts.
							has_love = true;
							if (has_love) {
								if (category.equals("album")) {
									handler.sendEmptyMessage(HAS_LOVE_ALBUM);
								} else {
									handler.sendEmptyMessage(HAS_LOVE_GOODS);
								}
							}
						}
					}
					if (!has_love) {
						if (category.equals("album")) {
							// Request id 0 routes the album result to parseAlbumLikeData and
							// request id 1 routes the goods result to parseGoodsLikeData.
							albumLikeModel.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID),dynamicDto.getDynamic().getAlbum_id());
							albumLikeModel.addListener(NewMessageDetailActivity.this);
							albumLikeModel.setRequestId(0);
							ExecutorUtils.executeUseCase(albumLikeModel);
						}else if (category.equals("goods")) {
							goodsLikeUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID),dynamicDto.getDynamic().getGoods_id());
							goodsLikeUseCase.addListener(NewMessageDetailActivity.this);
							goodsLikeUseCase.setRequestId(1);
							ExecutorUtils.executeUseCase(goodsLikeUseCase);
						}
					}

				}
			}
		});
		/* 评论 */
		ll_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm;
				show=false;
				popupWindow.dismiss();
				// Showing the input bar is the only way to reach tv_sendbtn, and this item is
				// reached only through the logged-in branch that set GOODS_ID and TYPE.
				ll_sendmassge.setVisibility(View.VISIBLE);
				imm = (InputMethodManager) et_edittext.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				et_edittext.setFocusable(true);
				et_edittext.setFocusableInTouchMode(true);
				et_edittext.requestFocus();
				// Setting the send action lets the keyboard's send key trigger the listener below
				// instead of the button.
				et_edittext.setImeOptions(EditorInfo.IME_ACTION_SEND);
				et_edittext.setInputType(InputType.TYPE_CLASS_TEXT);

				if(ll_sendmassge.getVisibility()==View.VISIBLE){
					et_edittext.setFocusable(true);
					et_edittext.setFocusableInTouchMode(true);
					et_edittext.requestFocus();
				}
				// This listener does the same as tv_sendbtn but uses the id and type captured when
				// this popup was built rather than the GOODS_ID and TYPE fields.
				et_edittext.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;

						if (actionId == EditorInfo.IME_ACTION_SEND) {
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							if(et_edittext.getText().toString().equals("")){
								ToastUtils.showToastOnUIThread("评论内容不能为空");
								ll_sendmassge.setVisibility(View.GONE);
							}else{
								commentUsecase.setRequestId(2);
								commentUsecase.addListener(NewMessageDetailActivity.this);
								commentUsecase.setParamentes(goods_id, type,
										SharedPreferencesUtils.loadPreference(Constants.USER_ID),
										SharedPreferencesUtils.loadPreference("USER_USERNAME"),
										et_edittext.getText().toString());
								ExecutorUtils.executeUseCase(commentUsecase);
								ll_sendmassge.setVisibility(View.GONE);
							}
							// 关闭键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(et_edittext.getApplicationWindowToken(), 0);
							}
							ll_sendmassge.setVisibility(View.GONE);
							handled = true;
						}
						// Returning false for other actions leaves them to the default editor
						// handling.
						return handled;
					}
				});

			}
		});
	}


	/**
	 * Created with the activity on the main thread, so posting to it moves the view updates made
	 * after use case results onto that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The new comment is built from the text still in et_edittext, so clearData must
				// run only after it is read. It is added under the current user's store name and
				// user id.
				case 222:		//用户评论数据返回时处理的事件
					add_comment.setVisibility(View.VISIBLE);
					CommentObject commentObject = new CommentObject();
					commentObject.setComment(et_edittext.getText().toString());
					commentObject.setStore_name(SharedPreferencesUtils.loadPreference("USER_STORE_NAME"));
					commentObject.setUser_id(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
					dynamicDto.getDynamic().getComment().add(commentObject);
					adapter.notifyDataSetChanged();
					Utility.setListViewHeightBasedOnChildren(add_comment);
					clearData();
					break;
				case 200:
					add_thumd.setVisibility(View.VISIBLE);
					// Case 200 prepends the user's store name, e.g. likesStr "A , B" shows "Me,A ,
					// B"; with no earlier likes only the store name is shown.
					if(StringUtil.isStrEmpty(likesStr)){
						dynami_like.setText(SharedPreferencesUtils.loadPreference("USER_STORE_NAME"));
					}else{
						dynami_like.setText(SharedPreferencesUtils.loadPreference("USER_STORE_NAME")+","+likesStr);
					}
					break;
				case HAS_LOVE_ALBUM:
					ToastUtils.showToast(
							getResources().getString(R.string.has_love_album));
					break;
				case HAS_LOVE_GOODS:
					ToastUtils.showToast(
							getResources().getString(R.string.has_love_goods));
					break;
			}
		}
		private void clearData() {
			et_edittext.setText("");
		}

	};

	/** 获取屏幕宽度 **/
	public int getDisplayWidth(Context cx) {
		// The context must be an Activity, or the cast throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	public void onStartUseCase() {

	}
	@Override
	public void onUpdateUseCase() {

	}
	@Override
	public void onCanceledUseCase() {

	}
	/**
	 * Failures are ignored, so a failed like or comment leaves the screen unchanged and shows no
	 * message.
	 */
	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {

	}
	@Override
	public void onFinishUseCase(int requestId) {
		// Request ids 0, 1 and 2 match those set on the album like, goods like and comment use
		// cases; any other id is ignored.
		switch(requestId){
			case 0:
				parseAlbumLikeData();
				break;
			case 1:
				parseGoodsLikeData();
				break;
			case 2:
				parseCommentData();
				break;
		}

	}
	/**
	 * Status "300" shows the server's msg text, "200" shows the success toast and posts 200 so the
	 * likes line is updated; other statuses do nothing, and any exception is only logged.
	 */
	private void parseAlbumLikeData(){
		try {
			JsonObjectWrapper objectWrapper = albumLikeModel.getData();
			if(objectWrapper!=null){
				String status =objectWrapper.getString("status");

				if (status.equals("300")){//判断是否成功返回数据
					String msg =objectWrapper.getString("msg");
					ToastUtils.showToastOnUIThread(msg);
				}else if (status.equals("200")){
					ToastUtils.showToastOnUIThread("点赞成功！+1积分");
					handler.sendEmptyMessage(200);
				}
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity",
					"parseGoodsLikeData.error." + e.getMessage());
		}
	}

	/**
	 * Same handling as parseAlbumLikeData but reading the goods use case; here message 200 is
	 * posted before the toast is shown.
	 */
	private void parseGoodsLikeData(){
		try {
			JsonObjectWrapper objectWrapper = goodsLikeUseCase.getData();
			if(objectWrapper!=null){
				String status =objectWrapper.getString("status");

				if (status.equals("300")){//判断是否成功返回数据
					String msg =objectWrapper.getString("msg");
					ToastUtils.showToastOnUIThread(msg);
				}else if (status.equals("200")){
					handler.sendEmptyMessage(200);
					ToastUtils.showToastOnUIThread("点赞成功！+1积分");
				}
			}
		} catch (Exception e) {
			LogUtil.e("CircleDynamicActivity",
					"parseGoodsLikeData.error." + e.getMessage());
		}
	}

	/**
	 * Status "200" posts 222 so handler appends the comment still held in the edit text; "300"
	 * shows the server message instead and the text stays in the box.
	 */
	private void parseCommentData(){
		try {
			JsonObjectWrapper objectWrapper = commentUsecase.getData();
			if(objectWrapper!=null){
				String status =objectWrapper.getString("status");

				if (status.equals("300")){//判断是否成功返回数据
					String msg =objectWrapper.getString("msg");
					ToastUtils.showToastOnUIThread(msg);
				}else if (status.equals("200")){
					ToastUtils.showToastOnUIThread("评论成功！+5积分");
					handler.sendEmptyMessage(222);
				}
			}
		} catch (Exception e) {
			LogUtil.e("ShopDynamicActivity",
					"parseGoodsLikeData.error." + e.getMessage());
		}
	}

}
