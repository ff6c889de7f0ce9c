/*
 * Shows each ProInfoDto as one row of six labelled text fields: log number, money with a currency
 * suffix, the order's payment name, status, formatted creation time and remark. Rows are recycled
 * through a Holder kept in the view tag, so the view lookups run only when a row is first
 * inflated. Item IDs are list positions, and the list is used as passed, with no copy.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.ProInfoDto;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;

import java.util.List;

public class ComProAdapter extends BaseAdapter {
	private Context context;
	private List<ProInfoDto> list_order;

	public ComProAdapter(List<ProInfoDto> list_order, Context context) {
		this.context = context;
		this.list_order = list_order;
	}

	public int getCount() {

		return list_order.size();
	}

	public Object getItem(int pos) {

		return list_order.get(pos);
	}

	public long getItemId(int pos) {

		return pos;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		Holder holder;
		// Only a new row is inflated and has its text views looked up; a recycled row reuses the
		// Holder from its tag.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.com_pro_item,
					null);
			holder.com_order = (TextView) view.findViewById(R.id.com_order);
			holder.com_money = (TextView) view.findViewById(R.id.com_money);
			holder.com_operation_type = (TextView) view
					.findViewById(R.id.com_operation_type);
			holder.com_status = (TextView) view.findViewById(R.id.com_status);
			holder.com_generate_time = (TextView) view
					.findViewById(R.id.com_generate_time);
			holder.com_log_brief = (TextView) view.findViewById(R.id.com_log_brief);
			view.setTag(holder);
		}else{
			 holder=(Holder) view.getTag();
		}
		final ProInfoDto proInfoDto = list_order.get(position);
		holder.com_order.setText("资金单号:	"+proInfoDto.getLog_sn());
		holder.com_money.setText("佣金金额:	" + proInfoDto.getMoney()+"元");
		// The operation type shown is the payment name of the record's nested order info.
		holder.com_operation_type.setText("操作类型:	"+proInfoDto.getOrder_info().getPayment_name());
		// Only the string "0" selects the unfinished label; any other value, such as "1" or "2",
		// selects the finished label.
		if(proInfoDto.getStatus().equals("0")){
			holder.com_status.setText("状态:	未完成");
		}else{
			holder.com_status.setText("状态:	已完成");
		}
		// The raw add_time is formatted by IntervalUtil.StrToDate before it is shown.
		holder.com_generate_time.setText("生成时间:	"+
				IntervalUtil.StrToDate(proInfoDto.getAdd_time()));
		holder.com_log_brief.setText("备注:	"+proInfoDto.getRemark());
		return view;
	}

	/**
	 * Holds the six text views of one row so that getView can refill them without calling
	 * findViewById again.
	 */
	class Holder {
		TextView com_order, com_money, com_operation_type,
				com_status, com_generate_time,com_log_brief;

	}

}
