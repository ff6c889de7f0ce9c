/*
 * Picks the search position. Row 0 of places begins with the caller's or the saved coordinates,
 * and the location client updates it when it reports. A typed address is geocoded on a background
 * thread into the rows after it. select keeps the selected index, the list's mark and the bubble
 * in step. confirm writes the chosen row into the static fields and into the result intent, then
 * finishes. searchCount ties each geocoder reply to the newest search.
 */
package android.baidu;

import android.app.Activity;
import android.common.ApiFactory;
import android.common.IApi;
import android.common.util.ADTopBarView;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralvetor.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择搜索位置：默认是当前位置，也可以输入地址搜索后从列表里选。确定后坐标放在
 * searchlatitude / searchlongitude，附近店铺等页面在onActivityResult(888)里按它重新加载店铺。
 * 调用方传入字符串 "latitude" / "longitude"（没有定位时是 "null"）。
 */
public class NearPeopleActivity extends Activity implements View.OnClickListener {

	/** 选定的搜索坐标；都为0表示还没有选过，各页面就用自己的定位 */
	public static double searchlatitude;
	public static double searchlongitude;

	/** The geocoder's address (forward) lookup; the search sends the address. */
	private static final String GEOCODER = NewQueryLocationUseCase.PATH + "?ak=YOUR_BAIDU_AK&output=json";

	private EditText edt_fabu;
	private ListView loc_lv;
	private View loding_lin;
	/** 地图上选中位置的气泡 */
	private TextView locationPop;

	/** Row 0 is the current position; the rows after it are the last search's places. */
	private final List<Place> places = new ArrayList<Place>();
	private PlaceAdapter adapter;
	/**
	 * Index into places of the marked row, which confirm reads; select only ever stores an index
	 * that exists.
	 */
	private int selected = 0;

	private LocationClient locationClient;
	/** Whether the location client has reported, so row 0 holds a real address. */
	private boolean located;
	/**
	 * Main-looper handler through which the search thread hands its results back, so places, the
	 * adapter and the views are changed on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Counts searches, so the answer of an older search (or one after closing) is dropped. */
	private int searchCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearpeople_activity);

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("选择位置");

		edt_fabu = (EditText) findViewById(R.id.edt_fabu);
		loc_lv = (ListView) findViewById(R.id.loc_lv);
		loding_lin = findViewById(R.id.loding_lin);
		findViewById(R.id.map_search).setOnClickListener(this);
		findViewById(R.id.map_sure).setOnClickListener(this);
		findViewById(R.id.loc_img).setOnClickListener(this);

		// 气泡放在地图中间的定位针上方
		RelativeLayout loc_rel = (RelativeLayout) findViewById(R.id.loc_rel);
		// Inflated against loc_rel without attaching, then added with popParams so it sits above
		// the pin.
		locationPop = (TextView) LayoutInflater.from(this).inflate(R.layout.mylocation_pop, loc_rel, false);
		RelativeLayout.LayoutParams popParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popParams.addRule(RelativeLayout.ABOVE, R.id.loc_icon);
		popParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loc_rel.addView(locationPop, popParams);

		// 当前位置：先用调用方传来的坐标（没有时用保存的定位），定位到了再更新
		double latitude = parseCoordinate(getIntent().getStringExtra("latitude"));
		double longitude = parseCoordinate(getIntent().getStringExtra("longitude"));
		// Both 0 means neither extra held a number; for example a caller passing "null" gets 0
		// from parseCoordinate.
		if (latitude == 0 && longitude == 0) {
			latitude = parseCoordinate(SharedPreferencesUtils.loadPreference("Latitude"));
			longitude = parseCoordinate(SharedPreferencesUtils.loadPreference("Longitude"));
		}
		// The address stays the placeholder until the location listener fills it in, and confirm
		// relies on that through located.
		places.add(new Place("我的位置", "正在定位…", latitude, longitude));

		adapter = new PlaceAdapter(this);
		loc_lv.setAdapter(adapter);
		loc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		edt_fabu.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		// Runs after the adapter is set, because select calls adapter.notifyDataSetChanged; it
		// shows the bubble for row 0 before any fix arrives.
		select(0);
		startLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_search:
			search();
			break;
		case R.id.map_sure:
			confirm();
			break;
		case R.id.loc_img:
			// 回到我的位置
			select(0);
			// Scrolls the list back to the top row.
			loc_lv.setSelection(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Makes any pending search's thisSearch differ from searchCount, so its posted result
		// returns before touching the views.
		searchCount++;
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/** 定位一次，更新“我的位置”一行 */
	private void startLocation() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Drops a fix that arrives while the screen is closing.
				if (location == null || isFinishing()) {
					return;
				}
				// One fix is enough, so updates stop after the first.
				locationClient.stop();
				located = true;
				Place mine = places.get(0);
				mine.latitude = location.getLatitude();
				mine.longitude = location.getLongitude();
				mine.address = TextUtils.isEmpty(location.getAddrStr()) ? "当前位置" : location.getAddrStr();
				adapter.notifyDataSetChanged();
				// Only refreshes the bubble when row 0 is selected, so it does not overwrite the
				// bubble of a search result.
				if (selected == 0) {
					showPop(mine);
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		locationClient.start();
	}

	/** 按输入的地址搜索，结果放在“我的位置”后面 */
	private void search() {
		final String text = edt_fabu.getText().toString().trim();
		if (text.length() == 0) {
			ToastUtils.showToast("请输入要搜索的地址");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(edt_fabu.getWindowToken(), 0);
		}
		loding_lin.setVisibility(View.VISIBLE);
		// Example: a first search takes 1, and if a second is started before its reply,
		// searchCount becomes 2, so the first reply sees 1 != 2 and is dropped.
		final int thisSearch = ++searchCount;
		// The geocoder blocks on the network, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("address", text));
				// A null reply means the request failed and leaves results empty, which shows the
				// not-found toast.
				String reply = ApiFactory.get().<IApi>getApi().getPath(IApi.Protocol.HTTP, GEOCODER, params);
				final List<Place> results = new ArrayList<Place>();
				try {
					if (reply != null) {
						// Reads result.location; the single place found takes the typed text as
						// its name and an empty address.
						JSONObject location = new JSONObject(reply).getJSONObject("result").getJSONObject("location");
						results.add(new Place(text, "", location.getDouble("lat"), location.getDouble("lng")));
					}
				} catch (JSONException e) {
					// a reply without a result (no place found): reported as nothing found
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (thisSearch != searchCount) {
							return;
						}
						loding_lin.setVisibility(View.GONE);
						showResults(results);
					}
				});
			}
		}).start();
	}

	private void showResults(List<Place> results) {
		// 保留“我的位置”，换掉上一次的搜索结果
		while (places.size() > 1) {
			places.remove(places.size() - 1);
		}
		places.addAll(results);
		if (results.isEmpty()) {
			ToastUtils.showToast(getResources().getString(R.string.failed_to_findaddress));
			select(0);
		} else {
			select(1);
			loc_lv.setSelection(1);
		}
	}

	private void select(int position) {
		// Ignores any index outside places, so selected always points at an existing row.
		if (position < 0 || position >= places.size()) {
			return;
		}
		selected = position;
		adapter.notifyDataSetChanged();
		showPop(places.get(position));
	}

	private void showPop(Place place) {
		// Example: row 0 before a fix shows "我的位置" and "正在定位…" on two lines; a search result,
		// whose address is empty, shows only its name.
		locationPop.setText(TextUtils.isEmpty(place.address) ? place.name : place.name + "\n" + place.address);
	}

	/** 确定：保存选中的坐标并返回 */
	private void confirm() {
		Place place = places.get(selected);
		// Coordinates of 0,0 mean there were no extras, no saved position and no fix yet.
		if (place.latitude == 0 && place.longitude == 0) {
			ToastUtils.showToast("正在定位，请稍候");
			return;
		}
		// Other screens read these static fields after the result comes back.
		searchlatitude = place.latitude;
		searchlongitude = place.longitude;
		Intent data = new Intent();
		data.putExtra("latitude", String.valueOf(place.latitude));
		data.putExtra("longitude", String.valueOf(place.longitude));
		// A search row returns the typed text. Row 0 returns the located address after a fix, and
		// "" before one, because its address is still the placeholder.
		String address = selected != 0 ? place.name : located ? place.address : "";
		data.putExtra("address", address);
		setResult(RESULT_OK, data);
		finish();
	}

	/** A coordinate passed as text; missing, "null" or not a number gives 0. */
	private static double parseCoordinate(String value) {
		// A missing extra gives null, while "null" or any other non-number falls into the
		// NumberFormatException branch; both give 0.
		if (value == null) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 列表里的一个地点 */
	private static class Place {
		/**
		 * The fields are not final because the location listener updates row 0 in place.
		 */
		String name;
		String address;
		double latitude;
		double longitude;

		Place(String name, String address, double latitude, double longitude) {
			this.name = name;
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	private class PlaceAdapter extends BaseAdapter {

		private final LayoutInflater inflater;

		PlaceAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return places.size();
		}

		@Override
		public Object getItem(int position) {
			return places.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_place, parent, false);
				holder = new ViewHolder();
				holder.place_name = (TextView) convertView.findViewById(R.id.place_name);
				holder.place_adress = (TextView) convertView.findViewById(R.id.place_adress);
				holder.place_select = convertView.findViewById(R.id.place_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Place place = places.get(position);
			holder.place_name.setText(place.name);
			holder.place_adress.setText(place.address);
			// Search results have an empty address, so their second line is hidden.
			holder.place_adress.setVisibility(TextUtils.isEmpty(place.address) ? View.GONE : View.VISIBLE);
			// Only the selected row shows the mark; INVISIBLE keeps row heights the same.
			holder.place_select.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}

	/**
	 * Holds the three views found once per recycled row, so getView does not look them up on every
	 * bind.
	 */
	static class ViewHolder {
		TextView place_name;
		TextView place_adress;
		View place_select;
	}
}
