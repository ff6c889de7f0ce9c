/*
 * Search screen for the business shop section: the user types a keyword, taps a hot keyword in the
 * grid or picks a saved one from the history list, and a goods or store search request is posted.
 * initView wires the top bar and both lists, starts the hot keyword request (id 0) and posts a
 * handler message that builds the history adapter. Each search builds a JSON body, runs
 * sserchmodels (id 1) through ExecutorUtils and saves the keyword. onFinishUseCase routes each
 * result by request id, and parseStoresData hands any stores found to
 * ZDYShopActivity.storeListAdapter and closes the screen. BABYORSTROE, set from the popup, picks
 * goods (true) or store (false) search.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.androidlib.util.StringUtils;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.NearStoreDto;
import com.torretra.dorlalix.ui.near.bean.filter.PriceFilterDto;
import com.torretra.dorlalix.ui.near.bean.filter.TypeFilterDto;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.NearGoodsDtoTool;
import com.torretra.dorlalix.ui.near.tool.NearStoreTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Both request models report back through the UseCaseListener methods; requestId 0 is the hot
 * keyword list and 1 is the search.
 */
public class BusinessSerchActivity extends Activity implements UseCaseListener {
	private static final String TAG = "BusinessSerchActivity";
	private String userId;
	private ADTopBarView adTopBarView;
	private PopupWindow popupWindow;
	private HistorysSharedPreferences hPreferences;
	/**
	 * Saved search keywords shown in serch_list. getKey replaces this reference, so the adapter
	 * has to be built after getKey runs.
	 */
	private List<String> hisList = new ArrayList<String>();
	private SerchHistoryAdapter shAdapter;
	private BusinessSerchModels sserchmodels = new BusinessSerchModels();
	private HotSerchModels hotSerchMordles = new HotSerchModels();
	/**
	 * Stores parsed from search responses, passed to the shop list when there is at least one.
	 */
	private List<NearStoreDto> busiOBj = new ArrayList<NearStoreDto>();
	private NearStoreTool nearStoreTool = new NearStoreTool();
	private NearGoodsDtoTool nearGoodsDtoTool = new NearGoodsDtoTool(); // 商品类
	private String keyword = ""; // 关键词
	/**
	 * True sends BabyStr (goods search), false sends StroeStr (store search); only the two popup
	 * options change it.
	 */
	private Boolean BABYORSTROE = true;
	private GridView serch_grid;
	private ListView serch_list;

	// 按钮监听事件
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the search kind area opens the popup; clicks on the search box also reach this
			// listener but match no branch.
			if (v == adTopBarView.top_baby_relat) {
				initPopUpMore();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_business_serch);
		initView();
	}

	public void initView() {
		hPreferences = new HistorysSharedPreferences(BusinessSerchActivity.this);
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_serch_linear.setVisibility(View.VISIBLE);
		// The search kind (goods first), whose tap opens the popup that switches BABYORSTROE.
		adTopBarView.top_baby_relat.setVisibility(View.VISIBLE);
		adTopBarView.top_tv_baby.setText(R.string.serch_baby);
		adTopBarView.top_serch_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		adTopBarView.top_serch_edit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		adTopBarView.top_serch_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. Returning true consumes it, and
				// any other action returns false so default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) adTopBarView.top_serch_edit.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					keyword = adTopBarView.top_serch_edit.getText().toString();
					// keyword is taken from the typed text. When it is empty, the
					// request body has no goods_keyword field.
					if (keyword.equals("")) {
						initStoresData(NoKeyStr());
					} else {
						if (BABYORSTROE) {// 宝贝中搜索
							initStoresData(BabyStr());
						} else { // 店铺中搜索
							initStoresData(StroeStr());
						}
					}
					// The keyword is saved as soon as the request starts, not when it succeeds, so
					// a search that finds nothing is still remembered.
					SaveKey();
					return true;
				}
				return false;
			}

		});
		serch_grid = (GridView) findViewById(R.id.serch_grid);
		serch_grid.setNumColumns(3);
		serch_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions follow the order of hotSerchMordles.getData(), which is the list
				// the HotKeywordAdapter was given, so position indexes it directly.
				keyword = hotSerchMordles.getData().get(position);
				adTopBarView.top_serch_edit.setText(keyword);// 显示在关键字搜索文本框
				// Puts the caret after the filled-in text.
				adTopBarView.top_serch_edit.setSelection(keyword.length());
				if (BABYORSTROE) {
					initStoresData(BabyStr());
				} else {
					initStoresData(StroeStr());
				}
				SaveKey();// 保存关键字

			}
		});

		serch_list = (ListView) findViewById(R.id.serch_list);
		serch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions follow hisList, the list the history adapter was built with.
				keyword = hisList.get(position);
				adTopBarView.top_serch_edit.setText(keyword);// 显示在关键字搜索文本框
				adTopBarView.top_serch_edit.setSelection(keyword.length());
				if (BABYORSTROE) {
					initStoresData(BabyStr());
				} else {
					initStoresData(StroeStr());
				}
				SaveKey();// 保存关键字
			}
		});
		// Request 0 runs on a worker. When it finishes, handler message 0 binds the grid.
		initHotSerchKey();
		// Loads history into hisList before message 2 below passes hisList to the new adapter.
		getKey();
		// 按钮监听事件
		adTopBarView.top_baby_relat.setOnClickListener(listener);
		adTopBarView.top_serch_edit.setOnClickListener(listener);
		userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		// The message is posted rather than handled directly, so the history adapter is created on
		// a later pass of the main loop. Message 1, sent after a delete, uses shAdapter and so
		// depends on this one having run.
		handler.obtainMessage(2).sendToTarget();
	}

	// 在宝贝中搜索
	public String BabyStr() {
		// All filters are sent empty (empty arrays and default price and type objects), so the
		// body carries user_id and goods_keyword plus empty filters.
		SerchJsonStrObj serchJsonStrObj = new SerchJsonStrObj();
		serchJsonStrObj.setCat_filter(new String[0]);
		serchJsonStrObj.setPlace_filter(new String[0]);
		serchJsonStrObj.setPrice_filter(new PriceFilterDto());
		serchJsonStrObj.setPro_filter(new String[0]);
		serchJsonStrObj.setType_filter(new TypeFilterDto());
		serchJsonStrObj.setUser_id(userId);
		serchJsonStrObj.setGoods_keyword(keyword);
		return JSON.toJSONString(serchJsonStrObj);
	}

	// 在店铺中搜索
	public String StroeStr() {
		// Request body for a store search, built from the same fields, but the keyword goes in
		// "keyword" (the shop keyword, as ZDYShopActivity's shop list sends it), not goods_keyword.
		SerchJsonStrObj serchJsonStrObj = new SerchJsonStrObj();
		serchJsonStrObj.setCat_filter(new String[0]);
		serchJsonStrObj.setPlace_filter(new String[0]);
		serchJsonStrObj.setPrice_filter(new PriceFilterDto());
		serchJsonStrObj.setPro_filter(new String[0]);
		serchJsonStrObj.setType_filter(new TypeFilterDto());
		serchJsonStrObj.setUser_id(userId);
		// Converting to a JSONObject first lets the extra keyword field sit beside the fields
		// fastjson serializes from the object.
		JSONObject body = (JSONObject) JSON.toJSON(serchJsonStrObj);
		body.put("keyword", keyword);
		return body.toJSONString();
	}

	// 没有关键字搜索时
	public String NoKeyStr() {
		DialogUtils.showProgressDialog(BusinessSerchActivity.this);
		// A separate SerchNokeyStrObj is serialized. Its body carries only the empty filters and
		// user_id.
		SerchNokeyStrObj serchNokeyObj = new SerchNokeyStrObj();
		serchNokeyObj.setCat_filter(new String[0]);
		serchNokeyObj.setPlace_filter(new String[0]);
		serchNokeyObj.setPrice_filter(new PriceFilterDto());
		serchNokeyObj.setPro_filter(new String[0]);
		serchNokeyObj.setType_filter(new TypeFilterDto());
		serchNokeyObj.setUser_id(userId);
		return JSON.toJSONString(serchNokeyObj);
	}

	public void initHotSerchKey() {
		DialogUtils.showProgressDialog(BusinessSerchActivity.this);
		// Id 0 makes onFinishUseCase bind the hot keyword grid.
		hotSerchMordles.setRequestId(0);
		hotSerchMordles.addListener(this);
		ExecutorUtils.execute(hotSerchMordles);
	}

	public void initStoresData(String jsonStr) {
		DialogUtils.showProgressDialog(BusinessSerchActivity.this);
		// Id 1 sends the finish callback to parseStoresData. The same sserchmodels instance serves
		// every search, so each call overwrites its parameters.
		sserchmodels.setRequestId(1);
		sserchmodels.addListener(this);
		sserchmodels.setParamentes(jsonStr);
		ExecutorUtils.execute(sserchmodels);
	}

	/** 初始化更多选择条见 */
	private void initPopUpMore() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.bs_serch_popup, null);
		popupWindow = new PopupWindow(findViewById(R.id.serch_grid), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);// 设置编辑框可以获得焦点，只有设置获得，输入键盘事件不会被拦截
		popupWindow.setBackgroundDrawable(new PaintDrawable());// 设置背景，才可以用back键自动点出窗口
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		adTopBarView.top_baby_relat.getLocationOnScreen(location);
		// Drops down right under the search kind area, with no offset.
		popupWindow.showAsDropDown(adTopBarView.top_baby_relat, 0, 0);
		// 监听关闭
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs after dismiss. The option handlers below read the field before they call
				// dismiss, while it still holds the window.
				popupWindow = null;
			}
		});
		// 商品按钮
		RelativeLayout layout1 = (RelativeLayout) contentView.findViewById(R.id.serch_bs_babay);
		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching kind only affects later searches; the current results are not
				// requested again.
				BABYORSTROE = true;
				adTopBarView.top_tv_baby.setText(R.string.serch_baby);
				popupWindow.dismiss();
			}
		});
		// 店铺
		RelativeLayout layout2 = (RelativeLayout) contentView.findViewById(R.id.serch_bs_stroe);
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BABYORSTROE = false;
				adTopBarView.top_tv_baby.setText(R.string.serch_store);
				popupWindow.dismiss();
			}
		});

	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(final RuntimeException runtimeException, final int requestId) {
		// Callbacks may arrive off the UI thread, so the dialog and toast work is posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(BusinessSerchActivity.this, "onFailedUseCase", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				// Id 0 (hot keywords) goes through the handler; id 1 (search) is parsed here.
				if (0 == requestId) {
					handler.obtainMessage(0).sendToTarget();
				} else if (1 == requestId) {
					parseStoresData(); // 店铺数据线
				}
			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	/** 解析附件的商铺 */
	@SuppressWarnings("static-access")
	private void parseStoresData() {
		try {
			JsonObjectWrapper objectWrapper = sserchmodels.getData();
			if (null != objectWrapper) {
				// Only a status string of "200" is parsed. Any other status leaves busiOBj as it
				// was, and if it is empty the no-results toast follows.
				if (objectWrapper.getString("status").equals("200")) {
					String ret = objectWrapper.getJSONArray("data").toString();
					if (StringUtils.isNotEmpty(ret)) {
						// The data array is turned back into text and parsed again with fastjson,
						// so each element can be bound to NearStoreDto.
						JSONArray array = JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							NearStoreDto store = JSON.parseObject(array.get(i).toString(), NearStoreDto.class);
							busiOBj.add(store);
						}
					}
				}
			}
		} catch (Exception e) {
			// A parse failure is only logged, and the result check below still runs.
			Log.e(TAG, "parseStoresData.error." + e.getMessage());
		}
		// When stores were found, the static adapter on ZDYShopActivity gets the list and this
		// screen closes. Otherwise the screen stays open and shows a toast.
		if (null != busiOBj && busiOBj.size() > 0) {
			ZDYShopActivity.storeListAdapter.setList(busiOBj);
			ZDYShopActivity.storeListAdapter.notifyDataSetChanged();
			this.finish();
		} else {
			Toast.makeText(BusinessSerchActivity.this, "无符合条件的商品", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Built on the main thread with the default constructor, so messages are handled on the main
	 * looper. Message 0 binds the hot keywords, 1 redraws history after a delete, and 2 creates
	 * the history adapter.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				HotKeywordAdapter adapter = new HotKeywordAdapter(BusinessSerchActivity.this, hotSerchMordles.getData());
				serch_grid.setAdapter(adapter);
				break;

			case 1:
				// Needs shAdapter, which message 2 created.
				shAdapter.setData(hisList);
				shAdapter.notifyDataSetChanged();
				break;
			case 2:
				shAdapter = new SerchHistoryAdapter(BusinessSerchActivity.this, hisList);
				serch_list.setAdapter(shAdapter);
				shAdapter.setDeleteOnClick(new deleteHistroyOnClick());
				break;
			default:
				break;
			}
		}
	};

	public void SaveKey() {
		// The match is exact and case-sensitive. With saved keys [shoes, bag], the keyword shoes
		// returns early and nothing is written; the keyword Bag is appended, giving [shoes, bag,
		// Bag], and the whole list is saved.
		List<String> keylist = hPreferences.getListKey();
		// 此处在判断一下。如果用户上次搜索的关键字中，有这次的关键字，就不再保存这次的关键字
		for (int i = 0; i < keylist.size(); i++) {
			String string = keylist.get(i);

			if (string.equals(keyword)) {
				return;
			}
		}
		keylist.add(keyword);
		hPreferences.saveListKey(keylist);
	}

	/**
	 * 删除key
	 */
	class deleteHistroyOnClick implements SerchHistoryAdapter.SerchHistDeleteInterface {
		@Override
		public void DeleteOnClick(int position) {
			// The stored key is read from hisList at position before that entry is removed.
			// Message 1 then redraws the list.
			hPreferences.remvoeKey(hisList.get(position));
			hisList.remove(position);
			handler.obtainMessage(1).sendToTarget();
		}
	}

	public void getKey() {
		// Replaces the list reference rather than filling the old list, so it must run before the
		// history adapter is built.
		hisList = hPreferences.getListKey();
	}

}
