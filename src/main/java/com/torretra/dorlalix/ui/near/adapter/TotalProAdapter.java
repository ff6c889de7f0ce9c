/*
 * Shows commission fund-log entries as rows of labelled text: log number, amount, payment name,
 * status, creation time and remark. The constructor stores the list, and getCount, getItem and
 * getView read it directly. getView reuses a Holder stored in the row's tag, so view lookups
 * happen only when a row is inflated.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyMoneyLogInfoDto;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;

import java.util.List;

/**
 * 提成
 */
public class TotalProAdapter extends BaseAdapter {
	private Context context;

	public TotalProAdapter(List<MyMoneyLogInfoDto> com_pro_dtos_list,
			Context context) {
		this.context = context;
		list_order = com_pro_dtos_list;
	}

	/**
	 * Declared after the constructor but assigned there; every adapter method reads it.
	 */
	private List<MyMoneyLogInfoDto> list_order;

	@Override
	public int getCount() {
		return list_order.size();
	}

	@Override
	public Object getItem(int pos) {
		return list_order.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its views are looked up only when no recycled view is given.
		if (convertView == null) {
			holder=new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.com_pro_item, null);
			holder.com_order = (TextView) convertView
					.findViewById(R.id.com_order);
			holder.com_money = (TextView) convertView
					.findViewById(R.id.com_money);
			holder.com_operation_type = (TextView) convertView
					.findViewById(R.id.com_operation_type);
			holder.com_status = (TextView) convertView
					.findViewById(R.id.com_status);
			holder.com_generate_time = (TextView) convertView
					.findViewById(R.id.com_generate_time);
			holder.com_log_brief = (TextView) convertView
					.findViewById(R.id.com_log_brief);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyMoneyLogInfoDto com_pro = list_order.get(position);
		holder.com_order.setText("资金单号:\t" + com_pro.getLog_sn());
		holder.com_money.setText("佣金金额:\t" + com_pro.getMoney() + "元");
		// The operation type comes from the payment name two levels down, so each entry needs
		// non-null order data and order info.
		holder.com_operation_type.setText("操作类型:\t"
				+ com_pro.getOrder_data().getOrder_info().getPayment_name());
		// Status "0" shows as not completed; any other value shows as completed.
		if (com_pro.getStatus().equals("0"))
			holder.com_status.setText("状态:\t未完成");
		else
			holder.com_status.setText("状态:\t已完成");
		// The add time is converted by StrToDate before display.
		holder.com_generate_time.setText("生成时间:\t"
				+ IntervalUtil.StrToDate(com_pro.getAdd_time()));

		holder.com_log_brief.setText("备注:\t" + com_pro.getRemark());
		return convertView;
	}

	/**
	 * Holds the six text views filled on each bind.
	 */
	class Holder {
		TextView com_order, com_money, 
		com_operation_type,
				com_status, com_generate_time, 
				com_log_brief;
	}
}
