/*
 * Shows goods in a grid and nearby stores in a pull-to-refresh list, with a filter panel and a
 * sort panel that narrow what the server returns. Every data load serializes a filter object to
 * JSON, hands it to a use case run on `ExecutorUtils`, and receives the reply through
 * `onFinishUseCase`, which picks the parse method by request id on the UI thread. Paging state
 * (offset, limit, a refresh flag per list) and the filter arrays are shared fields. The caller
 * sets them before the matching init method, so that the parser knows whether to replace or
 * append. The device location arrives asynchronously from the location client, and its first fix
 * triggers the first goods load.
 */
package com.torretra.dorlalix.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.content.Context;
import android.content.Intent;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.torretra.dorlalix.ui.near.activity.NearSerchActivity;
import com.torretra.dorlalix.ui.near.adapter.AreaTreeAdapter;
import com.torretra.dorlalix.ui.near.adapter.DistributionGoodsListAdapter;
import com.torretra.dorlalix.ui.near.adapter.NearScreenAdapter;
import com.torretra.dorlalix.ui.near.adapter.NearStoreListAdapter;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsCateGoryFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsPropValueFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.NearGoodsFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.NearStoreFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.TypeFilterDto;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.event.NearSerchEvent;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tree.bean.Node;
import com.torretra.dorlalix.ui.near.tree.bean.TreeListViewAdapter;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.torretra.dorlalix.usecase.AreaDataUseCase;
import com.torretra.dorlalix.usecase.GoodsCategoryUseCase;
import com.torretra.dorlalix.usecase.GoodsPropValueUseCase;
import com.torretra.dorlalix.usecase.NearStoresUseCase;
import com.torretra.dorlalix.usecase.SingleDistributionUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the use case callbacks, the grid's scroll listener, the pull-to-refresh handler and
 * the click handler for the filter panel buttons. The top bar tabs, sort rows, price rows and type
 * rows use the separate anonymous listeners declared as fields further down.
 */
@SuppressLint("NewApi") public class DistributionActivity extends Activity  implements
        UseCaseListener, AbsListView.OnScrollListener, PtrHandler, View.OnClickListener
{
    /**
     * Static, so one client is shared by every instance of this screen. `initValue` creates and
     * starts it, and `onDestroy` stops it and sets it back to null so the next instance builds a
     * fresh one.
     */
    public static LocationClient locationClient = null;
    /**
     * Log tag used by the parse error logs and the `LogUtil` traces throughout this class.
     */
    private static final String TAG = "NearByFragment";
    // 排序分隔线
    @ViewInject(R.id.imageview_xian)
    private ImageView imageview_xian;

    // 排序分隔线
    @ViewInject(R.id.imageview_xian2)
    private ImageView imageview_xian2;

    // 顶部栏
    private ADTopBarView adTopBarView;

    // 当前展示类型(0:商品/1:店铺)
    private int nearType = NearByConsts.NEARBY_GOODS_TYPE;

    // 店铺排序类型
    private int storeSortType = 0;

    // 商品排序类型
    private int goodsSortType = 1;

    // 店铺起始行
    private int storeOffset = 0;

    // 店铺取多少行
    private int storeLimit = NearByConsts.LOAD_STORE_COUNT;

    // 商品起始行
    private int goodsOffset = 0;

    // 商品取多少行
    private int goodsLimit = 15;

    // 控制店铺是否刷新
    private boolean isRrefreshStore = false;

    // 控制商品是否刷新
    private boolean isRrefreshGoods = false;

    // 商品关键词搜索
    private String goodsKeyWord = "";

    // 店铺关键词搜索
    private String storeKeyWord = "";

    // 下拉刷新布局
    @ViewInject(R.id.ptrFrame)
    private PtrFrameLayout ptrFrame;

    // 首页商品
    @ViewInject(R.id.nearbyGv)
    private GridViewWithHeaderAndFooter gridview;

    // 一键代销商品
    private SingleDistributionUseCase singleDistributionUseCase = new SingleDistributionUseCase();

    // 附近店铺
    private NearStoresUseCase queryNearStoresUseCase = new NearStoresUseCase();

    // 首页商品内容
    private List<NearGoodsDto> nearGoodsDtos = new ArrayList<NearGoodsDto>();

    // 店铺内容
    private List<NearStoreDto> storeDtos = new ArrayList<NearStoreDto>();

    // 查看更多对象
    private View moreView;

    // 底部加载框
    @ViewInject(R.id.pbFooter)
    private ProgressBar pbFooter;

    // 底部加载框文字
    @ViewInject(R.id.tvFooter)
    private TextView tvFooter;

    // 是否允许加载更多
    private boolean isLoadStore = true;

    // 是否允许加载更多产品
    private boolean isLoadGoods = true;

    // 附近店铺适配器
    private NearStoreListAdapter storeListAdapter;

    // 商品适配器
    private DistributionGoodsListAdapter goodsListAdapter;

    // 筛选页
    @ViewInject(R.id.layout_near_screen)
    private LinearLayout nearScreenLayout;

    // 排序页
    @ViewInject(R.id.layout_near_screen_sort)
    private LinearLayout nearScreenSortLayout;

    // 首页内容
    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout;

    // 商品搜索框
    @ViewInject(R.id.edt_search)
    private EditText searchEdt;

    // 筛选
    @ViewInject(R.id.tv_screen)
    private TextView screenTv;

    // 排序
    @ViewInject(R.id.tv_sort)
    private TextView sortTv;

    // 筛选--返回
    @ViewInject(R.id.layout_screen_back)
    private LinearLayout screenBack;

    // 排序--取消
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;

    //筛选选项
    @ViewInject(R.id.tv_screen_img)
    private ImageView tv_screen_img;

	//筛选选项
	@ViewInject(R.id.tv_screen_lin)
	private LinearLayout tv_screen_lin;

	//排序选项
	@ViewInject(R.id.tv_sort_img)
	private ImageView tv_sort_img;

	/**
	 * Container of the sort tab. Its selected state decides whether the sort icon is taken from
	 * the `select` array or the `unselect` array in the click handlers.
	 */
	@ViewInject(R.id.tv_sort_lin)
	private LinearLayout tv_sort_lin;

    /**
     * Adapter of the area tree. It stays null until the area filter tab is first opened, and it is
     * rebuilt from `areaBeans` after every area fetch and node click.
     */
    private TreeListViewAdapter mAdapter;

    // 附近附近商家列表展示
    private MSListView lv_store;

    /**
     * Search box container. `onCreate` sizes it to half the screen width.
     */
    @ViewInject(R.id.search_lin)
    private LinearLayout search_lin;

    /**
     * Layout shown with the goods grid and hidden when the store list is shown.
     */
    @ViewInject(R.id.nearbyLayout)
    private LinearLayout nearbyLayout;

    private NearSerchActivity nearSerchActivity;

    // 筛选列表
    @ViewInject(R.id.lv_screen)
    private ListView lv_screen;

    @ViewInject(R.id.sv_screen)
    private ScrollView sv_screen;

    /**
     * Footer of the filter list. It is inflated and injected in `initScreenView`, and the filter
     * category buttons and save/cancel buttons are bound through that injection.
     */
    private View footView;

    /**
     * Adapter of the filter list. It shares the `allList` instance, so the parse methods refill
     * that list and call `notifyDataSetChanged` instead of building a new adapter.
     */
    private NearScreenAdapter screenAdapter;

    /**
     * Breadcrumb text of the current filter choice, such as a category path followed by the chosen
     * names.
     */
    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    /**
     * Row holding the breadcrumb. It is hidden for the type tab and shown for the other filter
     * tabs.
     */
    @ViewInject(R.id.current_select)
    private LinearLayout current_select;

    /**
     * Hidden when the category filter drills into its third level, and shown again when the back
     * button returns to the second level.
     */
    @ViewInject(R.id.current_set)
    private TextView current_set;

    /**
     * The five filter category buttons (variety, theme, price, type, area). Each click in
     * `onClick` selects one and deselects the other four.
     */
    @ViewInject(R.id.btn_prop)
    private Button btn_prop;

    @ViewInject(R.id.btn_category)
    private Button btn_category;

    @ViewInject(R.id.btn_price)
    private Button btn_price;

    @ViewInject(R.id.btn_type)
    private Button btn_type;

    @ViewInject(R.id.btn_area)
    private Button btn_area;

    /**
     * Save and cancel buttons of the filter list footer. Save runs `saveScreen`, and cancel
     * returns to the content view.
     */
    @ViewInject(R.id.btn_foot_save)
    private Button btn_foot_save;

    @ViewInject(R.id.btn_foot_cancel)
    private Button btn_foot_cancel;

    /**
     * Registered with the activity's `onClick`, which has no case for this id, so clicks on it do
     * nothing there.
     */
    @ViewInject(R.id.layout_back)
    private LinearLayout layout_back;

    /**
     * Price options container. It is shown inside `sv_screen` only when the price tab is active.
     */
    @ViewInject(R.id.layout_price)
    private LinearLayout layout_price;

    /**
     * Type options container. It is shown inside `sv_screen` only when the type tab is active.
     */
    @ViewInject(R.id.layout_tple)
    private LinearLayout layout_tple;

    /**
     * Three price mode rows. Each click writes `filterOption` "0", "1" or "2" into
     * `priceFilterDto`.
     */
    @ViewInject(R.id.layout_price_unlimited)
    private RelativeLayout layout_price_unlimited;

    @ViewInject(R.id.layout_price_consult)
    private RelativeLayout layout_price_consult;

    @ViewInject(R.id.layout_price_fixed)
    private RelativeLayout layout_price_fixed;

    /**
     * Preset buttons and custom range fields. They are visible only in price mode "2".
     */
    @ViewInject(R.id.layout_price_range)
    private LinearLayout layout_price_range;

    /**
     * Check marks of the three price mode rows. Exactly one is made visible by each row click and
     * by `initPrice`.
     */
    @ViewInject(R.id.iv_price_unlimited)
    private ImageView iv_price_unlimited;

    @ViewInject(R.id.iv_price_consult)
    private ImageView iv_price_consult;

    @ViewInject(R.id.iv_price_fixed)
    private ImageView iv_price_fixed;

    /**
     * Twelve preset price buttons. `btn_price_N` stores `priceOption` "N" together with a fixed
     * from/to pair in `priceClickListener`.
     */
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

    /**
     * Empties both custom range fields but leaves `priceFilterDto` unchanged.
     */
    @ViewInject(R.id.btn_price_clear)
    private Button btn_price_clear;

    /**
     * Custom price range. `saveScreen` reads both fields and applies them only when both parse as
     * integers with begin below end.
     */
    @ViewInject(R.id.edtv_price_begin)
    private EditText edtv_price_begin;

    @ViewInject(R.id.edtv_price_end)
    private EditText edtv_price_end;

    /**
     * Store type rows. "Unlimited" resets both store flags, while "verify" and "safe" can be on
     * together.
     */
    @ViewInject(R.id.layout_type_store_unlimited)
    private RelativeLayout layout_type_store_unlimited;

    @ViewInject(R.id.layout_type_store_verify)
    private RelativeLayout layout_type_store_verify;

    @ViewInject(R.id.layout_type_store_safe)
    private RelativeLayout layout_type_store_safe;

    /**
     * Goods type rows. "Unlimited" clears the certificate flag, and "certificate" sets it.
     */
    @ViewInject(R.id.layout_type_goods_unlimited)
    private RelativeLayout layout_type_goods_unlimited;

    @ViewInject(R.id.layout_type_goods_certificate)
    private RelativeLayout layout_type_goods_certificate;

    /**
     * Check marks for the type rows, driven by `typeClickListener` and restored from
     * `typeFilterDto` by `initType`.
     */
    @ViewInject(R.id.iv_type_store_unlimited)
    private ImageView iv_type_store_unlimited;

    @ViewInject(R.id.iv_type_store_verify)
    private ImageView iv_type_store_verify;

    @ViewInject(R.id.iv_type_store_safe)
    private ImageView iv_type_store_safe;

    @ViewInject(R.id.iv_type_goods_unlimited)
    private ImageView iv_type_goods_unlimited;

    @ViewInject(R.id.iv_type_goods_certificate)
    private ImageView iv_type_goods_certificate;

    /**
     * Save and cancel buttons below the price and type panels, handled in `typeClickListener`.
     */
    @ViewInject(R.id.btn_type_price_save)
    private Button btn_type_price_save;

    @ViewInject(R.id.btn_type_price_cancel)
    private Button btn_type_price_cancel;

    /**
     * Six sort rows. `sortClickListener` maps them to indices 0 to 5 of `select`, `unselect` and
     * `select_title_near`.
     */
    @ViewInject(R.id.layout_sort_putaway)
    private RelativeLayout layout_sort_putaway;

    @ViewInject(R.id.layout_sort_distance)
    private RelativeLayout layout_sort_distance;

    @ViewInject(R.id.layout_sort_price_asc)
    private RelativeLayout layout_sort_price_asc;

    @ViewInject(R.id.layout_sort_price_desc)
    private RelativeLayout layout_sort_price_desc;

    @ViewInject(R.id.layout_sort_favour)
    private RelativeLayout layout_sort_favour;

    @ViewInject(R.id.layout_sort_collect)
    private RelativeLayout layout_sort_collect;

    /**
     * Sort check marks. One is made visible after each sort choice and again by
     * `initScreenSortView`.
     */
    @ViewInject(R.id.iv_sort_putaway)
    private ImageView iv_sort_putaway;

    @ViewInject(R.id.iv_sort_distance)
    private ImageView iv_sort_distance;

    @ViewInject(R.id.iv_sort_price_asc)
    private ImageView iv_sort_price_asc;

    @ViewInject(R.id.iv_sort_price_desc)
    private ImageView iv_sort_price_desc;

    @ViewInject(R.id.iv_sort_favour)
    private ImageView iv_sort_favour;

    @ViewInject(R.id.iv_sort_collect)
    private ImageView iv_sort_collect;

    /**
     * Both stay null until the first location callback. The goods request leaves them out until
     * then; the ""+ concatenation in the store request builder sends the text "null", and so does
     * String.valueOf in the near-people intent.
     */
    private Double myLatitude;
    private Double MyLongitude;


    /**
     * Builds the whole screen in one pass: the top bar, the pull-to-refresh header, the goods grid
     * with its "more" footer, the search box, the sort and filter panels, and the store list with
     * its refresh and load-more callbacks.
     */
    @Override public void onCreate(Bundle savedInstanceState)
    {
        // ViewUtils.inject needs the content view set first. initValue starts location, and its
        // first fix sends the first goods request.
        super.onCreate(savedInstanceState);
        // The layout must be set before injection, because `ViewUtils.inject` resolves the
        // annotated fields from the content view.
        setContentView(R.layout.fragment_nearby);
        ViewUtils.inject(this);
        // The dialog stays up until the first parse method or `onFailedUseCase` dismisses it.
        DialogUtils.showProgressDialog(this);
        initValue();
        // Registration lets `onEvent(NearSerchEvent)` receive search results. `onDestroy`
        // unregisters it.
        EventBus.getDefault().register(this);
        // Built after injection. The top bar exposes the goods and store tabs, back, title and
        // search edit views used below.
        adTopBarView = new ADTopBarView(this);
        adTopBarView.top_near_linear.setVisibility(View.GONE);

        // `onClickListener` is a field initializer, so it already exists when `onCreate` runs and
        // can be attached here.
        adTopBarView.top_neabyTv.setOnClickListener(onClickListener);
        adTopBarView.top_nearbyShopTv.setOnClickListener(onClickListener);
        // The goods tab starts selected, matching the default `nearType`, so the first screen is
        // the goods grid.
        adTopBarView.top_neabyTv.setSelected(true);
        adTopBarView.top_nearbyShopTv.setSelected(false);
        adTopBarView.top_back.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setText("一键代销");
        // Width of the search container is half the screen minus 6 px. For example, 1080 px gives
        // 534 px.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((screenWidth / 2) - 6, ViewGroup.LayoutParams.MATCH_PARENT);
        // Left margin from the dimension resource and bottom margin 5. The next line sets the top
        // margin to 5 as well.
        lp.setMargins((int) getResources().getDimension(R.dimen.near_list_item_margin), 0, 0, 5);
        lp.topMargin = 5;
        search_lin.setLayoutParams(lp);
        AnimationHeader header = new AnimationHeader(this);
        // 下拉刷新时长
        ptrFrame.setDurationToCloseHeader(500);
        // 下拉View
        ptrFrame.setHeaderView(header);
        // The header is both the visible view and a UI handler, so it receives the pull, refresh
        // and complete states to animate itself.
        ptrFrame.addPtrUIHandler(header);
        // 下拉事件
        ptrFrame.setPtrHandler(this);
        // 初始化查看更多对象
        moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
        // The footer is added with `isSelectable` false and is hidden until `parseGoodsData`
        // receives the first non-empty page.
        gridview.addFooterView(moreView, null, false);
        moreView.setVisibility(View.GONE);
        // Binds `pbFooter` and `tvFooter`, whose views live in the inflated footer rather than in
        // the content view.
        ViewUtils.inject(this, moreView);
        // The adapter keeps a reference to `nearGoodsDtos`. `parseGoodsData` clears and appends to
        // that same list and then notifies the adapter.
        goodsListAdapter = new DistributionGoodsListAdapter(this, nearGoodsDtos);
        gridview.setAdapter(goodsListAdapter);
        // The activity's scroll callbacks detect the last row and request the next goods page.
        gridview.setOnScrollListener(this);
        // On the goods tab the box has input type `TYPE_NULL` (set below), so a tap arrives here
        // and opens the search screen instead of a keyboard.
        searchEdt.setOnClickListener(onClickListener);
		tv_screen_lin.setOnClickListener(onClickListener);
		tv_sort_lin.setOnClickListener(onClickListener);
		// Opens the nearby-people screen for result code 888.
		findViewById(R.id.near_pepple).setOnClickListener(onClickListener);
        // Focus and the search IME action let the store tab submit a keyword with the keyboard's
        // search key.
        searchEdt.setFocusable(true);
        searchEdt.setFocusableInTouchMode(true);
        searchEdt.requestFocus();
        //在searchEdt.requestFocus 加这两个方法 可以实现EditText虚拟键盘回车
        searchEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // This text type is overwritten with `TYPE_NULL` further down. The store tab switches it
        // back to text input.
        searchEdt.setInputType(InputType.TYPE_CLASS_TEXT);
        // Submitting from the keyboard searches stores only. The goods keyword is set through
        // `onEvent` instead.
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                // Other IME actions return false, so the system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // Hides the keyboard before the request. The input manager is taken from the
                    // top bar's edit view context.
                    InputMethodManager imm = (InputMethodManager) adTopBarView.top_serch_edit
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text becomes the store keyword. `initStoresData` sends a keyword only
                    // when this is non-empty.
                    storeKeyWord = searchEdt.getText().toString();
                    DialogUtils.showProgressDialog(DistributionActivity.this);
                    Log.i("111", "222");
                    // Resets to the first page and sets the refresh flag, so `parseStoresData`
                    // replaces the list instead of appending.
                    storeOffset = 0;
                    storeLimit = NearByConsts.LOAD_STORE_COUNT;
                    isRrefreshStore = true;
                    initStoresData(myLatitude,MyLongitude);
                    // Returning true consumes the action so the IME does not run its default
                    // handling.
                    return true;
                }
                return false;
            }
        });
        // All six sort rows and the sort cancel button share one listener that switches on the
        // view id.
        layout_sort_distance.setOnClickListener(sortClickListener);
        layout_sort_putaway.setOnClickListener(sortClickListener);
        layout_sort_price_desc.setOnClickListener(sortClickListener);
        layout_sort_price_asc.setOnClickListener(sortClickListener);
        layout_sort_favour.setOnClickListener(sortClickListener);
        layout_sort_collect.setOnClickListener(sortClickListener);
        btn_cancel.setOnClickListener(sortClickListener);
        // `initScreenView` must run first: it inflates and injects the filter footer and attaches
        // all filter listeners before `initScreenValue` marks the variety tab selected.
        initScreenView();
        initScreenValue();
        // Both panels start hidden, so only the content layout shows.
        nearScreenLayout.setVisibility(View.GONE);
        nearScreenSortLayout.setVisibility(View.GONE);
        // Disables the keyboard for the goods tab. Taps then reach the click listener, which opens
        // the search screen.
        searchEdt.setInputType(InputType.TYPE_NULL);
        // The store list is looked up directly instead of injected. Its adapter shares the
        // `storeDtos` list that `parseStoresData` fills.
        lv_store = (MSListView) findViewById(R.id.lv_store);
        storeListAdapter = new NearStoreListAdapter(this, storeDtos);
        lv_store.setAdapter(storeListAdapter);
        lv_store.setPullLoadEnable(true);
        // Pull-to-refresh and load-more of the store list. Both start an asynchronous request and
        // stop the list's indicator right away, before any data arrives.
        lv_store.setOnRefreshListener(new MSRefreshListener()
        {

            public void onRefresh() {
                // Non-zero static coordinates from `NearPeopleActivity` take precedence over the
                // device fix. When either is 0, the device coordinates are used.
                if(NearPeopleActivity.searchlatitude!=0&&NearPeopleActivity.searchlongitude!=0){
                    storeOffset = 0;
                    storeLimit = NearByConsts.LOAD_STORE_COUNT;
                    storeKeyWord = "";
                    searchEdt.setText("");
                    isRrefreshStore = true;
                    // Reloads page 1 with the picked coordinates and no keyword, clearing the
                    // search box to match.
                    initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
                    lv_store.stopRefreshData();
                    storeListAdapter.refresh();
                }else{
                    storeOffset = 0;
                    storeLimit = NearByConsts.LOAD_STORE_COUNT;
                    storeKeyWord = "";
                    searchEdt.setText("");
                    isRrefreshStore = true;
                    initStoresData(myLatitude,MyLongitude);
                    lv_store.stopRefreshData();
                    storeListAdapter.refresh();
                }


            }

            // Both branches behave the same, because `loadNextStoreData` itself picks which
            // coordinates to send.
            public void onLoadMore() {
               if (NearPeopleActivity.searchlatitude!=0&&NearPeopleActivity.searchlongitude!=0){
                   isRrefreshStore = false;
                   // The current row count is taken before the next page arrives. Selecting that
                   // index points the list at the row where the new page will begin.
                   int count = storeDtos.size();
                   loadNextStoreData();
                   lv_store.stopRefreshData();
                   storeListAdapter.refresh();
                   lv_store.setSelection(count);
               } else {
                   isRrefreshStore = false;
                   int count = storeDtos.size();
                   loadNextStoreData();
                   lv_store.stopRefreshData();
                   storeListAdapter.refresh();
                   lv_store.setSelection(count);
               }

            }

        });
    }

    /**
     * Creates the location client, registers the fix listener, sets the options and starts
     * updates. Any exception is printed and swallowed. In that case no fix arrives, and the first
     * goods load triggered by a fix does not happen.
     */
    private void initValue(){
        try {
            locationClient = new LocationClient(this);
            // The listener receives every periodic fix. The POI callback is left empty.
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Only the coordinates are kept. Each new fix overwrites them, and the next
                    // request uses whatever is current at that moment. The first fix loads the
                    // goods from the first page with the coordinates.
                    boolean firstFix = myLatitude == null || MyLongitude == null;
                    myLatitude = location.getLatitude();
                    MyLongitude = location.getLongitude();
                    // Only the first fix triggers a load. Later fixes just refresh the coordinates
                    // that the next request will read.
                    if (firstFix)
                    {
                        // The load is posted to the UI thread, because `initGoodsData` and the
                        // later parse touch views and the adapter.
                        runOnUiThread(new Runnable()
                        {
                            @Override public void run()
                            {
                                // Page 1 with the refresh flag, so the list is replaced by the
                                // located results.
                                goodsOffset = 0;
                                isRrefreshGoods = true;
                                initGoodsData();
                            }
                        });
                    }

                }

                @Override
                public void onReceivePoi(BDLocation location) {

                }

            });
            //这几句要加上，要不获取不了位置
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll");// 设置坐标类型
            // With a 30000 ms span the client reports repeatedly, about every 30 seconds, and each
            // report overwrites the stored coordinates.
            option.setScanSpan(30000);// 设置发起定位请求的间隔时间为30000ms
            option.setAddrType("all");// 返回的定位结果包含地址信息
            locationClient.setLocOption(option);
            if (locationClient != null) {
                locationClient.start();

            }
        }catch (Exception e){
            // A failure here leaves the coordinates null.
            e.printStackTrace();
        }
    }
    /**
     * 展示筛选页面
     */
    private void showScreen(int show)
    {
        // Mode 0 shows the content and hides both panels. Mode 1 toggles the filter panel. Any
        // other value toggles the sort panel. Toggling means a second tap on the same tab closes
        // the panel and brings the content back.
        if (show == 0)
        {
            contentLayout.setVisibility(View.VISIBLE);
            nearScreenLayout.setVisibility(View.GONE);
            nearScreenSortLayout.setVisibility(View.GONE);
        }
        else if (show == 1)
        {
            if (nearScreenLayout.getVisibility() == View.VISIBLE)
            {
                nearScreenLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                nearScreenLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
            // Opening or closing the filter panel hides the sort panel, so the two never show
            // together.
            nearScreenSortLayout.setVisibility(View.GONE);
        }
        else
        {
            // Opening the sort panel hides the filter panel first.
            nearScreenLayout.setVisibility(View.GONE);
            if (nearScreenSortLayout.getVisibility() == View.VISIBLE)
            {
                nearScreenSortLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                nearScreenSortLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
            // Runs on every mode-2 call, including closing, so the sort rows and check marks match
            // the current tab and sort choice.
            initScreenSortView();
        }
    }

    /**
     * 获取附近商品
     */
    public void initGoodsData()
    {
        // Literal request id 1. `onFinishUseCase` matches it with the same literal to route the
        // reply to `parseGoodsData`.
        singleDistributionUseCase.setRequestId(1);
        singleDistributionUseCase.addListener(this);
        // Every filter field holds the last values from `saveScreen`. Initially they are empty
        // arrays and fresh price and type objects.
        NearGoodsFilterDto nearGoodsFilterDto = new NearGoodsFilterDto();
        // 类别
        nearGoodsFilterDto.setCat_filter(cat_filter);
        // 地区
        nearGoodsFilterDto.setPlace_filter(area_filter);
        // 价格
        nearGoodsFilterDto.setPrice_filter(priceFilterDto);
        // 品种
        nearGoodsFilterDto.setPro_filter(pro_filter);
        // 类型
        nearGoodsFilterDto.setType_filter(typeFilterDto);
        // The server sort code, already mapped from the UI index by `eventSort`. It starts at 1,
        // which matches UI index 0.
        nearGoodsFilterDto.setSort_order(goodsSortType);
        // Coordinates are sent only after both are known. Before the first fix the request goes
        // without location fields.
        if (myLatitude != null && MyLongitude != null)
        {
            nearGoodsFilterDto.setLatitude(""+myLatitude);
            nearGoodsFilterDto.setLongitude(""+MyLongitude);
        }
        // Paging: `offset` is the first row and `limit` is the page size, 15 unless changed. For
        // example, the third page sends offset 30 and limit 15.
        nearGoodsFilterDto.setOffset(goodsOffset);
        nearGoodsFilterDto.setLimit(goodsLimit);
        nearGoodsFilterDto.setGoods_keyword(goodsKeyWord);
        // The whole filter object travels as one JSON string parameter of the use case.
        String filterStr = JSON.toJSONString(nearGoodsFilterDto);
        singleDistributionUseCase.setParamentes(filterStr);
        // Runs in the background. The reply comes back through `onFinishUseCase` or
        // `onFailedUseCase` on this listener.
        ExecutorUtils.execute(singleDistributionUseCase);
    }

    /**
     * 获取商品数据
     */
    private void parseGoodsData()
    {
        // The dialog is dismissed first, so it closes even when the reply is unusable.
        DialogUtils.dismissProgressDialog();
        // Collects this page separately, so the shared list is changed only after parsing is done.
        List<NearGoodsDto> goodsDtos = new ArrayList<NearGoodsDto>();
        try
        {
            JsonObjectWrapper objectWrapper = singleDistributionUseCase.getData();

            // Only a status text of "200" is accepted. A missing status throws inside the try, is
            // logged, and leaves the page empty.
            if (objectWrapper != null && objectWrapper.getString("status").equals("200"))
            {
                String ret = objectWrapper.get("data").toString();
                if (StringUtils.isNotEmpty(ret))
                {
                    // Each array element is turned back into text and parsed into a
                    // `NearGoodsDto`. One malformed element aborts the rest of the page through
                    // the catch.
                    JSONArray aryStr = JSONArray.parseArray(ret);
                    for (int i = 0; i < aryStr.size(); i++)
                    {
                        NearGoodsDto goodsDto = JSON.parseObject(aryStr.get(i).toString(), NearGoodsDto.class);
                        goodsDtos.add(goodsDto);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "parseGoodsData.error." + e.getMessage());
        }
        // On a refresh the old rows go first, so page 1 replaces the grid. Otherwise the page is
        // appended.
        if (isRrefreshGoods)
        {
            nearGoodsDtos.clear();
        }
        // Ends the pull-to-refresh animation whether or not rows arrived.
        ptrFrame.refreshComplete();
        // With rows: append, redraw, and show the footer the first time data ever arrives.
        // `isLoadGoods` is then cleared, which also stops the goods tab from reloading on later
        // tab switches.
        if (Utils.isNotEmpty(goodsDtos))
        {
            nearGoodsDtos.addAll(goodsDtos);
            goodsListAdapter.notifyDataSetChanged();
            // 增加查看更多对象
            if (isLoadGoods)
            {
                moreView.setVisibility(View.VISIBLE);
            }
            isLoadGoods = false;
            isRrefreshGoods = false;
        }
        else
        {
            // Shown for an empty page, a non-200 status or a parse failure alike, including when
            // scrolling past the last page.
            Toast.makeText(this, "暂无符合条件宝贝的数据", Toast.LENGTH_SHORT).show();
        }

        // Reached with the flag still set only when a refresh returned nothing. The grid was
        // cleared above, so the footer is hidden, the empty grid is redrawn and the flag is reset.
        // For example, a search with no hits ends here.
        if (isRrefreshGoods)
        {
            moreView.setVisibility(View.GONE);
            goodsListAdapter.notifyDataSetChanged();
            isRrefreshGoods = false;
        }
    }



    /**
     * 加载下一页商品数据
     */
    public void loadNextGoodsData()
    {
        // Advances by one page before requesting it. With limit 15 the offset goes 0, 15, 30 and
        // so on. The caller clears `isRrefreshGoods` first, so the result is appended.
        goodsOffset = goodsOffset + goodsLimit;
        initGoodsData();
    }

    /**
     * 加载下一页店铺数据
     */
    public void loadNextStoreData()
    {
        // Same step for stores: offset grows by `storeLimit` on each load-more.
        storeOffset = storeOffset + storeLimit;
        LogUtil.i(TAG,"storeOffset---"+storeOffset+"; storeLimit---"+storeLimit);
        // Uses the coordinates picked in the nearby-people screen when both are non-zero, and the
        // device fix otherwise.
        if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0){
            initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
        }else {
            initStoresData(myLatitude, MyLongitude);
        }

    }

    /**
     * 获取附近店铺
     */
    public void initStoresData(Double Latitude,Double Longitude)
    {
        // Uses the store request id constant, which `onFinishUseCase` routes to `parseStoresData`.
        queryNearStoresUseCase.setRequestId(NearByConsts.NEARBY_STORE_REQID);
        queryNearStoresUseCase.addListener(this);
        NearStoreFilterDto nearStoreFilterDto = new NearStoreFilterDto();
        // 类别
        nearStoreFilterDto.setCat_filter(cat_filter);
        // 地区
        nearStoreFilterDto.setPlace_filter(area_filter);
        // 价格
        nearStoreFilterDto.setPrice_filter(priceFilterDto);
        // 品种
        nearStoreFilterDto.setPro_filter(pro_filter);
        // 类型
        nearStoreFilterDto.setType_filter(typeFilterDto);
        // The store filter takes sort, offset and limit as strings, unlike the goods filter, which
        // takes integers.
        nearStoreFilterDto.setSort_order(storeSortType + "");
        nearStoreFilterDto.setLatitude(""+ Latitude);
        nearStoreFilterDto.setLongitude(""+ Longitude);
        nearStoreFilterDto.setOffset(storeOffset + "");
        nearStoreFilterDto.setLimit(storeLimit + "");
        // An empty keyword is left out of the request entirely.
        if (!storeKeyWord.equals(""))
        {
            nearStoreFilterDto.setKeyword(storeKeyWord);
        }
        String filterStr = JSON.toJSONString(nearStoreFilterDto);
        queryNearStoresUseCase.setParamentes(filterStr);
        // Asynchronous like the goods request. The reply returns through `onFinishUseCase`.
        ExecutorUtils.execute(queryNearStoresUseCase);
    }

    /**
     * 获取店铺数据
     */
    private void parseStoresData()
    {
        // Dismissed first, so every reply path closes the dialog.
        DialogUtils.dismissProgressDialog();
        List<NearStoreDto> stDtos = new ArrayList<NearStoreDto>();
        try
        {
            JsonObjectWrapper objectWrapper = queryNearStoresUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200"))
            {
                // The data is read as a JSON array here. A missing or non-array value throws and
                // is logged by the catch.
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret))
                {
                    JSONArray array = JSONArray.parseArray(ret);
                    for (int i = 0; i < array.size(); i++)
                    {
                        NearStoreDto store = JSON.parseObject(array.get(i).toString(), NearStoreDto.class);
                        // Entries without a store id are dropped, so the page may hold fewer rows
                        // than the server sent.
                        if (store.getStore_id() != null)
                            stDtos.add(store);

                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "parseStoresData.error." + e.getMessage());
        }

        // A refresh replaces the list, while load-more appends to it.
        if (isRrefreshStore)
        {
            storeDtos.clear();
        }
        // Rows arrived: append, redraw, keep load-more enabled, and clear `isLoadStore` so later
        // switches to the store tab do not reload.
        if (stDtos != null&&stDtos.size()>0)
        {
            storeDtos.addAll(stDtos);
            storeListAdapter.notifyDataSetChanged();
            lv_store.setPullLoadEnable(true);
            isLoadStore = false;
            isRrefreshStore = false;
        }
        else
        {
            Toast.makeText(this, "暂无符合条件店铺的数据", Toast.LENGTH_SHORT).show();
        }

        // Only an empty refresh still has the flag set here. The cleared list is redrawn,
        // load-more stays enabled, and the flag is reset.
        if (isRrefreshStore)
        {
            lv_store.setPullLoadEnable(true);
            storeListAdapter.notifyDataSetChanged();
            isRrefreshStore = false;
        }
    }

    @Override public void onStartUseCase()
    {

    }

    @Override public void onUpdateUseCase()
    {

    }

    /**
     * Called for a failure of any of the use cases, with no branching on the request id. The
     * dialog and the pull animation are closed, and offsets and flags keep the values set before
     * the request.
     */
    @Override public void onFailedUseCase(RuntimeException runtimeException, int requestId)
    {
        // 数据提交失败提示信息
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                DialogUtils.dismissProgressDialog();
                ptrFrame.refreshComplete();
                Toast.makeText(DistributionActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Use cases finish off the UI thread, so parsing and all view updates are posted back to it.
     * Each id selects exactly one parse method, and each parse method reads its own use case's
     * data.
     */
    @Override public void onFinishUseCase(int requestId)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                Log.i("111","444");
                // Goods use the literal id 1 set in `initGoodsData`. The other ids come from
                // `NearByConsts`.
                if (1 == requestId)
                {
                    parseGoodsData();
                }
                if (NearByConsts.NEARBY_STORE_REQID == requestId)
                {
                    parseStoresData();
                }

                if (NearByConsts.NEARBY_GOODS_PROP_REQID == requestId)
                {
                    parseGoodsPropValueData();
                }
                if (NearByConsts.NEARBY_GOODS_CATEGORY_REQID == requestId)
                {
                    parseGoodsCateGoryData();
                }
                if (NearByConsts.NEARBY_AREA_DATA_REQID == requestId)
                {
                    parseAreaData();
                }
            }
        });
    }

    @Override public void onCanceledUseCase()
    {

    }

    /**
     * A pull starts only when the content can no longer scroll up, so an ordinary upward scroll of
     * the grid is not taken as a refresh.
     */
    @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * A pull refreshes goods only. It clears the goods keyword and the search box, restores the
     * page size and requests page 1 with the refresh flag.
     */
    @Override public void onRefreshBegin(PtrFrameLayout frame)
    {
        goodsOffset = 0;
        searchEdt.setText("");
        goodsKeyWord = "";
        goodsLimit = 15;
        isRrefreshGoods = true;
        LogUtil.i(TAG, "onRefreshBegin--initGoodsData");
        initGoodsData();
    }

    // 是否滑到最后一行
    boolean isLastRow = false;

    /**
     * Marks the bottom as reached when the last adapter item is on screen. For example, first 10,
     * visible 6 and total 16 sets the flag. A total of 0 is excluded, so an empty grid does not
     * trigger paging.
     */
    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0)
        {
            LogUtil.i(TAG,
                    "onScroll---" + firstVisibleItem + "----" + visibleItemCount + "-----" + totalItemCount);
            LogUtil.i(TAG, "isLastRow = true");
            isLastRow = true;
        }
    }

    /**
     * The next page is requested only after scrolling stops at the bottom. The flag is cleared
     * right after, so each stop at the bottom sends a single request.
     */
    @Override public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            // Cleared so `parseGoodsData` appends the next page instead of replacing the grid.
            isRrefreshGoods = false;
            LogUtil.i(TAG, " goodsOffset[" + goodsOffset + "], goodsLimit[" + goodsLimit + "]");
            LogUtil.i(TAG, "onScrollStateChanged--loadNextGoodsData");
            loadNextGoodsData();
            isLastRow = false;
        }
    }

    // View的单击监听
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        // Handles the two top tabs, the search box, the filter and sort tabs and the nearby-people
        // button. The tab cases switch `nearType`, which decides what save, sort and search later
        // request.
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                // Goods tab: resets the highlights, closes the panels, shows the grid and disables
                // the keyboard, and loads page 1 only if no goods page has arrived yet.
                case R.id.top_neabyTv : // 商品
					tv_screen_lin.setSelected(false);
					tv_sort_lin.setSelected(false);
					adTopBarView.top_neabyTv.setSelected(true);
                    adTopBarView.top_nearbyShopTv.setSelected(false);
                    tv_screen_img.setImageResource(R.drawable.xuan_g);
                    // The goods tab was just selected, so the sort icon is the unselected image of
                    // the current goods sort index.
                    if(sortType==0&&adTopBarView.top_neabyTv.isSelected()){
                        tv_sort_img.setImageResource(unselect[0]);
                    }else if(sortType!=0&&adTopBarView.top_neabyTv.isSelected()){
                        tv_sort_img.setImageResource(unselect[sortType]);
                    }

                    KeyboardUtils.hideInputMethod(DistributionActivity.this, v);
                    showScreen(0);
                    searchEdt.setInputType(InputType.TYPE_NULL);
                    nearType = NearByConsts.NEARBY_GOODS_TYPE;
                    gridview.setVisibility(View.VISIBLE);
                    lv_store.setVisibility(View.GONE);
                    nearbyLayout.setVisibility(View.VISIBLE);
                    searchEdt.setHint("大家都在搜：观音");
                    // Restores the goods keyword into the box, because the store tab shows its own
                    // keyword in the same field.
                    searchEdt.setText(goodsKeyWord);
                    // `isLoadGoods` stays true until the first non-empty goods page, so switching
                    // back later keeps the grid as it is.
                    if (isLoadGoods)
                    {
                        DialogUtils.showProgressDialog(DistributionActivity.this);
                        Log.i("111", "333");
                        isRrefreshGoods = true;
                        LogUtil.i(TAG, "onClick--initGoodsData");
                        initGoodsData();
                    }
                    break;
                // Store tab: mirror of the goods case, using `sortType_`. It enables text input so
                // the keyboard search reaches `onEditorAction`.
                case R.id.top_nearbyShopTv : // 店铺
					tv_screen_lin.setSelected(false);
					tv_sort_lin.setSelected(false);
					adTopBarView.top_neabyTv.setSelected(false);
                    adTopBarView.top_nearbyShopTv.setSelected(true);
                    tv_screen_img.setImageResource(R.drawable.xuan_g);
                    if(sortType_==0&&adTopBarView.top_nearbyShopTv.isSelected()){
                        tv_sort_img.setImageResource(unselect[1]);
                    }else if(sortType_!=0&&adTopBarView.top_nearbyShopTv.isSelected()){
                        tv_sort_img.setImageResource(unselect[sortType_]);
                    }
					KeyboardUtils.hideInputMethod(DistributionActivity.this, v);
                    searchEdt.setInputType(InputType.TYPE_CLASS_TEXT);
                    showScreen(0);
                    nearType = NearByConsts.NEARBY_STORE_TYPE;
                    gridview.setVisibility(View.GONE);
                    lv_store.setVisibility(View.VISIBLE);
                    nearbyLayout.setVisibility(View.GONE);
                    searchEdt.setHint("搜索店铺名称");
                    searchEdt.setText(storeKeyWord);
                    // `isLoadStore` is true until the first non-empty store page, so the first
                    // visit to the tab loads stores with the device coordinates.
                    if (isLoadStore)
                    {
                        DialogUtils.showProgressDialog(DistributionActivity.this);
                        Log.i("111","444");
                        isRrefreshStore = true;
                        initStoresData(myLatitude,MyLongitude);
                    }
                    break;
                // Only the goods tab opens the search screen. It passes the tab type and the
                // current goods keyword. On the store tab a tap just focuses the editable field.
                case R.id.edt_search :
                    if (nearType == NearByConsts.NEARBY_GOODS_TYPE)
                    {
                        Intent intentS = new Intent(DistributionActivity.this, NearSerchActivity.class);
                        intentS.putExtra("nearType", nearType);
                        intentS.putExtra("keyword",goodsKeyWord);
                        startActivity(intentS);
                    }
                    break;
                // Filter tab: its selection is set to true just above, so the inner checks always
                // choose the unselected sort image.
                case R.id.tv_screen_lin :
					tv_screen_lin.setSelected(true);
					tv_sort_lin.setSelected(false);
                    tv_screen_img.setImageResource(R.drawable.suan);
                    if(adTopBarView.top_neabyTv.isSelected()){
                        if(tv_screen_lin.isSelected()){
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }else{
                            tv_sort_img.setImageResource(select[sortType]);
                        }
                    }else{
                        if(tv_screen_lin.isSelected()){
                            tv_sort_img.setImageResource(unselect[sortType_]);
                        }else{
                            tv_sort_img.setImageResource(select[sortType_]);
                        }
                    }
                    showScreen(1);
                    // The back arrow is hidden at the first level of variety or theme, and on the
                    // price, type and area tabs, which have no levels to go back through.
                    if((prop_rank==1&&type==NearByConsts.SCREEN_PROP_TYPE)||
                            (category_rank==1&&type==NearByConsts.SCREEN_CATEGORY_TYPE)||
                            (type==NearByConsts.SCREEN_PRICE_TYPE)||(type==NearByConsts.SCREEN_GENRE_TYPE)||
                            (type==NearByConsts.SCREEN_AREA_TYPE))
                    {
                        screenBack.setVisibility(View.GONE);
                    }
                    else
                    {
                        screenBack.setVisibility(View.VISIBLE);
                    }
                    // The first opening loads the top level of varieties and sets the breadcrumb
                    // to the "unlimited" variety path.
                    if (goodsPropValues.size() <= 0)
                    {
                        prop_rank=1;
                        prop_superior_code = "";
                        initGoodsPropValueData("");
                        prop_value="种质类型 > 不限";
                        prop_superior_name=prop_value;
                    }
                    break;
                // Sort tab: the filter tab is deselected just above, so the selected image of the
                // current sort index is shown.
                case R.id.tv_sort_lin :
					tv_sort_lin.setSelected(true);
					tv_screen_lin.setSelected(false);
                    tv_screen_img.setImageResource(R.drawable.xuan_g);
                    if(adTopBarView.top_neabyTv.isSelected()){
                        if(tv_screen_lin.isSelected()){
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }else{
                            tv_sort_img.setImageResource(select[sortType]);
                        }
                    }else{
                        if(tv_screen_lin.isSelected()){
                            tv_sort_img.setImageResource(unselect[sortType_]);
                        }else{
                            tv_sort_img.setImageResource(select[sortType_]);
                        }
                    }
                    showScreen(2);
                    break;
                // Sends the current device coordinates as strings. The result for request code 888
                // is handled in `onActivityResult`.
                case R.id.near_pepple:
                    Intent intent=new Intent();
                    intent.setClass(DistributionActivity.this, NearPeopleActivity.class);
                    intent.putExtra("latitude",""+String.valueOf(myLatitude));
                    intent.putExtra("longitude",""+String.valueOf(MyLongitude));
                    startActivityForResult(intent,888);
                    break;
            }
        }
    };

    /**
     * Receives a search result only when its refresh flag is set. It closes the panels and reloads
     * page 1 of the tab named by the event type with the event's keyword.
     */
    public void onEvent(NearSerchEvent event)
    {
        if (event.isRefreshSerch())
        {
            showScreen(0);
            DialogUtils.showProgressDialog(this);
            Log.i("111","555");
            if (event.getType() == NearByConsts.NEARBY_GOODS_TYPE)
            {
                goodsKeyWord = event.getKeyword();
                searchEdt.setText(goodsKeyWord);
                goodsOffset = 0;
                goodsLimit = 15;
                isRrefreshGoods = true;
                // Scrolls the grid to the top, so the replaced results are seen from their first
                // row.
                gridview.setSelection(0);
                LogUtil.i(TAG, "onEventSearch--initGoodsData");
                initGoodsData();
            }
            else
            {
                // The store branch stores the keyword but leaves the search box text unchanged.
                storeKeyWord = event.getKeyword();
                storeOffset = 0;
                storeLimit = NearByConsts.LOAD_STORE_COUNT;
                isRrefreshStore = true;
                LogUtil.i(TAG, "onEventSearchkeyWord--initGoodsData");
                lv_store.setSelection(0);
                initStoresData(myLatitude,MyLongitude);
            }
        }
    }

    @Override public void onDestroy()
    {
        // Unregisters before teardown so no search event reaches a destroyed screen. Stopping and
        // clearing the static client ends location updates for this instance.
        EventBus.getDefault().unregister(this);
        if (locationClient != null)
        {
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

    // --------------------------------筛选开始

    private GoodsPropValueUseCase goodsPropValueUseCase = new GoodsPropValueUseCase();

    /**
     * Separate use cases for categories and areas, each with its own request id, so their replies
     * can be told apart in `onFinishUseCase`.
     */
    private GoodsCategoryUseCase categoryUseCase = new GoodsCategoryUseCase();

    private AreaDataUseCase areaDataUseCase = new AreaDataUseCase();

    // 品种显示文本
    private String prop_value = "";

    // 题材显示文本
    private String category_value = "";

    // 判断在种质类型第几级
    private int prop_rank = 1;

    // 判断在题材类型第几级
    private int category_rank = 1;

    // 判断在地区类型第几级
    private int area_rank = 1;

    // 筛选类型(1:品种/2:题材/3:价格/4:类型/5:地区)
    private int type = NearByConsts.SCREEN_PROP_TYPE;

    // 上级品种代码
    private String prop_superior_code = "";

    // 上级品种名称
    private String prop_superior_name = "";

    // 上级题材代码
    private String category_superior_code = "";

    // 题材二级名称
    private String cate_second_name = "";

    // 品种二级名称
    private String prop_second_name = "";

    /**
     * Set by the back button before reloading a level. It makes the parse method mark the entry
     * the user came from instead of "unlimited", and the parse method clears it afterwards.
     */
    private boolean isPropBack = false;

    /**
     * Same role as `isPropBack` for the theme levels. `parseGoodsCateGoryData` clears it.
     */
    private boolean isCateBack = false;

    // 题材一级代码
    private String cate_first_code = "";

    // 品种一级代码
    private String prop_first_code = "";

    // 题材二级代码
    private String cate_second_code = "";

    // 品种二级代码
    private String prop_second_code = "";
    // 题材一级名称
    private String cate_first_name = "";

    // 品种一级名称
    private String prop_first_name = "";

    /**
     * Backing list of `screenAdapter`. It is refilled from `goodsPropValues` or `goodsCategorys`,
     * whichever tab was loaded last.
     */
    private java.util.List<FilterPairDataDto> allList = new java.util.ArrayList<FilterPairDataDto>();

    // 商品的所有属性值
    java.util.List<FilterPairDataDto> goodsPropValues = new java.util.ArrayList<FilterPairDataDto>();

    /**
     * Theme entries of the current level. The first entry is the "unlimited" item with code "-1".
     * `saveScreen` reads the selected ones.
     */
    java.util.List<FilterPairDataDto> goodsCategorys = new java.util.ArrayList<FilterPairDataDto>();

    private java.util.List<FilterPairDataDto> areaDataDtos = new java.util.ArrayList<FilterPairDataDto>();

    // 价格筛选
    private PriceFilterDto priceFilterDto = new PriceFilterDto();

    // 类型筛选
    private TypeFilterDto typeFilterDto = new TypeFilterDto();

    // 品种筛选条件
    private String[] pro_filter = {};

    // 题材筛选条件
    private String[] cat_filter = {};

    // 地区筛选条件
    private String[] area_filter = {};

    /**
     * Flat list of area tree nodes. It starts with a root named "地区" (id -1), and `parseAreaData`
     * appends the children of each expanded node, so it grows as levels are opened.
     */
    private java.util.List<AreaBean> areaBeans = new java.util.ArrayList<AreaBean>();

    // 地区当前选择中的id
    private int presentId = 0;

    /**
     * Running id counter for appended area nodes. It resets to 0 when the root is seeded, so the
     * first fetched node gets id 1.
     */
    private int areaId = 0;

    /**
     * Stays 0 until a node whose `pId` is 2 is expanded. After that, nodes with an id above this
     * value are added without children.
     */
    private int provinceNum = 0;

    /**
     * Theme code prefix: "p" plus "_id" for each level entered. For example, entering ids 12 then
     * 34 gives "p_12_34", and the back button strips the last part.
     */
    private String cat_code = "p";

    /**
     * Position of the last clicked tree row. The list is scrolled back to it after the adapter is
     * rebuilt.
     */
    private int area_position = 0;

    // 当前品种代码
    private String prop_code = "";

    // 判断在附近商品点开排序时,是哪种点开条件(0:最新上架/1:距离最近/2:价格最低/3:价格最高/4:喜欢最多/5:收藏最多)
    private int sortType = 0;

    // 判断在附近商家点开排序时,是哪种点开条件(0:最新上架/1:距离最近/2:价格最低/3:价格最高/4:喜欢最多/5:收藏最多)
    private int sortType_ = 1;

    /**
     * Code of the last top-level variety parsed, in the form "p_" plus its pid.
     */
    private String pro_code = "p";

    // 全部未选取状态下图片
    private int[] unselect= {R.drawable.xin_g,R.drawable.fujin_g,R.drawable.price_to_high_g,R.drawable.price_to_low_g,R.drawable.like_g
            ,R.drawable.shoucang_g};

    // 全部选取状态下图片
    private int[] select= {R.drawable.unselect_xin,R.drawable.unselect_fujin,R.drawable.unselect_price_high,R.drawable.unselect_price_low,
            R.drawable.unselect_like,R.drawable.unselect_shoucang};

    // 商品排序标题
    private String[] select_title_near= {"最新上架", "距离最近", "价格最低", "价格最高", "喜欢最多","收藏最多"};

    /**
     * 初始化筛选view
     */
    private void initScreenView()
    {
        // The footer is added before the adapter is set on the list, then injected so the fields
        // whose views live in it are bound.
        footView = LayoutInflater.from(this).inflate(R.layout.activity_nearby_screen_foot, null);
        lv_screen.addFooterView(footView);
        ViewUtils.inject(this, footView);
        // The filter buttons route to the activity's `onClick`, which switches on their ids.
        btn_prop.setOnClickListener(this);
        btn_category.setOnClickListener(this);
        btn_price.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btn_area.setOnClickListener(this);
        screenBack.setOnClickListener(this);
        btn_foot_save.setOnClickListener(this);
        btn_foot_cancel.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        // Built with the current type and rank. The parse methods later update rank and type on
        // this adapter before each redraw.
        screenAdapter = new NearScreenAdapter(this, allList, type, prop_rank);
        lv_screen.setAdapter(screenAdapter);
        lv_screen.setOnItemClickListener(onNearScreenItemClick);

        // All price rows and presets share `priceClickListener`, and all type rows share
        // `typeClickListener`.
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

    /**
     * 初始化筛选词 品种筛选
     */
    private void initScreenValue()
    {
        // The variety tab is the initial filter tab, matching the initial `type`.
        btn_prop.setSelected(true);
        btn_category.setSelected(false);
        btn_price.setSelected(false);
        btn_type.setSelected(false);
        btn_area.setSelected(false);
        // Sets the preset index to "0". `filterOption` is left as the fresh object holds it, so
        // `initPrice` may show no mode at all until a mode row is clicked.
        priceFilterDto.setPriceOption("0");
    }

    /**
     * 初始化价格筛选状态
     */
    private void initPrice()
    {
        // Restores the price views from `priceFilterDto` when the price tab opens. Mode "0" is
        // unlimited, "1" is negotiable, and "2" shows the range area with either a preset button
        // or the custom range.
        if (priceFilterDto != null)
        {
            if (("0").equals(priceFilterDto.getFilterOption()))
            {
                iv_price_unlimited.setVisibility(View.VISIBLE);
                iv_price_consult.setVisibility(View.GONE);
                iv_price_fixed.setVisibility(View.GONE);
                layout_price_range.setVisibility(View.GONE);
            }
            else if (("1").equals(priceFilterDto.getFilterOption()))
            {
                iv_price_unlimited.setVisibility(View.GONE);
                iv_price_consult.setVisibility(View.VISIBLE);
                iv_price_fixed.setVisibility(View.GONE);
                layout_price_range.setVisibility(View.GONE);
            }
            else if (("2").equals(priceFilterDto.getFilterOption()))
            {
                iv_price_unlimited.setVisibility(View.GONE);
                iv_price_consult.setVisibility(View.GONE);
                iv_price_fixed.setVisibility(View.VISIBLE);
                layout_price_range.setVisibility(View.VISIBLE);
                // `priceOption` "-1" is what `saveScreen` writes for a custom range. All presets
                // are cleared and the saved bounds are put back into the two fields.
                if (("-1").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("0").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("1").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("2").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("3").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("4").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("5").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("6").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("7").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("8").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("9").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("10").equals(priceFilterDto.getPriceOption()))
                {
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
                }
                else if (("11").equals(priceFilterDto.getPriceOption()))
                {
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
     * 初始化类型筛选
     */
    private void initType()
    {
        // Restores the type check marks. Store "unlimited" ("1") shows only its own mark.
        // Otherwise the verify and safe marks are shown independently, each when its flag is "1".
        // The goods side works the same way with the certificate flag.
        if (typeFilterDto != null)
        {
            if (("1").equals(typeFilterDto.getShopFilterOption()))
            {
                iv_type_store_unlimited.setVisibility(View.VISIBLE);
                iv_type_store_verify.setVisibility(View.GONE);
                iv_type_store_safe.setVisibility(View.GONE);
            }
            else
            {
                iv_type_store_unlimited.setVisibility(View.GONE);
                if (("1").equals(typeFilterDto.getRealnameAuth()))
                {
                    iv_type_store_verify.setVisibility(View.VISIBLE);
                }
                if (("1").equals(typeFilterDto.getShoppingSecurity()))
                {
                    iv_type_store_safe.setVisibility(View.VISIBLE);
                }
            }
            if (("1").equals(typeFilterDto.getProductFilterOption()))
            {
                iv_type_goods_unlimited.setVisibility(View.VISIBLE);
                iv_type_goods_certificate.setVisibility(View.GONE);
            }
            else
            {
                iv_type_goods_unlimited.setVisibility(View.GONE);
                if (("1").equals(typeFilterDto.getHasCertificate()))
                {
                    iv_type_goods_certificate.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // View的单击监听
    @Override public void onClick(View v)
    {
        // Handles the filter panel buttons. Each category tab resets its own level state and shows
        // either the list for variety, theme and area, or the scroll view for price and type.
        switch (v.getId())
        {
            // Variety tab: reloads the top level. `prop_rank` is set to 1 after the adapter is
            // built, and `parseGoodsPropValueData` applies the rank again when the reply arrives.
            case R.id.btn_prop : // 品种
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
                KeyboardUtils.hideInputMethod(this, v);
                screenAdapter = new NearScreenAdapter(this, allList, type, prop_rank);
                lv_screen.setAdapter(screenAdapter);
                lv_screen.setOnItemClickListener(onNearScreenItemClick);
                prop_rank=1;
                initGoodsPropValueData("");
                prop_value="种质类型 > 不限";
                tv_type.setText(prop_value);
                // The rank is 1 at this point, so the back arrow ends up hidden.
                if(prop_rank==1){
                    screenBack.setVisibility(View.GONE);
                }else{
                    screenBack.setVisibility(View.VISIBLE);
                }
                break;
            // Theme tab: resets the rank and the code prefix to "p" before fetching the top level,
            // so that codes built from the reply start fresh.
            case R.id.btn_category : // 题材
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
                KeyboardUtils.hideInputMethod(this, v);
                screenAdapter = new NearScreenAdapter(this, allList, type, category_rank);
                lv_screen.setAdapter(screenAdapter);
                lv_screen.setOnItemClickListener(onNearScreenItemClick);
                category_rank=1;
                cat_code = "p";
                initGoodsCateGoryData("");
                category_value="题材类型";
                tv_type.setText(category_value+" > 不限");
                if(category_rank==1){
                    screenBack.setVisibility(View.GONE);
                }else{
                    screenBack.setVisibility(View.VISIBLE);
                }
                break;
            // Price tab: removes the list's item listener and shows the price options in the
            // scroll view, restored from the saved price filter.
            case R.id.btn_price : // 价格
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(true);
                btn_type.setSelected(false);
                btn_area.setSelected(false);
                type = NearByConsts.SCREEN_PRICE_TYPE;
                screenBack.setVisibility(View.GONE);
                lv_screen.setOnItemClickListener(null);
                KeyboardUtils.hideInputMethod(this, v);
                tv_type.setText("价格类型 > 不限");
                current_select.setVisibility(View.VISIBLE);
                sv_screen.setVisibility(View.VISIBLE);
                layout_price.setVisibility(View.VISIBLE);
                layout_tple.setVisibility(View.GONE);
                lv_screen.setVisibility(View.GONE);
                initPrice();
                break;
            // Type tab: hides the breadcrumb row and shows the type options, restored by
            // `initType`.
            case R.id.btn_type : // 类型
                screenBack.setVisibility(View.GONE);
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(false);
                btn_type.setSelected(true);
                btn_area.setSelected(false);
                type = NearByConsts.SCREEN_GENRE_TYPE;
                KeyboardUtils.hideInputMethod(this, v);
                tv_type.setText("类型");
                current_select.setVisibility(View.GONE);
                sv_screen.setVisibility(View.VISIBLE);
                layout_price.setVisibility(View.GONE);
                layout_tple.setVisibility(View.VISIBLE);
                lv_screen.setVisibility(View.GONE);
                initType();
                break;
            // Area tab: starts at level 1. If no nodes exist yet, it seeds the root node (id -1,
            // code "-2") and resets the id counter.
            case R.id.btn_area : // 地区
                screenBack.setVisibility(View.GONE);
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(false);
                btn_type.setSelected(false);
                btn_area.setSelected(true);
                type = NearByConsts.SCREEN_AREA_TYPE;
                KeyboardUtils.hideInputMethod(this, v);
                area_rank=1;
                tv_type.setText("地区");
                current_select.setVisibility(View.VISIBLE);
                sv_screen.setVisibility(View.GONE);
                lv_screen.setVisibility(View.VISIBLE);
                if (areaBeans.size() <= 0)
                {
                    areaId=0;
                    areaBeans.clear();
                    AreaBean areaBean=new AreaBean();
                    areaBean.set_id(-1);
                    areaBean.setParentId(-1);
                    areaBean.setName("地区");
                    areaBean.setCode("-2");
                    areaBeans.add(areaBean);
                }
                try
                {
                    // The tree adapter is built from the flat `areaBeans` list. Construction
                    // errors are printed and the previous adapter is kept.
                    mAdapter = new AreaTreeAdapter<>(lv_screen, this,
                            areaBeans, 10);
                    lv_screen.setAdapter(mAdapter);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                lv_screen.setAdapter(mAdapter);
                // While only the root exists, clicking it fetches the top level with an empty
                // parent code. Clicking any other node with children increases the level and
                // fetches by that node's code.
                mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
                {
                    @Override public void onClick(Node node, int position)
                    {
                        if (node.isNext())
                        {
                            if (node.getId()==-1)
                            {
                                initAreaData("");
                            }
                            else
                            {
                                area_rank=area_rank+1;
                                presentId = node.getId();
                                initAreaData(node.getCode());
                            }
                        }
                    }
                });
                // Once the tree holds more than the root, the general tree listener replaces the
                // one set just above.
                if (areaBeans.size() > 1)
                {
                    mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                }
                break;
            // Back button: steps one level up within the current variety or theme tab. Level 1 has
            // nothing above it.
            case R.id.layout_screen_back : // 返回
                if (NearByConsts.SCREEN_PROP_TYPE == type)
                {
                    // Variety: restores the parent breadcrumb and reloads. At rank 1
                    // `initGoodsPropValueData` ignores the pid, so the empty pid fetches the top
                    // level.
                    if (prop_rank <= NearByConsts.SCREEN_PROP_RANK && prop_rank > 1)
                    {
                        isPropBack = true;
                        prop_value = prop_superior_name;
                        tv_type.setText(prop_value);
                        prop_rank = prop_rank - 1;
                        initGoodsPropValueData("");
                        if (prop_rank == 1)
                        {
                            screenBack.setVisibility(View.GONE);
                        }
                    }
                }
                else if (NearByConsts.SCREEN_CATEGORY_TYPE == type)
                {
                    if (category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1)
                    {
                        isCateBack = true;
                        if (category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1)
                        {
                            // Drops the last "_id" segment from the theme code. For example,
                            // "p_12_34" becomes "p_12".
                            int laNum = cat_code.lastIndexOf("_");
                            cat_code = cat_code.substring(0, laNum);
                        }
                        category_rank = category_rank - 1;

                        if (!StringUtil.isStrEmpty(category_value))
                        {
                            if (category_rank == 1)
                            {
                                category_value = "题材类型";
                                tv_type.setText(category_value + " > "
                                        + cate_first_name);
                            }
                            else
                            {
                                current_set.setVisibility(View.VISIBLE);
                                category_value = "题材类型";
                                tv_type.setText(category_value + " > "
                                        + cate_first_name + " > "
                                        + cate_second_name);
                            }
                        }
                        String code;
                        // Picks the parent id for the level now shown: none at rank 1, the saved
                        // first-level id at rank 2, and the second-level id otherwise.
                        if (category_rank == 1)
                        {
                            code = "";
                        }
                        else if (category_rank == 2)
                        {
                            code = cate_first_code;
                        }
                        else
                        {
                            code = cate_second_code;
                        }
                        initGoodsCateGoryData(code);
                        if (category_rank == 1)
                        {
                            screenBack.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.btn_foot_save : // 保存
                saveScreen();
                break;
            case R.id.btn_foot_cancel : // 取消
                showScreen(0);
                break;
        }
    }

    /**
     * 保存筛选
     */
    private void saveScreen()
    {
        // Collects the selected variety entries, skipping the "unlimited" entry (code "-1"). Their
        // codes become `pro_filter`. For example, selecting "p_3_7" and "p_3_9" gives a
        // two-element array, and no selection gives an empty array.
        java.util.List<FilterPairDataDto> propDataDtos = new java.util.ArrayList<FilterPairDataDto>();
        if (goodsPropValues.size() > 0)
        {
            for (int i = 0; i < goodsPropValues.size(); i++)
            {
                FilterPairDataDto pairDataDto = goodsPropValues.get(i);
                if (!("-1").equals(pairDataDto.getCode()))
                {
                    if (pairDataDto.isSelect())
                    {
                        propDataDtos.add(pairDataDto);
                    }
                }
            }
        }
        if (propDataDtos.size() > 0)
        {
            pro_filter = new String[propDataDtos.size()];
            for (int i = 0; i < propDataDtos.size(); i++)
            {
                FilterPairDataDto pairDataDto = propDataDtos.get(i);
                pro_filter[i] = pairDataDto.getCode();
            }
        }
        else
        {
            pro_filter = new String[] {};
        }

        // Same collection for themes. Their codes become `cat_filter`.
        java.util.List<FilterPairDataDto> cateDataDtos = new java.util.ArrayList<FilterPairDataDto>();
        if (goodsCategorys.size() > 0)
        {
            for (int i = 0; i < goodsCategorys.size(); i++)
            {
                FilterPairDataDto caDataDto = goodsCategorys.get(i);
                if (!("-1").equals(caDataDto.getCode()))
                {
                    if (caDataDto.isSelect())
                    {
                        cateDataDtos.add(caDataDto);
                    }
                }
            }
        }
        if (cateDataDtos.size() > 0)
        {
            cat_filter = new String[cateDataDtos.size()];
            for (int i = 0; i < cateDataDtos.size(); i++)
            {
                FilterPairDataDto caDataDto = cateDataDtos.get(i);
                cat_filter[i] = caDataDto.getCode();
            }
        }
        else
        {
            cat_filter = new String[] {};
        }
        // Areas contribute `code_all`, the full path code built in `parseAreaData`, instead of the
        // plain region code.
        java.util.List<AreaBean> areaBeans1 = new java.util.ArrayList<AreaBean>();
        if (areaBeans.size() > 0)
        {
            for (int i = 0; i < areaBeans.size(); i++)
            {
                AreaBean areaBean = areaBeans.get(i);
                if (!("-1").equals(areaBean.getCode()))
                {
                    if (areaBean.isSelect())
                    {
                        areaBeans1.add(areaBean);
                    }
                }
            }
        }
        if (areaBeans1.size() > 0)
        {
            area_filter = new String[areaBeans1.size()];
            for (int i = 0; i < areaBeans1.size(); i++)
            {
                AreaBean areaBean = areaBeans1.get(i);
                area_filter[i] = areaBean.getCode_all();
            }
        }
        else
        {
            area_filter = new String[] {};
        }
        // A custom range applies only when both fields are filled and begin is below end as
        // integers. For example, "100" to "50", or text that is not a number, shows a toast and
        // keeps the previous price filter. One field alone also shows a toast. Empty fields keep
        // the preset choice.
        String priceBegin = edtv_price_begin.getText().toString();
        String priceEnd = edtv_price_end.getText().toString();
        if (StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd))
        {
            boolean isRangeValid;
            try
            {
                isRangeValid = Integer.valueOf(priceBegin) < Integer.valueOf(priceEnd);
            }
            catch (NumberFormatException e)
            {
                isRangeValid = false;
            }
            if (!isRangeValid)
            {
                Toast.makeText(this, R.string.startandstop, Toast.LENGTH_LONG).show();
            }
            else
            {
                // A valid range switches the filter to fixed-price mode with preset index "-1",
                // which `initPrice` reads back as a custom range.
                priceFilterDto.setPriceFrom(priceBegin);
                priceFilterDto.setPriceTo(priceEnd);
                priceFilterDto.setFilterOption("2");
                priceFilterDto.setPriceOption("-1");
            }
        }
        else if (StringUtils.isNotEmpty(priceBegin) && !StringUtils.isNotEmpty(priceEnd))
        {
            Toast.makeText(this, R.string.andstop, Toast.LENGTH_LONG).show();
        }
        else if (!StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd))
        {
            Toast.makeText(this, R.string.andstart, Toast.LENGTH_LONG).show();
        }
        // The request is sent even after a range warning, using the other saved filters and the
        // unchanged price filter.
        DialogUtils.showProgressDialog(this);
        Log.i("111","666");
        showScreen(0);
        // Reloads page 1 of the tab on show, so the new filters replace the current list.
        if (nearType == NearByConsts.NEARBY_GOODS_TYPE)
        {
            goodsOffset = 0;
            goodsLimit = 15;
            isRrefreshGoods = true;
            initGoodsData();
        }
        else
        {
            storeOffset = 0;
            storeLimit = NearByConsts.LOAD_STORE_COUNT;
            isRrefreshStore = true;
            initStoresData(myLatitude,MyLongitude);
        }
    }

    /**
     * 初始化品种信息
     */
    public void initGoodsPropValueData(String pid)
    {
        // At rank 1 the filter object is sent empty, which requests the top-level varieties.
        // Deeper ranks add the table name and two conditions: the parent pid and status 1.
        DialogUtils.showProgressDialog(this);
        Log.i("111","777");
        goodsPropValueUseCase.setRequestId(NearByConsts.NEARBY_GOODS_PROP_REQID);
        goodsPropValueUseCase.addListener(this);
        GoodsPropValueFilterDto filterDto = new GoodsPropValueFilterDto();
        if (prop_rank>1)
        {
            // 表名
            filterDto.setTable("ecm_goods_prop_value");

            java.util.List<String[]> param = new java.util.ArrayList<String[]>();
            String[] con1 = {"pid = ", pid};
            String[] con2 = {"status = ", "1"};

            param.add(con1);
            param.add(con2);
            filterDto.setCondition(param);
        }
        // Serialized through a JSON tree and then to text, as the use case expects a string
        // parameter.
        goodsPropValueUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(goodsPropValueUseCase);
    }

    /**
     * 处理商品属性信息数据
     */
    private void parseGoodsPropValueData()
    {
        // The level list is cleared before parsing, so a failed reply leaves it empty.
        DialogUtils.dismissProgressDialog();
        goodsPropValues.clear();
        try
        {
            JsonObjectWrapper objectWrapper = goodsPropValueUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200"))
            {
                Log.i("parseGoodsPropValueData",goodsPropValueUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret))
                {
                    JSONArray array = JSONArray.parseArray(ret);
                    // An empty reply still yields one "unlimited" entry. It is selected unless the
                    // user arrived through the back button.
                    if (array.size() == 0)
                    {
                        FilterPairDataDto dataDto1 = new FilterPairDataDto();
                        // 品种code
                        dataDto1.setCode("-1");
                        // 品种名称
                        dataDto1.setName("不限");
                        if (isPropBack) {
                            dataDto1.setSelect(false);
                        } else {
                            dataDto1.setSelect(true);
                        }
                        goodsPropValues.add(dataDto1);
                    }
                    else
                    {
                        for (int i = 0; i < array.size(); i++)
                        {
                            // The "unlimited" entry is inserted once, just before the first real
                            // entry, so it always heads the list.
                            if (i == 0)
                            {
                                FilterPairDataDto dataDto1 = new FilterPairDataDto();
                                // 品种code
                                dataDto1.setCode("-1");
                                // 品种名称
                                dataDto1.setName("不限");
                                if (isPropBack) {
                                    dataDto1.setSelect(false);
                                } else {
                                    dataDto1.setSelect(true);
                                }
                                goodsPropValues.add(dataDto1);
                            }
                            GoodsPropValueDto goodsPropValueDto = JSON.parseObject(array.get(i).toString(),
                                    GoodsPropValueDto.class);
                            FilterPairDataDto dataDto = new FilterPairDataDto();
                            // Below the top level an entry's code joins parent and value ids. For
                            // example, pid 3 and vid 7 give "p_3_7", while `prop_code` remembers
                            // "p_3" as the parent.
                            if (prop_rank>1)
                            {
                                // 品种名称
                                dataDto.setName(goodsPropValueDto.getProp_value());
                                prop_code="p_"+goodsPropValueDto.getPid();
                                // 品种code
                                dataDto.setCode("p_"+goodsPropValueDto.getPid()+"_"+goodsPropValueDto.getVid());
                                // 品种id
                                dataDto.setId(goodsPropValueDto.getVid());
                            }
                            else
                            {
                                // Top-level codes are "p_" plus pid. After a back step, the entry
                                // whose code equals the remembered parent `prop_code` is selected.
                                pro_code="p_"+goodsPropValueDto.getPid();
                                // 品种名称
                                dataDto.setName(goodsPropValueDto.getName());
                                // 品种code
                                dataDto.setCode(pro_code);
                                // 品种id
                                dataDto.setId(goodsPropValueDto.getPid());
                                if (isPropBack)
                                {
                                    if (dataDto.getCode().equals(prop_code))
                                    {
                                        dataDto.setSelect(true);
                                    }
                                    else
                                    {
                                        dataDto.setSelect(false);
                                    }
                                }
                                else
                                {
                                    dataDto.setSelect(false);
                                }
                            }
                            goodsPropValues.add(dataDto);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "parseGoodsPropValueData.error." + e.getMessage());
        }
        // Cleared whatever the outcome, so the next forward load selects "unlimited" again.
        isPropBack = false;
        // The shared list is replaced only when entries exist. After a failed reply the panel
        // keeps showing the previous level.
        if (Utils.isNotEmpty(goodsPropValues))
        {
            allList.clear();
            DialogUtils.dismissProgressDialog();
            Log.i("111","888");
            screenAdapter.setRank(prop_rank);
            screenAdapter.setType(type);
            allList.addAll(goodsPropValues);
            screenAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化题材信息
     */
    public void initGoodsCateGoryData(String pid)
    {
        // Theme levels below the first are filtered by `parent_id`. The first level sends an empty
        // filter.
        DialogUtils.showProgressDialog(this);
        Log.i("111","999");
        categoryUseCase.setRequestId(NearByConsts.NEARBY_GOODS_CATEGORY_REQID);
        categoryUseCase.addListener(this);
        GoodsCateGoryFilterDto filterDto = new GoodsCateGoryFilterDto();
        if (category_rank>1)
        {
            java.util.List<String[]> param = new java.util.ArrayList<String[]>();
            String[] con1 = {"parent_id  = ", pid};
            param.add(con1);
            filterDto.setCondition(param);
        }
        categoryUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(categoryUseCase);
    }

    /**
     * 处理商品类别信息数据
     */
    private void parseGoodsCateGoryData()
    {
        // The level list is cleared before parsing. The "unlimited" entry is handled as for
        // varieties.
        DialogUtils.dismissProgressDialog();
        goodsCategorys.clear();
        try
        {
            JsonObjectWrapper objectWrapper = categoryUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200"))
            {
                Log.i(TAG,categoryUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret))
                {
                    JSONArray array = JSONArray.parseArray(ret);
                    if (array.size() == 0)
                    {
                        FilterPairDataDto dataDto1 = new FilterPairDataDto();
                        // 题材code
                        dataDto1.setCode("-1");
                        // 题材名称
                        dataDto1.setName("不限");
                        if (isCateBack) {
                            dataDto1.setSelect(false);
                        } else {
                            dataDto1.setSelect(true);
                        }
                        goodsCategorys.add(dataDto1);
                    }
                    else
                    {
                        for (int i = 0; i < array.size(); i++)
                        {
                            if (i == 0)
                            {
                                FilterPairDataDto dataDto1 = new FilterPairDataDto();
                                // 题材code
                                dataDto1.setCode("-1");
                                // 题材名称
                                dataDto1.setName("不限");
                                if (isCateBack) {
                                    dataDto1.setSelect(false);
                                } else {
                                    dataDto1.setSelect(true);
                                }
                                goodsCategorys.add(dataDto1);
                            }
                            GoodsCategoryDto categoryDto = JSON.parseObject(array.get(i).toString(),
                                    GoodsCategoryDto.class);
                            FilterPairDataDto dataDto = new FilterPairDataDto();
                            // 题材ID
                            dataDto.setId(categoryDto.getCate_id());
                            // 题材名称
                            dataDto.setName(categoryDto.getCate_name());
                            // 题材Code
                            dataDto.setCode(cat_code+"_"+categoryDto.getCate_id());
                            // Theme codes are `cat_code` plus "_" plus the category id. For
                            // example, prefix "p_12" and id 34 give "p_12_34". After a back step,
                            // the entry matching the saved first-level or second-level id is
                            // selected.
                            if (isCateBack)
                            {
                                if (category_rank==1)
                                {
                                    if (categoryDto.getCate_id().equals(cate_first_code))
                                    {
                                        dataDto.setSelect(true);
                                    }
                                }
                                else if (category_rank==2)
                                {
                                    if (categoryDto.getCate_id().equals(cate_second_code))
                                    {
                                        dataDto.setSelect(true);
                                    }
                                }
                            }
                            goodsCategorys.add(dataDto);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "parseGoodsCateGoryData.error." + e.getMessage());
        }
        isCateBack = false;
        if (Utils.isNotEmpty(goodsCategorys))
        {
            allList.clear();
            DialogUtils.dismissProgressDialog();
            // Updates the adapter's rank and type before the redraw so the rows render for the
            // theme level.
            screenAdapter.setRank(category_rank);
            screenAdapter.setType(type);
            allList.addAll(goodsCategorys);
            screenAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化地区信息
     */
    public void initAreaData(String pid)
    {
        // Same pattern for areas: level 1 sends an empty filter, and deeper levels filter by the
        // parent region code.
        DialogUtils.showProgressDialog(this);
        Log.i("111","211");
        areaDataUseCase.setRequestId(NearByConsts.NEARBY_AREA_DATA_REQID);
        areaDataUseCase.addListener(this);
        AreaDataFilterDto filterDto = new AreaDataFilterDto();
        if (area_rank>1)
        {
            java.util.List<String[]> param = new java.util.ArrayList<String[]>();
            String[] con1 = {"parent_id  = ", pid};
            param.add(con1);
            filterDto.setCondition(param);
        }
        areaDataUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(areaDataUseCase);
    }

    /**
     * 处理地区信息数据
     */
    private void parseAreaData()
    {
        // The area list is never cleared here. Each reply appends the children of the node in
        // `presentId`, which keeps the expanded tree intact.
        DialogUtils.dismissProgressDialog();
        try
        {
            JsonObjectWrapper objectWrapper = areaDataUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200"))
            {
                Log.i(TAG,areaDataUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret))
                {
                    JSONArray array = JSONArray.parseArray(ret);
                    for (int i = 0; i < array.size(); i++)
                    {
                        AreaDataDto areaDataDto = JSON.parseObject(array.get(i).toString(), AreaDataDto.class);
                        // Before the first child of any fetch after the root exists, an
                        // "unlimited" node (code "-1", selected, no children) is added under the
                        // same parent.
                        if (i==0&&areaBeans.size()>0)
                        {
                            AreaBean areaBean= new AreaBean();
                            // Each node takes the next id. For example, starting from 0, the
                            // "unlimited" node gets 1 and the first region gets 2.
                            areaId=areaId+1;
                            areaBean.set_id(areaId);
                            areaBean.setParentId(presentId);
                            areaBean.setName("不限");
                            areaBean.setCode("-1");
                            areaBean.setSelect(true);
                            areaBean.setNext(false);
                            areaBean.setData_pid(areaDataDto.getParent_id());
                            areaBeans.add(areaBean);
                        }
                        AreaBean areaBean= new AreaBean();
                        areaId=areaId+1;
                        areaBean.set_id(areaId);
                        areaBean.setParentId(presentId);
                        areaBean.setName(areaDataDto.getRegion_name());
                        areaBean.setCode(areaDataDto.getRegion_id());
                        areaBean.setSelect(false);
                        areaBean.setData_pid(areaDataDto.getParent_id());
                        // Once `provinceNum` is set, nodes with a higher id are added as leaves.
                        // Before that, every fetched region can be expanded.
                        if(areaId>provinceNum&&provinceNum!=0){
                            areaBean.setNext(false);
                        }else{
                            areaBean.setNext(true);
                        }
                        areaBeans.add(areaBean);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "parseAreaData.error." + e.getMessage());
        }
        DialogUtils.dismissProgressDialog();
        if (Utils.isNotEmpty(areaBeans))
        {
            try
            {
                // Builds each node's path code from its tree parent. Parent 0 gives "p_0_1".
                // Parent 1 gives "p_0_1_" plus its code. Other nodes give "p_0_1_" plus the data
                // parent and code, so code "25" under data parent "3" becomes "p_0_1_3_25".
                for (int i=0;i<areaBeans.size();i++){
                    AreaBean areaBean=areaBeans.get(i);
                    if(areaBean.getParentId()==0){
                        areaBean.setCode_all("p_0_1");
                    }else if(areaBean.getParentId()==1){
                        areaBean.setCode_all("p_0_1_"+areaBean.getCode());
                    }else
                        areaBean.setCode_all("p_0_1_"+areaBean.getData_pid()+"_"+areaBean.getCode());
                    System.out.println(areaBean);
                }
                // The adapter is rebuilt on the whole list and scrolled back to the last clicked
                // row.
                mAdapter = new AreaTreeAdapter<>(lv_screen, this,
                        areaBeans, 10);
                lv_screen.setAdapter(mAdapter);
                lv_screen.setSelection(area_position);
                mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 单个控件的点击事件
     */
    public View.OnClickListener priceClickListener = new View.OnClickListener()
    {

        // Mode rows set the mode and the breadcrumb. Preset buttons set the from/to bounds and the
        // preset index but leave the mode as the mode rows set it.
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.layout_price_unlimited :
                    iv_price_unlimited.setVisibility(View.VISIBLE);
                    iv_price_consult.setVisibility(View.GONE);
                    iv_price_fixed.setVisibility(View.GONE);
                    layout_price_range.setVisibility(View.GONE);
                    tv_type.setText("价格类型 > 不限");
                    priceFilterDto.setFilterOption("0");
                    break;
                case R.id.layout_price_consult :
                    iv_price_unlimited.setVisibility(View.GONE);
                    iv_price_consult.setVisibility(View.VISIBLE);
                    iv_price_fixed.setVisibility(View.GONE);
                    layout_price_range.setVisibility(View.GONE);
                    tv_type.setText("价格类型 > 面议");
                    priceFilterDto.setFilterOption("1");
                    break;
                case R.id.layout_price_fixed :
                    iv_price_unlimited.setVisibility(View.GONE);
                    iv_price_consult.setVisibility(View.GONE);
                    iv_price_fixed.setVisibility(View.VISIBLE);
                    layout_price_range.setVisibility(View.VISIBLE);
                    tv_type.setText("价格类型 > 一口价 > ");
                    priceFilterDto.setFilterOption("2");
                    break;
                case R.id.btn_price_0 :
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
                    // Bounds are stored as text. For example, `btn_price_0` gives "1" to "99" with
                    // index "0".
                    priceFilterDto.setPriceFrom("1");
                    priceFilterDto.setPriceTo("99");
                    priceFilterDto.setPriceOption("0");
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_0.getText());
                    break;
                case R.id.btn_price_1 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_1.getText());
                    break;
                case R.id.btn_price_2 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_2.getText());
                    break;
                case R.id.btn_price_3 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_3.getText());
                    break;
                case R.id.btn_price_4 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_4.getText());
                    break;
                case R.id.btn_price_5 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_5.getText());
                    break;
                case R.id.btn_price_6 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_6.getText());
                    break;
                case R.id.btn_price_7 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_7.getText());
                    break;
                case R.id.btn_price_8 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_8.getText());
                    break;
                case R.id.btn_price_9 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_9.getText());
                    break;
                case R.id.btn_price_10 :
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
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_10.getText());
                    break;
                case R.id.btn_price_11 :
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
                    // The highest preset has an empty upper bound, meaning 100000 and above.
                    priceFilterDto.setPriceTo("");
                    priceFilterDto.setPriceOption("11");
                    tv_type.setText("价格类型 > 一口价 > "+btn_price_11.getText());
                    break;
                // Clears only the text fields. The previously chosen preset and bounds stay in the
                // filter.
                case R.id.btn_price_clear :
                    edtv_price_begin.setText("");
                    edtv_price_end.setText("");
                    break;
            }
        }
    };

    /**
     * 单个控件的点击事件
     */
    public View.OnClickListener typeClickListener = new View.OnClickListener()
    {

        // Store "unlimited" resets both store flags to "0". Verify and safe each set their own
        // flag to "1" and turn off "unlimited" without clearing the other, so both can be active.
        // Goods rows switch between "unlimited" and certificate.
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.layout_type_store_unlimited : // 卖家店铺-不限
                    iv_type_store_unlimited.setVisibility(View.VISIBLE);
                    iv_type_store_verify.setVisibility(View.GONE);
                    iv_type_store_safe.setVisibility(View.GONE);
                    typeFilterDto.setShopFilterOption("1");
                    typeFilterDto.setRealnameAuth("0");
                    typeFilterDto.setShoppingSecurity("0");
                    break;
                case R.id.layout_type_store_verify : // 卖家店铺-已实名
                    iv_type_store_unlimited.setVisibility(View.GONE);
                    iv_type_store_verify.setVisibility(View.VISIBLE);
                    typeFilterDto.setShopFilterOption("0");
                    typeFilterDto.setRealnameAuth("1");
                    break;
                case R.id.layout_type_store_safe : // 卖家店铺-安全购物
                    iv_type_store_unlimited.setVisibility(View.GONE);
                    iv_type_store_safe.setVisibility(View.VISIBLE);
                    typeFilterDto.setShopFilterOption("0");
                    typeFilterDto.setShoppingSecurity("1");
                    break;
                case R.id.layout_type_goods_unlimited : // 拍品-不限
                    iv_type_goods_unlimited.setVisibility(View.VISIBLE);
                    iv_type_goods_certificate.setVisibility(View.GONE);
                    typeFilterDto.setProductFilterOption("1");
                    typeFilterDto.setHasCertificate("0");
                    break;
                case R.id.layout_type_goods_certificate : // 拍品-有证书
                    iv_type_goods_unlimited.setVisibility(View.GONE);
                    iv_type_goods_certificate.setVisibility(View.VISIBLE);
                    typeFilterDto.setProductFilterOption("0");
                    typeFilterDto.setHasCertificate("1");
                    break;
                case R.id.btn_type_price_save : // 保存价格类型搜索条件
                    saveScreen();
                    break;
                case R.id.btn_type_price_cancel : // 取消
                    showScreen(0);
                    break;
            }
        }
    };

    /**
     * item的点击事件
     */
    private AdapterView.OnItemClickListener onNearScreenItemClick = new AdapterView.OnItemClickListener()
    {
        // One-shot breadcrumb suffixes. They are appended to the text once and then reset to
        // empty.
        String pro_unlimited="";
        String cat_unlimited="";
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Each row's content view carries its `FilterPairDataDto` as a tag. Rows without that
            // view, such as the footer, are ignored.
            if (view.findViewById(R.id.tv_content) != null)
            {
                FilterPairDataDto bean = (FilterPairDataDto) view.findViewById(R.id.tv_content).getTag();
                if (type == NearByConsts.SCREEN_PROP_TYPE)
                {
                    // Choosing "unlimited" (code "-1") selects it and clears every other entry of
                    // the variety level.
                    if (("-1").equals(bean.getCode()))
                    {
                        bean.setSelect(true);
                        boolean isSelect = true;
                        if (prop_rank == 1)
                        {
                            prop_value="种质类型 > 不限";
                        }
                        else
                        {
                            prop_value = prop_superior_name + " > " + "不限";
                        }
                        if (isSelect)
                        {
                            for (FilterPairDataDto gDataDto : goodsPropValues)
                            {
                                if (!("-1").equals(gDataDto.getCode()))
                                {
                                    gDataDto.setSelect(false);
                                }
                            }
                        }
                        screenAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // At the deepest variety level entries toggle as a multi-choice. Any
                        // selection turns "unlimited" off. The breadcrumb lists the names joined
                        // by "、", for example "parent > A、B". If nothing is left selected,
                        // "unlimited" is selected again.
                        if (prop_rank >= NearByConsts.SCREEN_PROP_RANK)
                        {
                            boolean isSelect = false;

                            if (bean.isSelect())
                            {
                                bean.setSelect(false);
                            }
                            else
                            {
                                bean.setSelect(true);
                                isSelect = true;
                            }

                            if (isSelect)
                            {
                                for (FilterPairDataDto gDataDto : goodsPropValues)
                                {
                                    if (("-1").equals(gDataDto.getCode()))
                                    {
                                        gDataDto.setSelect(false);
                                    }
                                }
                            }
                            screenAdapter.notifyDataSetChanged();
                            String value = "";
                            for (int i = 0; i < goodsPropValues.size(); i++)
                            {
                                FilterPairDataDto gDataDto = goodsPropValues.get(i);
                                if (!("-1").equals(gDataDto.getCode()))
                                {
                                    if (gDataDto.isSelect())
                                    {
                                        if (value.equals(""))
                                        {
                                            value = gDataDto.getName();
                                        }
                                        else
                                        {
                                            value = value + "、" + gDataDto.getName();
                                        }
                                    }
                                }
                            }
                            prop_value = prop_superior_name + " > " + value;
                            if (value.equals(""))
                            {
                                for (FilterPairDataDto gDataDto : goodsPropValues)
                                {
                                    if (("-1").equals(gDataDto.getCode()))
                                    {
                                        gDataDto.setSelect(true);
                                    }
                                }
                                prop_value = prop_superior_name + " > " + "不限";
                            }
                        }
                        else
                        {
                            // Above the deepest level a tap enters that variety: it records the
                            // breadcrumb as the parent, raises the rank and fetches the children
                            // by the entry id.
                            if (bean.isSelect())
                            {
                                bean.setSelect(false);
                            }
                            else
                            {
                                bean.setSelect(true);
                            }
                            prop_value="种质类型";
                            prop_value = prop_value + " > " + bean.getName();
                            pro_unlimited="  > 不限";
                            prop_superior_name=prop_value;
                            prop_rank = prop_rank + 1;
                            initGoodsPropValueData(bean.getId());
                            screenBack.setVisibility(View.VISIBLE);
                            for (FilterPairDataDto gDataDto : goodsPropValues)
                            {
                                if (("-1").equals(gDataDto.getCode()))
                                {
                                    gDataDto.setSelect(false);
                                }
                            }
                        }

                    }
                    tv_type.setText(StringUtil.omitValue(prop_value+pro_unlimited, 18));
                    pro_unlimited="";
                }
                else if (type == NearByConsts.SCREEN_CATEGORY_TYPE)
                {
                    // Theme "unlimited" works as for varieties. The breadcrumb depends on the
                    // level: the root label, the first-level name, or the second-level name.
                    if (("-1").equals(bean.getCode()))
                    {
                        bean.setSelect(true);
                        boolean isSelect = true;
                        if (category_rank == 1)
                        {
                            category_value="题材类型";
                            cat_unlimited=" > 不限";
                        }
                        else
                        {
                            if (category_rank == 2)
                            {
                                category_value="题材类型 > "+cate_first_name;
                                cat_unlimited=" > 不限";
                            }
                            else
                            {
                                category_value = cate_second_name + " > " + "不限";
                            }
                        }
                        if (isSelect)
                        {
                            for (FilterPairDataDto gDataDto : goodsCategorys)
                            {
                                if (!("-1").equals(gDataDto.getCode()))
                                {
                                    gDataDto.setSelect(false);
                                }
                            }
                        }
                        screenAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // The deepest theme level is multi-choice with the same "unlimited"
                        // fallback as varieties, and it is labelled under the second-level name.
                        if (category_rank >= NearByConsts.SCREEN_CATEGORY_RANK)
                        {
                            boolean isSelect = false;

                            if (bean.isSelect())
                            {
                                bean.setSelect(false);
                            }
                            else
                            {
                                bean.setSelect(true);
                                isSelect = true;
                            }

                            if (isSelect)
                            {
                                for (FilterPairDataDto gDataDto : goodsCategorys)
                                {
                                    if (("-1").equals(gDataDto.getCode()))
                                    {
                                        gDataDto.setSelect(false);
                                    }
                                }
                            }
                            screenAdapter.notifyDataSetChanged();
                            String value = "";
                            for (int i = 0; i < goodsCategorys.size(); i++)
                            {
                                FilterPairDataDto gDataDto = goodsCategorys.get(i);
                                if (!("-1").equals(gDataDto.getCode()))
                                {
                                    if (gDataDto.isSelect())
                                    {
                                        if (value.equals(""))
                                        {
                                            value = gDataDto.getName();
                                        }
                                        else
                                        {
                                            value = value + "、" + gDataDto.getName();
                                        }
                                    }
                                }
                            }
                            category_value = cate_second_name + " > " + value;
                            if (value.equals(""))
                            {
                                for (FilterPairDataDto gDataDto : goodsCategorys)
                                {
                                    if (("-1").equals(gDataDto.getCode()))
                                    {
                                        gDataDto.setSelect(true);
                                    }
                                }
                                category_value = cate_second_name + " > " + "不限";
                            }
                        }
                        else
                        {
                            // Entering theme levels 1 and 2 saves that level's id and name for the
                            // back button and the labels, appends the id to `cat_code`, and
                            // fetches the children.
                            if (category_rank == 1)
                            {
                                cate_first_code = bean.getId();
                                cate_first_name=bean.getName();
                                category_value = category_value + " > " + bean.getName();
                                cat_unlimited=" > 不限";
                                category_rank = category_rank + 1;
                                cat_code=cat_code+"_"+bean.getId();
                                initGoodsCateGoryData(bean.getId());
                                screenBack.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                if (category_rank == 2)
                                {
                                    cate_second_code = bean.getId();
                                    cate_second_name = bean.getName();
                                    category_value = cate_second_name;
                                    cat_unlimited = " > 不限";
                                    category_rank = category_rank + 1;
                                    cat_code = cat_code + "_" + bean.getId();
                                    initGoodsCateGoryData(bean.getId());
                                    screenBack.setVisibility(View.VISIBLE);
                                    current_set.setVisibility(View.GONE);
                                }
                            }
                            if (bean.isSelect())
                            {
                                bean.setSelect(false);
                            }
                            else
                            {
                                bean.setSelect(true);
                            }
                            for (FilterPairDataDto gDataDto : goodsCategorys)
                            {
                                if (("-1").equals(gDataDto.getCode()))
                                {
                                    gDataDto.setSelect(false);
                                }
                            }
                        }

                    }
                    tv_type.setText(StringUtil.omitValue(category_value+cat_unlimited, 18));
                    cat_unlimited = "";
                }
            }
        }
    };

    /**
     * 选取item点击事件的观察者
     */
    private TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener()
    {
        // Keeps area selections consistent, using `data_pid` to tell levels apart. The top
        // "unlimited" clears everything. Entries under data parent "1" switch between "unlimited"
        // and a choice. Deeper entries toggle as a multi-choice that falls back to their sibling
        // "unlimited" when none is left.
        @Override public void onClick(Node node, int position)
        {
            // Top-level "unlimited": every area bean is deselected. The sync loop below then marks
            // only this node's own bean.
            if (("-1").equals(node.getCode())&&("0").equals(node.getData_pid()))
            {
                node.setSelect(true);
                for (AreaBean bean : areaBeans)
                {
                    bean.setSelect(false);
                }
            }
            else if ("1".equals(node.getCode())&&("0").equals(node.getData_pid())){
                node.setSelect(true);
                for (AreaBean bean : areaBeans)
                {
                    if (("-1").equals(bean.getCode())&&("0").equals(bean.getData_pid()))
                    {
                        bean.setSelect(false);
                    }else if(("-1").equals(bean.getCode())&&node.getData_pid().equals(bean.getData_pid())){
                        bean.setSelect(true);
                    }
                }
            }
            else{
                if("1".equals(node.getData_pid())){
                    node.setSelect(true);
                    if(("-1").equals(node.getCode())){
                        for (AreaBean bean : areaBeans)
                        {
                            if(!StringUtil.isStrEmpty(bean.getData_pid())&&!("0").equals(bean.getData_pid())){
                                bean.setSelect(false);
                            }
                        }
                    }else{
                        node.setSelect(true);
                        for (AreaBean bean : areaBeans)
                        {
                            if(("-1").equals(bean.getCode())&&("1").equals(bean.getData_pid())){
                                bean.setSelect(false);
                            }else if(("-1").equals(bean.getCode())&&!StringUtil.isStrEmpty(bean.getData_pid())){
                                if(bean.get_id()==1){
                                    bean.setSelect(false);
                                }else{
                                    bean.setSelect(true);
                                }
                            }else if(node.getCode() == bean.getCode()){
                                bean.setSelect(true);
                            }
                        }
                    }
                }else if(!StringUtil.isStrEmpty(node.getData_pid())&&!("0").equals(node.getData_pid())&&!("1").equals(node.getData_pid())){
                    if(("-1").equals(node.getCode()))
                    {
                        node.setSelect(true);
                        for (AreaBean bean : areaBeans)
                        {
                            if((node.getData_pid().equals(bean.getData_pid()))){
                                if(("-1").equals(bean.getCode())){
                                    bean.setSelect(true);
                                }else{
                                    bean.setSelect(false);
                                }
                            }
                        }
                    }else{
                        // A region tap toggles it. Selecting it turns off its sibling "unlimited".
                        // Deselecting the last selected sibling turns that "unlimited" back on.
                        boolean isSelcet=false;
                        if (node.isSelect())
                        {
                            node.setSelect(false);
                        }
                        else
                        {
                            isSelcet=true;
                            node.setSelect(true);
                        }
                        if(isSelcet){
                            for (AreaBean bean : areaBeans)
                            {
                                if((node.getData_pid().equals(bean.getData_pid()))){
                                    if(("-1").equals(bean.getCode())){
                                        bean.setSelect(false);
                                    }else{
                                        if(node.getCode().equals(bean.getCode())){
                                            bean.setSelect(true);
                                        }
                                    }
                                }
                            }
                        }else{
                            boolean isSe=false;
                            for (AreaBean bean : areaBeans)
                            {
                                if((node.getCode().equals(bean.getCode())))
                                {
                                    bean.setSelect(false);
                                    break;
                                }
                            }
                            for (AreaBean bean : areaBeans)
                            {
                                if((node.getData_pid().equals(bean.getData_pid()))&&bean.isSelect()){
                                    isSe=true;
                                    break;
                                }
                            }
                            if(!isSe){
                                for (AreaBean bean : areaBeans)
                                {
                                    if((node.getData_pid().equals(bean.getData_pid()))&&(("-1").equals(bean.getCode()))){
                                        bean.setSelect(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 顶层及省级节点同步选中状态
            for (int i=0;i<areaBeans.size();i++){
                AreaBean areaBean=areaBeans.get(i);
                if((StringUtil.isStrEmpty(node.getData_pid())||("0").equals(node.getData_pid())||("1").equals(node.getData_pid()))
                        &&node.getId() == areaBean.get_id()&&node.getId()!=-1){
                    areaBean.setSelect(true);
                }
            }
            // Saved so the rebuilt list can scroll back near the tapped row.
            area_position = position;
            // For a node with children, its children are fetched if none are loaded yet. Otherwise
            // "unlimited" among them is cleared when any child is selected and the tree is
            // redrawn.
            if (node.isNext())
            {
                presentId = node.getId();
                boolean isValue = false;
                for (AreaBean bean : areaBeans)
                {

                    if (presentId == bean.getParentId()&&!("-1").equals(bean.getCode()))
                    {
                        isValue = true;
                        break;
                    }
                }
                // Fetches by the node's region code. Expanding a node whose `pId` is 2 records the
                // current id counter as `provinceNum`, so the nodes added by this fetch and later
                // ones become leaves.
                if (!isValue && !("-1").equals(node.getCode()))
                {
                    area_rank=area_rank+1;
                    if(node.getpId()==2){
                        provinceNum=areaId;
                    }
                    initAreaData(node.getCode());
                }
                else
                {
                    boolean isV = false;
                    for (AreaBean bean : areaBeans)
                    {
                        if (presentId == bean.getParentId()&&!("-1").equals(bean.getCode())&&bean.isSelect())
                        {
                            isV = true;
                            break;
                        }
                    }
                    if (isV)
                    {
                        for (AreaBean bean : areaBeans)
                        {
                            if (presentId == bean.getParentId()&&("-1").equals(bean.getCode()))
                            {
                                bean.setSelect(false);
                            }
                        }
                    }
                    try
                    {
                        mAdapter = new AreaTreeAdapter<>(lv_screen, DistributionActivity.this,
                                areaBeans, 10);
                        lv_screen.setAdapter(mAdapter);
                        // Scrolls to four rows above the tapped one. For example, a tap at
                        // position 10 shows position 6 at the top.
                        lv_screen.setSelection(area_position-4);
                        mAdapter.setOnTreeNodeClickListener(
                                onTreeNodeClickListener);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                try
                {
                    mAdapter = new AreaTreeAdapter<>(lv_screen, DistributionActivity.this,
                            areaBeans, 10);
                    lv_screen.setAdapter(mAdapter);
                    lv_screen.setSelection(area_position-4);
                    mAdapter.setOnTreeNodeClickListener(
                            onTreeNodeClickListener);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 排序点击事件
     */
    public View.OnClickListener sortClickListener = new View.OnClickListener()
    {

        // Each row records the sort index for the tab on show, `sortType` for goods and
        // `sortType_` for stores. It picks the selected or unselected icon depending on the sort
        // tab, labels goods choices, moves the check mark, and then reloads through `eventSort`.
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                // "Newest" applies to goods only. Its row is hidden on the store tab by
                // `initScreenSortView`.
                case R.id.layout_sort_putaway : // 最新上架
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType=0;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }

                    }
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.VISIBLE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;
                // "Distance" applies to both tabs, so both sort indices may be set to 1.
                case R.id.layout_sort_distance : // 距离最近
                    if(adTopBarView.top_neabyTv.isSelected())
                    {
                        sortType = 1;
                        if (tv_sort_lin.isSelected())
                        {
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }
                        else
                        {
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }
                    }
                    if(adTopBarView.top_nearbyShopTv.isSelected()){
                        sortType_ = 1;
                        if (tv_sort_lin.isSelected())
                        {
                            tv_sort_img.setImageResource(select[sortType_]);
                        }
                        else
                        {
                            tv_sort_img.setImageResource(unselect[sortType_]);
                        }
                    }
                    iv_sort_distance.setVisibility(View.VISIBLE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;
                // Price sorting is goods-only, like "newest".
                case R.id.layout_sort_price_asc : // 价格最低
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType=2;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }
                    }
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.VISIBLE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;
                case R.id.layout_sort_price_desc : // 价格最高
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType=3;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }
                    }
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.VISIBLE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;
                // "Most liked" (4) and "most collected" (5) apply to both tabs.
                case R.id.layout_sort_favour : // 喜欢最多
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType=4;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }
                    }
                    if(adTopBarView.top_nearbyShopTv.isSelected()){
                        sortType_=4;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType_]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType_]);
                        }
                    }
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.VISIBLE);
                    iv_sort_collect.setVisibility(View.GONE);
                    eventSort();
                    break;
                case R.id.layout_sort_collect : // 收藏最多
                    if (adTopBarView.top_neabyTv.isSelected())
                    {
                        sortType = 5;
                        if (tv_sort_lin.isSelected())
                        {
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }
                        else
                        {
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }
                    }
                    if(adTopBarView.top_nearbyShopTv.isSelected()){
                        sortType_=5;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType_]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType_]);
                        }
                    }
                    iv_sort_distance.setVisibility(View.GONE);
                    iv_sort_putaway.setVisibility(View.GONE);
                    iv_sort_price_desc.setVisibility(View.GONE);
                    iv_sort_price_asc.setVisibility(View.GONE);
                    iv_sort_favour.setVisibility(View.GONE);
                    iv_sort_collect.setVisibility(View.VISIBLE);
                    eventSort();
                    break;
                case R.id.btn_cancel :
                {
                    showScreen(0);
                }
                break;
            }
        }
    };

    /**
     * 最新上架、距离最近、价格最低、价格最高、喜欢最多、收藏最多 点击进行排序（更新商品列表）请求
     */
    private void eventSort()
    {
        // Closes the panels and reloads page 1 of the tab on show. Goods map the UI index to the
        // server code: 0 becomes 1, 1 becomes 0, and the rest stay the same, so 4 is sent as 4.
        // Stores map 1 to 0 and pass 4 and 5 through.
        showScreen(0);
        DialogUtils.showProgressDialog(this);
        Log.i("111","233");
        if (nearType == NearByConsts.NEARBY_GOODS_TYPE)
        {
            goodsOffset = 0;
            goodsLimit = 15;
            isRrefreshGoods = true;
            if (sortType == 0)
            {
                goodsSortType = 1;
            }
            else
            {
                if (sortType == 1)
                {
                    goodsSortType = 0;
                }
                else
                {
                    goodsSortType = sortType;
                }
            }
            LogUtil.i(TAG, "onEventSort--initGoodsData");
            initGoodsData();
        }
        else if (nearType == NearByConsts.NEARBY_STORE_TYPE)
        {
            storeOffset = 0;
            storeLimit = NearByConsts.LOAD_STORE_COUNT;
            isRrefreshStore = true;
            if (sortType_ == 1)
            {
                storeSortType = 0;
            }
            else
            {
                storeSortType = sortType_;
            }
            initStoresData(myLatitude,MyLongitude);
        }
    }

    /**
     * 展示排序view
     */
    private void initScreenSortView()
    {
        // The store tab hides the newest and price rows and their separators, leaving distance,
        // liked and collected. Its check mark follows `sortType_`, which holds 1, 4 or 5.
        if (nearType == NearByConsts.NEARBY_STORE_TYPE)
        {
            //附近商家隐藏掉按照最新上架和价格排序
            layout_sort_putaway.setVisibility(View.GONE);
            layout_sort_price_asc.setVisibility(View.GONE);
            layout_sort_price_desc.setVisibility(View.GONE);
            imageview_xian.setVisibility(View.GONE);
            imageview_xian2.setVisibility(View.GONE);
            if (1 == sortType_)
            {
                iv_sort_distance.setVisibility(View.VISIBLE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }
            else if (4 == sortType_)
            {
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.VISIBLE);
                iv_sort_collect.setVisibility(View.GONE);
            }
            else if (5 == sortType_)
            {
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            //附近商品显示按照最新上架和价格排序
            layout_sort_putaway.setVisibility(View.VISIBLE);
            layout_sort_price_asc.setVisibility(View.VISIBLE);
            layout_sort_price_desc.setVisibility(View.VISIBLE);
            imageview_xian.setVisibility(View.VISIBLE);
            imageview_xian2.setVisibility(View.VISIBLE);
            if (sortType == 0)
            {
                iv_sort_putaway.setVisibility(View.VISIBLE);
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }
            else if (1 == sortType)
            {
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_distance.setVisibility(View.VISIBLE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }
            else if (3 == sortType)
            {
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.VISIBLE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }
            else if (2 == sortType)
            {
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.VISIBLE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }
            else if (4 == sortType)
            {
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.VISIBLE);
                iv_sort_collect.setVisibility(View.GONE);
            }
            else if (5 == sortType)
            {
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // For request code 888, stores are reloaded from page 1 with no keyword, but only when the
        // nearby-people screen left both static coordinates non-zero. The result code is not
        // checked.
        super.onActivityResult(requestCode, resultCode, data);
        // 附近人搜索返回
        if (requestCode == 888)
        {
            if(NearPeopleActivity.searchlatitude!=0&&NearPeopleActivity.searchlongitude!=0){
                storeOffset = 0;
                storeLimit = NearByConsts.LOAD_STORE_COUNT;
                storeKeyWord = "";
                searchEdt.setText("");
                isRrefreshStore = true;
                initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
                lv_store.stopRefreshData();
                storeListAdapter.refresh();
            }

        }
    }

    // --------------------------------筛选结束

}
