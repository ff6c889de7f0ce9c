/*
 * Shows goods near the user in a grid and stores near the user in a list, switched by two top-bar
 * tabs, with a filter panel (property, category, price, type, area) and a sort panel over both.
 * Each query copies shared state into a filter DTO: the filter arrays, the price and type DTOs,
 * sort order, offset, limit, keyword and coordinates. The DTO is serialized with fastjson and run
 * as a use case on ExecutorUtils. Results come back through onFinishUseCase, which moves to the UI
 * thread and picks a parse method by request id. Each parse method either replaces or appends to
 * the list, depending on the isRrefreshGoods or isRrefreshStore flag the caller set before
 * sending. Baidu location fixes update the coordinates. The first goods page is requested only
 * after the VIP discount request started in onCreate completes.
 */
package com.torretra.dorlalix.ui.home;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.framework.ui.fragment.BaseFragment;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alibaba.fastjson.JSONObject;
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
import com.sky.extra.bean.VipLV;
import com.sky.extra.usecase.GetUserVipDisInfoUseCase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页--附近
 */
@SuppressLint("NewApi")
public class NearByFragment extends BaseFragment implements
        UseCaseListener, AbsListView.OnScrollListener, PtrHandler {

    private static final String TAG = "NearByFragment";
    public static SharedPreferences locationPreferences;
    /**
     * Goods grid. inflaterView gives it goodsListAdapter, this fragment as scroll listener for
     * paging, and moreView as a non-selectable footer.
     */
    @ViewInject(R.id.nearbyGv)
    private GridViewWithHeaderAndFooter gridview;
    @ViewInject(R.id.search_lin)
    private LinearLayout search_lin;
    @ViewInject(R.id.edt_search)
    private EditText searchEdt;
    @ViewInject(R.id.tv_screen_img)
    private ImageView tv_screen_img;
    @ViewInject(R.id.tv_screen)
    private TextView screenTv;
    @ViewInject(R.id.tv_sort)
    private TextView sortTv;
    @ViewInject(R.id.nearbyLayout)
    private LinearLayout nearbyLayout;
    @ViewInject(R.id.layout_content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.layout_near_screen)
    private LinearLayout nearScreenLayout;
    @ViewInject(R.id.layout_near_screen_sort)
    private LinearLayout nearScreenSortLayout;
    @ViewInject(R.id.tv_screen_lin)
    private LinearLayout tv_screen_lin;
    @ViewInject(R.id.tv_sort_img)
    private ImageView tv_sort_img;
    @ViewInject(R.id.tv_sort_lin)
    private LinearLayout tv_sort_lin;

    // 排序：0-上新 1-距离 2-价格从低到高 3-价格从高到低 4-喜欢最多 5-收藏最多
    @ViewInject(R.id.layout_sort_putaway)
    private RelativeLayout layout_sort_putaway;
    @ViewInject(R.id.layout_sort_distance)
    private RelativeLayout layout_sort_distance;
    @ViewInject(R.id.imageview_xian)
    private ImageView imageview_xian;
    @ViewInject(R.id.imageview_xian2)
    private ImageView imageview_xian2;
    @ViewInject(R.id.layout_sort_price_asc)
    private RelativeLayout layout_sort_price_asc;
    @ViewInject(R.id.layout_sort_price_desc)
    private RelativeLayout layout_sort_price_desc;
    @ViewInject(R.id.layout_sort_favour)
    private RelativeLayout layout_sort_favour;
    @ViewInject(R.id.layout_sort_collect)
    private RelativeLayout layout_sort_collect;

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
     * Footer of lv_screen inflated in initScreenView. Injecting it supplies btn_foot_save and
     * btn_foot_cancel, so those two fields stay null until initScreenView has run.
     */
    private View footView;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;

    // 底部加载更多
    @ViewInject(R.id.pbFooter)
    private ProgressBar pbFooter;
    @ViewInject(R.id.tvFooter)
    private TextView tvFooter;

    /**
     * Boxed so that null can mean that no fix has arrived yet. Only the location listener
     * registered in initValue writes these two fields.
     */
    private Double myLatitude;//纬度
    private Double MyLongitude;//经度
    /**
     * Decides which request saveScreen, eventSort and the store list callbacks issue, and which
     * sort rows initScreenSortView shows. The two tab handlers in onClickListener switch it.
     */
    private int nearType = NearByConsts.NEARBY_GOODS_TYPE;//闪购0或店铺1
    /**
     * This value is sent as sort_order for stores. eventSort derives it from sortType_: index 1 is
     * sent as 0, and 4 or 5 are sent unchanged.
     */
    private int storeSortType = 0;//店铺排序
    /**
     * Copied from sortType by eventSort just before a goods reload, so changing sortType alone
     * does not alter what the server receives.
     */
    private int goodsSortType = 0;//闪购排序
    /**
     * Paging cursor for stores. loadNextStoreData adds storeLimit to it, and every fresh query
     * resets it to 0. With a limit of L, two load-more calls leave it at 2L.
     */
    private int storeOffset = 0;//店铺起始值
    private int storeLimit = NearByConsts.LOAD_STORE_COUNT;//店铺最多加载值
    private int goodsOffset = 0;//闪购起始值
    private int goodsLimit = NearByConsts.LOAD_GOODS_COUNT;//闪购最多加载值
    /**
     * Set true by a caller before a first-page store request, so parseStoresData clears storeDtos
     * before appending. The parse clears it again once the response is handled.
     */
    private boolean isRrefreshStore = false;// 是否是刷新店铺
    /**
     * Goods counterpart of isRrefreshStore, read by parseGoodsData. onScrollStateChanged sets it
     * false before a next-page load so that rows are appended.
     */
    private boolean isRrefreshGoods = false;//是否是刷新闪购
    /**
     * Sent as goods_keyword on every goods request, including "". It is set from a NearSerchEvent
     * and cleared by pull-to-refresh.
     */
    private String goodsKeyWord = "";//商品关键字
    /**
     * Added to the store request only when non-empty. The IME search action and a store-tab
     * NearSerchEvent set it, and list refresh and the nearby-people result clear it.
     */
    private String storeKeyWord = "";//店铺关键字

    /**
     * Static and public. initValue replaces it on each onCreate, and onDestroy stops it and sets
     * it to null.
     */
    public static LocationClient locationClient = null;
    /**
     * Each use case is one long-lived instance reused for every request of its kind. The parse
     * methods read the last response from the same instance through getData.
     */
    private NearGoodsUseCase queryNearGoodsUseCase = new NearGoodsUseCase();
    private NearStoresUseCase queryNearStoresUseCase = new NearStoresUseCase();
    private GetUserVipDisInfoUseCase getUserVipDisInfoUseCase = new GetUserVipDisInfoUseCase();
    // 商品
    private List<NearGoodsDto> nearGoodsDtos = new ArrayList<>();
    /**
     * Holds nearGoodsDtos by reference. parseGoodsData changes that list in place and then calls
     * notifyDataSetChanged, so the list object must not be reassigned.
     */
    private NearGoodsListAdapter goodsListAdapter;

    // 店铺
    private MSListView lv_store;
    /**
     * Shared by reference with storeListAdapter, the same way nearGoodsDtos is shared with the
     * goods adapter. parseStoresData clears or extends it in place.
     */
    private List<NearStoreDto> storeDtos = new ArrayList<>();
    public NearSerchActivity nearSerchActivity;
    private NearStoreListAdapter storeListAdapter;
    /**
     * Footer of the goods grid. It starts hidden, is shown once the first non-empty goods page
     * arrives, and is hidden again when a refresh returns nothing.
     */
    private View moreView;

    //判断是否是第一次刷新商品和店铺
    private boolean isLoadStore = true;
    /**
     * Both flags start true and are set false by the first non-empty page of their kind. While a
     * flag is true, selecting its tab issues a request. After that, tab switches only show the
     * list already loaded.
     */
    private boolean isLoadGoods = true;

    // 筛选--属性、题材、价格、类型、区域
    @ViewInject(R.id.layout_tple)
    private LinearLayout layout_tple;
    @ViewInject(R.id.layout_price)
    private LinearLayout layout_price;
    @ViewInject(R.id.sv_screen)
    private ScrollView sv_screen;
    @ViewInject(R.id.lv_screen)
    private ListView lv_screen;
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
    @ViewInject(R.id.layout_screen_back)
    private LinearLayout screenBack;
    @ViewInject(R.id.layout_back)
    private LinearLayout layout_back;
    @ViewInject(R.id.current_select)
    private LinearLayout current_select;
    @ViewInject(R.id.current_set)
    private TextView current_set;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    /**
     * Wraps allList. The property and category tab handlers create a new one, and the parse
     * methods update its rank and type before notifying.
     */
    private NearScreenAdapter screenAdapter;

    @ViewInject(R.id.btn_foot_save)
    private Button btn_foot_save;
    @ViewInject(R.id.btn_foot_cancel)
    private Button btn_foot_cancel;

    // 价格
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

    // 类型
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

    /**
     * Breadcrumb text for the property filter, written to tv_type. It is built as "prefix > names"
     * by onNearScreenItemClick and restored from prop_superior_name on back.
     */
    private String prop_value = "";//当前属性筛选条件
    private String category_value = "";//当前题材筛选条件
    /**
     * Property tree level. At 1 the list shows properties, and above 1 it shows the values of one
     * property. Levels at or above NearByConsts.SCREEN_PROP_RANK are treated as multi-select
     * leaves.
     */
    private int prop_rank = 1;//属性筛选进入下级级别
    private int category_rank = 1;//题材筛选进入下级级别
    private int area_rank = 1;//区域筛选进入下级级别
    /**
     * The active filter tab. It selects the branch taken in onNearScreenItemClick and in the back
     * handler, and parse methods pass it to screenAdapter.
     */
    private int type = NearByConsts.SCREEN_PROP_TYPE;//1属性 2题材 3价格 4类型 5区域
    public String prop_superior_code = "";//上一级父级ID
    /**
     * Breadcrumb of the property level being shown. It is saved when a property is entered and
     * used as the prefix for value selections, for the unlimited row and for the back action.
     */
    private String prop_superior_name = "";//记录上次的节点名称
    public String category_superior_code = "";//上一级父级ID
    private String cate_second_name = "";//记录上次的节点名称
    public String prop_second_name = "";//记录属性二级名称

    /**
     * Set by the back handler and read once by the next parse of the same kind. It decides whether
     * the unlimited row starts selected or the previously chosen parent row is marked. The parse
     * clears it afterwards.
     */
    private boolean isPropBack = false;//属性是否是返回
    private boolean isCateBack = false;//题材是否是返回

    //记录题材一级和二级的ID,为了能选中
    private String cate_first_code = "";//题材一级id
    /**
     * These first- and second-level codes and names are written when a category level is entered.
     * The back handler uses them to rebuild the breadcrumb and to choose which parent id to
     * reload, and the parse uses them to re-mark the row the user came from.
     */
    public String prop_first_code = "";//属性一级id
    private String cate_second_code = "";//题材二级id
    public String prop_second_code = "";//属性二级id
    private String cate_first_name = "";//题材一级名称
    public String prop_first_name = "";//属性一级名称

    /**
     * The single list handed to screenAdapter. The property and category parses clear and refill
     * it only when their result is non-empty, so a failed response leaves the previous rows on
     * screen.
     */
    private List<FilterPairDataDto> allList = new ArrayList<FilterPairDataDto>();
    /**
     * Rows of the property level being shown. A "-1" unlimited row sits at index 0, followed by
     * the server rows. saveScreen reads their select flags.
     */
    List<FilterPairDataDto> goodsPropValues = new ArrayList<FilterPairDataDto>();
    List<FilterPairDataDto> goodsCategorys = new ArrayList<FilterPairDataDto>();
    public List<FilterPairDataDto> areaDataDtos = new ArrayList<FilterPairDataDto>();
    private GoodsPropValueUseCase goodsPropValueUseCase = new GoodsPropValueUseCase();
    private GoodsCategoryUseCase categoryUseCase = new GoodsCategoryUseCase();
    private AreaDataUseCase areaDataUseCase = new AreaDataUseCase();


    private PriceFilterDto priceFilterDto = new PriceFilterDto();//价格筛选
    private TypeFilterDto typeFilterDto = new TypeFilterDto();//类型筛选

    // 属性、题材、区域筛选数据集合
    private String[] pro_filter = new String[]{};
    /**
     * Filter arrays sent with every goods and store request. They start empty and only saveScreen
     * rebuilds them, so panel edits take effect only after saving.
     */
    private String[] cat_filter = new String[]{};
    private String[] area_filter = new String[]{};

    // 区域筛选
    private TreeListViewAdapter mAdapter;
    /**
     * Flat list of every area node loaded so far, across all levels. parseAreaData appends to it
     * and never clears it. A node's parentId refers to another node's local _id, not to a server
     * id.
     */
    private List<AreaBean> areaBeans = new ArrayList<AreaBean>();
    /**
     * Local _id of the node whose children are being loaded. parseAreaData stamps it as parentId
     * on every row of the next response.
     */
    private int presentId = 0;//当前父级ID
    /**
     * Counter that gives each parsed area row its local _id, counting up from 1. It also decides
     * whether a row may expand, through provinceNum.
     */
    private int areaId = 0;//当前子ID
    /**
     * Zero until a node with pId 2 is expanded; it then takes the current areaId. After that,
     * parseAreaData marks any row whose areaId is above it as not expandable.
     */
    private int provinceNum = 0;//省入驻的最大数
    /**
     * Category path made of "p" plus "_id" for each level entered, for example "p_12_34". Entering
     * a level appends an id, back removes the last segment, and the category tab resets it to "p".
     */
    private String cat_code = "p";//题材初始化code地址
    /**
     * List position of the last tapped area node. It is used to put the list back near that row
     * after the tree adapter is rebuilt.
     */
    private int area_position = 0;//当前在listview最上边的位置
    /**
     * "p_<pid>" of the property whose values were last listed, or "" once the unlimited row at
     * position 0 is tapped. saveScreen falls back to it when no value row is selected.
     */
    private String prop_code = "";// 属性所需code


    //本地商品排序 0-上新//1-距离//2-价格从低到高//3-价格从高到低//4-喜欢最多//5-收藏最多
    private int sortType = 0;
    /**
     * Store sort index into the icon arrays. It starts at 1 (distance), and the shown listeners
     * only ever set it to 1, 4 or 5.
     */
    private int sortType_ = 1;
    /**
     * Written by the level-1 property parse with the code of each row in turn, so it ends up
     * holding the last row's code.
     */
    private String pro_code = "p";
    public String cate_store = "";
    /**
     * Two parallel icon arrays indexed by sort type. Handlers use the select array while the sort
     * bar is selected and the unselect array otherwise, for example select[3] for goods sorted by
     * price descending.
     */
    private int[] unselect = new int[]{R.drawable.xin_g, R.drawable.fujin_g,
            R.drawable.price_to_high_g, R.drawable.price_to_low_g,
            R.drawable.like_g, R.drawable.shoucang_g};
    private int[] select = new int[]{R.drawable.unselect_xin,
            R.drawable.unselect_fujin, R.drawable.unselect_price_high,
            R.drawable.unselect_price_low, R.drawable.unselect_like,
            R.drawable.unselect_shoucang};
    /**
     * Sort titles written to sortTv, only for goods sorts. Store sorts leave the label unchanged.
     */
    private String[] select_title_near = new String[]{"最新上架",
            "距离最近", "价格最低", "价格最高", "喜欢最多", "收藏最多"};
    private ADTopBarView adTopBarView;
    private AnimationHeader header;
    @ViewInject(R.id.ptrFrame)
    private PtrFrameLayout ptrFrame;

    /**
     * Parsed from the reply to request 33. The fragment keeps it only long enough to copy VIP and
     * VIP_DIS into shared preferences.
     */
    private VipLV vipDis;//会员折扣
    private String store_id;//店铺id
    private String user_id;//会员id

    /**
     * Listener for the two top tabs, the search field, the filter and sort bars, and the
     * nearby-people entry. The filter panel's own buttons go to the fragment's onClick instead.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //点击顶部闪购
                case R.id.top_neabyTv://闪购
                    tv_screen_lin.setSelected(false);
                    tv_sort_lin.setSelected(false);
                    adTopBarView.top_neabyTv.setSelected(true);
                    adTopBarView.top_nearbyShopTv.setSelected(false);
                    tv_screen_img.setImageResource(R.drawable.xuan_g);
                    // Both tab handlers choose the sort icon for their own sort index, so each tab
                    // keeps its own sort when the user switches back and forth.
                    if (0 == sortType && adTopBarView.top_neabyTv.isSelected()) {
                        tv_sort_img.setImageResource(unselect[0]);
                    } else if (0 != sortType && adTopBarView.top_neabyTv.isSelected()) {
                        tv_sort_img.setImageResource(unselect[sortType]);
                    }
                    // Closes any open filter or sort panel before the grid is shown again.
                    KeyboardUtils.hideInputMethod(getActivity(), v);
                    showScreen(0);
                    // TYPE_NULL stops the field being typed into on the goods tab. A tap reaches
                    // the edt_search case below, which opens NearSerchActivity.
                    searchEdt.setInputType(EditorInfo.TYPE_NULL);
                    nearType = NearByConsts.NEARBY_GOODS_TYPE;
                    gridview.setVisibility(View.VISIBLE);
                    lv_store.setVisibility(View.GONE);
                    nearbyLayout.setVisibility(View.VISIBLE);
                    searchEdt.setHint("大家都在搜：观音");
                    searchEdt.setText(goodsKeyWord);
                    // On a first visit to the tab this sends a first-page request. Later visits
                    // just show the existing grid without refetching.
                    if (isLoadGoods) {
                        DialogUtils.showProgressDialog(getActivity());
                        Log.i("111", "333");
                        isRrefreshGoods = true;
                        LogUtil.i(TAG, "onClick--initGoodsData");
                        initGoodsData();
                    }
                    break;
                //点击顶部店铺  
                case R.id.top_nearbyShopTv://店铺
                    tv_screen_lin.setSelected(false);
                    tv_sort_lin.setSelected(false);
                    adTopBarView.top_neabyTv.setSelected(false);
                    adTopBarView.top_nearbyShopTv.setSelected(true);
                    tv_screen_img.setImageResource(R.drawable.xuan_g);
                    if (0 == sortType_ && adTopBarView.top_nearbyShopTv.isSelected()) { //距离
                        tv_sort_img.setImageResource(unselect[1]);
                    } else if (0 != sortType_ && adTopBarView.top_nearbyShopTv.isSelected()) {
                        tv_sort_img.setImageResource(unselect[sortType_]);
                    }

                    KeyboardUtils.hideInputMethod(getActivity(), v);
                    // TYPE_CLASS_TEXT lets the user type a store name. The IME search action set
                    // up in inflaterView then sends the store query.
                    searchEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    showScreen(0);
                    nearType = NearByConsts.NEARBY_STORE_TYPE;
                    gridview.setVisibility(View.GONE);
                    lv_store.setVisibility(View.VISIBLE);
                    nearbyLayout.setVisibility(View.GONE);
                    searchEdt.setHint("搜索店铺名称");
                    searchEdt.setText(storeKeyWord);
                    //刷新店铺列表
                    if (isLoadStore) {
                        DialogUtils.showProgressDialog(getActivity());
                        Log.i("111", "444");
                        isRrefreshStore = true;
                        initStoresData(myLatitude, MyLongitude);
                    }
                    break;
                case R.id.edt_search://闪购商品搜索
                    // On the goods tab a tap opens the search screen with the current keyword, and
                    // its result comes back through onEvent. On the store tab nothing happens
                    // here.
                    if (NearByConsts.NEARBY_GOODS_TYPE == nearType) {
                        Intent intentS = new Intent(getActivity(), NearSerchActivity.class);
                        intentS.putExtra("nearType", nearType);
                        intentS.putExtra("keyword", goodsKeyWord);
                        startActivity(intentS);
                    }
                    break;
                case R.id.tv_screen_lin://筛选
                    tv_screen_lin.setSelected(true);
                    tv_sort_lin.setSelected(false);
                    tv_screen_img.setImageResource(R.drawable.suan);
                    if (adTopBarView.top_neabyTv.isSelected()) {
                        // tv_screen_lin was set selected just above, so the first branch runs and
                        // the sort icon shows its unselected form while the filter panel is open.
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
                    showScreen(1);
                    // The back arrow is hidden at the top level of the property and category
                    // trees. It is also hidden for price, type and area, which the back handler
                    // does not step through.
                    if ((prop_rank == 1 && type == NearByConsts.SCREEN_PROP_TYPE) ||
                            (category_rank == 1 && type == NearByConsts.SCREEN_CATEGORY_TYPE) ||
                            (type == NearByConsts.SCREEN_PRICE_TYPE || type == NearByConsts.SCREEN_GENRE_TYPE || type == NearByConsts.SCREEN_AREA_TYPE)) {
                        screenBack.setVisibility(View.GONE);
                    } else {
                        screenBack.setVisibility(View.VISIBLE);
                    }

                    // On the first opening, or after a property reply that left the list empty,
                    // the top property level is loaded and the breadcrumb is reset to the
                    // unlimited default.
                    if (goodsPropValues.size() <= 0) {
                        prop_rank = 1;
                        prop_superior_code = "";
                        initGoodsPropValueData("");

                        prop_value = "种质类型" + " > " + "不限";
                        prop_superior_name = prop_value;
                    }
                    break;
                case R.id.tv_sort_lin://排序
                    tv_sort_lin.setSelected(true);
                    tv_screen_lin.setSelected(false);
                    tv_screen_img.setImageResource(R.drawable.xuan_g);
                    // tv_screen_lin was cleared just above, so the select icon is chosen for
                    // whichever tab is active.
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
                    // Toggles the sort panel and refreshes its tick marks for the active tab.
                    showScreen(2);
                    break;
                case R.id.near_pepple:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NearPeopleActivity.class);
                    // The coordinates go as strings, so a missing fix is sent as "null". The 888
                    // request code is matched in onActivityResult.
                    intent.putExtra("latitude", "" + String.valueOf(myLatitude));
                    intent.putExtra("longitude", "" + String.valueOf(MyLongitude));
                    startActivityForResult(intent, 888);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Set by onScroll when the last row is in view, and consumed by onScrollStateChanged once
     * scrolling is idle, so each arrival at the end triggers at most one page load.
     */
    boolean isLastRow = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The progress dialog and location client start first, registering
        // with EventBus enables onEvent, and isRrefreshGoods is set so the first goods reply
        // replaces rather than appends. The goods request itself is only sent when the VIP request
        // below completes.
        super.onCreate(savedInstanceState);
        DialogUtils.showProgressDialog(getActivity());// 缓冲框
        initValue();
        EventBus.getDefault().register(this);
        isRrefreshGoods = true;
        //获取VIP优惠折扣
        initVipDisInfo();
    }

    /**
     * Reads the store and user ids from preferences and starts the VIP discount request tagged 33.
     * onFinishUseCase stores VIP and VIP_DIS and then calls initGoodsData. If this request fails,
     * onFailedUseCase only shows a toast and no goods request follows. Pull-to-refresh reloads
     * goods through this same path.
     */
    private void initVipDisInfo() {
        store_id = SharedPreferencesUtils
                .loadPreference("STORE_ID");
        user_id = SharedPreferencesUtils
                .loadPreference(Constants.USER_ID);
        getUserVipDisInfoUseCase.addListener(this);
        getUserVipDisInfoUseCase.setRequestId(33);
        getUserVipDisInfoUseCase.setParamentes(store_id, user_id);
        ExecutorUtils.execute(getUserVipDisInfoUseCase);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        // ViewUtils.inject fills every @ViewInject field from this view. Any field use must come
        // after it, and the fields that live in more_footer and the screen footer need their own
        // inject calls.
        View view = inflater.inflate(R.layout.fragment_nearby, container,
                false);
        ViewUtils.inject(this, view);
        adTopBarView = new ADTopBarView(view);
        adTopBarView.top_near_linear.setVisibility(View.VISIBLE);
        adTopBarView.top_neabyTv.setOnClickListener(onClickListener);
        adTopBarView.top_nearbyShopTv.setOnClickListener(onClickListener);
        adTopBarView.top_neabyTv.setSelected(true);
        adTopBarView.top_nearbyShopTv.setSelected(false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The search box takes half the screen width minus 6 px. On a screen 1080 px wide that is
        // 534 px, with the dimen resource as left margin and 5 px above and below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 2 - 6, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = (int) getResources().getDimension(R.dimen.near_list_item_margin);
        lp.bottomMargin = 5;
        lp.topMargin = 5;
        search_lin.setLayoutParams(lp);
        header = new AnimationHeader(getActivity());
        // The header closes over 500 ms. AnimationHeader is both the header view and a UI handler,
        // and this fragment's checkCanDoRefresh and onRefreshBegin decide when a refresh starts.
        ptrFrame.setDurationToCloseHeader(500);
        //设置头
        ptrFrame.setHeaderView(header);
        //添加刷新监听
        ptrFrame.addPtrUIHandler(header);
        //添加刷新处理
        ptrFrame.setPtrHandler(this);

        moreView = LayoutInflater.from(getActivity()).inflate(R.layout.more_footer, null);
        // Footer added without data and not selectable, so tapping the load-more area selects
        // nothing. The second inject fills pbFooter and tvFooter, which live in this footer
        // layout.
        gridview.addFooterView(moreView, null, false);
        // 设置底部视图初始不可见
        moreView.setVisibility(View.GONE);
        // 注入底部视图控件
        ViewUtils.inject(this, moreView);

        goodsListAdapter = new NearGoodsListAdapter(getActivity(), nearGoodsDtos);
        gridview.setAdapter(goodsListAdapter);
        // The scroll callbacks below drive goods paging. Stores page through MSListView's own
        // load-more callback instead.
        gridview.setOnScrollListener(this);
        searchEdt.setOnClickListener(onClickListener);
        tv_screen_lin.setOnClickListener(onClickListener);
        tv_sort_lin.setOnClickListener(onClickListener);
        view.findViewById(R.id.near_pepple).setOnClickListener(onClickListener);
        searchEdt.setFocusable(true);
        searchEdt.setFocusableInTouchMode(true);
        searchEdt.requestFocus();
        searchEdt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdt.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // Handles only the search key. It stores the typed text as storeKeyWord, hides the
        // keyboard, resets store paging and sends a store query. Any other action returns false so
        // the default handling runs.
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) adTopBarView.top_serch_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    storeKeyWord = searchEdt.getText().toString();
                    DialogUtils.showProgressDialog(getActivity());
                    Log.i("111", "222");
                    storeOffset = 0;
                    storeLimit = NearByConsts.LOAD_STORE_COUNT;
                    isRrefreshStore = true;
                    initStoresData(myLatitude, MyLongitude);
                    return true;
                }
                return false;
            }
        });

        layout_sort_distance.setOnClickListener(sortClickListener);
        layout_sort_putaway.setOnClickListener(sortClickListener);
        layout_sort_price_desc.setOnClickListener(sortClickListener);
        layout_sort_price_asc.setOnClickListener(sortClickListener);
        layout_sort_favour.setOnClickListener(sortClickListener);
        layout_sort_collect.setOnClickListener(sortClickListener);
        btn_cancel.setOnClickListener(sortClickListener);
        // initScreenView inflates and injects the screen footer and wires the filter listeners.
        // initScreenValue selects the property tab and sets the price option.
        initScreenView();
        initScreenValue();
        nearScreenLayout.setVisibility(View.GONE);
        nearScreenSortLayout.setVisibility(View.GONE);
        // Last step of setup. The field ends up as TYPE_NULL to match the goods tab, which is
        // selected at start, even though it was made typeable a few lines above.
        searchEdt.setInputType(EditorInfo.TYPE_NULL);
        return view;
    }


    /**
     * 初始化百度定位
     */
    private void initValue() {
        // Creates the location client and registers a listener that writes the coordinate fields.
        // It asks for GPS, bd09ll coordinates, a fix every 30000 ms and full address data. Any
        // exception is printed and swallowed, in which case the coordinates stay null.
        try {
            locationClient = new LocationClient(getActivity());
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceivePoi(BDLocation location) {

                }

                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Fixes arrive every 30 s. Until the first one, both fields are null: goods
                    // requests go without coordinates, the others carry the text "null".
                    myLatitude = location.getLatitude();//纬度
                    MyLongitude = location.getLongitude();//经度
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll");// 设置坐标类型
            option.setScanSpan(30000);// 设置30s定位间隔
            option.setAddrType("all");// 设置loc数据，包括地址等详细信息
            locationClient.setLocOption(option);
            if (locationClient != null) {
                locationClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The store list is set up here and not with the injected views. Its adapter holds
        // storeDtos by reference, and pull-load stays enabled.
        lv_store = (MSListView) parentView.findViewById(R.id.lv_store);
        storeListAdapter = new NearStoreListAdapter(getActivity(), storeDtos);
        lv_store.setAdapter(storeListAdapter);
        lv_store.setPullLoadEnable(true);

        lv_store.setOnRefreshListener(new MSRefreshListener() {

            @Override
            public void onRefresh() {
                //用于区域重置地址刷新列表
                if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0) {
                    storeOffset = 0;
                    storeLimit = NearByConsts.LOAD_STORE_COUNT;
                    storeKeyWord = "";
                    searchEdt.setText("");
                    isRrefreshStore = true;
                    initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
                    // stopRefreshData runs right after the request is queued, so the list's
                    // indicator stops before data arrives. The rows appear later through
                    // parseStoresData.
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
                // Both branches are the same; loadNextStoreData itself picks between the picked
                // and device coordinates. isRrefreshStore is cleared first so the next page is
                // appended.
                if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0) {
                    isRrefreshStore = false;
                    int count = storeDtos.size();
                    loadNextStoreData();
                    lv_store.stopRefreshData();
                    storeListAdapter.refresh();
                    // count is the list size before the request. Selecting it puts the list at the
                    // index where the next page's first row will land, for example position 20
                    // after 20 rows.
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

    private void showScreen(int show) {
        /**
         * 隐藏筛选和排序
         */
        if (show == 0) {
            contentLayout.setVisibility(View.VISIBLE);
            nearScreenLayout.setVisibility(View.GONE);
            nearScreenSortLayout.setVisibility(View.GONE);
        }
        /**
         * 切换筛选
         */
        else if (show == 1) {
            if (nearScreenLayout.getVisibility() == View.VISIBLE) {
                nearScreenLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                nearScreenLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
            nearScreenSortLayout.setVisibility(View.GONE);
        }
        /**
         * 切换排序
         */
        else {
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

    @Override
    protected void initData() {
        super.initData();
    }

    // 请求接口
    public void initGoodsData() {
        // Builds the goods query from the shared filter state. Coordinates are included only when
        // both are known. The caller must set goodsOffset and isRrefreshGoods first, because the
        // reply is handled by parseGoodsData through onFinishUseCase with NEARBY_GOODS_REQID.
        queryNearGoodsUseCase.setRequestId(NearByConsts.NEARBY_GOODS_REQID);
        queryNearGoodsUseCase.addListener(this);
        NearGoodsFilterDto nearGoodsFilterDto = new NearGoodsFilterDto();
        nearGoodsFilterDto.setCat_filter(cat_filter);
        nearGoodsFilterDto.setPlace_filter(area_filter);
        nearGoodsFilterDto.setPrice_filter(priceFilterDto);
        nearGoodsFilterDto.setPro_filter(pro_filter);
        nearGoodsFilterDto.setType_filter(typeFilterDto);
        nearGoodsFilterDto.setSort_order(goodsSortType);
        if (myLatitude != null && MyLongitude != null) {
            nearGoodsFilterDto.setLatitude(myLatitude + "");
            nearGoodsFilterDto.setLongitude(MyLongitude + "");
        }
        nearGoodsFilterDto.setOffset(goodsOffset);
        nearGoodsFilterDto.setLimit(goodsLimit);
        nearGoodsFilterDto.setGoods_keyword(goodsKeyWord);
        nearGoodsFilterDto.setStore_id(SharedPreferencesUtils.loadPreference("STORE_ID"));
        nearGoodsFilterDto.setUser_id(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
        String filterStr = JSON.toJSONString(nearGoodsFilterDto);
        queryNearGoodsUseCase.setParamentes(filterStr);
        ExecutorUtils.execute(queryNearGoodsUseCase);
    }

    /**
     * 解析商品列表数据
     */
    private void parseGoodsData() {
        // Runs on the UI thread. A reply counts only when status is the string "200". Each element
        // of data is parsed on its own, and a failure part-way is logged, keeping the rows parsed
        // so far.
        DialogUtils.dismissProgressDialog();
        List<NearGoodsDto> goodsDtos = new ArrayList<NearGoodsDto>();
        try {
            JsonObjectWrapper objectWrapper = queryNearGoodsUseCase
                    .getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")
                    ) {

                String ret = objectWrapper.get("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray aryStr = JSONArray.parseArray(ret);
                    for (int i = 0; i < aryStr.size(); i++) {
                        NearGoodsDto goodsDto = JSON.parseObject(
                                aryStr.get(i).toString(), NearGoodsDto.class);
                        goodsDtos.add(goodsDto);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(
                    TAG,
                    "parseGoodsData.error."
                            + e.getMessage());
        }
        // A refresh clears the grid even when the reply is empty, so a filter that matches nothing
        // empties the grid and shows the toast.
        if (isRrefreshGoods) {
            nearGoodsDtos.clear();
        }
        ptrFrame.refreshComplete();
        // A non-empty page is appended, and on the first such page the load-more footer appears.
        // Both flags are cleared here, so the check below only runs after an empty page.
        if (Utils.isNotEmpty(goodsDtos)) {
            nearGoodsDtos.addAll(goodsDtos);
            goodsListAdapter.notifyDataSetChanged();
            if (isLoadGoods) {
                moreView.setVisibility(View.VISIBLE);
            }
            isLoadGoods = false;
            isRrefreshGoods = false;
        } else {
            Toast.makeText(getActivity(), "暂无符合条件宝贝的数据", Toast.LENGTH_SHORT).show();
        }
        // Only an empty refresh gets here. The footer is hidden and the flag reset. An empty next
        // page leaves the footer visible and shows just the toast.
        if (isRrefreshGoods) {
            moreView.setVisibility(View.GONE);
            goodsListAdapter.notifyDataSetChanged();
            isRrefreshGoods = false;
        }
    }

    /**
     * 加载下一页的商品
     */
    public void loadNextGoodsData() {
        // Moves the cursor by one page before asking. With a limit of 20, successive calls request
        // offsets 20, 40 and so on.
        goodsOffset += goodsLimit;
        initGoodsData();
    }

    /**
     * 加载下一页的店铺
     */
    public void loadNextStoreData() {
        // Uses the point picked in NearPeopleActivity when both of its static coordinates are
        // non-zero, and otherwise the device fix.
        storeOffset += storeLimit;
        LogUtil.i(TAG, "storeOffset---" + storeOffset + "; storeLimit---" + storeLimit);
        if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0) {
            initStoresData(NearPeopleActivity.searchlatitude, NearPeopleActivity.searchlongitude);
        } else {
            initStoresData(myLatitude, MyLongitude);
        }
    }

    /**
     * 加载店铺数据
     */
    public void initStoresData(Double latitude, Double longitude) {
        // Unlike the goods query, sort order, offset and limit are sent as strings, and the
        // coordinates are always added. The keyword is included only when non-empty.
        queryNearStoresUseCase.setRequestId(NearByConsts.NEARBY_STORE_REQID);
        queryNearStoresUseCase.addListener(this);

        NearStoreFilterDto nearStoreFilterDto = new NearStoreFilterDto();
        nearStoreFilterDto.setCat_filter(cat_filter);
        nearStoreFilterDto.setPlace_filter(area_filter);
        nearStoreFilterDto.setPrice_filter(priceFilterDto);
        nearStoreFilterDto.setPro_filter(pro_filter);
        nearStoreFilterDto.setType_filter(typeFilterDto);
        nearStoreFilterDto.setSort_order(storeSortType + "");//与闪购的不同，闪购是int
        nearStoreFilterDto.setLatitude(latitude + "");
        nearStoreFilterDto.setLongitude(longitude + "");
        nearStoreFilterDto.setOffset(storeOffset + "");
        nearStoreFilterDto.setLimit(storeLimit + "");
        if (!storeKeyWord.equals("")) {
            nearStoreFilterDto.setKeyword(storeKeyWord);
        }
        String filterStr = JSON.toJSONString(nearStoreFilterDto);
        queryNearStoresUseCase.setParamentes(filterStr);
        ExecutorUtils.execute(queryNearStoresUseCase);
    }

    /**
     * 解析店铺列表数据
     */
    private void parseStoresData() {
        // Rows whose store_id is null are dropped before being added. Clearing on refresh and
        // appending otherwise work the same way as in parseGoodsData.
        DialogUtils.dismissProgressDialog();
        List<NearStoreDto> stDtos = new ArrayList<NearStoreDto>();
        try {
            JsonObjectWrapper objectWrapper = queryNearStoresUseCase
                    .getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")
                    ) {
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray array = JSONArray.parseArray(ret);

                    for (int i = 0; i < array.size(); i++) {
                        NearStoreDto store = JSON.parseObject(
                                array.get(i).toString(), NearStoreDto.class);
                        //判断如果没返回数据就不加进去
                        if (store.getStore_id() != null) {
                            stDtos.add(store);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(
                    TAG,
                    "parseStoresData.error."
                            + e.getMessage());
        }
        if (isRrefreshStore) {
            storeDtos.clear();
        }
        // Pull-load is turned on again after each handled reply, whether or not rows arrived.
        if (stDtos != null && stDtos.size() > 0) {
            storeDtos.addAll(stDtos);
            storeListAdapter.notifyDataSetChanged();
            lv_store.setPullLoadEnable(true);
            isLoadStore = false;
            isRrefreshStore = false;
        } else {
            Toast.makeText(getActivity(), "暂无符合条件店铺的数据", Toast.LENGTH_SHORT).show();
        }
        if (isRrefreshStore) {
            lv_store.setPullLoadEnable(true);
            storeListAdapter.notifyDataSetChanged();
            isRrefreshStore = false;
        }
    }

    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }

    /**
     * Can be called off the UI thread, so the work moves to it, and it stops if the fragment is
     * detached. For any request id it closes the dialog, ends the pull-to-refresh and shows a
     * toast. The refresh flags are left as they were.
     */
    @Override
    public void onFailedUseCase(RuntimeException runtimeException, final int requestId) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                ptrFrame.refreshComplete();
                Toast.makeText(getActivity(), "网络连接失败",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onFinishUseCase(final int requestId) {
        // Stops if the fragment is detached. Otherwise it dispatches on the UI thread by request
        // id, and each id is checked on its own so that only the matching parse runs.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("111", "444");

                if (NearByConsts.NEARBY_GOODS_REQID == requestId) {
                    //商品
                    parseGoodsData();
                }
                if (NearByConsts.NEARBY_STORE_REQID == requestId) {
                    //店铺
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

                // 33 is the id set in initVipDisInfo. The reply text is parsed into VipLV and VIP
                // is saved. A discount of "0" is stored as "1" and any other value as given, for
                // example "0.9". A goods load then follows. An empty reply shows a parse-error
                // toast and loads no goods.
                if (requestId == 33) {
                    String ret = getUserVipDisInfoUseCase.getMessage();
                    if (!TextUtils.isEmpty(ret)) {
                        vipDis = JSONObject.parseObject(ret, VipLV.class);
                        SharedPreferencesUtils.savePreference("VIP",
                                vipDis.getVip());
                        if (vipDis.getDis().equals("0")) {
                            SharedPreferencesUtils.savePreference("VIP_DIS",
                                    "1");
                        } else {
                            SharedPreferencesUtils.savePreference("VIP_DIS",
                                    vipDis.getDis());
                        }
                        initGoodsData();
                    } else {
                        ToastUtils.showToast(R.string.data_prase_error);
                    }
                }
            }
        });

    }

    @Override
    public void onCanceledUseCase() {

    }

    // 是否可以下拉刷新
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View contenView, View headerView) {
        // Lets a pull start only when the content can be pulled down, which is the default rule of
        // the pull-to-refresh library.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout,
                contenView, headerView);
    }

    // 下拉刷新
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Resets goods paging and the keyword and marks the next reply as a refresh. Goods are
        // then reloaded through the VIP request, and the header closes when parseGoodsData or
        // onFailedUseCase calls refreshComplete.
        goodsOffset = 0;
        searchEdt.setText("");
        goodsKeyWord = "";
        goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
        isRrefreshGoods = true;
        LogUtil.i(TAG, "onRefreshBegin--initGoodsData");
        initVipDisInfo();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // The last row is in view when the first visible index plus the visible count reaches the
        // total. The footer counts toward the total. For example 8 + 12 == 20. An empty grid never
        // counts.
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount > 0) {
            LogUtil.i(TAG,
                    "onScroll---" + firstVisibleItem + "----" + visibleItemCount
                            + "-----" + totalItemCount);
            LogUtil.i(TAG, "isLastRow = true");
            isLastRow = true;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only once scrolling has settled, and the flag is cleared so
        // that the same arrival at the end does not request again.
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isRrefreshGoods = false;
            LogUtil.i(TAG, " goodsOffset[" + goodsOffset + "], goodsLimit[" + goodsLimit + "]");
            LogUtil.i(TAG, "onScrollStateChanged--loadNextGoodsData");
            loadNextGoodsData();
            isLastRow = false;

        }
    }

    /**
     * EventBus delivers NearSerchEvent here, registered in onCreate and unregistered in onDestroy.
     * Only events with isRefreshSerch set close the panels and re-query, chosen by the event type
     * and which top tab is selected.
     */
    public void onEvent(NearSerchEvent event) {
        if (event.isRefreshSerch()) {
            showScreen(0);
            DialogUtils.showProgressDialog(getActivity());
            Log.i("111", "555");
            // Goods search: the keyword is shown in the field, paging resets, the grid scrolls to
            // the top, and the reply replaces the grid.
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


    @Override
    public void onDestroy() {
        // Unregistering comes before super.onDestroy. The static client is stopped and set to null
        // so the next instance starts with a new one.
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * ************************* 筛选****************************
     */
    private void initScreenView() {
        // Inflates and injects the screen footer, then wires the filter tabs, back, save and
        // cancel to the fragment's onClick. The price and type rows get their own listeners. Must
        // run after the main view has been injected.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_nearby_screen_foot, null);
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

        // The adapter starts with the initial type and rank. The parse methods update both on it
        // before each notify.
        screenAdapter = new NearScreenAdapter(getActivity(), allList, type, prop_rank);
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

    private void initScreenValue() {
        // The property tab starts selected, which matches type's initial value of
        // SCREEN_PROP_TYPE.
        btn_prop.setSelected(true);
        btn_category.setSelected(false);
        btn_price.setSelected(false);
        btn_type.setSelected(false);
        btn_area.setSelected(false);
        // PriceOption starts at "0" and FilterOption at "-1", so the first opening of the price
        // page keeps the layout's unlimited tick.
        priceFilterDto.setPriceOption("0");
    }

    /**
     * 初始化价格
     */
    private void initPrice() {
        /**
         * 将之前的选择回显
         */
        if (priceFilterDto != null) {
            // 不限
            if ("0".equals(priceFilterDto.getFilterOption())) {
                // initPrice restores the mode from FilterOption ("0", "1" or "2"). Under mode "2"
                // it restores the preset from PriceOption, where "-1" refills the custom range
                // fields.
                iv_price_unlimited.setVisibility(View.VISIBLE);
                // Runs each time the price tab opens, so the ticks reflect what priceClickListener
                // or saveScreen last wrote. A FilterOption matching none of the three values
                // leaves every view as it was.
                iv_price_consult.setVisibility(View.GONE);
                iv_price_fixed.setVisibility(View.GONE);
                layout_price_range.setVisibility(View.GONE);
            }
            // 面议
            else if ("1".equals(priceFilterDto.getFilterOption())) {
                iv_price_unlimited.setVisibility(View.GONE);
                iv_price_consult.setVisibility(View.VISIBLE);
                iv_price_fixed.setVisibility(View.GONE);
                layout_price_range.setVisibility(View.GONE);
            }
            // 固定
            else if ("2".equals(priceFilterDto.getFilterOption())) {
                iv_price_unlimited.setVisibility(View.GONE);
                iv_price_consult.setVisibility(View.GONE);
                iv_price_fixed.setVisibility(View.VISIBLE);
                layout_price_range.setVisibility(View.VISIBLE);
                // 控制什么价格为什么颜色
                // 当为自定义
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
                    // Custom range: the From and To strings stored by saveScreen go back into the
                    // two fields, with no preset highlighted.
                    edtv_price_begin.setText(priceFilterDto.getPriceFrom());
                    edtv_price_end.setText(priceFilterDto.getPriceTo());
                } else if ("0".equals(priceFilterDto.getPriceOption())) {
                    // Presets 0 to 11 match the buttons with the same number. priceClickListener
                    // stores the index together with its bounds, for example "3" with 500 to 999,
                    // and here the index alone picks which button is highlighted.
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

    /**
     * 初始化类型
     */
    private void initType() {
        /**
         * 将之前的选择回显
         */
        if (typeFilterDto != null) {
            /**
             * 店铺
             */
            /**
             * 选择不限
             */
            if ("1".equals(typeFilterDto.getShopFilterOption())) {
                // Store type: "1" in ShopFilterOption shows only the unlimited tick. Otherwise the
                // verified and secure ticks are shown for each flag equal to "1", and those two
                // may both be on.
                iv_type_store_unlimited.setVisibility(View.VISIBLE);
                iv_type_store_verify.setVisibility(View.GONE);
                iv_type_store_safe.setVisibility(View.GONE);
            } else {
                iv_type_store_unlimited.setVisibility(View.GONE);
                /**
                 * 选择已验证
                 */
                if ("1".equals(typeFilterDto.getRealnameAuth())) {
                    iv_type_store_verify.setVisibility(View.VISIBLE);
                }
                /**
                 * 选择高级诚信
                 */
                if ("1".equals(typeFilterDto.getShoppingSecurity())) {
                    iv_type_store_safe.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 商品
             */
            /**
             * 选择不限
             */
            if ("1".equals(typeFilterDto.getProductFilterOption())) {
                // Goods type works the same way with a single option: unlimited or certificate
                // required.
                iv_type_goods_unlimited.setVisibility(View.VISIBLE);
                iv_type_goods_certificate.setVisibility(View.GONE);
            } else {
                iv_type_goods_unlimited.setVisibility(View.GONE);
                /**
                 * 选择带有证书
                 */
                if ("1".equals(typeFilterDto.getHasCertificate())) {
                    iv_type_goods_certificate.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * 筛选界面的点击事件
     */
    @Override
    public void onClick(View v) {
        // Handles the filter tab buttons, back, and the footer's save and cancel. Each tab sets
        // type, highlights one tab button and shows either the list (property, category, area) or
        // the scroll view (price, type).
        switch (v.getId()) {
            // 属性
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
                // 隐藏键盘
                KeyboardUtils.hideInputMethod(getActivity(), v);
                // The adapter is rebuilt with the old prop_rank before the reset below. The rank
                // on the adapter is corrected when parseGoodsPropValueData calls setRank on the
                // new data.
                screenAdapter = new NearScreenAdapter(getActivity(), allList, type, prop_rank);
                lv_screen.setAdapter(screenAdapter);
                lv_screen.setOnItemClickListener(onNearScreenItemClick);

                // Reset to the top level. With rank 1, initGoodsPropValueData sends no condition,
                // so the "" argument is not used.
                prop_rank = 1;
                initGoodsPropValueData("");
                prop_value = "种质类型 > 不限";
                tv_type.setText(prop_value);
                // prop_rank was just set to 1, so the arrow is always hidden here.
                if (prop_rank == 1) {
                    screenBack.setVisibility(View.GONE);
                } else {
                    screenBack.setVisibility(View.VISIBLE);
                }
                break;
            // 题材
            case R.id.btn_category:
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
                // 隐藏键盘
                KeyboardUtils.hideInputMethod(getActivity(), v);
                screenAdapter = new NearScreenAdapter(getActivity(), allList, type,
                        category_rank);
                lv_screen.setAdapter(screenAdapter);
                lv_screen.setOnItemClickListener(onNearScreenItemClick);

                category_rank = 1;
                // Resets the category path so saveScreen's fallback sees "p" and sends no category
                // until a level is entered again.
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
            // 价格
            case R.id.btn_price:
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(true);
                btn_type.setSelected(false);
                btn_area.setSelected(false);
                type = NearByConsts.SCREEN_PRICE_TYPE;
                screenBack.setVisibility(View.GONE);
                // Price has no list rows, so item clicks are detached. initPrice restores the
                // ticks from priceFilterDto.
                lv_screen.setOnItemClickListener(null);
                // 隐藏键盘
                KeyboardUtils.hideInputMethod(getActivity(), v);
                tv_type.setText("价格类型 > 不限");
                current_select.setVisibility(View.VISIBLE);
                sv_screen.setVisibility(View.VISIBLE);
                layout_price.setVisibility(View.VISIBLE);
                layout_tple.setVisibility(View.GONE);
                lv_screen.setVisibility(View.GONE);
                initPrice();
                break;
            // 类型
            case R.id.btn_type:
                screenBack.setVisibility(View.GONE);
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(false);
                btn_type.setSelected(true);
                btn_area.setSelected(false);
                type = NearByConsts.SCREEN_GENRE_TYPE;
                // 隐藏键盘
                KeyboardUtils.hideInputMethod(getActivity(), v);
                tv_type.setText("类型");
                current_select.setVisibility(View.GONE);
                sv_screen.setVisibility(View.VISIBLE);
                layout_price.setVisibility(View.GONE);
                layout_tple.setVisibility(View.VISIBLE);
                lv_screen.setVisibility(View.GONE);
                initType();
                break;
            // 区域
            case R.id.btn_area:
                screenBack.setVisibility(View.GONE);
                btn_prop.setSelected(false);
                btn_category.setSelected(false);
                btn_price.setSelected(false);
                btn_type.setSelected(false);
                btn_area.setSelected(true);
                type = NearByConsts.SCREEN_AREA_TYPE;
                // 隐藏键盘
                KeyboardUtils.hideInputMethod(getActivity(), v);
                area_rank = 1;
                tv_type.setText("地区");
                current_select.setVisibility(View.VISIBLE);
                sv_screen.setVisibility(View.GONE);
                lv_screen.setVisibility(View.VISIBLE);
                // The first time, the tree is seeded with a single root node: id -1, parent -1,
                // code "-2". Tapping that root loads the top level of areas.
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
                    // A constructor failure is printed and swallowed. The click listener set below
                    // is replaced by onTreeNodeClickListener once parseAreaData builds a new
                    // adapter.
                    mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, getActivity(), areaBeans, 10);
                    lv_screen.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lv_screen.setAdapter(mAdapter);
                mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        if (node.isNext()) {
                            // The root (id -1) loads the top level, with no condition since
                            // area_rank is still 1. Other expandable nodes raise the rank, become
                            // presentId so their children attach under them, and load by region
                            // code.
                            if (node.getId() == -1) {
                                initAreaData("");
                            } else {
                                area_rank += 1;
                                presentId = node.getId();
                                initAreaData(node.getCode());
                            }

                        }
                    }
                });
                break;
            // 返回
            case R.id.layout_screen_back:
                /**
                 * 属性
                 */
                if (NearByConsts.SCREEN_PROP_TYPE == type) {
                    /**
                     * 第二级返回第一级
                     */
                    if (prop_rank <= NearByConsts.SCREEN_PROP_RANK && prop_rank > 1) {
                        // Back moves one property level up. isPropBack makes the next parse mark
                        // the property whose values were open (prop_code) instead of the unlimited
                        // row, and the breadcrumb goes back to the saved parent text.
                        isPropBack = true;
                        prop_value = prop_superior_name;
                        tv_type.setText(prop_value);
                        prop_rank -= 1;
                        initGoodsPropValueData("");
                        if (prop_rank == 1) {
                            screenBack.setVisibility(View.GONE);
                        }
                    }
                }
                /**
                 * 题材
                 */
                else if (NearByConsts.SCREEN_CATEGORY_TYPE == type) {
                    if (category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
                        isCateBack = true;
                        if (category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
                            //获取最后一个"_"的下标,去掉最后一级的ID
                            int laNum = cat_code.lastIndexOf("_");
                            cat_code = cat_code.substring(0, laNum);
                        }
                        category_rank -= 1;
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
                        // The level reached after going back picks what is reloaded. At rank 1 the
                        // top level is reloaded with no condition. At rank 2 the children of the
                        // first-level choice are reloaded. Otherwise the children of the
                        // second-level choice are reloaded.
                        String code = "";
                        if (category_rank == 1) {
                            code = "";
                        } else if (category_rank == 2) {
                            code = cate_first_code;
                        } else
                            code = cate_second_code;
                        initGoodsCateGoryData(code);
                        if (category_rank == 1) {
                            screenBack.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // 保存
            case R.id.btn_foot_save:
                // Save turns the panel choices into the filter arrays and price DTO, then reloads
                // the first page of the active tab.
                saveScreen();
                break;
            // 取消
            case R.id.btn_foot_cancel:
                showScreen(0);
                break;

            default:
                break;
        }
    }

    private void saveScreen() {
        // 获取属性选中值
        List<FilterPairDataDto> propDataDtos = new ArrayList<FilterPairDataDto>();
        // Collects the selected property rows other than the "-1" unlimited row.
        if (goodsPropValues.size() > 0) {
            for (int i = 0; i < goodsPropValues.size(); i++) {
                FilterPairDataDto pairDataDto = goodsPropValues.get(i);
                if (!"-1".equals(pairDataDto.getCode()) && pairDataDto.isSelect()) {
                    propDataDtos.add(pairDataDto);
                }
            }
        }
        if (propDataDtos.size() > 0) {
            // code长度不超过4时为属性一级code,追加 code_all
            if (propDataDtos.get(0).getCode().length() <= 4) {
                // For a single short code such as "p_7", this yields ["p_7", "p_7_all"]. Longer
                // value codes such as "p_7_15" and "p_7_16" are sent exactly as listed.
                pro_filter = new String[propDataDtos.size() + 1];
                pro_filter[0] = propDataDtos.get(0).getCode();
                pro_filter[1] = propDataDtos.get(0).getCode() + "_all";
            } else {
                pro_filter = new String[propDataDtos.size()];
                for (int i = 0; i < propDataDtos.size(); i++) {
                    FilterPairDataDto pairDataDto = propDataDtos.get(i);
                    pro_filter[i] = pairDataDto.getCode();
                }
            }
        }
        /**
         * 当不选值时传值方法
         */
        else {
            // With nothing selected, an opened property whose unlimited row was kept still filters
            // by that property as a whole, for example ["p_7", "p_7_all"]. If prop_code is empty,
            // no property filter is sent.
            if (!prop_code.equals("")) {
                pro_filter = new String[2];
                pro_filter[0] = prop_code;
                pro_filter[1] = prop_code + "_all";
            } else
                pro_filter = new String[]{};
        }


        // 获取题材选中值
        List<FilterPairDataDto> cateDataDtos = new ArrayList<FilterPairDataDto>();
        if (goodsCategorys.size() > 0) {
            for (int i = 0; i < goodsCategorys.size(); i++) {
                FilterPairDataDto caDataDto = goodsCategorys.get(i);
                if (!"-1".equals(caDataDto.getCode()) && caDataDto.isSelect()) {
                    cateDataDtos.add(caDataDto);
                }
            }
        }
        if (cateDataDtos.size() > 0) {

            // A single category becomes the code plus its "_all" form, and several become their
            // plain codes.
            if (cateDataDtos.size() == 1) {
                cat_filter = new String[2];
                cat_filter[0] = cateDataDtos.get(0).getCode();
                cat_filter[1] = cateDataDtos.get(0).getCode() + "_all";
            } else {
                cat_filter = new String[cateDataDtos.size()];
                for (int i = 0; i < cateDataDtos.size(); i++) {
                    FilterPairDataDto caDataDto = cateDataDtos.get(i);
                    cat_filter[i] = caDataDto.getCode();
                }
            }

        }
        //不选值走这
        else {
            // With nothing selected, a path that went below "p" filters by that path as a whole,
            // for example "p_12" gives ["p_12", "p_12_all"].
            if (!cat_code.equals("p")) {
                cat_filter = new String[2];
                cat_filter[0] = cat_code;
                cat_filter[1] = cat_code + "_all";
            } else
                cat_filter = new String[]{};

        }

        // 获取区域选中值
        List<AreaBean> areaBeans2 = new ArrayList<AreaBean>();
        // Every selected area node except "-1" rows contributes the code_all built for it in
        // parseAreaData.
        if (areaBeans.size() > 0) {
            for (int i = 0; i < areaBeans.size(); i++) {
                AreaBean areaBean = areaBeans.get(i);
                if (!"-1".equals(areaBean.getCode()) && areaBean.isSelect()) {
                    areaBeans2.add(areaBean);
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


        // 获取价格选中值
        String priceBegin = edtv_price_begin.getText().toString();
        String priceEnd = edtv_price_end.getText().toString();
        // The range fields count only when both are filled and the start is a smaller integer than
        // the end. Text that is not a number counts as invalid. For example "100" to "500" stores
        // FilterOption "2" and PriceOption "-1", while "500" to "100" only shows a toast.
        if (StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)) {
            boolean isRangeValid;
            try {
                isRangeValid = Integer.valueOf(priceBegin) < Integer.valueOf(priceEnd);
            } catch (NumberFormatException e) {
                isRangeValid = false;
            }
            if (!isRangeValid) {
                Toast.makeText(getActivity(), R.string.startandstop, Toast.LENGTH_LONG).show();
            } else {
                priceFilterDto.setPriceFrom(priceBegin);
                priceFilterDto.setPriceTo(priceEnd);
                priceFilterDto.setFilterOption("2");
                priceFilterDto.setPriceOption("-1");
            }

        } else if (StringUtils.isNotEmpty(priceBegin) && !StringUtils.isNotEmpty(priceEnd)) {
            Toast.makeText(getActivity(), R.string.andstop, Toast.LENGTH_LONG).show();
        } else if (!StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)) {
            Toast.makeText(getActivity(), R.string.andstart, Toast.LENGTH_LONG).show();
        }

        DialogUtils.showProgressDialog(getActivity());// 缓冲框
        Log.i("111", "666");
        showScreen(0);

        // 重新请求
        if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {//商品
            goodsOffset = 0;
            goodsLimit = NearByConsts.LOAD_GOODS_COUNT;
            isRrefreshGoods = true;
            initGoodsData();
        } else {//店铺
            storeOffset = 0;
            storeLimit = NearByConsts.LOAD_STORE_COUNT;
            isRrefreshStore = true;
            initStoresData(myLatitude, MyLongitude);
        }

    }

    /**
     * 请求属性数据
     */
    public void initGoodsPropValueData(String pid) {
        // At rank 1 an empty filter is sent. Deeper levels query ecm_goods_prop_value with "pid =
        // " pid and "status = " 1, each condition given as a pair of field-with-operator text and
        // value.
        DialogUtils.showProgressDialog(getActivity());// 缓冲框
        Log.i("111", "777");
        goodsPropValueUseCase.setRequestId(NearByConsts.NEARBY_GOODS_PROP_REQID);
        goodsPropValueUseCase.addListener(this);
        GoodsPropValueFilterDto filterDto = new GoodsPropValueFilterDto();
        if (prop_rank > 1) {
            filterDto.setTable("ecm_goods_prop_value");
            List<String[]> param = new ArrayList<String[]>();
            String[] con1 = new String[]{"pid = ", pid};
            String[] con2 = new String[]{"status = ", "1"};
            param.add(con1);
            param.add(con2);
            filterDto.setCondition(param);
        }
        goodsPropValueUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(goodsPropValueUseCase);
    }

    /**
     * 解析属性数据
     */
    private void parseGoodsPropValueData() {
        // goodsPropValues is cleared before parsing, but allList is replaced only if rows result.
        // A failed reply therefore leaves the old rows on screen while saveScreen sees an empty
        // selection.
        DialogUtils.dismissProgressDialog();
        goodsPropValues.clear();
        try {
            JsonObjectWrapper objectWrapper = goodsPropValueUseCase
                    .getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")
                    ) {
                Log.i("parseGoodsPropValueData", goodsPropValueUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray array = JSONArray.parseArray(ret);
                    // Whenever the reply parses, an unlimited "-1" row leads the list. It starts
                    // selected except after a back step.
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
                                    array.get(i).toString(), GoodsPropValueDto.class);
                            FilterPairDataDto dataDto = new FilterPairDataDto();
                            // Value level: rows are coded p_<pid>_<vid>, and prop_code records the
                            // property being browsed.
                            if (prop_rank > 1) {
                                dataDto.setName(goodsPropValueDto.getProp_value());
                                prop_code = "p_" + goodsPropValueDto.getPid();
                                dataDto.setCode(
                                        "p_" + goodsPropValueDto.getPid() + "_"
                                                + goodsPropValueDto.getVid());
                                dataDto.setId(goodsPropValueDto.getVid());
                            } else {
                                // Property level: rows are coded p_<pid>. After a back step, the
                                // row matching prop_code is re-selected, for example "p_7" when
                                // returning from its values.
                                pro_code = "p_" + goodsPropValueDto.getPid();
                                dataDto.setName(goodsPropValueDto.getName());
                                dataDto.setCode(pro_code);
                                dataDto.setId(goodsPropValueDto.getPid());
                                if (isPropBack && dataDto.getCode().equals(prop_code)) {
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
            Log.e(
                    TAG,
                    "parseGoodsPropValueData.error."
                            + e.getMessage());
        }
        // Reset before the adapter update, so only the reply directly after a back step is treated
        // as one.
        isPropBack = false;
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
     * 请求题材数据
     */
    public void initGoodsCateGoryData(String pid) {
        DialogUtils.showProgressDialog(getActivity());// 缓冲框
        Log.i("111", "999");
        categoryUseCase.setRequestId(NearByConsts.NEARBY_GOODS_CATEGORY_REQID);
        categoryUseCase.addListener(this);
        GoodsCateGoryFilterDto filterDto = new GoodsCateGoryFilterDto();
        // Only levels below the top send a parent_id condition. The field text is sent with its
        // spacing unchanged.
        if (category_rank > 1) {
            List<String[]> param = new ArrayList<String[]>();
            String[] con1 = new String[]{"parent_id  = ", pid};
            param.add(con1);
            filterDto.setCondition(param);
        }
        categoryUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(categoryUseCase);
    }

    /**
     * 解析题材数据
     */
    private void parseGoodsCateGoryData() {
        // Works like the property parse. Each row is coded as the current path plus its id: with
        // cat_code "p_12" and cate_id 34 the code is "p_12_34". The path was extended before the
        // request, so the row codes carry the full path.
        DialogUtils.dismissProgressDialog();
        goodsCategorys.clear();
        try {
            JsonObjectWrapper objectWrapper = categoryUseCase
                    .getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")

                    ) {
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
                            dataDto.setCode(cat_code + "_" + categoryDto.getCate_id());
                            // After a back step, the row the user came from is selected again by
                            // comparing its id with the stored first- or second-level code.
                            if (isCateBack) {
                                if (category_rank == 1 && categoryDto.getCate_id().equals(cate_first_code)) {
                                    dataDto.setSelect(true);
                                } else if (category_rank == 2 && categoryDto.getCate_id().equals(cate_second_code)) {
                                    dataDto.setSelect(true);
                                }
                            }
                            goodsCategorys.add(dataDto);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parseGoodsCateGoryData.error."
                    + e.getMessage());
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


    private AdapterView.OnItemClickListener onNearScreenItemClick = new AdapterView.OnItemClickListener() {
        // One-shot breadcrumb suffixes. Each is appended to tv_type for one update and then
        // cleared.
        String pro_unlimited = "";
        String cat_unlimited = "";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Rows without tv_content, such as the save and cancel footer, are ignored. The row's
            // data object comes from that view's tag.
            if (view.findViewById(R.id.tv_content) != null) {
                FilterPairDataDto bean = (FilterPairDataDto) view.findViewById(R.id.tv_content).getTag();
                /**
                 * 属性
                 */
                if (type == NearByConsts.SCREEN_PROP_TYPE) {
                    // Unlimited row: selects it and clears every other row. At position 0
                    // prop_code is also cleared, so saveScreen will send no property filter.
                    if ("-1".equals(bean.getCode())) {
                        bean.setSelect(true);
                        boolean isSelect = true;
                        if (position == 0) {
                            //点击不限
                            prop_code = "";
                        }
                        if (prop_rank == 1) {
                            prop_value = "种质类型" + " > " + "不限";
                        } else {
                            prop_value = prop_superior_name + " > " + "不限";
                        }
                        if (isSelect) {
                            for (Iterator iterator = goodsPropValues.iterator(); iterator.hasNext(); ) {
                                FilterPairDataDto nodeBean = (FilterPairDataDto) iterator.next();
                                if (!"-1".equals(nodeBean.getCode())) {
                                    nodeBean.setSelect(false);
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
                        if (isSelect) {
                            for (Iterator iterator = goodsPropValues.iterator(); iterator.hasNext(); ) {
                                FilterPairDataDto nodeBean = (FilterPairDataDto) iterator.next();
                                if ("-1".equals(nodeBean.getCode())) {
                                    nodeBean.setSelect(false);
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
                        //如果全部都取消,就自动设置上不限按钮
                        if (value.equals("")) {
                            for (FilterPairDataDto gDataDto : goodsPropValues) {
                                if ("-1".equals(gDataDto.getCode())) {
                                    gDataDto.setSelect(true);
                                }
                            }
                            prop_value = prop_superior_name + " > " + "不限";
                        }
                    } else {
                        if (bean.isSelect()) {
                            bean.setSelect(false);
                        } else {
                            bean.setSelect(true);
                        }
                        // Property level: the tapped property is entered. Its breadcrumb becomes
                        // the prefix for the value level, the rank rises, its values are requested
                        // by id, and back becomes available.
                        prop_value = "种质类型";
                        prop_value = prop_value + " > " + bean.getName();
                        pro_unlimited = "  > 不限";
                        //当走这里时,把当前值也设置成初始化值,否则点不限会取消到上一值
                        prop_superior_name = prop_value;
                        //进入下一级
                        prop_rank += 1;
                        initGoodsPropValueData(bean.getId());
                        screenBack.setVisibility(View.VISIBLE);
                        //取消不限项的选中
                        for (FilterPairDataDto gDataDto : goodsPropValues) {
                            if ("-1".equals(gDataDto.getCode())) {
                                gDataDto.setSelect(false);
                            }
                        }
                    }
                    tv_type.setText(StringUtil.omitValue(prop_value + pro_unlimited, 18));
                    pro_unlimited = "";
                }
                /**
                 * 题材
                 */
                else if (type == NearByConsts.SCREEN_CATEGORY_TYPE) {
                    // Same rules as the unlimited row for properties. The breadcrumb prefix
                    // depends on the current category depth.
                    if ("-1".equals(bean.getCode())) {
                        bean.setSelect(true);
                        boolean isSelect = true;

                        if (category_rank == 1) {
                            category_value = "题材类型";
                            cat_unlimited = " > 不限";
                        } else if (category_rank == 2) {
                            category_value = "题材类型" + " > " + cate_first_name;
                            cat_unlimited = " > 不限";
                        } else {
                            category_value = cate_second_name + " > 不限";
                        }
                        if (isSelect) {
                            for (Iterator iterator = goodsCategorys.iterator(); iterator.hasNext(); ) {
                                FilterPairDataDto nodeBean = (FilterPairDataDto) iterator.next();
                                if (!"-1".equals(nodeBean.getCode())) {
                                    nodeBean.setSelect(false);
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
                        if (isSelect) {
                            for (Iterator iterator = goodsCategorys.iterator(); iterator.hasNext(); ) {
                                FilterPairDataDto nodeBean = (FilterPairDataDto) iterator.next();
                                if ("-1".equals(nodeBean.getCode())) {
                                    nodeBean.setSelect(false);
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
                        //如果全部都取消,就自动设置上不限按钮
                        if (value.equals("")) {
                            for (FilterPairDataDto gDataDto : goodsCategorys) {
                                if ("-1".equals(gDataDto.getCode())) {
                                    gDataDto.setSelect(true);
                                }
                            }
                            category_value = cate_second_name + " > " + "不限";
                        }
                    } else {
                        //当点击第一级时
                        if (1 == category_rank) {
                            cate_first_code = bean.getId();
                            cate_first_name = bean.getName();
                            category_value = category_value + " > " + bean.getName();
                            cat_unlimited = " > 不限";
                            //进入下一级
                            category_rank += 1;
                            cat_code = cat_code + "_" + bean.getId();
                            initGoodsCateGoryData(bean.getId());
                            screenBack.setVisibility(View.VISIBLE);
                        }//当点击第二级时
                        else if (category_rank == 2) {
                            cate_second_code = bean.getId();
                            cate_second_name = bean.getName();
                            category_value = "目前设定" + category_value + " > " + cate_second_name;
                            cat_unlimited = " > 不限";
                            category_rank = category_rank + 1;
                            cat_code = cat_code + "_" + bean.getId();
                            initGoodsCateGoryData(bean.getId());
                            screenBack.setVisibility(View.VISIBLE);
                            current_set.setVisibility(View.GONE);
                        }
                        //切换选中状态
                        if (bean.isSelect()) {
                            bean.setSelect(false);
                        } else {
                            bean.setSelect(true);
                        }
                        //取消不限项的选中
                        for (FilterPairDataDto gDataDto : goodsCategorys) {
                            if ("-1".equals(gDataDto.getCode())) {
                                gDataDto.setSelect(false);
                            }
                        }
                    }
                    tv_type.setText(StringUtil.omitValue(category_value + cat_unlimited, 33));
                    cat_unlimited = "";
                }
            }

        }
    };
    private TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {
        @Override
        public void onClick(Node node, int position) {
            /**
             * 不限被点击
             */
            if ("-1".equals(node.getCode()) && "0".equals(node.getData_pid())) {
                // Top-level unlimited: every bean is cleared. The loop after these branches then
                // re-selects this node's own bean, because its data_pid is "0".
                node.setSelect(true);
                for (Iterator iterator = areaBeans.iterator(); iterator.hasNext(); ) {
                    AreaBean nodeBean = (AreaBean) iterator.next();//所有数据都设置成false
                    nodeBean.setSelect(false);
                }
            }
            /**
             * 第一级code为1的项被点击
             */
            else if ("1".equals(node.getCode()) && "0".equals(node.getData_pid())) {
                node.setSelect(true);
                for (AreaBean nodeBean1 : areaBeans) {
                    if ("-1".equals(nodeBean1.getCode()) && "0".equals(nodeBean1.getData_pid())) {
                        nodeBean1.setSelect(false);
                    } else if ("-1".equals(nodeBean1.getCode()) && node.getData_pid().equals(nodeBean1.getData_pid())) {
                        nodeBean1.setSelect(true);
                    }
                }
            }
            /**
             * 当第二级被点击时
             */
            else if ("1".equals(node.getData_pid())) {
                node.setSelect(true);
                /**
                 *1) 点击不限
                 */
                if ("-1".equals(node.getCode())) {
                    for (Iterator iterator = areaBeans.iterator(); iterator.hasNext(); ) {
                        AreaBean nodeBean = (AreaBean) iterator.next();
                        if (!StringUtil.isStrEmpty(nodeBean.getData_pid()) && !"0".equals(nodeBean.getData_pid())) {
                            nodeBean.setSelect(false);
                        }
                    }
                }
                /**
                 *2) 点击其他值
                 */
                else {
                    node.setSelect(true);
                    for (AreaBean nodeBean1 : areaBeans) {
                        if ("-1".equals(nodeBean1.getCode()) && "1".equals(nodeBean1.getData_pid())) {
                            nodeBean1.setSelect(false);
                        } else if ("-1".equals(nodeBean1.getCode()) && !StringUtil.isStrEmpty(nodeBean1.getData_pid())) {
                            if (nodeBean1.get_id() == 1) {
                                nodeBean1.setSelect(false);
                            } else {
                                nodeBean1.setSelect(true);
                            }

                        } else if (node.getCode() == nodeBean1.getCode()) {
                            nodeBean1.setSelect(true);
                        }
                    }
                }
            }
            /**
             * 除1级和0级之外的其他级被点击
             */
            else if (!StringUtil.isStrEmpty(node.getData_pid()) && !"0".equals(node.getData_pid())
                    && !"1".equals(node.getData_pid())) {
                /**
                 * 1) 点击不限
                 */
                if ("-1".equals(node.getCode())) {
                    // Unlimited among deeper siblings: selects the "-1" rows that share the node's
                    // data_pid and clears the other siblings.
                    node.setSelect(true);
                    for (Iterator iterator = areaBeans.iterator(); iterator.hasNext(); ) {
                        AreaBean nodeBean = (AreaBean) iterator.next();
                        if (node.getData_pid().equals(nodeBean.getData_pid())) {
                            if ("-1".equals(nodeBean.getCode())) {
                                nodeBean.setSelect(true);
                            } else {
                                nodeBean.setSelect(false);
                            }
                        }
                    }
                }
                /**
                 *2) 点击其他值,切换选中状态
                 */
                else {
                    // A deeper value toggles on and off. Turning one on clears its siblings'
                    // unlimited row. Turning the last one off selects that unlimited row again.
                    boolean isSelect = false;
                    if (node.isSelect()) {
                        node.setSelect(false);
                    } else {
                        isSelect = true;
                        node.setSelect(true);
                    }

                    if (isSelect) {
                        for (Iterator iterator = areaBeans.iterator(); iterator.hasNext(); ) {
                            AreaBean nodeBean = (AreaBean) iterator.next();
                            if (node.getData_pid().equals(nodeBean.getData_pid())) {
                                if ("-1".equals(nodeBean.getCode())) {
                                    nodeBean.setSelect(false);
                                } else {
                                    if (node.getCode().equals(nodeBean.getCode())) {
                                        nodeBean.setSelect(true);
                                    }
                                }

                            }
                        }
                    } else {
                        boolean isSe = false;
                        for (Iterator iterator = areaBeans.iterator(); iterator.hasNext(); ) {
                            AreaBean nodeBean = (AreaBean) iterator.next();
                            if (node.getCode().equals(nodeBean.getCode())) {
                                nodeBean.setSelect(false);
                                break;
                            }
                        }
                        for (Iterator iterator = areaBeans.iterator(); iterator.hasNext(); ) {
                            AreaBean nodeBean = (AreaBean) iterator.next();
                            if (node.getData_pid().equals(nodeBean.getData_pid())) {
                                if (nodeBean.isSelect()) {
                                    isSe = true;
                                    break;
                                }
                            }
                        }

                        //同级都未选中时,选中不限
                        if (!isSe) {
                            for (Iterator iterator = areaBeans.iterator(); iterator.hasNext(); ) {
                                AreaBean nodeBean = (AreaBean) iterator.next();
                                if (node.getData_pid().equals(nodeBean.getData_pid()) && "-1".equals(nodeBean.getCode())) {
                                    nodeBean.setSelect(true);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            //选中当前点击的位置
            for (int i = 0; i < areaBeans.size(); i++) {
                AreaBean nodeBean = areaBeans.get(i);
                if (StringUtil.isStrEmpty(node.getData_pid()) || "0".equals(node.getData_pid()) || "1"
                        .equals(node.getData_pid())) {
                    if (node.getId() == nodeBean.get_id() && node.getId() != -1) {
                        nodeBean.setSelect(true);
                    }
                }
            }

            area_position = position;
            //isNext有些不用再进入下级菜单,但是还是需要刷新界面
            if (node.isNext()) {
                presentId = node.getId();
                boolean isValue = false;
                for (AreaBean bean : areaBeans) {
                    if (presentId == bean.getParentId() && !"-1".equals(bean.getCode())) {
                        isValue = true;
                        break;
                    }
                }

                //如果还没有加载下级,请求下级数据
                if (!isValue && !"-1".equals(node.getCode())) {
                    area_rank += 1;
                    // Expanding a node with pId 2 records areaId as provinceNum, the limit
                    // parseAreaData uses to make later rows non-expandable.
                    if (node.getpId() == 2) {
                        provinceNum = areaId;
                    }
                    initAreaData(node.getCode());
                } else {
                    //判断下级是否有选中项
                    boolean isV = false;
                    for (AreaBean bean : areaBeans) {
                        if (presentId == bean.getParentId() && !"-1".equals(bean.getCode())) {
                            if (bean.isSelect()) {
                                isV = true;
                                break;
                            }
                        }
                    }

                    //如果下级中有数据被选中,就取消不限项的选中
                    if (isV) {
                        for (AreaBean bean : areaBeans) {
                            if (presentId == bean.getParentId() && "-1".equals(bean.getCode())) {
                                bean.setSelect(false);
                            }
                        }
                    }

                    try {
                        mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, getActivity(), areaBeans, 10);//会根据当前添加的list重新设置listview的值
                        lv_screen.setAdapter(mAdapter);
                        // Scrolls so the tapped row sits about four rows down. For example
                        // position 10 selects 6.
                        lv_screen.setSelection(area_position - 4);
                        mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, getActivity(), areaBeans, 10);//会根据当前添加的list重新设置listview的值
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
     * 价格
     */
    public View.OnClickListener priceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The three mode rows set FilterOption to "0", "1" or "2". Only the fixed mode
                // shows the range row with the presets and custom fields. PriceFrom, PriceTo and
                // PriceOption are left as they were.
                case R.id.layout_price_unlimited:// 不限
                    iv_price_unlimited.setVisibility(View.VISIBLE);
                    iv_price_consult.setVisibility(View.GONE);
                    iv_price_fixed.setVisibility(View.GONE);
                    layout_price_range.setVisibility(View.GONE);
                    tv_type.setText("价格类型 > 不限");
                    priceFilterDto.setFilterOption("0");
                    break;
                case R.id.layout_price_consult:// 面议
                    iv_price_unlimited.setVisibility(View.GONE);
                    iv_price_consult.setVisibility(View.VISIBLE);
                    iv_price_fixed.setVisibility(View.GONE);
                    layout_price_range.setVisibility(View.GONE);
                    tv_type.setText("价格类型 > 面议");
                    priceFilterDto.setFilterOption("1");
                    break;
                case R.id.layout_price_fixed:// 固定
                    iv_price_unlimited.setVisibility(View.GONE);
                    iv_price_consult.setVisibility(View.GONE);
                    iv_price_fixed.setVisibility(View.VISIBLE);
                    layout_price_range.setVisibility(View.VISIBLE);
                    tv_type.setText("价格类型 > " + "一口价" + " > ");
                    priceFilterDto.setFilterOption("2");
                    break;
                // Each preset highlights only its own button and stores its bounds and index, for
                // example button 2 gives 200 to 499 with option "2". The panel reads these back in
                // initPrice.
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_0.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_1.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_2.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_3.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_4.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_5.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_6.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_7.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_8.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_9.getText());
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
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_10.getText());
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
                    // The top preset has an empty upper bound, meaning 100000 with no limit above.
                    priceFilterDto.setPriceFrom("100000");
                    priceFilterDto.setPriceTo("");
                    priceFilterDto.setPriceOption("11");
                    tv_type.setText("价格类型 > " + "一口价" + " > " + btn_price_11.getText());
                    break;
                case R.id.btn_price_clear:
                    // Only the text fields are emptied. Any custom range saved earlier stays in
                    // priceFilterDto until another choice replaces it.
                    edtv_price_begin.setText("");
                    edtv_price_end.setText("");
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 类型
     */
    public View.OnClickListener typeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 店铺不限
                case R.id.layout_type_store_unlimited:
                    // These handlers write typeFilterDto at once, so a choice takes effect at the
                    // next request even if the panel is closed with cancel. Store "unlimited" also
                    // clears both store flags.
                    iv_type_store_unlimited.setVisibility(View.VISIBLE);
                    iv_type_store_verify.setVisibility(View.GONE);
                    iv_type_store_safe.setVisibility(View.GONE);
                    // 值
                    typeFilterDto.setShopFilterOption("1");
                    typeFilterDto.setRealnameAuth("0");
                    typeFilterDto.setShoppingSecurity("0");
                    break;
                // 实名认证
                case R.id.layout_type_store_verify:
                    // Verified and secure can be combined. Each sets its own flag and clears the
                    // store unlimited option, without clearing the other flag.
                    iv_type_store_unlimited.setVisibility(View.GONE);
                    iv_type_store_verify.setVisibility(View.VISIBLE);
                    // 值
                    typeFilterDto.setShopFilterOption("0");
                    typeFilterDto.setRealnameAuth("1");
                    break;
                // 安全购物
                case R.id.layout_type_store_safe:
                    iv_type_store_unlimited.setVisibility(View.GONE);
                    iv_type_store_safe.setVisibility(View.VISIBLE);
                    // 值
                    typeFilterDto.setShopFilterOption("0");
                    typeFilterDto.setShoppingSecurity("1");
                    break;

                // 商品不限
                case R.id.layout_type_goods_unlimited:
                    // The two goods options exclude each other: each sets ProductFilterOption and
                    // HasCertificate together.
                    iv_type_goods_unlimited.setVisibility(View.VISIBLE);
                    iv_type_goods_certificate.setVisibility(View.GONE);
                    // 值
                    typeFilterDto.setProductFilterOption("1");
                    typeFilterDto.setHasCertificate("0");
                    break;
                // 带证书
                case R.id.layout_type_goods_certificate:
                    iv_type_goods_unlimited.setVisibility(View.GONE);
                    iv_type_goods_certificate.setVisibility(View.VISIBLE);
                    // 值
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

    // 区域数据初始化
    public void initAreaData(String pid) {
        // At rank 1 no condition is sent. Deeper ranks ask for the rows whose parent_id equals the
        // tapped node's region code.
        DialogUtils.showProgressDialog(getActivity());// 缓冲框
        Log.i("111", "211");
        areaDataUseCase.setRequestId(NearByConsts.NEARBY_AREA_DATA_REQID);
        areaDataUseCase.addListener(this);
        AreaDataFilterDto filterDto = new AreaDataFilterDto();
        if (area_rank > 1) {
            List<String[]> param = new ArrayList<String[]>();
            String[] con1 = new String[]{"parent_id  = ", pid};
            param.add(con1);
            filterDto.setCondition(param);
        }
        areaDataUseCase.setParamentes(JSON.toJSON(filterDto).toString());
        ExecutorUtils.execute(areaDataUseCase);
    }

    /**
     * 解析区域数据
     */
    private void parseAreaData() {
        // Appends rows and never removes any. Each reply adds an unlimited row first, as long as
        // the tree already has a node, and then one row per region. Every new row gets the next
        // local id and presentId as its parent.
        DialogUtils.dismissProgressDialog();
        try {
            JsonObjectWrapper objectWrapper = areaDataUseCase
                    .getData();
            if (objectWrapper != null
                    && objectWrapper.getString("status").equals("200")
                    ) {
                Log.i(TAG, areaDataUseCase.getData().toString());
                String ret = objectWrapper.getJSONArray("data").toString();
                if (StringUtils.isNotEmpty(ret)) {
                    JSONArray array = JSONArray.parseArray(ret);
                    for (int i = 0; i < array.size(); i++) {
                        AreaDataDto areaDataDto = JSON.parseObject(
                                array.get(i).toString(), AreaDataDto.class);
                        if (i == 0) {
                            if (areaBeans.size() > 0) {
                                AreaBean areaBean = new AreaBean();
                                areaId += 1;
                                areaBean.set_id(areaId);
                                areaBean.setParentId(presentId);
                                areaBean.setName("不限");
                                areaBean.setCode("-1");
                                areaBean.setSelect(true);
                                areaBean.setNext(false);
                                areaBean.setData_pid(areaDataDto.getParent_id());
                                areaBeans.add(areaBean);
                            }
                        }

                        AreaBean areaBean = new AreaBean();
                        areaId += 1;
                        areaBean.set_id(areaId);
                        areaBean.setParentId(presentId);
                        areaBean.setName(areaDataDto.getRegion_name());
                        areaBean.setCode(areaDataDto.getRegion_id());
                        areaBean.setSelect(false);
                        areaBean.setData_pid(areaDataDto.getParent_id());
                        // 超过省份数量的区域不再展开下级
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
            Log.e(TAG, "parseAreaData.error."
                    + e.getMessage());
        }

        DialogUtils.dismissProgressDialog();
        if (Utils.isNotEmpty(areaBeans)) {
            try {
                for (int i = 0; i < areaBeans.size(); i++) {
                    AreaBean areaBean = areaBeans.get(i);
                    // code_all is rebuilt for every bean on each reply. Parent 0 gives "p_0_1",
                    // parent 1 gives "p_0_1_<code>", and deeper rows give
                    // "p_0_1_<data_pid>_<code>". For example code 110 under data_pid 3 gives
                    // "p_0_1_3_110".
                    if (areaBean.getParentId() == 0) {
                        areaBean.setCode_all("p_0_1");
                    } else if (areaBean.getParentId() == 1) {
                        areaBean.setCode_all("p_0_1_" + areaBean.getCode());
                    } else {
                        areaBean.setCode_all("p_0_1_" + areaBean.getData_pid() + "_" + areaBean.getCode());
                    }
                    System.out.println(areaBean);
                }
                // The adapter is rebuilt from the whole flat list, its scroll position is
                // restored, and onTreeNodeClickListener takes over from the listener set on the
                // area tab.
                mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, getActivity(), areaBeans, 10);
                lv_screen.setAdapter(mAdapter);
                lv_screen.setSelection(area_position);
                mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 排序的Img的初始化
     */
    private void initScreenSortView() {
        /**
         * 店铺
         */
        if (nearType == NearByConsts.NEARBY_STORE_TYPE) {
            // Store mode hides the new-arrival and price rows with their dividers and ticks only
            // sortType_ 1, 4 or 5. Goods mode shows all six rows and ticks by sortType.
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
        } else {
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
     * 排序的点击事件
     */
    public View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each row updates the sort index of the selected tab, updates the sort icon and, for
            // goods, the title, then reloads through eventSort. New-arrival and price rows change
            // only goods sorting, since store mode hides them.
            switch (v.getId()) {
                case R.id.btn_cancel:
                    showScreen(0);
                    break;
                case R.id.layout_sort_putaway: // 商品上新,店铺没有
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
                case R.id.layout_sort_distance: //距离最近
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
                case R.id.layout_sort_price_asc://商品价格升序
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
                case R.id.layout_sort_price_desc: //商品价格降序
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
                case R.id.layout_sort_favour://商品喜欢最多--店铺喜欢最多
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
                        sortType_ = 4;//店铺4-喜欢最多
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
                case R.id.layout_sort_collect: //商品5收藏最多--店铺5收藏最多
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
                        sortType_ = 5;//店铺5-收藏最多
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
                default:
                    break;
            }
        }
    };

    //排序的点击事件方法
    private void eventSort() {
        // Closes the panels and reloads the first page of the active tab with the new sort. Store
        // distance (1) is sent as 0 and the others unchanged, so favour is sent as 4. Goods send
        // sortType as is.
        showScreen(0);
        DialogUtils.showProgressDialog(getActivity());// 缓冲框
        Log.i("111", "233");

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
            if (sortType_ == 1) {
                storeSortType = 0;
            } else {
                storeSortType = sortType_;
            }

            initStoresData(myLatitude, MyLongitude);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 888 request from the nearby-people entry is handled, and only when both static
        // coordinates are non-zero. Stores are then reloaded around that point with the keyword
        // cleared. resultCode is not checked.
        if (requestCode == 888) {
            if (NearPeopleActivity.searchlatitude != 0 && NearPeopleActivity.searchlongitude != 0) {
                //用于区域重置地址刷新列表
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
}
