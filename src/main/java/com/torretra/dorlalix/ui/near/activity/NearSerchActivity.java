/*
 * Search screen for nearby goods and stores: it shows hot keywords in a three-column grid and
 * saved history in a list, and turns a typed, tapped or cleared keyword into a search. initView
 * reads nearType, keyword and storeId from the Intent, wires the top bar and lists, starts the
 * hot-keyword request and loads history. The hot-keyword result arrives in onFinishUseCase, which
 * posts to handler, so the adapters are built and refreshed on the main thread. Every search goes
 * through eventSerch, which records the keyword with SaveKey and then either opens a single-store
 * result screen or posts a NearSerchEvent and closes.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.de.greenrobot.event.EventBus;
import com.torretra.dorlalix.ui.businessshop.HistorysSharedPreferences;
import com.torretra.dorlalix.ui.businessshop.HotKeywordAdapter;
import com.torretra.dorlalix.ui.businessshop.HotSerchModels;
import com.torretra.dorlalix.ui.businessshop.SerchHistoryAdapter;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.event.NearSerchEvent;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  商品搜索
 */
public class NearSerchActivity extends Activity implements UseCaseListener,
		OnClickListener {

	private static final String TAG = "NearSerchActivity";
	private PopupWindow popupWindow;
	private ADTopBarView adTopBarView;
	private GridView serch_grid;
	private ListView serch_list;
	private SerchHistoryAdapter shAdapter;

	/**
	 * History keywords shown by the list; getKey replaces it with the list read from preferences.
	 * Item clicks and deletes index into it by row position, so it must match what the list
	 * displays.
	 */
	private List<String> hisList = new ArrayList<String>();
	/**
	 * Runs the hot-keyword request through ExecutorUtils and holds its results; getData is read
	 * both by handler case 0 and by grid item clicks.
	 */
	private HotSerchModels hotSerchMordles = new HotSerchModels();;
	private String keyword = "";
	private String storeId = "";
	private HistorysSharedPreferences hPreferences;
	/**
	 * Search mode from the Intent; it decides the top bar layout and whether eventSerch opens a
	 * store result screen or posts an event. Defaults to goods when the extra is absent.
	 */
	private int nearType = NearByConsts.NEARBY_GOODS_TYPE;
	private Button clear_btn;

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			RelativeLayout relat = adTopBarView.top_baby_relat;
		}
	};

	/**
	 * Created with the activity on the main thread, so its messages run there: what 0 builds the
	 * hot-keyword grid, what 1 refreshes the history adapter after a delete, and what 2 creates
	 * the history adapter. What 1 relies on the shAdapter made by what 2, which initView posts
	 * before any delete row can exist.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取热词
				HotKeywordAdapter adapter = new HotKeywordAdapter(
						NearSerchActivity.this, hotSerchMordles.getData());
				serch_grid.setAdapter(adapter);
				DialogUtils.dismissProgressDialog();
				break;
			case 1:

				shAdapter.setData(hisList);
				shAdapter.notifyDataSetChanged();

				break;
			case 2:
				shAdapter = new SerchHistoryAdapter(NearSerchActivity.this,
						hisList);
				serch_list.setAdapter(shAdapter);
				shAdapter.setDeleteOnClick(new deleteHistroyOnClick());
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_business_serch);
		initView();
	}

	public void initView() {

		clear_btn = (Button) findViewById(R.id.clear_btn);
		clear_btn.setOnClickListener(this);
		Intent intent = getIntent();
		// Missing extras leave keyword and storeId null and nearType at the goods default.
		nearType = intent.getIntExtra("nearType", NearByConsts.NEARBY_GOODS_TYPE);
		keyword = intent.getStringExtra("keyword");
		storeId = intent.getStringExtra("storeId");
		hPreferences = new HistorysSharedPreferences(this);

		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_serch_linear.setVisibility(View.VISIBLE);

		// A single-store search hides the goods/store switch (top_baby_relat) and shows the query
		// icon instead; every other mode does the opposite.
		if (nearType == NearByConsts.NEARBY_SING_STORE_TYPE) {
			adTopBarView.top_baby_relat.setVisibility(View.GONE);
			adTopBarView.top_iv_query.setVisibility(View.VISIBLE);
		} else {
			adTopBarView.top_baby_relat.setVisibility(View.VISIBLE);
			adTopBarView.top_iv_query.setVisibility(View.GONE);
		}

		adTopBarView.top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Hides the keyboard only when an input method is active and a focused view with a
				// window token exists; the screen closes either way.
				if (imm != null && imm.isActive()) {

					if (getCurrentFocus() != null) {

						if (getCurrentFocus().getWindowToken() != null) {
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
						}
					}
				}
				finish();

			}
		});

		adTopBarView.top_serch_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		adTopBarView.top_serch_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		adTopBarView.top_serch_edit.setText(keyword);
		adTopBarView.top_serch_edit
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returns true only for the search action, so the IME's other actions keep
						// their default handling. The text is read back and rewritten so the
						// cursor sits at its end before the search runs.
						boolean isSearch = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							keyword = adTopBarView.top_serch_edit.getText()
									.toString();
							adTopBarView.top_serch_edit.setText(keyword);
							adTopBarView.top_serch_edit.setSelection(keyword
									.length());
							eventSerch();
							// 隐藏键盘
							((InputMethodManager) adTopBarView.top_serch_edit
									.getContext().getSystemService(
											INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							isSearch = true;
						}
						return isSearch;
					}
				});

		serch_grid = (GridView) findViewById(R.id.serch_grid);

		serch_grid.setNumColumns(3);

		serch_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the same hot-keyword list that handler case 0 gave the grid
				// adapter.
				keyword = hotSerchMordles.getData().get(position);
				adTopBarView.top_serch_edit.setText(keyword);
				adTopBarView.top_serch_edit.setSelection(keyword.length());
				eventSerch();
			}
		});

		serch_list = (ListView) findViewById(R.id.serch_list);

		serch_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes hisList, the list the history adapter shows.
				keyword = hisList.get(position);
				adTopBarView.top_serch_edit.setText(keyword);
				adTopBarView.top_serch_edit.setSelection(keyword.length());
				eventSerch();
			}
		});
		// 获取热词
		DialogUtils.showProgressDialog(NearSerchActivity.this);
		initHotSerchKey();

		// 加载历史纪录
		getKey();

		adTopBarView.top_baby_relat.setOnClickListener(listener);
		adTopBarView.top_serch_edit.setOnClickListener(listener);

		// Posted after getKey so the history adapter is built from the stored list; posting rather
		// than calling defers the work until onCreate has returned.
		handler.obtainMessage(2).sendToTarget();

	}

	/**
	 * 查询
	 * 
	 */
	private void eventSerch() {
		SaveKey();// 保存关键字
		// Example: NEARBY_SING_STORE_TYPE opens SelectResultActivity with storeId and keyword and
		// keeps this screen open. NEARBY_ALL_GOODS_TYPE posts an event with refreshAllGoods set,
		// and any other mode posts one with refreshSerch set; both of those close the screen.
		if (nearType==NearByConsts.NEARBY_SING_STORE_TYPE) {
			
			Intent intent = new Intent(this,SelectResultActivity.class);
			intent.putExtra("storeId", storeId);
			intent.putExtra("keyword", keyword);
			startActivity(intent);
			
		}else{
			NearSerchEvent event = new NearSerchEvent();
			if (nearType == NearByConsts.NEARBY_ALL_GOODS_TYPE) {
				event.setRefreshAllGoods(true);
			} else {
				event.setRefreshSerch(true);
			}
			event.setType(nearType);
			event.setKeyword(keyword);
			EventBus.getDefault().post(event);
			
			finish();
		}
		
	}

	// 获取热词
	public void initHotSerchKey() {
		// Request id 0 is the value onFinishUseCase checks before posting handler message 0.
		hotSerchMordles.setRequestId(0);
		hotSerchMordles.addListener(NearSerchActivity.this);
		ExecutorUtils.execute(hotSerchMordles);

	}

	/**
	 * Builds a dropdown under top_baby_relat, offset by upload_dimen_5, whose two rows switch
	 * nearType between goods and store and relabel top_tv_baby. The dismiss listener clears
	 * popupWindow, so each call builds a fresh popup.
	 */
	private void initPopUpMore() {

		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.bs_serch_popup, null);
		popupWindow = new PopupWindow(findViewById(R.id.serch_grid),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		// A background drawable is set together with outside-touchable so that a tap outside the
		// popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		adTopBarView.getLocation();
		popupWindow
				.showAsDropDown(
						adTopBarView.top_baby_relat,
						(int) (getResources().getDimension(R.dimen.upload_dimen_5)),
						0);
		if (nearType == NearByConsts.NEARBY_GOODS_TYPE) {

			adTopBarView.top_tv_baby.setText(R.string.serch_baby);
		} else {
			adTopBarView.top_tv_baby.setText(R.string.serch_store);
		}

		popupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					public void onDismiss() {

						popupWindow = null;

					}
				});

		RelativeLayout layout1 = (RelativeLayout) contentView
				.findViewById(R.id.serch_bs_babay);

		layout1.setOnClickListener(new OnClickListener() {

			@Override

			public void onClick(View v) {

				nearType = NearByConsts.NEARBY_GOODS_TYPE;
				adTopBarView.top_tv_baby.setText(R.string.serch_baby);
				popupWindow.dismiss();
			}
		});

		RelativeLayout layout2 = (RelativeLayout) contentView
				.findViewById(R.id.serch_bs_stroe);

		layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				nearType = NearByConsts.NEARBY_STORE_TYPE;
				adTopBarView.top_tv_baby.setText(R.string.serch_store);
				popupWindow.dismiss();
			}
		});

	}

	public void onStartUseCase() {

	}

	public void onUpdateUseCase() {

	}

	/**
	 * Failure only shows a short toast on the UI thread; no message is posted to handler.
	 */
	public void onFailedUseCase(RuntimeException exception, final int requestId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(NearSerchActivity.this, "onFailedUseCase", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// Dismisses the progress dialog and, for request 0, posts message 0 so the grid adapter is
		// built on the main thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				DialogUtils.dismissProgressDialog();
				if (requestId == 0) {
					handler.obtainMessage(0).sendToTarget();
				}

			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	public void SaveKey() {
		// Appends keyword only if no stored entry equals it, then writes the whole list back.
		// Example: stored [a, b] with keyword b returns without saving; keyword c saves [a, b, c].
		// The clear button passes an empty keyword, which is stored the same way.
		List<String> keylist = hPreferences.getListKey();
		for (int i = 0; i < keylist.size(); i++) {
			if (keylist.get(i).equals(keyword)) {
				return;
			}
		}
		keylist.add(keyword);
		hPreferences.saveListKey(keylist);
	}

	public void getKey() {
		hisList = hPreferences.getListKey();
	}

	class deleteHistroyOnClick implements SerchHistoryAdapter.SerchHistDeleteInterface {

		@Override
		public void DeleteOnClick(int position) {

			// Removes the key from preferences by value and from hisList by position, then posts
			// message 1 so the adapter redraws on the main thread.
			hPreferences.remvoeKey(hisList.get(position));
			hisList.remove(position);

			handler.obtainMessage(1).sendToTarget();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.clear_btn:

			// Clearing runs a full search with an empty keyword, so the caller receives an empty
			// search rather than just an emptied field.
			keyword = "";
			adTopBarView.top_serch_edit.setText(keyword);
			adTopBarView.top_serch_edit.setSelection(keyword.length());
			eventSerch();
			break;

		}
	}
}
