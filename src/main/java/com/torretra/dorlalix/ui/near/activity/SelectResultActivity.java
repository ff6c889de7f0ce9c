/*
 * Takes a store id, a keyword, filter arrays and a price filter from the launching intent and runs
 * a store goods search with them, then shows the results in a list. The filters are packed into a
 * StoreGoodsFilterDto, serialized to JSON and handed to SearchGoodsInStoreUseCase, which runs on
 * an executor while a progress dialog is shown. The activity registers itself as the use case's
 * listener. onFinishUseCase moves to the UI thread, checks the request id, and calls
 * parseGoodsListData, which binds the goods to a SelectResultAdapter. In onCreate, initData must
 * run before initGoodsListData so that the filter fields are filled before the request is built.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.NearGoodsDto;
import com.torretra.dorlalix.ui.bean.SingleStoreDto;
import com.torretra.dorlalix.ui.near.adapter.SelectResultAdapter;
import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.StoreGoodsFilterDto;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.SearchGoodsInStoreUseCase;

import java.util.ArrayList;
import java.util.List;

public class SelectResultActivity extends Activity implements UseCaseListener {
	private static final String TAG = "SelectResultActivity";
	/**
	 * Refers to this activity; it is passed to the progress dialog and to the result adapter.
	 */
	private Context context = this;
	@ViewInject(R.id.lv_result)
	private ListView lv_result;
	SearchGoodsInStoreUseCase goodsInStoreUseCase = new SearchGoodsInStoreUseCase();
	private String storeId;
	private String keyword;// 关键字
	/**
	 * These empty-array defaults are replaced in initData by the bundle's values, which are null
	 * when the extra is absent.
	 */
	private String[] pro_filter = new String[0]; // 颜色、型号过滤
	private String[] cat_filter = new String[0]; // 品牌过滤
	private String[] class_filter =new String[0];//类过滤
    private PriceFilterDto priceFilterDto = new PriceFilterDto();

	private SelectResultAdapter adapter = null;
	private List<NearGoodsDto> goodsDtos = new ArrayList<NearGoodsDto>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置内容显示
		setContentView(R.layout.activity_select_result);
		// Fills @ViewInject fields such as lv_result from the layout just set, so it must come
		// after setContentView and before parseGoodsListData touches the list.
		ViewUtils.inject(this);
		initData();
		initView();
		initTopTitle();
		initGoodsListData();
	}
	
	private void initTopTitle() {
		ADTopBarView topBarView = new ADTopBarView(this);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.setTitleText("查询结果");
	}

	private void initView() {
	}

	private void initData() {
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		keyword = intent.getStringExtra("keyword");	
		Bundle bundle = intent.getExtras();
		pro_filter = bundle.getStringArray("pro_filter");
		cat_filter = bundle.getStringArray("cat_filter");
		// The price filter travels as a Serializable extra and is cast back here; a missing extra
		// gives null.
		priceFilterDto = (PriceFilterDto) bundle.getSerializable("priceFilterDto");
		class_filter = bundle.getStringArray("class_filter");
	}
	/**
	 * The progress dialog opened here is only dismissed in parseGoodsListData, so the search
	 * result has to arrive through onFinishUseCase with the matching request id.
	 */
	private void initGoodsListData() {
		DialogUtils.showProgressDialog(context);
		// Tags the request so that onFinishUseCase can tell this search apart from other use case
		// completions.
		goodsInStoreUseCase.setRequestId(NearByConsts.NEARBY_STORE_SEARCH_GOODS_REQID);
		goodsInStoreUseCase.addListener(this);
		
		StoreGoodsFilterDto filterDto = new StoreGoodsFilterDto();
		filterDto.setUser_id(storeId);
		filterDto.setKeyword(keyword);
		filterDto.setCat_filter(cat_filter);
		filterDto.setPro_filter(pro_filter);
		filterDto.setPrice_filter(priceFilterDto);
		filterDto.setClass_filter(class_filter);
		
		// fastjson writes the DTO's properties as JSON, and the use case sends that string as its
		// parameter.
		String filterStr = JSON.toJSONString(filterDto);
		goodsInStoreUseCase.setParamentes(filterStr);
		ExecutorUtils.execute(goodsInStoreUseCase);
	}
	
	private void parseGoodsListData() {
	    // Starts as an empty DTO so that a failed or non-200 response falls through to the goods
	    // check below without a null test.
	    SingleStoreDto singleStoreDto = new SingleStoreDto();
		try {
			JsonObjectWrapper wrapper = goodsInStoreUseCase.getData();
			// Status is compared as the string "200"; a null wrapper or any other status leaves
			// singleStoreDto empty.
			if (wrapper != null && wrapper.getString("status").equals("200")) {
				String ret = wrapper.get("data").toString();
				singleStoreDto = JSON.parseObject(ret,SingleStoreDto.class);	
			}
		} catch (Exception e) {
			// Any parse failure is only logged; the dialog is still dismissed after the catch.
			LogUtil.e(TAG, "parseSingleGoodsData.error." + e.getMessage());
		}
		DialogUtils.dismissProgressDialog();
		// The adapter is created only when goods are present; otherwise the list keeps no adapter
		// and shows nothing.
		if (Utils.isNotNull(singleStoreDto) && (Utils.isNotEmpty(singleStoreDto.getGoods()))) {
			goodsDtos = singleStoreDto.getGoods();
			adapter = new SelectResultAdapter(context, goodsDtos, singleStoreDto.getStore_name());
			lv_result.setAdapter(adapter);
			lv_result.setDivider(null);
		}
	}
	private void fillGoodsListData() {
	}


	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The UI work (dialog, list adapter) is posted to the UI thread, whatever thread the use
		// case reports from.
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (NearByConsts.NEARBY_STORE_SEARCH_GOODS_REQID == requestId) {	
					parseGoodsListData();
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
	}
}
