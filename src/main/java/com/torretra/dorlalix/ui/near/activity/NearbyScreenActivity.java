/*
 * Runs a filter screen for store goods with five tabs (property, category, price, type, area) and
 * a separate store-classification panel, and turns the choices into filter arrays for
 * SelectResultActivity. Property, category, area and classification data come from use cases run
 * through ExecutorUtils. onFinishUseCase moves to the UI thread and routes each reply by request
 * id to a parse method, which rebuilds the backing list and refreshes the adapter. The click
 * handlers and parsers share navigation state in fields: the rank counters, superior names and
 * codes, the back flags and cat_code. A click must therefore set these before the reply to its
 * fetch arrives. saveScreen packs the selected property, category, classification and area rows
 * plus priceFilterDto into extras, and when screenType is 3 it opens the results screen.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.AreaBean;
import com.torretra.dorlalix.ui.bean.AreaDataDto;
import com.torretra.dorlalix.ui.bean.AreaDataFilterDto;
import com.torretra.dorlalix.ui.bean.FilterPairDataDto;
import com.torretra.dorlalix.ui.bean.GoodsCategoryDto;
import com.torretra.dorlalix.ui.bean.GoodsPropValueDto;
import com.torretra.dorlalix.ui.box.BabyClassCateDto;
import com.torretra.dorlalix.ui.near.adapter.AreaTreeAdapter;
import com.torretra.dorlalix.ui.near.adapter.BabyClassExpandAdapter;
import com.torretra.dorlalix.ui.near.adapter.NearScreenAdapter;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsCateGoryFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.GoodsPropValueFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.TypeFilterDto;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.tree.bean.Node;
import com.torretra.dorlalix.ui.near.tree.bean.TreeListViewAdapter;
import com.torretra.dorlalix.usecase.AreaDataUseCase;
import com.torretra.dorlalix.usecase.BabyClassificationUseCase;
import com.torretra.dorlalix.usecase.GoodsCategoryUseCase;
import com.torretra.dorlalix.usecase.GoodsPropValueUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 附近的人，店铺，产品筛选
 */
public class NearbyScreenActivity extends Activity implements UseCaseListener,
		View.OnClickListener {
	private static final String TAG = "NearbyScreenActivity";
	/**
	 * Read from the "screenType" extra in initValue; saveScreen opens SelectResultActivity only
	 * when it is 3.
	 */
	private int screenType = 0;
	/**
	 * Set from the "storeId" extra in initValue, then copied into store_id by initUseCase and
	 * forwarded in the results intent.
	 */
	private String storeId = "";
	@ViewInject(R.id.layout_screen_back)
	private LinearLayout screenBack;

	@ViewInject(R.id.btn_prop)
	private Button btn_prop;// 属性
	@ViewInject(R.id.btn_category)
	private Button btn_category;// 分类
	@ViewInject(R.id.btn_price)
	private Button btn_price;// 价格
	@ViewInject(R.id.btn_type)
	private Button btn_type;// 类型
	@ViewInject(R.id.btn_area)
	private Button btn_area;// 地区

	@ViewInject(R.id.lv_screen)
	private ListView lv_screen;// 筛选列表
	@ViewInject(R.id.sv_screen)
	private ScrollView sv_screen;// 筛选列表的滚动视图（价格和类型）
	@ViewInject(R.id.tv_type)
	private TextView tv_type;// 文本提示

	@ViewInject(R.id.layout_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.btn_foot_save)
	private Button btn_foot_save;// 筛选完成保存
	@ViewInject(R.id.btn_foot_cancel)
	private Button btn_foot_cancel;// 取消筛选

	@ViewInject(R.id.layout_tple)
	private LinearLayout layout_tple;// 类型布局
	@ViewInject(R.id.current_select)
	private LinearLayout current_select;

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

	@ViewInject(R.id.layout_price)
	private LinearLayout layout_price;// 价格类型外层布局
	@ViewInject(R.id.layout_price_unlimited)
	private RelativeLayout layout_price_unlimited;// 不限识别布局
	@ViewInject(R.id.layout_price_consult)
	private RelativeLayout layout_price_consult;// 面议布局
	@ViewInject(R.id.layout_price_fixed)
	private RelativeLayout layout_price_fixed;// 一口价布局
	@ViewInject(R.id.layout_price_range)
	private LinearLayout layout_price_range;// 价格范围

	@ViewInject(R.id.layout_type_store_unlimited)
	private RelativeLayout layout_type_store_unlimited;// 店铺不限识别布局
	@ViewInject(R.id.layout_type_store_verify)
	private RelativeLayout layout_type_store_verify;// 店铺已认证布局
	@ViewInject(R.id.layout_type_store_safe)
	private RelativeLayout layout_type_store_safe;// 店铺交易安全布局
	@ViewInject(R.id.layout_type_goods_unlimited)
	private RelativeLayout layout_type_goods_unlimited;// 产品不限识别布局
	@ViewInject(R.id.layout_type_goods_certificate)
	private RelativeLayout layout_type_goods_certificate;// 产品证书齐全布局

	@ViewInject(R.id.price_range)
	private TextView price_range;// 价格范围（输入）
	@ViewInject(R.id.edtv_price_begin)
	private EditText edtv_price_begin;// 最低价
	@ViewInject(R.id.edtv_price_end)
	private EditText edtv_price_end;// 最高价
	@ViewInject(R.id.btn_price_clear)
	private Button btn_price_clear;// 清空按钮
	@ViewInject(R.id.btn_type_price_save)
	private Button btn_type_price_save;// 保存按钮
	@ViewInject(R.id.btn_type_price_cancel)
	private Button btn_type_price_cancel;// 取消按钮

	@ViewInject(R.id.current_set)
	private TextView current_set;
	/**
	 * Built in initView and rebuilt by the property and category tabs; the parsers call setRank,
	 * setType and notifyDataSetChanged on whichever instance is current.
	 */
	private NearScreenAdapter screenAdapter;// 二级列表适配器

	private Context context;
	/**
	 * Footer added to lv_screen; fields whose views sit in it are filled by the second
	 * ViewUtils.inject call in initView.
	 */
	private View footView;

	/**
	 * Footer of the classification list, injected the same way as footView.
	 */
	View v;
	/* ---------以下为分类------------- */
	private BabyClassificationUseCase babyClassificationUseCase = new BabyClassificationUseCase();
	@ViewInject(R.id.babyclass_lin)
	private LinearLayout babyclass_lin; // 店铺分类大布局
	@ViewInject(R.id.babyclass_elv)
	private ExpandableListView babyclass_elv; // 店铺分类列表
	@ViewInject(R.id.btn_class_cancel)
	private Button btn_class_cancel; // 分类取消按钮
	@ViewInject(R.id.btn_class_save)
	private Button btn_class_save; // 分类保存按钮
	/**
	 * Created in the handler after parseBabyClassData has filled babyClassCateDtos.
	 */
	private BabyClassExpandAdapter babyClassExpandAdapter; // 可拓展列表适配器
	private ADTopBarView adTopBarView;

	/* ------------以下为属性-------------- */
	private GoodsPropValueUseCase goodsPropValueUseCase = new GoodsPropValueUseCase();
	private GoodsCategoryUseCase categoryUseCase = new GoodsCategoryUseCase();
	private AreaDataUseCase areaDataUseCase = new AreaDataUseCase();
	private String prop_value = ""; // 属性Text显示
	private String category_value = ""; // 题材类型text显示
	private int prop_rank = 1; // 属性层级
	private int category_rank = 1; // 类别层级
	private int area_rank = 1; // 地区层级
	private int type = NearByConsts.SCREEN_PROP_TYPE;// 1属性 2题材 3价格 4类型 5地区
	private String prop_superior_code = ""; // 属性上层code
	private String prop_superior_name = ""; // 属性上层名称
	private String category_superior_code = ""; // 类别上层code
	/**
	 * Set by the back button just before the refetch, so parseGoodsPropValueData leaves the "不限"
	 * row unselected and reselects the parent row; that parser resets it to false.
	 */
	private boolean isPropBack = false;
	/**
	 * Category counterpart of isPropBack: parseGoodsCateGoryData reads it to reselect the row
	 * matching cate_first_code or cate_second_code, then resets it.
	 */
	private boolean isCateBack = false;

	private String cate_first_code = ""; // 第二层点击记录
	private String cate_second_code = "";
	private String cate_first_name = "";
	private String cate_second_name = "";
	/**
	 * Rows currently shown in lv_screen; each parser clears it and adds its own list's rows, so
	 * the click handler's edits to goodsPropValues or goodsCategorys rows appear after
	 * notifyDataSetChanged.
	 */
	private List<FilterPairDataDto> allList = new ArrayList<FilterPairDataDto>();
	List<FilterPairDataDto> goodsPropValues = new ArrayList<FilterPairDataDto>(); // 属性层级列表数据
	List<FilterPairDataDto> goodsCategorys = new ArrayList<FilterPairDataDto>(); // 分类层级列表数据
	private List<FilterPairDataDto> areaDataDtos = new ArrayList<FilterPairDataDto>();

	/**
	 * Changed by the price tab listeners and by saveScreen, read back by initPrice, and sent whole
	 * as the "priceFilterDto" extra.
	 */
	private PriceFilterDto priceFilterDto = new PriceFilterDto();
	/**
	 * Changed by typeClickListener and read back by initType when the type tab opens.
	 */
	private TypeFilterDto typeFilterDto = new TypeFilterDto();
	private String[] pro_filter = new String[] {}; // 属性筛选参数
	private String[] cat_filter = new String[] {}; // 产品分类筛选参数
	private String[] class_filter = new String[] {}; // 店铺分类筛选参数

	private String[] area_filter = new String[] {}; // 地区筛选参数

	/* -----------以下为地区---------------- */
	private List<AreaBean> areaBeans = new ArrayList<AreaBean>();
	/**
	 * Rebuilt from areaBeans after each area reply or node click, and given
	 * onTreeNodeClickListener each time.
	 */
	private TreeListViewAdapter mAdapter;
	/**
	 * Id of the node whose children are being fetched; parseAreaData stores it as parentId of the
	 * rows it adds, and onTreeNodeClickListener compares parentId with a node id to see whether
	 * its children are already loaded.
	 */
	private int presentId = 0;
	/**
	 * Running id for area rows; parseAreaData adds one per row, so ids grow in arrival order and
	 * no two loaded rows share one.
	 */
	private int areaId = 0;
	/**
	 * Zero until a node whose pId is 2 is opened; then it holds areaId at that moment, and
	 * parseAreaData creates rows with a higher id as not expandable.
	 */
	private int provinceNum = 0;
	/**
	 * Code prefix for category rows: "p" at rank 1, plus "_id" for each level entered, e.g.
	 * "p_5_8" at rank 3; the back button removes the last segment.
	 */
	private String cat_code = "p";
	/**
	 * List position of the last clicked area node, used to restore the scroll after the tree
	 * adapter is rebuilt.
	 */
	private int area_position = 0;
	/**
	 * Last "p_<pid>" seen while parsing a property level above 1; when going back to rank 1, the
	 * row with this code is reselected.
	 */
	private String prop_code = "";
	private String pro_code = "p";

	/**
	 * Parameters for the classification request, passed unchanged to
	 * babyClassificationUseCase.setParamentes; store_id is the only one reassigned, from storeId
	 * in initUseCase.
	 */
	private String store_id = "";
	private String cate_name = "";
	private String cate_id = "";
	private String parent_id = "";
	private String if_show = "1";
	private String sort_order = "255";
	private String action = "show";
	/**
	 * Groups of the classification list; parseBabyClassData appends to it, and the handler puts a
	 * "不限" group at index 0, which saveClass and the group listeners treat as the "no filter"
	 * choice.
	 */
	private List<BabyClassCateDto> babyClassCateDtos = new ArrayList<BabyClassCateDto>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and ViewUtils.inject has to
		// follow it so the @ViewInject fields find their views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_store_screen);
		ViewUtils.inject(this);
		context = this;
		initTopTitle();
		// initView creates screenAdapter, which the property parser needs when the fetch started
		// below replies.
		initView();
		initValue();
		// Runs after initValue because it copies storeId, which initValue reads from the intent.
		initUseCase();
		// 初始化属性第一层列表数据
		prop_rank = 1;
		// With prop_rank 1, initGoodsPropValueData sends no condition, so the empty pid is not
		// used; prop_superior_name is seeded for the header of later clicks.
		prop_superior_code = "";
		initGoodsPropValueData("");
		prop_value = "种质类型 > " + "不限";
		prop_superior_name = prop_value;
	}

	private void initUseCase() {
		// 请求店铺分类数据
		store_id = storeId;
		// Request id 888 is matched in onFinishUseCase to send the reply to parseBabyClassData;
		// the same number is the handler message that builds the list.
		babyClassificationUseCase.addListener(this);
		babyClassificationUseCase.setRequestId(888);
		babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id, parent_id, if_show, sort_order, action);
		ExecutorUtils.execute(babyClassificationUseCase);
	}

	/**
	 * 头部顶栏初始化
	 */
	private void initTopTitle() {
		// Starts with the filter tab selected; TopClickListener swaps the selection and shows or
		// hides babyclass_lin.
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_goods_classify.setVisibility(View.VISIBLE);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_goods_screenTv.setSelected(true);
		adTopBarView.top_goods_classifyTv.setSelected(false);
		adTopBarView.top_goods_screenTv.setOnClickListener(new TopClickListener());
		adTopBarView.top_goods_classifyTv.setOnClickListener(new TopClickListener());
	}

	private void initView() {
		babyclass_elv.setGroupIndicator(null); // 去掉指示图标
		babyclass_elv.setOnChildClickListener(new BabyChildClickListener()); // 二级列表点击事件
		babyclass_elv.setOnGroupCollapseListener(new BabyGroudCloseListener()); // 组关闭
		babyclass_elv.setOnGroupExpandListener(new BabyGroudExpandListener()); // 组展开

		// Each footer is inflated and then injected so the fields for views inside it are filled
		// before the listeners below are attached.
		footView = this.getLayoutInflater().inflate(R.layout.activity_nearby_screen_foot, null);
		lv_screen.addFooterView(footView);
		ViewUtils.inject(this, footView);

		v = this.getLayoutInflater().inflate(R.layout.activity_nearby_screen_foot_class, null);
		babyclass_elv.addFooterView(v);
		ViewUtils.inject(this, v);

		btn_prop.setOnClickListener(this);
		btn_category.setOnClickListener(this);
		btn_price.setOnClickListener(this);
		btn_type.setOnClickListener(this);
		btn_area.setOnClickListener(this);

		screenBack.setOnClickListener(this);
		btn_foot_save.setOnClickListener(this);
		btn_foot_cancel.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		layout_price_range.setOnClickListener(this);
		price_range.setOnClickListener(this);
		btn_class_cancel.setOnClickListener(this);
		btn_class_save.setOnClickListener(this);

		// Starts in property mode on allList, which stays empty until the first property reply.
		screenAdapter = new NearScreenAdapter(context, allList, type, prop_rank);
		lv_screen.setAdapter(screenAdapter);

		// One item listener serves both the property and the category list and branches on type.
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

		// The back row is hidden at rank 1; drill-down clicks show it.
		screenBack.setVisibility(View.GONE);
	}

	private void initValue() {
		Intent intent = getIntent();
		// Must run before initUseCase, which copies storeId.
		screenType = intent.getIntExtra("screenType", 0);
		storeId = intent.getStringExtra("storeId");

		// The property tab is the starting tab, matching the level-1 property fetch in onCreate.
		btn_prop.setSelected(true);
		btn_category.setSelected(false);
		btn_price.setSelected(false);
		btn_type.setSelected(false);
		btn_area.setSelected(false);
		// The initial range option. filterOption starts at "-1", so initPrice leaves the layout's
		// "any" price mark showing.
		priceFilterDto.setPriceOption("0");
	}

	/**
	 * Restores the price tab from priceFilterDto. filterOption "0", "1" or "2" chooses which of the
	 * three type marks shows. Only for "2" does priceOption choose the range button: "0" to "11"
	 * select one button, and "-1" refills the two typed fields. Any other value leaves the buttons
	 * as they were.
	 */
	private void initPrice() {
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
				// Each branch sets all twelve buttons, so at most one range button shows as
				// selected.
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

	/**
	 * Restores the type tab's marks from typeFilterDto. A shop or product option of "1" shows that
	 * group's "不限" mark and hides the rest. Otherwise the "不限" mark is hidden and each flag equal
	 * to "1" shows its mark. A flag that is not "1" leaves its mark as it was.
	 */
	private void initType() {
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
	 * Handles the five tab buttons, the back row, both footers' save and cancel buttons, and the
	 * price range area; each tab sets type because the item listener and the parsers branch on it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the price range label or area hides the keyboard opened by the typed price
		// fields.
		case R.id.price_range:
			KeyboardUtils.hideInputMethod(this, v);
			break;
		case R.id.btn_prop: // 属性
			btn_prop.setSelected(true);
			btn_category.setSelected(false);
			btn_price.setSelected(false);
			btn_type.setSelected(false);
			btn_area.setSelected(false);
			screenBack.setVisibility(View.VISIBLE);

			// Property and category share lv_screen; the price and type tabs use sv_screen
			// instead.
			sv_screen.setVisibility(View.GONE);
			lv_screen.setVisibility(View.VISIBLE);

			type = NearByConsts.SCREEN_PROP_TYPE;
			current_select.setVisibility(View.VISIBLE);
			// A new adapter on each switch to this tab; the parser sets rank and type on it when
			// the level-1 reply arrives.
			screenAdapter = new NearScreenAdapter(context, allList, type, prop_rank);
			lv_screen.setAdapter(screenAdapter);
			lv_screen.setOnItemClickListener(onNearScreenItemClick);
			// 初始化属性第一层列表数据品质
			prop_rank = 1;
			initGoodsPropValueData("");
			prop_value = "种质类型 > " + "不限";
			tv_type.setText(prop_value);

			if (prop_rank == 1) {
				screenBack.setVisibility(View.GONE);
			} else {
				screenBack.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_category: // 分类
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
			screenAdapter = new NearScreenAdapter(context, allList, type, category_rank);
			lv_screen.setAdapter(screenAdapter);
			lv_screen.setOnItemClickListener(onNearScreenItemClick);
			// 初始化第一层列表数据
			category_rank = 1;
			// Resetting cat_code to "p" gives level-1 rows codes like "p_5"; cate_first_* and
			// cate_second_* keep their old values until a drill-down overwrites them.
			cat_code = "p";
			initGoodsCateGoryData("");
			category_value = "题材类型";
			tv_type.setText(category_value + " > " + "不限");

			if (category_rank == 1) {
				screenBack.setVisibility(View.GONE);
			} else {
				screenBack.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.btn_price: // 价格
			btn_prop.setSelected(false);
			btn_category.setSelected(false);
			btn_price.setSelected(true);
			btn_type.setSelected(false);
			btn_area.setSelected(false);
			// The price tab has no list, so the item listener is removed, and initPrice redraws
			// the stored choice.
			type = NearByConsts.SCREEN_PRICE_TYPE;
			screenBack.setVisibility(View.GONE);
			lv_screen.setOnItemClickListener(null);
			tv_type.setText("价格类型" + " > " + "不限");
			current_select.setVisibility(View.VISIBLE);
			sv_screen.setVisibility(View.VISIBLE);
			layout_price.setVisibility(View.VISIBLE);
			layout_tple.setVisibility(View.GONE);
			lv_screen.setVisibility(View.GONE);
			initPrice();

			break;
		case R.id.btn_type: // 类型
			screenBack.setVisibility(View.GONE);
			btn_prop.setSelected(false);
			btn_category.setSelected(false);
			btn_price.setSelected(false);
			btn_type.setSelected(true);
			btn_area.setSelected(false);
			// The type tab hides current_select and redraws its marks from typeFilterDto through
			// initType.
			type = NearByConsts.SCREEN_GENRE_TYPE;
			tv_type.setText("类型");
			current_select.setVisibility(View.GONE);
			sv_screen.setVisibility(View.VISIBLE);
			layout_price.setVisibility(View.GONE);
			layout_tple.setVisibility(View.VISIBLE);
			lv_screen.setVisibility(View.GONE);
			initType();
			break;
		case R.id.btn_area: // 地区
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
			// A seed row (id -1, parent -1, code "-2") is created only while no area data is
			// loaded; later visits reuse the loaded tree.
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
				mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, context, areaBeans, 10);
				lv_screen.setAdapter(mAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			lv_screen.setAdapter(mAdapter);
			// Only the seed tree uses this listener. Once area data has arrived, the tree uses
			// onTreeNodeClickListener instead, set below and by parseAreaData.
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {

					// Tapping the seed loads the top level without a condition, because area_rank
					// is 1. Any other expandable node raises area_rank so the fetch filters on its
					// code, and sets presentId so the new rows record it as parent.
					if (node.isNext()) {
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
			if (areaBeans.size() > 1) {
				mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
			}

			break;
		case R.id.layout_screen_back:
			// Back moves up one level within the current tab, and only from a rank above 1.
			if (NearByConsts.SCREEN_PROP_TYPE == type) {
				// 属性返回
				if (prop_rank <= NearByConsts.SCREEN_PROP_RANK && prop_rank > 1) {
					// isPropBack has to be set before the refetch; the parser reads it to keep
					// "不限" unselected and reselect the row whose code equals prop_code.
					isPropBack = true;
					prop_value = prop_superior_name;
					tv_type.setText(prop_value);
					prop_rank -= 1;
					initGoodsPropValueData("");
					if (prop_rank == 1) {
						screenBack.setVisibility(View.GONE);
					}
				}
			} else if (NearByConsts.SCREEN_CATEGORY_TYPE == type && category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
				// 分类返回
				isCateBack = true;
				if (category_rank <= NearByConsts.SCREEN_CATEGORY_RANK && category_rank > 1) {
					// Removes the last "_id" segment, e.g. "p_5_8" becomes "p_5", so rows of the
					// level being returned to get the right prefix.
					int laNum = this.cat_code.lastIndexOf("_");
					this.cat_code = cat_code.substring(0, laNum);
				}
				category_rank -= 1;
				if (!StringUtil.isStrEmpty(category_value)) {
					if (category_rank == 1) {
						category_value = "题材类型";
						tv_type.setText(category_value + " > " + cate_first_name);
					} else {
						current_set.setVisibility(View.VISIBLE);
						category_value = "题材类型";
						tv_type.setText(category_value + " > " + cate_first_name
								+ " > " + cate_second_name);
					}

				}

				// Parent id for the level now shown: none at rank 1, cate_first_code at rank 2,
				// otherwise cate_second_code.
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

		case R.id.layout_price_range:
			KeyboardUtils.hideInputMethod(this, v);
			break;

		case R.id.btn_foot_save: // 筛选保存按钮
			saveScreen();
			break;

		// Both cancel buttons close the screen without building any filter.
		case R.id.btn_foot_cancel: // 筛选取消按钮
		case R.id.btn_class_cancel: // 分类取消按钮
			finish();
			break;
		// saveClass runs first so class_filter is current when saveScreen puts it into the intent.
		case R.id.btn_class_save:
			// 分类选择按钮
			saveClass();
			saveScreen();
			break;

		default:
			break;
		}
	}

	/**
	 * 类别
	 */
	private void saveClass() {
		// Example: group cate_id 12 selected with its child 40 selected gives ["p_12", "p_12_40"].
		// If the "不限" group at index 0 is selected, or nothing is collected, class_filter becomes
		// empty.
		List<String> classCateid = new ArrayList<String>();
		if (!babyClassCateDtos.get(0).isSelect) {
			for (int i = 0; i < babyClassCateDtos.size(); i++) {
				if (babyClassCateDtos.get(i).isSelect) {
					classCateid.add("p_" + babyClassCateDtos.get(i).getCate_id());
					// Children are scanned only under a selected group.
					for (int j = 0; j < babyClassCateDtos.get(i).getChild().size(); j++) {
						if (babyClassCateDtos.get(i).getChild().get(j)
								.getIsSelect()) {
							classCateid.add("p_" + babyClassCateDtos.get(i).getCate_id() + "_"
											+ babyClassCateDtos.get(i).getChild().get(j).getCate_id());
						}
					}
				}
			}
			if (classCateid.size() > 0) {
				class_filter = new String[classCateid.size()];
				for (int i = 0; i < classCateid.size(); i++) {
					class_filter[i] = classCateid.get(i);
				}
			}
			if (classCateid.size() == 0) {
				class_filter = new String[0];
			}
		} else {
			class_filter = new String[0];
		}
	}

	/**
	 * 保存筛选
	 */
	private void saveScreen() {

		// 属性

		List<FilterPairDataDto> propDataDtos = new ArrayList<FilterPairDataDto>();
		// Reads only the property level currently loaded, because goodsPropValues is cleared on
		// every reply; the "-1" row is skipped.
		if (goodsPropValues.size() > 0) {
			for (int i = 0; i < goodsPropValues.size(); i++) {
				FilterPairDataDto pairDataDto = goodsPropValues.get(i);
				if (!"-1".equals(pairDataDto.getCode()) && pairDataDto.isSelect()) {
					propDataDtos.add(pairDataDto);
				}
			}
		}
		if (propDataDtos.size() > 0) {
			// One extra slot after the chosen codes holds "p_1", e.g. ["p_3_7", "p_3_9", "p_1"];
			// with nothing chosen the array is empty and "p_1" is not added.
			pro_filter = new String[propDataDtos.size() + 1];
			for (int i = 0; i < propDataDtos.size(); i++) {
				FilterPairDataDto pairDataDto = propDataDtos.get(i);
				pro_filter[i] = pairDataDto.getCode();
			}
			pro_filter[propDataDtos.size()] = "p_1";
		} else {
			pro_filter = new String[] {};
		}

		// 分类

		List<FilterPairDataDto> cateDataDtos = new ArrayList<FilterPairDataDto>();
		// Same selection rule as for properties, with no extra entry; each code carries the full
		// path, e.g. "p_5_8_21".
		if (goodsCategorys.size() > 0) {
			for (int i = 0; i < goodsCategorys.size(); i++) {
				FilterPairDataDto caDataDto = goodsCategorys.get(i);
				if (!"-1".equals(caDataDto.getCode()) && caDataDto.isSelect()) {
					cateDataDtos.add(caDataDto);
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
			cat_filter = new String[] {};
		}

		// Area rows contribute the code_all built in parseAreaData, e.g. "p_0_1_2_110" for a row
		// with data_pid "2" and code "110".
		List<AreaBean> areaBeans2 = new ArrayList<AreaBean>();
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
			area_filter = new String[] {};
		}

		String priceBegin = edtv_price_begin.getText().toString();
		String priceEnd = edtv_price_end.getText().toString();
		// A typed range is applied only when both fields are filled and begin is lower than end,
		// e.g. 100 and 500. In that case filterOption becomes "2" and priceOption "-1". Equal or
		// reversed values, text that is not an int (such as a number above Integer.MAX_VALUE), or
		// only one filled field, show a toast and keep the earlier price settings. The code below
		// still runs after any of these toasts.
		if (StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)) {
			boolean isRangeValid;
			try {
				isRangeValid = Integer.valueOf(priceBegin) < Integer.valueOf(priceEnd);
			} catch (NumberFormatException e) {
				isRangeValid = false;
			}
			if (!isRangeValid) {
				Toast.makeText(context, R.string.startandstop, Toast.LENGTH_LONG).show();
			} else {
				priceFilterDto.setPriceFrom(priceBegin);
				priceFilterDto.setPriceTo(priceEnd);
				priceFilterDto.setFilterOption("2");
				priceFilterDto.setPriceOption("-1");
			}
		} else if (StringUtils.isNotEmpty(priceBegin) && !StringUtils.isNotEmpty(priceEnd)) {
			Toast.makeText(context, R.string.andstop, Toast.LENGTH_LONG).show();
		} else if (!StringUtils.isNotEmpty(priceBegin) && StringUtils.isNotEmpty(priceEnd)) {
			Toast.makeText(context, R.string.andstart, Toast.LENGTH_LONG).show();
		}

		// Only screenType 3 leads to SelectResultActivity; for other values the method ends with
		// the filters held in the fields and the screen still open.
		if (screenType == 3) {
			Intent intent = new Intent(this, SelectResultActivity.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("keyword", "");
			Bundle bundle = new Bundle();
			bundle.putStringArray("pro_filter", pro_filter);
			bundle.putStringArray("cat_filter", cat_filter);
			bundle.putStringArray("class_filter", class_filter);
			bundle.putStringArray("area_filter", area_filter);
			// putSerializable takes a Serializable, so PriceFilterDto has to implement it.
			bundle.putSerializable("priceFilterDto", priceFilterDto);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/* --------以下为属性筛选方法------------ */
	/**
	 * 初始化商品属性分类数据
	 * 
	 * @param pid
	 *            品质第1层的pid为空查询，其他层级有上层分类的id查询
	 */
	public void initGoodsPropValueData(String pid) {
		// The progress dialog shown here is closed by the parser or by onFailedUseCase.
		DialogUtils.showProgressDialog(context);
		goodsPropValueUseCase.setRequestId(NearByConsts.NEARBY_GOODS_PROP_REQID);
		goodsPropValueUseCase.addListener(this);
		GoodsPropValueFilterDto filterDto = new GoodsPropValueFilterDto();
		// At rank 1 the filter DTO carries no table or condition; deeper levels query
		// ecm_goods_prop_value for rows with the given pid and status 1.
		if (prop_rank > 1) {
			filterDto.setTable("ecm_goods_prop_value");
			List<String[]> param = new ArrayList<String[]>();
			String[] con1 = new String[] { "pid = ", pid };
			String[] con2 = new String[] { "status = ", "1" };
			param.add(con1);
			param.add(con2);
			filterDto.setCondition(param);
		}
		// The DTO is sent as a fastjson string; the reply comes back through onFinishUseCase with
		// NEARBY_GOODS_PROP_REQID.
		goodsPropValueUseCase.setParamentes(JSON.toJSON(filterDto).toString());
		ExecutorUtils.execute(goodsPropValueUseCase);
	}

	/**
	 * 解析商品属性分类数据
	 */
	private void parseGoodsPropValueData() {
		// Rebuilds the property list for the current prop_rank. The code -1 "any" row is inserted
		// only in front of the first item, so an empty or failed reply leaves goodsPropValues
		// empty. In that case the shown list is emptied too and the progress dialog closes.
		goodsPropValues.clear();
		try {
			JsonObjectWrapper objectWrapper = goodsPropValueUseCase.getData();
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					Log.i("parseGoodsPropValueData", goodsPropValueUseCase.getData().toString());
					// The data array is serialized and parsed again with fastjson so each element
					// can be bound to GoodsPropValueDto.
					String ret = objectWrapper.getJSONArray("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);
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
							// Deeper rows get code "p_<pid>_<vid>" and id vid, e.g. pid 3 and vid
							// 7 give "p_3_7"; prop_code keeps "p_3" so a later back can find the
							// parent row.
							if (prop_rank > 1) {
								dataDto.setName(goodsPropValueDto.getProp_value());
								prop_code = "p_" + goodsPropValueDto.getPid();
								dataDto.setCode("p_"
										+ goodsPropValueDto.getPid()
										+ "_"
										+ goodsPropValueDto.getVid());
								dataDto.setId(goodsPropValueDto.getVid());

							} else {
								// Level-1 rows get code "p_<pid>" and id pid, which the next
								// drill-down passes as pid; after a back, the row matching
								// prop_code is preselected.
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
			Log.e(TAG, "parseGoodsPropValueData.error." + e.getMessage());
		}
		// Reset here so a later forward fetch selects "不限" again.
		isPropBack = false;
		if (Utils.isNotEmpty(goodsPropValues)) {
			allList.clear();
			DialogUtils.dismissProgressDialog();
			screenAdapter.setRank(prop_rank);
			screenAdapter.setType(type);
			allList.addAll(goodsPropValues);
			screenAdapter.notifyDataSetChanged();
		} else {
			allList.clear();
			DialogUtils.dismissProgressDialog();
			screenAdapter.notifyDataSetChanged();
		}
	}

	/* ---------以下为分类筛选方法---------------- */
	/**
	 * 初始化商品分类分页数据
	 * 
	 * @param pid
	 *            分类第1层的pid为空查询，其他层级有上层分类的id查询
	 */
	public void initGoodsCateGoryData(String pid) {
		DialogUtils.showProgressDialog(context);
		categoryUseCase.setRequestId(NearByConsts.NEARBY_GOODS_CATEGORY_REQID);
		categoryUseCase.addListener(this);
		GoodsCateGoryFilterDto filterDto = new GoodsCateGoryFilterDto();
		// Rank 1 sends no condition; deeper ranks filter on parent_id equal to pid.
		if (category_rank > 1) {
			List<String[]> param = new ArrayList<String[]>();
			String[] con1 = new String[] { "parent_id  = ", pid };
			param.add(con1);
			filterDto.setCondition(param);
		}
		categoryUseCase.setParamentes(JSON.toJSON(filterDto).toString());
		ExecutorUtils.execute(categoryUseCase);
	}

	/**
	 * 解析商品分类数据
	 */
	private void parseGoodsCateGoryData() {
		// Rebuilds goodsCategorys for category_rank from categoryUseCase's reply; a failed or
		// non-200 reply leaves it empty, which empties the shown list below.
		goodsCategorys.clear();
		try {
			JsonObjectWrapper objectWrapper = categoryUseCase.getData();

			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					Log.i(TAG, categoryUseCase.getData().toString());
					String ret = objectWrapper.getJSONArray("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);
						// Unlike the property parse, an empty category reply still yields the
						// "any" row. A level without subcategories therefore shows just that row;
						// only a failed reply empties the list.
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
								GoodsCategoryDto categoryDto = JSON.parseObject(array.get(i)
										.toString(), GoodsCategoryDto.class);
								FilterPairDataDto dataDto = new FilterPairDataDto();
								dataDto.setId(categoryDto.getCate_id());
								dataDto.setName(categoryDto.getCate_name());
								// Rows take cat_code as prefix, e.g. cat_code "p_5" and cate_id 8
								// give "p_5_8", so the click or back that started this fetch has
								// to update cat_code first.
								dataDto.setCode(cat_code + "_" + categoryDto.getCate_id());
								// After a back, the row the user came from is preselected: at rank
								// 1 the one matching cate_first_code, at rank 2 the one matching
								// cate_second_code.
								if (isCateBack) {
									if ((category_rank == 1 && categoryDto.getCate_id()
											.equals(cate_first_code))
											|| ((category_rank == 2) && categoryDto
													.getCate_id().equals(cate_second_code))) {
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
		// Reset so the next forward fetch selects "不限" again.
		isCateBack = false;
		if (Utils.isNotEmpty(goodsCategorys)) {
			allList.clear();
			DialogUtils.dismissProgressDialog();
			screenAdapter.setRank(category_rank);
			screenAdapter.setType(type);
			allList.addAll(goodsCategorys);
			screenAdapter.notifyDataSetChanged();
		} else {
			allList.clear();
			DialogUtils.dismissProgressDialog();
			screenAdapter.notifyDataSetChanged();
		}
	}

	/* ---------以下为地区筛选---------------- */
	public void initAreaData(String pid) {
		// Same pattern as the property fetch: no condition while area_rank is 1, otherwise a
		// parent_id condition with the node's code; the reply goes to parseAreaData.
		DialogUtils.showProgressDialog(context);
		areaDataUseCase.setRequestId(NearByConsts.NEARBY_AREA_DATA_REQID);
		areaDataUseCase.addListener(this);
		AreaDataFilterDto filterDto = new AreaDataFilterDto();
		if (area_rank > 1) {
			List<String[]> param = new ArrayList<String[]>();
			String[] con1 = new String[] { "parent_id  = ", pid };
			param.add(con1);
			filterDto.setCondition(param);
		}
		areaDataUseCase.setParamentes(JSON.toJSON(filterDto).toString());
		ExecutorUtils.execute(areaDataUseCase);
	}

	/**
	 * 解析地区数据
	 */
	private void parseAreaData() {
		// Appends to areaBeans without clearing it, so the tree keeps every level loaded so far.
		try {
			JsonObjectWrapper objectWrapper = areaDataUseCase.getData();
			if (objectWrapper != null) {
				if (objectWrapper.getString("status").equals("200")) {
					Log.i(TAG, areaDataUseCase.getData().toString());
					String ret = objectWrapper.getJSONArray("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							AreaDataDto areaDataDto = JSON.parseObject(array.get(i).toString(),
									AreaDataDto.class);
							// Before the first row of a batch, a "不限" row with code "-1" is added,
							// selected and not expandable, with the batch's parent and data_pid;
							// the size check skips it while areaBeans is empty.
							if (i == 0 && areaBeans.size() > 0) {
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
							AreaBean areaBean = new AreaBean();
							areaId += 1;
							areaBean.set_id(areaId);
							areaBean.setParentId(presentId);
							areaBean.setName(areaDataDto.getRegion_name());
							areaBean.setCode(areaDataDto.getRegion_id());
							areaBean.setSelect(false);
							areaBean.setData_pid(areaDataDto.getParent_id());
							// Example: with provinceNum 40, rows with ids 41 and up get
							// setNext(false); while provinceNum is 0, every new row is created as
							// expandable.
							if (areaId > provinceNum && provinceNum != 0) {
								areaBean.setNext(false);
							} else {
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
		if (Utils.isNotEmpty(areaBeans)) {
			try {
				// code_all by parentId: 0 gives "p_0_1", 1 gives "p_0_1_<code>", any other gives
				// "p_0_1_<data_pid>_<code>"; saveScreen sends these paths.
				for (int i = 0; i < areaBeans.size(); i++) {
					AreaBean areaBean = areaBeans.get(i);
					if (areaBean.getParentId() == 0) {
						areaBean.setCode_all("p_0" + "_" + "1");
					} else if (areaBean.getParentId() == 1) {
						areaBean.setCode_all("p_0" + "_" + "1" + "_" + areaBean.getCode());
					} else {
						areaBean.setCode_all("p_0" + "_" + "1" + "_" + areaBean.getData_pid()
								+ "_" + areaBean.getCode());
					}
					System.out.println(areaBean);
				}
				// Rebuilt so the tree shows the new rows, then scrolled back to area_position, the
				// clicked node.
				mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, context, areaBeans, 10);
				lv_screen.setAdapter(mAdapter);
				lv_screen.setSelection(area_position);
				mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/* 品质筛选点击子item事件 */
	private AdapterView.OnItemClickListener onNearScreenItemClick = new AdapterView.OnItemClickListener() {
		// Header suffixes added once to the text at the end of onItemClick, then cleared.
		String pro_unlimited = "";
		String cat_unlimited = "";

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's FilterPairDataDto is the tag of its tv_content view; views without
			// tv_content are ignored.
			if (view.findViewById(R.id.tv_content) != null) {
				FilterPairDataDto bean = (FilterPairDataDto) view.findViewById(R.id.tv_content)
						.getTag();

				if (type == NearByConsts.SCREEN_PROP_TYPE) {
					// Choosing "不限" selects it and clears every other row of the level; the header
					// ends in "不限".
					if ("-1".equals(bean.getCode())) {
						bean.setSelect(true);
						boolean isSelect = true;
						if (prop_rank == 1) {
							prop_value = "种质类型 > " + "不限";
						} else {
							prop_value = prop_superior_name + " > " + "不限";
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
						// At the deepest property level rows toggle and several can be chosen.
						// Choosing one clears "不限", and clearing the last one turns "不限" back on.
						// Example: prefix "种质类型 > X" with A and B chosen gives "种质类型 > X > A、B".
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
							if (bean.isSelect()) {
								bean.setSelect(false);
							} else {
								bean.setSelect(true);
							}

							// Above the deepest level a tap drills down: the header becomes "种质类型
							// > name", prop_rank rises, and values whose pid equals the row's id
							// are fetched.
							prop_value = "种质类型";
							prop_value += " > " + bean.getName();
							pro_unlimited = "  > " + "不限";
							prop_superior_name = prop_value;
							prop_rank += 1;
							initGoodsPropValueData(bean.getId());
							prop_superior_code = bean.getCode();
							screenBack.setVisibility(View.VISIBLE);
							for (FilterPairDataDto gDataDto : goodsPropValues) {
								if ("-1".equals(gDataDto.getCode())) {
									gDataDto.setSelect(false);
								}
							}

						}
					}
					// The header is passed through StringUtil.omitValue with 18 as its second
					// argument.
					tv_type.setText(StringUtil.omitValue(prop_value + pro_unlimited, 18));
					pro_unlimited = "";
					// 品质
				} else if (type == NearByConsts.SCREEN_CATEGORY_TYPE) {
					// 题材
					if ("-1".equals(bean.getCode())) {
						// The "不限" header depends on depth: "题材类型 > 不限", "题材类型 > first > 不限", or
						// from rank 3 on "second > 不限".
						bean.setSelect(true);
						boolean isSelect = true;
						if (category_rank == 1) {
							category_value = "题材类型";
							cat_unlimited = " > " + "不限";
						} else if (category_rank == 2) {
							category_value = "题材类型" + " > " + cate_first_name;
							cat_unlimited = " > " + "不限";
						} else {
							category_value = cate_second_name + " > " + "不限";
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
						// The deepest category level uses the same multi-select rule as
						// properties; the header is cate_second_name followed by the joined names,
						// e.g. "second > A、B".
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
							// Drilling from rank 1 saves the id and name for the back button and
							// header, and extends cat_code before the fetch so the reply's rows
							// get the longer prefix.
							if (category_rank == 1) {
								cate_first_code = bean.getId();
								cate_first_name = bean.getName();
								category_value += " > " + bean.getName();
								cat_unlimited = " > " + "不限";
								category_rank += 1;
								cat_code = cat_code + "_" + bean.getId();
								initGoodsCateGoryData(bean.getId());
								System.out.println("++++++++在第二层点击进入第三层"
										+ "     bean.getId()++++++++" + bean.getId());
								screenBack.setVisibility(View.VISIBLE);
							} else if (category_rank == 2) {
								cate_second_code = bean.getId();
								cate_second_name = bean.getName();
								category_value = cate_second_name;
								cat_unlimited = " > " + "不限";
								category_rank += 1;
								cat_code = cat_code + "_" + bean.getId();
								initGoodsCateGoryData(bean.getId());
								System.out.println("++++++++在第三层点击进入第四层"
										+ "  bean.getId()++++++++" + bean.getId());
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

	/* 地区筛选点击子item事件 */
	private TreeListViewAdapter.OnTreeNodeClickListener onTreeNodeClickListener = new TreeListViewAdapter.OnTreeNodeClickListener() {
		@Override
		public void onClick(Node node, int position) {
			// Top-level "不限" (code -1, data_pid "0") deselects every loaded area row; the loop
			// after the branches then reselects the row whose id matches this node, so it stays
			// the single choice.
			if ("-1".equals(node.getCode()) && "0".equals(node.getData_pid())) {
				node.setSelect(true);
				for (AreaBean areaBean : areaBeans) {
					areaBean.setSelect(false);
				}

			} else if ("1".equals(node.getCode()) && "0".equals(node.getData_pid())) {
				// A top-level row with code "1" clears the top-level "-1" rows and selects every
				// other "-1" row, so lower levels fall back to "不限".
				node.setSelect(true);
				for (AreaBean areaBean : areaBeans) {
					if ("-1".equals(areaBean.getCode()) && "0".equals(areaBean.getData_pid())) {
						areaBean.setSelect(false);
					} else {
						if ("-1".equals(areaBean.getCode())) {
							areaBean.setSelect(true);
						}
					}
				}
			} else if ("1".equals(node.getData_pid())) {
				// Rows with data_pid "1": their "不限" deselects every row whose data_pid is neither
				// empty nor "0". Any other row deselects the "-1" rows with data_pid "1" and
				// selects the other "-1" rows that have a data_pid, except the one with _id 1.
				node.setSelect(true);
				if ("-1".equals(node.getCode())) {
					for (AreaBean areaBean : areaBeans) {
						if (StringUtil.isStrEmpty(areaBean.getData_pid()) || "0".equals(areaBean.getData_pid())) {
						} else {
							areaBean.setSelect(false);
						}
					}
				} else {
				    for (AreaBean areaBean : areaBeans) {
						if ("-1".equals(areaBean.getCode()) && "1".equals(areaBean.getData_pid())) {
							areaBean.setSelect(false);
						} else if("-1".equals(areaBean.getCode()) && ! StringUtil.isStrEmpty(areaBean.getData_pid()) ){
							if ( areaBean.get_id() == 1  ) {
								areaBean.setSelect(false);
							} else {
								areaBean.setSelect(true);
							}

						}
					}
				}
			} else if (! StringUtil.isStrEmpty(node.getData_pid()) && !"0".equals(node.getData_pid()) && ! "1".equals(node.getData_pid())) {
				/* 其他选中,不限没选中*/
				if ("-1".equals(node.getCode())) {
					// Deeper rows (data_pid not empty, "0" or "1") act as one group per data_pid;
					// here "不限" selects itself and clears its siblings.
					node.setSelect(true);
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

					// Any other deeper row toggles, so several siblings can be chosen at once.
					boolean isSelect = false;
					if (node.isSelect()) {
						node.setSelect(false);
					} else {
						isSelect = true;
						node.setSelect(true);
					}

					// On a toggle off, the matching row is cleared first, so the scan below sees
					// the new state; if no sibling stays selected, the group's "不限" is reselected.
					if (!isSelect) {
						boolean isSe = false;
						for (AreaBean areaBean : areaBeans) {
							if (node.getCode().equals(areaBean.getCode())) {
								areaBean.setSelect(false);
								break;
							}
						}
						for (AreaBean areaBean : areaBeans) {
							if (node.getData_pid().equals(areaBean.getData_pid())) {
								if (areaBean.isSelect()) {
									isSe = true;
									break;
								}
							}
						}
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
						// On a toggle on, the group's "不限" is cleared and the row with the node's
						// code is selected.
						for (AreaBean areaBean : areaBeans) {
							if (node.getData_pid().equals(areaBean.getData_pid())) {
								if ("-1".equals(areaBean.getCode())) {
									areaBean.setSelect(false);
								} else if (node.getCode().equals(areaBean.getCode())) {
									areaBean.setSelect(true);
								}
							}
						}
					}
				}
			}

			// For top-level and data_pid "1" nodes, the AreaBean with the node's id is marked too,
			// since areaBeans is what saveScreen and the rebuilt adapter read.
			for (int i = 0; i < areaBeans.size(); i++) {
				AreaBean areaBean = areaBeans.get(i);
				if (StringUtil.isStrEmpty(node.getData_pid()) || "0".equals(node.getData_pid())
						|| "1".equals(node.getData_pid())) {
					if (node.getId() == areaBean.get_id() && node.getId() != -1) {
						areaBean.setSelect(true);
					}
				}
			}
			area_position = position;
			// For an expandable node, children are fetched only when no non-"-1" row has the
			// node's id as parentId; otherwise the tree is rebuilt from areaBeans. parseAreaData
			// never clears the list, so a second fetch would append the same children again.
			if (node.isNext()) {
				presentId = node.getId();
				boolean isValue = false;
				for (AreaBean areaBean : areaBeans) {
					if (presentId == areaBean.getParentId() && !"-1".equals(areaBean.getCode())) {
						isValue = true;
						break;
					}
				}
				if (!isValue && !"-1".equals(node.getCode())) {
					area_rank += 1;
					// Opening a node whose pId is 2 records the current areaId in provinceNum,
					// e.g. 40, so rows from this and later replies, with ids 41 and up, are
					// created as not expandable.
					if (node.getpId() == 2) {
						provinceNum = areaId;
					}
					initAreaData(node.getCode());
				} else {
					try {
						mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, context, areaBeans, 10);
						lv_screen.setAdapter(mAdapter);
						// The list is scrolled to four rows above the clicked node, e.g. position
						// 10 puts row 6 at the top.
						lv_screen.setSelection(area_position - 4);
						mAdapter.setOnTreeNodeClickListener(onTreeNodeClickListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					mAdapter = new AreaTreeAdapter<AreaBean>(lv_screen, context, areaBeans, 10);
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
	 * Created without a Looper argument while the activity is built, so it runs messages on the
	 * main thread, where the list and adapter work for case 888 belongs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 888:
				// 添加全部数据
				BabyClassCateDto allBabyClassCateDto = new BabyClassCateDto();
				// The "不限" group goes to index 0 already selected, so until a real group is
				// expanded saveClass yields an empty class_filter.
				allBabyClassCateDto.setCate_id("-1");
				allBabyClassCateDto.setCate_name("不限");
				allBabyClassCateDto.setIsSelect(true);
				babyClassCateDtos.add(0, allBabyClassCateDto);
				babyClassExpandAdapter = new BabyClassExpandAdapter(context, babyClassCateDtos);

				// Each group after index 0 gets a "不限" child at child index 0, which
				// BabyChildClickListener and the expand listener treat as that group's "no filter"
				// child.
				for (int i = 0; i < babyClassCateDtos.size(); i++) {
					if (i != 0) {
						BabyClassCateDto.Child child = new BabyClassCateDto.Child();
						child.setCate_id("-1");
						child.setCate_name("不限");
						babyClassCateDtos.get(i).getChild().add(0, child);
					}
				}

				babyclass_elv.setAdapter(babyClassExpandAdapter); // 为列表绑定数据源
				babyClassExpandAdapter.notifyDataSetChanged(); // 刷新数据源
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		// A failure only closes the progress dialog; the shown lists keep their earlier rows.
		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The listener may be called on the executor's thread, so parsing is moved to the UI
		// thread, where the parsers can touch views and adapters; requestId picks the parser.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (NearByConsts.NEARBY_GOODS_PROP_REQID == requestId) {
					parseGoodsPropValueData();
				}
				if (NearByConsts.NEARBY_GOODS_CATEGORY_REQID == requestId) {
					parseGoodsCateGoryData();
				}
				if (NearByConsts.NEARBY_AREA_DATA_REQID == requestId) {
					parseAreaData();
				}
				if (requestId == 888) {
					parseBabyClassData();
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
	}

	/**
	 * Runs inside onFinishUseCase's UI-thread runnable. It appends the groups and, when data is
	 * non-empty, posts message 888 so the handler adds the "不限" entries and binds the adapter. An
	 * empty or non-200 reply leaves the classification list without an adapter.
	 */
	private void parseBabyClassData() {
		JsonObjectWrapper jsonObjectWrapper = babyClassificationUseCase.getData();
		try {
			if (jsonObjectWrapper != null) {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					String ret = jsonObjectWrapper.getString("data");
					if (!TextUtils.isEmpty(ret)) {
						JSONArray array = JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							BabyClassCateDto bDto = JSONObject.parseObject(array.get(i)
									.toString(), BabyClassCateDto.class);
							babyClassCateDtos.add(bDto);
						}
						handler.sendEmptyMessage(888);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/* 面议，一口价，不限识别点击事件 */
	public View.OnClickListener priceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The three price type rows set filterOption "0", "1" or "2" and show the range area
			// only for "2"; priceOption and the stored range stay as they were.
			switch (v.getId()) {
			/* 不限 */
			case R.id.layout_price_unlimited:
				iv_price_unlimited.setVisibility(View.VISIBLE);
				iv_price_consult.setVisibility(View.GONE);
				iv_price_fixed.setVisibility(View.GONE);
				layout_price_range.setVisibility(View.GONE);
				tv_type.setText("价格类型 > " + "不限");
				priceFilterDto.setFilterOption("0");
				break;
			/* 面议 */
			case R.id.layout_price_consult:
				iv_price_unlimited.setVisibility(View.GONE);
				iv_price_consult.setVisibility(View.VISIBLE);
				iv_price_fixed.setVisibility(View.GONE);
				layout_price_range.setVisibility(View.GONE);
				tv_type.setText("价格类型 > " + "面议");
				priceFilterDto.setFilterOption("1");
				break;
			/* 一口价 */
			case R.id.layout_price_fixed:
				iv_price_unlimited.setVisibility(View.GONE);
				iv_price_consult.setVisibility(View.GONE);
				iv_price_fixed.setVisibility(View.VISIBLE);
				layout_price_range.setVisibility(View.VISIBLE);
				tv_type.setText("价格类型 > " + "一口价");
				priceFilterDto.setFilterOption("2");
				break;

			// Range buttons store fixed bounds and priceOption "0" to "11" without changing
			// filterOption; e.g. button 3 gives 500 to 999, and button 11 gives 100000 with an
			// empty upper bound.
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
				priceFilterDto.setPriceTo("");
				priceFilterDto.setPriceOption("11");
				break;
			// Only empties the typed fields; a range already saved in priceFilterDto stays until
			// another option overwrites it.
			case R.id.btn_price_clear:
				edtv_price_begin.setText("");
				edtv_price_end.setText("");
				break;
			}
		}
	};

	/* 店铺，产品类型点击事件 */
	public View.OnClickListener typeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Store "不限" clears both shop flags. Verify and safe each set their own flag and
			// shopFilterOption "0" and leave the other flag, so both can be on together.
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
			// Product "不限" and "certificate" exclude each other: each sets productFilterOption and
			// hasCertificate to opposite values.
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
			case R.id.btn_type_price_save:
				saveScreen();
				break;
			case R.id.btn_type_price_cancel:
				finish();
				break;
			}
		}
	};

	/**
	 * 一级列表组点击展开监听器
	 */
	class BabyGroudExpandListener implements ExpandableListView.OnGroupExpandListener {

		@Override
		public void onGroupExpand(int groupPosition) {
			// Expanding the "不限" group collapses every group and resets the selection to the "不限"
			// group alone, with all children cleared.
			if (groupPosition == 0) { // 点击一级列表全部关闭
				for (int i = 0; i < babyClassCateDtos.size(); i++) {
					babyclass_elv.collapseGroup(i);
					if (i == 0) {
						babyClassCateDtos.get(i).setIsSelect(true);
					} else {
						babyClassCateDtos.get(i).setIsSelect(false);
						for (int j = 0; j < babyClassCateDtos.get(i).getChild().size(); j++) {
							babyClassCateDtos.get(i).getChild().get(j).setIsSelect(false);
						}
					}
				}
			}

			// Expanding group k selects it together with its "不限" child and clears the "不限" group;
			// other groups keep their selection, so several can be chosen.
			if (groupPosition > 0) {

				for (int i = 0; i < babyClassCateDtos.size(); i++) {
					if (i == 0) {
						babyClassCateDtos.get(0).setIsSelect(false);
					} else {
						if (i == groupPosition) {
							babyClassCateDtos.get(i).setIsSelect(true);
							for (int j = 0; j < babyClassCateDtos.get(i).getChild().size(); j++) {
								if (j == 0) {
									babyClassCateDtos.get(i).getChild().get(0).setIsSelect(true);
								} else {
									babyClassCateDtos.get(i).getChild().get(j).setIsSelect(false);
								}
							}
						}
					}
				}
			}
			babyClassExpandAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 二级列表子项目点击事件监听（当某一子项目点击时改变对应子项目的文字颜色）
	 */
	class BabyChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			// 点击第一个子项目（不限）时取消该组其余子项目的选中
			if (childPosition == 0) {

				babyClassCateDtos.get(groupPosition).getChild().get(0).setIsSelect(true);
				for (int i = 0; i < babyClassCateDtos.get(groupPosition).getChild().size(); i++) {
					if (i == 0) {
						babyClassCateDtos.get(groupPosition).getChild().get(0).setIsSelect(true);
					} else {
						babyClassCateDtos.get(groupPosition).getChild().get(i).setIsSelect(false);
					}

				}

			} else {
				// Other children stay selected, and tapping a selected child again keeps it
				// selected.
				babyClassCateDtos.get(groupPosition).getChild().get(0).setIsSelect(false);
				babyClassCateDtos.get(groupPosition).getChild().get(childPosition)
						.setIsSelect(true);

			}
			babyClassExpandAdapter.notifyDataSetChanged();
			// Returning true marks the click as handled.
			return true;
		}

	}

	/**
	 * 二级列表组项目关闭监听器
	 */
	class BabyGroudCloseListener implements ExpandableListView.OnGroupCollapseListener {

		@Override
		public void onGroupCollapse(int groupPosition) {
			// Collapsing group k (k > 0) clears the group and all its children, which drops it
			// from class_filter; collapsing group 0 only triggers the refresh.
			if (groupPosition > 0) {

				for (int i = 0; i < babyClassCateDtos.size(); i++) {
					if (i == 0) {
						babyClassCateDtos.get(groupPosition).setIsSelect(false);
					} else {
						if (groupPosition == i) {
							babyClassCateDtos.get(i).setIsSelect(false);
							for (int j = 0; j < babyClassCateDtos.get(groupPosition).getChild()
									.size(); j++) {
								babyClassCateDtos.get(groupPosition).getChild().get(j)
										.setIsSelect(false);
							}
						}
					}

				}
			}
			babyClassExpandAdapter.notifyDataSetChanged();

		}

	}

	class TopClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Switches between the filter panels and the classification panel by hiding or showing
			// babyclass_lin.
			switch (v.getId()) {
			case R.id.top_goods_screenTv: // 筛选
				adTopBarView.top_goods_screenTv.setSelected(true);
				adTopBarView.top_goods_classifyTv.setSelected(false);
				babyclass_lin.setVisibility(View.GONE);
				break;
			case R.id.top_goods_classifyTv: // 分类
				adTopBarView.top_goods_screenTv.setSelected(false);
				adTopBarView.top_goods_classifyTv.setSelected(true);
				babyclass_lin.setVisibility(View.VISIBLE);
				break;
			}
		}

	}

}
