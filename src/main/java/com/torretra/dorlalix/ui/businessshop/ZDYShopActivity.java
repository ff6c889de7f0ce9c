/*
 * Shows a store list (the default tab) and a goods grid, each filled page by page by background
 * use cases that report back through the UseCaseListener callbacks. onFinishUseCase moves to the
 * UI thread and picks a parse method by request id. Each parse either clears or appends to the
 * list its adapter shows, depending on the isRrefresh flag set by whoever started the request.
 * Filter and sort panels edit shared fields that initGoodsData and initStoresData serialize to
 * JSON on every request. Refresh, load-more, search events, saving filters and picking a sort all
 * reset or advance the offsets and call those two init methods.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.MyApplication;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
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
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.de.greenrobot.event.EventBus;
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
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.bean.NearStoreDto;
import com.torretra.dorlalix.ui.circle.entity.JsonToBeanUtil;
import com.torretra.dorlalix.ui.circle.entity.StoreObject;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.near.adapter.AreaTreeAdapter;
import com.torretra.dorlalix.ui.near.adapter.NearGoodsListAdapter;
import com.torretra.dorlalix.ui.near.adapter.NearScreenAdapter;
import com.torretra.dorlalix.ui.near.adapter.NearStoreListAdapter;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsCateGoryFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsPropValueFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.NearGoodsFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.TypeFilterDto;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.event.NearSerchEvent;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tree.bean.Node;
import com.torretra.dorlalix.ui.near.tree.bean.TreeListViewAdapter;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.torretra.dorlalix.usecase.AreaDataUseCase;
import com.torretra.dorlalix.usecase.GoodsCategoryUseCase;
import com.torretra.dorlalix.usecase.GoodsPropValueUseCase;
import com.torretra.dorlalix.usecase.NearGoodsUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements three callback interfaces. UseCaseListener receives the end of each background
 * request, OnScrollListener watches the goods grid for its last row, and PtrHandler drives
 * pull-to-refresh of that grid. The store list does not use PtrHandler; it has its own
 * MSRefreshListener, set in initView.
 */
@SuppressLint("NewApi")
public class ZDYShopActivity extends Activity implements UseCaseListener, AbsListView.OnScrollListener, PtrHandler {
    private static final String TAG = "ZDYShopActivity";
    private static SharedPreferences locationPreferences;
    /**
     * Own coordinates, used only by setStoreData to compute the header's distance. shopvoid parses
     * them from the location preference strings, and an empty string leaves the earlier value.
     * While both stay 0, the header shows "未知" instead of a distance. They are static, so a value
     * parsed by one instance of the activity is still there for the next one in the same process.
     */
    public static double myLat;
    public static double myLng;
    /**
     * Store list, looked up by findViewById in initView rather than injected. It carries the
     * dynamic_head header, so adapter rows start at position 1. Adding a header makes the list
     * wrap storeListAdapter in a HeaderViewListAdapter, which is what onDestroy unwraps and
     * compares.
     */
    private MSListView lv_store;
    /**
     * Goods grid, hidden while the store tab is shown. initView adds moreView as its footer, sets
     * goodsListAdapter over nearGoodsDtos, and registers this activity as its scroll listener, so
     * stopping at the last row loads the next page.
     */
    @ViewInject(R.id.nearbyGv)
    private GridViewWithHeaderAndFooter gridview;

    @ViewInject(R.id.layout_price)
    private LinearLayout layout_price; // 价格筛选布局
    @ViewInject(R.id.layout_tple)
    private LinearLayout layout_tple; // 类型筛选布局
    @ViewInject(R.id.layout_price_unlimited)
    private RelativeLayout layout_price_unlimited; // 不限布局
    @ViewInject(R.id.layout_price_consult)
    private RelativeLayout layout_price_consult; // 面议布局
    @ViewInject(R.id.layout_price_fixed)
    private RelativeLayout layout_price_fixed; // 固定价格布局
    @ViewInject(R.id.layout_price_range)
    private LinearLayout layout_price_range; // 价格范围布局
    @ViewInject(R.id.iv_price_unlimited)
    private ImageView iv_price_unlimited; // 不限
    @ViewInject(R.id.iv_price_consult)
    private ImageView iv_price_consult; // 面议
    @ViewInject(R.id.iv_price_fixed)
    private ImageView iv_price_fixed; // 固定
    @ViewInject(R.id.edtv_price_begin)
    private EditText edtv_price_begin; // 价格开始
    @ViewInject(R.id.edtv_price_end)
    private EditText edtv_price_end; // 价格结束
    @ViewInject(R.id.btn_price_clear)
    private Button btn_price_clear; // 重置
    @ViewInject(R.id.btn_price_0)
    private Button btn_price_0; // 1--99
    @ViewInject(R.id.btn_price_1)
    private Button btn_price_1; // 100--199
    @ViewInject(R.id.btn_price_2)
    private Button btn_price_2; // 200--499
    @ViewInject(R.id.btn_price_3)
    private Button btn_price_3; // 500--999
    @ViewInject(R.id.btn_price_4)
    private Button btn_price_4; // 1000--1999
    @ViewInject(R.id.btn_price_5)
    private Button btn_price_5; // 2000--4999
    @ViewInject(R.id.btn_price_6)
    private Button btn_price_6; // 5000--10000
    @ViewInject(R.id.btn_price_7)
    private Button btn_price_7; // 10000--20000
    @ViewInject(R.id.btn_price_8)
    private Button btn_price_8; // 20000--30000
    @ViewInject(R.id.btn_price_9)
    private Button btn_price_9; // 30000--50000
    @ViewInject(R.id.btn_price_10)
    private Button btn_price_10; //  50000--100000
    @ViewInject(R.id.btn_price_11)
    private Button btn_price_11; // 大于100000
    @ViewInject(R.id.btn_type_price_save)
    private Button btn_type_price_save; // 类型价格确定
    @ViewInject(R.id.btn_type_price_cancel)
    private Button btn_type_price_cancel; // 类型价格取消
    @ViewInject(R.id.layout_type_store_unlimited)
    private RelativeLayout layout_type_store_unlimited; // 店铺不限布局
    @ViewInject(R.id.layout_type_store_verify)
    private RelativeLayout layout_type_store_verify; // 店铺实名布局
    @ViewInject(R.id.layout_type_store_safe)
    private RelativeLayout layout_type_store_safe; // 店铺安全购物布局
    @ViewInject(R.id.layout_type_goods_unlimited)
    private RelativeLayout layout_type_goods_unlimited; // 商品不限布局
    @ViewInject(R.id.layout_type_goods_certificate)
    private RelativeLayout layout_type_goods_certificate; // 证书布局
    @ViewInject(R.id.iv_type_store_unlimited)
    private ImageView iv_type_store_unlimited; // 店铺不限
    @ViewInject(R.id.iv_type_store_verify)
    private ImageView iv_type_store_verify; // 店铺实名
    @ViewInject(R.id.iv_type_store_safe)
    private ImageView iv_type_store_safe; // 店铺安全
    @ViewInject(R.id.iv_type_goods_unlimited)
    private ImageView iv_type_goods_unlimited; // 商品不限
    @ViewInject(R.id.iv_type_goods_certificate)
    private ImageView iv_type_goods_certificate; // 商品证书
    /**
     * Tapping screenTv or sortTv opens the filter or sort panel through showScreen. showScreen
     * also sets their selected state, so only the toggle for the open panel looks pressed, and
     * both look unpressed when the content is shown.
     */
    @ViewInject(R.id.tv_screen)
    private TextView screenTv;
    @ViewInject(R.id.tv_sort)
    private TextView sortTv;
    /**
     * showScreen keeps exactly one of nearScreenLayout, nearScreenSortLayout and contentLayout
     * visible in each of its three branches; the other two are set to GONE.
     */
    @ViewInject(R.id.layout_near_screen)
    private LinearLayout nearScreenLayout;
    @ViewInject(R.id.layout_near_screen_sort)
    private LinearLayout nearScreenSortLayout;
    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.layout_back)
    private LinearLayout layout_back;
    /**
     * sv_screen holds the price and type panels, and lv_screen holds the property, category and
     * area lists. Each tab button in clickListener shows one of the two and hides the other.
     */
    @ViewInject(R.id.sv_screen)
    private ScrollView sv_screen;
    @ViewInject(R.id.lv_screen)
    private ListView lv_screen;

    /**
     * These two buttons sit in footView, which initScreenView inflates and adds under lv_screen
     * before binding it with ViewUtils.inject(this, footView). Their listeners are attached only
     * after that call.
     */
    @ViewInject(R.id.btn_foot_save)
    private Button btn_foot_save;
    @ViewInject(R.id.btn_foot_cancel)
    private Button btn_foot_cancel;

    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.btn_prop)
    private Button btn_prop; // 属性
    @ViewInject(R.id.btn_category)
    private Button btn_category; // 分类
    @ViewInject(R.id.btn_price)
    private Button btn_price;// 价格
    @ViewInject(R.id.btn_type)
    private Button btn_type; // 类型
    @ViewInject(R.id.btn_area)
    private Button btn_area; // 地区
    @ViewInject(R.id.layout_screen_back)
    private LinearLayout screenBack; // 返回

    /**
     * current_select wraps the breadcrumb text tv_type; the type tab hides it, and the other tabs
     * show it. current_set is hidden on drilling into the third category level, and shown again
     * when going back leaves the list at level 2.
     */
    @ViewInject(R.id.current_select)
    private LinearLayout current_select;

    @ViewInject(R.id.current_set)
    private TextView current_set;

    @ViewInject(R.id.tvFooter)
    private TextView tvFooter; // 加载更多
    @ViewInject(R.id.pbFooter)
    private ProgressBar pbFooter; // 更多进度条

    @ViewInject(R.id.layout_sort_distance)
    private RelativeLayout layout_sort_distance; // 距离布局
    @ViewInject(R.id.layout_sort_putaway)
    private RelativeLayout layout_sort_putaway; // 最新上架布局
    @ViewInject(R.id.layout_sort_price_desc)
    private RelativeLayout layout_sort_price_desc; // 价格降序布局
    @ViewInject(R.id.layout_sort_price_asc)
    private RelativeLayout layout_sort_price_asc; // 价格升序布局
    @ViewInject(R.id.layout_sort_favour)
    private RelativeLayout layout_sort_favour; // 好评优先布局
    @ViewInject(R.id.layout_sort_collect)
    private RelativeLayout layout_sort_collect; // 收藏人气布局
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel; // 排序取消
    @ViewInject(R.id.iv_sort_distance)
    private ImageView iv_sort_distance;
    @ViewInject(R.id.iv_sort_putaway)
    private ImageView iv_sort_putaway;
    @ViewInject(R.id.iv_sort_price_desc)
    private ImageView iv_sort_price_desc;
    @ViewInject(R.id.iv_sort_price_asc)
    private ImageView iv_sort_price_asc;
    @ViewInject(R.id.iv_sort_favour)
    private ImageView iv_sort_favour;
    @ViewInject(R.id.iv_sort_collect)
    private ImageView iv_sort_collect;
    @ViewInject(R.id.imageview_xian)
    private ImageView imageview_xian;
    @ViewInject(R.id.imageview_xian2)
    private ImageView imageview_xian2;
    @ViewInject(R.id.nearbyLayout)
    private LinearLayout nearbyLayout;

    /**
     * Pull-to-refresh container around the goods grid. onRefreshBegin reloads goods only.
     * parseGoodsData and onFailedUseCase call refreshComplete to close the header whatever the
     * outcome.
     */
    @ViewInject(R.id.ptrFrame)
    private PtrFrameLayout ptrFrame;

    private LinearLayout serch_linear;

    /**
     * Header views inside dynamic_head. initView finds them, and setStoreData fills them from the
     * "store" object of each store response, so every store page, including load-more pages,
     * rewrites the header.
     */
    private TextView tv_dynamic_store;//店铺名称
    private ImageView iv_verify;//实名制图标
    private ImageView iv_flower;//花店标志图标
    private TextView tv_city;//城市
    private TextView tv_last_login;//最后登录时间
    private ImageView store_introduction;//头像
    private TextView dynamic_place_Tv;//距离
    private View dynamic_head;//addHeaderView
    private ImageView iv_dynamic_head;//店铺背景

    @ViewInject(R.id.edt_search)
    private TextView searchEdt; // 搜索输入框

    /**
     * Public static field. onDestroy clears it only when the list of the instance being destroyed
     * still wraps this very adapter, so an adapter created by another instance is left in place.
     */
    public static NearStoreListAdapter storeListAdapter;

    /**
     * Area tree adapter. It is replaced by a new AreaTreeAdapter over areaBeans each time the tree
     * changes, and each new instance needs onTreeNodeClickListener set again before taps work.
     */
    private TreeListViewAdapter mAdapter;// tree适配器
    /** 附近/店铺切换**/
    private int nearType = NearByConsts.NEARBY_GOODS_TYPE;
    /** 店铺排序类型**/
    private int storeSortType = 0;
    /** 商品排序类型**/
    private int goodsSortType = 0;
    /** 店铺偏移量**/
    private int storeOffset = 0;
    /** 店铺每页数量**/
    private int storeLimit = 10;
    /** 商品偏移量**/
    private int goodsOffset = 0;
    /** 商品每页数量**/
    private int goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
    /*** 是否是刷新加载店铺数据**/
    private boolean isRrefreshStore = false;
    /*** 是否是刷新加载商品数据**/
    private boolean isRrefreshGoods = false;

    /*** 商品搜索关键字**/
    private String goodsKeyWord = "";
    /*** 店铺搜索关键字**/
    private String storeKeyWord = "";

    /**
     * One use case instance per request kind, reused for every page. Each init method sets the
     * request id and adds this activity as listener before handing the instance to ExecutorUtils.
     * The store instance uses the literal id 2, which onFinishUseCase must match.
     */
    private NearGoodsUseCase queryNearGoodsUseCase = new NearGoodsUseCase();
    private BusinessShopModels queryNearStoresUseCase = new BusinessShopModels();

    /**
     * Backing lists handed to the adapters in initView. Parse methods change them in place,
     * clearing on refresh and appending otherwise, and then notify the adapter, so the same list
     * objects must stay in use for the adapters to see new rows.
     */
    private List<NearGoodsDto> nearGoodsDtos = new ArrayList<NearGoodsDto>();// 附近宝贝集合
    private List<NearStoreDto> storeDtos = new ArrayList<NearStoreDto>();// 附近店铺集合
    private NearGoodsListAdapter goodsListAdapter;

    /**
     * True until the first non-empty response of each kind. The tab switches in onClickListener
     * and shopvoid start a load only while the flag is still true, so switching back to a tab
     * later shows the rows already loaded instead of fetching again.
     */
    private boolean isLoadStore = true;
    private boolean isLoadGoods = true;

    private GoodsPropValueUseCase goodsPropValueUseCase = new GoodsPropValueUseCase();// 属性数据
    private GoodsCategoryUseCase categoryUseCase = new GoodsCategoryUseCase();// 分类数据
    private AreaDataUseCase areaDataUseCase = new AreaDataUseCase();// 地区数据
    // 属性，分类，地区参数
    private String prop_value = "", category_value = "";
    /**
     * Depth reached in each filter list, starting at 1 for the top level. Drilling into a row
     * raises it, and the back view lowers it. initGoodsPropValueData, initGoodsCateGoryData and
     * initAreaData add a parent condition to their request only when their rank is above 1.
     */
    private int prop_rank = 1, category_rank = 1, area_rank = 1;
    /**
     * Active filter tab. onNearScreenItemClick uses it to decide whether a tap is a property or
     * category tap, the back view uses it to pick which rank to step down, and the parse methods
     * pass it to screenAdapter.
     */
    private int type = NearByConsts.SCREEN_PROP_TYPE;
    /**
     * Breadcrumb state. prop_superior_name holds the label of the chosen top-level property and
     * prefixes the text at deeper levels. The cate_first and cate_second codes and names record
     * the categories chosen at levels 1 and 2, so going back can rebuild tv_type and reload the
     * right parent's children.
     */
    private String prop_superior_code = "";
    private String prop_superior_name = "";
    private String category_superior_code = "";
    private String cate_second_name = "";
    /**
     * Set by the back view just before it reloads. The next parse reads the flag to choose default
     * ticks and then resets it to false, so it affects one response only.
     */
    private boolean isPropBack = false;
    private boolean isCateBack = false;
    private String cate_first_code = "";
    private String cate_second_code = "";
    private String cate_first_name = "";

    /**
     * screenAdapter shows allList. The parse methods copy goodsPropValues or goodsCategorys into
     * allList by addAll, so both lists hold the same objects, and only when the new list is
     * non-empty. saveScreen later reads the select flags from goodsPropValues and goodsCategorys.
     */
    private NearScreenAdapter screenAdapter;
    private List<FilterPairDataDto> allList = new ArrayList<FilterPairDataDto>();
    List<FilterPairDataDto> goodsPropValues = new ArrayList<FilterPairDataDto>();// 属性数据
    List<FilterPairDataDto> goodsCategorys = new ArrayList<FilterPairDataDto>();// 分类数据
    private List<FilterPairDataDto> areaDataDtos = new ArrayList<FilterPairDataDto>();// 地区数据

    /**
     * Footer of lv_screen holding the save and cancel buttons used by the property, category and
     * area tabs.
     */
    private View footView;

    /**
     * Filter state sent with every goods and store request. The three arrays start empty and are
     * rebuilt only by saveScreen. The two DTOs are changed directly by the price and type panel
     * listeners, so a tick there is sent with the next request, for example a pull-to-refresh,
     * even before Save is pressed.
     */
    private PriceFilterDto priceFilterDto = new PriceFilterDto();// 价格过滤
    private TypeFilterDto typeFilterDto = new TypeFilterDto();// 类型过滤
    private String[] pro_filter = new String[] {};
    private String[] cat_filter = new String[] {};
    private String[] area_filter = new String[] {};

    /**
     * Flat list of area tree nodes. It starts with one root node added by the area tab and grows
     * with each parseAreaData call, which appends rows and never clears them, so levels already
     * loaded stay in the tree for the life of the activity.
     */
    private List<AreaBean> areaBeans = new ArrayList<AreaBean>();

    /**
     * presentId is the parent id given to rows added by the next parseAreaData. areaId is the
     * running id counter, so each added row gets the next number. provinceNum, once non-zero,
     * marks an id limit: rows that receive a higher id get no next level.
     */
    private int presentId = 0;
    private int areaId = 0;
    private int provinceNum = 0;

    /**
     * Code prefix for category rows. It starts at "p", gains "_" plus the chosen id on each
     * drill-down, for example "p" to "p_5" to "p_5_17", and loses its last segment on back.
     * parseGoodsCateGoryData builds each row's code from it.
     */
    private String cat_code = "p";

    /**
     * area_position is the last clicked tree row, used to restore the scroll position after the
     * adapter is rebuilt. sortType is the sort chosen in the panel, from 0 to 5, and eventSort
     * copies it into the sort field of the current tab.
     */
    private int area_position = 0;
    private int sortType = 0;

    /**
     * Read once in onCreate. It is sent as user_id with each store request and passed as the "id"
     * extra to StoreIntroductionActivity.
     */
    private String userId;

    private ADTopBarView adTopBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and ViewUtils.inject needs the
        // layout in place. initView needs the injected views, initValue sets the coordinates that
        // requests send, and EventBus registration comes before shopvoid starts the first store
        // load. isRrefreshGoods is set so that the first goods response replaces rows instead of
        // appending.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_shopby);
        ViewUtils.inject(this);
        userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        searchEdt.setHint("寻找宝贝、店铺");
        initView();
        initValue();
        EventBus.getDefault().register(this);
        isRrefreshGoods = true;
        shopvoid();
    }

    /**
     * Puts the screen in store mode and starts the first store request. It closes any open panel,
     * selects the store tab in the top bar, shows lv_store, hides the goods views, and reads the
     * own coordinates used by the header.
     */
    public void shopvoid(){
        showScreen(0);
        nearType = NearByConsts.NEARBY_STORE_TYPE;
        adTopBarView.top_neabyTv.setSelected(false);
        adTopBarView.top_nearbyShopTv.setSelected(true);
        gridview.setVisibility(View.GONE);
        lv_store.setVisibility(View.VISIBLE);
        nearbyLayout.setVisibility(View.GONE);
        // Coordinates are stored as strings. An empty string leaves myLat or myLng as it was,
        // which is 0 on first use.
        SharedPreferences preferences = MyApplication.get().locationPreferences;
        String lat =  preferences.getString("latitude","");
        String lng =  preferences.getString("longitude","");
        if (!StringUtil.isStrEmpty(lat)) {
            myLat = Double.valueOf(lat);
        }
        if (!StringUtil.isStrEmpty(lng)) {
            myLng = Double.valueOf(lng);
        }
        // Loads only while no store rows have arrived yet. The progress dialog shown here is
        // closed by onFinishUseCase or onFailedUseCase.
        if (isLoadStore) {
            DialogUtils.showProgressDialog(this);
            isRrefreshStore = true;
            initStoresData();
        }
    }

    /**
     * Creates the top bar, the store list with its header, and the goods grid with its footer and
     * pull-to-refresh, then attaches the panel listeners. Headers and footers are added before
     * setAdapter, which older ListView versions require.
     */
    public void initView() {
        adTopBarView = new ADTopBarView(this);
        adTopBarView.top_title.setVisibility(View.VISIBLE);
        adTopBarView.top_back.setVisibility(View.VISIBLE);
        adTopBarView.setTitleText("朋友店铺");


        lv_store = (MSListView)findViewById(R.id.lv_store);
        serch_linear = (LinearLayout)findViewById(R.id.serch_linear);
        serch_linear.setOnClickListener(onClickListener);
        // 动态头布局
        dynamic_head = LayoutInflater.from(this).inflate(R.layout.dynamic_head, null);
        store_introduction = (ImageView)dynamic_head.findViewById(R.id.iv_introduction);
        iv_dynamic_head = (ImageView)dynamic_head.findViewById(R.id.iv_dynamic_head);
        tv_dynamic_store = (TextView)dynamic_head.findViewById(R.id.tv_dynamic_store);
        tv_city = (TextView)dynamic_head.findViewById(R.id.tv_city);
        dynamic_place_Tv = (TextView)dynamic_head.findViewById(R.id.dynamic_place_Tv);
        tv_last_login = (TextView)dynamic_head.findViewById(R.id.tv_last_login);
        iv_verify = (ImageView)dynamic_head.findViewById(R.id.iv_verify);
        iv_flower = (ImageView)dynamic_head.findViewById(R.id.iv_flower);
        // Tapping the header logo opens StoreIntroductionActivity with userId as the "id" extra.
        store_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ZDYShopActivity.this, StoreIntroductionActivity.class);
                intent.putExtra("id", userId);
                startActivity(intent);
            }
        });
        // 添加到头布局中
        lv_store.addHeaderView(dynamic_head, null, false);
        // 计算头布局大小
        RelativeLayout store_RelativeLayout = (RelativeLayout)dynamic_head.findViewById(R.id.store_RelativeLayout);
        FrameLayout store_FrameLayout = (FrameLayout)dynamic_head.findViewById(R.id.store_FrameLayout);
        ScreenUtils.WidthRelativeLayout(this, store_RelativeLayout);
        ScreenUtils.WidthFrameLayout(this, store_FrameLayout);
        ScreenUtils.WidthImgBg(this, iv_dynamic_head);
        // 数据显示
        storeListAdapter = new NearStoreListAdapter(ZDYShopActivity.this, storeDtos);
        lv_store.setAdapter(storeListAdapter);
        // 设置是否可以下拉刷新
        lv_store.setPullLoadEnable(true);
        // Pull-down on the store list. The request runs on the executor, so stopRefreshData and
        // refresh run before the response arrives. parseStoresData later replaces the rows because
        // isRrefreshStore is true.
        lv_store.setOnRefreshListener(new MSRefreshListener() {
            @Override
            public void onRefresh() {
                storeOffset = 0;
                storeLimit = 10;
                isRrefreshStore = true;
                initStoresData();
                // 刷新完成
                lv_store.stopRefreshData();
                storeListAdapter.refresh();
            }

            @Override
            public void onLoadMore() {
                isRrefreshStore = false;
                int count = storeDtos.size();
                loadNextStoreData();
                lv_store.stopRefreshData();
                storeListAdapter.refresh();
                lv_store.setSelection(count);// 从当前记录下拉
            }
        });

        // Pull-to-refresh header for the goods grid. It closes over 500 ms and receives UI updates
        // as a PtrUIHandler. This activity, as PtrHandler, decides when pulling may start and what
        // to load.
        AnimationHeader header = new AnimationHeader(this);
        ptrFrame.setDurationToCloseHeader(500);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(this);
        // Load-more footer, hidden until parseGoodsData first adds rows. It is added with
        // isSelectable false, so taps on it do not count as item clicks, and it is bound with a
        // second inject call.
        moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
        gridview.addFooterView(moreView, null, false);
        moreView.setVisibility(View.GONE);
        ViewUtils.inject(this, moreView);
        goodsListAdapter = new NearGoodsListAdapter(this, nearGoodsDtos);
        gridview.setAdapter(goodsListAdapter);
        gridview.setOnScrollListener(this);
        screenTv.setOnClickListener(onClickListener);
        sortTv.setOnClickListener(onClickListener);
        layout_sort_distance.setOnClickListener(sortClickListener);
        layout_sort_putaway.setOnClickListener(sortClickListener);
        layout_sort_price_desc.setOnClickListener(sortClickListener);
        layout_sort_price_asc.setOnClickListener(sortClickListener);
        layout_sort_favour.setOnClickListener(sortClickListener);
        layout_sort_collect.setOnClickListener(sortClickListener);
        btn_cancel.setOnClickListener(sortClickListener);

        // initScreenView needs the injected views and creates screenAdapter. initScreenValue then
        // marks the property tab as selected and sets the initial price option, and both panels
        // start hidden.
        initScreenView();
        initScreenValue();

        nearScreenLayout.setVisibility(View.GONE);
        nearScreenSortLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the own coordinates sent with requests from IntervalUtil. They are boxed Doubles, and
     * initGoodsData and initStoresData send them by string concatenation, so a null value is sent
     * as the text null.
     */
    private void initValue() {
        locationPreferences = MyApplication.get().locationPreferences;
        myLatitude = IntervalUtil.getMyLocation("latitude");
        MyLongitude = IntervalUtil.getMyLocation("longitude");
    }

    private Double myLatitude;
    private Double MyLongitude;

    /**
     * Handles the top bar tabs, the filter and sort toggles, and the search bar. initView
     * registers it on serch_linear, screenTv and sortTv.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Goods tab: shows the grid, puts goodsKeyWord back in the search box, and loads
                // goods only if none have loaded yet.
                case R.id.top_neabyTv:
                    showScreen(0);
                    searchEdt.setInputType(InputType.TYPE_NULL);
                    nearType = NearByConsts.NEARBY_GOODS_TYPE;
                    adTopBarView.top_neabyTv.setSelected(true);
                    adTopBarView.top_nearbyShopTv.setSelected(false);
                    gridview.setVisibility(View.VISIBLE);
                    lv_store.setVisibility(View.GONE);
                    nearbyLayout.setVisibility(View.VISIBLE);
                    searchEdt.setHint(getResources().getString(R.string.near_search));
                    searchEdt.setText(goodsKeyWord);
                    if (isLoadGoods) {
                        DialogUtils.showProgressDialog(ZDYShopActivity.this);
                        isRrefreshGoods = true;
                        LogUtil.i(TAG, "onClick--initGoodsData");
                        initGoodsData();
                    }

                    break;
                // Store tab: mirrors the goods case, using the list, storeKeyWord and isLoadStore.
                case R.id.top_nearbyShopTv:
                    searchEdt.setInputType(InputType.TYPE_CLASS_TEXT);
                    showScreen(0);
                    nearType = NearByConsts.NEARBY_STORE_TYPE;
                    adTopBarView.top_neabyTv.setSelected(false);
                    adTopBarView.top_nearbyShopTv.setSelected(true);
                    gridview.setVisibility(View.GONE);
                    lv_store.setVisibility(View.VISIBLE);
                    nearbyLayout.setVisibility(View.GONE);
                    searchEdt.setHint(getResources().getString(R.string.near_search_store));
                    searchEdt.setText(storeKeyWord);
                    if (isLoadStore) {
                        DialogUtils.showProgressDialog(ZDYShopActivity.this);
                        isRrefreshStore = true;
                        initStoresData();
                    }

                    break;
                case R.id.tv_screen:
                    showScreen(1);
                    // The back view is hidden at the top level of the active property or category
                    // list and shown otherwise. The price, type and area tabs match neither test,
                    // so the back view is shown for them.
                    if ((prop_rank == 1 && type == NearByConsts.SCREEN_PROP_TYPE) || (category_rank == 1 && type == NearByConsts.SCREEN_CATEGORY_TYPE)) {
                        screenBack.setVisibility(View.GONE);
                    } else {
                        screenBack.setVisibility(View.VISIBLE);
                    }
                    // The property list loads on the first opening of the panel only. Later
                    // openings keep the rows and ticks already there.
                    if (goodsPropValues.size() <= 0) {
                        prop_rank = 1;
                        prop_superior_code = "";
                        initGoodsPropValueData("");
                        prop_value = "种质类型 > 不限";
                        prop_superior_name = prop_value;
                    }

                    break;
                case R.id.tv_sort:
                    showScreen(2);
                    break;

                case R.id.serch_linear:
                    Intent intentS = new Intent(ZDYShopActivity.this, BusinessSerchActivity.class);
                    startActivity(intentS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 0 shows the content, 1 the filter panel, and any other value the sort panel. Only the sort
     * case refreshes its rows, through initScreenSortView, so the sort options match the current
     * tab.
     */
    private void showScreen(int show) {
        if (show == 0) {
            contentLayout.setVisibility(View.VISIBLE);
            nearScreenLayout.setVisibility(View.GONE);
            nearScreenSortLayout.setVisibility(View.GONE);
            screenTv.setSelected(false);
            sortTv.setSelected(false);
        } else if (show == 1) {
            contentLayout.setVisibility(View.GONE);
            nearScreenLayout.setVisibility(View.VISIBLE);
            nearScreenSortLayout.setVisibility(View.GONE);
            screenTv.setSelected(true);
            sortTv.setSelected(false);
        } else {
            contentLayout.setVisibility(View.GONE);
            nearScreenLayout.setVisibility(View.GONE);
            nearScreenSortLayout.setVisibility(View.VISIBLE);
            screenTv.setSelected(false);
            sortTv.setSelected(true);

            initScreenSortView();

        }
    }

    /** 加载商品数据 **/
    public void initGoodsData() {
        // Builds the goods request from the shared filter, sort and paging fields, serializes it
        // with fastjson, and runs it on the executor. The result arrives in onFinishUseCase under
        // NEARBY_GOODS_REQID.
        queryNearGoodsUseCase.setRequestId(NearByConsts.NEARBY_GOODS_REQID);
        queryNearGoodsUseCase.addListener(this);
        NearGoodsFilterDto nearGoodsFilterDto = new NearGoodsFilterDto();
        nearGoodsFilterDto.setCat_filter(cat_filter);
        nearGoodsFilterDto.setPlace_filter(area_filter);
        nearGoodsFilterDto.setPrice_filter(priceFilterDto);
        nearGoodsFilterDto.setPro_filter(pro_filter);
        nearGoodsFilterDto.setType_filter(typeFilterDto);
        nearGoodsFilterDto.setSort_order(goodsSortType);
        nearGoodsFilterDto.setLatitude(myLatitude + "");
        nearGoodsFilterDto.setLongitude(MyLongitude + "");
        nearGoodsFilterDto.setOffset(goodsOffset);
        nearGoodsFilterDto.setLimit(goodsLimit);
        nearGoodsFilterDto.setGoods_keyword(goodsKeyWord);
        String filterStr = JSON.toJSONString(nearGoodsFilterDto);
        queryNearGoodsUseCase.setParamentes(filterStr);
        ExecutorUtils.execute(queryNearGoodsUseCase);
    }

    /** 解析附近宝贝数据 **/
    private void parseGoodsData() {
        // Rows are collected into a local list first, so an exception while reading is logged and
        // treated as an empty page. The shown list changes only after the try.
        List<NearGoodsDto> goodsDtos = new ArrayList<NearGoodsDto>();
        try {
            JsonObjectWrapper objectWrapper = queryNearGoodsUseCase.getData();
            // Only a status of "200" is read. Each element of "data" is parsed on its own into a
            // NearGoodsDto.
            if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
                String ret = objectWrapper.get("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray aryStr = JSONArray.parseArray(ret);
                    for (int i = 0; i < aryStr.size(); i++) {
                        NearGoodsDto goodsDto = JSON.parseObject(aryStr.get(i).toString(), NearGoodsDto.class);
                        goodsDtos.add(goodsDto);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ZDYShopActivity", "parseGoodsData.error." + e.getMessage());
        }
        // Worked cases. A refresh with 12 rows clears the list, adds 12 and resets the flag. A
        // refresh with no rows clears the list and shows the toast, and then the last block hides
        // the footer and resets the flag. A load-more with no rows only shows the toast and keeps
        // the list.
        if (isRrefreshGoods) {
            nearGoodsDtos.clear();
        }
        // refreshComplete closes the pull-to-refresh header whatever the result, including an
        // empty or unreadable page.
        ptrFrame.refreshComplete();
        if (Utils.isNotEmpty(goodsDtos)) {
            nearGoodsDtos.addAll(goodsDtos);
            goodsListAdapter.notifyDataSetChanged();
            // The footer becomes visible on the first non-empty page only, because isLoadGoods
            // turns false just below.
            if (isLoadGoods) {
                moreView.setVisibility(View.VISIBLE);
            }
            isLoadGoods = false;
            isRrefreshGoods = false;
        } else {
            Toast.makeText(this, "暂无符合条件宝贝的数据", Toast.LENGTH_SHORT).show();
        }
        if (isRrefreshGoods) {
            moreView.setVisibility(View.GONE);
            goodsListAdapter.notifyDataSetChanged();
            isRrefreshGoods = false;
        }
    }

    /**
     * Advances the offset by one page, for example from 0 to goodsLimit and then to twice
     * goodsLimit, and requests that page. onScrollStateChanged has already set isRrefreshGoods to
     * false, so the rows are appended.
     */
    public void loadNextGoodsData() {
        goodsOffset = goodsOffset + goodsLimit;
        initGoodsData();
    }

    /**
     * Same as loadNextGoodsData, for stores, with pages of storeLimit (10 as set here). Offsets go
     * 0, 10, 20.
     */
    public void loadNextStoreData() {
        storeOffset = storeOffset + storeLimit;
        LogUtil.i(TAG, "storeOffset---" + storeOffset + "; storeLimit---" + storeLimit);
        initStoresData();
    }

    /** 加载店铺数据 **/
    public void initStoresData() {
        // Builds the store request from the same filter fields as goods, plus user_id and the
        // store keyword. The literal request id 2 must match the check in onFinishUseCase.
        queryNearStoresUseCase.setRequestId(2);
        queryNearStoresUseCase.addListener(this);
        ShopStoreFilterDto nearStoreFilterDto = new ShopStoreFilterDto();
        nearStoreFilterDto.setCat_filter(cat_filter);
        nearStoreFilterDto.setPlace_filter(area_filter);
        nearStoreFilterDto.setPrice_filter(priceFilterDto);
        nearStoreFilterDto.setPro_filter(pro_filter);
        nearStoreFilterDto.setType_filter(typeFilterDto);
        nearStoreFilterDto.setSort_order(storeSortType);
        nearStoreFilterDto.setUser_id(userId);
        nearStoreFilterDto.setLatitude(myLatitude + "");
        nearStoreFilterDto.setLongitude(MyLongitude + "");
        nearStoreFilterDto.setOffset(storeOffset);
        nearStoreFilterDto.setLimit(storeLimit);
        nearStoreFilterDto.setKeyword(storeKeyWord);
        String filterStr = JSON.toJSONString(nearStoreFilterDto);
        queryNearStoresUseCase.setParamentes(filterStr);
        ExecutorUtils.execute(queryNearStoresUseCase);
    }

    /**
     * Rows from the latest store response. Each parse replaces it with a new list.
     */
    private List<NearStoreDto> stDtos;

    /** 解析附近店铺数据 **/
    private void parseStoresData() {
        // The header and the rows come from one response: "store" fills dynamic_head and "data"
        // holds the rows. An exception outside the inner try stops reading the rows and is logged.
        // stDtos then keeps the rows added before it, and they are still shown.
        stDtos = new ArrayList<NearStoreDto>();
        try {
            JsonObjectWrapper objectWrapper = queryNearStoresUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {

                try {
                    JsonToBeanUtil<StoreObject> jsonToBeanUtil = new JsonToBeanUtil<StoreObject>();
                    StoreObject store_obj = jsonToBeanUtil.getJSON(objectWrapper.getString("store"), StoreObject.class);
                    // The header is filled in its own try, before the rows are read. An exception
                    // here is logged and the rows are still read.
                    setStoreData(store_obj);
                } catch (Exception e) {
                    Log.e("ZDYShopActivity", "parseStoresData.store.error." + e.getMessage());
                }

                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray array = JSONArray.parseArray(ret);
                    for (int i = 0; i < array.size(); i++) {
                        NearStoreDto store = JSON.parseObject(array.get(i).toString(), NearStoreDto.class);
                        stDtos.add(store);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ZDYShopActivity", "parseStoresData.error." + e.getMessage());
        }
        // Same clear-or-append rule as parseGoodsData. A refresh empties storeDtos first, and an
        // empty page on refresh leaves the list empty and resets the flag in the last block.
        // setList passes the same storeDtos object back to the adapter each time.
        if (isRrefreshStore) {
            storeDtos.clear();
        }
        if (stDtos != null && stDtos.size() > 0) {
            storeDtos.addAll(stDtos);
            storeListAdapter.setList(storeDtos);
            storeListAdapter.notifyDataSetChanged();
            lv_store.setPullLoadEnable(true);
            isLoadStore = false;
            isRrefreshStore = false;
        } else {
            Toast.makeText(this, "暂无符合条件店铺的数据", Toast.LENGTH_SHORT).show();
        }
        if (isRrefreshStore) {
            lv_store.setPullLoadEnable(true);
            storeListAdapter.setList(storeDtos);
            storeListAdapter.notifyDataSetChanged();
            isRrefreshStore = false;
        }
    }

    /**
     * The start, update and cancel callbacks are empty; this screen acts only on finish and
     * failure.
     */
    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }

    /**
     * Shows a toast, closes the progress dialog and completes the refresh header. No parse runs,
     * so the lists keep their rows and the offsets keep the values set before the request.
     */
    @Override
    public void onFailedUseCase(RuntimeException runtimeException, final int requestId) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismissProgressDialog();
                ptrFrame.refreshComplete();
                Toast.makeText(ZDYShopActivity.this, "onFailedUseCase", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * runOnUiThread posts the work to the UI thread, where the adapters and views must be changed.
     * The progress dialog is closed first for every request. The ids are checked one by one, so an
     * id that matches none only closes the dialog.
     */
    @Override
    public void onFinishUseCase(final int requestId) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismissProgressDialog();
                if (NearByConsts.NEARBY_GOODS_REQID == requestId) {
                    parseGoodsData();
                }
                if (2 == requestId) {
                    parseStoresData();
                }
                if (NearByConsts.NEARBY_GOODS_PROP_REQID == requestId) {
                    parseGoodsPropValueData();
                }
                if (NearByConsts.NEARBY_GOODS_CATEGORY_REQID == requestId) {
                    parseGoodsCateGoryData();
                }
                if (NearByConsts.NEARBY_AREA_DATA_REQID == requestId) {
                    parseAreaData();
                }
            }
        });

    }

    @Override
    public void onCanceledUseCase() {

    }

    /**
     * moreView is the grid's load-more footer. isLastRow is set by onScroll when the last item is
     * visible and cleared by onScrollStateChanged after it starts the next page.
     */
    private View moreView;// 加载更多View
    boolean isLastRow = false;// 是否是最后一行

    /**
     * Pull-down starts only when the default handler finds that the grid can be pulled down, that
     * is, when it is scrolled to its top.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Goods refresh: restarts from offset 0 with a full page and marks the response as a refresh,
     * so parseGoodsData replaces the rows.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        goodsOffset = 0;
        goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
        isRrefreshGoods = true;
        LogUtil.i(TAG, "onRefreshBegin--initGoodsData");
        initGoodsData();
    }

    /**
     * Example: first 8, visible 4 and total 12 give 8 + 4 = 12, so the end is reached. An empty
     * grid with a total of 0 never sets the flag.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            LogUtil.i(TAG, "onScroll---" + firstVisibleItem + "----" + visibleItemCount + "-----" + totalItemCount);
            LogUtil.i(TAG, "isLastRow = true");
            isLastRow = true;
        }

    }

    /**
     * The next page is requested only when scrolling stops at the end, and isLastRow is then
     * cleared, so one stop loads one page. The flag stays true between onScroll and the idle state
     * even if the user scrolls back up first.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isRrefreshGoods = false;
            LogUtil.i(TAG, " goodsOffset[" + goodsOffset + "], goodsLimit[" + goodsLimit + "]");
            LogUtil.i(TAG, "onScrollStateChanged--loadNextGoodsData");
            loadNextGoodsData();
            isLastRow = false;
        }

    }

    /**
     * EventBus delivers NearSerchEvent here by the onEvent method name once onCreate has
     * registered the activity. Only events with isRefreshSerch true act. The goods branch also
     * writes the keyword to the search box. Any other type is treated as a store search and
     * restarts from offset 0.
     */
    public void onEvent(NearSerchEvent event) {
        if (event.isRefreshSerch()) {
            showScreen(0);
            DialogUtils.showProgressDialog(this);
            if (event.getType() == NearByConsts.NEARBY_GOODS_TYPE) {
                goodsKeyWord = event.getKeyword();
                searchEdt.setText(goodsKeyWord);
                goodsOffset = 0;
                goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
                isRrefreshGoods = true;
                LogUtil.i(TAG, "onEventSearch--initGoodsData");
                initGoodsData();
            } else {
                storeOffset = 0;
                storeLimit = 10;
                isRrefreshStore = true;
                storeKeyWord = event.getKeyword();
                LogUtil.i(TAG, "onEventSearchkeyWord--initGoodsData");
                initStoresData();
            }
        }
    }

    /**
     * Unregisters from EventBus before the activity goes away. Adding a header made the list wrap
     * its adapter, so the check unwraps the HeaderViewListAdapter to compare with the static
     * field.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (lv_store != null && lv_store.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) lv_store.getAdapter()).getWrappedAdapter() == storeListAdapter) {
            storeListAdapter = null;
        }
        super.onDestroy();
    }

    // 初始化筛选视图
    private void initScreenView() {
        // The footer is added before setAdapter and then bound by a second inject, so
        // btn_foot_save and btn_foot_cancel exist before their listeners are set below.
        footView = LayoutInflater.from(this).inflate(R.layout.activity_nearby_screen_foot, null);
        lv_screen.addFooterView(footView);
        ViewUtils.inject(this, footView);

        btn_prop.setOnClickListener(clickListener);
        btn_category.setOnClickListener(clickListener);
        btn_price.setOnClickListener(clickListener);
        btn_type.setOnClickListener(clickListener);
        btn_area.setOnClickListener(clickListener);

        screenBack.setOnClickListener(clickListener);

        btn_foot_save.setOnClickListener(clickListener);
        btn_foot_cancel.setOnClickListener(clickListener);
        layout_back.setOnClickListener(clickListener);

        // The adapter shares allList, which the parse methods refill. The rank and type passed
        // here are updated later through setRank and setType.
        screenAdapter = new NearScreenAdapter(this, allList, type, prop_rank);
        lv_screen.setAdapter(screenAdapter);

        lv_screen.setOnItemClickListener(onNearScreenItemClick);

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

        layout_type_store_unlimited.setOnClickListener(typeClickListener);
        layout_type_store_verify.setOnClickListener(typeClickListener);
        layout_type_store_safe.setOnClickListener(typeClickListener);
        layout_type_goods_unlimited.setOnClickListener(typeClickListener);
        layout_type_goods_certificate.setOnClickListener(typeClickListener);

        btn_type_price_save.setOnClickListener(typeClickListener);
        btn_type_price_cancel.setOnClickListener(typeClickListener);
    }

    // 初始化筛选值
    private void initScreenValue() {
        // Starts with the property tab selected, which matches the default value of type,
        // SCREEN_PROP_TYPE.
        btn_prop.setSelected(true);
        btn_category.setSelected(false);
        btn_price.setSelected(false);
        btn_type.setSelected(false);
        btn_area.setSelected(false);
        // PriceOption "0" is the initial range option. FilterOption starts at "-1", so initPrice
        // leaves the layout's "不限" tick showing.
        priceFilterDto.setPriceOption("0");

    }

    /**
     * Tab buttons of the filter panel, plus the back view and the footer buttons. Each tab sets
     * type and shows either lv_screen or sv_screen. Property and category restart their list from
     * level 1, and area keeps the tree built so far.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A new adapter is built over allList, and the list reloads from the top.
                // prop_rank is reset to 1 before initGoodsPropValueData, so the request carries no
                // pid condition and the back view ends hidden.
                case R.id.btn_prop:
                    // 属性
                    btn_prop.setSelected(true);
                    btn_category.setSelected(false);
                    btn_price.setSelected(false);
                    btn_type.setSelected(false);
                    btn_area.setSelected(false);
                    screenBack.setVisibility(View.VISIBLE);
                    sv_screen.setVisibility(View.GONE);
                    lv_screen.setVisibility(View.VISIBLE);
                    type = NearByConsts.SCREEN_PROP_TYPE;
                    current_select.setVisibility(View.VISIBLE);
                    screenAdapter = new NearScreenAdapter(ZDYShopActivity.this, allList, type, prop_rank);
                    lv_screen.setAdapter(screenAdapter);
                    lv_screen.setOnItemClickListener(onNearScreenItemClick);
                    prop_rank = 1;
                    initGoodsPropValueData("");
                    prop_value = "种质类型 > 不限";
                    if (prop_rank == 1) {
                        screenBack.setVisibility(View.GONE);
                    } else {
                        screenBack.setVisibility(View.VISIBLE);
                    }

                    break;
                // Category restarts from the top: category_rank becomes 1, cat_code goes back to
                // "p", and the breadcrumb shows the top label with "不限".
                case R.id.btn_category:
                    // 分类
                    btn_prop.setSelected(false);
                    btn_category.setSelected(true);
                    btn_price.setSelected(false);
                    btn_type.setSelected(false);
                    btn_area.setSelected(false);
                    type = NearByConsts.SCREEN_CATEGORY_TYPE;
                    screenBack.setVisibility(View.VISIBLE);
                    sv_screen.setVisibility(View.GONE);
                    lv_screen.setVisibility(View.VISIBLE);
                    current_select.setVisibility(View.VISIBLE);
                    screenAdapter = new NearScreenAdapter(ZDYShopActivity.this, allList, type, category_rank);
                    lv_screen.setAdapter(screenAdapter);
                    lv_screen.setOnItemClickListener(onNearScreenItemClick);
                    category_rank = 1;
                    cat_code = "p";
                    initGoodsCateGoryData("");
                    category_value = "题材类型";
                    tv_type.setText(category_value + " > 不限");
                    if (category_rank == 1) {
                        screenBack.setVisibility(View.GONE);
                    } else {
                        screenBack.setVisibility(View.VISIBLE);
                    }

                    break;
                // Price uses the scroll panel, not the list, so the item click listener is
                // removed. initPrice restores the ticks from priceFilterDto.
                case R.id.btn_price:
                    // 价格
                    btn_prop.setSelected(false);
                    btn_category.setSelected(false);
                    btn_price.setSelected(true);
                    btn_type.setSelected(false);
                    btn_area.setSelected(false);
                    type = NearByConsts.SCREEN_PRICE_TYPE;
                    screenBack.setVisibility(View.GONE);
                    lv_screen.setOnItemClickListener(null);
                    tv_type.setText("价格类型");
                    current_select.setVisibility(View.VISIBLE);
                    sv_screen.setVisibility(View.VISIBLE);
                    layout_price.setVisibility(View.VISIBLE);
                    layout_tple.setVisibility(View.GONE);
                    lv_screen.setVisibility(View.GONE);
                    initPrice();

                    break;
                // Type also uses the scroll panel and hides the breadcrumb. initType shows ticks
                // from typeFilterDto.
                case R.id.btn_type:
                    // 类型
                    screenBack.setVisibility(View.GONE);
                    btn_prop.setSelected(false);
                    btn_category.setSelected(false);
                    btn_price.setSelected(false);
                    btn_type.setSelected(true);
                    btn_area.setSelected(false);
                    type = NearByConsts.SCREEN_GENRE_TYPE;
                    tv_type.setText("类型");
                    current_select.setVisibility(View.GONE);
                    sv_screen.setVisibility(View.VISIBLE);
                    layout_price.setVisibility(View.GONE);
                    layout_tple.setVisibility(View.VISIBLE);
                    lv_screen.setVisibility(View.GONE);
                    initType();

                    break;
                // Area keeps the tree loaded so far. On the first opening areaBeans is empty and
                // receives one root row, with id -1, parent -1 and code "-2", whose click loads
                // the top level.
                case R.id.btn_area:
                    // 地区
                    screenBack.setVisibility(View.GONE);
                    btn_prop.setSelected(false);
                    btn_category.setSelected(false);
                    btn_price.setSelected(false);
                    btn_type.setSelected(false);
                    btn_area.setSelected(true);
                    type = NearByConsts.SCREEN_AREA_TYPE;
                    area_rank = 1;
                    tv_type.setText("地区");
                    current_select.setVisibility(View.VISIBLE);
                    sv_screen.setVisibility(View.GONE);
                    lv_screen.setVisibility(View.VISIBLE);

                    if (areaBeans.size() <= 0) {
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
                        mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, ZDYShopActivity.this, areaBeans, 10);
                        lv_screen.setAdapter(mAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lv_screen.setAdapter(mAdapter);

                    // Listener for a tree holding only the root. Clicking the root (id -1) loads
                    // the top level with no parent condition, since area_rank was just set to 1.
                    // Any other node with a next level goes one rank down and loads its children
                    // by code. Once more rows exist, it is replaced below by
                    // onTreeNodeClickListener.
                    mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                        @Override
                        public void onClick(Node node, int position) {
                            if (node.isNext()) {
                                if (node.getId() == -1) {
                                    initAreaData("");
                                } else {
                                    area_rank++;
                                    presentId = node.getId();
                                    initAreaData(node.getCode());
                                }

                            }
                        }

                    });
                    if (areaBeans.size() > 1) {
                        mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                    }

                    break;
                // Back acts only above level 1 and up to the deepest level of the active list. In
                // every other case, including the price, type and area tabs, the click does
                // nothing.
                case R.id.layout_screen_back:
                    // 向上返回
                    if (NearByConsts.SCREEN_PROP_TYPE == type && prop_rank <= NearByConsts.SCREEN_PROP_RANK && prop_rank > 1) {
                        // Property back restores the breadcrumb to the saved parent label and
                        // reloads with an empty pid. isPropBack makes that response leave "不限"
                        // unticked.
                        isPropBack = true;
                        prop_value = prop_superior_name;
                        tv_type.setText(prop_value);
                        prop_rank--;
                        initGoodsPropValueData("");
                        if (prop_rank == 1) {
                            screenBack.setVisibility(View.GONE);
                        }

                    } else if (NearByConsts.SCREEN_CATEGORY_TYPE == type && category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
                        isCateBack = true;
                        // Drops the last "_" segment of cat_code, for example "p_5_17" to "p_5",
                        // so rows built by the next parse carry the parent's prefix.
                        if (category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
                            int laNum = cat_code.lastIndexOf("_");
                            cat_code = cat_code.substring(0, laNum);
                        }
                        category_rank--;
                        if (!StringUtil.isStrEmpty(category_value)) {
                            if (category_rank == 1) {
                                category_value = "题材类型";
                                tv_type.setText(category_value + " > " + cate_first_name);
                            } else {
                                current_set.setVisibility(View.VISIBLE);
                                category_value = "题材类型";
                                tv_type.setText(category_value + " > " + cate_first_name + " > " + cate_second_name);
                            }

                        }
                        // The parent to reload follows the new rank: level 1 needs no parent,
                        // level 2 uses the first-level id, and higher levels use the second-level
                        // id. Example: going back from level 3 leaves rank 2 and reloads the
                        // children of cate_first_code.
                        String code = "";
                        if (category_rank == 1) {
                            code = "";
                        } else if (category_rank == 2) {
                            code = cate_first_code;
                        } else {
                            code = cate_second_code;
                        }

                        initGoodsCateGoryData(code);
                        if (category_rank == 1) {
                            screenBack.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.btn_foot_save:
                    // 保存
                    saveScreen();
                    break;
                case R.id.btn_foot_cancel:
                    // 取消
                    showScreen(0);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles taps on property and category rows. The row's data is the FilterPairDataDto stored
     * as the tag of its tv_content view, and rows without that view are ignored.
     */
    private AdapterView.OnItemClickListener onNearScreenItemClick = new AdapterView.OnItemClickListener() {
        // Suffixes added to the breadcrumb for one tap only. Each branch that needs " > 不限" sets
        // one, and it is cleared right after tv_type is written.
        String pro_unlimited = "";
        String cat_unlimited = "";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (view.findViewById(R.id.tv_content) != null) {
                FilterPairDataDto bean = (FilterPairDataDto)view.findViewById(R.id.tv_content).getTag();

                if (type == NearByConsts.SCREEN_PROP_TYPE) {
                    // A code of "-1" marks the "不限" row. Tapping it ticks that row and unticks
                    // every other row in the property list.
                    if ("-1".equals(bean.getCode())) {
                        bean.setSelect(true);
                        boolean isSelect = true;
                        if (prop_rank == 1) {
                            prop_value = "种质类型 > 不限";
                        } else {
                            prop_value = prop_superior_name + " > 不限";
                        }
                        if (isSelect) {
                            for (FilterPairDataDto gDataDto : goodsPropValues) {
                                if (!"-1".equals(gDataDto.getCode())) {
                                    gDataDto.setSelect(false);
                                }
                            }
                        }
                        screenAdapter.notifyDataSetChanged();
                    } else if (prop_rank >= NearByConsts.SCREEN_PROP_RANK) {
                        // At the deepest property level, rows toggle and several may be ticked.
                        // Ticking any row unticks "不限", and the breadcrumb lists the ticked names
                        // joined by "、", for example "A、B". Removing the last tick ticks "不限"
                        // again and shows it in the breadcrumb.
                        boolean isSelect = false;
                        if (bean.isSelect()) {
                            bean.setSelect(false);
                        } else {
                            bean.setSelect(true);
                            isSelect = true;
                        }

                        if (isSelect) {
                            for (FilterPairDataDto gDataDto : goodsPropValues) {
                                if ("-1".equals(gDataDto.getCode())) {
                                    gDataDto.setSelect(false);
                                }
                            }
                        }
                        screenAdapter.notifyDataSetChanged();
                        String value = "";
                        for (int i = 0; i < goodsPropValues.size(); i++) {
                            FilterPairDataDto gDataDto = goodsPropValues.get(i);
                            if (!"-1".equals(gDataDto.getCode())) {
                                if (gDataDto.isSelect()) {
                                    if (value.equals("")) {
                                        value = gDataDto.getName();
                                    } else {
                                        value = value + "、" + gDataDto.getName();
                                    }
                                }
                            }
                        }
                        prop_value = prop_superior_name + " > " + value;
                        if (value.equals("")) {
                            for (FilterPairDataDto gDataDto : goodsPropValues) {
                                if ("-1".equals(gDataDto.getCode())) {
                                    gDataDto.setSelect(true);
                                }
                            }
                            prop_value = prop_superior_name + " > " + "不限";
                        }

                    } else {

                        // Above the deepest level a tap drills down: the row's name becomes the
                        // parent label, the rank goes up, and its children load by the row's id.
                        // The tick toggled here is on a row that the next parse replaces.
                        if (bean.isSelect()) {
                            bean.setSelect(false);
                        } else {
                            bean.setSelect(true);
                        }
                        prop_value = "种质类型";
                        prop_value = prop_value + " > " + bean.getName();
                        pro_unlimited = "  > 不限";
                        prop_superior_name = prop_value;

                        prop_rank++;
                        initGoodsPropValueData(bean.getId());
                        prop_superior_code = bean.getCode();
                        screenBack.setVisibility(View.VISIBLE);
                        for (FilterPairDataDto gDataDto : goodsPropValues) {
                            if ("-1".equals(gDataDto.getCode())) {
                                gDataDto.setSelect(false);
                            }
                        }
                    }
                    // The breadcrumb, with the one-tap suffix appended, is passed through
                    // StringUtil.omitValue with 18 before it is shown.
                    tv_type.setText(StringUtil.omitValue(prop_value + pro_unlimited, 18));

                    pro_unlimited = "";
                } else if (type == NearByConsts.SCREEN_CATEGORY_TYPE) {

                    // The category "不限" row works as for properties. Its label depends on the
                    // level so the breadcrumb shows the chosen parents; at level 3 the label
                    // already ends in " > 不限", so no suffix is set.
                    if ("-1".equals(bean.getCode())) {
                        bean.setSelect(true);
                        boolean isSelect = true;
                        if (category_rank == 1) {
                            category_value = "题材类型";
                            cat_unlimited = " > 不限";
                        } else if (category_rank == 2) {
                            category_value = "题材类型 > " + cate_first_name;
                            cat_unlimited = " > 不限";
                        } else {
                            category_value = cate_second_name + " > 不限";
                        }

                        if (isSelect) {
                            for (FilterPairDataDto gDataDto : goodsCategorys) {
                                if (!"-1".equals(gDataDto.getCode())) {
                                    gDataDto.setSelect(false);
                                }
                            }
                        }
                        screenAdapter.notifyDataSetChanged();
                    } else {
                        // Deepest category level: multi-select toggle with the same rules as the
                        // property leaf level, labelled after cate_second_name.
                        if (category_rank >= NearByConsts.SCREEN_CATEGORY_RANK) {
                            boolean isSelect = false;
                            if (bean.isSelect()) {
                                bean.setSelect(false);
                            } else {
                                bean.setSelect(true);
                                isSelect = true;
                            }
                            if (isSelect) {
                                for (FilterPairDataDto gDataDto : goodsCategorys) {
                                    if ("-1".equals(gDataDto.getCode())) {
                                        gDataDto.setSelect(false);
                                    }
                                }
                            }

                            screenAdapter.notifyDataSetChanged();
                            String value = "";
                            for (int i = 0; i < goodsCategorys.size(); i++) {
                                FilterPairDataDto gDataDto = goodsCategorys.get(i);
                                if (!"-1".equals(gDataDto.getCode())) {
                                    if (gDataDto.isSelect()) {
                                        if (value.equals("")) {
                                            value = gDataDto.getName();
                                        } else {
                                            value = value + "、" + gDataDto.getName();
                                        }
                                    }
                                }
                            }
                            category_value = cate_second_name + " > " + value;
                            if (value.equals("")) {
                                for (FilterPairDataDto gDataDto : goodsCategorys) {
                                    if ("-1".equals(gDataDto.getCode())) {
                                        gDataDto.setSelect(true);
                                    }
                                }
                                category_value = cate_second_name + " > " + "不限";
                            }

                        } else {
                            // Level 1 records the first-level id and name, and level 2 the
                            // second-level ones. Each extends cat_code with the id and loads the
                            // children. The rank has already been raised when the row's tick is
                            // toggled below.
                            if (category_rank == 1) {
                                cate_first_code = bean.getId();
                                cate_first_name = bean.getName();
                                category_value = category_value + " > " + bean.getName();
                                cat_unlimited = " > 不限";
                                category_rank++;
                                cat_code = cat_code + "_" + bean.getId();
                                initGoodsCateGoryData(bean.getId());
                                screenBack.setVisibility(View.VISIBLE);
                            } else if (category_rank == 2) {
                                cate_second_code = bean.getId();
                                cate_second_name = bean.getName();
                                category_value = cate_second_name;
                                cat_unlimited = " > 不限";
                                category_rank++;
                                cat_code = cat_code + "_" + bean.getId();
                                initGoodsCateGoryData(bean.getId());
                                screenBack.setVisibility(View.VISIBLE);
                                current_set.setVisibility(View.GONE);
                            }

                            if (bean.isSelect()) {
                                bean.setSelect(false);
                            } else {
                                bean.setSelect(true);
                            }

                            for (FilterPairDataDto gDataDto : goodsCategorys) {
                                if ("-1".equals(gDataDto.getCode())) {
                                    gDataDto.setSelect(false);
                                }
                            }

                        }
                    }
                    tv_type.setText(StringUtil.omitValue(category_value + cat_unlimited, 18));

                    cat_unlimited = "";
                }

            }
        }
    };

    /**
     * FilterOption "0", "1" and "2" choose the "不限", "面议" and "固定" rows, and only "固定" shows
     * layout_price_range. Each of the twelve range buttons sets PriceFrom, PriceTo and a
     * PriceOption from "0" to "11", and selects only its own button.
     */
    public View.OnClickListener priceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_price_unlimited:
                    // 不限
                    iv_price_unlimited.setVisibility(View.VISIBLE);
                    iv_price_consult.setVisibility(View.GONE);
                    iv_price_fixed.setVisibility(View.GONE);
                    layout_price_range.setVisibility(View.GONE);
                    priceFilterDto.setFilterOption("0");
                    break;

                case R.id.layout_price_consult:
                    // 面议
                    iv_price_unlimited.setVisibility(View.GONE);
                    iv_price_consult.setVisibility(View.VISIBLE);
                    iv_price_fixed.setVisibility(View.GONE);
                    layout_price_range.setVisibility(View.GONE);
                    priceFilterDto.setFilterOption("1");
                    break;
                case R.id.layout_price_fixed:
                    // 固定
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
                    // The top range has no upper bound, so PriceTo is set to an empty string.
                    priceFilterDto.setPriceFrom("100000");
                    priceFilterDto.setPriceTo("");
                    priceFilterDto.setPriceOption("11");
                    break;
                // Reset only empties the two text boxes. priceFilterDto keeps its values until
                // saveScreen reads the boxes again.
                case R.id.btn_price_clear:
                    // 重置
                    edtv_price_begin.setText("");
                    edtv_price_end.setText("");
                    break;
                default:
                    break;
            }

        }
    };

    // 初始化价格筛选
    private void initPrice() {
        // Restores the panel from priceFilterDto. FilterOption picks the ticked row. In the fixed
        // row, PriceOption "-1" refills the text boxes, and "0" to "11" reselect one range
        // button. Any other value leaves the views as they were.
        if (priceFilterDto != null) {
            if ("0".equals(priceFilterDto.getFilterOption())) {
                // 不限
                iv_price_unlimited.setVisibility(View.VISIBLE);
                iv_price_consult.setVisibility(View.GONE);
                iv_price_fixed.setVisibility(View.GONE);
                layout_price_range.setVisibility(View.GONE);
            } else if ("1".equals(priceFilterDto.getFilterOption())) {
                // 面议
                iv_price_unlimited.setVisibility(View.GONE);
                iv_price_consult.setVisibility(View.VISIBLE);
                iv_price_fixed.setVisibility(View.GONE);
                layout_price_range.setVisibility(View.GONE);
            } else if ("2".equals(priceFilterDto.getFilterOption())) {
                // 固定
                iv_price_unlimited.setVisibility(View.GONE);
                iv_price_consult.setVisibility(View.GONE);
                iv_price_fixed.setVisibility(View.VISIBLE);
                layout_price_range.setVisibility(View.VISIBLE);
                if ("-1".equals(priceFilterDto.getPriceOption())) {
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
                } else if ("0".equals(priceFilterDto.getPriceOption())) {
                    // 1--99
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
                } else if ("1".equals(priceFilterDto.getPriceOption())) {
                    // 100--199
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
                } else if ("2".equals(priceFilterDto.getPriceOption())) {
                    // 200--499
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
                } else if ("3".equals(priceFilterDto.getPriceOption())) {
                    // 500--999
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
                } else if ("4".equals(priceFilterDto.getPriceOption())) {
                    // 1000--1999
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
                } else if ("5".equals(priceFilterDto.getPriceOption())) {
                    // 2000--4999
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
                } else if ("6".equals(priceFilterDto.getPriceOption())) {
                    // 5000--10000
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
                } else if ("7".equals(priceFilterDto.getPriceOption())) {
                    // 10000--20000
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
                } else if ("8".equals(priceFilterDto.getPriceOption())) {
                    // 20000--30000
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
                } else if ("9".equals(priceFilterDto.getPriceOption())) {
                    // 30000--50000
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
                } else if ("10".equals(priceFilterDto.getPriceOption())) {
                    // 50000--100000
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
                } else if ("11".equals(priceFilterDto.getPriceOption())) {
                    // 100000以上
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
     * Store rows: "不限" clears both store flags and sets ShopFilterOption to "1". The real-name and
     * safe-shopping rows each set their own flag to "1" and ShopFilterOption to "0" without
     * clearing the other, so both can be on. Goods rows are exclusive: "不限" or certificate.
     */
    public View.OnClickListener typeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_type_store_unlimited:
                    // 店铺不限
                    iv_type_store_unlimited.setVisibility(View.VISIBLE);
                    iv_type_store_verify.setVisibility(View.GONE);
                    iv_type_store_safe.setVisibility(View.GONE);
                    typeFilterDto.setShopFilterOption("1");
                    typeFilterDto.setRealnameAuth("0");
                    typeFilterDto.setShoppingSecurity("0");
                    break;
                case R.id.layout_type_store_verify:
                    // 店铺实名
                    iv_type_store_unlimited.setVisibility(View.GONE);
                    iv_type_store_verify.setVisibility(View.VISIBLE);
                    typeFilterDto.setShopFilterOption("0");
                    typeFilterDto.setRealnameAuth("1");
                    break;
                case R.id.layout_type_store_safe:
                    // 店铺安全购物
                    iv_type_store_unlimited.setVisibility(View.GONE);
                    iv_type_store_safe.setVisibility(View.VISIBLE);
                    typeFilterDto.setShopFilterOption("0");
                    typeFilterDto.setShoppingSecurity("1");
                    break;
                case R.id.layout_type_goods_unlimited:
                    // 商品不限
                    iv_type_goods_unlimited.setVisibility(View.VISIBLE);
                    iv_type_goods_certificate.setVisibility(View.GONE);
                    typeFilterDto.setProductFilterOption("1");
                    typeFilterDto.setHasCertificate("0");
                    break;
                case R.id.layout_type_goods_certificate:
                    // 商品证书
                    iv_type_goods_unlimited.setVisibility(View.GONE);
                    iv_type_goods_certificate.setVisibility(View.VISIBLE);
                    typeFilterDto.setProductFilterOption("0");
                    typeFilterDto.setHasCertificate("1");
                    break;
                // Save and cancel in this panel behave like the footer buttons of the list tabs:
                // save rebuilds the filters and reloads, and cancel only closes the panel.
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

    // 初始化类型筛选
    private void initType() {
        // Restores ticks from typeFilterDto. Under the non-unlimited store or goods option, a tick
        // is made visible when its flag is "1", and a tick whose flag is not "1" keeps its current
        // visibility.
        if (typeFilterDto != null) {
            if ("1".equals(typeFilterDto.getShopFilterOption())) {
                iv_type_store_unlimited.setVisibility(View.VISIBLE);
                iv_type_store_verify.setVisibility(View.GONE);
                iv_type_store_safe.setVisibility(View.GONE);
            } else {
                iv_type_store_unlimited.setVisibility(View.GONE);
                if ("1".equals(typeFilterDto.getRealnameAuth())) {
                    iv_type_store_verify.setVisibility(View.VISIBLE);
                }

                if ("1".equals(typeFilterDto.getShoppingSecurity())) {
                    iv_type_store_safe.setVisibility(View.VISIBLE);
                }
            }

            if ("1".equals(typeFilterDto.getProductFilterOption())) {
                iv_type_goods_unlimited.setVisibility(View.VISIBLE);
                iv_type_goods_certificate.setVisibility(View.GONE);
            } else {
                iv_type_goods_unlimited.setVisibility(View.GONE);
                if ("1".equals(typeFilterDto.getHasCertificate())) {
                    iv_type_goods_certificate.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 类型保存
    private void saveScreen() {

        // Turns the ticks of the loaded property list into codes, skipping "不限" rows.
        // goodsPropValues is cleared on every property response, so only ticks from the level
        // loaded last count.
        List<FilterPairDataDto> propDataDtos = new ArrayList<FilterPairDataDto>();
        if (goodsPropValues.size() > 0) {
            for (int propIndex = 0; propIndex < goodsPropValues.size(); propIndex++) {
                FilterPairDataDto pairDataDto = goodsPropValues.get(propIndex);
                if (!"-1".equals(pairDataDto.getCode())) {
                    if (pairDataDto.isSelect()) {
                        propDataDtos.add(pairDataDto);
                    }
                }
            }
        }
        // A trailing "p_1" is appended after the ticked codes. Example: ticks with codes "p_1_7"
        // and "p_1_9" give ["p_1_7", "p_1_9", "p_1"], and no ticks give an empty array.
        if (propDataDtos.size() > 0) {
            pro_filter = new String[propDataDtos.size() + 1];
            for (int propIndex = 0; propIndex < propDataDtos.size(); propIndex++) {
                FilterPairDataDto pairDataDto = propDataDtos.get(propIndex);
                pro_filter[propIndex] = pairDataDto.getCode();
            }
            pro_filter[propDataDtos.size()] = "p_1";
        } else {
            pro_filter = new String[0];
        }

        List<FilterPairDataDto> cateDataDtos = new ArrayList<FilterPairDataDto>();
        if (goodsCategorys.size() > 0) {
            for (int cateIndex = 0; cateIndex < goodsCategorys.size(); cateIndex++) {
                FilterPairDataDto caDataDto = goodsCategorys.get(cateIndex);
                if (!"-1".equals(caDataDto.getCode())) {
                    if (caDataDto.isSelect()) {
                        cateDataDtos.add(caDataDto);
                    }
                }
            }
        }
        // Category codes are copied as they are, with no extra entry at the end.
        if (cateDataDtos.size() > 0) {
            cat_filter = new String[cateDataDtos.size()];
            for (int cateIndex = 0; cateIndex < cateDataDtos.size(); cateIndex++) {
                FilterPairDataDto caDataDto = cateDataDtos.get(cateIndex);
                cat_filter[cateIndex] = caDataDto.getCode();
            }
        } else {
            cat_filter = new String[] {};
        }

        // Ticked area rows whose code is not "-1" contribute their code_all, which parseAreaData
        // sets for every row.
        List<AreaBean> areaBeans2 = new ArrayList<AreaBean>();
        if (areaBeans.size() > 0) {
            for (int areaIndex = 0; areaIndex < areaBeans.size(); areaIndex++) {
                AreaBean areaBean = areaBeans.get(areaIndex);
                if (!"-1".equals(areaBean.getCode())) {
                    if (areaBean.isSelect()) {
                        areaBeans2.add(areaBean);
                    }
                }
            }
        }
        if (areaBeans2.size() > 0) {
            area_filter = new String[areaBeans2.size()];
            for (int areaIndex = 0; areaIndex < areaBeans2.size(); areaIndex++) {
                AreaBean areaBean = areaBeans2.get(areaIndex);
                area_filter[areaIndex] = areaBean.getCode_all();
            }
        } else {
            area_filter = new String[] {};
        }

        // Custom range from the text boxes. Both boxes must be filled and begin must be below end;
        // equal values such as 100 and 100 are rejected with a toast. Text that is not an int,
        // including numbers above Integer.MAX_VALUE, is rejected with the same toast.
        String priceBegin = edtv_price_begin.getText().toString();
        String priceEnd = edtv_price_end.getText().toString();
        if (StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)) {
            boolean isRangeValid;
            try {
                isRangeValid = Integer.valueOf(priceBegin) < Integer.valueOf(priceEnd);
            } catch (NumberFormatException e) {
                isRangeValid = false;
            }
            if (!isRangeValid) {
                Toast.makeText(ZDYShopActivity.this, R.string.startandstop, Toast.LENGTH_LONG).show();
            } else {
                priceFilterDto.setPriceFrom(priceBegin);
                priceFilterDto.setPriceTo(priceEnd);
                priceFilterDto.setFilterOption("2");
                priceFilterDto.setPriceOption("-1");
            }
        } else if (StringUtils.isNotEmpty(priceBegin) && !StringUtils.isNotEmpty(priceEnd)) {
            // With only one box filled, a toast asks for the missing bound and the price filter
            // keeps its earlier values.
            Toast.makeText(ZDYShopActivity.this, R.string.andstop, Toast.LENGTH_LONG).show();
        } else if (!StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)) {
            Toast.makeText(ZDYShopActivity.this, R.string.andstart, Toast.LENGTH_LONG).show();
        }

        // The panel closes and the current tab reloads from offset 0 with the new filters. This
        // happens even when a price range was rejected above; priceFilterDto then keeps its
        // earlier values.
        DialogUtils.showProgressDialog(this);
        showScreen(0);
        if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {
            goodsOffset = 0;
            goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
            isRrefreshGoods = true;
            initGoodsData();
        } else {
            storeOffset = 0;
            storeLimit = 10;
            isRrefreshStore = true;
            initStoresData();
        }

    }

    // 初始化商品属性
    public void initGoodsPropValueData(String pid) {
        // At level 1 the filter DTO is sent with no table or condition. Deeper levels query the
        // named table for rows whose pid equals the given id and whose status is "1". Each
        // condition is a pair: column text with its operator, then the value.
        DialogUtils.showProgressDialog(this);
        goodsPropValueUseCase.setRequestId(NearByConsts.NEARBY_GOODS_PROP_REQID);
        goodsPropValueUseCase.addListener(this);
        GoodsPropValueFilterDto filterDto = new GoodsPropValueFilterDto();
        if (prop_rank > 1) {
            filterDto.setTable("ecm_goods_prop_value");
            List<String[]> param = new ArrayList<String[]>();
            String[] con1 = {"pid = ", pid};
            String[] con2 = {"status = ", "1"};
            param.add(con1);
            param.add(con2);
            filterDto.setCondition(param);
        }
        goodsPropValueUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(goodsPropValueUseCase);
    }

    /**
     * Rebuilds goodsPropValues from the response. A "不限" row with code "-1" goes before the first
     * item only, so an empty response yields an empty list and the panel keeps its old rows. Level
     * 1 rows use the pid as code and id; deeper rows use "p_1_" plus vid as code and the vid as
     * id.
     */
    private void parseGoodsPropValueData() {
        goodsPropValues.clear();

        try {
            JsonObjectWrapper objectWrapper = goodsPropValueUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
                Log.i("parseGoodsPropValueData", goodsPropValueUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray array = JSONArray.parseArray(ret);
                    for (int index = 0; index < array.size(); index++) {
                        if (index == 0) {
                            FilterPairDataDto dataDto1 = new FilterPairDataDto();
                            dataDto1.setCode("-1");
                            dataDto1.setName("不限");
                            // On a back step "不限" starts unticked and every level 1 row starts
                            // ticked. Otherwise "不限" starts ticked and level 1 rows unticked.
                            // Deeper rows are not set here.
                            if (isPropBack) {
                                dataDto1.setSelect(false);
                            } else {
                                dataDto1.setSelect(true);
                            }
                            goodsPropValues.add(dataDto1);
                        }
                        GoodsPropValueDto goodsPropValueDto = JSON.parseObject(array.get(index).toString(),
                                GoodsPropValueDto.class);
                        FilterPairDataDto dataDto = new FilterPairDataDto();
                        if (prop_rank > 1) {
                            dataDto.setName(goodsPropValueDto.getProp_value());
                            dataDto.setCode("p_1_" + goodsPropValueDto.getVid());
                            dataDto.setId(goodsPropValueDto.getVid());
                        } else {
                            dataDto.setName(goodsPropValueDto.getName());
                            dataDto.setCode(goodsPropValueDto.getPid());
                            dataDto.setId(goodsPropValueDto.getPid());
                            if (isPropBack) {
                                dataDto.setSelect(true);
                            } else {
                                dataDto.setSelect(false);
                            }
                        }

                        goodsPropValues.add(dataDto);
                    }
                }

            }
        } catch (Exception e) {
            Log.e("ZDYShopActivity", "parseGoodsPropValueData.error." + e.getMessage());
        }
        // Reset even after a failed parse, so a back flag never carries over to a later response.
        isPropBack = false;
        // allList is refilled only when rows exist, and the adapter gets the new rank and type
        // before notifyDataSetChanged.
        if (Utils.isNotEmpty(goodsPropValues)) {
            allList.clear();
            DialogUtils.dismissProgressDialog();

            screenAdapter.setRank(prop_rank);
            screenAdapter.setType(type);
            allList.addAll(goodsPropValues);
            screenAdapter.notifyDataSetChanged();

        }

    }

    // 初始化商品分类数据
    public void initGoodsCateGoryData(String pid) {
        // Deeper category levels ask for rows whose parent_id equals the given id; level 1 sends
        // an empty DTO.
        DialogUtils.showProgressDialog(this);
        categoryUseCase.setRequestId(NearByConsts.NEARBY_GOODS_CATEGORY_REQID);
        categoryUseCase.addListener(this);
        GoodsCateGoryFilterDto filterDto = new GoodsCateGoryFilterDto();
        if (category_rank > 1) {

            List<String[]> param = new ArrayList<String[]>();
            String[] con1 = {"parent_id  = ", pid};

            param.add(con1);
            filterDto.setCondition(param);
        }
        categoryUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(categoryUseCase);
    }

    /**
     * Rebuilds goodsCategorys. Unlike properties, an empty array still yields one "不限" row, so a
     * level with no children shows just that row. Each code is cat_code plus "_" and the category
     * id.
     */
    private void parseGoodsCateGoryData() {
        goodsCategorys.clear();

        try {
            JsonObjectWrapper objectWrapper = categoryUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
                Log.i(TAG, categoryUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray array = JSONArray.parseArray(ret);
                    if (array.size() == 0) {
                        FilterPairDataDto dataDto1 = new FilterPairDataDto();
                        dataDto1.setCode("-1");
                        dataDto1.setName("不限");
                        if (isCateBack) {
                            dataDto1.setSelect(false);
                        } else {
                            dataDto1.setSelect(true);
                        }
                        goodsCategorys.add(dataDto1);
                    } else {
                        for (int index = 0; index < array.size(); index++) {
                            if (index == 0) {
                                FilterPairDataDto dataDto1 = new FilterPairDataDto();
                                dataDto1.setCode("-1");
                                dataDto1.setName("不限");
                                if (isCateBack) {
                                    dataDto1.setSelect(false);
                                } else {
                                    dataDto1.setSelect(true);
                                }

                                goodsCategorys.add(dataDto1);
                            }
                            GoodsCategoryDto categoryDto = JSON.parseObject(array.get(index).toString(),
                                    GoodsCategoryDto.class);
                            FilterPairDataDto dataDto = new FilterPairDataDto();
                            dataDto.setId(categoryDto.getCate_id());
                            dataDto.setName(categoryDto.getCate_name());
                            dataDto.setCode(cat_code + "_" + categoryDto.getCate_id());

                            if (isCateBack) {
                                // On a back step the parent chosen before is ticked again: at
                                // level 1, the row whose id equals cate_first_code, and at level
                                // 2, the one equal to cate_second_code. && binds tighter than ||,
                                // so the test is two separate level checks.
                                if (category_rank == 1 && categoryDto.getCate_id().equals(cate_first_code)
                                        || category_rank == 2 && categoryDto.getCate_id().equals(cate_second_code)) {
                                    dataDto.setSelect(true);
                                }
                            }
                            goodsCategorys.add(dataDto);
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e("ZDYShopActivity", "parseGoodsCateGoryData.error." + e.getMessage());
        }
        isCateBack = false;
        if (Utils.isNotEmpty(goodsCategorys)) {
            allList.clear();
            DialogUtils.dismissProgressDialog();

            screenAdapter.setRank(category_rank);
            screenAdapter.setType(type);
            allList.addAll(goodsCategorys);
            screenAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Same pattern as the category request, for area rows under a parent code. Level 1 sends no
     * condition.
     */
    public void initAreaData(String pid) {
        DialogUtils.showProgressDialog(this);
        areaDataUseCase.setRequestId(NearByConsts.NEARBY_AREA_DATA_REQID);
        areaDataUseCase.addListener(this);
        AreaDataFilterDto filterDto = new AreaDataFilterDto();
        if (area_rank > 1) {
            List<String[]> param = new ArrayList<String[]>();
            String[] con1 = {"parent_id  = ", pid};
            param.add(con1);
            filterDto.setCondition(param);
        }
        areaDataUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(areaDataUseCase);
    }

    /**
     * Appends the response rows to areaBeans as children of presentId, with ids taken from areaId.
     * When the tree already has rows, a ticked "不限" row with code "-1" goes first. A row whose id
     * is above a non-zero provinceNum gets no next level: with provinceNum 40, a row given id 41
     * is a leaf.
     */
    private void parseAreaData() {
        try {
            JsonObjectWrapper objectWrapper = areaDataUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
                Log.i(TAG, areaDataUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray array = JSONArray.parseArray(ret);
                    for (int index = 0; index < array.size(); index++) {
                        AreaDataDto areaDataDto = JSON.parseObject(array.get(index).toString(), AreaDataDto.class);
                        // The "不限" row takes the first id of the batch and the parent_id of the
                        // first data row as its data_pid, so it groups with its siblings in the
                        // click logic.
                        if (index == 0 && areaBeans.size() > 0) {
                            AreaBean areaBean = new AreaBean();
                            areaId++;
                            areaBean.set_id(areaId);
                            areaBean.setParentId(presentId);
                            areaBean.setName("不限");
                            areaBean.setCode("-1");
                            areaBean.setSelect(true);
                            areaBean.setNext(false);
                            areaBean.setData_pid(areaDataDto.getParent_id());
                            areaBeans.add(areaBean);
                        }

                        AreaBean areaBean = new AreaBean();
                        areaId++;
                        areaBean.set_id(areaId);
                        areaBean.setParentId(presentId);
                        areaBean.setName(areaDataDto.getRegion_name());
                        areaBean.setCode(areaDataDto.getRegion_id());
                        areaBean.setSelect(false);
                        areaBean.setData_pid(areaDataDto.getParent_id());
                        if (areaId > provinceNum && provinceNum != 0) {
                            areaBean.setNext(false);
                        } else {
                            areaBean.setNext(true);
                        }

                        areaBeans.add(areaBean);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseAreaData.error." + e.getMessage());
        }
        DialogUtils.dismissProgressDialog();
        // code_all is rebuilt for every row on each response. parentId 0 gives "p_0_1", parentId 1
        // gives "p_0_1_" plus the row code, and other rows get "p_0_1_" plus data_pid, "_" and the
        // code. Example: code "5" under data_pid "2" gives "p_0_1_2_5".
        if (Utils.isNotEmpty(areaBeans)) {
            try {
                for (int i = 0; i < areaBeans.size(); i++) {
                    AreaBean areaBean = areaBeans.get(i);
                    if (areaBean.getParentId() == 0) {
                        areaBean.setCode_all("p_0_1");
                    } else if (areaBean.getParentId() == 1) {
                        areaBean.setCode_all("p_0_1_" + areaBean.getCode());
                    } else {
                        areaBean.setCode_all("p_0_1_" + areaBean.getData_pid() + "_" + areaBean.getCode());
                    }
                    System.out.println(areaBean);
                }
                // A new adapter is needed to show the longer list. It gets the full click listener
                // and scrolls back to the last clicked row.
                mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, ZDYShopActivity.this, areaBeans, 10);
                lv_screen.setAdapter(mAdapter);
                lv_screen.setSelection(area_position);
                mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles taps in the area tree and keeps ticks consistent between a "不限" row and its
     * siblings, which share data_pid. The branches test code and data_pid: the top-level "不限", the
     * row with code "1" at the top, rows with data_pid "1", remaining rows with empty or "0"
     * data_pid (no change), and all deeper rows.
     */
    private TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {

        @Override
        public void onClick(Node node, int position) {
            // Top-level "不限": every row in the tree is unticked, and the loop after the branches
            // then ticks the row with this node's id.
            if ("-1".equals(node.getCode()) && "0".equals(node.getData_pid())) {
                // 点击不限，城市地区全部勾选不选中
                node.setSelect(true);
                for (AreaBean areaBean : areaBeans) {
                    areaBean.setSelect(false);
                }
            } else if ("1".equals(node.getCode()) && "0".equals(node.getData_pid())) {
                // 点击国内将自己对应城市改变勾选状态
                node.setSelect(true);
                // The row with code "1" at the top unticks the top-level "不限" and ticks each "不限"
                // row that shares this node's data_pid.
                for (AreaBean areaBean : areaBeans) {
                    if ("-1".equals(areaBean.getCode()) && "0".equals(areaBean.getData_pid())) {
                        areaBean.setSelect(false);
                    } else if ("-1".equals(areaBean.getCode()) && node.getData_pid().equals(areaBean.getData_pid())) {
                        areaBean.setSelect(true);
                    }
                }

            } else if ("1".equals(node.getData_pid())) {
                // 点击地区时处理
                node.setSelect(true);

                // Rows with data_pid "1". Their "不限" unticks every row whose data_pid is neither
                // empty nor "0". Any other row unticks the "不限" rows with data_pid "1" and ticks
                // the other "不限" rows that have a data_pid, except the one with id 1.
                if ("-1".equals(node.getCode())) {
                    // 点击不限时处理
                    for (AreaBean areaBean : areaBeans) {
                        if (!StringUtil.isStrEmpty(areaBean.getData_pid()) && !"0".equals(areaBean.getData_pid())) {
                            areaBean.setSelect(false);
                        }
                    }
                } else {
                    // 点击省份时处理
                    node.setSelect(true);

                    for (AreaBean areaBean : areaBeans) {
                        if ("-1".equals(areaBean.getCode()) && "1".equals(areaBean.getData_pid())) {
                            areaBean.setSelect(false);
                        } else if ("-1".equals(areaBean.getCode()) && !StringUtil.isStrEmpty(areaBean.getData_pid())) {
                            if (areaBean.get_id() == 1) {
                                areaBean.setSelect(false);
                            } else {
                                areaBean.setSelect(true);
                            }

                        }

                        else if (node.getCode() == areaBean.getCode()) {

                            areaBean.setSelect(true);
                        }
                    }

                }

            } else if (StringUtil.isStrEmpty(node.getData_pid()) || "0".equals(node.getData_pid())
                    || "1".equals(node.getData_pid())) {
                // 点击选择地区时不做处理
            } else {
                // 点击城市处理
                if ("-1".equals(node.getCode())) {
                    // Deeper rows. "不限" ticks itself and every sibling "不限", and unticks the other
                    // siblings.
                    node.setSelect(true);
                    // 点击不限时，只选中不限，取消同级城市
                    for (AreaBean areaBean : areaBeans) {
                        if (node.getData_pid().equals(areaBean.getData_pid())) {
                            if ("-1".equals(areaBean.getCode())) {
                                areaBean.setSelect(true);
                            } else {
                                areaBean.setSelect(false);
                            }
                        }

                    }
                } else {
                    // 选择按钮处理
                    boolean isSelect = false;
                    // Any other deeper row toggles. Ticking it unticks its sibling "不限". Unticking
                    // the last ticked sibling ticks "不限" again. Example: with siblings A and B
                    // ticked, unticking A keeps B; unticking B then ticks "不限".
                    if (node.isSelect()) {
                        node.setSelect(false);
                    } else {
                        isSelect = true;
                        node.setSelect(true);
                    }

                    if (!isSelect) {// 这属于不限显示不选中，不限以下选中时点击处理
                        boolean isSe = false;
                        for (AreaBean areaBean : areaBeans) {
                            if (node.getCode().equals(areaBean.getCode())) {
                                areaBean.setSelect(false);
                                break;
                            }
                        }
                        for (AreaBean areaBean : areaBeans) {
                            if (node.getData_pid().equals(areaBean.getData_pid()) && areaBean.isSelect()) {
                                isSe = true;
                                break;
                            }
                        }
                        if (!isSe) {
                            for (AreaBean areaBean : areaBeans) {
                                if (node.getData_pid().equals(areaBean.getData_pid()) && "-1".equals(areaBean.getCode())) {
                                    areaBean.setSelect(true);
                                    break;
                                }
                            }
                        }

                    } else {// 这属于不限显不亮，显亮时操作处理
                        for (AreaBean areaBean : areaBeans) {
                            if (node.getData_pid().equals(areaBean.getData_pid())) {
                                if ("-1".equals(areaBean.getCode())) {
                                    areaBean.setSelect(false);
                                } else {
                                    if (node.getCode().equals(areaBean.getCode())) {
                                        areaBean.setSelect(true);
                                    }
                                }

                            }
                        }

                    }

                }
            }
            // For rows outside the deeper level, the bean with the node's id is ticked, except the
            // root with id -1. Deeper ticks were already set above.
            for (int i = 0; i < areaBeans.size(); i++) {
                AreaBean areaBean = areaBeans.get(i);
                if (!StringUtil.isStrEmpty(node.getData_pid()) && !"0".equals(node.getData_pid())
                        && !"1".equals(node.getData_pid())) {
                    // 点击城市时不在此处改变选中状态
                } else {
                    if (node.getId() == areaBean.get_id()) {
                        if (node.getId() != -1) {
                            areaBean.setSelect(true);
                        }
                    }
                }

            }
            // If the node has a next level, the tree is only rebuilt when its children are already
            // in areaBeans or when it is a "不限" row, and a ticked child unticks the "不限" rows
            // under it. Otherwise its children are requested with area_rank one higher.
            area_position = position;
            if (node.isNext()) {
                presentId = node.getId();
                boolean isValue = false;
                for (AreaBean areaBean : areaBeans) {
                    if (presentId == areaBean.getParentId() && !"-1".equals(areaBean.getCode())) {
                        isValue = true;
                        break;
                    }
                }
                if (isValue || "-1".equals(node.getCode())) {
                    boolean isV = false;
                    for (AreaBean areaBean : areaBeans) {
                        if (presentId == areaBean.getParentId() && !"-1".equals(areaBean.getCode())
                                && areaBean.isSelect()) {
                            isV = true;
                            break;
                        }
                    }
                    if (isV) {
                        for (AreaBean areaBean : areaBeans) {
                            if (presentId == areaBean.getParentId() && "-1".equals(areaBean.getCode())) {
                                areaBean.setSelect(false);
                            }
                        }
                    }
                    try {
                        mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, ZDYShopActivity.this, areaBeans, 10);
                        lv_screen.setAdapter(mAdapter);
                        // The rebuilt list scrolls to four rows above the clicked one.
                        lv_screen.setSelection(area_position - 4);
                        mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    area_rank++;
                    // A node whose pId is 2 stores the current id counter in provinceNum, so the
                    // children loaded next get higher ids and become leaves. Example: areaId 40 at
                    // the click gives children 41, 42 and so on, none with a next level.
                    if (node.getpId() == 2) {
                        provinceNum = areaId;
                    }
                    initAreaData(node.getCode());
                }

            } else {
                try {
                    mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, ZDYShopActivity.this, areaBeans, 10);
                    lv_screen.setAdapter(mAdapter);
                    lv_screen.setSelection(area_position - 4);
                    mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    };

    // 初始化筛选Sort视图
    private void initScreenSortView() {
        // Store mode hides the putaway sort, both price sorts and their dividers. The ticks follow
        // sortType: 0 distance, 1 putaway, 2 ascending price, 3 descending price, 4 favour, 5
        // collect.
        if (nearType == NearByConsts.NEARBY_STORE_TYPE) {
            // 店铺
            layout_sort_putaway.setVisibility(View.GONE);
            layout_sort_price_asc.setVisibility(View.GONE);
            layout_sort_price_desc.setVisibility(View.GONE);
            imageview_xian.setVisibility(View.GONE);
            imageview_xian2.setVisibility(View.GONE);
        } else {
            // 附近,根据需求加载不同的UI
            layout_sort_putaway.setVisibility(View.VISIBLE);
            layout_sort_price_asc.setVisibility(View.VISIBLE);
            layout_sort_price_desc.setVisibility(View.VISIBLE);
            imageview_xian.setVisibility(View.VISIBLE);
            imageview_xian2.setVisibility(View.VISIBLE);
        }

        if (sortType == 0) {
            // 距离
            iv_sort_distance.setVisibility(View.VISIBLE);
            iv_sort_putaway.setVisibility(View.GONE);
            iv_sort_price_desc.setVisibility(View.GONE);
            iv_sort_price_asc.setVisibility(View.GONE);
            iv_sort_favour.setVisibility(View.GONE);
            iv_sort_collect.setVisibility(View.GONE);
        } else if (1 == sortType) {
            // 最新上架
            iv_sort_distance.setVisibility(View.GONE);
            iv_sort_putaway.setVisibility(View.VISIBLE);
            iv_sort_price_desc.setVisibility(View.GONE);
            iv_sort_price_asc.setVisibility(View.GONE);
            iv_sort_favour.setVisibility(View.GONE);
            iv_sort_collect.setVisibility(View.GONE);
        } else if (3 == sortType) {
            // 降序
            iv_sort_distance.setVisibility(View.GONE);
            iv_sort_putaway.setVisibility(View.GONE);
            iv_sort_price_desc.setVisibility(View.VISIBLE);
            iv_sort_price_asc.setVisibility(View.GONE);
            iv_sort_favour.setVisibility(View.GONE);
            iv_sort_collect.setVisibility(View.GONE);
        } else if (2 == sortType) {
            // 升序
            iv_sort_distance.setVisibility(View.GONE);
            iv_sort_putaway.setVisibility(View.GONE);
            iv_sort_price_desc.setVisibility(View.GONE);
            iv_sort_price_asc.setVisibility(View.VISIBLE);
            iv_sort_favour.setVisibility(View.GONE);
            iv_sort_collect.setVisibility(View.GONE);
        } else if (4 == sortType) {
            // 好评
            iv_sort_distance.setVisibility(View.GONE);
            iv_sort_putaway.setVisibility(View.GONE);
            iv_sort_price_desc.setVisibility(View.GONE);
            iv_sort_price_asc.setVisibility(View.GONE);
            iv_sort_favour.setVisibility(View.VISIBLE);
            iv_sort_collect.setVisibility(View.GONE);
        } else if (5 == sortType) {
            // 收藏
            iv_sort_distance.setVisibility(View.GONE);
            iv_sort_putaway.setVisibility(View.GONE);
            iv_sort_price_desc.setVisibility(View.GONE);
            iv_sort_price_asc.setVisibility(View.GONE);
            iv_sort_favour.setVisibility(View.GONE);
            iv_sort_collect.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each sort row sets sortType, shows only its own tick and calls eventSort. Cancel only closes
     * the panel.
     */
    public View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    // 取消
                    showScreen(0);
                    break;
                case R.id.layout_sort_putaway:
                    // 上架
                    sortType = 1;
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.VISIBLE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;
                case R.id.layout_sort_distance:
                    // 距离
                    sortType = 0;
                    iv_sort_distance.setVisibility(View.VISIBLE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;
                case R.id.layout_sort_price_asc:
                    // 升序
                    sortType = 2;
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.VISIBLE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;

                case R.id.layout_sort_price_desc:
                    // 降序
                    sortType = 3;
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.VISIBLE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;

                case R.id.layout_sort_favour:
                    // 好评
                    sortType = 4;
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.VISIBLE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;

                case R.id.layout_sort_collect:
                    // 收藏
                    sortType = 5;
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.VISIBLE);
                    eventSort();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Closes the panel and reloads the current tab from offset 0 with the chosen sort. sortType is
     * one shared value, so the other tab's sort field stays unchanged until eventSort runs while
     * that tab is active.
     */
    private void eventSort() {
        showScreen(0);
        DialogUtils.showProgressDialog(this);
        if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {
            goodsOffset = 0;
            goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
            isRrefreshGoods = true;
            goodsSortType = sortType;
            LogUtil.i(TAG, "onEventSort--initGoodsData");
            initGoodsData();
        } else if (nearType == NearByConsts.NEARBY_STORE_TYPE) {
            storeOffset = 0;
            storeLimit = 10;
            isRrefreshStore = true;
            storeSortType = sortType;
            initStoresData();
        }
    }

    /**
     * Fills the header from the "store" object. It runs inside its own try in parseStoresData, so
     * any exception here, such as a null region name or a guarantee that is not an integer, only
     * leaves the header unfinished.
     */
    private void setStoreData(StoreObject store_obj){
        tv_dynamic_store.setText(store_obj.getStore_name());
        // The region name is split on spaces and only its last part is shown, after passing
        // through getStr. Example: "江苏省 苏州市" gives "苏州市".
        String[] region_name = store_obj.getRegion_name().split("\\ ");
        tv_city.setText(getStr(region_name[region_name.length-1]));
        String place = "";
        // A distance is shown only when the store has both coordinates and the own location is not
        // 0,0. IntervalUtil receives longitude before latitude for both points.
        if (Utils.isNotEmpty(store_obj.getLatitude()) && Utils.isNotEmpty(store_obj.getLongitude())
                && (myLat != 0 || myLng != 0)) {
            double lat = Double.valueOf(store_obj.getLatitude());
            double lng = Double.valueOf(store_obj.getLongitude());
            place = IntervalUtil.getLocationInterval(lng, lat,myLng,myLat);
        } else {
            place = "未知";
        }
        dynamic_place_Tv.setText(place);

        // 时间转换
        if (Utils.isNotEmpty(store_obj.getLast_login())) {
            // The last-login timestamp is converted to text and then to an interval, and an empty
            // result falls back to "未知".
            String dd_time = Utils.convertTimeStampToString(store_obj.getLast_login());
            String difTime = IntervalUtil.getTimeInterval(dd_time);
            if (Utils.isEmpty(difTime)) {
                tv_last_login.setText("未知");
            } else {
                tv_last_login.setText(difTime);
            }
        } else {
            tv_last_login.setText("未知");
        }
        // 实名认证
        if (Utils.isNotEmpty(store_obj.getIdentification()) && store_obj.getIdentification().equals("1")) {
            // Identification "1" shows the coloured verify icon, and anything else the grey one. A
            // guarantee above 0 does the same for the flower icon.
            iv_verify.setImageResource(R.drawable.icon_verify);
        } else {
            iv_verify.setImageResource(R.drawable.icon_verify_gray);
        }
        // 花店标志
        if (Utils.isNotEmpty(store_obj.getGuarantee()) && Integer.parseInt(store_obj.getGuarantee()) > 0) {
            iv_flower.setImageResource(R.drawable.icon_flower);
        } else {
            iv_flower.setImageResource(R.drawable.icon_flower_gray);
        }
        ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(store_obj.getStore_logo()), store_introduction);
        // 动态背影图
        if (store_obj.getStore_background() != null) {
            // The background image loads only when the store has one; otherwise iv_dynamic_head
            // keeps what it showed before.
            ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(store_obj.getStore_background()), iv_dynamic_head);
        }

    }

    // 取最后一个"省"与最后一个"市"之间的文字，并去掉重复字符
    private  String getStr(String str) {
        // Example: "江苏省苏州市" keeps "苏州市". Without '省' the text starts at index 0. Without '市', or
        // with the last '市' before the last '省', the result is empty.
        int startindex = str.lastIndexOf('省');
        int endindex = str.lastIndexOf('市');

        String str_name = "" +str.substring(startindex+1, Math.max(startindex, endindex)+1);
        // Repeated characters are dropped, each keeping its first place, so "苏苏州市" becomes "苏州市".
        List<Character> list = new LinkedList<Character>();
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < str_name.length(); i++) {
            char c = str_name.charAt(i);
            if (!list.contains(c)) {
                temp.append(c);
                list.add(c);
            }
        }
        return temp.toString();
    }
}
