/*
 * Shows the second-level entries for a first-level choice passed in the intent extras "name" and
 * "prop_value_pid". The entries come from QueryZhongZhiUseCase, which runs on an executor. Its
 * finish callback moves to the UI thread, where parseZhongZhiData2 fills list_zhongzhi2 and sets
 * the adapter. Tapping a row stores that row's fields in public static fields and writes
 * "name>value" into the form field picked by static flags. It then finishes both this screen and
 * the first-level screen.
 */
package android.framework.ui.activity;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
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
import com.torretra.dorlalix.ui.box.EditBadyActivity;
import com.torretra.dorlalix.ui.box.UploadBabyActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.upload.adapter.ZhongZhiAdapter;
import com.torretra.dorlalix.ui.upload.entity.ZhongZhi;
import com.torretra.dorlalix.usecase.QueryZhongZhiUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 种质二级页面
 */
public class ZhongZhiActivity extends Activity implements UseCaseListener,
		View.OnClickListener {
	/**
	 * The adapter is built from list_zhongzhi2, so a click position indexes that list directly.
	 */
	private ListView listView_list;
	/**
	 * The three public static fields are set only in the item click handler, so their values
	 * remain after this activity finishes.
	 */
	public static String prop_value;// 选中去的属性值
	public static String prop_value_vid;// 种质2级id
	public static String prop_value_pid;// 种质2级pid
	QueryZhongZhiUseCase queryZhongZhiUseCase = null;
	List<ZhongZhi> list_zhongzhi2 = null;
	ZhongZhiAdapter zhongZhiAdapter = null;
	ZhongZhi zhongZhi = null;
	/**
	 * This parent id is read from the intent extra "prop_value_pid" and passed to the use case as
	 * the parent of the requested level.
	 */
	String prop_value_pd;// 种质1级id
	private TextView textView_title;
	private RelativeLayout relativeLayout_back;
	private EditText editText_type;
	/**
	 * The first-level name is read from the extra "name" and used as the prefix of the written
	 * value: name "A" with a picked value "B" gives "A>B".
	 */
	String name;// 种质1级属性名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhongzhi);
		name = getIntent().getStringExtra("name");
		prop_value_pd = getIntent().getStringExtra("prop_value_pid");
		initView();
		// 获取种质二级数据
		queryZhongZhiUseCase = new QueryZhongZhiUseCase(2, prop_value_pd);
		queryZhongZhiUseCase.setRequestId(3);
		queryZhongZhiUseCase.addListener(this);
		// The use case runs on an executor thread, so each callback below that touches views goes
		// through runOnUiThread.
		ExecutorUtils.execute(queryZhongZhiUseCase);
		// 添加点击事件
		listView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				prop_value = list_zhongzhi2.get(position).getProp_value();
				prop_value_vid = list_zhongzhi2.get(position).getVid();
				prop_value_pid = list_zhongzhi2.get(position).getPid();
				// EditBadyActivity receives this row's vid, not its pid, as prop_value_pid2.
				EditBadyActivity.prop_value_pid2=list_zhongzhi2.get(position).getVid();

				// The upload flag is checked before the edit flag; if neither is set, the text
				// goes to UploadBabyActivity's field.
				if (UploadActivity.isUploadFragment) {
					UploadActivity.et_upload_zhongzhi.setText(name + ">"
							+ prop_value);
				} else if (EditBadyActivity.IsEditBadyActivity) {
					EditBadyActivity.mZhongZhi.setText(name + ">" + prop_value);
				} else {
					UploadBabyActivity.et_upload_zhongzhi.setText(name + ">"
							+ prop_value);
				}

				// This also closes the first-level screen, so the user goes straight back to the
				// form. ZhongZhiOrTiCaiActivity.instance is set in that screen's onCreate and
				// cleared in its onDestroy; a cleared one is skipped.
				if (ZhongZhiOrTiCaiActivity.instance != null) {
					ZhongZhiOrTiCaiActivity.instance.finish();
				}
				ZhongZhiActivity.this.finish();
			}
		});
	}

	private void initView() {
		listView_list = (ListView) findViewById(R.id.listView_zhongzhi);
		textView_title = (TextView) findViewById(R.id.top_select_zz_tc);
		textView_title.setText("选择种质");
		textView_title.setVisibility(View.VISIBLE);
		editText_type = (EditText) findViewById(R.id.editText_type);
		// The dialog is dismissed in parseZhongZhiData2 once a response is parsed or parsing
		// throws, or in onFailedUseCase when the request fails.
		DialogUtils.showProgressDialog(ZhongZhiActivity.this);

		relativeLayout_back = (RelativeLayout) findViewById(R.id.top_back);
		relativeLayout_back.setOnClickListener(this);
		// With no second-level name set, this appends ">" plus UploadActivity's first-level name.
		// Otherwise it appends the edit screen's name, or the upload screen's name with a trailing
		// ">". For name "A" that gives "…>A" or "…>A>".
		if (UploadActivity.zhongzhiName2 == null) {// 表示只选择了一级种质还没选择二级种质
			editText_type.append(">" + UploadActivity.zhongzhiName1);
		} else {// 表示都选择好了
			if (EditBadyActivity.IsEditBadyActivity) {
				editText_type.append(">" + EditBadyActivity.zhongzhiName1);
			} else {
				editText_type.append(">"+
						UploadActivity.zhongzhiName1 + ">");
			}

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
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(ZhongZhiActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFinishUseCase(int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only request id 3 is parsed; any other id finishing here is ignored.
				if (requestId == 3) {
					parseZhongZhiData2();
				}

			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	private void parseZhongZhiData2() {
		JSONObject json = queryZhongZhiUseCase.getResult();
		try {
			String status = json.getString("status");
			// A new list replaces the old one on each parse, so rows from an earlier response are
			// not kept.
			list_zhongzhi2 = new ArrayList<ZhongZhi>();
			if (status.equals("200")) {
				JSONArray data = new JSONArray(json.getString("data"));
				// With an empty array, a toast is shown and the adapter is still set with the
				// empty list.
				if (data.length() == 0) {
					Toast.makeText(ZhongZhiActivity.this, "没有数据", 3).show();
				} else {
					for (int i = 0; i < data.length(); i++) {
						zhongZhi = new ZhongZhi();
						// Each element is re-parsed from its string form. A missing key among pid,
						// sort_order, vid, status or prop_value throws, skipping the adapter, and
						// control goes to the catch.
						JSONObject data2 = new JSONObject(data.getString(i));
						zhongZhi.setPid(data2.getString("pid"));
						zhongZhi.setSort_order(data2.getString("sort_order"));
						zhongZhi.setVid(data2.getString("vid"));
						zhongZhi.setStatus(data2.getString("status"));
						zhongZhi.setProp_value(data2.getString("prop_value"));

						list_zhongzhi2.add(zhongZhi);
					}
				}
				DialogUtils.dismissProgressDialog();
				// The same adapter class is built with "one" on the first-level screen.
				zhongZhiAdapter = new ZhongZhiAdapter(list_zhongzhi2, "two",
						ZhongZhiActivity.this);
				listView_list.setAdapter(zhongZhiAdapter);
			} else {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(ZhongZhiActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back bar registers this listener, so any click here closes the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
