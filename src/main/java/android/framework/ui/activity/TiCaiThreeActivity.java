/*
 * Shows the third and last level of a topic picker. It queries the entries under the second-level
 * id from the intent, lists them, and on a tap writes the chosen id and name into static fields of
 * the screen that started the picker. That screen is chosen by checking
 * UploadActivity.isUploadFragment first, then EditBadyActivity.IsEditBadyActivity, with
 * UploadBabyActivity as the fallback, and the header label uses the same order. The query runs on
 * an executor and reports back through the UseCaseListener callbacks, which post to the UI thread
 * before touching views.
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
import com.torretra.dorlalix.ui.upload.adapter.TiCaiAdapter;
import com.torretra.dorlalix.ui.upload.entity.TiCai;
import com.torretra.dorlalix.usecase.QueryTiCaiUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiCaiThreeActivity extends Activity implements UseCaseListener,
		View.OnClickListener {
	private ListView listView_list;
	private TextView textView_title;
	private EditText editText_type;
	QueryTiCaiUseCase queryTiCaiUseCase = null;
	/**
	 * Static, so the last tapped id outlives this screen; the tap handler also copies it into
	 * EditBadyActivity.zhongzhiID3.
	 */
	public static String cate_id_3;// 第三层题材代码
	public static String cate_name;// 上一次选择的 第三层
	TiCaiAdapter tiCaiAdapter = null;
	/**
	 * Null until the first parse and replaced on each parse; the click handler indexes it by row
	 * position.
	 */
	List<TiCai> list_ticai = null;
	TiCai tiCai = null;
	private RelativeLayout relativeLayout_back;
	/**
	 * Parent id from the intent extra "id", used as the query key.
	 */
	String id;
	String name1;
	String name2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhongzhi);
		name1 = getIntent().getStringExtra("name1");
		name2 = getIntent().getStringExtra("name2");
		id = getIntent().getStringExtra("id");
		initView();

		queryTiCaiUseCase = new QueryTiCaiUseCase(2, id);// 第三级里面，传第二级的动态id
		// onFinishUseCase parses only when the request id is 2, so this value and that check must
		// stay equal.
		queryTiCaiUseCase.setRequestId(2);
		queryTiCaiUseCase.addListener(this);
		// Started after initView, so the list view exists and the progress dialog is already
		// showing when a result arrives.
		ExecutorUtils.execute(queryTiCaiUseCase);

		listView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is built from this same list, so a row position picks the entry
				// parsed at that index.
				cate_id_3 = list_ticai.get(position).getCate_id();// 获取题材第三层的代碼
				EditBadyActivity.zhongzhiID3 = cate_id_3;
				cate_name = list_ticai.get(position).getCate_name();// 获取第三层 题材名字
				// The tapped name is joined to the two names already stored on the caller, e.g.
				// ticaiName1 "A", ticaiName2 "B" and a tapped "C" give "A>B>C".
				if (UploadActivity.isUploadFragment) {

					UploadActivity.ticaiName3 = list_ticai.get(position)
							.getCate_name();
					UploadActivity.et_upload_ticai.setText(UploadActivity.ticaiName1
							+ ">"
							+ UploadActivity.ticaiName2
							+ ">"
							+ UploadActivity.ticaiName3);
				} else {
					if (EditBadyActivity.IsEditBadyActivity) {
						EditBadyActivity.ticaiName3 = list_ticai.get(position)
								.getCate_name();
						EditBadyActivity.mTiCai
								.setText(EditBadyActivity.ticaiName1
										+ ">"
										+ EditBadyActivity.ticaiName2
										+ ">"
										+ EditBadyActivity.ticaiName3);
					} else {
						UploadBabyActivity.ticaiName3 = list_ticai.get(position)
								.getCate_name();
						UploadBabyActivity.et_upload_ticai
								.setText(UploadBabyActivity.ticaiName1
										+ ">"
										+ UploadBabyActivity.ticaiName2
										+ ">"
										+ UploadBabyActivity.ticaiName3);
					}
				}

				// Closes both earlier screens through their static references, then this one.
				// A reference that is no longer set is skipped.
				if (ZhongZhiOrTiCaiActivity.instance != null) {
					ZhongZhiOrTiCaiActivity.instance.finish();
				}
				if (TiCaiTwoActivity.activity != null) {
					TiCaiTwoActivity.activity.finish();
				}
				TiCaiThreeActivity.this.finish();
			}
		});
	}

	private void initView() {
		listView_list = (ListView) findViewById(R.id.listView_zhongzhi);
		textView_title = (TextView) findViewById(R.id.top_select_zz_tc);
		textView_title.setText("选择题材");
		textView_title.setVisibility(View.VISIBLE);
		editText_type = (EditText) findViewById(R.id.editText_type);
		// The calling screen's own third name decides whether it is added to the label.
		if ((UploadActivity.isUploadFragment ? UploadActivity.ticaiName3
				: EditBadyActivity.IsEditBadyActivity ? EditBadyActivity.ticaiName3
						: UploadBabyActivity.ticaiName3) == null) {

			if (UploadActivity.isUploadFragment) {
				// With names "A" and "B" and no third name yet, the label reads the prefix
				// followed by "A>B".
				editText_type
						.setText("目前设定题材类型 >" + UploadActivity.ticaiName1 + ">"
								+ UploadActivity.ticaiName2);
			} else {
				if (EditBadyActivity.IsEditBadyActivity) {
					editText_type.setText("目前设定题材类型 >"
							+ EditBadyActivity.ticaiName1 + ">"
							+ EditBadyActivity.ticaiName2);
				} else {
					editText_type.setText("目前设定题材类型 >"
							+ UploadBabyActivity.ticaiName1 + ">"
							+ UploadBabyActivity.ticaiName2);
				}
			}
		} else {
			if (UploadActivity.isUploadFragment) {
				// Once a third name exists from an earlier pick, it is shown too, e.g. the prefix
				// followed by "A>B>C".
				editText_type.setText("目前设定题材类型 >" + UploadActivity.ticaiName1
						+ ">" + UploadActivity.ticaiName2 + ">"
						+ UploadActivity.ticaiName3);
			} else {
				if (EditBadyActivity.IsEditBadyActivity) {
					editText_type.setText("目前设定题材类型 >"
							+ EditBadyActivity.ticaiName1 + ">"
							+ EditBadyActivity.ticaiName2 + ">"
							+ EditBadyActivity.ticaiName3);
				} else {
					editText_type.setText("目前设定题材类型 >"
							+ UploadBabyActivity.ticaiName1 + ">"
							+ UploadBabyActivity.ticaiName2 + ">"
							+ UploadBabyActivity.ticaiName3);
				}
			}
		}

		// Dismissed in parseTiCaiData or onFailedUseCase once the query has ended.
		DialogUtils.showProgressDialog(this);
		relativeLayout_back = (RelativeLayout) findViewById(R.id.top_back);
		relativeLayout_back.setOnClickListener(this);
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		// The dialog and toast touch views, so they are posted to the UI thread rather than run on
		// the callback's thread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(TiCaiThreeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Any other request id is ignored, so only the query started in onCreate fills the
				// list.
				if (requestId == 2) {
					parseTiCaiData();
				}

			}
		});
	}

	@Override
	public void onCanceledUseCase() {

	}

	private void parseTiCaiData() {// 解析题材
		// Read only from the finish callback, after the query has produced its JSON reply.
		JSONObject json = queryTiCaiUseCase.getResult();
		try {
			String status = json.getString("status");
			// A new list is made before the status check; on a non-200 status it stays empty and
			// no adapter is set, so the list keeps its previous contents.
			list_ticai = new ArrayList<TiCai>();
			if (status.equals("200")) {
				JSONArray data = new JSONArray(json.getString("data"));
				// An empty array still reaches the adapter step, so the list is shown empty after
				// the toast.
				if (data.length() == 0) {
					Toast.makeText(this, "没有数据", 3).show();
				} else {

					for (int i = 0; i < data.length(); i++) {
						tiCai = new TiCai();
						// Each item is read as a string and parsed again; getString throws
						// JSONException if any of the six keys is missing, which ends the whole
						// parse in the catch below.
						JSONObject json1 = new JSONObject(data.getString(i));
						tiCai.setStore_id(json1.getString("store_id"));
						tiCai.setCate_id(json1.getString("cate_id"));
						tiCai.setSort_order(json1.getString("sort_order"));
						tiCai.setIf_show(json1.getString("if_show"));
						tiCai.setParent_id(json1.getString("parent_id"));
						tiCai.setCate_name(json1.getString("cate_name"));
						list_ticai.add(tiCai);
					}
				}
				DialogUtils.dismissProgressDialog();
				// Built after the loop, so the rows and list_ticai share indexes for the click
				// handler.
				tiCaiAdapter = new TiCaiAdapter(list_ticai, "three",
						TiCaiThreeActivity.this);
				listView_list.setAdapter(tiCaiAdapter);
			} else {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The progress dialog is dismissed on every exit from this method: success, bad status
			// and parse error.
			DialogUtils.dismissProgressDialog();
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back area registers this listener, so any click here leaves the picker level.
		finish();
	}

}
