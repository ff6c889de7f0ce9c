/*
 * Lets the user edit the distribution ratio of either a goods item or a store; the "which" intent
 * extra picks the mode when the screen opens. In goods mode, prices from the intent give a
 * displayed sale price (base plus ratio times commission) and a promotion margin after costs. A
 * raise or lower toggle picks the direction, and a popup list sets the percentage. The submit
 * button serialises a DistributionFilter to JSON and runs the matching use case on an executor.
 * Results return through the listener under request id 0 (goods) or 1 (store), are parsed on the
 * UI thread, and status "200" closes the screen.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.bean.filter.DistributionFilter;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.view.MultEditText;
import com.sky.dorlalix.newusecase.UpdateDbnGoodsUsecase;
import com.sky.dorlalix.newusecase.UpdateDbnStoreUsecase;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONException;

/**
 * @进销存修改商品和门店
 */
public class UpdateDbnGoodAndStoreActivity extends Activity implements
		OnClickListener, UseCaseListener {

	private LinearLayout layout_share_proxy, dbn_store_lin;
	private EditText edtv_goods_name;
	private EditText edtv_goods_price;
	private TextView tuiguang_price;
	private MultEditText edtv_goods_describe;
	private Button btn_add_store,btn_cancel;
	/**
	 * Raw string values read from the intent in goods mode; yongjin is the commission and is
	 * parsed again whenever a toggle resets the price.
	 */
	private String yongjin, yongjin_old, benjin, des, d_id, ds_id;
	/**
	 * Cost parts subtracted from the computed sale price to get the promotion margin shown in
	 * tuiguang_price; o_price is parsed from the same "benjin" extra.
	 */
	private double  b_price, c_price,  o_price, sys_price ;
	private RelativeLayout flu_price_goods_rel, flu_price_stores_rel,
			flu_price_stores_rel_down;
	private RelativeLayout flu_price_goods_rel_down;
	private ToggleButton tb_flu_price_up, tb_flu_price_down;
	private ToggleButton store_flu_price_up, store_flu_price_down;
	private TextView flu_precent_goods, flu_precent_stores;
	private TextView flu_precent_goods_down, flu_precent_stores_down;
	/**
	 * flu_price holds the goods ratio as a decimal string such as "0.2" or "-0.3"; a leading minus
	 * selects the lower-price toggle.
	 */
	private String flu_price, goods_name, goods_price;
	/**
	 * Store ratio as a decimal string; each toggle or popup choice rewrites it, and onClick parses
	 * it into the request.
	 */
	private String flu_price_store_;
	/**
	 * Parsed base price, initial ratio and commission, kept so popup choices can recompute the
	 * price without re-reading the intent.
	 */
	private double commissionAmount, goodsBasePrice,fluRate;
	private ListView lv_distribution;
	/**
	 * Labels of the currently open popup; the item-click handler reads this field to turn the
	 * tapped row back into a number.
	 */
	private String[] strs;
	private PopupWindow distribution_pop;
	/**
	 * Goods ratio actually sent on submit; toggles reset it to 0.0 and popup choices overwrite it.
	 */
	private Double new_flu_price;
	private UpdateDbnGoodsUsecase updateDbnGoodsUsecase = new UpdateDbnGoodsUsecase();
	private UpdateDbnStoreUsecase updateDbnStoreUsecase = new UpdateDbnStoreUsecase();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dbn_goods);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		initView();
		initUseCase();
	}

	/**
	 * The request ids set here are the values onFinishUseCase switches on to tell a goods reply
	 * from a store reply.
	 */
	private void initUseCase() {
		updateDbnGoodsUsecase.addListener(this);
		updateDbnGoodsUsecase.setRequestId(0);
		updateDbnStoreUsecase.addListener(this);
		updateDbnStoreUsecase.setRequestId(1);

	}

	private void initView() {
		layout_share_proxy = (LinearLayout) findViewById(R.id.layout_share_proxy);
		edtv_goods_name = (EditText) findViewById(R.id.edtv_goods_name);
		edtv_goods_name = (EditText) findViewById(R.id.edtv_goods_name);
		edtv_goods_price = (EditText) findViewById(R.id.edtv_goods_price);
		tuiguang_price = (TextView) findViewById(R.id.tuiguang_price);
		edtv_goods_describe = (MultEditText) findViewById(R.id.edtv_goods_describe);
		btn_add_store = (Button) findViewById(R.id.btn_add_store);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		dbn_store_lin = (LinearLayout) findViewById(R.id.dbn_store_lin);
		flu_price_goods_rel = (RelativeLayout) findViewById(R.id.flu_price_goods_rel);
		flu_price_stores_rel = (RelativeLayout) findViewById(R.id.flu_price_stores_rel);

		flu_precent_goods = (TextView) findViewById(R.id.flu_precent_goods);
		flu_precent_stores = (TextView) findViewById(R.id.flu_precent_stores);
		tb_flu_price_up = (ToggleButton) findViewById(R.id.tb_flu_price_up);
		tb_flu_price_down = (ToggleButton) findViewById(R.id.tb_flu_price_down);
		flu_precent_goods_down = (TextView) findViewById(R.id.flu_precent_goods_down);
		flu_price_goods_rel_down = (RelativeLayout) findViewById(R.id.flu_price_goods_rel_down);

		store_flu_price_up = (ToggleButton) findViewById(R.id.store_flu_price_up);
		store_flu_price_down = (ToggleButton) findViewById(R.id.store_flu_price_down);
		flu_price_stores_rel_down = (RelativeLayout) findViewById(R.id.flu_price_stores_rel_down);
		flu_precent_stores_down = (TextView) findViewById(R.id.flu_precent_stores_down);
		initToggleState();
		// The "which" extra must be present, since equals is called on it directly; any value
		// other than "goods" is treated as store mode.
		if (getIntent().getStringExtra("which").equals("goods"))// 商品
		{
			dbn_store_lin.setVisibility(View.GONE);
			goods_name = getIntent().getStringExtra("goods_name");
			goods_price = getIntent().getStringExtra("goods_price");
			yongjin = getIntent().getStringExtra("yongjin");
			yongjin_old = getIntent().getStringExtra("yongjin_old");
			benjin = getIntent().getStringExtra("benjin");
			des = getIntent().getStringExtra("des");
			flu_price = getIntent().getStringExtra("flu_price");
			// These extras must be numeric strings, because Double.parseDouble throws on null or
			// non-numeric text.
			new_flu_price = Double.parseDouble(flu_price);
			d_id = getIntent().getStringExtra("d_id");

			b_price = Double.parseDouble(getIntent().getStringExtra("b_price"));
			c_price = Double.parseDouble(getIntent().getStringExtra("c_price"));

			o_price = Double.parseDouble(getIntent().getStringExtra("benjin"));
			sys_price = Double.parseDouble(getIntent().getStringExtra("sys_price"));
			edtv_goods_name.setText(goods_name);

			goodsBasePrice = Double.parseDouble(goods_price);
			fluRate = Double.parseDouble(flu_price);
			commissionAmount = Double.parseDouble(yongjin);
			// Example: price 100, ratio 0.2 and commission 50 give 100 + 0.2 × 50 = 110.
			Double totalPrice = goodsBasePrice + fluRate * commissionAmount;
			totalPrice = IntervalUtil.translateDouble(totalPrice);
			edtv_goods_price.setText(IntervalUtil.getPrice(totalPrice));

			// Margin = price − b − c − o − sys; with 110 − 10 − 5 − 60 − 5 the label shows 30, and
			// any result of zero or below shows ¥0.
			if((IntervalUtil.translateDouble(totalPrice) - b_price - c_price
					 -  o_price - sys_price) > 0){
				tuiguang_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(totalPrice) - b_price - c_price
						  -  o_price - sys_price));
			}else{
				tuiguang_price.setText("¥0");
			}
			// A minus sign in the ratio string chooses the lower-price row; the percent label is
			// ratio × 100 cast to int, so "-0.3" shows "-30%" and fractions are truncated toward
			// zero.
			if (flu_price.contains("-")) {
				tb_flu_price_up.setToggleOff();
				tb_flu_price_down.setToggleOn();
				flu_price_goods_rel.setVisibility(View.GONE);
				flu_price_goods_rel_down.setVisibility(View.VISIBLE);
				flu_precent_goods_down.setText(((int)(Double
						.parseDouble(flu_price) * 100))
						+ "%");
			
			} else {

				tb_flu_price_up.setToggleOn();
				tb_flu_price_down.setToggleOff();
				flu_price_goods_rel.setVisibility(View.VISIBLE);
				flu_price_goods_rel_down.setVisibility(View.GONE);
				flu_precent_goods.setText(((int)(Double
						.parseDouble(flu_price) * 100))
						+ "%");

			}
			edtv_goods_describe.setText(Html.fromHtml(des));

		} else {
			// Store mode needs only the ratio and ds_id; the goods-only section is hidden below.
			flu_price_store_ = (getIntent().getStringExtra("flu_price_store_"));
			if (flu_price_store_.contains("-")) {
				store_flu_price_down.setToggleOn();
				store_flu_price_up.setToggleOff();
				flu_price_stores_rel.setVisibility(View.GONE);
				flu_price_stores_rel_down.setVisibility(View.VISIBLE);
				flu_precent_stores_down.setText(((int)(Double
						.parseDouble(flu_price_store_) * 100))
						+ "%");

			} else {
				store_flu_price_down.setToggleOff();
				store_flu_price_up.setToggleOn();
				flu_price_stores_rel.setVisibility(View.VISIBLE);
				flu_price_stores_rel_down.setVisibility(View.GONE);
				flu_precent_stores.setText(((int)(Double.parseDouble(flu_price_store_) * 100)) + "%");

			}
			ds_id = getIntent().getStringExtra("ds_id");
			layout_share_proxy.setVisibility(View.GONE);
			dbn_store_lin.setVisibility(View.VISIBLE);

		}
		// Each of the four ratio rows opens the popup; onClick maps the raise rows to flag 1 and
		// the lower rows to flag 2.
		flu_price_goods_rel.setOnClickListener(this);
		flu_price_stores_rel.setOnClickListener(this);
		flu_price_stores_rel_down.setOnClickListener(this);
		btn_add_store.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		flu_price_goods_rel_down.setOnClickListener(this);
		initToggle();
	}

	/**
	 * Keeps the two store toggles exclusive: switching one on resets the ratio to 0, turns the
	 * other off and shows its own row, while switching off hides that row and also resets the
	 * ratio.
	 */
	private void initToggleState() {
		store_flu_price_up
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					@Override
					public void onToggle(boolean on) {
						if (on) {
							// 分销比例默认为0%

							flu_price_store_ = "0";
							flu_precent_stores.setText("0%");
							store_flu_price_down.setToggleOff();
							flu_price_stores_rel.setVisibility(View.VISIBLE);
							flu_price_stores_rel_down.setVisibility(View.GONE);
						} else {
							flu_price_stores_rel.setVisibility(View.GONE);
							flu_price_store_ = "0";
							flu_precent_stores.setText("0%");
						}
					}
				});
		store_flu_price_down
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					@Override
					public void onToggle(boolean on) {
						if (on) {
							flu_price_store_ = "0";
							flu_precent_stores_down.setText("0%");
							store_flu_price_up.setToggleOff();
							flu_price_stores_rel.setVisibility(View.GONE);
							flu_price_stores_rel_down
									.setVisibility(View.VISIBLE);
						} else {
							flu_price_stores_rel_down.setVisibility(View.GONE);
							flu_price_store_ = "0";
							flu_precent_stores_down.setText("0%");

						}
					}
				});
	}
	/**
	 * Same exclusive raise/lower behaviour for goods; every change resets the ratio to zero, shows
	 * the plain goods_price as the sale price and the raw commission as the promotion amount.
	 */
	private void initToggle() {
		tb_flu_price_up.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					// 分销比例默认为0%
					flu_price = "0";
					flu_precent_goods.setText("0%");
					flu_precent_goods_down.setText("0%");
					new_flu_price = 0.0;
					edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(Double.parseDouble(goods_price))));
					tuiguang_price.setText(IntervalUtil.getPrice(Double
							.parseDouble(yongjin)));
					tb_flu_price_down.setToggleOff();
					flu_price_goods_rel.setVisibility(View.VISIBLE);
					flu_price_goods_rel_down.setVisibility(View.GONE);
				} else {
					flu_price = "0";
					new_flu_price = 0.0;
					flu_precent_goods.setText("0%");
					flu_precent_goods_down.setText("0%");
					edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(Double.parseDouble(goods_price))));
					tuiguang_price.setText(IntervalUtil.getPrice(Double
							.parseDouble(yongjin)));
					flu_price_goods_rel.setVisibility(View.GONE);
				}
			}
		});
		tb_flu_price_down
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					@Override
					public void onToggle(boolean on) {
						if (on) {
							flu_price = "0";
							flu_precent_goods.setText("0");
							flu_precent_goods_down.setText("0%");
							new_flu_price =0.0;
							edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(Double.parseDouble(goods_price))));
							tuiguang_price.setText(IntervalUtil
									.getPrice(Double.parseDouble(yongjin)));
							tb_flu_price_up.setToggleOff();
							flu_price_goods_rel.setVisibility(View.GONE);
							flu_price_goods_rel_down
									.setVisibility(View.VISIBLE);
						} else {
							flu_price = "0.0";
							flu_precent_goods.setText("0%");
							new_flu_price = 0.0;
							flu_precent_goods_down.setText("0");
							edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(Double.parseDouble(goods_price))));
							tuiguang_price.setText(IntervalUtil
									.getPrice(Double.parseDouble(yongjin)));
							flu_price_goods_rel_down.setVisibility(View.GONE);
						}
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		// 修改
		case R.id.btn_add_store:
			// The request always carries the stored user id and if_show "1"; only the id field and
			// the ratio differ between the goods and store branches.
			DistributionFilter dFilter = new DistributionFilter();
			dFilter.setUser_id(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
			dFilter.setIf_show("1");
			if (getIntent().getStringExtra("which").equals("goods")) {
				dFilter.setD_id(d_id);
				// In goods mode the value sent is new_flu_price, which is the intent ratio unless
				// a toggle or popup choice has changed it.
				dFilter.setFlu_price(new_flu_price);
				String filterStr = JSON.toJSONString(dFilter);
				updateDbnGoodsUsecase.setParamentes(filterStr);
				ExecutorUtils.execute(updateDbnGoodsUsecase);
			} else {
				dFilter.setDs_id(ds_id);
				dFilter.setFlu_price(Double.parseDouble(flu_price_store_));
				String filterStr = JSON.toJSONString(dFilter);
				updateDbnStoreUsecase.setParamentes(filterStr);
				ExecutorUtils.execute(updateDbnStoreUsecase);
			}
			// The toast appears as soon as the task is queued, before any reply arrives; success
			// or failure is reported later in the parse methods.
			ToastUtils.showToast("正在更新...");
			break;
		case R.id.flu_price_goods_rel:
		case R.id.flu_price_stores_rel:
			showDistributionPop(v, 1);
			break;
		case R.id.flu_price_goods_rel_down:
		case R.id.flu_price_stores_rel_down:
			showDistributionPop(v, 2);
			break;
		}
	}

	/**
	 * @分销比例
	 * @param v
	 */
	private void showDistributionPop(final View v, final int flag) {
		// Each call builds a new popup and a new label array. Flag 1 lists 0% to 100% in steps of
		// ten, and any other flag lists 0% to −100%.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.distribution_pop, null,
				false);
		lv_distribution = (ListView) view.findViewById(R.id.lv_distribution);
		if (flag == 1) {
			strs = new String[] { "0%", "10%", "20%", "30%", "40%", "50%",
					"60%", "70%", "80%", "90%", "100%" };
		} else {
			strs = new String[] { "0%", "-10%", "-20%", "-30%", "-40%",
					"-50%", "-60%", "-70%", "-80%", "-90%", "-100%" };
		}
		DistributionAdapter dAdapter = new DistributionAdapter(this, strs);
		lv_distribution.setAdapter(dAdapter);
		// The popup is focusable, and a background drawable together with outside-touchable lets a
		// tap outside close it.
		distribution_pop = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		distribution_pop.setBackgroundDrawable(new BitmapDrawable());
		distribution_pop.setOutsideTouchable(true);
		distribution_pop.showAsDropDown(v);

		lv_distribution.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every label is a whole percent, so "-30%" becomes "-30", then −30 / 100.0 =
				// −0.3.
				String doubleStr = strs[position].replace("%", "");
				Double double_per = (Integer.parseInt(doubleStr)) / 100.0;
				if(getIntent().getStringExtra("which").equals("goods")){
					if (flag == 1) {
						new_flu_price = double_per; //比例
						// Whatever this first line sets, the label ends as the margin computed
						// below from the new price.
						Double tuiguang_pc = commissionAmount * (1 + double_per);
						tuiguang_price.setText(IntervalUtil.getPrice(tuiguang_pc));
						// Example: base 100, commission 50 and choice 30% give 100 + 0.3 × 50 =
						// 115; the margin is then 115 minus the four cost parts, floored at ¥0.
						Double newGoogs_pc = goodsBasePrice+ double_per * commissionAmount;
						edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(newGoogs_pc)));
						flu_precent_goods.setText(strs[position]);
						double new_yongjin = IntervalUtil.translateDouble(newGoogs_pc) - b_price - c_price
								- sys_price - o_price;
						if(new_yongjin > 0){
							tuiguang_price.setText(IntervalUtil.getPrice(new_yongjin));
						}else{
							tuiguang_price.setText("¥0");
						}
					} else {
						// The lower direction uses the same formula with a negative ratio, so −30%
						// gives 100 − 15 = 85; the promotion label again ends as the floored
						// margin.
						new_flu_price = double_per;
						
						Double tuiguang_pc = commissionAmount * (1 + double_per);
						
						if(tuiguang_pc > 0){
							tuiguang_price.setText(IntervalUtil.getPrice(tuiguang_pc));
						}else{
							tuiguang_price.setText("¥0");
						}
						Double newGoogs_pc= goodsBasePrice+ commissionAmount * double_per;
						edtv_goods_price.setText(IntervalUtil.getPrice(IntervalUtil.translateDouble(newGoogs_pc)));
						flu_precent_goods_down.setText(strs[position]);
						
						double new_yongjin = IntervalUtil.translateDouble(newGoogs_pc) - b_price - c_price
								- sys_price - o_price;
						if(new_yongjin > 0){
							tuiguang_price.setText(IntervalUtil.getPrice(new_yongjin));
						}else{
							tuiguang_price.setText("¥0");
						}
					}
				} else {
					// In store mode only the ratio string and its label change; no price is
					// recomputed, and the value is parsed again on submit.
					flu_price_store_ = "" + double_per;
					if (flag == 1) {
						flu_precent_stores.setText(strs[position]);
					} else {
						flu_precent_stores_down.setText(strs[position]);
					}
				}
				// The popup closes after any selection, so a later row tap builds a new popup.
				distribution_pop.dismiss();
			}
		});
	}
	/**
	 * Feeds the popup's percent labels into the list, one row per string, with the row id equal to
	 * its position.
	 */
	class DistributionAdapter extends BaseAdapter {
		private Context context;
		private String[] percent;
		private LayoutInflater inflater;

		public DistributionAdapter(Context context, String[] percent) {
			super();
			this.context = context;
			this.percent = percent;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return percent.length;
		}

		@Override
		public Object getItem(int position) {
			return percent[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows: the holder stored in the view tag avoids calling findViewById
			// again for each row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.percent_dis, null);
				holder.tv_per = (TextView) convertView.findViewById(R.id.tv_per);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_per.setText(percent[position]);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_per;
		}
	}

	@Override
	public void onStartUseCase() {

	}
	@Override
	public void onUpdateUseCase() {
	}
	@Override
	public void onFailedUseCase(RuntimeException e,int requestId) {
	}
	@Override
	public void onFinishUseCase(int requestId) {
		// The update is moved onto the UI thread because the parse methods show toasts and may
		// finish the activity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case 0:
					parseUpdateGoodsData();		
					break;
				case 1:
					parseUpdateStoresData();
					break;
				}
			}
		});
	}
	@Override
	public void onCanceledUseCase() {
	}
	/**
	 * A null result does nothing. Status "200" shows the success toast and closes the screen, any
	 * other status only shows the failure toast, and a JSONException is printed and nothing is
	 * shown.
	 */
	private void parseUpdateStoresData() {
		JsonObjectWrapper jsonObjectWrapper = updateDbnStoreUsecase.getData();
		if (jsonObjectWrapper != null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					ToastUtils.showToast("修改成功");
					finish();
				} else {
					ToastUtils.showToast("修改失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Handles the goods reply with the same rules as the store reply, reading from the goods use
	 * case instead.
	 */
	private void parseUpdateGoodsData() {
		JsonObjectWrapper jsonObjectWrapper = updateDbnGoodsUsecase.getData();
		if (jsonObjectWrapper != null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					ToastUtils.showToast("修改成功");
					finish();
				} else {
					ToastUtils.showToast("修改失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
