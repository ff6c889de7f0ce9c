/*
 * Lists first-level entries for one of two categories, chosen by the intent extra "tag":
 * "zhongzhi" or "ticai". The tag decides which layout section is shown and which use case starts:
 * request id 1 for the first category, request id 2 for the second. onFinishUseCase parses the
 * result on the UI thread and sets wohin. The shared UserAction click handler reads wohin to know
 * which list a tap belongs to. Picking a row copies its values into public static fields here and
 * in the form activities, then opens the matching second-level screen. The static instance lets
 * that screen finish this one.
 */
package android.framework.ui.activity;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.torretra.dorlalix.ui.upload.adapter.ZhongZhiAdapter;
import com.torretra.dorlalix.ui.upload.entity.TiCai;
import com.torretra.dorlalix.ui.upload.entity.ZhongZhi;
import com.torretra.dorlalix.usecase.QueryTiCaiUseCase;
import com.torretra.dorlalix.usecase.QueryZhongZhiUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择种质或题材页面
 */
public class ZhongZhiOrTiCaiActivity extends Activity implements
		UseCaseListener {
	/**
	 * Only the section matching the tag is made visible; the other keeps its layout visibility.
	 */
	private LinearLayout linearLayout_zhongzhi, linearLayout_ticai;
	private ListView listView_zhongzhi_list, listView_ticai_list;
	QueryZhongZhiUseCase queryZhongZhiUseCase = null;
	QueryTiCaiUseCase queryTiCaiUseCase = null;
	List<ZhongZhi> list_zhongzhi1 = null;
	List<TiCai> list_ticai = null;
	ZhongZhi zhongZhi = null;
	TiCai tiCai = null;
	ZhongZhiAdapter zhongZhiAdapter = null;
	TiCaiAdapter tiCaiAdapter = null;
	private RelativeLayout relativeLayout_zhongzhiticai_back;
	private EditText editText_zhongzhiticai_type;
	/**
	 * The title view is static. initViwe sets it and onDestroy clears it.
	 */
	private static TextView textView_title;
	public static Activity instance = null;// instance便于二级界面关闭本界面
	/**
	 * This is set on a tap in the first category and sent to ZhongZhiActivity as its parent id.
	 */
	public static String prop_value_pid = null;// 选中的种质1级pid
	/**
	 * On a tap this is also copied into EditBadyActivity.zhongzhiID1.
	 */
	public static String cate_id_1 = null;// 选中的题材1级id值
	public static String prop_value_name = null;
	/**
	 * wohin holds "zhongzhi" or "ticai" once a response has been parsed, and null before that.
	 */
	private String wohin;
	public static String cate_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_zhongzhiticai);
		instance = this;
		// 初始化
		initViwe();
		// 添加监听事件
		addListener();
		// Only the tags "zhongzhi" and "ticai" start a request; the progress dialog below is shown
		// either way.
		String tag = getIntent().getStringExtra("tag");

		if (tag.equals("zhongzhi")) {
			textView_title.setText("选择种质");
			editText_zhongzhiticai_type.setText("目前设定种质类型 ");
			// Both branches check UploadActivity's name for null; IsEditBadyActivity decides which
			// screen's name is appended.
			if (UploadActivity.zhongzhiName1 != null) {
				if (EditBadyActivity.IsEditBadyActivity) {
					editText_zhongzhiticai_type
							.append(">" + EditBadyActivity.zhongzhiName1);
				} else {
					editText_zhongzhiticai_type
							.append(">" + UploadActivity.zhongzhiName1);
				}
			}
			linearLayout_zhongzhi.setVisibility(View.VISIBLE);
			getGroundFloorZhongZhi();
		} else if (tag.equals("ticai")) {
			textView_title.setText("选择题材");
			editText_zhongzhiticai_type.setText("目前设定题材类型 ");
			if (UploadActivity.ticaiName1 != null) {

				if (EditBadyActivity.IsEditBadyActivity) {
					editText_zhongzhiticai_type
							.append(">" + EditBadyActivity.ticaiName1);
				} else {
					editText_zhongzhiticai_type
							.append(">" + UploadActivity.ticaiName1);
				}
			}

			linearLayout_ticai.setVisibility(View.VISIBLE);
			getGroundFloorTicai();
		}
		// The dialog is shown after the request is queued. The parse methods or onFailedUseCase
		// dismiss it.
		DialogUtils.showProgressDialog(ZhongZhiOrTiCaiActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		textView_title = null;
		// The check only clears instance if it still refers to this activity, so a newer instance
		// that replaced it is kept.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 获得题材1级的属性
	 */
	private void getGroundFloorTicai() {

		// This requests level 1 of the second category under request id 2, the id onFinishUseCase
		// routes to parseTiCaiData.
		queryTiCaiUseCase = new QueryTiCaiUseCase(1);
		queryTiCaiUseCase.setRequestId(2);
		queryTiCaiUseCase.addListener(this);
		ExecutorUtils.execute(queryTiCaiUseCase);

	}

	/**
	 * 获得种质的第一级属性
	 */
	private void getGroundFloorZhongZhi() {
		// Level 1 uses parent "0" and request id 1; ZhongZhiActivity later asks for level 2 under
		// the picked pid.
		queryZhongZhiUseCase = new QueryZhongZhiUseCase(1, "0");
		queryZhongZhiUseCase.setRequestId(1);
		queryZhongZhiUseCase.addListener(this);
		ExecutorUtils.execute(queryZhongZhiUseCase);
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		// Each UserAction instance holds no state of its own, so the three behave as one handler
		// over the outer fields.
		relativeLayout_zhongzhiticai_back.setOnClickListener(new UserAction());
		listView_zhongzhi_list.setOnItemClickListener(new UserAction());
		listView_ticai_list.setOnItemClickListener(new UserAction());
	}

	/**
	 * 初始化
	 */
	private void initViwe() {
		textView_title = (TextView) findViewById(R.id.top_select_zz_tc);
		textView_title.setVisibility(View.VISIBLE);
		relativeLayout_zhongzhiticai_back = (RelativeLayout) findViewById(R.id.top_back);
		linearLayout_zhongzhi = (LinearLayout) findViewById(R.id.linearLayout_zhongzhi);
		editText_zhongzhiticai_type = (EditText) findViewById(R.id.editText_zhongzhiticai_type);
		listView_zhongzhi_list = (ListView) findViewById(R.id.listView_zhongzhi_list);
		linearLayout_ticai = (LinearLayout) findViewById(R.id.linearLayout_ticai);
		listView_ticai_list = (ListView) findViewById(R.id.listView_ticai_list);

	}

	@Override
	public void onStartUseCase() {
		System.out.println("onStartUseCase");
	}

	@Override
	public void onUpdateUseCase() {
		System.out.println("onUpdateUseCase");
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		System.out.println("onFailedUseCase");
		DialogUtils.dismissProgressDialog();
		Toast.makeText(ZhongZhiOrTiCaiActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFinishUseCase(int requestId) {
		System.out.println("onFinishUseCase");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The request id picks the parser. wohin is set after parsing, so a later tap
				// reads the list that was just filled.
				if (requestId == 1) {
					parseZhongZhiData();
					wohin = "zhongzhi";
				} else if (requestId == 2) {
					parseTiCaiData();
					wohin = "ticai";
				}
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
		System.out.println("onCanceledUseCase");
	}

	/**
	 * 处理题材1级数据
	 */
	private void parseTiCaiData() {
		JSONObject json = queryTiCaiUseCase.getResult();
		System.out.println("题材1 = " + json.toString());

		try {
			String status = json.getString("status");
			// A new list replaces the old one on each parse.
			list_ticai = new ArrayList<TiCai>();
			if (status.equals("200")) {
				JSONArray data = new JSONArray(json.getString("data"));
				// With an empty array, a toast is shown and the adapter is still set with the
				// empty list.
				if (data.length() == 0) {
					Toast.makeText(ZhongZhiOrTiCaiActivity.this, "没有数据", 3)
							.show();
				} else {
					for (int i = 0; i < data.length(); i++) {
						tiCai = new TiCai();
						// Each element needs store_id, cate_id, sort_order, if_show, parent_id and
						// cate_name. A missing key throws, and the catch only dismisses the
						// dialog.
						JSONObject data2 = new JSONObject(data.getString(i));
						tiCai.setStore_id(data2.getString("store_id"));
						tiCai.setCate_id(data2.getString("cate_id"));
						tiCai.setSort_order(data2.getString("sort_order"));
						tiCai.setIf_show(data2.getString("if_show"));
						tiCai.setParent_id(data2.getString("parent_id"));
						tiCai.setCate_name(data2.getString("cate_name"));
						list_ticai.add(tiCai);
					}
				}
				DialogUtils.dismissProgressDialog();
				tiCaiAdapter = new TiCaiAdapter(list_ticai, "one",
						ZhongZhiOrTiCaiActivity.this);
				listView_ticai_list.setAdapter(tiCaiAdapter);
			} else {
				DialogUtils.dismissProgressDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.dismissProgressDialog();
		}
	}

	/**
	 * 处理种质一级的数据
	 */
	private void parseZhongZhiData() {
		JSONObject json = queryZhongZhiUseCase.getResult();
		System.out.println("种质1 = " + json.toString());
		try {
			String status = json.getString("status");
			// A new list replaces the old one on each parse.
			list_zhongzhi1 = new ArrayList<ZhongZhi>();
			if (status.equals("200")) {
				JSONArray data = new JSONArray(json.getString("data"));
				if (data.length() == 0) {
					Toast.makeText(ZhongZhiOrTiCaiActivity.this, "没有数据", 3)
							.show();
				} else {
					for (int i = 0; i < data.length(); i++) {
						zhongZhi = new ZhongZhi();
						JSONObject data2 = new JSONObject(data.getString(i));
						// First-level entries carry type and name instead of the vid and
						// prop_value that second-level entries carry.
						zhongZhi.setPid(data2.getString("pid"));
						zhongZhi.setSort_order(data2.getString("sort_order"));
						zhongZhi.setType(data2.getString("type"));
						zhongZhi.setStatus(data2.getString("status"));
						zhongZhi.setName(data2.getString("name"));
						list_zhongzhi1.add(zhongZhi);
					}
				}
				// 关闭对话框
				DialogUtils.dismissProgressDialog();
				zhongZhiAdapter = new ZhongZhiAdapter(list_zhongzhi1, "one",
						ZhongZhiOrTiCaiActivity.this);
				listView_zhongzhi_list.setAdapter(zhongZhiAdapter);
			} else {
				DialogUtils.dismissProgressDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.dismissProgressDialog();
		}

	}

	class UserAction implements View.OnClickListener,
			AdapterView.OnItemClickListener {
		@Override
		public void onClick(View v) {
			// Only the top_back id has an action; other ids fall through.
			switch (v.getId()) {
			case R.id.top_back:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {

			// wohin picks the list, and position indexes the list whose adapter was set for that
			// category.
			if (wohin.equals("zhongzhi")) {// 种质
				ZhongZhiOrTiCaiActivity.prop_value_pid = list_zhongzhi1.get(
						position).getPid();
				// The same pid goes to both this class and EditBadyActivity as the chosen
				// first-level id.
				EditBadyActivity.prop_value_pid1 = list_zhongzhi1.get(position)
						.getPid();
				ZhongZhiOrTiCaiActivity.prop_value_name = list_zhongzhi1.get(
						position).getName();
				UploadActivity.zhongzhiName1 = list_zhongzhi1.get(position)
						.getName();
				EditBadyActivity.zhongzhiName1=list_zhongzhi1.get(position)
						.getName();
				Intent intent = new Intent(ZhongZhiOrTiCaiActivity.this,
						ZhongZhiActivity.class);
				// "name" and "prop_value_pid" are the extra keys ZhongZhiActivity reads in its
				// onCreate.
				intent.putExtra("name", list_zhongzhi1.get(position).getName());
				intent.putExtra("prop_value_pid",
						ZhongZhiOrTiCaiActivity.prop_value_pid);
				startActivity(intent);
				zhongZhiAdapter.notifyDataSetChanged();
			} else if (wohin.equals("ticai")) {// 题材
				// The edit flag is checked before the upload flag here, the reverse of the order
				// in ZhongZhiActivity's click handler.
				if (EditBadyActivity.IsEditBadyActivity) {
					EditBadyActivity.ticaiName1 = list_ticai.get(position)
							.getCate_name();
				} else if (UploadActivity.isUploadFragment) {
					UploadActivity.ticaiName1 = list_ticai.get(position)
							.getCate_name();
				} else {
					UploadBabyActivity.ticaiName1 = list_ticai.get(position)
							.getCate_name();
				}

				ZhongZhiOrTiCaiActivity.cate_id_1 = list_ticai.get(position)
						.getCate_id();
				ZhongZhiOrTiCaiActivity.cate_name = list_ticai.get(position)
						.getCate_name();
				EditBadyActivity.zhongzhiID1=cate_id_1;
				Intent intent = new Intent(ZhongZhiOrTiCaiActivity.this,
						TiCaiTwoActivity.class);
				intent.putExtra("name", list_ticai.get(position).getCate_name());
				// The second-level screen receives the category name and id as the extras "name"
				// and "id".
				intent.putExtra("id", list_ticai.get(position).getCate_id());
				startActivity(intent);

				tiCaiAdapter.notifyDataSetChanged();

			}
		}
	}
}
