/*
 * Shows a list of places around a latitude and longitude passed in the starting intent, and stores
 * the one the user taps. A background QueryLocationThread fetches results with
 * NewQueryLocationUseCase, puts the saved city and formatted address ahead of them, and posts the
 * list to the handler. The handler fills the adapter on the main thread. A tap saves the chosen
 * name to the "address" preference and the static address field, saves its position, and finishes
 * with result code 1000.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.baidu.AddressDetailAdapter;
import android.baidu.NewLocationDetailDtos;
import android.baidu.NewQueryLocationUseCase;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.mapapi.model.LatLng;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 */
public class SelectLocationActivity extends Activity implements OnClickListener {
	
	private ListView lv;
	private List<NewLocationDetailDtos> nDetailDtos = new ArrayList<NewLocationDetailDtos>();
	private AddressDetailAdapter ada;
	private TextView cancel;
	private EditText address_query;
	/**
	 * Base request address; the query thread appends location and the output and pois parameters
	 * to it.
	 */
	private String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=";
	/**
	 * Coordinates as "latitude,longitude", built once in initView.
	 */
	private String location;
	private QueryLocationThread qyThread;
	private LatLng mLoactionLatLng;
	double mLantitude;
	double mLongtitude;
	/**
	 * Created with the activity, so messages are handled on the main thread; only what 0 is
	 * handled, and it carries the row list from QueryLocationThread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				sousuo.setVisibility(View.GONE);
				// Rows are appended rather than replaced, which is why the search action clears
				// nDetailDtos before it starts a new thread.
				nDetailDtos.addAll((List<NewLocationDetailDtos>) msg.obj);
				ada.notifyDataSetChanged();
				// select_poi is the position saved by the last tap, so the list scrolls back to
				// that row; with none saved it starts at the top.
				if(SharedPreferencesUtils.loadPreferenceAsInteger("select_poi")!=null){
					lv.setSelection(SharedPreferencesUtils.loadPreferenceAsInteger("select_poi"));
				}else{
					lv.setSelection(0);
				}
				break;
				
				}
			}	
	};
	private LinearLayout sousuo;
	public static String address="";
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.secectlocation_activity);
		// Clears the stored choice on each open, so the preference holds an address only after a
		// row is tapped here.
		SharedPreferencesUtils.savePreference("address", "");
	    initView();
	}
	private void initView(){
		Intent intent = getIntent();
		// Missing extras default to 0; the keys differ in case and must match the caller's.
		mLantitude=intent.getDoubleExtra("myLatitude", 0);
		mLongtitude=intent.getDoubleExtra("MyLongitude", 0);
		address_query=(EditText) findViewById(R.id.address_query);
		lv=(ListView) findViewById(R.id.lv);
		cancel=(TextView) findViewById(R.id.cancel);
		sousuo=(LinearLayout) findViewById(R.id.sousuo);
		ada=new AddressDetailAdapter(this, nDetailDtos);
		lv.setAdapter(ada);
		cancel.setOnClickListener(this);
		// For example, 31.2 and 121.5 give "31.2,121.5".
		location=mLantitude+","+mLongtitude;
		qyThread=new QueryLocationThread();
		qyThread.start();

		address_query.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// Empty text shows a prompt and keeps the current rows.
					if (!address_query.getText().toString().equals("")) {
						// The list is cleared first and a fresh thread is started, because a
						// Thread cannot be started twice and the handler only appends.
						nDetailDtos.clear();
						ada.notifyDataSetChanged();
						qyThread.interrupt();
						qyThread = null;
						qyThread=new QueryLocationThread();
						qyThread.start();
					} else {
						
						PopupWindowUtils.showPopupWindow(SelectLocationActivity.this, "请输入正确地理位置");
						
					}
					break;
				}
				// Returning false lets the editor's default action handling still run.
				return false;
				}
			});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 保存所选地址，前两项直接使用名称，其余加上城市前缀
				if(position<2){
					SharedPreferencesUtils.savePreference("address", nDetailDtos.get(position).getName());
					address=nDetailDtos.get(position).getName();
				}else{
					SharedPreferencesUtils.savePreference("address", SharedPreferencesUtils.loadPreference("city")+ "·"+ nDetailDtos.get(position).getName());
					address=SharedPreferencesUtils.loadPreference("city")+ "·"+ nDetailDtos.get(position).getName();
				}
				// Read back by the handler to restore the scroll position the next time this
				// screen opens.
				SharedPreferencesUtils.savePreference("select_poi", position);
				// Result code 1000 tells the caller a place was chosen; cancel finishes without
				// setting one.
				setResult(1000);
				finish();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			finish();
			break;
		}
	}
	/**
	 * 获取搜到的地址详细信息
	 */
	class QueryLocationThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Two fixed rows with empty addresses, named from the saved city and formatted address
			// preferences.
			NewLocationDetailDtos ndtos2 = new NewLocationDetailDtos();
			NewLocationDetailDtos ndtos3 = new NewLocationDetailDtos();
			List<NewLocationDetailDtos> nDtos = new ArrayList<NewLocationDetailDtos>();
			NewQueryLocationUseCase newQueryLocationUseCase = new NewQueryLocationUseCase();
			// For example, location "31.2,121.5" requests url + "31.2,121.5&output=json&pois=1".
			nDtos=newQueryLocationUseCase.getData(url+location+"&output=json&pois=1");
			ndtos2.setName(SharedPreferencesUtils.loadPreference("city"));
			ndtos2.setAddr("");
			ndtos3.setName(SharedPreferencesUtils.loadPreference("formatted_address"));
			ndtos3.setAddr("");
			// Query results go in first, then the two fixed rows are inserted ahead of them. With
			// 5 results the list has 7 rows and the results sit at 2 to 6.
			// Rows 0 and 1 are always the saved city and formatted address. The click handler
			// treats positions below 2 as these rows and saves them without the city prefix.
			nDtos.add(0, ndtos2);
			nDtos.add(1, ndtos3);
			Log.i("111", nDtos.toString());
			// The rows are built on this thread; the handler adds them to the adapter's list and
			// refreshes it on the main thread.
			handler.obtainMessage(0, nDtos).sendToTarget();
		}
	}
	
}
