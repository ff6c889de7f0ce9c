/*
 * Fourth and last step of the address pickers. It reads the three chosen names and the parent
 * region id from the intent, loads the child regions through StoreEraUseCase on an executor, and
 * fills the list once the result is parsed on the UI thread. Tapping a row does four things: it
 * saves the pick in static fields, finishes the earlier picker screens through their static
 * activity references, sets the joined address text as this screen's result, and closes this
 * screen.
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
 * 功能：编辑资料中地址第四级选择界面
 */
public class EditAccountInfoFourActivity extends Activity implements
		View.OnClickListener, UseCaseListener {

	private ListView listView_list;
	private EditText editText_type;

	/**
	 * Holds the live instance so other screens can reach it. It is set in onCreate and cleared in
	 * onDestroy only while it still points here.
	 */
	public static Activity activity;
	/**
	 * Static copies of the last picked name and id, so they outlive this screen; they stay null
	 * until a row is tapped.
	 */
	public static String regionValue4 = null;
	public static String regionId4 = null;
	/** usecase **/
	private StoreEraUseCase storeEraUseCase = null;
	/** 适配器 **/
	StoreEraAdpter storeEraAdpter = null;
	/** 数据集 **/
	List<StoreEra> listEras = null;
	StoreEra storeEra = null;

	private RelativeLayout relativeLayout_back;
	private TextView textView_title;
	/** 上一个页面带过来的key值 **/
	String name1 = null;
	String name2 = null;
	String name3 = null;
	String id = null;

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
		name3 = intent.getStringExtra("name3");
		// The parent region id whose children are requested; it is the region_id the user picked
		// on the third level.
		id = intent.getStringExtra("id");
		initView();
		/** Usecase **/
		storeEraUseCase = new StoreEraUseCase(2, id);
		storeEraUseCase.setRequestId(2);
		storeEraUseCase.addListener(this);
		// The load runs through the executor, so the list has no adapter until parseEraTwo runs.
		ExecutorUtils.execute(storeEraUseCase);

		listView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes listEras, whose order matches the adapter built from that same
				// list.
				regionId4 = listEras.get(position).getRegion_id();
				regionValue4 = listEras.get(position).getRegion_name();

				// 关闭之前的各级地址选择页面
				EditAccountInfoActivity.activity.finish();
				EditAccountInfoTwoActivity.activity.finish();
				EditAccountInfoThreeActivity.activity.finish();

				storeEraAdpter.notifyDataSetChanged();
				Intent intent = new Intent();
				// The result text joins the level two, three and four names with no separator and
				// leaves out name1; for example "B" + "C" + "D" gives "BCD".
				intent.putExtra("STORE_RESULT_KEY", name2 + name3
						+ regionValue4);
				EditAccountInfoFourActivity.this.setResult(Activity.RESULT_OK,
						intent);
				finish();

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
		String areaString = getResources().getString(
				R.string.current_setting_area);
		// The header reads "<label>A>B>C", which is the path chosen so far.
		editText_type.setText(areaString + name1 + ">" + name2 + ">" + name3);
		// The dialog opened here is dismissed by parseEraTwo or by onFailedUseCase.
		DialogUtils.showProgressDialog(this);

		relativeLayout_back = (RelativeLayout) findViewById(R.id.top_back);

		relativeLayout_back.setOnClickListener(this);
	}

	// 这里是用户选择地址的四级联动网络数据访问接口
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
				Toast.makeText(EditAccountInfoFourActivity.this,
						R.string.date_load, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only request 2, the one set in onCreate, is parsed.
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
	 * Only status "200" builds the adapter; any other status also dismisses the progress dialog.
	 */
	private void parseEraTwo() {
		JSONObject object = storeEraUseCase.getResult();

		try {
			String status = object.getString("status");
			// The list is created before the status check, so a non-200 reply leaves listEras
			// empty.
			listEras = new ArrayList<StoreEra>();

			if (status.equals("200")) {
				String data = object.getString("data");
				JSONArray array = new JSONArray(data);
				// An empty array still falls through and builds an adapter, giving an empty list
				// along with the no-data toast.
				if (array.length() == 0) {

					Toast.makeText(this, R.string.no_date, Toast.LENGTH_SHORT)
							.show();

				} else {
					for (int i = 0; i < array.length(); i++) {
						storeEra = new StoreEra();
						// Each element is read as a string and parsed again. A missing region_id
						// or region_name throws and jumps to the catch, so no adapter is set.
						JSONObject json = new JSONObject(array.getString(i));

						storeEra.setRegion_id(json.getString("region_id"));
						storeEra.setRegion_name(json.getString("region_name"));
						listEras.add(storeEra);
					}
				}
				DialogUtils.dismissProgressDialog();
				storeEraAdpter = new StoreEraAdpter(listEras, "four",
						EditAccountInfoFourActivity.this);
				listView_list.setAdapter(storeEraAdpter);
			} else {
				DialogUtils.dismissProgressDialog();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.dismissProgressDialog();
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it is still this instance, so a newer instance's
		// reference is kept.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The only view that registers this listener is the back bar, so a click closes the screen
		// without setting a result.
		finish();

	}

}
