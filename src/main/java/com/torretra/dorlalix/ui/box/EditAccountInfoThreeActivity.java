/*
 * Third step of the address pickers. It receives the first two chosen names and the second-level
 * region id, loads that region's children through StoreEraUseCase on an executor, and lists them
 * once the result is parsed on the UI thread. A tapped row is saved in static fields and passed,
 * along with the earlier names, to the fourth-level screen, which later finishes this one through
 * its static activity field.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.usecase.StoreEraUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 编辑资料中地址用户所在的第三级选择界面
 */
public class EditAccountInfoThreeActivity extends Activity implements
		View.OnClickListener, UseCaseListener {

	private ListView listView_list;
	private EditText editText_type;

	/**
	 * The fourth-level screen reads this to finish this screen. It is cleared in onDestroy only
	 * while it still points here.
	 */
	public static Activity activity;
	/**
	 * Static copies of the last picked name and id; they stay null until a row is tapped.
	 */
	public static String regionValue3 = null;
	public static String regionId3 = null;
	/** usecase **/
	private StoreEraUseCase storeEraUseCase = null;
	/** 适配器 **/
	StoreEraAdpter storeEraAdpter = null;
	/** 数据集 **/
	List<StoreEra> listEras = null;
	StoreEra storeEra = null;
	/** 上一个页面带过来的key值 **/
	String name1 = null;
	String name2 = null;
	String id = null;
	private RelativeLayout relativeLayout_back;
	private TextView textView_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_zhongzhi);
		activity = this;

		// 获取上一个页面传过来的键值对
		Intent intent = getIntent();
		name1 = intent.getStringExtra("name1");
		name2 = intent.getStringExtra("name2");
		// The region id picked on the second level; its children are what this screen lists.
		id = intent.getStringExtra("id");
		initView();

		/** Usecase **/
		storeEraUseCase = new StoreEraUseCase(2, id);
		storeEraUseCase.setRequestId(2);
		storeEraUseCase.addListener(this);
		ExecutorUtils.execute(storeEraUseCase);

		listView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes listEras, whose order matches the adapter built from that same
				// list.
				regionId3 = listEras.get(position).getRegion_id();
				regionValue3 = listEras.get(position).getRegion_name();

				Intent intent = new Intent(
						EditAccountInfoThreeActivity.this,
						EditAccountInfoFourActivity.class);
				// name3 is this pick, while name2 and name1 pass through unchanged. The id becomes
				// the parent for the fourth level's request.
				intent.putExtra("name3", regionValue3);
				intent.putExtra("name2", name2);
				intent.putExtra("name1", name1);
				intent.putExtra("id", regionId3);
				storeEraAdpter.notifyDataSetInvalidated();
				// Started with startActivity, so this screen stays underneath until the fourth
				// level finishes it.
				startActivity(intent);
			}

		});

	}

	/**
	 * 初始化控件布局
	 */
	private void initView() {
		listView_list = (ListView) findViewById(R.id.listView_zhongzhi);
		textView_title = (TextView) findViewById(R.id.top_select_zz_tc);
		textView_title.setText(R.string.select_area);
		textView_title.setVisibility(View.VISIBLE);
		editText_type = (EditText) findViewById(R.id.editText_type);
		editText_type.setText(getResources().getString(
				R.string.current_setting_area)
				+ name1 + ">" + name2);
		// The dialog opened here is dismissed by parseEraTwo or by onFailedUseCase.
		DialogUtils.showProgressDialog(this);

		relativeLayout_back = (RelativeLayout) findViewById(R.id.top_back);
		relativeLayout_back.setOnClickListener(this);
	}

	// 这里是用户选择地址的三级联动网络数据访问接口
	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		// Posted to the UI thread because this code touches a dialog and a toast, whatever thread
		// reports the failure.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(EditAccountInfoThreeActivity.this, R.string.date_load,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (requestId == 2) {
					parseEraTwo();
				}
			}
		});

	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Only status "200" replaces the adapter. With any other status the list stays unset and the
	 * progress dialog is dismissed.
	 */
	private void parseEraTwo() {
		JSONObject object = storeEraUseCase.getResult();

		try {
			String status = object.getString("status");
			// The list is built before the status check. A non-200 reply leaves it empty, and a
			// JSON error midway leaves it partly filled with no adapter showing it.
			listEras = new ArrayList<StoreEra>();

			if (status.equals("200")) {
				String data = object.getString("data");

				JSONArray array = new JSONArray(data);
				// An empty array still builds an adapter over the empty list, so the screen shows
				// no rows plus the no-data toast.
				if (array.length() == 0) {

					Toast.makeText(this, R.string.no_date, Toast.LENGTH_SHORT)
							.show();

				} else {
					for (int i = 0; i < array.length(); i++) {
						storeEra = new StoreEra();
						// Each element is read as a string and parsed again. A missing region_id
						// or region_name throws into the catch below.
						JSONObject json = new JSONObject(array.getString(i));

						storeEra.setRegion_id(json.getString("region_id"));
						storeEra.setRegion_name(json.getString("region_name"));
						listEras.add(storeEra);
					}

				}
				DialogUtils.dismissProgressDialog();

				storeEraAdpter = new StoreEraAdpter(listEras, "three",
						EditAccountInfoThreeActivity.this);
				listView_list.setAdapter(storeEraAdpter);

			} else {
				DialogUtils.dismissProgressDialog();
				// A non-200 status is reported with the same no-data toast as an empty array.
				Toast.makeText(this, R.string.no_date, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.dismissProgressDialog();
			// Malformed JSON is also reported with the no-data toast after the dialog is closed.
			Toast.makeText(this, R.string.no_date, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it is still this instance, so a newer instance's
		// reference survives.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the back bar registers this listener, so a click simply closes this level.
		finish();

	}

}
