/*
 * Shows a paged list of stores with pull-to-refresh and load-on-scroll, and two overlays on top of
 * it: a filter screen with property, category, price, type and area tabs, and a sort screen. Store
 * pages and the filter option lists are fetched by use cases run through ExecutorUtils. Each
 * reports to onFinishUseCase, which moves to the UI thread and picks a parse method by request id.
 * offset, limit and isRrefresh decide whether a page replaces the list or extends it. Filter
 * choices live on the option rows and on the price and type DTOs until saveScreen turns them into
 * the arrays initStoresData sends, then reloads from the first page.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.androidlib.json.JsonArrayWrapper;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.AreaBean;
import com.torretra.dorlalix.ui.bean.AreaDataDto;
import com.torretra.dorlalix.ui.bean.AreaDataFilterDto;
import com.torretra.dorlalix.ui.bean.FilterPairDataDto;
import com.torretra.dorlalix.ui.bean.GoodsCategoryDto;
import com.torretra.dorlalix.ui.bean.GoodsPropValueDto;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.near.adapter.AreaTreeAdapter;
import com.torretra.dorlalix.ui.near.adapter.NearScreenAdapter;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsCateGoryFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsPropValueFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.TypeFilterDto;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.event.NearScreeEvent;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tree.bean.Node;
import com.torretra.dorlalix.ui.near.tree.bean.TreeListViewAdapter;
import com.torretra.dorlalix.usecase.AreaDataUseCase;
import com.torretra.dorlalix.usecase.GoodsCategoryUseCase;
import com.torretra.dorlalix.usecase.GoodsPropValueUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own use cases, for the store list's scrolling and for the
 * pull-to-refresh frame, so every result, scroll event and pull comes back through methods of this
 * class.
 */
@SuppressLint("NewApi")
public class BusinessShopActivity extends Activity implements UseCaseListener,AbsListView.OnScrollListener,PtrHandler{
	/**
	 * Tag for the error logs written when parsing a response throws.
	 */
	private static final String TAG = "NearByFragment";
	
	private Context context = this;
	/**
	 * When true, the next parsed store page clears busiOBj before appending, so that page replaces
	 * the list; parseStoresData sets it back to false.
	 */
	private boolean isRrefresh = false;
	/**
	 * Use case that fetches one page of stores. It runs with request id 0, which onFinishUseCase
	 * maps to parseStoresData.
	 */
	private BusinessShopModels businessmodels = new BusinessShopModels();
	/**
	 * Backing list of the store adapter. parseStoresData only clears it and appends to it, so the
	 * adapter keeps working on the same list object.
	 */
	private List<BusinessShopObj> busiOBj = new ArrayList<BusinessShopObj>();
	/**
	 * Turns one store JSON entry into a BusinessShopObj inside parseStoresData.
	 */
	private BusinissShopTool nearStoreTool = new BusinissShopTool();
	/**
	 * Turns a store's goods string into its list of grid items inside parseStoresData.
	 */
	private BusinissShopDtoTool nearGoodsDtoTool = new BusinissShopDtoTool();
	ProgressDialog progressDialog = null;
	
	/**
	 * Pull-to-refresh container around the store list; this activity is both its handler and the
	 * caller of refreshComplete once a page is parsed.
	 */
	private PtrFrameLayout ptrFrame;
	private LinearLayout business_serch;//搜索店铺的控件
	private TextView screenTv,sortTv;//综合排序，筛选的控件、
	private ListView business_list;
	private String userId;
	/**
	 * Row offset of the next page request. Refresh, sort and filter saves reset it to 0, and each
	 * scroll to the end advances it by limit.
	 */
	private int offset = 0;
	/**
	 * Page size: 5 for the first load, then 20 from the first pull-to-refresh on, because nothing
	 * sets it back. With offset 0 and limit 20, the next scroll asks from offset 20.
	 */
	private int limit = 5;
	
	/**
	 * Compared with NEARBY_STORE_TYPE in initScreenSortView to hide the listing-time and price
	 * sort rows; this class does not reassign it.
	 */
	private int nearType = NearByConsts.NEARBY_STORE_TYPE; //为1时隐藏上架时间和价格排序
	/**
	 * Sort code sent as sort_order. eventSort copies sortType into it, and onEvent sets it from a
	 * refresh event.
	 */
	private int storeSortType = 0; //门店排序类型
	/**
	 * Footer row below the stores. It is shown after the first non-empty page and hidden when a
	 * page comes back empty.
	 */
	private View moreView;
	private TextView tvFooter;
	private ProgressBar pbFooter;
	
	@ViewInject(R.id.layout_content)
 	private LinearLayout contentLayout ;// 内容
 	
 	@ViewInject(R.id.layout_near_screen)
 	private LinearLayout nearScreenLayout ; // 筛选
 	
 	@ViewInject(R.id.layout_near_screen_sort)
 	private LinearLayout nearScreenSortLayout ; // 排序
 		
	/**
 	 * 筛选列表
 	 */
 	@ViewInject(R.id.lv_screen)
 	private ListView lv_screen;
 	
 	/**
 	 * 价格等布局
 	 */
 	@ViewInject(R.id.layout_tple)
 	private LinearLayout layout_tple;
 	
 	/**
 	 * 价格布局
 	 */
 	@ViewInject(R.id.layout_price)
 	private LinearLayout layout_price;
 	
 	/**
 	 * 上一个布局
 	 */
 	@ViewInject(R.id.layout_screen_back)
 	private LinearLayout screenBack;
 	
 	/**
 	 * Scroll container that holds the price and type panels; the tab handlers switch between it
 	 * and lv_screen.
 	 */
 	@ViewInject(R.id.sv_screen)
 	private ScrollView sv_screen;//筛选屏幕的主布局
 	
 	/**
 	 * Adapter over allList for the property and category levels. The tab handlers rebuild it with
 	 * the current rank, and the parse methods update its rank and type before redrawing.
 	 */
 	private NearScreenAdapter screenAdapter;
 	
 	/**
 	 * Property option use case; its results are routed by NEARBY_GOODS_PROP_REQID.
 	 */
 	private GoodsPropValueUseCase goodsPropValueUseCase=new GoodsPropValueUseCase();
 	/**
 	 * Category option use case; its results are routed by NEARBY_GOODS_CATEGORY_REQID.
 	 */
 	private GoodsCategoryUseCase categoryUseCase=new GoodsCategoryUseCase();
 	
 	/**
 	 * Area option use case; its results are routed by NEARBY_AREA_DATA_REQID.
 	 */
 	private AreaDataUseCase areaDataUseCase = new AreaDataUseCase();
 	
 	/**
 	 * 选中的属性数据(搜索参数)
 	 */
 	private String prop_value ="";
 	/**
 	 * 选中的分类数据(搜索参数)
 	 */
 	private String category_value ="";
 	/**
 	 * 属性层级
 	 */
 	private int prop_rank=1; 
 	/**
 	 * 分类层级
 	 */
 	private int category_rank=1; 
 	/**
 	 * 地区 层级
 	 */
 	private int area_rank=1; 
 	
 	/**
 	 * 字段类型
 	 * 1：属性
 	 * 2：分类
 	 * 3：价格
 	 * 4：类型
 	 * 5：地区
 	 */
 	private int type=NearByConsts.SCREEN_PROP_TYPE;
 	
 	/**
 	 * 父级属性编码
 	 */
 	private String prop_superior_code = "";
 	/**
 	 * 父级title
 	 */
 	private String prop_superior_name = "";
 	/**
 	 * 父级title
 	 */
 	private String category_superior_name = "";
 	
 	/**
 	 * 屏幕加框中的数据
 	 */
 	private List<FilterPairDataDto> allList=new ArrayList<FilterPairDataDto>();
 	
 	/**
 	 * Option rows of the property level loaded last, with the "不限" row (code "-1") first. Their
 	 * select flags hold the user's choices, and saveScreen reads those choices from here.
 	 */
 	List<FilterPairDataDto> goodsPropValues=new ArrayList<FilterPairDataDto>();
 	/**
 	 * Option rows of the category level loaded last, laid out the same way. Their codes are built
 	 * from cat_code, so saveScreen can send them unchanged.
 	 */
 	List<FilterPairDataDto> goodsCategorys=new ArrayList<FilterPairDataDto>();
 	
 	private List<FilterPairDataDto> areaDataDtos = new ArrayList<FilterPairDataDto>();
 	
 	/**
 	 * 价格选项
 	 */
 	private PriceFilterDto priceFilterDto = new PriceFilterDto();
 	/**
 	 * 类型选项
 	 */
 	private TypeFilterDto typeFilterDto = new TypeFilterDto();
 	
 	/**
 	 * 品种筛选
 	 */
 	private String[] pro_filter=new String[]{};
 	/**
 	 * 类别筛选
 	 */
 	private String[] cat_filter=new String[]{};
 	/**
 	 * 所在地筛选
 	 */
 	private String[] area_filter=new String[]{};
 	
 	/**
 	 *  地区本地集合
 	 */
 	private List<AreaBean> areaBeans =new ArrayList<AreaBean>();
 	
 	/**
 	 * 当前级Id
 	 */
 	private int presentId = 0;
 	/**
 	 * id累加
 	 */
 	private int areaId = 0;//默认从第一级开始
 	
 	/**
 	 * 区域中省级个数（主要用来判断是否所选地区是省级编号）
 	 */
 	private int provinceNum = 0;
 	
 	/**
 	 * Chain of category ids from the top level down, joined by "_". Drilling into id 12 turns "p"
 	 * into "p_12", and each child's code is this chain plus "_" plus the child's own id.
 	 */
 	private String cat_code="p";
 	
 	/**
 	 * Row of the last tapped area node; the list scrolls back to it each time the tree is rebuilt.
 	 */
 	private int area_position = 0;
 	
 	/**
 	 * Tree adapter for the area tab. It is built over areaBeans and rebuilt after each area load.
 	 */
 	private TreeListViewAdapter mAdapter;
	
 	/**
	 * 属性
	 */
	@ViewInject(R.id.btn_prop)
	private Button btn_prop;
	/**
	 * 类别
	 */
	@ViewInject(R.id.btn_category)
	private Button btn_category;
	/**
	 * 价格
	 */
	@ViewInject(R.id.btn_price)
	private Button btn_price;
	/**
	 * 类型
	 */
	@ViewInject(R.id.btn_type)
	private Button btn_type;
	/**
	 * 地区
	 */
	@ViewInject(R.id.btn_area)
	private Button btn_area;
	
	/**
	 * 屏幕加框返回键
	 */
	@ViewInject(R.id.layout_back)
	private LinearLayout layout_back;
	
	/**
	 * 取消
	 */
	@ViewInject(R.id.btn_foot_cancel)
	private Button btn_foot_cancel;
	/**
	 * 确定
	 */
	@ViewInject(R.id.btn_foot_save)
	private Button btn_foot_save;
	
	/**
	 * 筛选屏幕 title
	 */
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	
	/**
	 * 筛选列表的页脚
	 */
	private View footView;
	
	/**
	 * 排序 左底线
	 */
	@ViewInject(R.id.imageview_xian)
	private ImageView imageview_xian;
	/**
	 * 左中线
	 */
	@ViewInject(R.id.imageview_xian2)
	private ImageView imageview_xian2;
	/**
	 * 排序 上架时间
	 */
	@ViewInject(R.id.layout_sort_putaway)
	private RelativeLayout layout_sort_putaway;
	/**
	 *  排序  距离
	 */
	@ViewInject(R.id.layout_sort_distance)
	private RelativeLayout layout_sort_distance;
	/**
	 * 排序  价格降序
	 */
	@ViewInject(R.id.layout_sort_price_desc)
	private RelativeLayout layout_sort_price_desc;
	/**
	 * 排序 价格升序
	 */
	@ViewInject(R.id.layout_sort_price_asc)
	private RelativeLayout layout_sort_price_asc;
	/**
	 * 最受欢迎
	 */
	@ViewInject(R.id.layout_sort_favour)
	private RelativeLayout layout_sort_favour;
	/**
	 * 最受收藏
	 */
	@ViewInject(R.id.layout_sort_collect)
	private RelativeLayout layout_sort_collect;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;//排序屏幕中的取消
	
	/**
	 * 点中 状态
	 */
	@ViewInject(R.id.iv_sort_distance)
	private ImageView iv_sort_distance;
	/**
	 *  点中 状态
	 */
	@ViewInject(R.id.iv_sort_putaway)
	private ImageView iv_sort_putaway;
	/**
	 *  点中 状态
	 */
	@ViewInject(R.id.iv_sort_price_asc)
	private ImageView iv_sort_price_asc;
	/**
	 *  点中 状态
	 */
	@ViewInject(R.id.iv_sort_price_desc)
	private ImageView iv_sort_price_desc;
	/**
	 *  点中 状态
	 */
	@ViewInject(R.id.iv_sort_favour)
	private ImageView iv_sort_favour;
	/**
	 *  点中 状态
	 */
	@ViewInject(R.id.iv_sort_collect)
	private ImageView iv_sort_collect;
	
	/**
	 * 价格选项
	 */
	@ViewInject(R.id.layout_price_unlimited)
	private RelativeLayout layout_price_unlimited;
	@ViewInject(R.id.layout_price_consult)
	private RelativeLayout layout_price_consult;
	@ViewInject(R.id.layout_price_fixed)
	private RelativeLayout layout_price_fixed;
	@ViewInject(R.id.iv_price_unlimited)
	private ImageView iv_price_unlimited;
	@ViewInject(R.id.iv_price_consult)
	private ImageView iv_price_consult;
	@ViewInject(R.id.iv_price_fixed)
	private ImageView iv_price_fixed;
	
	/**
	 * Panel of preset buttons and the custom inputs; it is visible only while the price option "2"
	 * is chosen.
	 */
	@ViewInject(R.id.layout_price_range)
	private LinearLayout layout_price_range;
	
	@ViewInject(R.id.btn_price_0)
	private Button btn_price_0;
	@ViewInject(R.id.btn_price_1)
	private Button btn_price_1;
	@ViewInject(R.id.btn_price_2)
	private Button btn_price_2;
	@ViewInject(R.id.btn_price_3)
	private Button btn_price_3;
	@ViewInject(R.id.btn_price_4)
	private Button btn_price_4;
	@ViewInject(R.id.btn_price_5)
	private Button btn_price_5;
	@ViewInject(R.id.btn_price_6)
	private Button btn_price_6;
	@ViewInject(R.id.btn_price_7)
	private Button btn_price_7;
	@ViewInject(R.id.btn_price_8)
	private Button btn_price_8;
	@ViewInject(R.id.btn_price_9)
	private Button btn_price_9;
	@ViewInject(R.id.btn_price_10)
	private Button btn_price_10;
	@ViewInject(R.id.btn_price_11)
	private Button btn_price_11;
	
	@ViewInject(R.id.btn_price_clear)
	private Button btn_price_clear;
	/**
	 * Custom range inputs. saveScreen reads them, and initPrice refills them when a custom range
	 * was saved.
	 */
	@ViewInject(R.id.edtv_price_begin)
	private EditText edtv_price_begin;
	@ViewInject(R.id.edtv_price_end)
	private EditText edtv_price_end;
	
	
	@ViewInject(R.id.layout_type_store_unlimited)
	private RelativeLayout layout_type_store_unlimited;
	@ViewInject(R.id.layout_type_store_verify)
	private RelativeLayout layout_type_store_verify;
	@ViewInject(R.id.layout_type_store_safe)
	private RelativeLayout layout_type_store_safe;
	@ViewInject(R.id.layout_type_goods_unlimited)
	private RelativeLayout layout_type_goods_unlimited;
	@ViewInject(R.id.layout_type_goods_certificate)
	private RelativeLayout layout_type_goods_certificate;
	
	@ViewInject(R.id.iv_type_store_unlimited)
	private ImageView iv_type_store_unlimited ;
	@ViewInject(R.id.iv_type_store_verify)
	private ImageView iv_type_store_verify;
	@ViewInject(R.id.iv_type_store_safe)
	private ImageView iv_type_store_safe;
	@ViewInject(R.id.iv_type_goods_unlimited)
	private ImageView iv_type_goods_unlimited;
	@ViewInject(R.id.iv_type_goods_certificate)
	private ImageView iv_type_goods_certificate;
	
	@ViewInject(R.id.btn_type_price_save)
	private Button btn_type_price_save;
	@ViewInject(R.id.btn_type_price_cancel)
	private Button btn_type_price_cancel;
	
	/**
	 * Sort chosen in the sort overlay. Going by the case comments, 0 is distance, 1 listing time,
	 * 2 price ascending, 3 price descending, 4 likes and 5 favourites. eventSort copies it into
	 * storeSortType, and initScreenSortView places the tick from it.
	 */
	private int sortType = 0;
	/**
	 * Header row added above the stores; it holds the user icon, name and address views.
	 */
	private View business_head;
	private ImageView business_userIcon;
	private TextView business_username,business_address;
	/**
	 * Sets the layout and injects the annotated views before initView, because initView and the
	 * listeners it installs use those fields. The user id is read from preferences here; it is
	 * sent with every store request and passed to the introduction screen. isRrefresh starts true,
	 * so the first page fills the list in replace mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		setContentView(R.layout.fragment_business);
 		ViewUtils.inject(this);
 		isRrefresh = true;
		userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
 		initView();
	}
	/**
	 * 初始化
	 */
    public void initView(){
    	// The top bar shows its title and back controls over this screen.
    	ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("朋友店铺");
    	// The pull frame calls back into checkCanDoRefresh and onRefreshBegin, because this
    	// activity is registered as its handler.
    	ptrFrame = (PtrFrameLayout)findViewById(R.id.bussiness_ptrframe);
		final AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);//下拉刷新头关闭所需要的时间，这个时间必须要比设置的刷新完成以后回弹的时间要短
		ptrFrame.setHeaderView(header);//设置下拉刷新头
		ptrFrame.addPtrUIHandler(header);//属性动画的刷新头，要加这句话
		ptrFrame.setPtrHandler(this);
		business_serch = (LinearLayout) findViewById(R.id.bs_serch);
		screenTv = (TextView) findViewById(R.id.business_screen);
		sortTv = (TextView) findViewById(R.id.business_Sorting);
		business_list = (ListView) findViewById(R.id.bussiness_list);
		business_serch.setOnClickListener(listener);
		screenTv.setOnClickListener(listener);
		sortTv.setOnClickListener(listener);
		// The header is added with selectable set to false, so taps on it don't count as item
		// clicks. The icon inside it opens the store introduction.
		business_head = LayoutInflater.from(this).inflate(R.layout.business_head, null);
		business_userIcon = (ImageView) business_head.findViewById(R.id.business_userIcon);
		business_userIcon.setOnClickListener(listener);
		business_username = (TextView) business_head.findViewById(R.id.business_username);
		business_address = (TextView) business_head.findViewById(R.id.business_address);
		business_userIcon.setOnClickListener(listener);
		business_list.addHeaderView(business_head, null, false);
		// The footer is added before setAdapter, as the existing note requires. parseStoresData
		// toggles its visibility.
		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		tvFooter=(TextView)moreView.findViewById(R.id.tvFooter);
		pbFooter=(ProgressBar)moreView.findViewById(R.id.pbFooter);
	   	//添加页脚视图，注意一定要在setAdapter之前调用
	   	business_list.addFooterView(moreView, null, false);
		// The adapter gets busiOBj itself, which parseStoresData fills in place.
		storeListAdapter = new BusinessShopListAdapter(this, busiOBj);
		business_list.setAdapter(storeListAdapter);
		// Scroll callbacks drive paging through onScroll and onScrollStateChanged.
		business_list.setOnScrollListener(this);
		
		// The dialog stays up until onFinishUseCase dismisses it when the first page returns.
		DialogUtils.showProgressDialog(this);
		initStoresData();
		// Every sort row and the sort cancel button go to sortClickListener, which tells them
		// apart by view id.
		layout_sort_distance.setOnClickListener(sortClickListener);
		layout_sort_putaway.setOnClickListener(sortClickListener);
		layout_sort_price_desc.setOnClickListener(sortClickListener);
		layout_sort_price_asc.setOnClickListener(sortClickListener);
		layout_sort_favour.setOnClickListener(sortClickListener);
		layout_sort_collect.setOnClickListener(sortClickListener);
		btn_cancel.setOnClickListener(sortClickListener);
		// The filter and sort overlays are wired and then hidden, so the activity opens on the
		// store list.
		initScreenView();
		initScreenValue();
		nearScreenLayout.setVisibility(View.GONE);
 		nearScreenSortLayout.setVisibility(View.GONE);
    }
    
    /**
     * Handles the search bar, the two overlay buttons and the header icon, matching each by view
     * identity.
     */
    View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == business_serch) {
				Intent intent = new Intent(BusinessShopActivity.this, BusinessSerchActivity.class);
				startActivity(intent);
			} else if (v == screenTv) {
				// Opening the filter overlay lands on the property panel. The top property level
				// is fetched only while goodsPropValues is still empty, and its title starts as
				// "种质类型".
				showScreen(1);
				if (prop_rank == 1) {
					screenBack.setVisibility(View.GONE);
				}
				if (goodsPropValues.size() <= 0) {
					prop_rank = 1;
					prop_superior_code = "";
					initGoodsPropValueData("");
					prop_value = "种质类型";
					prop_superior_name = prop_value;
				}
			} else if (v == sortTv) {
				// Opens the sort overlay; showScreen repaints its rows and tick before it is seen.
				showScreen(2);
			} else if (v == business_userIcon) {
				// Passes the signed-in user id to the introduction screen as "id".
				Intent introductionIntent = new Intent(BusinessShopActivity.this, StoreIntroductionActivity.class);
				introductionIntent.putExtra("id", userId);
				startActivity(introductionIntent);
			}
		}
	};
    
    /**
     * 获取店铺数据
     */
    public void initStoresData(){
    	// Request id 0 is how onFinishUseCase recognises a store page. The request is built from
    	// the last saved filters, the current sort and the paging values.
    	businessmodels.setRequestId(0);
    	businessmodels.addListener(this);
		// The saved filters and the chosen sort go with the page. The first request asks for 5
		// rows from offset 0.
		ShopStoreFilterDto storeFilterDto = new ShopStoreFilterDto();
		storeFilterDto.setCat_filter(cat_filter);
		storeFilterDto.setPlace_filter(area_filter);
		storeFilterDto.setPrice_filter(priceFilterDto);
		storeFilterDto.setPro_filter(pro_filter);
		storeFilterDto.setType_filter(typeFilterDto);
		storeFilterDto.setSort_order(storeSortType);
		storeFilterDto.setUser_id(userId);
		storeFilterDto.setOffset(offset);
		storeFilterDto.setLimit(limit);
  		// The DTO is serialized with fastjson as the use case parameters. The use case runs on
  		// ExecutorUtils, and its result comes back through onFinishUseCase.
  		businessmodels.setParamentes(JSON.toJSONString(storeFilterDto));
  		ExecutorUtils.execute(businessmodels);
    }
    
    /**
     * Parses the page held by the store use case into a local list, then merges it into busiOBj. A
     * null response, a status other than "200" or any exception leaves the local list empty;
     * exceptions are only logged, so that case is treated like a page with no rows.
     */
    private void parseStoresData(){
    	List<BusinessShopObj> busi_OBj = new ArrayList<BusinessShopObj>(); 
 		try {
 			JsonObjectWrapper objectWrapper = businessmodels.getData();
 			if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
 				JsonArrayWrapper storesArray = objectWrapper.getJSONArray("data");
 				if (storesArray != null) {
 					for (int i = 0; i < storesArray.length(); i++) {
						BusinessShopObj store = new BusinessShopObj();
 						// Each array entry is converted, and then its goods string becomes its own
 						// item list.
 						store = nearStoreTool.getJsonToObject(storesArray.get(i).toString());
						List<BusinessGridObj> storeGoodsDtos = new ArrayList<BusinessGridObj>();
						storeGoodsDtos = nearGoodsDtoTool.getJsonToList(store.getGoods());
						store.setGoodsDtos(storeGoodsDtos);
						busi_OBj.add(store);
					}
 				}
 			}
 		} catch (Exception e) {
 			Log.e(TAG, "parseStoresData.error."+e.getMessage());
 		}
		// In replace mode the old rows are dropped before anything is added, so even an empty
		// refresh result leaves the list empty.
		if (isRrefresh) {
			busiOBj.clear();
		}
 		// Ends the pull animation whichever way the load was started.
 		ptrFrame.refreshComplete();
		// A non-empty page is appended. The footer is shown only while isLoadGoods is still true,
		// so only after the first such page. An empty page shows a "no more data" toast and hides
		// the footer, and the list is redrawn in both cases.
		if (busi_OBj != null && busi_OBj.size() > 0) {
			busiOBj.addAll(busi_OBj);
			storeListAdapter.notifyDataSetChanged();
			if(isLoadGoods){
				moreView.setVisibility(View.VISIBLE);
			}
			isLoadGoods=false;
			isRrefresh = false;
		}else{
			Toast.makeText(this, "暂无更多的数据", Toast.LENGTH_SHORT).show();
			moreView.setVisibility(View.GONE);
			storeListAdapter.notifyDataSetChanged();
			isRrefresh = false;
		}
    	if(isRrefresh) {
			moreView.setVisibility(View.GONE);
			storeListAdapter.notifyDataSetChanged();
			isRrefresh = false;
		}
    	
    }
    
	@Override
	public void onStartUseCase() {
		
	}
	@Override
	public void onUpdateUseCase() {
	}
	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BusinessShopActivity.this, "onFailedUseCase", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onFinishUseCase(final int requestId) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				if(requestId == 0) {
					parseStoresData();
				}
				if(NearByConsts.NEARBY_GOODS_PROP_REQID == requestId){
					parseGoodsPropValueData();
				}
				if(NearByConsts.NEARBY_GOODS_CATEGORY_REQID == requestId){
					parseGoodsCateGoryData();
				}
				if(NearByConsts.NEARBY_AREA_DATA_REQID == requestId){
					parseAreaData();
				}
			}
		});
	}
	@Override
	public void onCanceledUseCase() {
	}
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}
	@Override
	public void onRefreshBegin(final PtrFrameLayout frame) {
		offset = 0;
		limit = 20;
		isRrefresh = true;
		//加载店铺数据
		initStoresData();
	}
	
	/**
	 * Adapter for the store list, created in initView over busiOBj.
	 */
	public static BusinessShopListAdapter storeListAdapter;
	/**
	 * Set by onScroll once the last row is on screen, and cleared when onScrollStateChanged acts
	 * on it.
	 */
	boolean isLastRow=false;
	/**
	 * True until the first non-empty page arrives; it lets parseStoresData show the footer that
	 * one time.
	 */
	private boolean isLoadGoods=true;
	
	 @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		 	if(firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount>0) {
		 		isLastRow = true;
			}
	    }
	    
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    	// The next page is requested only when scrolling settles after reaching the end, so a
	    	// fling past the end triggers one request. The page is appended, and offset moves by
	    	// limit, for example from 0 to 5 with the first page size.
	    	if(isLastRow && scrollState==SCROLL_STATE_IDLE) {
	    		isRrefresh = false;
	    		isLastRow = false;
	    		offset += limit;
	            initStoresData();
	    	}
	    }
	    /**
	     * 排序处理事件
	     */
	    public void onEvent(NearScreeEvent event){
	    	if(event.isRefreshStore()){
	    		storeSortType = event.getSortType();
	    	}
	    }
	    
	    
	    //筛选====================================================================================================================================
	    private void initScreenView(){
	    	// Inflates the filter list's footer and runs injection again against it, so annotated
	    	// fields whose views live in that footer are bound before their listeners are set
	    	// below. Tab, back, save and cancel share clickListener; price rows and buttons share
	    	// priceClickListener; type rows and their buttons share typeClickListener.
	    	footView = LayoutInflater.from(context).inflate(R.layout.activity_nearby_screen_foot, null);
	    	lv_screen.addFooterView(footView);
	    	ViewUtils.inject(this,footView);
	    	btn_prop.setOnClickListener(clickListener);
	    	btn_category.setOnClickListener(clickListener);
	    	btn_price.setOnClickListener(clickListener);
	    	btn_type.setOnClickListener(clickListener);
	    	btn_area.setOnClickListener(clickListener);
	    	screenBack.setOnClickListener(clickListener);
	    	btn_foot_save.setOnClickListener(clickListener);
	    	btn_foot_cancel.setOnClickListener(clickListener);
	    	layout_back.setOnClickListener(clickListener);
	    	
	    	// The list starts on the property level with the shared allList, which the parse
	    	// methods later refill.
	    	screenAdapter=new NearScreenAdapter(context, allList,type,prop_rank);
	    	lv_screen.setAdapter(screenAdapter);
	    	lv_screen.setOnItemClickListener(onNearScreenItemClick);
	    	
	    	//价格屏幕布局
	    	layout_price_unlimited.setOnClickListener(priceClickListener);
	    	layout_price_consult.setOnClickListener(priceClickListener);
	    	layout_price_fixed.setOnClickListener(priceClickListener);
	    	
	    	btn_price_0.setOnClickListener(priceClickListener);
	    	btn_price_1.setOnClickListener(priceClickListener);
	    	btn_price_2.setOnClickListener(priceClickListener);
	    	btn_price_3.setOnClickListener(priceClickListener);
	    	btn_price_4.setOnClickListener(priceClickListener);
	    	btn_price_5.setOnClickListener(priceClickListener);
	    	btn_price_6.setOnClickListener(priceClickListener);
	    	btn_price_7.setOnClickListener(priceClickListener);
	    	btn_price_8.setOnClickListener(priceClickListener);
	    	btn_price_9.setOnClickListener(priceClickListener);
	    	btn_price_10.setOnClickListener(priceClickListener);
	    	btn_price_11.setOnClickListener(priceClickListener);
	    	
	    	btn_price_clear.setOnClickListener(priceClickListener);
	    	
	    	//类型筛选布局
	    	layout_type_store_unlimited.setOnClickListener(typeClickListener);
	    	layout_type_store_verify.setOnClickListener(typeClickListener);
	    	layout_type_store_safe.setOnClickListener(typeClickListener);
	    	layout_type_goods_unlimited.setOnClickListener(typeClickListener);
	    	layout_type_goods_certificate.setOnClickListener(typeClickListener);
	    	
	    	btn_type_price_save.setOnClickListener(typeClickListener);
	    	btn_type_price_cancel.setOnClickListener(typeClickListener);
	    	
	    }
	    
	    
	    private void initScreenValue(){
			// The property tab is selected by default, and the top price choice starts at "0" (不限).
			btn_prop.setSelected(true);
			btn_category.setSelected(false);
			btn_price.setSelected(false);
			btn_type.setSelected(false);
			btn_area.setSelected(false);
			//初始化，价格为不限
			priceFilterDto.setFilterOption("0");
	    }
	    
	    /**
	     * Top-row taps write FilterOption "0", "1" or "2" and show the range panel only for "2". A
	     * preset button selects exactly one of the twelve and writes its bounds and its index as
	     * PriceOption; for example, btn_price_3 gives 500 to 999 with option "3". Presets don't
	     * change FilterOption.
	     */
	    public View.OnClickListener priceClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_price_unlimited:
					iv_price_unlimited.setVisibility(View.VISIBLE);
					iv_price_consult.setVisibility(View.GONE);
					iv_price_fixed.setVisibility(View.GONE);
					layout_price_range.setVisibility(View.GONE);
					
					priceFilterDto.setFilterOption("0");
					break;
				case R.id.layout_price_consult:
					iv_price_unlimited.setVisibility(View.GONE);
					iv_price_consult.setVisibility(View.VISIBLE);
					iv_price_fixed.setVisibility(View.GONE);
					layout_price_range.setVisibility(View.GONE);
					
					priceFilterDto.setFilterOption("1");
					break;
				case R.id.layout_price_fixed:
					iv_price_unlimited.setVisibility(View.GONE);
					iv_price_consult.setVisibility(View.GONE);
					iv_price_fixed.setVisibility(View.VISIBLE);
					layout_price_range.setVisibility(View.VISIBLE);
					
					priceFilterDto.setFilterOption("2");
					break;
				case R.id.btn_price_0:
					btn_price_0.setSelected(true);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("1");
					priceFilterDto.setPriceTo("99");
					priceFilterDto.setPriceOption("0");
					break;
				case R.id.btn_price_1:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(true);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("100");
					priceFilterDto.setPriceTo("199");
					priceFilterDto.setPriceOption("1");
					break;
				case R.id.btn_price_2:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(true);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("200");
					priceFilterDto.setPriceTo("499");
					priceFilterDto.setPriceOption("2");
					break;
				case R.id.btn_price_3:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(true);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("500");
					priceFilterDto.setPriceTo("999");
					priceFilterDto.setPriceOption("3");
					break;
				case R.id.btn_price_4:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(true);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("1000");
					priceFilterDto.setPriceTo("1999");
					priceFilterDto.setPriceOption("4");
					break;
				case R.id.btn_price_5:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(true);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("2000");
					priceFilterDto.setPriceTo("4999");
					priceFilterDto.setPriceOption("5");
					break;
				case R.id.btn_price_6:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(true);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("5000");
					priceFilterDto.setPriceTo("10000");
					priceFilterDto.setPriceOption("6");
					break;
				case R.id.btn_price_7:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(true);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("10000");
					priceFilterDto.setPriceTo("20000");
					priceFilterDto.setPriceOption("7");
					break;
				case R.id.btn_price_8:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(true);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("20000");
					priceFilterDto.setPriceTo("30000");
					priceFilterDto.setPriceOption("8");
					break;
				case R.id.btn_price_9:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(true);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("30000");
					priceFilterDto.setPriceTo("50000");
					priceFilterDto.setPriceOption("9");
					break;
				case R.id.btn_price_10:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(true);
					btn_price_11.setSelected(false);
					
					priceFilterDto.setPriceFrom("50000");
					priceFilterDto.setPriceTo("100000");
					priceFilterDto.setPriceOption("10");
					break;
				case R.id.btn_price_11:
					btn_price_0.setSelected(false);
					btn_price_1.setSelected(false);
					btn_price_2.setSelected(false);
					btn_price_3.setSelected(false);
					btn_price_4.setSelected(false);
					btn_price_5.setSelected(false);
					btn_price_6.setSelected(false);
					btn_price_7.setSelected(false);
					btn_price_8.setSelected(false);
					btn_price_9.setSelected(false);
					btn_price_10.setSelected(false);
					btn_price_11.setSelected(true);
					
					priceFilterDto.setPriceFrom("100000");
					// The top bracket has no upper bound, so PriceTo is set to an empty string.
					priceFilterDto.setPriceTo("");
					priceFilterDto.setPriceOption("11");
					break;
				// Only the two inputs are emptied. A custom range already saved in priceFilterDto
				// stays until the next save.
				case R.id.btn_price_clear:
					edtv_price_begin.setText("");
					edtv_price_end.setText("");
					break;

				default:
					break;
				}
			}
		};
	    
	    /**
	     * The store "unlimited" row sets ShopFilterOption "1" and both store flags to "0". Verify
	     * and safe set the option to "0" and each raises its own flag without clearing the other,
	     * so both can be on. The goods rows work the same way with ProductFilterOption and
	     * HasCertificate. Save applies every filter through saveScreen; cancel closes the overlay
	     * without reloading.
	     */
	    public View.OnClickListener typeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_type_store_unlimited:
					iv_type_store_unlimited.setVisibility(View.VISIBLE);
					iv_type_store_verify.setVisibility(View.GONE);
					iv_type_store_safe.setVisibility(View.GONE);
					typeFilterDto.setShopFilterOption("1");
					//如果选择了，不限，则两个值都为0
					typeFilterDto.setRealnameAuth("0");
					typeFilterDto.setSeniorCredit("0");
					break;
				case R.id.layout_type_store_verify:
					iv_type_store_unlimited.setVisibility(View.GONE);
					iv_type_store_verify.setVisibility(View.VISIBLE);
					typeFilterDto.setShopFilterOption("0");
					typeFilterDto.setRealnameAuth("1");
					break;
				case R.id.layout_type_store_safe:
					iv_type_store_unlimited.setVisibility(View.GONE);
					iv_type_store_safe.setVisibility(View.VISIBLE);
					typeFilterDto.setShopFilterOption("0");
					typeFilterDto.setSeniorCredit("1");
					break;
				case R.id.layout_type_goods_unlimited:
					iv_type_goods_unlimited.setVisibility(View.VISIBLE);
					iv_type_goods_certificate.setVisibility(View.GONE);
					typeFilterDto.setProductFilterOption("1");
					//如果选择了，不限，则证书值为0
					typeFilterDto.setHasCertificate("0");
					break;
				case R.id.layout_type_goods_certificate:
					iv_type_goods_unlimited.setVisibility(View.GONE);
					iv_type_goods_certificate.setVisibility(View.VISIBLE);
					typeFilterDto.setProductFilterOption("0");
					typeFilterDto.setHasCertificate("1");
					break;
				case R.id.btn_type_price_save:
					saveScreen();
					break;
				case R.id.btn_type_price_cancel:
					showScreen(0);
					break;

				default:
					break;
				}
			}
		};
	    
	    /**
	     * 筛选处理事件
	     */
	    private View.OnClickListener clickListener = new View.OnClickListener() {
	     @Override
	     public void onClick(View v) {
	     	// The property, category and area tabs show the list; the price and type tabs show the
	     	// scroll view. Each tab records its type, so item clicks and the parse methods know
	     	// which level they are handling.
	     	switch (v.getId()) {
	     		case R.id.btn_prop:
	     			btn_prop.setSelected(true);
	     			btn_category.setSelected(false);
	     			btn_price.setSelected(false);
	     			btn_type.setSelected(false);
	     			btn_area.setSelected(false);
	     			screenBack.setVisibility(View.VISIBLE);
	     			sv_screen.setVisibility(View.GONE);
	     			lv_screen.setVisibility(View.VISIBLE);
	     			type=NearByConsts.SCREEN_PROP_TYPE;
	     			// The adapter is rebuilt with the property rank. Options from the last
	     			// property load are reused, and the top level is fetched only when none are
	     			// held.
	     			screenAdapter=new NearScreenAdapter(context, allList,type,prop_rank);
	     			lv_screen.setAdapter(screenAdapter);
	     			lv_screen.setOnItemClickListener(onNearScreenItemClick);
	     			if(goodsPropValues.size()>0){
	     				allList.clear();
	     				allList.addAll(goodsPropValues);
	     			}else{
	     				prop_rank=1;
	     				prop_superior_code = "";
	     				initGoodsPropValueData("");
	     				prop_value ="种质类型";
	     				prop_superior_name = prop_value;
	     			}
	     			tv_type.setText(prop_value);
	     			// The back control appears only below the top level of the current tab.
	     			if(prop_rank==1){
	     				screenBack.setVisibility(View.GONE);
	     			}else{
	     				screenBack.setVisibility(View.VISIBLE);
	     			}
	     			break;
	     		case R.id.btn_category:
	     			btn_prop.setSelected(false);
	     			btn_category.setSelected(true);
	     			btn_price.setSelected(false);
	     			btn_type.setSelected(false);
	     			btn_area.setSelected(false);
	     			
	     			type=NearByConsts.SCREEN_CATEGORY_TYPE;
	     			screenBack.setVisibility(View.VISIBLE);
	     			sv_screen.setVisibility(View.GONE);
	     			lv_screen.setVisibility(View.VISIBLE);
	     			// Same flow as the property tab, keyed by category_rank. cat_code is left as
	     			// it is, so the chain still matches the cached level.
	     			screenAdapter=new NearScreenAdapter(context, allList,type,category_rank);
	     			lv_screen.setAdapter(screenAdapter);
	     			lv_screen.setOnItemClickListener(onNearScreenItemClick);
	     			if(goodsCategorys.size()>0){
	     				allList.clear();
	     				allList.addAll(goodsCategorys);
	     			}else{
	     				category_rank=1;
	     				initGoodsCateGoryData("");
	     				category_value="题材类型";
	     				category_superior_name = category_value;
	     			}
	     			tv_type.setText(category_value);
	     			if(category_rank==1){
	     				screenBack.setVisibility(View.GONE);
	     			}else{
	     				screenBack.setVisibility(View.VISIBLE);
	     			}
	     			break;
	     		case R.id.btn_price:
	     			btn_prop.setSelected(false);
	     			btn_category.setSelected(false);
	     			btn_price.setSelected(true);
	     			btn_type.setSelected(false);
	     			btn_area.setSelected(false);
	     			
	     			type=NearByConsts.SCREEN_PRICE_TYPE;
	     			screenBack.setVisibility(View.GONE);
	     			// The price panel is in the scroll view, so list item clicks are detached, and
	     			// initPrice repaints the saved choice.
	     			lv_screen.setOnItemClickListener(null);
	     			tv_type.setText("价格");
	     			sv_screen.setVisibility(View.VISIBLE);
	     			layout_price.setVisibility(View.VISIBLE);
	     			layout_tple.setVisibility(View.GONE);
	     			lv_screen.setVisibility(View.GONE);
	     			initPrice();
	     			break;
	     			
	     		case R.id.btn_type:
	     			screenBack.setVisibility(View.GONE);
	     			btn_prop.setSelected(false);
	     			btn_category.setSelected(false);
	     			btn_price.setSelected(false);
	     			btn_type.setSelected(true);
	     			btn_area.setSelected(false);
	     				
	     			type=NearByConsts.SCREEN_GENRE_TYPE;
	     			tv_type.setText("类型");
	     			sv_screen.setVisibility(View.VISIBLE);
	     			layout_price.setVisibility(View.GONE);
	     			layout_tple.setVisibility(View.VISIBLE);
	     			lv_screen.setVisibility(View.GONE);
	     			// initType repaints the ticks from the saved type choices.
	     			initType();
	     			break;
	     		case R.id.btn_area:
	     			screenBack.setVisibility(View.GONE);
	     			btn_prop.setSelected(false);
	     			btn_category.setSelected(false);
	     			btn_price.setSelected(false);
	     			btn_type.setSelected(false);
	     			btn_area.setSelected(true);
	     			
	     			type=NearByConsts.SCREEN_AREA_TYPE;
	     			// The area tab restarts its rank at 1 but keeps the nodes already loaded in
	     			// areaBeans. When none exist yet, a root node with id -1 and code "-2" is
	     			// seeded, and tapping it loads the first level.
	     			area_rank =1;
	     			tv_type.setText("地区");
	     			sv_screen.setVisibility(View.GONE);
	     			lv_screen.setVisibility(View.VISIBLE);
	     			if(areaBeans.size()<=0){
	     				areaId = 0;
	     				areaBeans.clear();
	     				AreaBean areaBean = new AreaBean();
	     				areaBean.set_id(-1);
						areaBean.setParentId(-1);
						areaBean.setName("地区");
						areaBean.setCode("-2");
	     				areaBeans.add(areaBean);
	     			}
	     			try {
	     				mAdapter=new AreaTreeAdapter<AreaBean>(lv_screen,context,areaBeans, 10);
	     				lv_screen.setAdapter(mAdapter);
	     			} catch (Exception e) {
	     				e.printStackTrace();
	     			}
	     			lv_screen.setAdapter(mAdapter);
	     			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
								// Expandable nodes load their children. The root loads the top
								// level with no parent condition, since area_rank is 1. Any other
								// node raises area_rank, becomes presentId and loads by its code.
								// After the first load, parseAreaData builds a new adapter with
								// its own listener.
								if (node.isNext()) {
									//根节点：加载第一级地区
										if(node.getId()==-1){
										initAreaData("");
									}else{
										area_rank++;
										presentId=node.getId();//主要用来判断是否是不限数据
										initAreaData(node.getCode());
									}
								}
						}
					});
	     			break;
	     	  case R.id.layout_screen_back:
	     		  // Back steps one property level up: the title returns to "种质类型" and the list is
	     		  // reloaded with an empty parent id. Nothing happens at rank 1.
	     		  if(NearByConsts.SCREEN_PROP_TYPE==type){
	     			  if(prop_rank<=NearByConsts.SCREEN_PROP_RANK&&prop_rank>1){
			     			String code="";
			     			prop_value = "种质类型";
			     			tv_type.setText(prop_value);
			     			prop_rank--;
			     			initGoodsPropValueData(code);
			     			if(prop_rank==1){
			     				screenBack.setVisibility(View.GONE);
			     			}
	     			}
	     		  }else if(NearByConsts.SCREEN_CATEGORY_TYPE==type){
	     			  if(category_rank<=NearByConsts.SCREEN_CATEGORY_RANK&&category_rank>1){
	     				 String code ="";
	     				 // Going back from level 3 reloads the children of the level-1 id held in
	     				 // cat_code. Going back from level 2 reloads the top level with an empty code.
	     				 if(category_rank == NearByConsts.SCREEN_CATEGORY_RANK){
	     					 code=cat_code.split("_")[1];
	     				 }
	     				if(category_rank<=NearByConsts.SCREEN_CATEGORY_RANK&&category_rank>1){
	     					// Example: at the deepest rank with cat_code "p_12_34", code becomes
	     					// "12" and cat_code becomes "p_12", so the level under 12 is reloaded.
	     					// One step further, "p_12" becomes "p" and the top level is reloaded
	     					// with an empty code. The title loses its last "> name" part, or
	     					// returns to "题材类型" at rank 1.
	     					int laNum=cat_code.lastIndexOf("_");
		     				cat_code=cat_code.substring(0, laNum);
	     				}
	     				 
		     			category_rank--;
		     			
		     			 if(!StringUtil.isStrEmpty(category_value)){
		     				if(category_rank==1){
		     					category_value="题材类型";
		     				}else{
		     					category_value=category_value.substring(0, category_value.lastIndexOf(">"));
		     				}
		     				tv_type.setText(category_value);
		     			 }
		     			initGoodsCateGoryData(code);
		     			 if(category_rank==1){
		     				 screenBack.setVisibility(View.GONE);
		     			 }
	     			  }
	     		  } 
	     		break;
	     		case R.id.btn_foot_save:
	     			// Save and cancel in the list footer behave like those in the type panel.
	     			saveScreen();
	     			break;
	     		case R.id.btn_foot_cancel:
	     			showScreen(0);
	     			break;
	     		}
	     }
		};
		
		private AdapterView.OnItemClickListener onNearScreenItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's tv_content carries its FilterPairDataDto as a tag; rows without that
				// view, such as the footer, are ignored. Only property and category levels are
				// handled here, because area rows go through the tree adapter's listener.
				if(view.findViewById(R.id.tv_content)!=null){
					FilterPairDataDto bean=(FilterPairDataDto) view.findViewById(R.id.tv_content).getTag();
					if(type==NearByConsts.SCREEN_PROP_TYPE){
						// "不限" toggles its own flag and switches the title between the parent path
						// and the path plus " > 不限". Other rows keep their flags.
						if("-1".equals(bean.getCode())){
							//不限：
							if(bean.isSelect()){
								bean.setSelect(false);
								prop_value=prop_superior_name;
							}else{
								bean.setSelect(true);
								prop_value=prop_superior_name+" > "+"不限";
							}
							screenAdapter.notifyDataSetChanged();
	    				}else{
	    					// At the deepest property rank, rows are multi-select. The title is
	    					// rebuilt from every selected row except "不限", each name followed by
	    					// "、", so selecting A and B under X gives "X > A、B、".
	    					if(prop_rank>=NearByConsts.SCREEN_PROP_RANK){
	    						if(bean.isSelect()){
	    							bean.setSelect(false);
								}else{
									bean.setSelect(true);
								}
	    						screenAdapter.notifyDataSetChanged();
	    						String values="";
	    						for (int i = 0; i < goodsPropValues.size(); i++) {
									FilterPairDataDto gDataDto=goodsPropValues.get(i);
									if(!"-1".equals(gDataDto.getCode())&&gDataDto.isSelect()){
										values+=gDataDto.getName()+"、";
									}
								}
	    						prop_value=prop_superior_name+" > "+values;
	    					}else{
	    						// Above the deepest rank a tap drills down: the name joins the
	    						// title path, the rank rises, and the children of the row's id are
	    						// requested. The row's code is kept as prop_superior_code.
	    						prop_value=prop_value+" > "+bean.getName();
		    					prop_superior_name = prop_value;
		    					//进行属性下钻
		    					prop_rank++;
		    					initGoodsPropValueData(bean.getId());
		    					prop_superior_code = bean.getCode();
	    						screenBack.setVisibility(View.VISIBLE);
	    					}
	    				}
						// The title goes through StringUtil.omitValue with 18 before it is shown.
						tv_type.setText(StringUtil.omitValue(prop_value, 18));
					}else if(type==NearByConsts.SCREEN_CATEGORY_TYPE){
						if("-1".equals(bean.getCode())){
							//不限：
							if(bean.isSelect()){
								bean.setSelect(false);
								category_value = category_superior_name;
							}else{
								bean.setSelect(true);
								category_value = category_superior_name + " > " + "不限";
							}
							screenAdapter.notifyDataSetChanged();
						}else{
							// At the deepest category rank a tap toggles the row, and the title
							// shows only the last toggled name. Flags on other rows are left
							// alone, so several rows can stay selected.
							if(category_rank>=NearByConsts.SCREEN_CATEGORY_RANK){
								if(bean.isSelect()){
			    							bean.setSelect(false);
			    							category_value = category_superior_name;
			    						}else{
			    							bean.setSelect(true);
			    							category_value = category_superior_name +" > "+ bean.getName();
			    						}
									screenAdapter.notifyDataSetChanged();
							}else{
								// Drilling into a category appends its id to cat_code before its
								// children are requested; for example, "p_12" plus id 34 gives
								// "p_12_34".
								category_value = category_value +" > "+ bean.getName();
								category_superior_name = category_value;
								category_rank ++ ;
								cat_code=cat_code+"_"+bean.getId();
								initGoodsCateGoryData(bean.getId());
								
								screenBack.setVisibility(View.VISIBLE);
							}
						}
						tv_type.setText(StringUtil.omitValue(category_value, 18));
					}
				}
			}
		};
		
		 /**
	     * 排序处理事件
	     */
		public View.OnClickListener sortClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each sort row stores its code in sortType, shows only its own tick and calls
				// eventSort, which closes the overlay and reloads. Cancel closes without changing
				// the applied sort.
				switch (v.getId()) {
				//根据距离排序
				case R.id.layout_sort_distance:
					sortType=0;
					iv_sort_distance.setVisibility(View.VISIBLE);
					iv_sort_putaway.setVisibility(View.GONE);
					iv_sort_price_desc.setVisibility(View.GONE);
					iv_sort_price_asc.setVisibility(View.GONE);
					iv_sort_favour.setVisibility(View.GONE);
					iv_sort_collect.setVisibility(View.GONE);
					eventSort();
					break;
				//上架时间
				case R.id.layout_sort_putaway:
					sortType=1;
					iv_sort_distance.setVisibility(View.GONE);
					iv_sort_putaway.setVisibility(View.VISIBLE);
					iv_sort_price_desc.setVisibility(View.GONE);
					iv_sort_price_asc.setVisibility(View.GONE);
					iv_sort_favour.setVisibility(View.GONE);
					iv_sort_collect.setVisibility(View.GONE);
					eventSort();
					break;
				//降序 
				case R.id.layout_sort_price_desc:
					sortType=3;
					iv_sort_distance.setVisibility(View.GONE);
					iv_sort_putaway.setVisibility(View.GONE);
					iv_sort_price_desc.setVisibility(View.VISIBLE);
					iv_sort_price_asc.setVisibility(View.GONE);
					iv_sort_favour.setVisibility(View.GONE);
					iv_sort_collect.setVisibility(View.GONE);
					eventSort();
					break;
				//升序 
				case R.id.layout_sort_price_asc:
					sortType=2;
					iv_sort_distance.setVisibility(View.GONE);
					iv_sort_putaway.setVisibility(View.GONE);
					iv_sort_price_desc.setVisibility(View.GONE);
					iv_sort_price_asc.setVisibility(View.VISIBLE);
					iv_sort_favour.setVisibility(View.GONE);
					iv_sort_collect.setVisibility(View.GONE);
					eventSort();
					break;
				//点赞
				case R.id.layout_sort_favour:
					sortType=4;
					iv_sort_distance.setVisibility(View.GONE);
					iv_sort_putaway.setVisibility(View.GONE);
					iv_sort_price_desc.setVisibility(View.GONE);
					iv_sort_price_asc.setVisibility(View.GONE);
					iv_sort_favour.setVisibility(View.VISIBLE);
					iv_sort_collect.setVisibility(View.GONE);
					eventSort();
					break;
				//收藏
				case R.id.layout_sort_collect:
					sortType=5;
					iv_sort_distance.setVisibility(View.GONE);
					iv_sort_putaway.setVisibility(View.GONE);
					iv_sort_price_desc.setVisibility(View.GONE);
					iv_sort_price_asc.setVisibility(View.GONE);
					iv_sort_favour.setVisibility(View.GONE);
					iv_sort_collect.setVisibility(View.VISIBLE);
					eventSort();
					break;
				//取消
				case R.id.btn_cancel:
					showScreen(0); 
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * 加载属性筛选数据
		 */
		public void initGoodsPropValueData(String pid){
			DialogUtils.showProgressDialog(context);
			goodsPropValueUseCase.setRequestId(NearByConsts.NEARBY_GOODS_PROP_REQID);
			goodsPropValueUseCase.addListener(this);
			GoodsPropValueFilterDto filterDto=new GoodsPropValueFilterDto();
			// At rank 1 an empty filter is sent, so pid is ignored. Deeper ranks ask the
			// ecm_goods_prop_value table for rows with that pid and status 1. onFinishUseCase
			// dismisses the dialog shown above.
			if(prop_rank>1){
				filterDto.setTable("ecm_goods_prop_value");
				List<String[]> param=new ArrayList<String[]>();
				String[] con1={"pid = ", pid};
				String[] con2={"status = ","1"};
				param.add(con1);
				param.add(con2);
				filterDto.setCondition(param);
			}
			goodsPropValueUseCase.setParamentes(JSON.toJSON(filterDto).toString());
			ExecutorUtils.execute(goodsPropValueUseCase);
		}
		
		/**
		 * Rebuilds goodsPropValues from the property response. When the array has entries, a
		 * selected "不限" row with code "-1" is put first. A null response, a non-"200" status or an
		 * exception leaves the list empty, and exceptions are only logged.
		 */
		private void parseGoodsPropValueData(){
			goodsPropValues.clear();
	 		try {
	 			JsonObjectWrapper objectWrapper = goodsPropValueUseCase.getData();
	 			if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
	 				Log.i("parseGoodsPropValueData", goodsPropValueUseCase.getData().toString());
	 				String ret=objectWrapper.getJSONArray("data").toString();
					if(StringUtils.isNotEmpty(ret)){
						JSONArray array=JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							if(i==0){
								FilterPairDataDto dataDto1=new FilterPairDataDto();
								dataDto1.setCode("-1");
								dataDto1.setName("不限");
								dataDto1.setSelect(true);
								goodsPropValues.add(dataDto1);
							}
							GoodsPropValueDto goodsPropValueDto=JSON.parseObject(array.get(i).toString(),GoodsPropValueDto.class);
							FilterPairDataDto dataDto=new FilterPairDataDto();
							// Below the top level, rows take the value name and the code "p_1_"
							// plus the value id; vid 7 gives "p_1_7", which saveScreen sends.
							// Top-level rows use the property's pid as both code and id, and the
							// next drill sends that id as pid.
							if(prop_rank>1){
								dataDto.setName(goodsPropValueDto.getProp_value());
								dataDto.setCode("p_1_"+goodsPropValueDto.getVid());
								dataDto.setId(goodsPropValueDto.getVid());
							}else{
								dataDto.setName(goodsPropValueDto.getName());
								dataDto.setCode(goodsPropValueDto.getPid());
								dataDto.setId(goodsPropValueDto.getPid());
							}
							
							goodsPropValues.add(dataDto);
						}
					}
	 			}
	 		} catch (Exception e) {
	 			Log.e(TAG, "parseGoodsPropValueData.error."+e.getMessage());
	 		}
 			// allList is swapped only for a non-empty result, so an empty response leaves the
 			// previous rows on screen even though goodsPropValues is now empty. Rank and type are
 			// set before the redraw, so the adapter draws the new level.
 			if(Utils.isNotEmpty(goodsPropValues)){
 				allList.clear();
 				DialogUtils.dismissProgressDialog();
 				screenAdapter.setRank(prop_rank);
 				screenAdapter.setType(type);
 				allList.addAll(goodsPropValues);
 				screenAdapter.notifyDataSetChanged();
	    	}
		}
		
		
		/**
		 * Requests category options. At rank 1 no condition is sent and pid is ignored; deeper
		 * ranks filter on parent_id equal to pid. The result returns through onFinishUseCase to
		 * parseGoodsCateGoryData.
		 */
		public void initGoodsCateGoryData(String pid){
			DialogUtils.showProgressDialog(context);
			categoryUseCase.setRequestId(NearByConsts.NEARBY_GOODS_CATEGORY_REQID);
			categoryUseCase.addListener(this);
			GoodsCateGoryFilterDto filterDto=new GoodsCateGoryFilterDto();
			if(category_rank>1){
				List<String[]> param=new ArrayList<String[]>();
				String[] con1={"parent_id  = ", pid};
				param.add(con1);
				filterDto.setCondition(param);
			}
			categoryUseCase.setParamentes(JSON.toJSON(filterDto).toString());
			ExecutorUtils.execute(categoryUseCase);
		}
		
		/**
		 * Same shape as the property parse: a selected "不限" row comes first when any entries
		 * return, then one row per category with its id, its name and a code of cat_code plus "_"
		 * plus the id. For example, "p_12" and id 34 give "p_12_34".
		 */
		private void parseGoodsCateGoryData(){
			goodsCategorys.clear();
	 		try {
	 			JsonObjectWrapper objectWrapper = categoryUseCase.getData();
	 			if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
	 				Log.i("NearByFragment", categoryUseCase.getData().toString());
	 				String ret=objectWrapper.getJSONArray("data").toString();
					if(StringUtils.isNotEmpty(ret)){
						JSONArray array=JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							if(i==0){
								FilterPairDataDto dataDto1=new FilterPairDataDto();
								dataDto1.setCode("-1");
								dataDto1.setName("不限");
								dataDto1.setSelect(true);
								goodsCategorys.add(dataDto1);
							}
							GoodsCategoryDto categoryDto=JSON.parseObject(array.get(i).toString(),GoodsCategoryDto.class);
							FilterPairDataDto dataDto=new FilterPairDataDto();
							dataDto.setId(categoryDto.getCate_id());
							dataDto.setName(categoryDto.getCate_name());
							dataDto.setCode(cat_code+"_"+categoryDto.getCate_id());
							goodsCategorys.add(dataDto);
						}
					}
	 			}
	 		} catch (Exception e) {
	 			Log.e(TAG, "parseGoodsCateGoryData.error."+e.getMessage());
	 		}
 			// As with properties, an empty result keeps the previous rows in allList; otherwise
 			// the adapter takes category_rank before it redraws.
 			if(Utils.isNotEmpty(goodsCategorys)){
 				allList.clear();
 				DialogUtils.dismissProgressDialog();
 				screenAdapter.setRank(category_rank);
 				screenAdapter.setType(type);
 				allList.addAll(goodsCategorys);
 				screenAdapter.notifyDataSetChanged();
	    	}
		}
		
		/**
		 * Same request pattern for area options: no condition at area rank 1, and a parent_id
		 * condition on the given code deeper down.
		 */
		public void initAreaData(String pid){
			DialogUtils.showProgressDialog(context);
			areaDataUseCase.setRequestId(NearByConsts.NEARBY_AREA_DATA_REQID);
			areaDataUseCase.addListener(this);
			AreaDataFilterDto filterDto =new AreaDataFilterDto();
			if(area_rank>1){
				List<String[]> param=new ArrayList<String[]>();
				String[] con1={"parent_id  = ", pid};
				param.add(con1);
				filterDto.setCondition(param);
			}
			areaDataUseCase.setParamentes(JSON.toJSON(filterDto).toString());
			ExecutorUtils.execute(areaDataUseCase);
		}
		
		/**
		 * Appends the returned regions to areaBeans as children of presentId. Earlier levels stay
		 * in the list, so the tree grows with each expansion, and each new node takes the next
		 * areaId as its id.
		 */
		private void parseAreaData(){
	 		try {
	 			JsonObjectWrapper objectWrapper = areaDataUseCase.getData();
	 			if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
	 				Log.i("NearByFragment", areaDataUseCase.getData().toString());
	 				String ret=objectWrapper.getJSONArray("data").toString();
					if(StringUtils.isNotEmpty(ret)){
						JSONArray array=JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							AreaDataDto areaDataDto=JSON.parseObject(array.get(i).toString(),AreaDataDto.class);
							// Before the first child, and whenever the tree already holds nodes, a
							// "不限" leaf with code "-1" is added under the same parent; saveScreen
							// skips it.
							if(i==0&&areaBeans.size()>0){
								AreaBean areaBean = new AreaBean();
								areaId ++;
								areaBean.set_id(areaId);
								areaBean.setParentId(presentId);//不限的父级节点为选中的节点id
								areaBean.setName("不限");
								areaBean.setCode("-1");
								areaBean.setSelect(false);
								areaBean.setNext(false);
								areaBean.setData_pid(areaDataDto.getParent_id());
								areaBeans.add(areaBean);
							}
							AreaBean areaBean = new AreaBean();
							//将当前的id作为数据的父级节点id
							areaId ++;
							areaBean.set_id(areaId);
							areaBean.setParentId(presentId);
							areaBean.setName(areaDataDto.getRegion_name());
							areaBean.setCode(areaDataDto.getRegion_id());
							areaBean.setSelect(false);
							areaBean.setData_pid(areaDataDto.getParent_id());
							//超过省级编号的节点不再下钻
							if(areaId > provinceNum && 0 !=provinceNum){
								areaBean.setNext(false);
							}else{
								areaBean.setNext(true);
							}
							areaBeans.add(areaBean);
						}
	 				}
	 			}
	 		} catch (Exception e) {
	 			Log.e(TAG, "parseAreaData.error."+e.getMessage());
	 		}
	 		DialogUtils.dismissProgressDialog();
	 		
	 		if(Utils.isNotEmpty(areaBeans)){
				try {
					for (int i = 0; i < areaBeans.size(); i++) {
						AreaBean areaBean = areaBeans.get(i);
						// code_all is what saveScreen sends. Nodes with parent id 0 get "p_0_1",
						// nodes with parent id 1 get "p_0_1_" plus their code, and the rest get
						// "p_0_1_", the region's parent id, "_" and their code. A region 101 whose
						// data parent is 10 gives "p_0_1_10_101".
						if(areaBean.getParentId()==0){
							areaBean.setCode_all("p_0_1");
						}else if(areaBean.getParentId()==1){
							areaBean.setCode_all("p_0_1_"+areaBean.getCode());
						}else{
							areaBean.setCode_all("p_0_1_"+areaBean.getData_pid()+"_"+areaBean.getCode());
						}
						System.out.println(areaBean);
					}
					// The tree adapter is rebuilt over the whole list, and the list scrolls back
					// to the last tapped row.
					mAdapter=new AreaTreeAdapter<AreaBean>(lv_screen,context,areaBeans, 10);
					lv_screen.setAdapter(mAdapter);
					// 当前选中地区的位置
					lv_screen.setSelection(area_position);
					mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							area_position = position;
							// Tapping an expandable node makes it presentId. If some node already
							// has it as parent, its children are in the list and no request is
							// made. Otherwise the rank rises, and when the node's parent id is 2,
							// provinceNum takes the current areaId, so nodes loaded after that
							// become leaves.
							if (node.isNext()) {
								presentId=node.getId();
								boolean isValue = false;
								for (int i = 0; i < areaBeans.size(); i++) {
									AreaBean areaBean = areaBeans.get(i);
									if (presentId == areaBean.getParentId()) {
										isValue = true;
										break;
									}
								}
								if(!isValue){
									area_rank++;
									if(node.getpId() == 2){
										provinceNum = areaId;
									}
									initAreaData(node.getCode());
								}
							}else{
								// A leaf tap toggles both the tree node and the AreaBean with the
								// same id, because saveScreen reads selections from areaBeans, not
								// from the tree nodes.
								if(node.isSelect()){//选中
									node.setSelect(false);
								}else{//未选中
									node.setSelect(true);
								}
								AreaBean areaBean;
								for (int i = 0; i < areaBeans.size(); i++) {
									areaBean = areaBeans.get(i);
									if (node.getId()==areaBean.get_id()) {
										if(areaBean.isSelect()){//选中
											areaBean.setSelect(false);
										}else{//未选中
											areaBean.setSelect(true);
										}
										
									}
								}
								mAdapter.notifyDataSetChanged();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
		}
		
		private void initScreenSortView(){
 			// Store mode hides the listing-time and price sort rows and their dividers. The tick
 			// is then placed from sortType; a value outside 0 to 5 leaves the ticks as they were.
 			if(nearType==NearByConsts.NEARBY_STORE_TYPE){
	    		layout_sort_putaway.setVisibility(View.GONE);
	    		layout_sort_price_asc.setVisibility(View.GONE);
	    		layout_sort_price_desc.setVisibility(View.GONE);
	    		imageview_xian.setVisibility(View.GONE);
	    		imageview_xian2.setVisibility(View.GONE);
	    	}else{
	    		layout_sort_putaway.setVisibility(View.VISIBLE);
	    		layout_sort_price_asc.setVisibility(View.VISIBLE);
	    		layout_sort_price_desc.setVisibility(View.VISIBLE);
	    		imageview_xian.setVisibility(View.VISIBLE);
	    		imageview_xian2.setVisibility(View.VISIBLE);
	    	}
 			
 			if(sortType==0){
				iv_sort_distance.setVisibility(View.VISIBLE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			}else if(1==sortType){
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.VISIBLE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			}else if(3==sortType){
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.VISIBLE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			}else if(2==sortType){
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.VISIBLE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			}else if(4==sortType){
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.VISIBLE);
				iv_sort_collect.setVisibility(View.GONE);
			}else if(5==sortType){
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Applies the chosen sort: the overlay closes, storeSortType takes sortType, and the
		 * stores reload from offset 0 in replace mode with the current limit.
		 */
		private void eventSort(){
			showScreen(0); 
			DialogUtils.showProgressDialog(context);
			storeSortType=sortType;
			offset = 0;
			isRrefresh = true;
			initStoresData();
		}
		
		private void showScreen(int show){
			// 0 shows the store content, 1 the filter overlay, and any other value the sort
			// overlay, which is then repainted from sortType. The two header buttons' selected
			// state follows the overlay that is shown.
			if(show==0){
				contentLayout.setVisibility(View.VISIBLE);
				nearScreenLayout.setVisibility(View.GONE);
				nearScreenSortLayout.setVisibility(View.GONE);
				screenTv.setSelected(false);
				sortTv.setSelected(false);
			}else if(show==1){
				contentLayout.setVisibility(View.GONE);
				nearScreenLayout.setVisibility(View.VISIBLE);
				nearScreenSortLayout.setVisibility(View.GONE);
				screenTv.setSelected(true);
				sortTv.setSelected(false);
			}else{
				contentLayout.setVisibility(View.GONE);
				nearScreenLayout.setVisibility(View.GONE);
				nearScreenSortLayout.setVisibility(View.VISIBLE);
				screenTv.setSelected(false);
				sortTv.setSelected(true);
				initScreenSortView();
			}
		}
		private void initPrice(){
			if(priceFilterDto !=null){
				// The top row follows FilterOption. For "2", the preset button follows
				// PriceOption, and "-1" refills the custom inputs instead.
				if("0".equals(priceFilterDto.getFilterOption())){
					iv_price_unlimited.setVisibility(View.VISIBLE);
					iv_price_consult.setVisibility(View.GONE);
					iv_price_fixed.setVisibility(View.GONE);
					layout_price_range.setVisibility(View.GONE);
				}else if("1".equals(priceFilterDto.getFilterOption())){
					iv_price_unlimited.setVisibility(View.GONE);
					iv_price_consult.setVisibility(View.VISIBLE);
					iv_price_fixed.setVisibility(View.GONE);
					layout_price_range.setVisibility(View.GONE);
				}else if("2".equals(priceFilterDto.getFilterOption())){
					iv_price_unlimited.setVisibility(View.GONE);
					iv_price_consult.setVisibility(View.GONE);
					iv_price_fixed.setVisibility(View.VISIBLE);
					layout_price_range.setVisibility(View.VISIBLE);
					// PriceOption "-1" marks a custom range written by saveScreen, so no preset is
					// selected and the inputs are refilled with the saved bounds. An option
					// outside "-1" to "11" leaves the buttons as they are.
					if("-1".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
						edtv_price_begin.setText(priceFilterDto.getPriceFrom());
						edtv_price_end.setText(priceFilterDto.getPriceTo());
					}else if("0".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(true);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("1".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(true);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("2".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(true);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("3".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(true);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("4".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(true);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("5".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(true);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("6".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(true);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("7".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(true);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("8".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(true);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("9".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(true);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(false);
					}else if("10".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(true);
						btn_price_11.setSelected(false);
					}else if("11".equals(priceFilterDto.getPriceOption())){
						btn_price_0.setSelected(false);
						btn_price_1.setSelected(false);
						btn_price_2.setSelected(false);
						btn_price_3.setSelected(false);
						btn_price_4.setSelected(false);
						btn_price_5.setSelected(false);
						btn_price_6.setSelected(false);
						btn_price_7.setSelected(false);
						btn_price_8.setSelected(false);
						btn_price_9.setSelected(false);
						btn_price_10.setSelected(false);
						btn_price_11.setSelected(true);
					}
				}
			}
		}
		
		/**
		 * 初始化类型
		 */
		
		private void initType(){
			// Repaints the type panel from typeFilterDto. When an option isn't "1", the unlimited
			// tick is hidden, but the flag ticks are only ever shown here, never hidden, so a tick
			// already showing stays visible.
			if(typeFilterDto !=null){
				if("1".equals(typeFilterDto.getShopFilterOption())){
					iv_type_store_unlimited.setVisibility(View.VISIBLE);
					iv_type_store_verify.setVisibility(View.GONE);
					iv_type_store_safe.setVisibility(View.GONE);
				}else{
					iv_type_store_unlimited.setVisibility(View.GONE);
					if("1".equals(typeFilterDto.getRealnameAuth())){
						iv_type_store_verify.setVisibility(View.VISIBLE);
					}
					if("1".equals(typeFilterDto.getSeniorCredit())){
						iv_type_store_safe.setVisibility(View.VISIBLE);
					}
				}
				
				if("1".equals(typeFilterDto.getProductFilterOption())){
					iv_type_goods_unlimited.setVisibility(View.VISIBLE);
					iv_type_goods_certificate.setVisibility(View.GONE);
				}else{
					iv_type_goods_unlimited.setVisibility(View.GONE);
					if("1".equals(typeFilterDto.getHasCertificate())){
						iv_type_goods_certificate.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		private void saveScreen(){
			// Turns the current choices into request filters and reloads. Property and category
			// codes come from the rows of the level loaded last, skipping "不限" and unselected
			// rows.
			List<FilterPairDataDto> propDataDtos=new ArrayList<FilterPairDataDto>();
			if(goodsPropValues.size()>0){
				for (int i = 0; i < goodsPropValues.size(); i++) {
					FilterPairDataDto pairDataDto=goodsPropValues.get(i);
					if(!"-1".equals(pairDataDto.getCode())&&pairDataDto.isSelect()){
						propDataDtos.add(pairDataDto);
					}
				} 
			}
			if(propDataDtos.size()>0){
				
				// The array has one slot more than the selections, for the "p_1" marker at the
				// end: codes "p_1_7" and "p_1_9" give ["p_1_7", "p_1_9", "p_1"]. With nothing
				// selected the array is empty and the marker isn't sent.
				pro_filter = new String[propDataDtos.size()+1];
				for (int i = 0; i < propDataDtos.size(); i++) {
					FilterPairDataDto pairDataDto=propDataDtos.get(i);
					pro_filter[i] = pairDataDto.getCode();
				}
				//增加一个这个固定参数： 标识是种质的id
				pro_filter[propDataDtos.size()] = "p_1";
				
			}else{
				pro_filter = new String[]{} ;
			}
			
			List<FilterPairDataDto> cateDataDtos=new ArrayList<FilterPairDataDto>();
			if(goodsCategorys.size()>0){
				for (int i = 0; i < goodsCategorys.size(); i++) {
					FilterPairDataDto caDataDto=goodsCategorys.get(i);
					if(!"-1".equals(caDataDto.getCode())&&caDataDto.isSelect()){
						cateDataDtos.add(caDataDto);
					}
				}
			}
			if(cateDataDtos.size()>0){
				cat_filter = new String[cateDataDtos.size()];
				for (int i = 0; i < cateDataDtos.size(); i++) {
					FilterPairDataDto caDataDto=cateDataDtos.get(i);
					cat_filter[i] = caDataDto.getCode();
				}
			}else{
				cat_filter = new String[]{} ;
			}
			
			// Area filters take code_all from the selected nodes anywhere in the loaded tree,
			// again skipping "不限" leaves.
			List<AreaBean> areaBeans2=new ArrayList<AreaBean>();
			if(areaBeans.size()>0){
				for (int i = 0; i < areaBeans.size(); i++) {
					AreaBean areaBean=areaBeans.get(i);
					if(!"-1".equals(areaBean.getCode())&&areaBean.isSelect()){
						areaBeans2.add(areaBean);
					}
				}
			}
			if(areaBeans2.size()>0){
				area_filter = new String[areaBeans2.size()];
				for (int i = 0; i < areaBeans2.size(); i++) {
					AreaBean areaBean=areaBeans2.get(i);
					area_filter[i] = areaBean.getCode_all();
				}
			}else{
				area_filter = new String[]{} ;
			}
			
			//价格服务：
			String priceBegin = edtv_price_begin.getText().toString();
			String priceEnd = edtv_price_end.getText().toString();
			// A custom range is kept only when both fields hold integers and the start is below
			// the end; "100" to "500" sets FilterOption "2" and PriceOption "-1". "500" to "100",
			// equal values or non-numbers show a toast instead, and so does a single filled field.
			// In each toast case priceFilterDto keeps its earlier values, and the reload below
			// still runs.
			if(StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)){
				boolean badRange;
				try{
					badRange = Integer.valueOf(priceBegin) >= Integer.valueOf(priceEnd);
				}catch(NumberFormatException e){
					badRange = true;
				}
				if(badRange){
					Toast.makeText(context, R.string.startandstop,Toast.LENGTH_LONG).show();
					
				}else{
					priceFilterDto.setPriceFrom(priceBegin);
					priceFilterDto.setPriceTo(priceEnd);
					priceFilterDto.setFilterOption("2");
					priceFilterDto.setPriceOption("-1");
				}
			}else if(StringUtils.isNotEmpty(priceBegin) && !StringUtils.isNotEmpty(priceEnd)){
				Toast.makeText(context, R.string.andstop,Toast.LENGTH_LONG).show();
			}else if(!StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)){
				Toast.makeText(context, R.string.andstart,Toast.LENGTH_LONG).show();
			}
			
			// Closes the overlay and reloads stores from the first page.
			DialogUtils.showProgressDialog(context);
			showScreen(0);
			offset = 0;
			isRrefresh = true;
			initStoresData();
			
		}

}
