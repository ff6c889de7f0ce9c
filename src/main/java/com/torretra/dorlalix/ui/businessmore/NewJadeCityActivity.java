/*
 * Drives a screen that lists goods in a grid and stores in a list around a location, with a filter
 * panel, a sort panel and keyword search that all feed the server queries. Each query is built
 * from the current fields, serialized with fastjson and run through ExecutorUtils on a use case
 * whose listener is this activity. onFinishUseCase hops to the UI thread and routes each result by
 * request id to its parse method. The filter, sort, keyword and paging fields are shared by both
 * tabs, so whichever tab loads next uses them. Coordinates come from a location client callback,
 * or from statics on NearPeopleActivity, and searches made on another screen arrive as EventBus
 * events.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.torretra.dorlalix.ui.near.tree.bean.TreeListViewAdapter.OnTreeNodeClickListener;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.torretra.dorlalix.usecase.AreaDataUseCase;
import com.torretra.dorlalix.usecase.GoodsCategoryUseCase;
import com.torretra.dorlalix.usecase.GoodsPropValueUseCase;
import com.torretra.dorlalix.usecase.NearGoodsUseCase;
import com.torretra.dorlalix.usecase.NearStoresUseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own use-case listener, the goods grid's scroll listener for paging, the
 * pull-to-refresh handler for the grid, and the click listener for the filter panel's tab, back,
 * save and cancel buttons. The title bar, search box, price, type and sort controls use the
 * separate anonymous listeners declared as fields below.
 */
@SuppressLint("NewApi")
public class NewJadeCityActivity extends Activity  implements
        UseCaseListener, OnScrollListener, PtrHandler, OnClickListener{

    private static final String TAG = "NearByFragment";

    /**
     * 地址服务
     */
    public static LocationClient locationClient = null;
    private static SharedPreferences locationPreferences;

    /**
     * 纬度
     */
    private Double myLatitude;
    /**
     * 经度
     */
    private Double MyLongitude;

    /**
     * Which tab is active. The search box, saveScreen, eventSort and initScreenSortView all branch
     * on it. It starts on goods, which matches the goods title being selected in onCreate.
     */
    private int nearType = NearByConsts.NEARBY_GOODS_TYPE;

    /**
     * These are the sort codes actually sent to the server. eventSort copies them from the panel's
     * sortType and sortType_ only when a sort row is tapped, so the panel value and the sent value
     * stay apart until then.
     */
    private int storeSortType = 0;
    private int goodsSortType = 0;

    /**
     * Paging window for stores. Each load-more adds the limit to the offset, so with a limit of L
     * the requests go out at offsets 0, L, 2L and so on. Every refresh path puts the offset back
     * to 0 and the limit back to the constant.
     */
    private int storeOffset = 0;
    private int storeLimit = NearByConsts.LOAD_STORE_COUNT;

    /**
     * Same paging scheme for goods, advanced by loadNextGoodsData and reset by pull-to-refresh,
     * search events, saveScreen and eventSort.
     */
    private int goodsOffset = 0;
    private int goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
    /**
     * A caller sets one of these to true just before a request whose result should replace the
     * list rather than be appended. The parse method clears the list when it sees true, then sets
     * it back to false.
     */
    private boolean isRrefreshStore = false;
    private boolean isRrefreshGoods = false;

    /**
     * goodsKeyWord goes into every goods query, even when empty. storeKeyWord is added to the
     * store query only when it is not empty. Each is restored into the search box when its tab is
     * chosen.
     */
    private String goodsKeyWord = "";
    private String storeKeyWord = "";
    @ViewInject(R.id.edt_search)
    private EditText searchEdt;

    private ADTopBarView adTopBarView;

    /**
     * One use case per query kind is reused for every request of that kind. Its result is read
     * back from the same instance with getData() in the matching parse method.
     */
    private NearGoodsUseCase queryNearGoodsUseCase = new NearGoodsUseCase();
    private NearStoresUseCase queryNearStoresUseCase = new NearStoresUseCase();
    /**
     * Backing list of goodsListAdapter. It is only cleared and appended in place, so the adapter
     * keeps the same reference and just needs notifyDataSetChanged.
     */
    private List<NearGoodsDto> nearGoodsDtos = new ArrayList<NearGoodsDto>();
    private NearGoodsListAdapter goodsListAdapter;
    /**
     * Footer of the filter list, holding the save and cancel buttons. It is injected into this
     * activity's fields in initScreenView.
     */
    private View footView;
    /**
     * Set by onScroll once the last grid item is visible. It is consumed and cleared by
     * onScrollStateChanged when scrolling stops.
     */
    boolean isLastRow = false;
    @ViewInject(R.id.ptrFrame)
    private PtrFrameLayout ptrFrame;
    @ViewInject(R.id.nearbyGv)
    private GridViewWithHeaderAndFooter gridview;
    @ViewInject(R.id.nearbyLayout)
    private LinearLayout nearbyLayout;
    /**
     * Backing list of storeListAdapter, filled by parseStoresData the same way nearGoodsDtos is
     * filled.
     */
    private List<NearStoreDto> storeDtos = new ArrayList<NearStoreDto>();
    private NearStoreListAdapter storeListAdapter;

    @ViewInject(R.id.layout_near_screen)
    private LinearLayout nearScreenLayout;
    @ViewInject(R.id.layout_near_screen_sort)
    private LinearLayout nearScreenSortLayout;
    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout;

    @ViewInject(R.id.lv_screen)
    private ListView lv_screen;
    private View moreView;
    @ViewInject(R.id.pbFooter)
    private ProgressBar pbFooter;
    @ViewInject(R.id.tvFooter)
    private TextView tvFooter;
    private NearSerchActivity nearSerchActivity;

    /**
     * These stay true until the first non-empty result for that tab arrives. The tab clicks
     * trigger a load only while the flag is true, so coming back to a tab that already showed data
     * does not reload it.
     */
    private boolean isLoadStore = true;
    private boolean isLoadGoods = true;


    /**
     * Use cases for the filter panel's option lists. Each has its own request id so
     * onFinishUseCase can tell their results apart.
     */
    private GoodsPropValueUseCase goodsPropValueUseCase = new GoodsPropValueUseCase();

    private GoodsCategoryUseCase categoryUseCase = new GoodsCategoryUseCase();

    private AreaDataUseCase areaDataUseCase = new AreaDataUseCase();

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


    @ViewInject(R.id.sv_screen)
    private ScrollView sv_screen;
    @ViewInject(R.id.layout_price)
    private LinearLayout layout_price;
    @ViewInject(R.id.layout_tple)
    private LinearLayout layout_tple;


    /**
     * Breadcrumb text for the prop and category filters, shown in tv_type. The item click handler
     * and the back button rebuild it.
     */
    private String prop_value = "";
    private String category_value = "";


    /**
     * Depth in each filter tree, with 1 as the top level. prop_rank goes up by one when a group is
     * opened, category_rank by one per drilled category, and area_rank by one each time a node's
     * children are requested.
     */
    private int prop_rank = 1;
    private int category_rank = 1;
    private int area_rank = 1;
    // 1品质类型，2商城类目，3商品价格，4商品类别 5区域选择
    private int type = NearByConsts.SCREEN_PROP_TYPE;

    /**
     * Names and codes of the parents the user drilled into. They are kept so the back button can
     * rebuild the breadcrumb and query the parent level again.
     */
    private String prop_superior_code = "";
    private String prop_superior_name = "";
    private String category_superior_code = "";
    private String cate_second_name = "";
    private String prop_second_name="";
    /**
     * Set by the back button before the parent level is requested. The parse method reads the flag
     * so the previously opened parent is marked instead of the unlimited entry, then clears it.
     */
    private boolean isPropBack = false;
    private boolean isCateBack = false;
    private String cate_first_code = "";
    private String prop_first_code = "";
    private String cate_second_code = "";
    private String prop_second_code = "";
    private String cate_first_name = "";
    private String prop_first_name = "";

    /**
     * Backing list of screenAdapter. The prop and category parse methods clear it and copy in
     * their level's entries, so the list shows whichever level was loaded last.
     */
    private List<FilterPairDataDto> allList = new ArrayList<FilterPairDataDto>();

    @ViewInject(R.id.layout_back)
    private LinearLayout layout_back;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    @ViewInject(R.id.btn_foot_save)
    private Button btn_foot_save;
    @ViewInject(R.id.btn_foot_cancel)
    private Button btn_foot_cancel;

    @ViewInject(R.id.layout_screen_back)
    private LinearLayout screenBack;

    @ViewInject(R.id.current_select)
    private LinearLayout current_select;
    @ViewInject(R.id.current_set)
    private TextView current_set;

    /**
     * Entries of the currently loaded prop level. The first entry has code "-1" and stands for no
     * limit. saveScreen reads the selected entries from here, so only picks on the level that is
     * loaded at save time become filters.
     */
    List<FilterPairDataDto> goodsPropValues = new ArrayList<FilterPairDataDto>();

    /**
     * Category counterpart of goodsPropValues, with the same "-1" first entry. saveScreen reads it
     * the same way.
     */
    List<FilterPairDataDto> goodsCategorys = new ArrayList<FilterPairDataDto>();

    private List<FilterPairDataDto> areaDataDtos = new ArrayList<FilterPairDataDto>();

    // 筛选分类的适配器
    private NearScreenAdapter screenAdapter;

    @ViewInject(R.id.layout_price_unlimited)
    private RelativeLayout layout_price_unlimited;
    @ViewInject(R.id.layout_price_consult)
    private RelativeLayout layout_price_consult;
    @ViewInject(R.id.layout_price_fixed)
    private RelativeLayout layout_price_fixed;
    @ViewInject(R.id.layout_price_range)
    private LinearLayout layout_price_range;
    @ViewInject(R.id.iv_price_unlimited)
    private ImageView iv_price_unlimited;
    @ViewInject(R.id.iv_price_consult)
    private ImageView iv_price_consult;
    @ViewInject(R.id.iv_price_fixed)
    private ImageView iv_price_fixed;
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

    @ViewInject(R.id.tv_type)
    private TextView tv_type;

    /**
     * Id of the area node being expanded. New AreaBeans take it as their parentId, which is how
     * the tree adapter nests them.
     */
    private int presentId = 0;

    /**
     * Running id counter for area beans. Each new bean gets ++areaId, so ids are unique and rise
     * in the order the rows were loaded.
     */
    private int areaId = 0;

    /**
     * Snapshot of areaId taken when a node whose pId is 2 is expanded. After that, parseAreaData
     * marks every bean with a higher id as having no children. For example, if areaId is 40 at
     * that moment, beans 41 and up get setNext(false). A value of 0 switches the cut-off off.
     */
    private int provinceNum = 0;

    /**
     * Code prefix for category entries. It grows by "_" plus an id on each drill-down, for example
     * "p" to "p_12" to "p_12_34". Entries loaded at that level get cat_code + "_" + cate_id, and
     * the back button trims the last segment.
     */
    private String cat_code = "p";

    /**
     * List position of the last tapped area node. It is used to scroll back near it after the
     * adapter is rebuilt.
     */
    private int area_position = 0;

    /**
     * Flat list of every area node loaded so far, across all levels, linked by parentId.
     * parseAreaData appends to it, and each AreaTreeAdapter is built from the whole list.
     */
    private List<AreaBean> areaBeans = new ArrayList<AreaBean>();
    private TreeListViewAdapter mAdapter;



    /**
     * Both DTOs are sent with every goods and store query. The price and type listeners change
     * them in place as the user taps, before anything is saved.
     */
    private PriceFilterDto priceFilterDto = new PriceFilterDto();
    private TypeFilterDto typeFilterDto = new TypeFilterDto();

    /**
     * Filter codes built by saveScreen from the selected entries. An empty array means no filter
     * of that kind.
     */
    private String[] pro_filter = new String[] {};
    private String[] cat_filter = new String[] {};
    private String[] area_filter = new String[]{};

    /**
     * "p_" plus the pid of the last second-level prop row parsed. After going back, the top-level
     * group with this code is the one shown as selected.
     */
    private String prop_code = "";

    // 排序商品类型
    private int sortType = 0;
    /**
     * Store-tab counterpart of sortType, used as an index into the select and unselect icon
     * arrays. It starts at 1, and eventSort sends 1 to the server as store sort 0.
     */
    private int sortType_ = 1;
    /**
     * Holds "p_" plus the pid of the last top-level prop row parsed. It is also used as that row's
     * code.
     */
    private String pro_code = "p";
    /**
     * Sent unchanged as cate_store with both the goods and store queries.
     */
    private String cate_store = "1";


    @ViewInject(R.id.imageview_xian)
    private ImageView imageview_xian;
    @ViewInject(R.id.imageview_xian2)
    private ImageView imageview_xian2;

    @ViewInject(R.id.tv_sort)
    private TextView sortTv;
    //商品排序，0最新上架，1距离最近，2价格最低，3价格最高，4喜欢最多，5收藏最多
    @ViewInject(R.id.tv_sort_lin)
    private LinearLayout tv_sort_lin;

    @ViewInject(R.id.tv_screen_lin)
    private LinearLayout tv_screen_lin;
    @ViewInject(R.id.tv_screen)
    private TextView screenTv;
    @ViewInject(R.id.tv_sort_img)
    private ImageView tv_sort_img;
    @ViewInject(R.id.tv_screen_img)
    private ImageView tv_screen_img;

    @ViewInject(R.id.layout_sort_distance)
    private RelativeLayout layout_sort_distance;
    @ViewInject(R.id.layout_sort_putaway)
    private RelativeLayout layout_sort_putaway;
    @ViewInject(R.id.layout_sort_price_desc)
    private RelativeLayout layout_sort_price_desc;
    @ViewInject(R.id.layout_sort_price_asc)
    private RelativeLayout layout_sort_price_asc;
    @ViewInject(R.id.layout_sort_favour)
    private RelativeLayout layout_sort_favour;
    @ViewInject(R.id.layout_sort_collect)
    private RelativeLayout layout_sort_collect;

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

    // 未选中状态
    private int[] unselect = new int[]{R.drawable.xin_g,R.drawable.fujin_g,R.drawable.price_to_high_g,R.drawable.price_to_low_g,R.drawable.like_g,R.drawable.shoucang_g};
    // 选中状态
    private int[] select = new int[]{R.drawable.unselect_xin,R.drawable.unselect_fujin,R.drawable.unselect_price_high,R.drawable.unselect_price_low,R.drawable.unselect_like,R.drawable.unselect_shoucang};
    // 标题
    private String[] select_title_near = new String[]{"最新上架","距离最近","价格最低","价格最高","喜欢最多","收藏最多"};
    /**
     * Search box container. onCreate sizes it to half the screen width.
     */
    @ViewInject(R.id.search_lin)
    private LinearLayout search_lin;
    /**
     * Looked up with findViewById in onCreate rather than injected. It stays null until that
     * point, so the store refresh and load-more code must not run before it.
     */
    private MSListView lv_store;
    /**
     * 标题点击事件
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each title-tab branch clears both bar highlights, swaps which list is visible,
            // restores that tab's keyword into the search box and loads data only if the tab has
            // not shown results yet.
            switch (v.getId()) {
                case R.id.top_neabyTv:

                    tv_screen_lin.setSelected(false);
                    tv_sort_lin.setSelected(false);
                    adTopBarView.top_neabyTv.setSelected(true);
                    adTopBarView.top_nearbyShopTv.setSelected(false);
                    tv_screen_img.setImageResource(R.drawable.xuan_g);
                    // Shows the tab's current sort icon in its unselected form. unselect is
                    // indexed by the sort code, so a sortType of 3 shows unselect[3].
                    if(sortType == 0 && adTopBarView.top_neabyTv.isSelected()){
                        tv_sort_img.setImageResource(unselect[0]);
                    }else if(sortType != 0 && adTopBarView.top_neabyTv.isSelected()){
                        tv_sort_img.setImageResource(unselect[sortType]);
                    }

                    KeyboardUtils.hideInputMethod(NewJadeCityActivity.this,v);

                    // Closes both the filter and sort panels and shows the content again.
                    showScreen(0);
                    // On the goods tab, TYPE_NULL blocks typing so a tap opens the search
                    // screen instead.
                    searchEdt.setInputType(InputType.TYPE_NULL);
                    // Switching nearType here changes which query saveScreen and eventSort issue
                    // from now on.
                    nearType = NearByConsts.NEARBY_GOODS_TYPE;

                    gridview.setVisibility(View.VISIBLE);
                    lv_store.setVisibility(View.GONE);
                    nearbyLayout.setVisibility(View.VISIBLE);
                    searchEdt.setHint("大家都在搜：观音");
                    searchEdt.setText(goodsKeyWord);

                    // isRrefreshGoods makes parseGoodsData replace the grid contents instead of
                    // appending to them.
                    if (isLoadGoods) {
                        DialogUtils.showProgressDialog(NewJadeCityActivity.this);
                        Log.i("111", "333");
                        isRrefreshGoods = true ;
                        LogUtil.i(TAG,
                                "onClick--initGoodsData");
                        initGoodsData();
                    }

                    break;
                case R.id.top_nearbyShopTv:
                    tv_screen_lin.setSelected(false);
                    tv_sort_lin.setSelected(false);
                    adTopBarView.top_neabyTv.setSelected(false);
                    adTopBarView.top_nearbyShopTv.setSelected(true);
                    tv_screen_img.setImageResource(R.drawable.xuan_g);
                    // Store-tab sort icon, indexed by sortType_ the same way as the goods tab.
                    if(sortType_ == 0 && adTopBarView.top_nearbyShopTv.isSelected()){
                        tv_sort_img.setImageResource(unselect[1]);
                    }else if(sortType_ != 0 && adTopBarView.top_nearbyShopTv.isSelected()){
                        tv_sort_img.setImageResource(unselect[sortType_]);
                    }
                    KeyboardUtils.hideInputMethod(NewJadeCityActivity.this,v);

                    // On the store tab the box accepts typing, and the IME search action set up in
                    // onCreate submits the text as the store keyword.
                    searchEdt.setInputType(InputType.TYPE_CLASS_TEXT);
                    showScreen(0);
                    nearType = NearByConsts.NEARBY_STORE_TYPE; // 店铺
                    gridview.setVisibility(View.GONE);
                    lv_store.setVisibility(View.VISIBLE);
                    nearbyLayout.setVisibility(View.GONE);
                    searchEdt.setHint("搜索店铺名称");
                    searchEdt.setText(storeKeyWord);

                    // First visit to the store tab loads with the device coordinates. The result
                    // replaces the list because isRrefreshStore is set first.
                    if (isLoadStore) {
                        DialogUtils.showProgressDialog(NewJadeCityActivity.this);
                        Log.i("111", "444");
                        isRrefreshStore = true ;
                        initStoresData(myLatitude, MyLongitude);

                    }
                    break;
                // 搜索，点击跳转到搜索页面
                case R.id.edt_search:
                    // Only the goods tab opens the separate search screen, passing the tab and the
                    // current goods keyword. The outcome comes back as a NearSerchEvent in
                    // onEvent.
                    if (nearType==NearByConsts.NEARBY_GOODS_TYPE){
                        Intent intentS = new Intent(NewJadeCityActivity.this,NearSerchActivity.class);
                        intentS.putExtra("nearType", nearType);
                        intentS.putExtra("keyword", goodsKeyWord);
                        startActivity(intentS);
                    }
                    break;
                // 筛选
                case R.id.tv_screen_lin:
                    // tv_screen_lin has just been selected, so the unselect icon branches below
                    // are the ones actually taken.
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

                    // showScreen(1) toggles the filter panel, so a second tap on the filter bar
                    // closes it.
                    showScreen(1);
                    // The back button shows only inside a deeper prop or category level. It stays
                    // hidden at their top level and on the price, type and area tabs.
                    if ((prop_rank == 1 && type == NearByConsts.SCREEN_PROP_TYPE)
                            || (category_rank == 1 && type == NearByConsts.SCREEN_CATEGORY_TYPE)
                            || type == NearByConsts.SCREEN_PRICE_TYPE || type == NearByConsts.SCREEN_GENRE_TYPE||type == NearByConsts.SCREEN_AREA_TYPE) {
                        screenBack.setVisibility(View.GONE);
                    }else {
                        screenBack.setVisibility(View.VISIBLE);
                    }
                    // Only the first opening, while no prop entries are loaded, requests the
                    // top-level groups and resets the breadcrumb. Later openings keep the loaded
                    // level and its selections.
                    if (goodsPropValues.size() <= 0) {
                        prop_rank = 1;
                        prop_superior_code = "";
                        initGoodsPropValueData("");
                        prop_value = "种质类型 > "+"不限";
                        prop_superior_name = prop_value;
                    }
                    break;
                // 排序
                case R.id.tv_sort_lin:
                    // tv_screen_lin has just been cleared, so the branches below pick the selected
                    // sort icons.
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
                    // showScreen(2) toggles the sort panel and calls initScreenSortView to show
                    // the rows and marks for the current tab.
                    showScreen(2);
                    break;

                case R.id.near_pepple:
                    // Passes the coordinates as strings. String.valueOf on a null Double gives
                    // "null", so before the first location fix both extras read "null". Request
                    // code 888 is handled in onActivityResult.
                    Intent intent = new Intent();
                    intent.setClass(NewJadeCityActivity.this, NearPeopleActivity.class);
                    intent.putExtra("latitude",""+String.valueOf(myLatitude));
                    intent.putExtra("longitude",""+String.valueOf(MyLongitude));
                    startActivityForResult(intent,888);

                    break;
            }
        }
    };


    /**
     * Called when the price tab opens, so the marks and preset buttons match what
     * priceClickListener and saveScreen stored in priceFilterDto. The presets are touched only
     * under FilterOption "2". For "0" or "1" the range layout is just hidden.
     */
    private void initPrice() {
        if (priceFilterDto != null) {
            // FilterOption picks the unlimited, consult or fixed mark. Under fixed, PriceOption
            // picks which preset is highlighted, and "-1" restores the typed range.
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
                // saveScreen stores "-1" after a valid typed range, so the typed bounds are
                // written back into the two fields and no preset is highlighted.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The location client starts and the EventBus registration happens
        // before the first goods request, and views are injected only after that request is
        // queued. The result is parsed later on the UI thread, once the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_nearby);

        // This dialog is dismissed by parseGoodsData, or by onFailedUseCase if the request fails.
        DialogUtils.showProgressDialog(this);
        initValue();
        EventBus.getDefault().register(this);
        isRrefreshGoods = true;
        // The coordinates are read at this moment. If no fix has arrived yet, the Double fields
        // are still null and are sent as their string form.
        initGoodsData();
        // Fills every @ViewInject field from the layout. The listener and adapter setup below
        // depends on those fields.
        ViewUtils.inject(this);

        adTopBarView = new ADTopBarView(this);

        adTopBarView.top_back.setVisibility(View.VISIBLE);
        adTopBarView.top_near_linear.setVisibility(View.VISIBLE);
        adTopBarView.top_neabyTv.setOnClickListener(onClickListener);
        adTopBarView.top_nearbyShopTv.setOnClickListener(onClickListener);
        adTopBarView.top_neabyTv.setSelected(true); // 默认选中
        adTopBarView.top_nearbyShopTv.setSelected(false); // 默认不选中
        adTopBarView.top_neabyTv.setText("商城宝贝");
        adTopBarView.top_nearbyShopTv.setText("商城店铺");
        // Makes the search container half the screen width minus 6 px. On a 1080 px wide screen
        // that is 534 px, with the dimension resource as its left margin and 5 px above and below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                screenWidth / 2 - 6, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.near_list_item_margin);  //设置左间距
        lp.bottomMargin = 5;
        lp.topMargin = 5;
        search_lin.setLayoutParams(lp);

        // header view
        AnimationHeader header = new AnimationHeader(this);

        // The pull header closes over 500 ms after refreshComplete.
        ptrFrame.setDurationToCloseHeader(500);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        // The activity's checkCanDoRefresh decides when a pull may start, and onRefreshBegin
        // reloads the first goods page.
        ptrFrame.setPtrHandler(this);

        // The load-more footer is added as a non-selectable item and stays hidden until the first
        // goods arrive. Injecting it binds pbFooter and tvFooter from its own views.
        moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
        gridview.addFooterView(moreView, null, false);
        moreView.setVisibility(View.GONE);
        ViewUtils.inject(this, moreView);

        // The adapter keeps a reference to nearGoodsDtos, which parseGoodsData fills in place.
        goodsListAdapter = new NearGoodsListAdapter(this, nearGoodsDtos);
        gridview.setAdapter(goodsListAdapter);
        // onScroll and onScrollStateChanged together drive load-more for the grid.
        gridview.setOnScrollListener(this);
        searchEdt.setOnClickListener(onClickListener);

        tv_screen_lin.setOnClickListener(onClickListener);
        tv_sort_lin.setOnClickListener(onClickListener);
        findViewById(R.id.near_pepple).setOnClickListener(onClickListener);

        // Focus is requested at start-up, and the IME action is set to Search so the keyboard's
        // search key reaches the editor-action listener below.
        searchEdt.setFocusable(true);
        searchEdt.setFocusableInTouchMode(true);
        searchEdt.requestFocus();
        searchEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // TYPE_CLASS_TEXT accepts text. It is overridden to TYPE_NULL further down and toggled
        // per tab.
        searchEdt.setInputType(InputType.TYPE_CLASS_TEXT);

        // Handles only the IME search action: hides the keyboard, takes the box text as the store
        // keyword and reloads stores from offset 0. Returning true consumes the action. Any other
        // action returns false and falls through to default handling.
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) adTopBarView.top_serch_edit.getContext()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // The typed text is always treated as a store keyword. On the goods tab the
                    // TYPE_NULL input type keeps the user from typing here.
                    storeKeyWord = searchEdt.getText().toString();
                    DialogUtils.showProgressDialog(NewJadeCityActivity.this);
                    Log.i("111", "222");

                    storeOffset = 0;
                    storeLimit = NearByConsts.LOAD_STORE_COUNT;
                    isRrefreshStore = true;
                    initStoresData(myLatitude, MyLongitude);

                    flag = true;

                }
                return flag;
            }
        });
        // Every sort row and the sort panel's cancel button share one listener, which switches on
        // the view id.
        layout_sort_distance.setOnClickListener(sortClickListener);
        layout_sort_putaway.setOnClickListener(sortClickListener);
        layout_sort_price_desc.setOnClickListener(sortClickListener);
        layout_sort_price_asc.setOnClickListener(sortClickListener);
        layout_sort_favour.setOnClickListener(sortClickListener);
        layout_sort_collect.setOnClickListener(sortClickListener);
        btn_cancel.setOnClickListener(sortClickListener);


        // Must run after injection, because it wires injected views and adds the filter footer
        // before the list gets its adapter.
        initScreenView();
        // Starts the filter panel on the prop tab and presets PriceOption to "0".
        initScreenValue();

        // Both panels start hidden, so only the content layout shows.
        nearScreenLayout.setVisibility(View.GONE);
        nearScreenSortLayout.setVisibility(View.GONE);

        // TYPE_NULL takes no typing, so on the goods tab a tap reaches the edt_search handler
        // and opens the search screen.
        searchEdt.setInputType(InputType.TYPE_NULL);
        // The store list uses its own pull-to-refresh and load-more callbacks instead of the
        // PtrFrameLayout used for goods.
        lv_store = (MSListView) findViewById(R.id.lv_store);
        storeListAdapter = new NearStoreListAdapter(this, storeDtos);
        lv_store.setAdapter(storeListAdapter);
        lv_store.setPullLoadEnable(true);
        // Refresh reloads the first store page and clears the store keyword. It uses a location
        // picked on the nearby-people screen when both of NearPeopleActivity's statics are
        // non-zero, otherwise the device coordinates.
        lv_store.setOnRefreshListener(new MSRefreshListener() {
            @Override
            public void onRefresh() {

                if (NearPeopleActivity.searchlatitude!=0&&NearPeopleActivity.searchlongitude!=0){

                    storeOffset = 0;
                    storeLimit = NearByConsts.LOAD_STORE_COUNT;
                    storeKeyWord="";
                    searchEdt.setText("");
                    isRrefreshStore = true;
                    initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);

                    // stopRefreshData runs right after the request is queued, so the indicator
                    // stops before results arrive. parseStoresData fills the list later.
                    lv_store.stopRefreshData();
                    storeListAdapter.refresh();

                }else{
                    storeOffset = 0;
                    storeLimit = NearByConsts.LOAD_STORE_COUNT;
                    storeKeyWord="";
                    searchEdt.setText("");
                    isRrefreshStore = true;
                    initStoresData(myLatitude, MyLongitude);

                    lv_store.stopRefreshData();
                    storeListAdapter.refresh();
                }
            }

            @Override
            public void onLoadMore() {
                // Both branches do the same thing, because loadNextStoreData chooses between the
                // picked and device coordinates by itself.
                if (NearPeopleActivity.searchlatitude!=0&&NearPeopleActivity.searchlongitude!=0){
                    isRrefreshStore = false;
                    // count is the row count before the next page is requested, and
                    // setSelection(count) moves the list to that position.
                    int count=storeDtos.size();
                    loadNextStoreData();

                    lv_store.stopRefreshData();
                    storeListAdapter.refresh();
                    lv_store.setSelection(count);

                }else{
                    isRrefreshStore = false;
                    int count=storeDtos.size();
                    loadNextStoreData();

                    lv_store.stopRefreshData();
                    storeListAdapter.refresh();
                    lv_store.setSelection(count);

                }
            }
        });
    }

    /**
     * Creates and starts the location client. Its callback overwrites myLatitude and MyLongitude
     * on every fix, so later queries read the newest values. An exception during setup is only
     * printed, which leaves both fields null.
     */
    private void initValue() {
        try {
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceivePoi(BDLocation poiLocation) {

                }

                @Override
                public void onReceiveLocation(BDLocation location) {
                    // The callback writes the fields directly. Any query built before the first
                    // call sends null coordinates.
                    myLatitude = location.getLatitude();
                    MyLongitude = location.getLongitude();
                }
            });
            // GPS is enabled, coordinates use the bd09ll type, addresses are requested and fixes
            // repeat every 30000 ms, that is every 30 seconds.
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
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

    /**
     * 显示筛选界面
     *
     * @param show
     */
    private void showScreen(int show) {
        // Show modes: 0 closes both panels; 1 toggles the filter panel and hides sort; any other
        // value toggles the sort panel, hides the filter panel and refreshes the sort rows. For
        // example, two calls with 1 first open and then close the filter panel.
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

    public void initGoodsData() {
        // Each call rebuilds the whole request from the current fields, so it carries every saved
        // filter, the sort, the keyword and the paging window as they are right now. The request
        // id makes onFinishUseCase route the result to parseGoodsData.
        queryNearGoodsUseCase.setRequestId(NearByConsts.NEARBY_GOODS_REQID);
        queryNearGoodsUseCase.addListener(this);

        // 调用usecase获取数据
        NearGoodsFilterDto nearGoodsFilterDto = new NearGoodsFilterDto();

        // These filter arrays and DTOs are the same objects used by the store query, so the two
        // tabs share saved filters.
        nearGoodsFilterDto.setCat_filter(cat_filter);
        nearGoodsFilterDto.setPlace_filter(area_filter);
        nearGoodsFilterDto.setPrice_filter(priceFilterDto);
        nearGoodsFilterDto.setPro_filter(pro_filter);
        nearGoodsFilterDto.setType_filter(typeFilterDto);
        nearGoodsFilterDto.setSort_order(goodsSortType);
        // Double concatenated with "" gives text such as "30.5", or "null" when no fix has
        // arrived.
        nearGoodsFilterDto.setLatitude(myLatitude + "");
        nearGoodsFilterDto.setLongitude(MyLongitude + "");
        nearGoodsFilterDto.setOffset(goodsOffset);
        nearGoodsFilterDto.setLimit(goodsLimit);
        nearGoodsFilterDto.setGoods_keyword(goodsKeyWord);
        nearGoodsFilterDto.setCate_store(cate_store);

        // The filter DTO is sent as a single JSON string parameter.
        String filterStr = JSON.toJSONString(nearGoodsFilterDto);
        queryNearGoodsUseCase.setParamentes(filterStr);
        // The request runs on an executor, and its completion comes back through onFinishUseCase
        // or onFailedUseCase.
        ExecutorUtils.execute(queryNearGoodsUseCase);
    }

    private void parseGoodsData() {
        // Dismissed first, whatever the outcome of parsing.
        DialogUtils.dismissProgressDialog();

        List<NearGoodsDto> goodsDtos = new ArrayList<NearGoodsDto>();
        try {
            // Only status "200" with non-empty data is parsed. A missing key, a non-array payload
            // or a malformed item throws, the exception is logged, and the items parsed before it
            // stay in goodsDtos.
            JsonObjectWrapper objectWrapper = queryNearGoodsUseCase.getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")) {

                // The data value is turned back into text and parsed again as a JSON array, one
                // NearGoodsDto per element.
                String ret = objectWrapper.get("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    // 注意这里如果服务端更改了数据结构，会导致解析错误，需要添加捕获异常处理
                    JSONArray aryStr = JSONArray.parseArray(ret);
                    for (int i = 0; i < aryStr.size(); i++) {

                        NearGoodsDto goodsDto = JSON.parseObject(aryStr.get(i)
                                .toString(), NearGoodsDto.class);

                        goodsDtos.add(goodsDto);
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseGoodsData.error." + e.getMessage());
        }

        // A refresh clears the grid even when the new result is empty, so an empty search leaves
        // the grid empty.
        if (isRrefreshGoods) {
            nearGoodsDtos.clear();
        }
        // Closes the pull header however the request started. When no pull is in progress this has
        // no visible effect.
        ptrFrame.refreshComplete();

        // New items are appended after the existing ones. On the first success the load-more
        // footer appears, and both flags drop to false.
        if (Utils.isNotEmpty(goodsDtos)) {
            nearGoodsDtos.addAll(goodsDtos);
            goodsListAdapter.notifyDataSetChanged();
            if (isLoadGoods) {
                moreView.setVisibility(View.VISIBLE);
            }
            isLoadGoods = false;
            isRrefreshGoods = false;
        } else {
            // 没有数据就弹出，有数据的正常显示
            Toast.makeText(this, "暂无符合条件宝贝的数据", Toast.LENGTH_SHORT).show();
        }

        // Reached with the flag still true only when a refresh brought no items. The footer is
        // hidden, the now-empty grid is redrawn and the flag is cleared.
        if (isRrefreshGoods) {
            moreView.setVisibility(View.GONE);
            goodsListAdapter.notifyDataSetChanged();
            isRrefreshGoods = false;
        }

    }

    /**
     * 加载更多
     */
    public void loadNextGoodsData() {
        // Advances one page: with an offset of 0 and a limit of L, the next request asks for
        // offset L. The result is appended because callers clear isRrefreshGoods first.
        goodsOffset += goodsLimit;
        initGoodsData();
    }

    /**
     * Advances the store window the same way, then queries at the picked location when both
     * NearPeopleActivity statics are non-zero, otherwise at the device location.
     */
    public void loadNextStoreData() {
        storeOffset += storeLimit;
        LogUtil.i(TAG, "storeOffset---" + storeOffset+"; storeLimit---"+storeLimit);
        if (NearPeopleActivity.searchlatitude!=0&&NearPeopleActivity.searchlongitude!=0){
        	 initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
        }else{
            initStoresData(myLatitude, MyLongitude);
        }
    }

    /**
     * 初始化店铺数据
     *
     * @param Latitude
     * @param Longitude
     */
    public void initStoresData(Double Latitude, Double Longitude) {
        // The request id routes the result to parseStoresData. The filters are the same shared
        // fields the goods query uses.
        queryNearStoresUseCase.setRequestId(NearByConsts.NEARBY_STORE_REQID);
        queryNearStoresUseCase.addListener(this);

        // 调用usecase获取数据
        NearStoreFilterDto nearStoreFilterDto = new NearStoreFilterDto();
        nearStoreFilterDto.setCat_filter(cat_filter);
        nearStoreFilterDto.setPlace_filter(area_filter);
        nearStoreFilterDto.setPrice_filter(priceFilterDto);
        nearStoreFilterDto.setPro_filter(pro_filter);
        nearStoreFilterDto.setType_filter(typeFilterDto);
        // Sort, offset and limit go out as strings here, while the goods query sends them as
        // numbers.
        nearStoreFilterDto.setSort_order(storeSortType + "");
        nearStoreFilterDto.setLatitude(Latitude + "");
        nearStoreFilterDto.setLongitude(Longitude + "");
        nearStoreFilterDto.setOffset(storeOffset + "");
        nearStoreFilterDto.setLimit(storeLimit + "");
        nearStoreFilterDto.setCate_store(cate_store);
        // The keyword is omitted entirely when empty, so the request then has no keyword filter.
        if (!storeKeyWord.equals("")) {
            nearStoreFilterDto.setKeyword(storeKeyWord);
        }

        String filterStr = JSON.toJSONString(nearStoreFilterDto);
        queryNearStoresUseCase.setParamentes(filterStr);
        ExecutorUtils.execute(queryNearStoresUseCase);
    }

    /**
     * 解析数据
     */
    private void parseStoresData() {
        // Mirrors parseGoodsData for stores, with the differences noted below.
        DialogUtils.dismissProgressDialog();

        List<NearStoreDto> stDtos = new ArrayList<NearStoreDto>();
        try {
            JsonObjectWrapper objectWrapper = queryNearStoresUseCase.getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")) {

                // The data is read as a JSON array directly. A non-array value throws and is
                // logged like any other parse error.
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray array = JSONArray.parseArray(ret);
                    for (int i = 0; i < array.size(); i++) {
                        NearStoreDto store = JSON.parseObject(array.get(i)
                                .toString(), NearStoreDto.class);
                        // Entries without a store id are dropped, so the list can end up shorter
                        // than the server's page.
                        if (store.getStore_id() != null)
                            stDtos.add(store);
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "parseStoresData.error." + e.getMessage());
        }

        // As with goods, a refresh clears the list before anything is added, even when the new
        // result is empty.
        if (isRrefreshStore) {
            storeDtos.clear();
        }
        // New stores are appended, pull-to-load is re-enabled, and both flags drop to false.
        if (stDtos != null && stDtos.size() > 0) {
            storeDtos.addAll(stDtos);
            storeListAdapter.notifyDataSetChanged();
			
         lv_store.setPullLoadEnable(true);	 
            isLoadStore = false;
            isRrefreshStore = false;
        } else {
            // 没有数据就弹出，有数据的正常显示
            Toast.makeText(this, "暂无符合条件店铺的数据", Toast.LENGTH_SHORT).show();
        }

        // Reached only when a refresh returned no stores. The emptied list is redrawn and the flag
        // is cleared.
        if (isRrefreshStore) {
           lv_store.setPullLoadEnable(true);
            storeListAdapter.notifyDataSetChanged();
            isRrefreshStore = false;
        }

    }

    /**
     * The start, update and cancel callbacks do nothing. Only finish and failure change the
     * screen.
     */
    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }

    /**
     * Shared by every request kind. It only dismisses the dialog, closes the pull header and shows
     * a toast. The lists and the isRrefresh flags stay as they were.
     */
    @Override
    public void onFailedUseCase(RuntimeException exp, final int requestId) {

        // The callback may arrive off the main thread, so the view work is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                ptrFrame.refreshComplete();
                Toast.makeText(NewJadeCityActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Routes a finished request to its parse method by request id. Each parse method reads its
     * result from its own use case instance.
     */
    @Override
    public void onFinishUseCase(final int requestId) {
        // Parsing touches views and adapters, so the whole dispatch runs on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i("111", "444");
                if (NearByConsts.NEARBY_GOODS_REQID == requestId) {
                    parseGoodsData();
                }

                if (NearByConsts.NEARBY_STORE_REQID == requestId) {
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
     * A pull may start only when the grid is scrolled to its top, as decided by the library's
     * default check.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Pull-to-refresh clears the goods keyword and the search box, rewinds paging and reloads the
     * first goods page. The store list has its own refresh in onCreate.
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
     * Flags the bottom once the last item is visible. For example, first 10, visible 6 and total
     * 16 gives 10 + 6 == 16. The totalItemCount > 0 check keeps an empty grid from counting as the
     * bottom.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            LogUtil.i(TAG, "onScroll---" + firstVisibleItem
                    + "----" + visibleItemCount+"-----"+totalItemCount);
            LogUtil.i(TAG, "isLastRow = true");
            isLastRow = true;
        }
    }

    /**
     * A load happens only when scrolling settles at the bottom, so one fling to the end asks for
     * one page. The flag is cleared afterwards to wait for the next arrival at the bottom.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            isRrefreshGoods = false;
            LogUtil.i(TAG, " goodsOffset[" + goodsOffset + "]"
                    + ", goodsLimit[" + goodsLimit + "]");
            LogUtil.i(TAG, "onScrollStateChanged--loadNextGoodsData");
            loadNextGoodsData();
            isLastRow = false;
        }
    }

    /**
     * Delivered by EventBus to this onEvent method from the search screen. Only events with
     * isRefreshSerch set do anything.
     */
    public void onEvent(NearSerchEvent event) {
        if (event.isRefreshSerch()) {
            showScreen(0);
            DialogUtils.showProgressDialog(NewJadeCityActivity.this);
            Log.i("111", "555");
            // The branch is chosen from the event type and which title tab is selected. The first
            // two branches search goods; the last searches stores on the store tab. For any other
            // combination the panels close and the dialog shows, but no query is issued.
            if (event.getType() == NearByConsts.NEARBY_GOODS_TYPE && adTopBarView.top_neabyTv.isSelected()) {
                goodsKeyWord = event.getKeyword();
                searchEdt.setText(goodsKeyWord);
                goodsOffset = 0;
                goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
                isRrefreshGoods = true;
                gridview.setSelection(0);
                LogUtil.i(TAG, "onEventSearch--initGoodsData");
                initGoodsData();
            } else if (NearByConsts.NEARBY_STORE_TYPE == event.getType() && adTopBarView.top_neabyTv.isSelected()) {
                goodsKeyWord = event.getKeyword();
                searchEdt.setText(goodsKeyWord);
                goodsOffset = 0;
                goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
                isRrefreshGoods = true;
                gridview.setSelection(0);
                LogUtil.i(TAG, "onEventSearch--initGoodsData");
                initGoodsData();
            } else if (NearByConsts.NEARBY_STORE_TYPE == event.getType() && adTopBarView.top_nearbyShopTv.isSelected()) {
                // A store search scrolls the list to the top and reloads stores at the device
                // coordinates, not at a picked location.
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
     * Undoes what onCreate set up: the EventBus registration and the static location client, which
     * is stopped and set to null.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * 以下筛选
     */
    /**
     * 初始化筛选界面
     */
    private void initScreenView() {
        // The footer has to be added before lv_screen gets its adapter. Injecting it binds
        // btn_foot_save and btn_foot_cancel.
        footView = LayoutInflater.from(this).inflate(
                R.layout.activity_nearby_screen_foot, null);
        lv_screen.addFooterView(footView);
        ViewUtils.inject(this, footView);

        // These buttons are handled by this activity's onClick, which switches on the id.
        btn_prop.setOnClickListener(this);
        btn_category.setOnClickListener(this);
        btn_price.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btn_area.setOnClickListener(this);
        screenBack.setOnClickListener(this);
        btn_foot_save.setOnClickListener(this);
        btn_foot_cancel.setOnClickListener(this);
        layout_back.setOnClickListener(this);


        // Starts with the empty allList. The prop and category parse methods fill it later.
        screenAdapter = new NearScreenAdapter(NewJadeCityActivity.this,
                allList, type, prop_rank);
        lv_screen.setAdapter(screenAdapter);
        lv_screen.setOnItemClickListener(onNearScreenItemClick);
        // The price rows, the twelve presets and the clear button share priceClickListener.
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

        // The store-type rows and the goods-type rows go to typeClickListener, along with that
        // panel's own save and cancel buttons.
        layout_type_store_unlimited.setOnClickListener(typeClickListener);
        layout_type_store_verify.setOnClickListener(typeClickListener);
        layout_type_store_safe.setOnClickListener(typeClickListener);

        layout_type_goods_unlimited.setOnClickListener(typeClickListener);
        layout_type_goods_certificate.setOnClickListener(typeClickListener);

        btn_type_price_save.setOnClickListener(typeClickListener);
        btn_type_price_cancel.setOnClickListener(typeClickListener);
    }

    private void initScreenValue() {
        // Highlights the prop tab, which matches type's initial value of SCREEN_PROP_TYPE.
        btn_prop.setSelected(true);
        btn_category.setSelected(false);
        btn_price.setSelected(false);
        btn_type.setSelected(false);
        btn_area.setSelected(false);
        // Only the preset index is set. FilterOption is left untouched, and initPrice checks it
        // first.
        priceFilterDto.setPriceOption("0");
    }

    /**
     * Shows the type panel's marks from typeFilterDto when the type tab opens. In the
     * non-unlimited branches marks are only switched on, never off, so a mark set by the listener
     * stays visible.
     */
    private void initType() {
        if (typeFilterDto != null) {
            // "1" on the shop option means no shop limit. Otherwise the verify and safe marks
            // follow their own flags, and both may show at once.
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
            // Goods type works the same way: "1" means unlimited, otherwise the certificate flag
            // decides the mark.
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


    @Override
    public void onClick(View v) {
        // Each filter tab sets type, which the item click handler, the back button and
        // screenAdapter read to know which tree is showing.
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

                type = NearByConsts.SCREEN_PROP_TYPE;
                current_select.setVisibility(View.VISIBLE);
                KeyboardUtils.hideInputMethod(this,v);
                // The new adapter wraps the same allList. parseGoodsPropValueData sets its rank
                // and type again when the data arrives, so the rank passed here is replaced.
                screenAdapter = new NearScreenAdapter(NewJadeCityActivity.this,
                        allList, type, prop_rank);
                lv_screen.setAdapter(screenAdapter);
                lv_screen.setOnItemClickListener(onNearScreenItemClick);

                // Every tap on the prop tab returns to the top level and requests it again. Any
                // picks made on a deeper level are dropped from goodsPropValues when the new level
                // is parsed.
                prop_rank = 1;
                initGoodsPropValueData("");
                prop_value = "种质类型 > 不限";
                tv_type.setText(prop_value);

                // prop_rank was just set to 1, so this always hides the back button.
                if (prop_rank == 1) {
                    screenBack.setVisibility(View.GONE);
                } else {
                    screenBack.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_category:
                btn_prop.setSelected(false);
                btn_category.setSelected(true);
                btn_price.setSelected(false);
                btn_type.setSelected(false);
                btn_area.setSelected(false);
                // Opening the category tab resets its depth and code prefix to the top and reloads
                // the top level.
                type = NearByConsts.SCREEN_CATEGORY_TYPE;
                screenBack.setVisibility(View.VISIBLE);

                sv_screen.setVisibility(View.GONE);
                lv_screen.setVisibility(View.VISIBLE);
                current_select.setVisibility(View.VISIBLE);
                KeyboardUtils.hideInputMethod(this,v);
                screenAdapter = new NearScreenAdapter(NewJadeCityActivity.this,
                        allList, type, category_rank);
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
            case R.id.btn_price:
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(true);
                btn_type.setSelected(false);
                btn_area.setSelected(false);
                // Price uses the scroll panel instead of the list, so the list's item listener is
                // removed.
                type = NearByConsts.SCREEN_PRICE_TYPE;
                screenBack.setVisibility(View.GONE);
                lv_screen.setOnItemClickListener(null);
                KeyboardUtils.hideInputMethod(this,v);
                tv_type.setText("价格类型 > 不限");
                current_select.setVisibility(View.VISIBLE);
                sv_screen.setVisibility(View.VISIBLE);
                layout_price.setVisibility(View.VISIBLE);
                layout_tple.setVisibility(View.GONE);
                lv_screen.setVisibility(View.GONE);
                // Restores the price marks and presets from priceFilterDto.
                initPrice();
                break;
            case R.id.btn_type:
                screenBack.setVisibility(View.GONE);
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(false);
                btn_type.setSelected(true);
                btn_area.setSelected(false);
                // The type tab has no breadcrumb row, so current_select is hidden.
                type = NearByConsts.SCREEN_GENRE_TYPE;
                KeyboardUtils.hideInputMethod(this,v);
                tv_type.setText("类型");
                current_select.setVisibility(View.GONE);
                sv_screen.setVisibility(View.VISIBLE);
                layout_price.setVisibility(View.GONE);
                layout_tple.setVisibility(View.VISIBLE);
                lv_screen.setVisibility(View.GONE);

                // Restores the type marks from typeFilterDto.
                initType();
                break;
            case R.id.btn_area:
                screenBack.setVisibility(View.GONE);
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(false);
                btn_type.setSelected(false);
                btn_area.setSelected(true);
                // area_rank is reset on each opening, while areaBeans keeps every node loaded so
                // far.
                type = NearByConsts.SCREEN_AREA_TYPE;
                KeyboardUtils.hideInputMethod(this,v);
                area_rank = 1;
                tv_type.setText("地区");
                current_select.setVisibility(View.VISIBLE);
                sv_screen.setVisibility(View.GONE);
                lv_screen.setVisibility(View.VISIBLE);

                // The first opening seeds a single root node with id -1 and code "-2". Tapping it
                // loads the top-level areas.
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
                // Adapter construction failures are printed. mAdapter then keeps its previous
                // value, and the lines below use it.
                try {
                    mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen,
                            NewJadeCityActivity.this, areaBeans, 10);
                    lv_screen.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lv_screen.setAdapter(mAdapter);
                // Listener for the seed root: id -1 loads the top level without a parent
                // condition, because area_rank is 1. Any other expandable node raises area_rank,
                // becomes presentId and loads its children.
                mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {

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
                // Once more than the seed is loaded, the shared onTreeNodeClickListener replaces
                // the seed listener.
                if (areaBeans.size() > 1) {
                    mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                }

                break;
            case R.id.layout_screen_back:
                // Back on the prop tab steps from a group's values up to the group list.
                // isPropBack makes the parse mark the group whose code equals prop_code.
                if (NearByConsts.SCREEN_PROP_TYPE == type) {
                    if (prop_rank <= NearByConsts.SCREEN_PROP_RANK && prop_rank > 1) {
                        isPropBack = true;
                        prop_value = prop_superior_name;
                        tv_type.setText(prop_value);
                        prop_rank--;
                        // The top-level request ignores pid, and prop_rank is already lowered when
                        // the result is parsed.
                        initGoodsPropValueData("");

                        if (prop_rank == 1) {
                            screenBack.setVisibility(View.GONE);
                        }


                    }
                } else if (NearByConsts.SCREEN_CATEGORY_TYPE == type) {
                    // Back on the category tab trims the code prefix by one segment and lowers the
                    // depth, so the parent level can be requested again.
                    if (category_rank <=NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
                        isCateBack = true;
                        if (category_rank <=NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
                            // Cuts at the last underscore: "p_12_34" becomes "p_12". Entries of
                            // the reloaded level get codes under the shorter prefix.
                            int laNum = cat_code.lastIndexOf("_");
                            cat_code = cat_code.substring(0, laNum);

                        }
                        // After the decrement, depth 1 shows the heading with the first name, and
                        // deeper levels show both names.
                        category_rank--;
                        if (!StringUtil.isStrEmpty(category_value)) {
                            if (category_rank == 1) {
                                category_value = "题材类型";
                                tv_type.setText(category_value + " > "
                                        + cate_first_name);
                            } else {
                                current_set.setVisibility(View.VISIBLE);
                                category_value = "题材类型";
                                tv_type.setText(category_value + " > "
                                        + cate_first_name + " > "
                                        + cate_second_name);
                            }
                        }

                        // Chooses the parent id for the reload: depth 1 sends no condition, and
                        // depth 2 uses the stored first-level id.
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
            // Closes the panels without reloading. Price and type choices were already written
            // into their DTOs by their listeners, so they remain in the shared filters.
            case R.id.btn_foot_cancel:
                showScreen(0);
                break;

            default:
                break;
        }

    }

    /**
     * Turns the panel state into query filters, then reloads the active tab from offset 0. Entries
     * with code "-1" are skipped. For example, prop entries [-1 unselected, p_3_7 selected, p_3_9
     * selected] give pro_filter {"p_3_7", "p_3_9"}.
     */
    private void saveScreen() {
        List<FilterPairDataDto> propDataDtos = new ArrayList<FilterPairDataDto>();
        // Only the currently loaded prop level is scanned, because goodsPropValues holds one level
        // at a time.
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
        // With nothing selected the filter becomes an empty array, which drops any prop filter
        // saved before.
        if (propDataDtos.size() > 0) {
            pro_filter = new String[propDataDtos.size()];
            for (int i = 0; i < propDataDtos.size(); i++) {
                FilterPairDataDto pairDataDto = propDataDtos.get(i);
                pro_filter[i] = pairDataDto.getCode();
            }

        } else {
            pro_filter = new String[0];
        }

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
            cat_filter = new String[0];
        }
        // Areas are gathered from every loaded level. Their filter values come from code_all,
        // which parseAreaData computes.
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
        // Area filters use code_all, for example "p_0_1_12_345", rather than the bare region code.
        if (areaBeans2.size() > 0) {
            area_filter = new String[areaBeans2.size()];
            for (int i = 0; i < areaBeans2.size(); i++) {
                AreaBean areaBean = areaBeans2.get(i);
                area_filter[i] = areaBean.getCode_all();
            }
        } else {
            area_filter = new String[0];
        }
        // A typed range takes effect only when both ends are present and the start is below the
        // end.
        String priceBegin = edtv_price_begin.getText().toString();
        String priceEnd = edtv_price_end.getText().toString();
        // Both ends filled: each must parse as an int and the start must be smaller. For example
        // "500" and "200", or "abc", show a toast and keep the earlier price filter. "200" and
        // "500" store the range with FilterOption "2" and PriceOption "-1".
        if (StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)) {
            boolean badRange;
            try {
                // Equal values count as an invalid range, so "300" to "300" is rejected.
                badRange = Integer.valueOf(priceBegin) >= Integer.valueOf(priceEnd);
            } catch (NumberFormatException e) {
                badRange = true;
            }
            if (badRange) {
                Toast.makeText(this, R.string.startandstop, Toast.LENGTH_LONG).show();
            } else {
                priceFilterDto.setPriceFrom(priceBegin);
                priceFilterDto.setPriceTo(priceEnd);
                priceFilterDto.setFilterOption("2");
                priceFilterDto.setPriceOption("-1");
            }
        } else if ((StringUtils.isNotEmpty(priceBegin)) && (!StringUtils.isNotEmpty(priceEnd))) {
            // With only one end typed, a toast asks for the other and the price filter stays as it
            // was. With both empty, the preset choice stands.
            Toast.makeText(this, R.string.andstop, Toast.LENGTH_LONG).show();
        } else if ((!StringUtils.isNotEmpty(priceBegin)) && StringUtils.isNotEmpty(priceEnd)) {
            Toast.makeText(this, R.string.andstart, Toast.LENGTH_LONG).show();
        }
        // The reload below runs even after a price toast, so the other filters still take effect.
        DialogUtils.showProgressDialog(this);
        Log.i("111", "666");

        showScreen(0);

        // Only the active tab is reloaded. The other tab picks up the new filters on its next
        // query.
        if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {
            goodsOffset = 0;
            goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
            isRrefreshGoods = true;
            initGoodsData();
        } else {
            storeOffset = 0;
            storeLimit = NearByConsts.LOAD_STORE_COUNT;
            isRrefreshStore = true;
            initStoresData(myLatitude, MyLongitude);
        }

    }


    /**
     * 品质类型 显示筛选界面，品质类型
     *
     * @param pid
     */
    public void initGoodsPropValueData(String pid) {
        // Shows the dialog. Each request replaces goodsPropValues when it is parsed.
        DialogUtils.showProgressDialog(this);
        Log.i("111", "777");
        goodsPropValueUseCase.setRequestId(NearByConsts.NEARBY_GOODS_PROP_REQID);
        goodsPropValueUseCase.addListener(this);
        GoodsPropValueFilterDto filterDto = new GoodsPropValueFilterDto();
        // At depth 1 neither table nor condition is set, so pid is ignored. Deeper levels ask the
        // table for rows with pid equal to the argument and status 1. Each condition is a pair of
        // clause text and value.
        if (prop_rank > 1) {
            filterDto.setTable("ecm_goods_prop_value");

            List<String[]> param = new ArrayList<String[]>();
            String[] con1 = {"pid = ", pid};
            String[] con2 = {"status = ", "1"};
            param.add(con1);
            param.add(con2);
            filterDto.setCondition(param);
        }

        // Serialized with fastjson and sent as one string parameter.
        goodsPropValueUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(goodsPropValueUseCase);

    }

    /**
     * 品质类型解析参数
     */
    private void parseGoodsPropValueData() {
        // goodsPropValues is cleared before parsing. If parsing fails or returns nothing, allList
        // is left untouched, so the list keeps showing the previous entries.
        DialogUtils.dismissProgressDialog();
        // Entries from the previous level are discarded here, whatever the outcome.
        goodsPropValues.clear();
        try {
            JsonObjectWrapper objectWrapper = goodsPropValueUseCase.getData();
            if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
                Log.i("parseGoodsPropValueData", goodsPropValueUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {

                    JSONArray array = JSONArray.parseArray(ret);

                    // An empty level still gets the "-1" entry, selected unless the user came back
                    // with the back button.
                    if (array.size() == 0) {
                        FilterPairDataDto dataDto1 = new FilterPairDataDto();
                        dataDto1.setCode("-1");
                        dataDto1.setName("不限");
                        if (isPropBack) {
                            dataDto1.setSelect(false);
                        } else {
                            dataDto1.setSelect(true);
                        }
                        goodsPropValues.add(dataDto1);
                    } else {
                        // The "-1" entry is inserted once, ahead of the first real row, so it is
                        // always first in the list.
                        for (int i = 0; i < array.size(); i++) {
                            if (i == 0) {
                                FilterPairDataDto dataDto1 = new FilterPairDataDto();
                                dataDto1.setCode("-1");
                                dataDto1.setName("不限");
                                if (isPropBack) {
                                    dataDto1.setSelect(false);
                                } else {
                                    dataDto1.setSelect(true);
                                }
                                goodsPropValues.add(dataDto1);
                            }
                            GoodsPropValueDto goodsPropValueDto = JSON.parseObject(
                                    array.get(i).toString(),
                                    GoodsPropValueDto.class);
                            FilterPairDataDto dataDto = new FilterPairDataDto();
                            // Deeper rows are values: code "p_" + pid + "_" + vid and id vid. For
                            // example pid 3 and vid 7 give "p_3_7". prop_code remembers "p_3" for
                            // the back button.
                            if (prop_rank > 1) {
                                dataDto.setName(goodsPropValueDto
                                        .getProp_value());
                                prop_code = "p_" + goodsPropValueDto.getPid();
                                dataDto.setCode("p_" + goodsPropValueDto.getPid() + "_" + goodsPropValueDto.getVid());
                                dataDto.setId(goodsPropValueDto.getVid());
                            } else {
                                // Top-level rows are groups with code "p_" + pid and id pid. The
                                // id is what initGoodsPropValueData receives when the group is
                                // opened.
                                pro_code = "p_" + goodsPropValueDto.getPid();
                                dataDto.setName(goodsPropValueDto.getName());
                                dataDto.setCode(pro_code);
                                dataDto.setId(goodsPropValueDto.getPid());

                                // After going back, only the group that was opened is marked.
                                // Otherwise no group starts selected.
                                if (isPropBack
                                        && dataDto.getCode().equals(prop_code)) {
                                    dataDto.setSelect(true);
                                } else {
                                    dataDto.setSelect(false);
                                }

                            }
                            goodsPropValues.add(dataDto);
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseGoodsPropValueData.error." + e.getMessage());
        }

        // Cleared whatever happened, so only the reload right after a back tap uses it.
        isPropBack = false;

        // The adapter gets the depth and tab before the new entries are copied in, so rows render
        // for the right level.
        if (Utils.isNotEmpty(goodsPropValues)) {

            allList.clear();

            DialogUtils.dismissProgressDialog();
            Log.i("111", "888");

            screenAdapter.setRank(prop_rank);
            screenAdapter.setType(type);
            allList.addAll(goodsPropValues);
            screenAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 商城类目
     *
     * @param pid
     */
    public void initGoodsCateGoryData(String pid) {
        // Shows the dialog and requests one category level, whose result is parsed by
        // parseGoodsCateGoryData.
        DialogUtils.showProgressDialog(this);
        Log.i("111", "999");

        categoryUseCase.setRequestId(NearByConsts.NEARBY_GOODS_CATEGORY_REQID);
        categoryUseCase.addListener(this);
        GoodsCateGoryFilterDto filterDto = new GoodsCateGoryFilterDto();
        // At depth 1 no condition is sent. Deeper levels filter on parent_id equal to the
        // argument.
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
     * 商城类目
     */
    private void parseGoodsCateGoryData() {
        // Same layout as the prop parse: a "-1" entry first, then one entry per category, and
        // allList is updated only when something was parsed.
        DialogUtils.dismissProgressDialog();
        goodsCategorys.clear();
        try {
            JsonObjectWrapper objectWrapper = categoryUseCase.getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")) {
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
                        for (int i = 0; i < array.size(); i++) {
                            if (i == 0) {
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
                            GoodsCategoryDto categoryDto = JSON.parseObject(
                                    array.get(i).toString(),
                                    GoodsCategoryDto.class);
                            FilterPairDataDto dataDto = new FilterPairDataDto();
                            dataDto.setId(categoryDto.getCate_id());
                            dataDto.setName(categoryDto.getCate_name());

                            // The code nests under the current prefix. For example, with cat_code
                            // "p_12" and cate_id "34" the entry's code is "p_12_34".
                            dataDto.setCode(cat_code + "_" + categoryDto.getCate_id());

                            // After going back, the category that was opened is marked: the
                            // first-level id at depth 1, the second-level id at depth 2.
                            if (isCateBack) {
                                if (category_rank ==1&&((categoryDto.getCate_id().equals(cate_first_code)))) {
                                    dataDto.setSelect(true);
                                }else if(category_rank ==2&&(categoryDto.getCate_id().equals(cate_second_code))){
                                    dataDto.setSelect(true);
                                }

                            }

                            goodsCategorys.add(dataDto);
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseGoodsCateGoryData.error." + e.getMessage());
        }
        // Cleared after every parse, so a later reload starts from the "-1" selection again.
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
     * 地区选择
     *
     * @param pid
     */
    public void initAreaData(String pid) {

        // Shows the dialog and requests one area level. parseAreaData appends the rows to the
        // tree.
        DialogUtils.showProgressDialog(this);
        Log.i("111", "211");
        areaDataUseCase.setRequestId(NearByConsts.NEARBY_AREA_DATA_REQID);
        areaDataUseCase.addListener(this);
        AreaDataFilterDto filterDto = new AreaDataFilterDto();
        // From depth 2 on the query filters on parent_id, while depth 1 asks for the top level
        // with no condition.
        if (area_rank > 1) {

            List<String[]> param = new ArrayList<String[]>();
            String[] con1 = {"parent_id  = ", pid};
            param.add(con1);
            filterDto.setCondition(param);
        }

        areaDataUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(areaDataUseCase);
    }

    private void parseAreaData() {
        // Unlike the prop and category parses, nothing is cleared. Each level is appended to
        // areaBeans and the whole tree is rebuilt.
        DialogUtils.dismissProgressDialog();
        try {
            // Only status "200" with non-empty data is parsed. Failures are logged and whatever
            // was appended so far remains.
            JsonObjectWrapper objectWrapper = areaDataUseCase.getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")) {
                Log.i(TAG, areaDataUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {

                    JSONArray array = JSONArray.parseArray(ret);
                    for (int i = 0; i < array.size(); i++) {
                        AreaDataDto areaDataDto = JSON.parseObject(
                                array.get(i).toString(), AreaDataDto.class);
                        // Before a level's first row, a selected "-1" entry for that level is
                        // added under presentId, tagged with the row's parent id. The
                        // areaBeans.size() > 0 check holds once the seed exists.
                        if (i == 0 && areaBeans.size() > 0) {
                            AreaBean areaBean = new AreaBean();
                            areaBean.set_id(++areaId);
                            areaBean.setParentId(presentId);
                            areaBean.setName("不限");
                            areaBean.setCode("-1");
                            areaBean.setSelect(true);
                            areaBean.setNext(false);
                            areaBean.setData_pid(areaDataDto.getParent_id());
                            areaBeans.add(areaBean);
                        }
                        // Each row gets the next id and presentId as its parent, which places it
                        // under the node that was expanded.
                        AreaBean areaBean = new AreaBean();
                        areaBean.set_id(++areaId);
                        areaBean.setParentId(presentId);
                        areaBean.setName(areaDataDto.getRegion_name());
                        areaBean.setCode(areaDataDto.getRegion_id());
                        areaBean.setSelect(false);
                        areaBean.setData_pid(areaDataDto.getParent_id());
                        // Once provinceNum is set, any bean numbered above it is created as a
                        // leaf. Before that, every row can be expanded.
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
        // code_all is recomputed for every bean on each load. Parent 0 gives "p_0_1", parent 1
        // gives "p_0_1_" + code, and anything else gives "p_0_1_" + data_pid + "_" + code. For
        // example, data_pid "12" and code "345" give "p_0_1_12_345".
        if (Utils.isNotEmpty(areaBeans)) {
            try {
                for (int i = 0; i < areaBeans.size(); i++) {
                    AreaBean areaBean = areaBeans.get(i);
                    if (areaBean.getParentId() == 0) {
                        areaBean.setCode_all("p_0_1");
                    } else if (areaBean.getParentId() == 1) {
                        areaBean.setCode_all("p_0_1_"+ areaBean.getCode());
                    } else {
                        areaBean.setCode_all("p_0_1_"+ areaBean.getData_pid() + "_" + areaBean.getCode());
                    }
                    System.out.println(areaBean);
                }
                // A fresh adapter is built over the whole list, and the view scrolls back to the
                // last tapped position.
                mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen,
                        NewJadeCityActivity.this, areaBeans, 10);
                lv_screen.setAdapter(mAdapter);
                lv_screen.setSelection(area_position);
                mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    private OnItemClickListener onNearScreenItemClick = new OnItemClickListener() {
        // One-shot suffixes added to the breadcrumb on the next redraw and then cleared, so they
        // appear only right after a drill-down or a "-1" pick.
        String pro_unlimited = "";
        String cat_unlimited = "";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Rows without tv_content, such as the footer, are ignored. The FilterPairDataDto
            // comes from that view's tag.
            if (view.findViewById(R.id.tv_content) != null) {
                FilterPairDataDto bean = (FilterPairDataDto) view
                        .findViewById(R.id.tv_content).getTag();
                if (type == NearByConsts.SCREEN_PROP_TYPE) {
                    // Tapping "-1" selects it and deselects every other entry of the level. The
                    // breadcrumb falls back to no limit under the current parent.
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
                    } else {
                        // At the deepest prop level, entries toggle and several may be selected.
                        // Selecting one clears "-1", and deselecting the last one selects "-1"
                        // again.
                        if (prop_rank >= NearByConsts.SCREEN_PROP_RANK) {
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
                            // Builds the breadcrumb tail from the selected names in list order,
                            // joined with "、". For example, A then C selected gives "A、C".
                            String value = "";
                            for (int i = 0; i < goodsPropValues.size(); i++) {
                                FilterPairDataDto gDataDto = goodsPropValues
                                        .get(i);
                                if (!"-1".equals(gDataDto.getCode())) {
                                    if (gDataDto.isSelect()) {
                                        if (value.equals("")) {
                                            value = gDataDto.getName();
                                        } else {
                                            value += "、" + gDataDto.getName();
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
                                prop_value = prop_superior_name + " > "
                                        + "不限";
                            }

                        } else {

                            // Above the deepest level, a tap opens the group: depth rises, its
                            // values are requested with the group id, and the back button appears.
                            if (bean.isSelect()) {
                                bean.setSelect(false);
                            } else {
                                bean.setSelect(true);
                            }
                            prop_value = "种质类型";
                            prop_value += " > " + bean.getName();
                            pro_unlimited = "  > 不限";
                            prop_superior_name = prop_value;
                            prop_rank++;
                            initGoodsPropValueData(bean.getId());
                            screenBack.setVisibility(View.VISIBLE);
                            for (FilterPairDataDto gDataDto : goodsPropValues) {
                                if ("-1".equals(gDataDto.getCode())) {
                                    gDataDto.setSelect(false);
                                }
                            }
                        }
                    }
                    // The breadcrumb plus any one-shot suffix goes through StringUtil.omitValue
                    // with 18 before being shown.
                    tv_type.setText(StringUtil.omitValue(prop_value + pro_unlimited,18));
                    pro_unlimited = "";
                } else if (type == NearByConsts.SCREEN_CATEGORY_TYPE) {
                    // Category "-1" picks build the breadcrumb according to the depth, then clear
                    // the other entries of the level.
                    if ("-1".equals(bean.getCode())) {
                        bean.setSelect(true);
                        boolean isSelect = true;
                        if (category_rank == 1) {
                            category_value = "题材类型";
                            cat_unlimited = " > 不限";
                        } else if (category_rank == 2) {
                            category_value = "题材类型" + " > "
                                    + cate_first_name;
                            cat_unlimited = " > 不限";
                        } else {
                            category_value = cate_second_name + " > "
                                    + "不限";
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
                        // At the deepest category level, entries toggle as multi-select. The
                        // breadcrumb lists the selected names under the second-level name, or no
                        // limit when none are left.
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
                                            value += "、" + gDataDto.getName();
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
                            // Above the deepest level, the tapped id and name are stored for the
                            // back button, cat_code is extended with the id, and the child level
                            // is requested.
                            if (category_rank == 1) {

                                cate_first_code = bean.getId();
                                cate_first_name = bean.getName();
                                category_value = category_value + " > " + bean.getName();
                                cat_unlimited = " > 不限";
                                category_rank++;
                                cat_code += "_" + bean.getId();

                                initGoodsCateGoryData(bean.getId());
                                screenBack.setVisibility(View.VISIBLE);

                            } else if (category_rank == 2) {
                                // The second drill-down stores the second-level id and name, which
                                // the breadcrumb and the back reload use.
                                cate_second_code = bean.getId();
                                cate_second_name = bean.getName();
                                category_value = cate_second_name;
                                cat_unlimited = " > 不限";
                                category_rank++;
                                cat_code += "_" + bean.getId();

                                initGoodsCateGoryData(bean.getId());
                                screenBack.setVisibility(View.VISIBLE);
                                current_set.setVisibility(View.GONE);
                            }
                            // The tapped entry's selection is flipped and "-1" is cleared, though
                            // the list is replaced once the child level arrives.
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
                    // Shows the category breadcrumb with any one-shot suffix through
                    // StringUtil.omitValue, then clears the suffix.
                    tv_type.setText(StringUtil.omitValue(category_value + cat_unlimited,18));
                    cat_unlimited = "";
                }
            }

        }
    };
    /**
     * Updates area selection on a tree tap, then either loads the node's children or rebuilds the
     * adapter. The branch depends on the node's data_pid: "0", "1", or any other non-empty value
     * for deeper levels.
     */
    private OnTreeNodeClickListener onTreeNodeClickListener = new OnTreeNodeClickListener() {
        @Override
        public void onClick(Node node, int position) {

            // A top-level "-1" tap clears every bean's selection. The id loop after the branches
            // then reselects the tapped bean.
            if ("-1".equals(node.getCode()) && "0".equals(node.getData_pid())) {
                node.setSelect(true);
                for (AreaBean bean : areaBeans) {
                    bean.setSelect(false);
                }
            } else if ("1".equals(node.getCode()) && "0".equals(node.getData_pid())) {
                node.setSelect(true);
                for (AreaBean areaBean : areaBeans) {
                    if ("-1".equals(areaBean.getCode()) && "0".equals(areaBean.getData_pid())) {
                        areaBean.setSelect(false);
                    } else {
                        if ("-1".equals(areaBean.getCode()) && node.getData_pid().equals(areaBean.getData_pid())) {
                            areaBean.setSelect(true);
                        }
                    }
                }
            } else if ("1".equals(node.getData_pid())){
                // Second-level nodes: a "-1" tap clears every bean below the top level, and any
                // other tap clears the level's "-1" entries.
                node.setSelect(true);
                if ("-1".equals(node.getCode())) {
                    for (AreaBean areaBean : areaBeans) {
                        if (StringUtil.isStrEmpty(areaBean.getData_pid()) || "0".equals(areaBean.getData_pid())) {
                            continue;
                        } else {
                            areaBean.setSelect(false);
                        }
                    }
                } else {
                    node.setSelect(true);
                    for (AreaBean areaBean : areaBeans) {
                        if ("-1".equals(areaBean.getCode()) && "1".equals(areaBean.getData_pid())) {
                            areaBean.setSelect(false);
                            continue;
                        } else if ("-1".equals(areaBean.getCode()) && !StringUtil.isStrEmpty(areaBean.getData_pid())) {
                            if (areaBean.get_id() == 1) {
                                areaBean.setSelect(false);
                            } else {
                                areaBean.setSelect(true);
                            }
                        } else {
                            if (node.getCode() == areaBean.getCode()) {
                                areaBean.setSelect(true);
                            }
                        }
                    }
                }
            } else if (!StringUtil.isStrEmpty(node.getData_pid()) && !"0".equals(node.getData_pid()) && !"1".equals(node.getData_pid())) {
                // Deeper levels: "-1" selects itself and deselects its siblings, meaning beans
                // with the same data_pid. Other nodes toggle.
                if ("-1".equals(node.getCode())) {
                    node.setSelect(true);
                    for (AreaBean areaBean : areaBeans) {
                        if (node.getData_pid().equals(areaBean.getData_pid())) {
                            if ("-1".equals(areaBean.getCode())) {
                                areaBean.setSelect(true);
                                continue;
                            } else {
                                areaBean.setSelect(false);
                            }
                        }
                    }
                } else {
                    // isSelect records whether this tap turned the node on.
                    boolean isSelect=false;
                    if (node.isSelect()) {
                        node.setSelect(false);
                    } else {
                        isSelect=true;
                        node.setSelect(true);
                    }
                    // After a deselect, if no sibling is still selected, the level's "-1" entry is
                    // selected again so the level is never left empty.
                    if (!isSelect) {
                        boolean isSe=false;
                        for (AreaBean areaBean : areaBeans) {
                            if (node.getCode().equals(areaBean.getCode())) {
                                areaBean.setSelect(false);
                                break;
                            }
                        }

                        for (AreaBean areaBean : areaBeans) {
                            if (node.getData_pid().equals(areaBean.getData_pid())&&areaBean.isSelect()) {
                                isSe=true;
                                break;
                            }
                        }
                        // 同级没有选中项时，选回“不限”
                        if (!isSe) {
                            for (AreaBean areaBean : areaBeans) {
                                if (node.getData_pid().equals(areaBean.getData_pid())) {
                                    if ("-1".equals(areaBean.getCode())) {
                                        areaBean.setSelect(true);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // After a select, the level's "-1" is cleared and the bean with the node's
                        // code is marked.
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
            // For top and second-level nodes, the bean with the node's id is marked selected. Id
            // -1, the seed, is excluded.
            for (int i = 0; i < areaBeans.size(); i++) {
                AreaBean areaBean = null;
                areaBean = areaBeans.get(i);
                if (StringUtil.isStrEmpty(node.getData_pid()) || "0".equals(node.getData_pid()) || "1".equals(node.getData_pid())) {
                    if (node.getId() == areaBean.get_id() && node.getId() != -1) {
                        areaBean.setSelect(true);
                    }
                }
            }

            // Remembered so parseAreaData and the rebuild below can scroll back near the tapped
            // row.
            area_position = position;
            // Expandable nodes load children only once. The request is made when no non-"-1" child
            // with this parentId exists yet and the node itself is not "-1".
            if (node.isNext()) {
                presentId = node.getId();
                boolean isValue = false;
                for (AreaBean checkedBean : areaBeans) {
                    if (presentId == checkedBean.getParentId()
                            && !"-1".equals(checkedBean.getCode())) {
                        isValue = true;
                        break;
                    }
                }
                if (!isValue && !"-1".equals(node.getCode())) {
                    area_rank++;
                    // Expanding a node whose pId is 2 records the current id counter, and
                    // parseAreaData makes every later bean a leaf from that point.
                    if (node.getpId() == 2) {
                        provinceNum = areaId;
                    }
                    initAreaData(node.getCode());
                    return;
                }
                // When children are already loaded and one of them is selected, the level's "-1"
                // entry is cleared.
                boolean isV = false;
                for (AreaBean checkedBean : areaBeans) {
                    if (presentId == checkedBean.getParentId()
                            && !"-1".equals(checkedBean.getCode())) {
                        if (checkedBean.isSelect()) {
                            isV = true;
                            break;
                        }
                    }
                }
                if (isV) {
                    for (AreaBean areaBean : areaBeans) {
                        if (presentId == areaBean.getParentId()) {
                            if ("-1".equals(areaBean.getCode())) {
                                areaBean.setSelect(false);
                            }
                        }
                    }
                }
                try {
                    mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen,
                            NewJadeCityActivity.this, areaBeans, 10);
                    lv_screen.setAdapter(mAdapter);
                    // Scrolls to four rows above the tapped one: a tap at position 10 lands the
                    // view at position 6.
                    lv_screen.setSelection(area_position - 4);
                    mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Leaf nodes only need the rebuild, because selection was already updated above.
                try {
                    mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen,
                            NewJadeCityActivity.this, areaBeans, 10);
                    lv_screen.setAdapter(mAdapter);
                    lv_screen.setSelection(area_position - 4);
                    mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * 价格的各个点击事件
     */
    public OnClickListener priceClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The three option rows set FilterOption ("0", "1" or "2") and show or hide the range
            // area. The presets set the from/to bounds and the PriceOption index that initPrice
            // reads back. Clear empties only the typed fields.
            switch (v.getId()) {
                // Choosing unlimited or consult keeps the previously chosen bounds in the DTO and
                // only changes FilterOption.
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
                // Each preset sets its bounds and index. For example, btn_price_3 stores 500 to
                // 999 with option "3". The breadcrumb uses the button's own text.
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
                // The top preset stores 100000 as the lower bound with an empty upper bound.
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
                    priceFilterDto.setPriceTo("");
                    priceFilterDto.setPriceOption("11");
                    tv_type.setText("价格类型 > 一口价 > " + btn_price_11.getText());
                    break;
                // Only the typed fields are emptied, and priceFilterDto keeps its current values.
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
     * 类型的筛选
     */
    public OnClickListener typeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Store-type choices: unlimited resets both flags, while verify and safe each set only
            // their own flag, so both can be on together. Goods-type choices: unlimited and
            // certificate exclude each other.
            switch (v.getId()) {

                case R.id.layout_type_store_unlimited:
                    iv_type_store_unlimited.setVisibility(View.VISIBLE);
                    iv_type_store_verify.setVisibility(View.GONE);
                    iv_type_store_safe.setVisibility(View.GONE);
                    typeFilterDto.setShopFilterOption("1");
                    typeFilterDto.setRealnameAuth("0");
                    typeFilterDto.setShoppingSecurity("0");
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
                    typeFilterDto.setShoppingSecurity("1");
                    break;
                case R.id.layout_type_goods_unlimited:
                    iv_type_goods_unlimited.setVisibility(View.VISIBLE);
                    iv_type_goods_certificate.setVisibility(View.GONE);
                    typeFilterDto.setProductFilterOption("1");
                    typeFilterDto.setHasCertificate("0");
                    break;
                case R.id.layout_type_goods_certificate:
                    iv_type_goods_unlimited.setVisibility(View.GONE);
                    iv_type_goods_certificate.setVisibility(View.VISIBLE);
                    typeFilterDto.setProductFilterOption("0");
                    typeFilterDto.setHasCertificate("1");
                    break;
                // Save and cancel behave like the footer buttons of the list panel.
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
    public OnClickListener sortClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each row records the goods sort code when the goods tab is selected. Only distance,
            // favour and collect also record sortType_ for the store tab. The icon uses select or
            // unselect according to the sort bar highlight, and only the goods tab updates sortTv.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    showScreen(0);
                    break;
                case R.id.layout_sort_putaway:
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType = 0;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }else{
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
                case R.id.layout_sort_distance:
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType = 1;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }
                    }
                    // On the store tab the distance row sets sortType_ to 1, which eventSort sends
                    // as store sort 0.
                    if(adTopBarView.top_nearbyShopTv.isSelected()){
                        sortType_ = 1;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType_]);
                        }else{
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
                case R.id.layout_sort_price_desc:
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType = 3;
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
                case R.id.layout_sort_price_asc:
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType = 2;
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
                case R.id.layout_sort_favour:
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType = 4;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }
                    }
                    if(adTopBarView.top_nearbyShopTv.isSelected()){
                        sortType_ = 4;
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
                case R.id.layout_sort_collect:
                    if(adTopBarView.top_neabyTv.isSelected()){
                        sortType = 5;
                        if(tv_sort_lin.isSelected()){
                            tv_sort_img.setImageResource(select[sortType]);
                            sortTv.setText(select_title_near[sortType]);
                        }else{
                            tv_sort_img.setImageResource(unselect[sortType]);
                        }
                    }
                    if(adTopBarView.top_nearbyShopTv.isSelected()){
                        sortType_ = 5;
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

                default:
                    break;
            }

        }
    };


    private void initScreenSortView() {
        // The store tab hides the putaway and both price rows, so only distance, favour and
        // collect can be chosen, and marks are shown only for 1, 4 and 5.
        if(nearType==NearByConsts.NEARBY_STORE_TYPE) {
            layout_sort_putaway.setVisibility(View.GONE);
            layout_sort_price_asc.setVisibility(View.GONE);
            layout_sort_price_desc.setVisibility(View.GONE);
            imageview_xian.setVisibility(View.GONE);
            if(1 == sortType_){
                iv_sort_distance.setVisibility(View.VISIBLE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }else if (4 == sortType_){
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.VISIBLE);
                iv_sort_collect.setVisibility(View.GONE);
            }else if(5 == sortType_){
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.VISIBLE);
            }
        }else {
            // The goods tab shows every row, and the mark follows sortType from 0 to 5.
            layout_sort_putaway.setVisibility(View.VISIBLE);
            layout_sort_price_asc.setVisibility(View.VISIBLE);
            layout_sort_price_desc.setVisibility(View.VISIBLE);
            imageview_xian.setVisibility(View.VISIBLE);
            imageview_xian2.setVisibility(View.VISIBLE);

            if(sortType == 0){
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.VISIBLE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }else if(1 == sortType){
                iv_sort_distance.setVisibility(View.VISIBLE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }else if (3 == sortType){
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.VISIBLE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }else if(2 == sortType){
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.VISIBLE);
                iv_sort_favour.setVisibility(View.GONE);
                iv_sort_collect.setVisibility(View.GONE);
            }else if (4 == sortType){
                iv_sort_distance.setVisibility(View.GONE);
                iv_sort_putaway.setVisibility(View.GONE);
                iv_sort_price_desc.setVisibility(View.GONE);
                iv_sort_price_asc.setVisibility(View.GONE);
                iv_sort_favour.setVisibility(View.VISIBLE);
                iv_sort_collect.setVisibility(View.GONE);
            }else if(5 == sortType){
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
     * Closes the panels and reloads the active tab from its first page with the chosen sort.
     */
    private void eventSort() {
        showScreen(0);
        DialogUtils.showProgressDialog(this);
        Log.i("111", "233");
        // Goods send sortType unchanged as goodsSortType.
        if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {

            goodsOffset = 0;
            goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
            isRrefreshGoods = true;
            goodsSortType = sortType;
            LogUtil.i(TAG, "onEventSort--initGoodsData");
            initGoodsData();
        } else if (nearType == NearByConsts.NEARBY_STORE_TYPE) {

            storeOffset = 0;
            storeLimit = NearByConsts.LOAD_STORE_COUNT;
            isRrefreshStore = true;
            // Store sort 1, distance, goes to the server as 0. The other codes pass through, so
            // sortType_ 4 becomes storeSortType 4.
            if(sortType_ == 1){

                storeSortType = 0;
            }else {
                storeSortType = sortType_;
            }
            initStoresData(myLatitude, MyLongitude);

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888 is the request code used to open NearPeopleActivity. The resultCode is not checked.
        if (requestCode==888){
            // When a location was picked there (both statics non-zero), stores reload at it with
            // the keyword cleared. Otherwise nothing changes.
            if (NearPeopleActivity.searchlatitude!=0&&NearPeopleActivity.searchlongitude!=0){

                storeOffset = 0;
                storeLimit = NearByConsts.LOAD_STORE_COUNT;
                storeKeyWord="";
                searchEdt.setText("");
                isRrefreshStore = true;
                initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);

                lv_store.stopRefreshData();
                storeListAdapter.refresh();

            }
        }
    }
}
