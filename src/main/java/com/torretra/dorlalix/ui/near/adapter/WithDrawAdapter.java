/*
 * Shows withdrawal fund-log entries, combining the record's own fields with payout details packed
 * into its remark string. getView reuses a ViewHolder from the row's tag and splits the remark
 * into parts. It then colours the received-amount line in two spans and shows a payout-time line
 * only when the remark carries one.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.WithDrawDto;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;

import java.util.List;

/**
 * 提现
 */
public class WithDrawAdapter extends BaseAdapter {

	public Context context;

	public List<WithDrawDto> list;
	
	public WithDrawAdapter(Context context,List<WithDrawDto> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.withdraw_item, null);
			holder.money_order = (TextView) convertView.findViewById(R.id.money_order);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.operation_type = (TextView) convertView.findViewById(R.id.operation_type);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.generate_time = (TextView) convertView.findViewById(R.id.generate_time);
			holder.log_brief = (TextView) convertView.findViewById(R.id.log_brief);
			holder.wd_name = (TextView) convertView.findViewById(R.id.wd_name);
			holder.wd_bank = (TextView) convertView.findViewById(R.id.wd_bank);
			holder.wd_account = (TextView) convertView.findViewById(R.id.wd_account);
			holder.wd_status = (TextView) convertView.findViewById(R.id.wd_status);
			holder.real_money = (TextView) convertView.findViewById(R.id.real_money);
			holder.wd_time = (TextView) convertView.findViewById(R.id.wd_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WithDrawDto money_info = list.get(position);
		// The remark is split on both "|" and ",", so "12.5|0|Name|Bank|Acct" gives five parts:
		// received amount, payout time or "0", name, bank and account. Indexes up to 4 are read,
		// so the remark needs at least five parts.
		String[] details = money_info.getRemark().replace("|", ",").split(",");
		//获取用户提现信息
		holder.real_money.setText("实收金额:\t"+details[0]+"元");
		SpannableStringBuilder builder = new SpannableStringBuilder(holder.real_money.getText().toString());
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#00be14"));
	    // The label 实收金额: is five characters long, so span 0 to 5 colours the label and span 5 to
	    // the end colours the tab and the amount.
	    builder.setSpan(foregroundColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorSpan_Two = new ForegroundColorSpan(Color.parseColor("#ff820f"));  
		builder.setSpan(foregroundColorSpan_Two, 5, holder.real_money.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.real_money.setText(builder);
		
		// Part 1 equal to "0" means payment has not been made, and the payout-time row is hidden.
		// Any other value is shown as the payout time. Visibility is set in both branches because
		// rows are recycled.
		if(details[1].equals("0")){
			holder.wd_status.setText("提现状态:\t平台管理员提交申请中");
			holder.wd_time.setVisibility(View.GONE);
		}else{
				holder.wd_status.setText(String.format("提现状态:\t平台已打款"));
				holder.wd_time.setVisibility(View.VISIBLE);
				holder.wd_time.setText("打款时间:\t"+IntervalUtil.StrToDate(details[1]));
		}
		holder.wd_name.setText("提现姓名:\t"+details[2]);
		holder.wd_bank.setText("提现银行:\t"+details[3]);
		holder.wd_account.setText("提现账号:\t"+details[4]);

		//获取提现操作信息
		holder.money_order.setText("资金单号:\t" + money_info.getLog_sn());
		holder.money.setText("提现金额:\t" + money_info.getMoney() + "元");
		holder.generate_time.setText("生成时间:\t"+ IntervalUtil.StrToDate(money_info.getAdd_time()));
		
		String status = "";
		// Here status "1" means completed, and any other value means not completed.
		if(money_info.getStatus().equals("1")){
			status = "已完成";
		}else{
			status = "未完成";
		}
		// The operation type is always the withdrawal label in this adapter.
		holder.operation_type.setText("操作类型:\t"+"提现");
		holder.status.setText("状态:\t"+status);
		
		return convertView;
	}

	/**
	 * Holds the twelve text views looked up when a row is inflated.
	 */
	class ViewHolder {
		TextView money_order, money,operation_type, status, generate_time, log_brief,real_money,wd_name,wd_bank,wd_account,wd_status,wd_time;
	}
}
