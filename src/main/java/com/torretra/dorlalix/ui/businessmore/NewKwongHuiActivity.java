/*
 * Shows two paged result sets near the device, goods in a grid and stores in a list, and lets the
 * user narrow them with a filter panel (property, category, price, type, area) and a sort panel.
 * Each load method copies the shared filter state into a request DTO, serializes it with fastjson
 * and hands the matching use case to ExecutorUtils. The use case reports back through
 * onFinishUseCase, which moves to the UI thread and routes by request id to a parse method; that
 * method fills the backing list and notifies its adapter. Paging runs on offset and limit fields,
 * plus refresh flags that tell the parse step whether to clear the list first. Coordinates come
 * from a location client started in onCreate, or, for stores, from static coordinates that
 * NearPeopleActivity leaves behind, and keyword searches arrive as NearSerchEvent posts on
 * EventBus.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.torretra.dorlalix.ui.near.adapter.NearGoodsListAdapter;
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
import com.torretra.dorlalix.usecase.NearGoodsUseCase;
import com.torretra.dorlalix.usecase.NearStoresUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the use cases, the goods grid scroll, the pull-to-refresh frame and
 * the filter panel buttons, so results, scrolling and filter taps all land in methods of this one
 * class and work on its shared fields.
 */
@SuppressLint("NewApi")
public class  NewKwongHuiActivity extends Activity implements UseCaseListener, AbsListView.OnScrollListener, PtrHandler, View.OnClickListener{

	private static final String TAG = "NearByFragment";

	private ADTopBarView adTopBarView;

	/**
	 * Pull-to-refresh wrapper for the goods grid; onRefreshBegin starts a reload, and both
	 * parseGoodsData and onFailedUseCase call refreshComplete, so the header closes whether the
	 * request succeeds or fails.
	 */
	@ViewInject(R.id.ptrFrame)
	private PtrFrameLayout ptrFrame;
	/**更多底部view */
	@ViewInject(R.id.pbFooter)
	private ProgressBar pbFooter;
	/**
	 * Like pbFooter, this view is looked up in moreView by the second ViewUtils.inject call in
	 * onCreate, the one that targets the footer.
	 */
	@ViewInject(R.id.tvFooter)
	private TextView tvFooter;

	// "附近"页
	@ViewInject(R.id.edt_search)
	private EditText searchEdt;

	/**
	 * Goods grid; it gets moreView as a non-selectable footer and uses goodsListAdapter over
	 * nearGoodsDtos, and its scroll events drive loading of the next page.
	 */
	@ViewInject(R.id.nearbyGv)
	private GridViewWithHeaderAndFooter gridview;
	/**更多view */
	private View moreView;
	/**
	 * Visible only while the goods tab is active; the store tab hides it together with the grid.
	 */
	@ViewInject(R.id.nearbyLayout)
	private LinearLayout nearbyLayout;

	// 附近页筛选页
	@ViewInject(R.id.layout_near_screen)
	private LinearLayout nearScreenLayout;
	/**
	 * Sort panel; showScreen(2) toggles it and showScreen(0) or showScreen(1) hides it, so at most
	 * one of the two panels is open at a time.
	 */
	@ViewInject(R.id.layout_near_screen_sort)
	private LinearLayout nearScreenSortLayout;

	/**
	 * Static, so it is not tied to one instance; initValue assigns a new client on each onCreate,
	 * and onDestroy stops whichever client the field holds at that moment.
	 */
	public static LocationClient locationClient = null;

	/**
	 * Selects which tab the filter and sort actions reload: saveScreen and eventSort branch on it,
	 * and only the top bar tab clicks change it.
	 */
	private int nearType = NearByConsts.NEARBY_GOODS_TYPE;// 0:代表我的宝贝，1：我的店铺
	/**
	 * Sort order sent with store requests; eventSort derives it from sortType_, mapping 1 to 0 and
	 * passing 4 and 5 through unchanged.
	 */
	private int storeSortType = 0;
	/**
	 * Sort order sent with goods requests; eventSort copies it from sortType, so a tap on a sort
	 * row takes effect only once eventSort runs.
	 */
	private int goodsSortType = 0;// 0:最新上架，1：离我最近，2：价格最低，3：价格最高，4：喜欢最多，5:收藏最多

	// 我的店铺
	private MSListView lv_store;
	/**
	 * 本机位置信息 Member: location Type: Client Commet:
	 */
	private static SharedPreferences locationPreferences = null;
	
	/**
	 * Store paging window: offset is the index of the first record asked for and limit is the page
	 * size. A refresh puts offset back to 0 and each load-more adds limit, so with a limit of 10
	 * successive pages start at 0, 10 and 20.
	 */
	private int storeOffset = 0;
	private int storeLimit = NearByConsts.LOAD_STORE_COUNT;
	/**
	 * Goods paging window, handled like the store one: loadNextGoodsData adds goodsLimit to
	 * goodsOffset before each request, and every refresh path resets it to 0.
	 */
	private int goodsOffset = 0;
	private int goodsLimit = NearByConsts.LOAD_GOODS_COUNT;

	/**
	 * When true, the next parseStoresData clears storeDtos before appending, so old rows stay on
	 * screen until the new page arrives; parseStoresData sets it back to false once rows come in.
	 */
	private boolean isRrefreshStore = false;
	/**
	 * Goods counterpart of isRrefreshStore; parseGoodsData reads it twice, once to clear the list
	 * and again, if nothing came back, to hide the footer and reset it.
	 */
	private boolean isRrefreshGoods = false;
	// 商品关键字
	private String goodsKeyWord = "";
	// 店铺关键字
	private String storeKeyWord = "";

	/**
	 * Each use case object is reused for every request of its kind, and the parse methods read its
	 * latest response through getData.
	 */
	private NearGoodsUseCase queryNearGoodsUseCase = new NearGoodsUseCase();
	private NearStoresUseCase queryNearStoresUseCase = new NearStoresUseCase();

	/**
	 * Built over nearGoodsDtos itself, so the grid changes by appending to or clearing that list
	 * and then calling notifyDataSetChanged.
	 */
	private NearGoodsListAdapter goodsListAdapter;
	private List<NearGoodsDto> nearGoodsDtos = new ArrayList<NearGoodsDto>();
	/**
	 * Built over storeDtos; parseStoresData changes that list in place and then notifies this
	 * adapter.
	 */
	private NearStoreListAdapter storeListAdapter;
	private List<NearStoreDto> storeDtos = new ArrayList<NearStoreDto>();

	/**
	 * True until a store page with rows arrives; the store tab click issues a first load only
	 * while it is still true, so later tab switches keep the list already loaded.
	 */
	private boolean isLoadStore = true;
	/**
	 * True until a goods page with rows arrives; it gates the goods tab's first load, and
	 * parseGoodsData uses it to reveal moreView only on that first non-empty page.
	 */
	private boolean isLoadGoods = true;

	//************************我要筛选**********************

	@ViewInject(R.id.lv_screen)
	private ListView lv_screen;
	/**
	 * Hosts the price and type panels; the property, category and area tabs hide it and show
	 * lv_screen instead.
	 */
	@ViewInject(R.id.sv_screen)
	private ScrollView sv_screen;

	/**
	 * Five filter tabs; onClick selects exactly one of them, sets type to match and swaps the
	 * panel content below.
	 */
	@ViewInject(R.id.btn_prop)
	private Button btn_prop;
	@ViewInject(R.id.btn_category)
	private Button btn_category;//题材
	@ViewInject(R.id.btn_price)
	private Button btn_price;//价格
	@ViewInject(R.id.btn_type)
	private Button btn_type;//类型
	@ViewInject(R.id.btn_area)
	private Button btn_area;//拍卖地区


	//宝贝属性
	private GoodsPropValueUseCase goodsPropValueUseCase = new GoodsPropValueUseCase();
	//题材类型
	private GoodsCategoryUseCase categoryUseCase = new GoodsCategoryUseCase();
	//拍卖地区
	private AreaDataUseCase areaDataUseCase = new AreaDataUseCase();

	// 宝贝属性值
	private String prop_value = "";

	// 题材类型值
	private String category_value = "";
	
	/**
	 * Depth in the property hierarchy, 1 for the top level. Above 1, initGoodsPropValueData adds a
	 * pid condition, and once the depth reaches NearByConsts.SCREEN_PROP_RANK, list taps toggle
	 * selections instead of drilling down.
	 */
	private int prop_rank = 1;//属性的级别，默认为1级，读属性分类表 影响当前页面数据
	/**
	 * Depth in the category hierarchy; it changes in step with cat_code, which gains one segment
	 * per level down and loses one per back step.
	 */
	private int category_rank = 1;//属性的级别，默认为1级，读题材分类表 影响当前页面数据
	/**
	 * Depth in the area tree; initAreaData sends a parent_id condition only when it is above 1,
	 * and onClick resets it to 1 each time the area tab opens.
	 */
	private int area_rank = 1;//拍卖地区级别

	/**
	 * Active filter tab, one of the SCREEN_*_TYPE constants; the list click handler, the back
	 * button and the screen tab click all branch on it.
	 */
	private int type = NearByConsts.SCREEN_PROP_TYPE;

	 // 保存宝贝的上级和题材的上级
    private String prop_superior_code = "";
    /**
     * Label of the property level the user drilled into; it becomes the breadcrumb prefix for the
     * level below and is restored on back.
     */
    private String prop_superior_name = "";
    private String category_superior_code = "";
	/**
	 * Name of the category chosen on level 2, used to build the breadcrumb text in tv_type for the
	 * level below it.
	 */
	private String cate_second_name = "";
	private String prop_second_name = "";
    
    //当从各级栏目中点返回到上级栏目时，该栏目的上级栏目保持原选中状态
    private boolean isPropBack = false;//是否是宝贝属性返回
	/**
	 * Like isPropBack, set by the back button just before a level reloads and cleared at the end
	 * of that parse, so only that reload keeps the earlier choice highlighted instead of
	 * defaulting to the unlimited row.
	 */
	private boolean isCateBack = false;//是否是宝贝题材返回
    
    //宝贝属性
    private String cate_first_code = "";
    private String prop_first_code = "";
    /**
     * Ids chosen on each category level: the back button uses them to pick which parent to reload,
     * and parseGoodsCateGoryData uses them to reselect the row the user came from.
     */
    private String cate_second_code = "";
    private String prop_second_code = "";
    private String cate_first_name = "";
    private String prop_first_name = "";
	/**
	 * Backing list of screenAdapter; the property and category parse methods clear it and copy in
	 * their newest level, so it holds one level of one tab at a time.
	 */
	private List<FilterPairDataDto> allList = new ArrayList<FilterPairDataDto>();
	
	/**
	 * Newest property level and newest category level as parsed, each led by the unlimited row;
	 * saveScreen reads the select flags from these, so only choices on the level currently loaded
	 * for each tab reach the request.
	 */
	List<FilterPairDataDto> goodsPropValues = new ArrayList<FilterPairDataDto>();
	List<FilterPairDataDto> goodsCategorys = new ArrayList<FilterPairDataDto>();

	// 拍卖地区
	private List<FilterPairDataDto> areaDataDtos = new ArrayList<FilterPairDataDto>();

	// 价格类型
	private PriceFilterDto priceFilterDto = new PriceFilterDto();
	// 类型
	private TypeFilterDto typeFilterDto = new TypeFilterDto();
	//宝贝属性值数组
	private String[] pro_filter = new String[]{};
	//题材类型数组
	private String[] cat_filter = new String[]{};
	//地区值数组
	private String[] area_filter = new String[]{};

	/**
	 * Rebuilt by the property and category tab clicks; the parse methods set its rank and type
	 * before notifying, so rows render for the level they belong to.
	 */
	private NearScreenAdapter screenAdapter;
	/**
	 * Footer holding the save and cancel buttons of the filter list, added in initScreenView.
	 */
	private View footView;

	@ViewInject(R.id.layout_content)
	private LinearLayout contentLayout;

	private NearSerchActivity nearSerchActivity;

	/**
	 * Set by the location listener on each fix; before the first fix both are null, and the string
	 * concatenation in the load methods then sends the text null.
	 */
	private Double myLatitude;
	private Double MyLongitude;
	@ViewInject(R.id.tv_screen)
	private TextView screenTv;
	@ViewInject(R.id.tv_sort)
	private TextView sortTv;
	@ViewInject(R.id.layout_screen_back)
	private LinearLayout screenBack;
	/**
	 * Row around the current selection text; the type tab hides it and the other tabs show it.
	 */
	@ViewInject(R.id.current_select)
	private LinearLayout current_select;
	@ViewInject(R.id.current_set)
	private TextView current_set;

	@ViewInject(R.id.layout_sort_putaway)
	private RelativeLayout layout_sort_putaway;
	@ViewInject(R.id.layout_sort_distance)
	private RelativeLayout layout_sort_distance;
	@ViewInject(R.id.layout_sort_price_desc)
	private RelativeLayout layout_sort_price_desc;
	@ViewInject(R.id.layout_sort_price_asc)
	private RelativeLayout layout_sort_price_asc;
	@ViewInject(R.id.layout_sort_favour)
	private RelativeLayout layout_sort_favour;
	@ViewInject(R.id.layout_sort_collect)
	private RelativeLayout layout_sort_collect;

	@ViewInject(R.id.iv_sort_putaway)
	private ImageView iv_sort_putaway;
	@ViewInject(R.id.iv_sort_distance)
	private ImageView iv_sort_distance;
	@ViewInject(R.id.iv_sort_price_desc)
	private ImageView iv_sort_price_desc;
	@ViewInject(R.id.iv_sort_price_asc)
	private ImageView iv_sort_price_asc;
	@ViewInject(R.id.iv_sort_favour)
	private ImageView iv_sort_favour;
	@ViewInject(R.id.iv_sort_collect)
	private ImageView iv_sort_collect;

	/**
	 * Dividers beside the goods-only sort rows; initScreenSortView hides them on the store tab.
	 */
	@ViewInject(R.id.imageview_xian)
	private ImageView imageview_xian;
	@ViewInject(R.id.imageview_xian2)
	private ImageView imageview_xian2;


	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;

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

	@ViewInject(R.id.layout_price)
	private LinearLayout layout_price;
	@ViewInject(R.id.layout_price_range)
	private LinearLayout layout_price_range;

	/**
	 * Twelve preset range buttons; priceClickListener gives each a fixed from/to pair and a
	 * priceOption equal to its index, and initPrice uses that index to highlight the matching
	 * button again.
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
	 * Custom range typed by the user; only saveScreen reads these fields, and it writes them into
	 * priceFilterDto with priceOption -1 when the range is valid.
	 */
	@ViewInject(R.id.edtv_price_begin)
	private EditText edtv_price_begin;
	@ViewInject(R.id.edtv_price_end)
	private EditText edtv_price_end;

	@ViewInject(R.id.btn_price_clear)
	private Button btn_price_clear;

	@ViewInject(R.id.layout_tple)
	private LinearLayout layout_tple;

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
	private ImageView iv_type_store_unlimited;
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

	@ViewInject(R.id.btn_foot_save)
	private Button btn_foot_save;
	@ViewInject(R.id.btn_foot_cancel)
	private Button btn_foot_cancel;

	/**
	 * Breadcrumb of the active filter choice, rewritten by the tab, list, price and back handlers.
	 */
	@ViewInject(R.id.tv_type)
	private TextView tv_type;

	// 拍卖地区
	@ViewInject(R.id.layout_back)
	private LinearLayout layout_back;
	/**
	 * Tree adapter for the area list; it is recreated after every area load or node click and gets
	 * onTreeNodeClickListener again each time.
	 */
	private TreeListViewAdapter mAdapter;

	// 地区层级列表数据
	private List<AreaBean> areaBeans = new ArrayList<AreaBean>();
	
	/**
	 * Tree id of the area node being expanded; parseAreaData stamps it as the parentId of each row
	 * it adds.
	 */
	private int presentId = 0;	
	/**
	 * Running counter for the tree ids of area rows. The root placeholder uses -1, and each parsed
	 * row, unlimited rows included, takes the next value, so ids stay unique across loads.
	 */
	private int areaId = 0;

	/**
	 * Snapshot of areaId taken when a node whose pId is 2 is expanded; zero means no snapshot yet.
	 * Once it is set, rows whose id comes out above it are added as not expandable.
	 */
	private int provinceNum=0;
	
	/**
	 * Category code path: it starts at p, each drill-down appends an underscore and the chosen id,
	 * and back removes the last segment, so choosing ids 12 then 34 gives p_12 and then p_12_34.
	 */
	private String cat_code = "p";
	
	/**
	 * Position of the last tapped area row, used to scroll the rebuilt tree back near it.
	 */
	private int area_position = 0;	

	/**
	 * Code p_<pid> of the parent seen in the last deeper property load; when back reloads the top
	 * level, the row whose code equals it is selected.
	 */
	private String prop_code = "";

	// 宝贝排序
	@ViewInject(R.id.tv_sort_lin)
	private LinearLayout tv_sort_lin;
	// 筛选
	@ViewInject(R.id.tv_screen_lin)
	private LinearLayout tv_screen_lin;
	// 筛选图标
	@ViewInject(R.id.tv_screen_img)
	private ImageView tv_screen_img;
	// 排序图标
	@ViewInject(R.id.tv_sort_img)
	private ImageView tv_sort_img;
	// 选中排序类型
	private int sortType = 0;//宝贝
	/**
	 * Sort row chosen on each tab: sortType indexes the icon and title arrays for goods and feeds
	 * goodsSortType, while sortType_ starts at 1 and only the distance, favour and collect rows
	 * change it.
	 */
	private int sortType_ = 1;//店铺
	private String pro_code = "p";
	/**
	 * Sent as cate_store with both goods and store requests; nothing in this class changes it.
	 */
	private String cate_store = "2";

	/**
	 * Search box wrapper whose width onCreate sets to about half the screen.
	 */
	@ViewInject(R.id.search_lin)
	private LinearLayout search_lin;

//  title未选中类型
	private int[] unselect = { R.drawable.xin_g, R.drawable.fujin_g, R.drawable.price_to_high_g, R.drawable.price_to_low_g, R.drawable.like_g, R.drawable.shoucang_g };
	//  title选中类型
	private int[] select = { R.drawable.unselect_xin, R.drawable.unselect_fujin, R.drawable.unselect_price_high, R.drawable.unselect_price_low, R.drawable.unselect_like, R.drawable.unselect_shoucang };

	/**
	 * Sort titles indexed by sortType, in the same order as the select and unselect icon arrays,
	 * so index 2 names the lowest-price sort.
	 */
	private String[] select_title_near = {"最新上架", "距离最近", "价格最低", "价格最高", "喜欢最多", "收藏最多" };


	/**
	 * Location updates start before the first goods request. That request goes out before
	 * ViewUtils.inject binds the views its parse step touches, so this order relies on the result
	 * reaching the UI thread only after onCreate returns. The first goods request also leaves
	 * before any location fix, so it carries null coordinates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nearby);
		DialogUtils.showProgressDialog(this);
		initValue();
		EventBus.getDefault().register(this);
		isRrefreshGoods = true;
		initGoodsData();
		ViewUtils.inject(this);

		// Top bar with two tabs; the goods tab starts selected, matching the initial nearType and
		// the goods request above.
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_near_linear.setVisibility(View.VISIBLE);

		adTopBarView.top_neabyTv.setOnClickListener(onClickListener);
		adTopBarView.top_nearbyShopTv.setOnClickListener(onClickListener);
		adTopBarView.top_neabyTv.setSelected(true);//默认选中我的宝贝
		adTopBarView.top_nearbyShopTv.setSelected(false);//默认不选中周边店铺
		adTopBarView.top_neabyTv.setText("商城宝贝");
		adTopBarView.top_nearbyShopTv.setText("商城店铺");

		// Search box width is half the screen minus 6 pixels, for example 534 px on a 1080 px wide
		// display, with the left margin taken from resources.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 2 - 6, LinearLayout.LayoutParams.MATCH_PARENT);

		lp.leftMargin = (int) getResources().getDimension(R.dimen.near_list_item_margin);
		lp.bottomMargin = 5;
		lp.topMargin = 5;
		search_lin.setLayoutParams(lp);

		// The header is both drawn by the frame and registered as its UI handler so it animates
		// with the pull; its close animation lasts 500 ms.
		AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);

		ptrFrame.setPtrHandler(this);

		// The footer is added with isSelectable false and starts hidden; parseGoodsData makes it
		// visible on the first page that has rows.
		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		gridview.addFooterView(moreView, null, false);
		moreView.setVisibility(View.GONE);
		ViewUtils.inject(this, moreView);
		goodsListAdapter = new NearGoodsListAdapter(this, nearGoodsDtos);
		gridview.setAdapter(goodsListAdapter);

		gridview.setOnScrollListener(this);

		searchEdt.setOnClickListener(onClickListener);

		tv_screen_lin.setOnClickListener(onClickListener);
		tv_sort_lin.setOnClickListener(onClickListener);
		findViewById(R.id.near_pepple).setOnClickListener(onClickListener);

		// Focus, IME action and text input are set up here, but near the end of onCreate the input
		// type becomes TYPE_NULL for the goods tab; the store tab click restores TYPE_CLASS_TEXT.
		searchEdt.setFocusable(true);
		searchEdt.setFocusableInTouchMode(true);
		searchEdt.requestFocus();
		searchEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdt.setInputType(InputType.TYPE_CLASS_TEXT);
		// The IME search action always runs a store search with the device coordinates, from
		// offset 0 with the typed text as keyword; any other action returns false, so the system
		// handles it.
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The soft keyboard is hidden before the search starts.
					InputMethodManager imm = (InputMethodManager) adTopBarView.top_serch_edit.getContext()
                            .getSystemService(NewKwongHuiActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					storeKeyWord = searchEdt.getText().toString();

					DialogUtils.showProgressDialog(NewKwongHuiActivity.this);
					Log.i("111","222");
					// Resetting the offset and setting the refresh flag make parseStoresData
					// replace the list rather than append to it.
					storeOffset = 0;
					storeLimit = NearByConsts.LOAD_STORE_COUNT;
					isRrefreshStore = true;
					initStoresData(myLatitude, MyLongitude);

					flag = true;
				}
				return flag;
			}
		});

		// All six sort rows and the cancel button share sortClickListener.
		layout_sort_distance.setOnClickListener(sortClickListener);
		layout_sort_putaway.setOnClickListener(sortClickListener);
		layout_sort_price_desc.setOnClickListener(sortClickListener);
		layout_sort_price_asc.setOnClickListener(sortClickListener);
		layout_sort_favour.setOnClickListener(sortClickListener);
		layout_sort_collect.setOnClickListener(sortClickListener);

		btn_cancel.setOnClickListener(sortClickListener);
		
		// initScreenView runs first: it wires the filter panel and creates screenAdapter, which
		// the property and category parse methods use later.
		initScreenView();
		
		initScreenValue();

		nearScreenLayout.setVisibility(View.GONE);
		nearScreenSortLayout.setVisibility(View.GONE);

		// On the goods tab the search box takes no typing; tapping it opens NearSerchActivity
		// through onClickListener instead.
		searchEdt.setInputType(InputType.TYPE_NULL);

		// The store list is looked up here rather than injected.
		lv_store = (MSListView) findViewById(R.id.lv_store);

		storeListAdapter = new NearStoreListAdapter(this, storeDtos);
		lv_store.setAdapter(storeListAdapter);
		lv_store.setPullLoadEnable(true);

		// A pull-down on the store list reloads from offset 0 with an empty keyword. It uses the
		// NearPeopleActivity coordinates when both are non-zero, and the device fix otherwise.
		lv_store.setOnRefreshListener(new MSRefreshListener() {
			@Override
			public void onRefresh() {

				if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0) {
					storeOffset = 0;
					storeLimit = NearByConsts.LOAD_STORE_COUNT;
					storeKeyWord = "";
					searchEdt.setText("");
					isRrefreshStore = true;
					//传入按钮所选择的位置坐标
					initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
					// stopRefreshData and refresh run right after the request is queued, so the
					// header closes without waiting for data; parseStoresData updates the rows
					// when they arrive.
					lv_store.stopRefreshData();
					storeListAdapter.refresh();
				} else {

					storeOffset = 0;
					storeLimit = NearByConsts.LOAD_STORE_COUNT;
					storeKeyWord = "";
					searchEdt.setText("");
					isRrefreshStore = true;
					initStoresData(myLatitude, MyLongitude);
					lv_store.stopRefreshData();
					storeListAdapter.refresh();
				}

			}

			@Override
			public void onLoadMore() {

				// Load-more records the current row count first and selects that position, which
				// keeps the view at the end of the rows already shown. Both branches do the same
				// thing, because loadNextStoreData picks the coordinates itself.
				if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0) {
					isRrefreshStore = false;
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
	 * 初始化本机位置信息
	 */
	private void initValue() {

		try {

			// The listener only copies the coordinates, so each later request reads whatever fix
			// arrived last.
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceivePoi(BDLocation poiLocation) {

				}

				@Override
				public void onReceiveLocation(BDLocation location) {
					myLatitude = location.getLatitude();
					MyLongitude = location.getLongitude();
				}
			});
			// Options ask for GPS, coordinate type bd09ll, a scan every 30000 ms (30 s) and all
			// address data; any exception is printed and swallowed, leaving the coordinates null.
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(30000);
			option.setAddrType("all");
			locationClient.setLocOption(option);
			if (locationClient != null) {
				locationClient.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 0 初始化 1 打开筛选器 2 打开排序
	private void showScreen(int show) {
		// Modes 1 and 2 toggle: opening a panel hides the content, a second call with the same
		// mode closes it, and either mode closes the other panel. Any value other than 0 or 1 is
		// treated as the sort panel and also refreshes the sort rows for the current tab.
		if (show == 0) {
			contentLayout.setVisibility(View.VISIBLE);
			nearScreenLayout.setVisibility(View.GONE);
			nearScreenSortLayout.setVisibility(View.GONE);

		} else if (show == 1) {

			if (nearScreenLayout.getVisibility() == View.VISIBLE) {
				nearScreenLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			} else {
				nearScreenLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}

			nearScreenSortLayout.setVisibility(View.GONE);
		} else {
			nearScreenLayout.setVisibility(View.GONE);
			if (nearScreenSortLayout.getVisibility() == View.VISIBLE) {
				nearScreenSortLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			} else {
				nearScreenSortLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
			}

			initScreenSortView();

		}
	}

	// 根据保存的价格条件初始化价格选项
	private void initPrice() {
		// Restores the price panel from priceFilterDto. filterOption 0, 1 or 2 ticks one of the
		// three rows and shows the range only for 2; under 2, priceOption -1 refills the typed
		// range and 0 to 11 highlights that preset. Other values leave the views as they were.
		if (priceFilterDto != null) {
			if ("0".equals(priceFilterDto.getFilterOption())) {
				iv_price_unlimited.setVisibility(View.VISIBLE);
				iv_price_consult.setVisibility(View.GONE);
				iv_price_fixed.setVisibility(View.GONE);
				layout_price_range.setVisibility(View.GONE);
			} else if ("1".equals(priceFilterDto.getFilterOption())) {
				iv_price_unlimited.setVisibility(View.GONE);
				iv_price_consult.setVisibility(View.VISIBLE);
				iv_price_fixed.setVisibility(View.GONE);
				layout_price_range.setVisibility(View.GONE);
			} else if ("2".equals(priceFilterDto.getFilterOption())) {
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

	// 加载宝贝
	public void initGoodsData() {

		// 若连接服务器，服务器返回来的是对象，如用户登录信息，
		// requestID是用来区分，具体请求
		queryNearGoodsUseCase.setRequestId(NearByConsts.NEARBY_GOODS_REQID);
		// 用户监听监听状态，若请求服务器，若没有返回数据，就会回掉
		queryNearGoodsUseCase.addListener(this);
		// Each goods request carries the full filter state plus sort, paging, keyword and
		// cate_store as one JSON string, and the result comes back through onFinishUseCase under
		// NEARBY_GOODS_REQID. Unlike the store request, the keyword is always set, even when it is
		// empty.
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

         nearGoodsFilterDto.setCate_store(cate_store);

		String filterStr = JSON.toJSONString(nearGoodsFilterDto);
		queryNearGoodsUseCase.setParamentes(filterStr);

		ExecutorUtils.execute(queryNearGoodsUseCase);
	}

	/**
	 * Runs on the UI thread after a goods request. A response counts only with status 200; a
	 * missing status or bad JSON is caught and treated as an empty page. With rows, they are
	 * appended (after clearing on a refresh) and both flags drop; with none, a toast appears, and
	 * on a refresh the grid is left empty with moreView hidden. A load-more that returns nothing
	 * leaves the list unchanged, though goodsOffset has already advanced.
	 */
	private void parseGoodsData() {
		DialogUtils.dismissProgressDialog();
		List<NearGoodsDto> goodsDtos = new ArrayList<NearGoodsDto>();
		try {
			JsonObjectWrapper objectWrapper = queryNearGoodsUseCase.getData();
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					// 返回对象
					String ret = objectWrapper.get("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray aryStr = JSONArray.parseArray(ret);
						for (int i = 0; i < aryStr.size(); i++) {
							NearGoodsDto goodsDto = (JSON.parseObject(aryStr.get(i).toString(), NearGoodsDto.class));

							goodsDtos.add(goodsDto);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseGoodsData.error." + e.getMessage());
		}

		// Clearing happens only now, so old rows stay visible while a refresh is in flight.
		if (isRrefreshGoods) {
			nearGoodsDtos.clear();
		}
		ptrFrame.refreshComplete();

		if (Utils.isNotEmpty(goodsDtos)) {
			nearGoodsDtos.addAll(goodsDtos);
			goodsListAdapter.notifyDataSetChanged();
			// Only the first non-empty page reveals the footer, since isLoadGoods is cleared right
			// after.
			if (isLoadGoods) {
				moreView.setVisibility(View.VISIBLE);
			}
			isLoadGoods = false;
			isRrefreshGoods = false;
		} else {
			Toast.makeText(this, "暂无符合条件宝贝的数据", Toast.LENGTH_SHORT).show();
		}

		// Still true only when a refresh returned no rows, so this redraws the now-empty grid and
		// hides the footer.
		if (isRrefreshGoods) {
			moreView.setVisibility(View.GONE);
			goodsListAdapter.notifyDataSetChanged();
			isRrefreshGoods = false;
		}
	}

	// 加载宝贝下页数据
	public void loadNextGoodsData() {
		// Advances the window before requesting: offset 0 with limit 20 becomes 20. Nothing checks
		// whether the previous page was short.
		goodsOffset += goodsLimit;
		initGoodsData();
	}

	// 加载店铺下页数据
	public void loadNextStoreData() {
		// Same advance as for goods. The next page follows the NearPeopleActivity coordinates when
		// both are non-zero and the device fix otherwise, matching the refresh logic.
		storeOffset += storeLimit;
		LogUtil.i(TAG, "storeOffset---" + storeOffset + "; storeLimit---" + storeLimit);
		if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0) {
			initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
		}else{
			initStoresData(myLatitude, MyLongitude);
		}
	}

	// 加载店铺
	public void initStoresData(Double Latitude,Double Longitude) {
		// Builds the store request from the same filter fields as goods, but sends sort, offset
		// and limit as strings and adds the keyword only when it is non-empty. The caller supplies
		// the coordinates, so the store list can follow a chosen point.
		queryNearStoresUseCase.setRequestId(NearByConsts.NEARBY_STORE_REQID);
		queryNearStoresUseCase.addListener(this);
		NearStoreFilterDto nearStoreFilterDto = new NearStoreFilterDto();
		nearStoreFilterDto.setCat_filter(cat_filter);
		nearStoreFilterDto.setPlace_filter(area_filter);
		nearStoreFilterDto.setPrice_filter(priceFilterDto);
		nearStoreFilterDto.setPro_filter(pro_filter);
		nearStoreFilterDto.setType_filter(typeFilterDto);
		nearStoreFilterDto.setSort_order(storeSortType + "");
		nearStoreFilterDto.setLatitude(Latitude + "");
		nearStoreFilterDto.setLongitude(Longitude + "");
		nearStoreFilterDto.setOffset(storeOffset + "");
		nearStoreFilterDto.setLimit(storeLimit + "");
        nearStoreFilterDto.setCate_store(cate_store);
		if (!storeKeyWord.equals("")) {
			nearStoreFilterDto.setKeyword(storeKeyWord);
		}
			String filterStr = JSON.toJSONString(nearStoreFilterDto);
		queryNearStoresUseCase.setParamentes(filterStr);
		ExecutorUtils.execute(queryNearStoresUseCase);
	}

	/**
	 * Parses a store page the way parseGoodsData parses goods, but drops entries whose store_id is
	 * null and re-enables pull-to-load; when a refresh brings no rows, the list is left empty.
	 */
	private void parseStoresData() {

		DialogUtils.dismissProgressDialog();

		List<NearStoreDto> stDtos = new ArrayList<NearStoreDto>();
		try {
			JsonObjectWrapper objectWrapper = queryNearStoresUseCase.getData();
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					// 返回对象
					String ret = objectWrapper.getJSONArray("data").toString();

					if (StringUtils.isNotEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							NearStoreDto store = (JSON.parseObject(array.get(i).toString(), NearStoreDto.class));
							if (store.getStore_id() != null) {
								stDtos.add(store);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseStoresData.error." + e.getMessage());
		}

		if (isRrefreshStore) {
			storeDtos.clear();
		}

		if (stDtos != null && stDtos.size() > 0) {
			storeDtos.addAll(stDtos);

			storeListAdapter.notifyDataSetChanged();
			lv_store.setPullLoadEnable(true);
			isLoadStore = false;
			isRrefreshStore = false;
		} else {
			Toast.makeText(this, "暂无符合条件店铺的数据", Toast.LENGTH_SHORT).show();
		}

		if (isRrefreshStore) {
			lv_store.setPullLoadEnable(true);
			storeListAdapter.notifyDataSetChanged();
			isRrefreshStore = false;
		}

	}

	/**
	 * Start, progress and cancel notifications need no handling here; only finish and failure act.
	 */
	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	/**
	 * The work is posted to the UI thread because it touches the dialog, the frame and a toast.
	 * The request id is not checked, so every failure closes the progress dialog and the pull
	 * header. The refresh flags stay set, so the next successful load of that kind still clears
	 * its list first.
	 */
	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				ptrFrame.refreshComplete();
				Toast.makeText(NewKwongHuiActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Results are posted to the UI thread because the parse methods touch views. Each use case has
	 * its own request id, so the id picks the parse method that reads that use case's data.
	 */
	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.i("111", "444");
				if (NearByConsts.NEARBY_GOODS_REQID == requestId) {
					// 查询宝贝
					parseGoodsData();
				}
				if (NearByConsts.NEARBY_STORE_REQID == requestId) {
					// 查询店铺
					parseStoresData();
				}
				if (NearByConsts.NEARBY_GOODS_PROP_REQID == requestId) {
					// 宝贝属性
					parseGoodsPropValueData();
				}
				if (NearByConsts.NEARBY_GOODS_CATEGORY_REQID == requestId) {
					// 题材分类
					parseGoodsCateGoryData();
				}
				if (NearByConsts.NEARBY_AREA_DATA_REQID == requestId) {
					// 行政地区
					parseAreaData();
				}

			}
		});
	}

	@Override
	public void onCanceledUseCase() {
	}

	/**
	 * Uses the library's default rule, which allows a pull only when the content is at its top.
	 */
	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	/**
	 * A pull clears the goods keyword and the search text and reloads from offset 0;
	 * isRrefreshGoods makes the result replace the grid.
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {

		goodsOffset = 0;
		searchEdt.setText("");
		goodsKeyWord = "";
		goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
		isRrefreshGoods = true;
		LogUtil.i(TAG, "onRefreshBegin--initGoodsData");
		initGoodsData();

	}

	/**
	 * Set by onScroll when the last item is on screen, and cleared by onScrollStateChanged after
	 * it starts a load.
	 */
	boolean isLastRow = false;

	/**
	 * The end counts as reached when the first visible index plus the visible count equals the
	 * total, for example 14 + 6 = 20 of 20 items; the total must be positive, so an empty grid
	 * never counts.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
			LogUtil.i(TAG, "onScroll---" + firstVisibleItem + "----" + visibleItemCount + "-----" + totalItemCount);
			LogUtil.i(TAG, "isLastRow = true");
			isLastRow = true;
		}
	}

	/**
	 * A next page is requested only when scrolling comes to rest with the end visible, which gives
	 * one request per stop at the bottom. Clearing isRrefreshGoods makes the result append.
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
	 * EventBus calls this for each posted NearSerchEvent while the activity is registered, and
	 * only refresh events act. They close the panels, then run a goods keyword search on the goods
	 * tab for either event type, or a store keyword search on the store tab for a store event.
	 * Each search starts from offset 0 with the list scrolled to the top.
	 */
	public void onEvent(NearSerchEvent event) {

		if (event.isRefreshSerch()) {

			showScreen(0);

			DialogUtils.showProgressDialog(this);
			Log.i("111","555");

			if (event.getType() == NearByConsts.NEARBY_GOODS_TYPE && adTopBarView.top_neabyTv.isSelected()) {
				// 本地搜索
				goodsKeyWord = event.getKeyword();
				searchEdt.setText(goodsKeyWord);
				goodsOffset = 0;
				goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
				isRrefreshGoods = true;
				gridview.setSelection(0);
				LogUtil.i(TAG, "onEventSearch--initGoodsData");
				initGoodsData();

			}else if (NearByConsts.NEARBY_STORE_TYPE == event.getType() && adTopBarView.top_neabyTv.isSelected()) {
				// 本地搜索
				goodsKeyWord = event.getKeyword();
				searchEdt.setText(goodsKeyWord);
				goodsOffset = 0;
				goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
				isRrefreshGoods = true;
				gridview.setSelection(0);
				LogUtil.i(TAG, "onEventSearch--initGoodsData");
				initGoodsData();

			} else if (NearByConsts.NEARBY_STORE_TYPE == event.getType() && adTopBarView.top_nearbyShopTv.isSelected()) {
				storeKeyWord = event.getKeyword();

				storeOffset = 0;
				storeLimit = NearByConsts.LOAD_STORE_COUNT;
				isRrefreshStore = true;
				LogUtil.i(TAG, "onEventSearchkeyWord--initGoodsData");
				lv_store.setSelection(0);
				initStoresData(myLatitude, MyLongitude);

			}

		}
	}

	/**
	 * Unregisters before teardown so EventBus stops delivering to this instance, and stops
	 * location updates.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}

	// 以下是筛选的程序
	// 初始化筛选布局
	private void initScreenView() {
		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers, and the fields are then injected again from the footer view before their
		// listeners are set below.
		footView = LayoutInflater.from(this).inflate(R.layout.activity_nearby_screen_foot, null);
		lv_screen.addFooterView(footView);
		ViewUtils.inject(this, footView);

		btn_prop.setOnClickListener(this);
		btn_category.setOnClickListener(this);
		btn_price.setOnClickListener(this);
		btn_type.setOnClickListener(this);
		btn_area.setOnClickListener(this);
		screenBack.setOnClickListener(this);
		btn_foot_save.setOnClickListener(this);
		btn_foot_cancel.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		// screenAdapter starts over the empty allList with the property type and rank; the parse
		// methods fill it later.
		screenAdapter = new NearScreenAdapter(this, allList, type, prop_rank);
		lv_screen.setAdapter(screenAdapter);
		lv_screen.setOnItemClickListener(onNearScreenItemClick);

		// 筛选-价格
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
		// 筛选-类型
		layout_type_store_unlimited.setOnClickListener(typeClickListener);
		layout_type_store_verify.setOnClickListener(typeClickListener);
		layout_type_store_safe.setOnClickListener(typeClickListener);
		layout_type_goods_unlimited.setOnClickListener(typeClickListener);
		layout_type_goods_certificate.setOnClickListener(typeClickListener);
		
		btn_type_price_save.setOnClickListener(typeClickListener);
		btn_type_price_cancel.setOnClickListener(typeClickListener);
	}
	
	private void initScreenValue(){
		// Property is the default tab, matching the initial value of type.
		btn_prop.setSelected(true);		
		btn_category.setSelected(false);
		btn_price.setSelected(false);
		btn_type.setSelected(false);
		btn_area.setSelected(false);
		// Starts with price option "0".
		priceFilterDto.setPriceOption("0");
	}

	private void initType() {

		// Rebuilds the type panel ticks from typeFilterDto. Shop option 1 ticks the shop unlimited
		// row; otherwise the verified and secure rows follow their own flags. The goods side works
		// the same way with the certificate flag. In the else branches icons are only switched on.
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

	/**
	 * Each tap writes straight into priceFilterDto and tv_type, and the request picks the choice
	 * up only when saveScreen reloads. The three price-type rows set filterOption 0, 1 or 2 and
	 * show the preset buttons only for 2. Each preset selects itself, clears the rest and stores
	 * its range, so btn_price_2 stores 200 to 499 with priceOption 2. The clear button only
	 * empties the typed range fields.
	 */
	public View.OnClickListener priceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_price_unlimited:
				iv_price_unlimited.setVisibility(View.VISIBLE);
				iv_price_consult.setVisibility(View.GONE);
				iv_price_fixed.setVisibility(View.GONE);
				layout_price_range.setVisibility(View.GONE);
				tv_type.setText("价格类型 > 不限");
				priceFilterDto.setFilterOption("0");
				break;
			case R.id.layout_price_consult:
				iv_price_unlimited.setVisibility(View.GONE);
				iv_price_consult.setVisibility(View.VISIBLE);
				iv_price_fixed.setVisibility(View.GONE);
				layout_price_range.setVisibility(View.GONE);
				tv_type.setText("价格类型 > 面议");
				priceFilterDto.setFilterOption("1");
				break;
			case R.id.layout_price_fixed:
				iv_price_unlimited.setVisibility(View.GONE);
				iv_price_consult.setVisibility(View.GONE);
				iv_price_fixed.setVisibility(View.VISIBLE);
				layout_price_range.setVisibility(View.VISIBLE);
				tv_type.setText("价格类型 > 一口价 > ");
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_0.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_1.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_2.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_3.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_4.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_5.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_6.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_7.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_8.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_9.getText());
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
				tv_type.setText("价格类型 > 一口价 > " + btn_price_10.getText());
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
				// The top preset has no upper bound, so priceTo is empty.
				priceFilterDto.setPriceTo("");
				priceFilterDto.setPriceOption("11");
				tv_type.setText("价格类型 > 一口价 > " + btn_price_11.getText());
				break;
			case R.id.btn_price_clear:
				edtv_price_begin.setText("");
				edtv_price_end.setText("");
				break;
			}
		}
	};

	/**
	 * Type choices are also written straight into typeFilterDto. The unlimited rows set their
	 * option to 1 and zero the flags beside it. The verified, secure and certificate rows set the
	 * option to 0 and their own flag to 1, so verified and secure can be on together. Save runs
	 * saveScreen; cancel only closes the panels, keeping what was written.
	 */
	public View.OnClickListener typeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 店铺-不限
			case R.id.layout_type_store_unlimited:
				iv_type_store_unlimited.setVisibility(View.VISIBLE);
				iv_type_store_verify.setVisibility(View.GONE);
				iv_type_store_safe.setVisibility(View.GONE);
				typeFilterDto.setShopFilterOption("1");
				typeFilterDto.setRealnameAuth("0");
				typeFilterDto.setShoppingSecurity("0");
				break;
			// 店铺-认证商家
			case R.id.layout_type_store_verify:
				iv_type_store_unlimited.setVisibility(View.GONE);
				iv_type_store_verify.setVisibility(View.VISIBLE);
				typeFilterDto.setShopFilterOption("0");
				typeFilterDto.setRealnameAuth("1");
				break;
			// 店铺-安全保障
			case R.id.layout_type_store_safe:
				iv_type_store_unlimited.setVisibility(View.GONE);
				iv_type_store_safe.setVisibility(View.VISIBLE);
				typeFilterDto.setShopFilterOption("0");
				typeFilterDto.setShoppingSecurity("1");
				break;
			// 宝贝-不限
			case R.id.layout_type_goods_unlimited:
				iv_type_goods_unlimited.setVisibility(View.VISIBLE);
				iv_type_goods_certificate.setVisibility(View.GONE);
				typeFilterDto.setProductFilterOption("1");
				typeFilterDto.setHasCertificate("0");
				break;
			// 宝贝-已认证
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
			}
		}
	};

	// 筛选页按钮点击
	@Override
	public void onClick(View v) {
		// Handles the filter tabs, the back button and the footer buttons. The property and
		// category tabs restart at level 1 and request the top level again. The price and type
		// panels are restored from their DTOs, and the area tab rebuilds the tree from areaBeans,
		// which persists between visits.
		switch (v.getId()) {
		case R.id.btn_prop:
			// 我的属性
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
            
            // The adapter is rebuilt with the previous rank before prop_rank is reset;
            // parseGoodsPropValueData then calls setRank with the new value, so rows render at
            // level 1 once the data arrives.
            screenAdapter = new NearScreenAdapter(this, allList, type, prop_rank);
    		lv_screen.setAdapter(screenAdapter);
			lv_screen.setOnItemClickListener(onNearScreenItemClick);	
			prop_rank = 1;

			initGoodsPropValueData("");
		    prop_value = "种质类型 > 不限";
			tv_type.setText(prop_value);

			if (prop_rank == 1) {
				screenBack.setVisibility(View.GONE);
			} else {
				screenBack.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_category:
			// 题材类型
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
			// Resetting cat_code to p restarts the code path, so top-level categories get codes
			// such as p_12.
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
		case R.id.btn_price:
			// 价格
			btn_prop.setSelected(false);
			btn_category.setSelected(false);
			btn_price.setSelected(true);
			btn_type.setSelected(false);
			btn_area.setSelected(false);
			type = NearByConsts.SCREEN_PRICE_TYPE;
			screenBack.setVisibility(View.GONE);
			// The price panel lives in sv_screen, so the list's click listener is detached.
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
		case R.id.btn_type:
			// 类型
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
		case R.id.btn_area:
			// 拍卖地区
			screenBack.setVisibility(View.GONE);
			btn_prop.setSelected(false);
			btn_category.setSelected(false);
			btn_price.setSelected(false);
			btn_type.setSelected(false);
			btn_area.setSelected(true);
			type = NearByConsts.SCREEN_AREA_TYPE;
		
			KeyboardUtils.hideInputMethod(this, v);
			
			area_rank = 1;
			tv_type.setText("地区");
			current_select.setVisibility(View.VISIBLE);
			sv_screen.setVisibility(View.GONE);
			lv_screen.setVisibility(View.VISIBLE);
			
			// The root placeholder is added only when the tree is empty, so choices and expanded
			// rows from earlier visits remain. Its id of -1 is what the listener below checks to
			// load the top level.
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

			// The adapter constructor is wrapped in try/catch, and any exception is printed.
			try {
				mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, this, areaBeans, 10);
				lv_screen.setAdapter(mAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			lv_screen.setAdapter(mAdapter);
			// This first listener only expands rows. A tap on the root loads the top level without
			// a parent condition; other expandable rows raise area_rank and load their children by
			// code. When rows beyond the root exist, the full onTreeNodeClickListener replaces it
			// right away.
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

				@Override
				public void onClick(Node node, int position) {

					if (node.isNext()) {						
						if (node.getId() == -1)// 地区
						{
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
		case R.id.layout_screen_back:
			// 返回上一级
			if (NearByConsts.SCREEN_PROP_TYPE == type) {
				// 宝贝属性
				if (prop_rank <= NearByConsts.SCREEN_PROP_RANK && prop_rank > 1) {
					// Back on the property tab works only from levels 2 to SCREEN_PROP_RANK.
					// isPropBack makes the reload keep the earlier parent highlighted, and the
					// reload passes an empty pid, which initGoodsPropValueData ignores once the
					// new level is 1.
					isPropBack = true;
					prop_value = prop_superior_name;//保持上一级分类都不限的状态
					tv_type.setText(prop_value);		
					prop_rank--;
					initGoodsPropValueData("");
					if (prop_rank == 1) {
						screenBack.setVisibility(View.GONE);
					}
				}
			} else if (NearByConsts.SCREEN_CATEGORY_TYPE == type) {
				// 宝贝题材
				if (category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
					isCateBack = true;					
					if (category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
						// Drops the last code segment so cat_code matches the parent level:
						// p_12_34 becomes p_12.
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
							tv_type.setText(category_value + " > " + cate_first_name+ " > " + cate_second_name);
						}
					}

					// Chooses the parent the reload filters on: level 1 needs none, level 2 uses
					// the first chosen id, and deeper levels use the second.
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
			}
			break;
		case R.id.btn_foot_save:
			saveScreen();
			break;
		case R.id.btn_foot_cancel:
			showScreen(0);
			break;
		}
		
	}

	private void saveScreen(){
		// 价格和类型重新在各自方法里保存

		// 获取宝贝属性
		List<FilterPairDataDto> propDataDtos = new ArrayList<FilterPairDataDto>();
		// Turns panel state into request filters. Selected rows of the loaded property and
		// category levels, minus the unlimited row, become code arrays; selected area rows
		// anywhere in the tree add their code_all; a valid typed price range replaces the preset.
		// The panels then close and the active tab reloads from offset 0, even after a price
		// toast, using the price filter as it stood.
		if (goodsPropValues.size() > 0) {
			for (int i = 0; i < goodsPropValues.size(); i++) {
				FilterPairDataDto pairDataDto = goodsPropValues.get(i);
				if (!"-1".equals(pairDataDto.getCode())) {
					if (pairDataDto.isSelect()) {
						propDataDtos.add(pairDataDto);
					}
				}
			}
		}
		// With nothing selected the array is emptied rather than kept, so choosing unlimited
		// removes an earlier property filter.
		if (propDataDtos.size() > 0) {
			pro_filter = new String[propDataDtos.size()];
			for (int i = 0; i < propDataDtos.size(); i++) {
				FilterPairDataDto pairDataDto = propDataDtos.get(i);
				pro_filter[i] = pairDataDto.getCode();
			}
		} else {
			pro_filter = new String[]{};
		}
		
		// 获题材类型
		List<FilterPairDataDto> cateDataDtos = new ArrayList<FilterPairDataDto>();
		if (goodsCategorys.size() > 0) {
			for (int i = 0; i < goodsCategorys.size(); i++) {
				FilterPairDataDto caDataDto = goodsCategorys.get(i);
				if (!"-1".equals(caDataDto.getCode())) {
					if (caDataDto.isSelect()) {
						cateDataDtos.add(caDataDto);
					}
				}
			}
		}
		if (cateDataDtos.size() > 0) {
			cat_filter = new String[cateDataDtos.size()];
			for (int i = 0; i < cateDataDtos.size(); i++) {
				FilterPairDataDto caDataDto = cateDataDtos.get(i);
				cat_filter[i] = caDataDto.getCode();
			}
		} else {
			cat_filter = new String[]{};
		}
		
		// 拍卖地区
		List<AreaBean> areaBeans2 = new ArrayList<AreaBean>();		
		if (areaBeans.size() > 0) {
			for (int i = 0; i < areaBeans.size(); i++) {
				AreaBean areaBean = areaBeans.get(i);
				if (!"-1".equals(areaBean.getCode())) {
					if (areaBean.isSelect()) {
						areaBeans2.add(areaBean);
					}
				}
			}
		}

		if (areaBeans2.size() > 0) {
			area_filter = new String[areaBeans2.size()];
			for (int i = 0; i < areaBeans2.size(); i++) {
				AreaBean areaBean = areaBeans2.get(i);
				area_filter[i] = areaBean.getCode_all();
			}
		} else {
			area_filter = new String[]{};
		}
		
		// A range is stored only when both ends parse as integers and begin is below end: 100 to
		// 500 is stored with priceOption -1, while 500 to 300 or a non-numeric end shows
		// startandstop and leaves priceFilterDto unchanged. When only one end is filled, a toast
		// names the missing one.
		String priceBegin = edtv_price_begin.getText().toString();
		String priceEnd = edtv_price_end.getText().toString();
		if (StringUtils.isNotEmpty(priceBegin)
				&& StringUtils.isNotEmpty(priceEnd)) {
			boolean badRange;
			try {
				badRange = Integer.valueOf(priceBegin) >= Integer.valueOf(priceEnd);
			} catch (NumberFormatException e) {
				badRange = true;
			}
			if (badRange) {
				Toast.makeText(this, R.string.startandstop,
						Toast.LENGTH_LONG).show();
			}else{
				priceFilterDto.setPriceFrom(priceBegin);
				priceFilterDto.setPriceTo(priceEnd);
				priceFilterDto.setFilterOption("2");
				priceFilterDto.setPriceOption("-1");
			}
		} else if (StringUtils.isNotEmpty(priceBegin)
				&& !StringUtils.isNotEmpty(priceEnd)) {
			Toast.makeText(this, R.string.andstop, Toast.LENGTH_LONG)
					.show();
		} else if (!StringUtils.isNotEmpty(priceBegin)
				&& StringUtils.isNotEmpty(priceEnd)) {
			Toast.makeText(this, R.string.andstart, Toast.LENGTH_LONG)
					.show();
		}
		
		DialogUtils.showProgressDialog(this);
		Log.i("111","666");
		
		showScreen(0);
		
		if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {
			//宝贝
			goodsOffset = 0;
			goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
			isRrefreshGoods = true;
			initGoodsData();
		}else{
			//商城
			storeOffset = 0;
			storeLimit = NearByConsts.LOAD_STORE_COUNT;
			isRrefreshStore = true;	
			initStoresData(myLatitude, MyLongitude);
		}
	}

	// 获取商品属性
	public void initGoodsPropValueData(String pid) {
		// Level 1 sends an empty filter DTO. Deeper levels query the ecm_goods_prop_value table
		// for rows with the given pid and status 1, where each condition is a column-with-operator
		// and value pair. The progress dialog stays up until the parse dismisses it.
		DialogUtils.showProgressDialog(this);
		Log.i("111","777");
		goodsPropValueUseCase.setRequestId(NearByConsts.NEARBY_GOODS_PROP_REQID);
		goodsPropValueUseCase.addListener(this);
		GoodsPropValueFilterDto filterDto = new GoodsPropValueFilterDto();
		if (prop_rank > 1) {
			filterDto.setTable("ecm_goods_prop_value");
			List<String[]> param = new ArrayList<String[]>();
			String[] con1 = { "pid = ", pid };

			String[] con2 = { "status = ", "1" };

			param.add(con1);

			param.add(con2);

			filterDto.setCondition(param);
		}

		goodsPropValueUseCase.setParamentes((JSON.toJSON(filterDto)).toString());
		ExecutorUtils.execute(goodsPropValueUseCase);
	}

	/**
	 * Builds one property level, led by an unlimited row coded -1 that is selected unless
	 * isPropBack is set. Deeper rows take their names from prop_value and codes p_pid_vid, and
	 * prop_code remembers p_pid. Top rows are coded p_pid, and after a back step the one equal to
	 * prop_code is selected. Child pid 7, vid 3 gets p_7_3; back reselects top row p_7. allList
	 * changes only when the level has entries, so a failed load keeps the old rows.
	 */
	private void parseGoodsPropValueData() {
		DialogUtils.dismissProgressDialog();
		goodsPropValues.clear();
		try {
			JsonObjectWrapper objectWrapper = goodsPropValueUseCase.getData();
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					Log.i("parseGoodsPropValueData", goodsPropValueUseCase.getData().toString());
					// 返回对象
					String ret = objectWrapper.getJSONArray("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);
						if (array.size() == 0) {
							FilterPairDataDto dataDto1 = new FilterPairDataDto();
							dataDto1.setCode("-1");
							dataDto1.setName("不限");
							if (isPropBack){//本级不限保持原状
								dataDto1.setSelect(false);
							}else {
								dataDto1.setSelect(true);
							}
							goodsPropValues.add(dataDto1);						
						} else {

							for (int i = 0; i < array.size(); i++) {
								if (i == 0) {
									FilterPairDataDto dataDto1 = new FilterPairDataDto();
									dataDto1.setCode("-1");
									dataDto1.setName("不限");
									if (isPropBack){//本级不限保持原状
										dataDto1.setSelect(false);
									}else {
										dataDto1.setSelect(true);
									}
									goodsPropValues.add(dataDto1);
								}

								GoodsPropValueDto goodsPropValueDto = (JSON.parseObject(array.get(i)
										.toString(), GoodsPropValueDto.class));
								FilterPairDataDto dataDto = new FilterPairDataDto();
								if (prop_rank > 1) {
									dataDto.setName(goodsPropValueDto.getProp_value());
									prop_code = "p_" + goodsPropValueDto.getPid();

									dataDto.setCode("p_" + goodsPropValueDto.getPid() + "_"+ goodsPropValueDto.getVid());
									dataDto.setId(goodsPropValueDto.getVid());
									
								} else {
									pro_code = "p_" + goodsPropValueDto.getPid();
									dataDto.setName(goodsPropValueDto.getName());
									dataDto.setCode(pro_code);
									dataDto.setId(goodsPropValueDto.getPid());
									if (isPropBack) {//是属性返回情况，具有相同的宝贝分类id的codde 设置为选中
										if(dataDto.getCode().equals(prop_code)){
											dataDto.setSelect(true);
										}else{
											dataDto.setSelect(false);
										}
									}else {
										dataDto.setSelect(false);
									}
								}								
								goodsPropValues.add(dataDto);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseGoodsPropValueData.error." + e.getMessage());
		}
		// Cleared even when parsing failed, so a back flag never carries over to a later load.
		isPropBack = false;
		if (Utils.isNotEmpty(goodsPropValues)) {
			allList.clear();
			DialogUtils.dismissProgressDialog();
			Log.i("111","888");

			screenAdapter.setRank(prop_rank);
			screenAdapter.setType(type);
			allList.addAll(goodsPropValues);
			screenAdapter.notifyDataSetChanged();
		}
	}

	// 加载宝贝/题材主分类
	public void initGoodsCateGoryData(String pid) {
		// Deeper category levels filter on parent_id; the top level sends an empty filter.
		DialogUtils.showProgressDialog(this);
		Log.i("111","999");

		categoryUseCase.setRequestId(NearByConsts.NEARBY_GOODS_CATEGORY_REQID);
		categoryUseCase.addListener(this);
		GoodsCateGoryFilterDto filterDto = new GoodsCateGoryFilterDto();
		if (category_rank > 1) {
			List<String[]> param = new ArrayList<String[]>();
			String[] con1 = { "parent_id  = ", pid };
			param.add(con1);
			filterDto.setCondition(param);
		}
		categoryUseCase.setParamentes((JSON.toJSON(filterDto)).toString());
		ExecutorUtils.execute(categoryUseCase);
	}

	/**
	 * Builds one category level the way the property parse does: an unlimited row first, then rows
	 * coded cat_code plus the category id, so p_12 with id 34 gives p_12_34. After a back step a
	 * row is reselected when its id equals cate_first_code on level 1 or cate_second_code on level
	 * 2.
	 */
	private void parseGoodsCateGoryData() {
		DialogUtils.dismissProgressDialog();
		goodsCategorys.clear();
		try {
			JsonObjectWrapper objectWrapper = categoryUseCase.getData();
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					Log.i(TAG, categoryUseCase.getData().toString());
					// 返回对象
					String ret = objectWrapper.getJSONArray("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);
						if (array.size() == 0) {							
							FilterPairDataDto dataDto1 = new FilterPairDataDto();
							dataDto1.setCode("-1");
							dataDto1.setName("不限");
							if (isCateBack){//本级不限保持原状
								dataDto1.setSelect(false);
							}else {
								dataDto1.setSelect(true);
							}
							goodsCategorys.add(dataDto1);
						} else {

							for (int i = 0; i < array.size(); i++) {
								if (i == 0) {
									FilterPairDataDto dataDto1 = new FilterPairDataDto();
									dataDto1.setCode("-1");
									dataDto1.setName("不限");
									if (isCateBack){//本级不限保持原状
										dataDto1.setSelect(false);
									}else {
										dataDto1.setSelect(true);
									}
									goodsCategorys.add(dataDto1);
								}

								GoodsCategoryDto categoryDto = (JSON.parseObject(array.get(i).toString(),
										GoodsCategoryDto.class));
								FilterPairDataDto dataDto = new FilterPairDataDto();
								
								dataDto.setId(categoryDto.getCate_id());
								dataDto.setName(categoryDto.getCate_name());
								
								dataDto.setCode(cat_code + "_" + categoryDto.getCate_id());								

								if (isCateBack) {// 是题材返回情况，具有相同的题材id的codde 设置为选中
									if ((category_rank == 1 && categoryDto.getCate_id().equals(cate_first_code) ) || (category_rank == 2 && categoryDto.getCate_id().equals(cate_second_code))) {
										dataDto.setSelect(true);
									}
								}
								goodsCategorys.add(dataDto);					
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseGoodsCateGoryData.error." + e.getMessage());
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

	// 初始化配置地区
	public void initAreaData(String pid) {
		// Follows the same request pattern as the other loaders: a parent_id condition only when
		// area_rank is above 1, with the result routed through NEARBY_AREA_DATA_REQID.
		DialogUtils.showProgressDialog(this);
		Log.i("111","211");
		areaDataUseCase.setRequestId(NearByConsts.NEARBY_AREA_DATA_REQID);
		areaDataUseCase.addListener(this);
		AreaDataFilterDto filterDto = new AreaDataFilterDto();
		if (area_rank > 1) {
			List<String[]> param = new ArrayList<String[]>();
			String[] con1 = { "parent_id  = ", pid };
			param.add(con1);
			filterDto.setCondition(param);
		}

		areaDataUseCase.setParamentes((JSON.toJSON(filterDto)).toString());

		ExecutorUtils.execute(areaDataUseCase);
	}

	/**
	 * Unlike the other parse methods, this one appends to areaBeans and never clears it, so the
	 * tree grows as rows are expanded. Each returned batch gets a selected, non-expandable
	 * unlimited row first, then one row per region, each with the next areaId and presentId as its
	 * parent.
	 */
	private void parseAreaData() {
		DialogUtils.dismissProgressDialog();
		try {
			JsonObjectWrapper objectWrapper = areaDataUseCase.getData();
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					Log.i(TAG, areaDataUseCase.getData().toString());
					// 返回对象
					String ret = objectWrapper.getJSONArray("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);

							for (int i = 0; i < array.size(); i++) {

								AreaDataDto areaDataDto = (JSON.parseObject(array.get(i).toString(),
										AreaDataDto.class));
								// The size check holds once the root placeholder exists, so each
								// non-empty batch starts with its own unlimited row.
								if (i == 0 && areaBeans.size() > 0) {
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
								// Rows stay expandable until provinceNum has been set; after that,
								// ids above the snapshot become leaves. With provinceNum 35, a row
								// given id 36 cannot be expanded.
								if((areaId > provinceNum) && provinceNum != 0){										
									areaBean.setNext(false);
								}else{
									areaBean.setNext(true);
								}
											
								areaBeans.add(areaBean);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseAreaData.error." + e.getMessage());
		}
		DialogUtils.dismissProgressDialog();
		if (Utils.isNotEmpty(areaBeans)){
		try {
			for (int i = 0; i < areaBeans.size(); i++) {
				// 地区
				AreaBean areaBean = areaBeans.get(i);
			    // code_all is recomputed for every row after each load: parentId 0 gives p_0_1,
			    // parentId 1 appends the row code, and deeper rows append the data parent id and
			    // the code, so data_pid 2 with code 5 gives p_0_1_2_5. saveScreen sends these
			    // values as area_filter.
			    if(areaBean.getParentId() == 0){
			    	areaBean.setCode_all("p_0_1");
			    }else if(areaBean.getParentId() == 1){
			    	areaBean.setCode_all("p_0_1" + "_" + areaBean.getCode());
			    }else{
			    	areaBean.setCode_all("p_0_1" + "_" + areaBean.getData_pid() + "_" + areaBean.getCode());
			    }			    
				System.out.println(areaBean);
			}

			// The adapter is rebuilt over the grown list and scrolled back to the last tapped row.
			mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, NewKwongHuiActivity.this, areaBeans, 10);
			lv_screen.setAdapter(mAdapter);
			lv_screen.setSelection(area_position);
			mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	}

//  选择宝贝属性/题材类型列表项的事件处理
	private AdapterView.OnItemClickListener onNearScreenItemClick = new AdapterView.OnItemClickListener() {
		// One-shot breadcrumb suffixes: a branch sets one, the label is written with it appended,
		// and it is cleared right after.
		String cat_unlimited = "";
		String pro_unlimited = "";
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on rows without a tv_content view are ignored; the row's data object is read
			// from that view's tag.
			if (view.findViewById(R.id.tv_content) != null) {

			FilterPairDataDto bean = (FilterPairDataDto)view.findViewById(R.id.tv_content).getTag();
				// Property taps fall into three cases. The unlimited row selects itself and clears
				// the others. On the deepest level, SCREEN_PROP_RANK or more, a tap toggles the
				// row, selecting clears unlimited, and the breadcrumb joins the chosen names with
				// 、, falling back to unlimited when none remain. On higher levels a tap drills
				// down and loads the children of the row's id.
				if (NearByConsts.SCREEN_PROP_TYPE == type) {
					// 属性
					if ("-1".equals(bean.getCode())) {
						bean.setSelect(true);
						boolean isSelect = true;
						if (prop_rank == 1) {
							prop_value = "种质类型 > 不限" ;
						}else{
							prop_value = prop_superior_name + " > 不限";
						}

						if(isSelect){
							for (FilterPairDataDto gDataDto : goodsPropValues) {
								if (!"-1".equals(gDataDto.getCode())) {
									gDataDto.setSelect(false);
								}
							}
						}
						screenAdapter.notifyDataSetChanged();
					} else if (prop_rank >= NearByConsts.SCREEN_PROP_RANK) {
						boolean isSelect = false;
						if (bean.isSelect()) {
							bean.setSelect(false);
						} else {
							bean.setSelect(true);
							isSelect = true;
						}
						if(isSelect){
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
							if ("-1".equals(gDataDto.getCode())) {
								continue;
							}

							if (gDataDto.isSelect()) {
								if (value.equals("")) {
									value = gDataDto.getName();
								} else {
									value += "、" + gDataDto.getName();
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
							prop_value = prop_superior_name + " > 不限";
						}
					} else {
						if (bean.isSelect()) {
							bean.setSelect(false);
						} else {
							bean.setSelect(true);
						}

						prop_value = "种质类型";
						prop_value += " > " + bean.getName();
						pro_unlimited = "  > 不限";
						prop_superior_name = prop_value;

						// The level is raised before the load so that initGoodsPropValueData adds
						// the pid condition.
						prop_rank++;
						initGoodsPropValueData(bean.getId());
						screenBack.setVisibility(View.VISIBLE);
						for (FilterPairDataDto gDataDto : goodsPropValues) {
							if ("-1".equals(gDataDto.getCode())) {
								gDataDto.setSelect(false);
							}
						}
					}
					// The breadcrumb plus any one-shot suffix is passed through
					// StringUtil.omitValue with 18 before display, and the suffix is then cleared.
					tv_type.setText(StringUtil.omitValue(prop_value + pro_unlimited,18));
					pro_unlimited = "";

				} else if (NearByConsts.SCREEN_CATEGORY_TYPE == type) {
					// 题材思路
					if ("-1".equals(bean.getCode())) {
						// Category taps mirror the property cases; here the unlimited row selects
						// itself, clears the other rows and sets the breadcrumb for the current
						// level.
						bean.setSelect(true);
						boolean isSelect = true;
						if (category_rank == 1) {
							category_value = "题材类型";
							cat_unlimited = " > 不限";
						} else if(category_rank == 2){
							category_value = "题材类型 > " + cate_first_name;
							cat_unlimited = " > 不限";
						}else{
							category_value = cate_second_name + " > 不限";
						}
						if(isSelect){
							for (FilterPairDataDto gDataDto : goodsCategorys) {
								if (!"-1".equals(gDataDto.getCode())) {
									gDataDto.setSelect(false);
								}
							}
						}
						screenAdapter.notifyDataSetChanged();

					} else if (category_rank >= NearByConsts.SCREEN_CATEGORY_RANK) {
						boolean isSelect = false;
						if (bean.isSelect()) {
							bean.setSelect(false);
						} else {
							bean.setSelect(true);
							isSelect = true;
						}
						if(isSelect){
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
							if ("-1".equals(gDataDto.getCode())) {
								continue;
							}

							if (gDataDto.isSelect()) {
								if (value.equals("")) {
									value = gDataDto.getName();
								} else {
									value += "、" + gDataDto.getName();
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
							category_value = cate_second_name + " > 不限";
						}
					} else {

						//设置选中项的标题文字
						if (category_rank == 1) {
							// On levels 1 and 2 a tap records the row's id and name as the first
							// or second choice, extends cat_code and loads that row's children.
							// For example, tapping id 12 on level 1 sets cate_first_code to 12 and
							// cat_code to p_12, then requests parent_id 12.
							cate_first_code = bean.getId();
							cate_first_name = bean.getName();
							category_value += " > " + bean.getName();
							cat_unlimited = " > 不限";
							category_rank++;
							cat_code = cat_code + "_" + bean.getId();
							initGoodsCateGoryData(bean.getId());
							screenBack.setVisibility(View.VISIBLE);
						} else if (category_rank == 2){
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
					tv_type.setText(StringUtil.omitValue(category_value + cat_unlimited,18));
					cat_unlimited = "";

				}
			}
		}
	};	

	
	/**
	 * Full area click handler. It first adjusts select flags by where the node sits, judged by its
	 * code and data_pid: the top-level unlimited row clears everything, a data_pid 1 row adjusts
	 * the unlimited rows around it, and deeper rows toggle, with their siblings' unlimited row as
	 * the fallback. It then syncs the matching bean for shallow nodes, and for expandable nodes
	 * either loads children on first expansion or rebuilds the tree in place.
	 */
	private TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {
		@Override
		public void onClick(Node node, int position) {		
			//检查选项状态	
			if("-1".equals(node.getCode()) && "0".equals(node.getData_pid())){
				// Choosing the top-level unlimited row deselects every area; the sync loop further
				// down then selects the bean whose id matches this node.
				node.setSelect(true);
				for (AreaBean bean : areaBeans) {					
					bean.setSelect(false);
				}
			}else if("1".equals(node.getCode()) && "0".equals(node.getData_pid())){
				// A node coded 1 under data_pid 0 is selected and switches off the top-level
				// unlimited row.
				node.setSelect(true);
				for (AreaBean bean : areaBeans) {	
					if("-1".equals(bean.getCode()) && "0".equals(bean.getData_pid())){
						bean.setSelect(false);
					}else if("-1".equals(bean.getCode()) && node.getData_pid().equals(bean.getData_pid())){					
						  bean.setSelect(true);							
					}
				}
			}else if("1".equals(node.getData_pid())){
				// Under data_pid 1, the unlimited row clears every deeper selection and keeps the
				// top-level ones. Any other row clears the unlimited rows on its own level and
				// selects the deeper unlimited rows, except the bean whose id is 1.
				node.setSelect(true);
				if("-1".equals(node.getCode())){
					for (AreaBean bean : areaBeans) {	
							if(StringUtil.isStrEmpty(bean.getData_pid()) || "0".equals(bean.getData_pid())){								   
								   continue;						   
						}else{
								   bean.setSelect(false);
						   }						
					}
				}else{
					node.setSelect(true);
					for (AreaBean bean : areaBeans) {	
					
				    if("-1".equals(bean.getCode()) && "1".equals(bean.getData_pid())){								
							   bean.setSelect(false);								
					}else if("-1".equals(bean.getCode()) && !StringUtil.isStrEmpty(bean.getData_pid())){											
						   if(bean.get_id() == 1){
							   bean.setSelect(false);	
						   }else {
							   bean.setSelect(true);
						   }
					}else{	
					  if(node.getCode() == bean.getCode()){
						  bean.setSelect(true);
				       }						
				  }
				}
			}		
			}else if(!StringUtil.isStrEmpty(node.getData_pid()) && !"0".equals(node.getData_pid()) && !"1".equals(node.getData_pid())){
			// A deeper unlimited row selects the unlimited rows that share its data_pid and
			// deselects their siblings.
			if("-1".equals(node.getCode()) ){
		    	node.setSelect(true);		    	
				for (AreaBean bean : areaBeans) {				
					if(node.getData_pid().equals(bean.getData_pid())){
						if("-1".equals(bean.getCode())){
							bean.setSelect(true);						
						}else{							
								bean.setSelect(false);
					    }
					}
				}
			}else{
				
				//检查选项状态		
                boolean isSelect = false;
                // A deeper regular row toggles. Switching it off clears the matching bean and,
                // when no sibling with the same data_pid is still selected, switches that level's
                // unlimited row back on. Switching it on clears the sibling unlimited row and
                // selects the matching bean.
                if(node.isSelect()) {
                    node.setSelect(false);
                }else{
                   	isSelect = true;
                    node.setSelect(true);	
                }    
                if(!isSelect){	
                	boolean isSe = false;
                	for (AreaBean bean : areaBeans) {	
                    if(node.getCode().equals(bean.getCode())){			 	
				       bean.setSelect(false);
				       break ;
			        }
                	}
                	for (AreaBean bean : areaBeans) {		
    					if(node.getData_pid().equals(bean.getData_pid()) && bean.isSelect()){						
    					    isSe = true;
    					    break ;
    					}
    				}
                	if(! isSe){
                		for (AreaBean bean : areaBeans) {		
        					if(node.getData_pid().equals(bean.getData_pid())){					    
        						if("-1".equals(bean.getCode())){
        							bean.setSelect(true);
        							break ;
        						}						
        					}
        				}
                	}
                }else{				
                     for (AreaBean bean : areaBeans) {				
					if(node.getData_pid().equals(bean.getData_pid())){
						if("-1".equals(bean.getCode())){
							bean.setSelect(false);
						}else{
							if(node.getCode().equals(bean.getCode())){
							   bean.setSelect(true);
					         }
					   }
				    } 					   			
				}    
			}
			}
		}
		
			// For shallow nodes (empty, 0 or 1 data_pid), the bean with the same tree id is marked
			// selected; the root, with id -1, is excluded.
			for (int i = 0; i < areaBeans.size(); i++) {
		        AreaBean areaBean = areaBeans.get(i);		       
		        if((StringUtil.isStrEmpty(node.getData_pid()) || "0".equals(node.getData_pid()) || "1".equals(node.getData_pid()))&& node.getId() == areaBean.get_id() && node.getId() != -1){
		        	areaBean.setSelect(true);
		        }
	        }	
		
		area_position = position;			
			// Children are loaded only on first expansion. When no row other than an unlimited one
			// has this node as parent, the level is raised and the request sent, and the handler
			// returns so parseAreaData rebuilds the tree. Expanding a node whose pId is 2 first
			// copies areaId into provinceNum.
			if (node.isNext()) {
				
				presentId = node.getId();
				
				//检查当前层级下是否已加载子项
				boolean isValue = false;
                for (AreaBean bean : areaBeans) {
                   if(presentId == bean.getParentId() && ! "-1".equals(bean.getCode())){                
                      isValue = true;
                      break;
                     }
                } 
                if(!isValue && !"-1".equals(node.getCode())){
				   area_rank++;				
				   if(node.getpId()== 2){
						provinceNum = areaId;
					}
				   initAreaData(node.getCode());
				   return;
				}
                boolean isV = false;
                for (AreaBean bean : areaBeans) {
                   if(presentId == bean.getParentId() && ! "-1".equals(bean.getCode()) && bean.isSelect()){                
                      isV = true;
                      break;
                     }
                } 
                // When any child is already selected, the children's unlimited row is switched off
                // so the two are never selected together.
                if(isV){
               	 for (AreaBean bean : areaBeans) {
                       if(presentId == bean.getParentId() && "-1".equals(bean.getCode())){                
                          bean.setSelect(false);
                         }
                    }  
                }
                try {
   				mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, NewKwongHuiActivity.this, areaBeans, 10);
   				lv_screen.setAdapter(mAdapter);
   				lv_screen.setSelection(area_position - 4);
   				mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
   				return;
   			} catch (Exception e) {
   				e.printStackTrace();
   				return;
   			}
			}

		try {
			// Non-expandable rows get the same rebuild as expanded ones, scrolled to four rows
			// above the tapped one so the new flags render in view.
			mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, NewKwongHuiActivity.this, areaBeans, 10);
			lv_screen.setAdapter(mAdapter);
			lv_screen.setSelection(area_position - 4);
			mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	};

	/**
	 * Each sort row records its choice for the current tab and updates the sort tab icon when that
	 * tab is highlighted (on goods, the title too), then moves the check icon and calls eventSort.
	 * On goods, the six rows set sortType 0 to 5. On stores, only distance, favour and collect set
	 * sortType_, to 1, 4 or 5. Cancel only closes the panels.
	 */
	public View.OnClickListener sortClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_cancel:
				showScreen(0);
				break;
			case R.id.layout_sort_putaway:
				// 宝贝最新上架店铺默认,背景、文字置反
				if (adTopBarView.top_neabyTv.isSelected()) {
					sortType = 0;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType]);
						sortTv.setText(select_title_near[sortType]);
					} else {
						tv_sort_img.setImageResource(unselect[sortType]);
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
			// 离我最近
			case R.id.layout_sort_distance:
				if (adTopBarView.top_neabyTv.isSelected()) {
					sortType = 1;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType]);
						sortTv.setText(select_title_near[sortType]);
					} else {
						tv_sort_img.setImageResource(unselect[sortType]);
					}
		
				}
				if (adTopBarView.top_nearbyShopTv.isSelected()) {
					sortType_ = 1;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType_]);
					} else {
						tv_sort_img.setImageResource(unselect[sortType_]);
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
			// 价格从低到高
			case R.id.layout_sort_price_asc:
				if (adTopBarView.top_neabyTv.isSelected()) {
					sortType = 2;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType]);
						sortTv.setText(select_title_near[sortType]);
					} else {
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
			// 价格从高到低
			case R.id.layout_sort_price_desc:
				if (adTopBarView.top_neabyTv.isSelected()) {
					sortType = 3;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType]);
						sortTv.setText(select_title_near[sortType]);
					} else {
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
			// 喜欢最多
			case R.id.layout_sort_favour:
				if (adTopBarView.top_neabyTv.isSelected()) {
					sortType = 4;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType]);
						sortTv.setText(select_title_near[sortType]);
					} else {
						tv_sort_img.setImageResource(unselect[sortType]);
					}
		
				}
				if (adTopBarView.top_nearbyShopTv.isSelected()) {
					sortType_ = 4;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType_]);
					} else {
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
			// 收藏最多
			case R.id.layout_sort_collect:
				if (adTopBarView.top_neabyTv.isSelected()) {
					sortType = 5;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType]);
						sortTv.setText(select_title_near[sortType]);
					} else {
						tv_sort_img.setImageResource(unselect[sortType]);
					}
		
				}
				if (adTopBarView.top_nearbyShopTv.isSelected()) {
					sortType_ = 5;
					if (tv_sort_lin.isSelected()) {
						tv_sort_img.setImageResource(select[sortType_]);
					} else {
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
			}		
		}
	};

	//选择排序关闭筛选页面刷新列表
	private void eventSort(){
		// Closes the panels and reloads the tab named by nearType from offset 0 with the new
		// order. For stores, sortType_ 1 is sent as 0 and 4 or 5 go through as they are, so favour
		// sends 4.
		showScreen(0);

		DialogUtils.showProgressDialog(NewKwongHuiActivity.this);
		Log.i("111","233");
		if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {
			//宝贝
			goodsOffset = 0;
			goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
			isRrefreshGoods = true;
			goodsSortType = sortType;
			LogUtil.i(TAG, "onEventSort--initGoodsData");
			initGoodsData();
		}else if(nearType == NearByConsts.NEARBY_STORE_TYPE) {
			//商城店铺
			storeOffset = 0;
			storeLimit = NearByConsts.LOAD_STORE_COUNT;
			isRrefreshStore = true;
			if(sortType_ == 1){
				storeSortType = 0;
			}else{
				storeSortType = sortType_;
			}
			initStoresData(myLatitude, MyLongitude);
		}

	}
	//根据当前宝贝/店铺标签初始化排序选项
	private void initScreenSortView() {
		// Shows the sort rows that apply to the current tab and ticks the one matching the saved
		// choice: stores offer only distance, favour and collect, keyed by sortType_, while goods
		// show all six, keyed by sortType.
		if (nearType == NearByConsts.NEARBY_STORE_TYPE) {
			layout_sort_putaway.setVisibility(View.GONE);
			layout_sort_price_asc.setVisibility(View.GONE);
			layout_sort_price_desc.setVisibility(View.GONE);
			imageview_xian.setVisibility(View.GONE);
			imageview_xian2.setVisibility(View.GONE);
			if (1 == sortType_) {
				iv_sort_distance.setVisibility(View.VISIBLE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			} else if (4 == sortType_) {
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.VISIBLE);
				iv_sort_collect.setVisibility(View.GONE);
			} else if (5 == sortType_) {
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.VISIBLE);
			}
		} else {//商城宝贝
			layout_sort_putaway.setVisibility(View.VISIBLE);
            layout_sort_price_asc.setVisibility(View.VISIBLE);
            layout_sort_price_desc.setVisibility(View.VISIBLE);
			imageview_xian.setVisibility(View.VISIBLE);
			imageview_xian2.setVisibility(View.VISIBLE);
			if (sortType == 0) {
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.VISIBLE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			} else if (1 == sortType) {
				iv_sort_distance.setVisibility(View.VISIBLE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			} else if (3 == sortType) {
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.VISIBLE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			} else if (2 == sortType) {
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.VISIBLE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.GONE);
			} else if (4 == sortType) {
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.VISIBLE);
				iv_sort_collect.setVisibility(View.GONE);
			} else if (5 == sortType) {
				iv_sort_distance.setVisibility(View.GONE);
				iv_sort_putaway.setVisibility(View.GONE);
				iv_sort_price_desc.setVisibility(View.GONE);
				iv_sort_price_asc.setVisibility(View.GONE);
				iv_sort_favour.setVisibility(View.GONE);
				iv_sort_collect.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 *  附近排序--宝贝/店铺切换
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		// Click handler for the top bar tabs, the search box, the filter and sort tab headers and
		// the nearby-people entry. A tab switch resets both header highlights, closes the panels,
		// swaps the visible list and restores that tab's keyword. A visit to a tab that has never
		// received rows triggers its initial load.
		@Override
		public void onClick(View v) {
					switch (v.getId()) {
					//宝
					case R.id.top_neabyTv:
						//选中
						tv_screen_lin.setSelected(false);
						tv_sort_lin.setSelected(false);
						adTopBarView.top_neabyTv.setSelected(true);
						adTopBarView.top_nearbyShopTv.setSelected(false);
						tv_screen_img.setImageResource(R.drawable.xuan_g);
						if (sortType == 0 && adTopBarView.top_neabyTv.isSelected()) {
							tv_sort_img.setImageResource(unselect[0]);
						} else if (sortType != 0 && adTopBarView.top_neabyTv.isSelected()) {
							tv_sort_img.setImageResource(unselect[sortType]);
						}
			
						KeyboardUtils.hideInputMethod(NewKwongHuiActivity.this, v);

						showScreen(0);
						// The goods search box takes no typing; a tap on it opens
						// NearSerchActivity through the edt_search case.
						searchEdt.setInputType(InputType.TYPE_NULL);
						nearType = NearByConsts.NEARBY_GOODS_TYPE;
						gridview.setVisibility(View.VISIBLE);
						lv_store.setVisibility(View.GONE);
						nearbyLayout.setVisibility(View.VISIBLE);
						searchEdt.setHint("大家都在搜：观音");
						searchEdt.setText(goodsKeyWord);
						if (isLoadGoods) {
							DialogUtils.showProgressDialog(NewKwongHuiActivity.this);
							Log.i("111","333");
							isRrefreshGoods = true;
							LogUtil.i(TAG, "onClick--initGoodsData");
							initGoodsData();
						}
						break;
					//店铺
					case R.id.top_nearbyShopTv:
						//选中
						tv_screen_lin.setSelected(false);
						tv_sort_lin.setSelected(false);
						adTopBarView.top_neabyTv.setSelected(false);
						adTopBarView.top_nearbyShopTv.setSelected(true);
						tv_screen_img.setImageResource(R.drawable.xuan_g);

						// On the store tab a sortType_ of 0 shows the icon at index 1.
						if (sortType_ == 0 && adTopBarView.top_nearbyShopTv.isSelected()) {
							tv_sort_img.setImageResource(unselect[1]);
						} else  if(sortType_ != 0 && adTopBarView.top_nearbyShopTv.isSelected()){
							tv_sort_img.setImageResource(unselect[sortType_]);
						}

						KeyboardUtils.hideInputMethod(NewKwongHuiActivity.this, v);
						

						// The store tab makes the search box typeable, so the IME search action
						// set up in onCreate can run store searches.
						searchEdt.setInputType(InputType.TYPE_CLASS_TEXT);
						showScreen(0);
						nearType = NearByConsts.NEARBY_STORE_TYPE;
						gridview.setVisibility(View.GONE);
						lv_store.setVisibility(View.VISIBLE);
						nearbyLayout.setVisibility(View.GONE);
						
						searchEdt.setHint("搜索店铺名称");
						searchEdt.setText(storeKeyWord);
						
						if (isLoadStore) {
							DialogUtils.showProgressDialog(NewKwongHuiActivity.this);
							Log.i("111","444");
							isRrefreshStore = true;
							initStoresData(myLatitude, MyLongitude);
						}

						break;
					// Only on the goods tab does a tap open NearSerchActivity with the current
					// keyword; on the store tab the box is edited in place.
					case R.id.edt_search:
						if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {
							Intent intentS = new Intent(NewKwongHuiActivity.this, NearSerchActivity.class);
							intentS.putExtra("nearType", nearType);
							intentS.putExtra("keyword", goodsKeyWord);
							startActivity(intentS);
						}
						
						break;
					case R.id.tv_screen_lin:
						tv_screen_lin.setSelected(true);
						tv_sort_lin.setSelected(false);
						tv_screen_img.setImageResource(R.drawable.suan);


						// tv_screen_lin was just selected, so the first branch of each check
						// applies and the sort icon takes its unselected image.
						if (adTopBarView.top_neabyTv.isSelected()) {
							if (tv_screen_lin.isSelected()) {
								tv_sort_img.setImageResource(unselect[sortType]);
		
							} else {
								tv_sort_img.setImageResource(select[sortType]);
							}
						} else {
							if (tv_screen_lin.isSelected()) {
								tv_sort_img.setImageResource(unselect[sortType_]);
							} else {
								tv_sort_img.setImageResource(select[sortType_]);
							}
						}
			
						// Toggles the filter panel; the back button shows only on levels below the
						// top of the property or category tab.
						showScreen(1);
						if ((prop_rank == 1 && type == NearByConsts.SCREEN_PROP_TYPE)
								|| (category_rank == 1 && type == NearByConsts.SCREEN_CATEGORY_TYPE)
								|| type == NearByConsts.SCREEN_PRICE_TYPE || type == NearByConsts.SCREEN_GENRE_TYPE
								|| type == NearByConsts.SCREEN_AREA_TYPE) {
							screenBack.setVisibility(View.GONE);
						} else {
							screenBack.setVisibility(View.VISIBLE);
						}
						//暂存的再清除时重置
		                  if(goodsPropValues.size() <= 0){
		                    	// When no property level has been loaded yet, the top level is
		                    	// requested and the breadcrumb reset, so the panel does not stay
		                    	// empty.
		                    	prop_rank = 1;
		            			prop_superior_code = "";    			
		            			initGoodsPropValueData("");
		            			prop_value = "种质类型 > 不限";
		            			prop_superior_name = prop_value;
		                    }
		            
						break;
					case R.id.tv_sort_lin:
						tv_sort_lin.setSelected(true);
						tv_screen_lin.setSelected(false);
						tv_screen_img.setImageResource(R.drawable.xuan_g);

						// tv_screen_lin was just cleared, so the sort icon takes its selected
						// image before showScreen(2) toggles the sort panel.
						if (adTopBarView.top_neabyTv.isSelected()) {
							if (tv_screen_lin.isSelected()) {
								tv_sort_img.setImageResource(unselect[sortType]);
		
							} else {
								tv_sort_img.setImageResource(select[sortType]);
							}

						} else {
							if (tv_screen_lin.isSelected()) {
								tv_sort_img.setImageResource(unselect[sortType_]);
							} else {
								tv_sort_img.setImageResource(select[sortType_]);
							}
						}
						showScreen(2);
						break;
						case R.id.near_pepple:
							// Coordinates go out as strings, so a null before the first fix
							// becomes the text null; the result is handled in onActivityResult
							// under request code 888.
							Intent intent =new Intent();
							intent.setClass(NewKwongHuiActivity.this,NearPeopleActivity.class);
							intent.putExtra("latitude",""+String.valueOf(myLatitude));
							intent.putExtra("longitude",""+String.valueOf(MyLongitude));
							startActivityForResult(intent,888);
							break;
					default:
						break;
					}
				}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the return from NearPeopleActivity by reading its static coordinates rather than
		// the result intent, and ignores resultCode. When both coordinates are non-zero, the store
		// list reloads from offset 0 around that point with the keyword cleared.
		if (requestCode == 888) {
			//当要传回来的坐标不为空时（即选中状态）
			if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0) {
				storeOffset = 0;
				storeLimit = NearByConsts.LOAD_STORE_COUNT;
				storeKeyWord = "";
				searchEdt.setText("");
				isRrefreshStore = true;
				//传入按钮所选择的位置坐标
				initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
				lv_store.stopRefreshData();
				storeListAdapter.refresh();
			}
		}
	}
}
