/*
 * Shows the subcategories of one category, chosen by the cate_id in the intent, for the store
 * whose id is the saved user id, and lets the user add or delete them. One use case instance
 * serves three actions, "show", "add" and "delete", and the field action records which one was
 * sent last. parseCateData branches on action: a show reply fills babyClassCateDtos, while an add
 * or delete reply sends a fresh show request. The handler then rebuilds cList from the category
 * whose id matches cate_id and refreshes the adapter. isRefresh carries the "new data" signal from
 * the parser to the handler.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.BabyClassCateDto;
import com.torretra.dorlalix.ui.box.BabyClassCateDto.Child;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.torretra.dorlalix.usecase.BabyClassificationUseCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 宝贝下的小分类
 */
public class BabyChildClassificationActivity extends Activity implements
		OnClickListener, UseCaseListener {

	private ADTopBarView adTopBarView;// 标题
	private ListView lv_baby_Cate;// 二级分类的小分类
	private BabyClassCateAdapter babyClassCateAdapter;
	private Button add_cate_btn;// 增加分类
	private PopupWindow addBabyCatePop;
	private FancyButton add_cancel; // 弹出框内的取消
	private FancyButton add_baby_cate; // 弹出框内的增加
	private EditText et_class; // 分类名称
	private EditText et_sort;// 排序值

	private String store_id;
	/**
	 * Each setParamentes call sends all seven of these fields, so their current values decide
	 * every request.
	 */
	private String cate_name = "";// 分类名称
	private String cate_id = "";// 所选分类的cate_id
	private String parent_id = "";// 父品类id
	private String if_show = "1";// 默认传1
	private String sort_order = "255";// 排序值
	/**
	 * Stays set to the last action sent until its reply is parsed; parseCateData reads it to
	 * choose a branch.
	 */
	private String action = "show";// 默认传show

	private BabyClassificationUseCase babyClassificationUseCase = new BabyClassificationUseCase();
	// 数据源，大分类
	private List<BabyClassCateDto> babyClassCateDtos = new ArrayList<BabyClassCateDto>();
	// 小分类
	private List<BabyClassCateDto.Child> cList = new ArrayList<BabyClassCateDto.Child>();
	/**
	 * Set only by a non-empty show reply and cleared by the handler after it rebuilds cList.
	 */
	private boolean isRefresh = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_classification);
		// initView must run first because it reads cate_id from the intent, which the first show
		// request sends.
		initView();
		initUseCase();
	}

	private void initUseCase() {
		DialogUtils.showProgressDialog(this);
		// The saved user id is used as the store id.
		store_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		babyClassificationUseCase.addListener(this);
		babyClassificationUseCase.setRequestId(0);
		babyClassificationUseCase.setParamentes(store_id, cate_name, cate_id,
				parent_id, if_show, sort_order, action);
		ExecutorUtils.execute(babyClassificationUseCase);
	}

	private void initView() {
		// 获取cate_id
		cate_id = getIntent().getStringExtra("cate_id");
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText(R.string.babyfenlei);
		lv_baby_Cate = (ListView) findViewById(R.id.lv_baby_Cate);
		lv_baby_Cate.setFooterDividersEnabled(false);
		babyClassCateAdapter = new BabyClassCateAdapter(this, cList);
		lv_baby_Cate.setAdapter(babyClassCateAdapter);
		View view = LayoutInflater.from(this).inflate(R.layout.baby_cate_foot,
				null);
		// The footer holds the add button, which opens the add popup.
		lv_baby_Cate.addFooterView(view);
		add_cate_btn = (Button) view.findViewById(R.id.add_cate_btn);
		add_cate_btn.setText("增加小类");
		add_cate_btn.setOnClickListener(this);
	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		// On failure the action field keeps its value; only the toast and dialog dismissal happen.
		ToastUtils.showToast(R.string.network_error);
		DialogUtils.dismissProgressDialog();
	}

	@Override
	public void onFinishUseCase(int requestId) {
		// This callback does no view work itself; UI changes go through handler.
		switch (requestId) {
		case 0:
			parseCateData();
			break;
		default:
			break;
		}
	}

	private void parseCateData() {
		List<BabyClassCateDto> list = new ArrayList<BabyClassCateDto>();
		JsonObjectWrapper jsonObjectWrapper = babyClassificationUseCase
				.getData();
		if (jsonObjectWrapper != null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					String ret = jsonObjectWrapper.getString("data");
					if (!TextUtils.isEmpty(ret)) {
						// isRefresh is set before parsing so the handler knows to rebuild the
						// rows.
						if (action.equals("show")) {
							isRefresh = true;
							JSONArray array = JSONArray.parseArray(ret);
							for (int i = 0; i < array.size(); i++) {
								BabyClassCateDto bDto = JSONObject
										.parseObject(array.get(i).toString(),
												BabyClassCateDto.class);
								list.add(bDto);
							}
						} else if (action.equals("delete")) {
							// The data is cleared but isRefresh stays false, so the visible rows
							// change only when the reload's show reply arrives.
							babyClassCateDtos.clear();
							action = "show";
							cate_id = getIntent().getStringExtra("cate_id");
							babyClassificationUseCase.setParamentes(store_id,
									cate_name, cate_id, parent_id, if_show,
									sort_order, action);
							ExecutorUtils.execute(babyClassificationUseCase);
						} else if (action.equals("add")) {
							babyClassCateDtos.clear();
							action = "show";
							cate_id = getIntent().getStringExtra("cate_id");
							babyClassificationUseCase.setParamentes(store_id,
									cate_name, cate_id, parent_id, if_show,
									sort_order, action);
							ExecutorUtils.execute(babyClassificationUseCase);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.network_error);
			}
		}

		// isRefresh is set only by a non-empty show reply. After any other reply the handler
		// rebuilds nothing, so the old rows stay until the reload arrives.
		if (isRefresh) {
			babyClassCateDtos.clear();
			babyClassCateDtos.addAll(list);
		}
		// Sent after every finished request, including a null or non-200 reply, so the progress
		// dialog is dismissed even while a reload is still running.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Created on the activity's thread, so handleMessage runs there and may touch the list and
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DialogUtils.dismissProgressDialog();
				// cList is rebuilt only when fresh show data arrived. Any other reply leaves the
				// rows as they are.
				if (isRefresh) {
					cList.clear();
					isRefresh = false;
					for (int i = 0; i < babyClassCateDtos.size(); i++) {
						// Picks the children of the category matching cate_id. Example: categories
						// A and B with intent cate_id B gives B's children only.
						if (babyClassCateDtos.get(i).getCate_id().equals(cate_id)) {
							cList.addAll(babyClassCateDtos.get(i).getChild());
						}
					}
				}
				babyClassCateAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Holds the same cList object the handler fills, so clearing and refilling it and then
	 * notifying updates the rows.
	 */
	class BabyClassCateAdapter extends BaseAdapter {
		private Context context;
		private List<BabyClassCateDto.Child> list;
		private LayoutInflater inflater;

		public BabyClassCateAdapter(Context context,
				List<BabyClassCateDto.Child> list) {
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the row id; no stable ids are kept.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.baby_cate_item, null);
				holder.baby_cate_name = (TextView) convertView
						.findViewById(R.id.baby_cate_name);
				holder.delete_iv = (ImageView) convertView
						.findViewById(R.id.delete_iv);
				holder.baby_order = (TextView) convertView
						.findViewById(R.id.baby_order);
				holder.babychild_tv = (TextView) convertView
						.findViewById(R.id.babychild_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Child child = list.get(position);
			holder.baby_order.setText(child.getSort_order());
			// The extra text view in the shared item layout is always hidden for subcategories.
			holder.babychild_tv.setVisibility(View.GONE);
			holder.baby_cate_name.setText("小类名称：" + child.getCate_name());
			// The listener is set again on every bind, so a recycled row deletes the child now
			// shown and not an earlier one.
			holder.delete_iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtils.showProgressDialog(context);
					// 删除
					action = "delete";
					// Sends the child's id as cate_id; parseCateData sets it back to the intent
					// value after the reply.
					cate_id = child.getCate_id();
					babyClassificationUseCase.setParamentes(store_id,
							cate_name, cate_id, parent_id, if_show, sort_order,
							action);
					ExecutorUtils.execute(babyClassificationUseCase);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView baby_order;// 排序值
			TextView babychild_tv;
			TextView baby_cate_name;
			ImageView delete_iv;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One listener serves the footer button and both popup buttons, told apart by view id.
		case R.id.add_cate_btn:
			showAddBabyCatePop(v);
			break;
		case R.id.add_baby_cate:
			addBabyCate();
			break;
		case R.id.add_cancel:
			addBabyCatePop.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 新分类 SORT_ORDER int(3) 排序值 默认值为255 PARENT_ID string 父品类id CATE_NAME string
	 * 分类名称 CATE_ID string 所选分类的CATE_ID IF_SHOW int(1) 默认为1 ACTION string
	 * 默认传show
	 */
	private void addBabyCate() {
		// Only 0 to 255 is kept. Examples: "12" stays 12, "300" and "-1" become 255, and "abc"
		// throws NumberFormatException and becomes 255.
		if (!TextUtils.isEmpty(et_sort.getText().toString().trim())) {
			try {
				if (Integer.parseInt(et_sort.getText().toString().trim()) < 256
						&& Integer.parseInt(et_sort.getText().toString().trim()) >= 0) {
					sort_order = et_sort.getText().toString().trim();
				} else {
					sort_order = "255";
				}
			} catch (NumberFormatException e) {
				// 非数字或超出范围的输入使用默认排序值
				sort_order = "255";
			}
		} else {
			sort_order = "255";
		}
		// An empty name sends nothing and shows a prompt; the popup stays open.
		if (TextUtils.isEmpty(et_class.getText().toString().trim())) {
			// 分类名称不能为空
			PopupWindowUtils.showPopupWindow(this, "请输入宝贝分类！");
		} else {
			DialogUtils.showProgressDialog(this); // 提示
			action = "add";
			// The intent's cate_id becomes the parent, and the current cate_id field is sent as it
			// stands.
			parent_id = getIntent().getStringExtra("cate_id");
			cate_name = et_class.getText().toString().trim();

			// 增加小分类
			babyClassificationUseCase.setParamentes(store_id, cate_name,
					cate_id, parent_id, if_show, sort_order, action);
			ExecutorUtils.execute(babyClassificationUseCase);
			// The fields are cleared only after setParamentes has taken their values.
			empty();
		}
	}

	private void empty() {
		addBabyCatePop.dismiss();
		et_class.setText("");
		et_sort.setText("");
		// Resets the sort value so the next add starts from the default.
		sort_order = "255";
	}

	/**
	 * 添加宝贝小分类
	 * 
	 * @param v
	 */
	private void showAddBabyCatePop(final View v) {
		// A new popup is built on each open, and et_class and et_sort are pointed at its fields,
		// which addBabyCate then reads.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_add_babycate, null, false);
		addBabyCatePop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		addBabyCatePop.setAnimationStyle(R.style.AnimBottom);

		ADTopBarView adTopBarView = new ADTopBarView(view);
		adTopBarView.top_title.setText("增加小类");
		adTopBarView.top_title.setVisibility(View.VISIBLE);

		add_cancel = (FancyButton) view.findViewById(R.id.add_cancel);
		add_baby_cate = (FancyButton) view.findViewById(R.id.add_baby_cate);
		add_baby_cate.setText("增加小类");
		et_class = (EditText) view.findViewById(R.id.et_class);
		et_class.setHint("请输入小类名称");
		et_sort = (EditText) view.findViewById(R.id.et_sort);
		TextView class_name = (TextView) view.findViewById(R.id.class_name);
		class_name.setText("小类名称：");
		add_cancel.setOnClickListener(this);
		add_baby_cate.setOnClickListener(this);
		// A background drawable lets touches outside the popup dismiss it.
		addBabyCatePop.setBackgroundDrawable(new BitmapDrawable());
		addBabyCatePop.setOutsideTouchable(true);
		addBabyCatePop.setFocusable(true);
		addBabyCatePop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
}
