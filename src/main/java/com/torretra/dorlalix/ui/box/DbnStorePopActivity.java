/*
 * Full-screen activity that lets the user pick a price percentage for a store, as either a rise or
 * a fall, and submit it. Two toggles are kept mutually exclusive, and each one reveals its own
 * row. Tapping a row opens a popup list of percentages, and the chosen value goes into one shared
 * fraction field. The confirm button wraps that fraction, the store id from the launching intent
 * and the saved user id into a DistributionFilter, serializes it to JSON and runs
 * SetDbnStoreUsecase. Its finish callback reads the reply on the UI thread, shows a toast and
 * closes the activity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.bean.filter.DistributionFilter;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.sky.dorlalix.newusecase.SetDbnStoreUsecase;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import org.json.JSONException;

public class DbnStorePopActivity extends Activity implements
		View.OnClickListener,UseCaseListener {

	private ListView lv_distribution;
	private TextView cancel_tv, sure_tv;
	private RelativeLayout flu_price_rel,flu_price_rel_down;
	private ToggleButton tb_flu_price_up,tb_flu_price_down;
	private PopupWindow select_pop;
	private TextView flu_precent,flu_precent_down;
	/**
	 * Labels of the list currently shown in the popup. Each open replaces them, and the item-click
	 * listener reads them back, so the clicked index maps to the same array the adapter showed.
	 */
	String [] strs ;
	/**
	 * Created once and registered with request id 0 in initUseCase; parseAddDbnStoreData reads its
	 * result.
	 */
	private SetDbnStoreUsecase setDbnStoreUsecase = new SetDbnStoreUsecase();
	/**
	 * Chosen change as a fraction, shared by both directions: 0.3 for "30%", -0.3 for "-30%". It
	 * is reset to 0.0 whenever either toggle turns off, and it is sent as flu_price on confirm.
	 */
	private Double  double_per=0.0;
private Context context=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbn_store_pop);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		initView();
		initUseCase();
	}
	private void initUseCase(){
		setDbnStoreUsecase.addListener(this);
		setDbnStoreUsecase.setRequestId(0);

	}
	private void initView() {
		tb_flu_price_up = (ToggleButton) findViewById(R.id.tb_flu_price_up);
		tb_flu_price_down = (ToggleButton) findViewById(R.id.tb_flu_price_down);
		sure_tv = (TextView) findViewById(R.id.sure_tv);
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		flu_price_rel = (RelativeLayout) findViewById(R.id.flu_price_rel);
		flu_price_rel_down = (RelativeLayout) findViewById(R.id.flu_price_rel_down);
		flu_precent = (TextView) findViewById(R.id.flu_precent);
		flu_precent_down = (TextView) findViewById(R.id.flu_precent_down);
		flu_price_rel.setOnClickListener(this);
		flu_price_rel_down.setOnClickListener(this);
		sure_tv.setOnClickListener(this);
		cancel_tv.setOnClickListener(this);
		// Listeners are attached first, and the up toggle then starts switched on.
		initToggleState();
		tb_flu_price_up.setToggleOn();
	}

	private void initToggleState() {

		tb_flu_price_up.setOnToggleChanged( new OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Turning rise on switches fall off and shows only the rise row. Turning it off
				// hides the row and clears the fraction and both labels to 0%, so confirm then
				// sends 0.
				if (on) {
					tb_flu_price_down.setToggleOff();
					flu_price_rel.setVisibility(View.VISIBLE);
					flu_price_rel_down.setVisibility(View.INVISIBLE);
				} else {
					flu_price_rel.setVisibility(View.INVISIBLE);
					double_per=0.0;
					flu_precent.setText("0%");
					flu_precent_down.setText("0%");
				
				}

			}

		});
		tb_flu_price_down.setOnToggleChanged(new OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// Mirror of the rise handler: fall on switches rise off and shows only the fall
				// row, and off clears the shared fraction and both labels.
				if (on) {
					tb_flu_price_up.setToggleOff();
					flu_price_rel.setVisibility(View.INVISIBLE);
					flu_price_rel_down.setVisibility(View.VISIBLE);
				} else {
					flu_price_rel_down.setVisibility(View.INVISIBLE);
					double_per=0.0;
					flu_precent.setText("0%");
					flu_precent_down.setText("0%");
				
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flu_price_rel:
			// Flag 1 shows positive percentages for the rise row; flag 0 shows negative ones for
			// the fall row.
			showDistributionPop(v,1);
			break;
		case R.id.flu_price_rel_down:
			showDistributionPop(v,0);
			break;
		case R.id.sure_tv:
			// The progress dialog stays up until parseAddDbnStoreData dismisses it.
			DialogUtils.showProgressDialog(context);
			DistributionFilter dFilter=new  DistributionFilter();
			dFilter.setFlu_price(double_per);
			// The store id comes from the "storeId" intent extra and the user id from stored
			// preferences.
			dFilter.setStore_id(getIntent().getStringExtra("storeId"));
			dFilter.setUser_id(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
			String filterStr = JSON.toJSONString(dFilter);
			setDbnStoreUsecase.setParamentes(filterStr);
			// Runs the use case through the executor; the reply arrives in onFinishUseCase with
			// request id 0.
			ExecutorUtils.execute(setDbnStoreUsecase);
			break;
		case R.id.cancel_tv:
			finish();
			break;
		default:
			break;
		}
	}
	private void showDistributionPop(View v, final int flag) {
		View view = LayoutInflater.from(this).inflate(R.layout.distribution_pop,
				null);
		// The popup is focusable, and with a background drawable plus outside-touchable set, a tap
		// outside the list closes it.
		select_pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		select_pop.setBackgroundDrawable(new BitmapDrawable());

		select_pop.setOutsideTouchable(true);
		select_pop.showAsDropDown(v);
		lv_distribution = (ListView)view.findViewById(R.id.lv_distribution);
		// Both lists hold eleven entries from 0% to 100% in steps of 10, signed by direction.
		if(flag == 0){
			strs = new String[]{ "0%", "-10%", "-20%", "-30%", "-40%","-50%","-60%", "-70%", "-80%", "-90%","-100%" };
		}else{
			strs = new String[]{ "0%", "10%", "20%", "30%", "40%","50%","60%","70%", "80%", "90%","100%" };
		}

		DistributionAdapter dAdapter = new DistributionAdapter(this,strs);
		lv_distribution.setAdapter(dAdapter);
		lv_distribution.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 
				// Strips the percent sign and divides as a double: "-30%" becomes -30, then -0.3.
				// Only the label of the row that opened the popup is updated.
				String doubleStr=strs[position].replace("%", "");
				double_per=  (double)Integer.parseInt(doubleStr)/100;
				if(flag == 0){
					flu_precent_down.setText(strs[position]);
				}else{
					flu_precent.setText(strs[position]);
				}
				select_pop.dismiss();

			}
		});
	}

	/**
	 * Adapter over a percentage label array that recycles row views through a ViewHolder stored in
	 * the view tag.
	 */
	class DistributionAdapter extends BaseAdapter {
		private Context context;
		private String[] percent;
		private LayoutInflater inflater;

		public DistributionAdapter(Context context,String[] percent) {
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
			ViewHolder holder;
			// A new row is inflated only when no recycled view is passed; otherwise the holder
			// saved in its tag is reused.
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
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		
	}
	@Override
	public void onFinishUseCase(final int requestId) {
		// Switches to the UI thread before touching dialogs and toasts. Only request id 0, the one
		// set in initUseCase, is handled.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				switch(requestId){
				case 0:
					parseAddDbnStoreData();
					break;
				case 1:
					break;
				default:
					break;
				}
				
			}
		});
	}
	@Override
	public void onCanceledUseCase() {
        
	}
	 /**
	  * Dismisses the progress dialog first. On status "200" it shows a success toast, and on any
	  * other status it shows the server's msg; both paths finish the activity. A null result or a
	  * JSONException leaves the activity open.
	  */
	 private void parseAddDbnStoreData() {
		 JsonObjectWrapper objectWrapper=setDbnStoreUsecase.getData();
	 		DialogUtils.dismissProgressDialog();
			if (objectWrapper != null) {
				try {
					String status =objectWrapper.getString("status");
					if(status.equals("200")){
						ToastUtils.showToast("代理成功");
						finish();
						
					}
					if(!status.equals("200")){
						ToastUtils.showToast(objectWrapper.getString("msg"));
						finish();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	 }
}
