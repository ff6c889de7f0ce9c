/*
 * Feeds a ListView with money records in one of two modes fixed at construction: order income
 * records (list_order) or money log entries (list). Each constructor sets only one of the two
 * lists, and the argument order decides which. getCount and getItem test whether list is null,
 * while getView tests whether list_order is non-null. getView inflates a mode-specific row layout
 * and caches its views in ViewHolder or Holder through the view tag. It then fills labelled text,
 * colours amounts with spans and wires a details button that opens OrderDetailsActivity.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyIncomeOrderInfoDto;
import com.torretra.dorlalix.ui.bean.MyMoneyLogInfoDto;
import com.torretra.dorlalix.ui.box.OrderDetailsActivity;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MyMoneyLogAdapter extends BaseAdapter {

	private Context context;
	private List<MyMoneyLogInfoDto> list;
	private List<MyIncomeOrderInfoDto> list_order;
	/**
	 * Formats with two decimals, so a money string "12.5" parsed as 12.5 becomes "12.50"; only the
	 * order mode uses it.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Log mode: list is set and list_order stays null.
	 */
	public MyMoneyLogAdapter(Context context, List<MyMoneyLogInfoDto> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Order mode: only the swapped argument order distinguishes this overload; list stays null, so
	 * getCount and getItem fall through to list_order.
	 */
	public MyMoneyLogAdapter(List<MyIncomeOrderInfoDto> list_order,
			Context context) {
		super();
		this.context = context;
		this.list_order = list_order;
	}

	@Override
	public int getCount() {
		return list == null ? list_order.size() : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? list_order.get(position) : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An adapter never changes mode, so a recycled convertView always carries the holder type
		// that is cast below.
		if (list_order != null) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_money_item, null);
				holder.log_brief = (TextView) convertView
						.findViewById(R.id.log_brief);
				holder.log_money = (TextView) convertView
						.findViewById(R.id.log_money);
				holder.order_num = (TextView) convertView
						.findViewById(R.id.order_num);
				holder.order_status = (TextView) convertView
						.findViewById(R.id.order_status);
				holder.order_money = (TextView) convertView
						.findViewById(R.id.order_money);
				holder.order_details = (Button) convertView
						.findViewById(R.id.order_details);
				holder.money_order_num = (TextView) convertView
						.findViewById(R.id.money_order_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyIncomeOrderInfoDto money = list_order.get(position);
			// 备注
			if (!TextUtils.isEmpty(money.getRemark())) {
				holder.log_brief.setText("备注:\t" + money.getRemark());
			} else {
				holder.log_brief.setText("");
			}
			// 实际收入
			if (!TextUtils.isEmpty(money.getMoney())) {
				// The money string is parsed as a double before formatting, so a non-numeric value
				// throws NumberFormatException.
				holder.log_money.setText(String.format("实际收入:\t%1$s元",
						df.format(Double.parseDouble(money.getMoney()))));
				// 处理颜色
				SpannableStringBuilder style = new SpannableStringBuilder(
						holder.log_money.getText().toString());
				ForegroundColorSpan cs_colon = new ForegroundColorSpan(
						Color.parseColor("#00be14"));
				// Span 0..5 covers the five-character label up to and including the colon, and
				// 5..end covers the tab, amount and unit; for "12.5" the text is "实际收入:\t12.50元",
				// length 12, so the second span is 5..12.
				style.setSpan(cs_colon, 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 金额
				ForegroundColorSpan cs_money = new ForegroundColorSpan(
						Color.parseColor("#ff820f"));
				style.setSpan(cs_money, 5, holder.log_money.getText().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.log_money.setText(style);
			} else {
				holder.log_money.setText("");
			}
			// 资金单号
			holder.money_order_num.setText("资金单号:\t" + money.getLog_sn());
			// 订单号
			if (money.getOrder_info() != null) {
				// Order number and status are written only when order_info exists; otherwise they
				// are cleared in the price branch's else below, which keeps a recycled row from
				// showing a previous row's order.
				holder.order_num
						.setText("订单号:\t" + money.getOrder_info().getOrder_sn());
			}
			// 状态
			if (money.getOrder_info() != null) {
				String status = money.getOrder_info().getStatus();
				// Codes are checked one after another; once a code is replaced by a label no later
				// code matches, and any other code is shown as received.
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
				holder.order_status.setText("订单状态:\t" + status);
			}
			// 总价
			if (money.getOrder_info() != null) {
				holder.order_money.setText("订单总价:\t"
						+ money.getOrder_info().getPrice() + "元");
			} else {
				holder.order_num.setText("");
				holder.order_status.setText("");
				holder.order_money.setText("");
			}
			// 订单详情的点击事件
			holder.order_details.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is replaced on every bind so it captures this row's position,
					// which is the only extra sent.
					Intent intent = new Intent(context,
							OrderDetailsActivity.class);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
		} else {
			// Log mode uses its own layout and the wider Holder.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.income_water_item, null);
				holder.money_order = (TextView) convertView
						.findViewById(R.id.money_order);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.operation_type = (TextView) convertView
						.findViewById(R.id.operation_type);
				holder.status = (TextView) convertView
						.findViewById(R.id.status);
				holder.generate_time = (TextView) convertView
						.findViewById(R.id.generate_time);
				holder.log_brief = (TextView) convertView
						.findViewById(R.id.log_brief);
				holder.iw_name = (TextView) convertView
						.findViewById(R.id.iw_name);
				holder.iw_bank = (TextView) convertView
						.findViewById(R.id.iw_bank);
				holder.iw_account = (TextView) convertView
						.findViewById(R.id.iw_account);
				holder.iw_status = (TextView) convertView
						.findViewById(R.id.iw_status);
				holder.iw_time = (TextView) convertView
						.findViewById(R.id.iw_time);
				holder.real_money = (TextView) convertView
						.findViewById(R.id.real_money);
				holder.order = (TextView) convertView.findViewById(R.id.order);
				holder.order_lin = (LinearLayout) convertView
						.findViewById(R.id.order_lin);
				holder.order_details = (Button) convertView
						.findViewById(R.id.order_details);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Rows whose log class is anything other than the income label are handled as
			// withdrawals.
			final MyMoneyLogInfoDto money_info = list.get(position);
			// 判断收支
			if (!money_info.getLog_class().equals("收入")) {
				// 收支不是收入
				holder.real_money.setVisibility(View.VISIBLE);
				// Visibility is set for every field on both branches because a recycled row may
				// carry the other branch's state; iw_time in particular may have been hidden by an
				// earlier pending row.
				holder.iw_name.setVisibility(View.VISIBLE);
				holder.iw_bank.setVisibility(View.VISIBLE);
				holder.iw_account.setVisibility(View.VISIBLE);
				holder.iw_time.setVisibility(View.VISIBLE);
				holder.iw_status.setVisibility(View.VISIBLE);
				holder.order_lin.setVisibility(View.GONE);
				// 备注
				holder.log_brief.setText("备注:\t平台收取提现金额的2%作为平台提现服务费。");
				// 收入金额
				holder.money.setText("收入金额:\t");
				// 取出附加字段，并替换
				String info = money_info.getRemark().replace("|", ",");
				String[] ss = info.split(",");
				// 实收金额
				holder.real_money.setText("实收金额:\t" + ss[0] + "元");
				// 处理颜色
				SpannableStringBuilder style = new SpannableStringBuilder(
						holder.real_money.getText().toString());
				ForegroundColorSpan cs_colon = new ForegroundColorSpan(
						Color.parseColor("#00be14"));
				// Uses the same split as the order mode: "实收金额:" is five characters, so the label
				// gets the first colour and the tab, amount and unit get the second.
				style.setSpan(cs_colon, 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 金额
				ForegroundColorSpan cs_money = new ForegroundColorSpan(
						Color.parseColor("#ff820f"));
				style.setSpan(cs_money, 5,
						holder.real_money.getText().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.real_money.setText(style);
				// 判断提现状态
				if (ss[1].equals("0")) {
					holder.iw_status.setText("提现状态:\t平台管理员提交申请中");
					holder.iw_time.setVisibility(View.GONE);
				} else {
					holder.iw_status.setText(String.format("提现状态:\t平台已打款"));
					holder.iw_time.setText("打款时间:\t" + IntervalUtil.StrToDate(ss[1]));
				}
				holder.iw_name.setText("提现姓名:\t" + ss[2]);
				holder.iw_bank.setText("提现银行:\t" + ss[3]);
				holder.iw_account.setText("提现账号:\t" + ss[4]);
				// 金额
				holder.money.setText("提现金额:\t" + money_info.getMoney() + "元");
			} else {
				// 收支是收入
				holder.order_lin.setVisibility(View.VISIBLE);
				holder.real_money.setVisibility(View.GONE);
				holder.iw_name.setVisibility(View.GONE);
				holder.iw_bank.setVisibility(View.GONE);
				holder.iw_account.setVisibility(View.GONE);
				holder.iw_time.setVisibility(View.GONE);
				holder.iw_status.setVisibility(View.GONE);
				// 备注
				holder.log_brief.setText("备注:\t" + money_info.getRemark());
				// 金额
				holder.money.setText("收入金额:\t" + money_info.getMoney() + "元");
				// 订单号
				holder.order.setText("订单号:\t"
						+ money_info.getOrder_data().getOrder_info()
								.getOrder_sn());
				// 订单详情的点击事件
				holder.order_details.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								OrderDetailsActivity.class);
						// The whole DTO is passed as the extra, so MyMoneyLogInfoDto has to be a
						// type putExtra accepts, such as Serializable or Parcelable.
						intent.putExtra("money_info", money_info);
						context.startActivity(intent);
					}
				});
			}
			// 收支单号
			holder.money_order.setText("资金单号:\t" + money_info.getLog_sn());
			// 时间

			holder.generate_time.setText("生成时间:\t"
					+ IntervalUtil.StrToDate(money_info.getAdd_time()));
			// 操作类型
			holder.operation_type.setText("操作类型:\t" + money_info.getLog_class());

			// 状态
			holder.status.setText("状态:\t" + money_info.getStatus());
		}
		return convertView;
	}

	/**
	 * View cache for income_water_item rows in log mode, stored as the row view's tag so recycled
	 * rows skip findViewById.
	 */
	class Holder {
		TextView money_order;
		TextView money;
		TextView operation_type;
		TextView status;
		TextView generate_time;
		TextView log_brief;
		TextView iw_name;
		TextView iw_bank;
		TextView iw_account;
		TextView iw_status;
		TextView iw_time;
		TextView real_money;
		TextView order;
		LinearLayout order_lin;
		Button order_details;
	}

	/**
	 * View cache for my_money_item rows in order mode, stored as the row view's tag.
	 */
	class ViewHolder {
		TextView log_brief;
		TextView log_money;
		TextView order_num;
		TextView order_status;
		TextView order_money;
		Button order_details;
		TextView money_order_num;
	}
}
