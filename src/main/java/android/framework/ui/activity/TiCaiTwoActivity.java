/*
 * Shows the second level of the topic picker. It queries the entries under the first-level id from
 * the intent, lists them, and on a tap stores the chosen id and name and opens TiCaiThreeActivity
 * for the next level. As in the third level, the caller is found by checking
 * UploadActivity.isUploadFragment, then EditBadyActivity.IsEditBadyActivity, then falling back to
 * UploadBabyActivity. The running instance is published in the static activity field so the third
 * level can finish it, and onDestroy clears that field. Query results come back through
 * UseCaseListener callbacks posted to the UI thread.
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

//题材等级2
public class TiCaiTwoActivity extends Activity implements UseCaseListener, View.OnClickListener {
	private ListView listView_list;
	private TextView textView_title;
	/**
	 * Static view reference; onDestroy clears it along with activity.
	 */
	public static EditText editText_type;
	QueryTiCaiUseCase queryTiCaiUseCase = null;
	TiCaiAdapter tiCaiAdapter = null;
	List<TiCai> list_ticai = null;
	TiCai tiCai = null;
	private RelativeLayout relativeLayout_back;

	String id;
	/**
	 * First-level name from the intent, forwarded to the third level as "name1".
	 */
	String name;
	public static String cate_id_2;
	public static String cate_name;
	/**
	 * Set in onCreate before any query starts, so the third level can always reach this screen
	 * while it is open.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhongzhi);
		activity = this;
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");

		initView();

		queryTiCaiUseCase = new QueryTiCaiUseCase(2, id);//第二级题材，传第一级的动态id
		// Must match the requestId check in onFinishUseCase, or the reply is never parsed.
		queryTiCaiUseCase.setRequestId(2);
		queryTiCaiUseCase.addListener(this);
		ExecutorUtils.execute(queryTiCaiUseCase);

		listView_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Indexes list_ticai, the list the adapter was built from, so a row maps to the
				// entry at the same position.
				cate_id_2 = list_ticai.get(position).getCate_id();// 获取第二层题材的代码
				cate_name = list_ticai.get(position).getCate_name();// 获取题材的二层名字
				
				// Stored whichever screen started the picker, unlike the name below, which goes to
				// one caller only.
				EditBadyActivity.zhongzhiID2=cate_id_2;
				if(UploadActivity.isUploadFragment){
					
					UploadActivity.ticaiName2=list_ticai.get(position).getCate_name();
				}
				else {
					if(EditBadyActivity.IsEditBadyActivity){
						EditBadyActivity.ticaiName2=list_ticai.get(position).getCate_name();
					}
					else {
						UploadBabyActivity.ticaiName2=list_ticai.get(position).getCate_name();
					}
				}
				// The tapped cate_id becomes the parent id the third level queries, and both names
				// are passed on, e.g. name "A" and tapped "B" send name1 "A" and name2 "B".
				Intent intent = new Intent(TiCaiTwoActivity.this,TiCaiThreeActivity.class);
				intent.putExtra("name2", list_ticai.get(position).getCate_name());
				intent.putExtra("name1", name);
				intent.putExtra("id", list_ticai.get(position).getCate_id());
				startActivity(intent);
				tiCaiAdapter.notifyDataSetChanged();

			}

		});

	}

	private void initView() {
		listView_list = (ListView) findViewById(R.id.listView_zhongzhi);
		textView_title = (TextView) findViewById(R.id.top_select_zz_tc);
		textView_title.setText("选择题材");
		textView_title.setVisibility(View.VISIBLE);
		editText_type = (EditText) findViewById(R.id.editText_type);
		// The label shows one level until the calling screen's own second name is set, and two
		// levels after that.
		if ((UploadActivity.isUploadFragment ? UploadActivity.ticaiName2
				: EditBadyActivity.IsEditBadyActivity ? EditBadyActivity.ticaiName2
						: UploadBabyActivity.ticaiName2) == null) {
			if(UploadActivity.isUploadFragment){
				// With only a first name "A" set, the label reads the prefix followed by "A".
				editText_type.setText("目前设定题材类型 >" +UploadActivity.ticaiName1);
			}
			else {
				if(EditBadyActivity.IsEditBadyActivity){
					editText_type.setText("目前设定题材类型 >" +EditBadyActivity.ticaiName1);
				}
				else {
					editText_type.setText("目前设定题材类型 >" +UploadBabyActivity.ticaiName1);
				}
			}
		} else {
			if(UploadActivity.isUploadFragment){
				editText_type.setText("目前设定题材类型 >"+UploadActivity.ticaiName1+">"+UploadActivity.ticaiName2);
			}
			else {
				if(EditBadyActivity.IsEditBadyActivity){
					editText_type.setText("目前设定题材类型 >"+EditBadyActivity.ticaiName1+">"+EditBadyActivity.ticaiName2);
				}
				else {
					editText_type.setText("目前设定题材类型 >"+UploadBabyActivity.ticaiName1+">"+UploadBabyActivity.ticaiName2);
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
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if still this instance, so destroying an older instance cannot drop a newer
		// one's reference.
		if (activity == this) {
			activity = null;
			editText_type = null;
		}
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		// The dialog and toast touch views, so they are posted to the UI thread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(TiCaiTwoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Other request ids are ignored, so only the query started in onCreate fills the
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

	private void parseTiCaiData() {//解析题材

		JSONObject json = queryTiCaiUseCase.getResult();
		try {
			String status = json.getString("status");
			// Replaced on every parse; on a non-200 status it stays empty and no adapter is set.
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
						// Each item is parsed again from its string form; a missing key throws and
						// abandons the parse in the catch.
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
				// Built after the loop, so row positions match list_ticai for the click handler.
				tiCaiAdapter = new TiCaiAdapter(list_ticai, "two", TiCaiTwoActivity.this);
				listView_list.setAdapter(tiCaiAdapter);
			} else {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The dialog is dismissed on every exit path, including this parse error.
			DialogUtils.dismissProgressDialog();
			Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
		}

		
	}

	@Override
	public void onClick(View v) {
		// Only the back area uses this listener, so any click returns to the previous level.
		finish();
	}

}
