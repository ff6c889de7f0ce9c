/*
 * Shows a pull-to-refresh, paged grid of single-distribution goods, plus a drop-down panel for
 * sorting and a drill-down list for filtering. initView looks up the views, reads the stored
 * latitude and longitude, attaches the grid adapter and fires the first goods request. Every goods
 * request goes through initGoodsData, which serializes the current filters, sort type,
 * coordinates, offset and limit with fastjson and runs SingleDistributionUseCase on the executor.
 * Responses return through onFinishUseCase by request id, are parsed into the shared lists, and
 * reach the adapters through Handler messages 1 and 3. Sorting, pull-down refresh and scrolling to
 * the last row change the paging state before requesting again.
 */
package com.torretra.dorlalix.ui.home;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.FilterPairDataDto;
import com.torretra.dorlalix.ui.bean.GoodsPropValueDto;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.near.adapter.NearScreenAdapter;
import com.torretra.dorlalix.ui.near.adapter.SingleDistributionGoodsListAdapter;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsCateGoryFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsPropValueFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.NearGoodsFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.TypeFilterDto;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.torretra.dorlalix.usecase.AreaDataUseCase;
import com.torretra.dorlalix.usecase.GoodsCategoryUseCase;
import com.torretra.dorlalix.usecase.GoodsPropValueUseCase;
import com.torretra.dorlalix.usecase.SingleDistributionUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * <dl>
 * <dt>SingleDistributionActivity</dt>
 * <dd>Description:</dd>
 * <dd>单品分销列表页</dd>
 * <dt>关键类</dt>
 * <dd>SingleDistributionGoodsListAdapter：单品分销适配器</dd>
 * </dl>
 * 
 */
public class SingleDistributionActivity extends Activity implements
		OnClickListener, UseCaseListener, OnScrollListener, PtrHandler {
	/** 自定义的标题栏 */

	private ADTopBarView adTopBarView;
	/**
	 * Sort option rows in the sort panel; each one maps to one goodsSortType value in
	 * sortClickListener.
	 */
	private RelativeLayout layout_sort_putaway, layout_sort_distance,
			layout_sort_price_asc, layout_sort_price_desc, layout_sort_favour,
			layout_sort_collect;
	/**
	 * Checkmarks for the sort rows, held in list_image in the same order so that index equals
	 * goodsSortType.
	 */
	private ImageView iv_sort_putaway, iv_sort_distance, iv_sort_price_asc,
			iv_sort_price_desc, iv_sort_favour, iv_sort_collect;
	/**
	 * Closes the sort panel without changing the sort type or reloading.
	 */
	private Button btn_cancel;
	private ListView lv_screen;// 筛选
	private NearScreenAdapter screenAdapter; 
	private LinearLayout screenBack;
	/**
	 * tv_type shows the filter breadcrumb built in onNearScreenItemClick; current_set is hidden
	 * once the category filter reaches its third level.
	 */
	private TextView tv_type, current_set;
	/**
	 * Filter tab buttons, stored in buttonlist in this order so setButtonselect can select them by
	 * index 0 to 4.
	 */
	private Button btn_prop, btn_category, btn_price, btn_type, btn_area;
	/** GridView对象 */
	private GridViewWithHeaderAndFooter gridview;

	/** GridView的范围适配器 */
	private SingleDistributionGoodsListAdapter singleDistributionGoodsListAdapter;
	/** GridView对应的数据源 */
	private List<NearGoodsDto> nearGoodsDtos = new ArrayList<NearGoodsDto>();
	/** 单品分销的接口 */
	private SingleDistributionUseCase singleDistributionUseCase = new SingleDistributionUseCase();
	/** 搜索框对象 */
	private EditText edt_search;
	/** 商品属性的接口 */
	private GoodsPropValueUseCase goodsPropValueUseCase = new GoodsPropValueUseCase();
	/** 商品分类的接口 */
	private GoodsCategoryUseCase categoryUseCase = new GoodsCategoryUseCase();
	/** 地区的接口 */
	private AreaDataUseCase areaDataUseCase = new AreaDataUseCase();
	/** 是否加载商品的数据 */
	private boolean isLoadGoods = true;
	/** 是否下拉刷新商品的数据 */
	private boolean isRrefreshGoods = false;
	/** 排序和筛选 */
	private LinearLayout tv_sort_lin, tv_screen_lin, layout_content,
			nearScreenLayout, nearScreenSortLayout;
	/** 刷新的view */
	private PtrFrameLayout ptrFrame;
	/** 纬度 */
	private Double myLatitude;
	/** 经度 */
	private Double myLongitude;
	/** 各个筛选条件的变量 */
	private String[] pro_filter = new String[] {}, cat_filter = new String[] {},
			area_filter = new String[] {};
	/**
	 * Price and type filters are sent with every goods request by initGoodsData.
	 */
	private PriceFilterDto priceFilterDto = new PriceFilterDto();
	private TypeFilterDto typeFilterDto = new TypeFilterDto();
	/** 排序的方法 */
	private int goodsSortType = 0;
	/** 开始的行索引 */
	private int goodsOffset = 0;
	/** 每页的条数 */
	private int goodsLimit = 15;
	/** 是否滚动到最后一行 */
	private Boolean isLastRow = false;
	/**
	 * Index i holds the checkmark for sort type i, filled in initView.
	 */
	private List<ImageView> list_image = new ArrayList<ImageView>();
	/**
	 * Footer added below the grid; it is made visible after the first non-empty page arrives.
	 */
	private View moreView;
	/**
	 * Backing list of screenAdapter; it is refilled in place, so the adapter keeps the same
	 * reference.
	 */
	private List<FilterPairDataDto> allList = new ArrayList<FilterPairDataDto>();
	/**
	 * Decides which branch of onNearScreenItemClick runs and is passed to screenAdapter.
	 */
	private int type = NearByConsts.SCREEN_PROP_TYPE;// 区分筛选的列表类型
	/**
	 * Starts at 1, is raised by one on each drill into a property, and is reset to 1 whenever the
	 * filter tab is opened.
	 */
	private int prop_rank = 1;// 商品属性的级别 默认第一级
	private int category_rank = 1;// 商品品类的级别 默认第一级
	/**
	 * Rebuilt on each property response; its entries are the same objects copied into allList, so
	 * toggling them here changes what the list shows.
	 */
	List<FilterPairDataDto> goodsPropValues = new ArrayList<FilterPairDataDto>();
	List<FilterPairDataDto> goodsCategorys = new ArrayList<FilterPairDataDto>();// 题材类型
	/**
	 * When true, the next property parse leaves the 不限 row unselected and preselects the
	 * first-level row whose code equals prop_code; parsing always resets it to false.
	 */
	private boolean isPropBack = false;// 是否是商品属性的返回点击
	/**
	 * Set to "p_" plus the parent id while second-level values are parsed.
	 */
	private String prop_code = "";
	/**
	 * Holds "p_" plus the pid of the last first-level row parsed.
	 */
	private String pro_code = "p";
	private String prop_value = "";
	private String category_value = "";
	private String prop_superior_code = "";
	/**
	 * Breadcrumb prefix such as "种质类型 > name" saved when drilling into a property.
	 */
	private String prop_superior_name = "";
	private String cate_first_name = "";
	private String cate_second_name = "";
	private String cate_first_code = "";
	private String goodsKeyWord = ""; // 搜索关键字
	/**
	 * Grows by "_" plus an id on each category drill, for example "p", then "p_12", then
	 * "p_12_34".
	 */
	private String cat_code = "p";
	private String cate_second_code = "";

	/**
	 * Tab buttons in index order for setButtonselect.
	 */
	private List<Button> buttonlist = new ArrayList<Button>();

	/**
	 * The layout must be set before initView looks up views by id.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_distribution);
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The top bar is built from this activity; back button and title are shown.
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText(R.string.single_weixin_distribution);
		edt_search = (EditText) findViewById(R.id.edt_search);
		ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
		gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.nearbyGv);
		tv_sort_lin = (LinearLayout) findViewById(R.id.tv_sort_lin);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		nearScreenLayout = (LinearLayout) findViewById(R.id.layout_near_screen);
		nearScreenSortLayout = (LinearLayout) findViewById(R.id.layout_near_screen_sort);
		tv_screen_lin = (LinearLayout) findViewById(R.id.tv_screen_lin);

		layout_sort_putaway = (RelativeLayout) findViewById(R.id.layout_sort_putaway);
		layout_sort_distance = (RelativeLayout) findViewById(R.id.layout_sort_distance);
		layout_sort_price_asc = (RelativeLayout) findViewById(R.id.layout_sort_price_asc);
		layout_sort_price_desc = (RelativeLayout) findViewById(R.id.layout_sort_price_desc);
		layout_sort_favour = (RelativeLayout) findViewById(R.id.layout_sort_favour);
		layout_sort_collect = (RelativeLayout) findViewById(R.id.layout_sort_collect);
		iv_sort_putaway = (ImageView) findViewById(R.id.iv_sort_putaway);
		iv_sort_distance = (ImageView) findViewById(R.id.iv_sort_distance);
		iv_sort_price_asc = (ImageView) findViewById(R.id.iv_sort_price_asc);
		iv_sort_price_desc = (ImageView) findViewById(R.id.iv_sort_price_desc);
		iv_sort_favour = (ImageView) findViewById(R.id.iv_sort_favour);
		iv_sort_collect = (ImageView) findViewById(R.id.iv_sort_collect);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		list_image.add(iv_sort_putaway);
		list_image.add(iv_sort_distance);
		list_image.add(iv_sort_price_asc);
		list_image.add(iv_sort_price_desc);
		list_image.add(iv_sort_favour);
		list_image.add(iv_sort_collect);

		lv_screen = (ListView) findViewById(R.id.lv_screen);// 筛选
		// The adapter gets allList itself, so later clear and addAll on allList followed by notify
		// update the list.
		screenAdapter = new NearScreenAdapter(this, allList, type, prop_rank);
		lv_screen.setAdapter(screenAdapter);
		lv_screen.setOnItemClickListener(onNearScreenItemClick);

		screenBack = (LinearLayout) findViewById(R.id.layout_screen_back);
		tv_type = (TextView) findViewById(R.id.tv_type);
		current_set = (TextView) findViewById(R.id.current_set);

		btn_prop = (Button)findViewById(R.id.btn_prop);
		btn_category = (Button)findViewById(R.id.btn_category);
		btn_price = (Button)findViewById(R.id.btn_price);
		btn_type = (Button)findViewById(R.id.btn_type);
		btn_area = (Button)findViewById(R.id.btn_area);
		// The property tab starts selected, matching index 0 of buttonlist.
		btn_prop.setSelected(true);

		buttonlist.add(btn_prop);
		buttonlist.add(btn_category);
		buttonlist.add(btn_price);
		buttonlist.add(btn_type);
		buttonlist.add(btn_area);

		gridview.setOnScrollListener(this);

		// TYPE_NULL stops the search field from bringing up the soft keyboard for typing.
		edt_search.setInputType(EditorInfo.TYPE_NULL);
		final AnimationHeader header = new AnimationHeader(this);
		// The refresh header closes over 500 ms; this activity decides when pulling is allowed and
		// handles the refresh.
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);

		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		// The footer is added with isSelectable false, so it cannot be clicked as a grid item.
		gridview.addFooterView(moreView, null, false);// 上拉的进度条
		// Precondition: the stored "Latitude" and "Longitude" preferences must parse as doubles,
		// or Double.parseDouble throws and initView stops here.
		myLatitude = Double.parseDouble(SharedPreferencesUtils.loadPreference("Latitude"));
		myLongitude = Double.parseDouble(SharedPreferencesUtils.loadPreference("Longitude"));
		// The adapter is attached before the first request is fired, so Handler message 1 always
		// has an adapter to notify.
		initData();
		initUseCase();
		initOnClick();
	}

	/**
	 * Every sort row gets its own sortClickListener instance, and every tab gets its own
	 * nearClickListener; each listener switches on the view id.
	 */
	private void initOnClick() {
		edt_search.setOnClickListener(this);
		tv_screen_lin.setOnClickListener(this);
		tv_sort_lin.setOnClickListener(this);

		layout_sort_putaway.setOnClickListener(new sortClickListener());
		layout_sort_distance.setOnClickListener(new sortClickListener());
		layout_sort_price_asc.setOnClickListener(new sortClickListener());
		layout_sort_price_desc.setOnClickListener(new sortClickListener());
		layout_sort_favour.setOnClickListener(new sortClickListener());
		layout_sort_collect.setOnClickListener(new sortClickListener());
		btn_cancel.setOnClickListener(new sortClickListener());

		btn_prop.setOnClickListener(new nearClickListener());
		btn_category.setOnClickListener(new nearClickListener());
		btn_price.setOnClickListener(new nearClickListener());
		btn_type.setOnClickListener(new nearClickListener());
		btn_area.setOnClickListener(new nearClickListener());
	}

	private void initUseCase() {
		// Request id 1 is the value onFinishUseCase matches to parse goods.
		singleDistributionUseCase.addListener(this);
		singleDistributionUseCase.setRequestId(1);

		// isLoadGoods starts true, so the first page is always requested from initView.
		if (isLoadGoods) {
			isRrefreshGoods = true;
			initGoodsData();
		}

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		singleDistributionGoodsListAdapter = new SingleDistributionGoodsListAdapter(this, nearGoodsDtos);
		
		gridview.setAdapter(singleDistributionGoodsListAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Toggles the filter panel and reloads the first-level property values on each tap.
		case R.id.tv_screen_lin:
			tv_sort_lin.setSelected(false);
			tv_screen_lin.setSelected(true);
			showScreen(1);
			// prop_rank is reset before the request so initGoodsPropValueData sends a filter
			// without conditions.
			prop_rank = 1;
			initGoodsPropValueData("");
			break;
		case R.id.tv_sort_lin:
			tv_sort_lin.setSelected(true);
			tv_screen_lin.setSelected(false);
			showScreen(2);
			break;
		default:
			break;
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

	}

	@Override
	public void onFinishUseCase(int requestId) {
		// Dispatches each finished request by its id; goods go to parseSingleDistributionData and
		// property values to parseGoodsPropValueData.
		switch (requestId) {
		case 1:
			parseSingleDistributionData();
			break;

		case NearByConsts.NEARBY_GOODS_PROP_REQID:
			parseGoodsPropValueData();
			break;
		default:
			break;
		}

	}

	/**
	 * Rebuilds goodsPropValues from the property response, with a 不限 row of code "-1" first, then
	 * copies it into allList and asks the handler to refresh the list.
	 */
	private void parseGoodsPropValueData() {
		DialogUtils.dismissProgressDialog();
		goodsPropValues.clear();
		try {
			JsonObjectWrapper objectWrapper = goodsPropValueUseCase.getData();
			// Only a status string equal to "200" is parsed; any other response leaves
			// goodsPropValues empty.
			if (objectWrapper != null && objectWrapper.getString("status").equals("200")) {
				
				Log.i("parseGoodsPropValueData",goodsPropValueUseCase.getData().toString());
				String ret = objectWrapper.getJSONArray("data").toString();
				if (StringUtils.isNotEmpty(ret)) {
					JSONArray array = JSONArray.parseArray(ret);

					// An empty data array still yields a single 不限 row, so the panel never shows
					// an empty list after a successful response.
					if (array.size() == 0) {// 如果数组为空
						FilterPairDataDto dataDto1 = new FilterPairDataDto();
						dataDto1.setCode("-1");
						dataDto1.setName("不限");
						if (isPropBack) {// 如果是返回点击，默认置空
							dataDto1.setSelect(false);
						} else {
							dataDto1.setSelect(true);
						}
						goodsPropValues.add(dataDto1);
					} else {

						for (int i = 0; i < array.size(); i++) {
							// The 不限 row is prepended once, before the first value; for example,
							// three values produce four rows.
							if (i == 0) {// 第一条数据
								FilterPairDataDto dataDto1 = new FilterPairDataDto();
								dataDto1.setCode("-1");
								dataDto1.setName("不限");
								if (isPropBack) {// 如果是返回点击，默认置空
									dataDto1.setSelect(false);
								} else {
									dataDto1.setSelect(true);
								}
								goodsPropValues.add(dataDto1);
							}
							GoodsPropValueDto goodsPropValueDto = JSON.parseObject(array.get(i).toString(),GoodsPropValueDto.class);
							FilterPairDataDto dataDto = new FilterPairDataDto();

							// Second-level rows get code "p_pid_vid" and use the value id as their
							// id, so a later drill or query can use it.
							if (prop_rank > 1) {// 第二级
								dataDto.setName(goodsPropValueDto.getProp_value());
								prop_code = "p_" + goodsPropValueDto.getPid();
								dataDto.setCode("p_"+ goodsPropValueDto.getPid()+ "_"+ goodsPropValueDto.getVid());
								dataDto.setId(goodsPropValueDto.getVid());
							} else {
                                   //第一级
								pro_code = "p_" + goodsPropValueDto.getPid();
								dataDto.setName(goodsPropValueDto.getName());
								dataDto.setCode(pro_code);
								dataDto.setId(goodsPropValueDto.getPid());
								if (isPropBack&& dataDto.getCode().equals(prop_code)) {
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
		}
		// Reset here so only the parse right after a back action applies the preselection.
		isPropBack = false;
		// allList is replaced only when something was parsed; otherwise the panel keeps its
		// previous rows.
		if (Utils.isNotEmpty(goodsPropValues)) {
			allList.clear();
			DialogUtils.dismissProgressDialog();
			Log.i("111","888");
			screenAdapter.setRank(prop_rank);
			screenAdapter.setType(type);
			allList.addAll(goodsPropValues);
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Appends one page of goods to nearGoodsDtos; callers that start again from offset 0 clear
	 * that list before requesting.
	 */
	private void parseSingleDistributionData() {
		JsonObjectWrapper objectWrapper = singleDistributionUseCase.getData();
		String ret = "";
		List<NearGoodsDto> goodsDtos = new ArrayList<NearGoodsDto>();
		try {
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					ret = objectWrapper.get("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray aryStr = JSONArray.parseArray(ret);
						for (int i = 0; i < aryStr.size(); i++) {
							NearGoodsDto goodsDto = JSON.parseObject(aryStr.get(i).toString(), NearGoodsDto.class);
							goodsDtos.add(goodsDto);

						}
						// Each page is appended, so paging through offsets 0, 15 and 30
						// accumulates 45 items at most.
						nearGoodsDtos.addAll(goodsDtos);
						// A non-empty page shows the footer the first time and clears both load
						// flags; an empty page only shows a toast.
						if (Utils.isNotEmpty(goodsDtos)) {
							if (isLoadGoods) {
								moreView.setVisibility(View.VISIBLE);
							}
							isLoadGoods = false;
							isRrefreshGoods = false;
						} else {
							Toast.makeText(SingleDistributionActivity.this,"暂无符合条件宝贝的数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Message 1 is sent whatever the outcome, so the grid is notified and the refresh header
		// is closed after every goods response.
		handler.sendEmptyMessage(1);

	}

	@Override
	public void onCanceledUseCase() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Marks that the last item is visible, for example first 10 plus 5 visible equals total
		// 15.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)&& totalItemCount > 0) {
			isLastRow = true;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only after scrolling stops at the end; clearing the flag means the
		// next page needs another scroll to the end.
		if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			loadNextGoodsData();
			isLastRow = false;

		}

	}

	/**
	 * 加载下一页宝贝的数据
	 */
	private void loadNextGoodsData() {
		// Advances the offset by one page, for example 0 to 15 to 30 with a limit of 15.
		goodsOffset = goodsOffset + goodsLimit;
		initGoodsData();
	}

	/**
	 * 获得宝贝的数据
	 */
	private void initGoodsData() {
		// Builds the request from the current fields, so sort, paging and filters must be set
		// before calling.
		NearGoodsFilterDto nearGoodsFilterDto = new NearGoodsFilterDto();
		nearGoodsFilterDto.setCat_filter(cat_filter);
		nearGoodsFilterDto.setPlace_filter(area_filter);
		nearGoodsFilterDto.setPrice_filter(priceFilterDto);
		nearGoodsFilterDto.setPro_filter(pro_filter);
		nearGoodsFilterDto.setType_filter(typeFilterDto);
		nearGoodsFilterDto.setSort_order(goodsSortType);
		// String concatenation turns the coordinates into strings for the request.
		nearGoodsFilterDto.setLatitude("" + myLatitude);
		nearGoodsFilterDto.setLongitude("" + myLongitude);
		nearGoodsFilterDto.setOffset(goodsOffset);
		nearGoodsFilterDto.setLimit(goodsLimit);
		nearGoodsFilterDto.setGoods_keyword(goodsKeyWord);
		String filterStr = JSON.toJSONString(nearGoodsFilterDto);
		// The same use case object is reused, so its parameters are overwritten on each call.
		singleDistributionUseCase.setParamentes(filterStr);
		ExecutorUtils.execute(singleDistributionUseCase);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {

		// Pulling is allowed only when the content can be pulled down, as judged by
		// PtrDefaultHandler.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
			header);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Refresh restarts paging at offset 0, limit 15 and no keyword.
		goodsOffset = 0;
		goodsKeyWord = "";
		goodsLimit = 15;
		isRrefreshGoods = true;
		// 从第一页重新加载，先清空已有的数据
		nearGoodsDtos.clear();
		// The list was cleared above because parseSingleDistributionData appends rather than
		// replaces.
		initGoodsData();
	}

	/**
	 * 显示筛选和排序下拉
	 * 
	 * @param show
	 */
	private void showScreen(int show) {
		// 0 shows the content and hides both panels, 1 toggles the filter panel, and any other
		// value toggles the sort panel; the two panels are never left open together.
		if (show == 0) {
			layout_content.setVisibility(View.VISIBLE);
			nearScreenLayout.setVisibility(View.GONE);
			nearScreenSortLayout.setVisibility(View.GONE);
		}
		else if (show == 1) {
			if (nearScreenLayout.getVisibility() == View.VISIBLE) {
				nearScreenLayout.setVisibility(View.GONE);
				layout_content.setVisibility(View.VISIBLE);
			} else {
				nearScreenLayout.setVisibility(View.VISIBLE);
				layout_content.setVisibility(View.GONE);
			}
			nearScreenSortLayout.setVisibility(View.GONE);
		}

		else {
			nearScreenLayout.setVisibility(View.GONE);
			if (nearScreenSortLayout.getVisibility() == View.VISIBLE) {
				nearScreenSortLayout.setVisibility(View.GONE);
				layout_content.setVisibility(View.VISIBLE);
			} else {
				nearScreenSortLayout.setVisibility(View.VISIBLE);
				layout_content.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Selects only the button at index which; an index outside 0 to 4 deselects them all.
	 */
	private void setButtonselect(int which){
		for (int i = 0; i < buttonlist.size(); i++) {
			if(i == which){
				buttonlist.get(i).setSelected(true);
			}else{
				buttonlist.get(i).setSelected(false);
			}
		}
	}
	
	/**
	 * Changes only which filter tab is highlighted; no data is requested here.
	 */
	private class nearClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_prop:
				setButtonselect(0);
				break;
			case R.id.btn_category:
				setButtonselect(1);
				break;
			case R.id.btn_price:
				setButtonselect(2);
				break;
			case R.id.btn_type:
				setButtonselect(3);
				break;
			case R.id.btn_area:
				setButtonselect(4);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 排序的按钮点击事件
	 */
	private class sortClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each sort row sets its type, resets the list and paging through sort, then requests
			// page one.
			case R.id.layout_sort_putaway:
				goodsSortType = 0;
				sort();
				initGoodsData();
				break;
			case R.id.layout_sort_distance:
				goodsSortType = 1;
				sort();
				initGoodsData();
				break;
			case R.id.layout_sort_price_asc:
				goodsSortType = 2;
				sort();
				initGoodsData();
				break;
			case R.id.layout_sort_price_desc:
				goodsSortType = 3;
				sort();
				initGoodsData();
				break;
			case R.id.layout_sort_favour:
				goodsSortType = 4;
				sort();
				initGoodsData();
				break;
			case R.id.layout_sort_collect:
				goodsSortType = 5;
				sort();
				initGoodsData();
				break;
			// Cancel only closes the panel; the checkmark below is redrawn for the unchanged sort
			// type.
			case R.id.btn_cancel:
				nearScreenSortLayout.setVisibility(View.GONE);
				layout_content.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// Runs for every branch, so exactly one checkmark matches goodsSortType afterwards.
			setSortImageSelect(goodsSortType);
		}
	}

	/**
	 * Closes the sort panel and restarts paging at offset 0 with limit 15; the list is cleared
	 * because parsed pages are appended.
	 */
	private void sort() {
		nearScreenSortLayout.setVisibility(View.GONE);
		layout_content.setVisibility(View.VISIBLE);
		nearGoodsDtos.clear();
		goodsOffset = 0;
		goodsLimit = 15;
	}

	/**
	 * Shows only the checkmark at index which; for example, price descending, type 3, shows
	 * iv_sort_price_desc.
	 */
	private void setSortImageSelect(int which) {
		for (int i = 0; i < list_image.size(); i++) {
			if (which == i) {
				list_image.get(i).setVisibility(View.VISIBLE);
			} else {
				list_image.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获得商品属性的数据
	 */
	private void initGoodsPropValueData(String pid) {
		// The progress dialog is dismissed in parseGoodsPropValueData.
		DialogUtils.showProgressDialog(this);
		Log.i("111", "777");
		goodsPropValueUseCase.setRequestId(NearByConsts.NEARBY_GOODS_PROP_REQID);
		goodsPropValueUseCase.addListener(this);
		GoodsPropValueFilterDto filterDto = new GoodsPropValueFilterDto();
		// At level 1 no table or condition is set; deeper levels query the named table with
		// conditions "pid = " pid and "status = " "1".
		if (prop_rank > 1) {// 第二级按父属性查询
			filterDto.setTable("ecm_goods_prop_value");
			List<String[]> param = new ArrayList<String[]>();
			String[] con1 = { "pid = ", pid };
			String[] con2 = { "status = ", "1" };
			param.add(con1);
			param.add(con2);
			filterDto.setCondition(param);
		}
		goodsPropValueUseCase.setParamentes(JSON.toJSON(filterDto).toString());
		ExecutorUtils.execute(goodsPropValueUseCase);
	}

	/**
	 * 获得商品品类的数据
	 */
	public void initGoodsCateGoryData(String pid) {
		// Loads category rows; at level 1 no condition is sent, and deeper levels filter by
		// "parent_id  = " pid.
		DialogUtils.showProgressDialog(this);
		Log.i("111", "999");
		categoryUseCase.setRequestId(NearByConsts.NEARBY_GOODS_CATEGORY_REQID);
		categoryUseCase.addListener(this);
		GoodsCateGoryFilterDto filterDto = new GoodsCateGoryFilterDto();
		if (category_rank > 1) {// 下级按父品类查询
			List<String[]> param = new ArrayList<String[]>();
			String[] con1 = { "parent_id  = ", pid };
			param.add(con1);
			filterDto.setCondition(param);
		}
		categoryUseCase.setParamentes(JSON.toJSON(filterDto).toString());
		ExecutorUtils.execute(categoryUseCase);
	}

	/** 更新数据的Handler */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 宝贝的数据
				singleDistributionGoodsListAdapter.notifyDataSetChanged();
				ptrFrame.refreshComplete();
				break;
			case 3: // 筛选列表的数据
				screenAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/** ListView item点击事件 */
	private OnItemClickListener onNearScreenItemClick = new OnItemClickListener() {
		// Suffixes appended once to the tv_type breadcrumb and then cleared.
		String pro_unlimited = "";
		String cat_unlimited = "";

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's tv_content view carries its FilterPairDataDto as its tag; rows without
			// that view are ignored.
			if (view.findViewById(R.id.tv_content) != null) {
				FilterPairDataDto bean = (FilterPairDataDto) view.findViewById(R.id.tv_content).getTag();
				if (type == NearByConsts.SCREEN_PROP_TYPE) {// 种质类型列表
					// The 不限 row, code "-1", selects itself and clears every other row of the
					// level.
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
						// At or beyond SCREEN_PROP_RANK rows toggle for multi-select; for example,
						// selecting A then B gives "parent > A、B", and clearing all reselects 不限.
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
							String value = "";
							for (int i = 0; i < goodsPropValues.size(); i++) {
								FilterPairDataDto gDataDto = goodsPropValues.get(i);
								if (!"-1".equals(gDataDto.getCode())) {
									if (gDataDto.isSelect()) {
										if (value.equals("")) {
											value = gDataDto.getName();
										} else {
											value = value + "、"+ gDataDto.getName();
										}
									}
								}

							}
							prop_value = prop_superior_name + " > "+ value;
							if (value.equals("")) {
								for (FilterPairDataDto gDataDto : goodsPropValues) {
									if ("-1".equals(gDataDto.getCode())) {
										gDataDto.setSelect(true);
									}
								}
								prop_value = prop_superior_name + " > "+ "不限";
							}
						} else {
							if (bean.isSelect()) {
								bean.setSelect(false);
							} else {
								bean.setSelect(true);
							}

							prop_value = "种质类型";
							prop_value = prop_value + " > "+ bean.getName();
							pro_unlimited = "  > 不限";
							prop_superior_name = prop_value;
							prop_rank = prop_rank + 1;
							initGoodsPropValueData(bean.getId());
							screenBack.setVisibility(View.VISIBLE);
							for (FilterPairDataDto gDataDto : goodsPropValues) {
								if ("-1".equals(gDataDto.getCode())) {
									gDataDto.setSelect(false);
								}
							}

						}
					}
					// The breadcrumb plus suffix is passed through StringUtil.omitValue with 18
					// before display, then the suffix is cleared.
					tv_type.setText(StringUtil.omitValue(prop_value+ pro_unlimited, 18));
					pro_unlimited = "";
				}

				else if (type == NearByConsts.SCREEN_CATEGORY_TYPE) {// 题材类型列表
					// Category 不限 row: the breadcrumb depends on the level reached, and every
					// other category row is deselected.
					if ("-1".equals(bean.getCode())) {
						bean.setSelect(true);
						boolean isSelect = true;
						if (category_rank == 1) {
							category_value = "题材类型";
							cat_unlimited = " > 不限";
						} else if (category_rank == 2) {
							category_value = "题材类型 > "+ cate_first_name;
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
						// At or beyond SCREEN_CATEGORY_RANK rows toggle for multi-select and are
						// joined with "、" after the second-level name.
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
											value = value + "、"+ gDataDto.getName();
										}
									}
								}

							}
							category_value = cate_second_name + " > "+ value;
							if (value.equals("")) {
								for (FilterPairDataDto gDataDto : goodsCategorys) {
									if ("-1".equals(gDataDto.getCode())) {
										gDataDto.setSelect(true);
									}
								}
								category_value = cate_second_name + " > "+ "不限";
							}
						} else {

							// Level 1 stores the first id and name and appends the id to cat_code;
							// level 2 stores the second id and name and restarts the breadcrumb
							// from that name. Both then request the children.
							if (category_rank == 1) {
								cate_first_code = bean.getId();
								cate_first_name = bean.getName();
								category_value = category_value + " > "+ bean.getName();
								cat_unlimited = " > 不限";
								category_rank = category_rank + 1;
								cat_code = cat_code + "_" + bean.getId();
								initGoodsCateGoryData(bean.getId());
								screenBack.setVisibility(View.VISIBLE);
							} else if (category_rank == 2) {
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

							// The tapped row's selection is flipped after the drill request is
							// sent.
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
					// Shows the category breadcrumb through StringUtil.omitValue with 18, then
					// clears the suffix.
					tv_type.setText(StringUtil.omitValue(category_value+ cat_unlimited, 18));
					cat_unlimited = "";
				}
			}
		}
		
	};

}
