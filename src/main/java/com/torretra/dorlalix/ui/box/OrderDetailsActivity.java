/*
 * Fills an order detail screen from one of two sources. If the launching Intent carries a
 * serialised commission log entry under money_info, the goods, order and log fields come from that
 * entry's order data. Otherwise the entry at the Intent's position index (default 0) is taken from
 * the income order list held by the application object. In both cases numeric status codes are
 * turned into Chinese labels before display. The manage button opens the shop centre screen with
 * the extra which set to manageorder.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.MyApplication;
import android.common.util.ADTopBarView;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyIncomeOrderInfoDto;
import com.torretra.dorlalix.ui.bean.MyMoneyLogInfoDto;
import com.torretra.dorlalix.ui.businessmore.MyShopCenterActivity;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailsActivity extends Activity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.goods_price)
	private TextView goods_price;
	@ViewInject(R.id.order_payment)
	private TextView order_payment;
	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods;
	@ViewInject(R.id.buyer_name)
	private TextView buyer_name;
	@ViewInject(R.id.order_status)
	private TextView order_status;
	@ViewInject(R.id.goods_name)
	private TextView goods_name;
	@ViewInject(R.id.order_num)
	private TextView order_num;
	@ViewInject(R.id.goods_count)
	private TextView goods_count;
	@ViewInject(R.id.money_order_num)
	private TextView money_order_num;
	@ViewInject(R.id.manage_order_fb)
	private FancyButton manage_order_fb;
	@ViewInject(R.id.order_add_time)
	private TextView order_add_time;
	private MyApplication app;
	private List<MyIncomeOrderInfoDto> myIncomeOrderInfolist;
	private ADTopBarView adTopBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		// Fills the @ViewInject fields that initData and initClick use, so it must run before
		// them.
		ViewUtils.inject(this);
		initView();
		initData();
		initClick();
	}

	private void initData() {
		MyMoneyLogInfoDto money_info = (MyMoneyLogInfoDto) getIntent()
				.getSerializableExtra("money_info");
		if (money_info != null) {
			// Goods fields are set only when goods info exists; otherwise the layout's own values
			// stay.
			if (money_info.getOrder_data().getOrder_goods_info() != null) {
				ImageLoader.getInstance().displayImage(
						money_info.getOrder_data().getOrder_goods_info()
								.getGoods_image(), iv_goods,
						ImageOptionsUtils.options);
				goods_name.setText(money_info.getOrder_data()
						.getOrder_goods_info().getGoods_name());
				// The price string is parsed as a double and then formatted by
				// IntervalUtil.getPrice, so a non-numeric price throws NumberFormatException.
				goods_price.setText("价格:\t"
						+ IntervalUtil.getPrice(Double
								.parseDouble(money_info.getOrder_data()
										.getOrder_goods_info().getPrice())));
				goods_count.setText("数量:\t"
						+ money_info.getOrder_data().getOrder_goods_info()
								.getQuantity());
			}
			if (money_info.getOrder_data().getOrder_info() != null) {
				order_num.setText(money_info.getOrder_data().getOrder_info()
						.getOrder_sn());
				order_payment.setText(money_info.getOrder_data()
						.getOrder_info().getPayment_name());
				buyer_name.setText(money_info.getOrder_data().getOrder_info()
						.getBuyer_name());
			}
			order_add_time.setText(IntervalUtil.StrToDate(money_info
					.getAdd_time()));
			String status = money_info.getOrder_data().getOrder_info()
					.getStatus();
			// Codes 40, 30 and 20 become the completed, shipped and paid labels. Any other code,
			// including 0 in this branch, is shown as the raw code.
			if (status.equals("40")) {
				status = "已完成";
			}
			if (status.equals("30")) {
				status = "已发货";
			}
			if (status.equals("20")) {
				status = "已支付";
			}
			order_status.setText(status);
			money_order_num.setText(money_info.getLog_sn());
		} else {
			// Without money_info, the data comes from the list kept on MyApplication, indexed by
			// the position extra. That index must lie within the list.
			app = (MyApplication) getApplication();
			myIncomeOrderInfolist = app.getMyIncomeOrderInfolist();
			MyIncomeOrderInfoDto mDto = myIncomeOrderInfolist
					.get(getIntent().getIntExtra("position", 0));
			if (mDto.getOrder_info().getGoods_info() != null) {
				ImageLoader
						.getInstance()
						.displayImage(
								mDto.getOrder_info().getGoods_info()
										.getGoods_image(), iv_goods,
								ImageOptionsUtils.options);
				goods_name.setText(mDto.getOrder_info().getGoods_info()
						.getGoods_name());
				goods_price.setText("价格:\t"
						+ IntervalUtil.getPrice(Double.parseDouble(mDto
								.getOrder_info().getGoods_info().getPrice())));
				goods_count.setText("数量:\t"
						+ mDto.getOrder_info().getGoods_info().getQuantity());
			}
			if (mDto.getOrder_info() != null) {
				order_num.setText(mDto.getOrder_info().getOrder_sn());
				order_payment.setText(mDto.getOrder_info().getPayment_name());
				buyer_name.setText(mDto.getOrder_info().getBuyer_name());
			}
			order_add_time.setText(IntervalUtil
					.StrToDate(mDto.getAdd_time()));
			String status = mDto.getOrder_info().getStatus();
			// Same mapping as the money_info branch, plus code 0 for a closed trade.
			if (status.equals("40")) {
				status = "已完成";
			}
			if (status.equals("30")) {
				status = "已发货";
			}
			if (status.equals("20")) {
				status = "已支付";
			}
			if (status.equals("0")) {
				status = "交易关闭";
			}
			order_status.setText(status);
			money_order_num.setText(mDto.getLog_sn());

		}
	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("订单详情");
	}

	private void initClick() {
		manage_order_fb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_order_fb:
			Intent intent = new Intent(this, MyShopCenterActivity.class);
			intent.putExtra("which", "manageorder");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
