/*
 * Shows a destination passed as text extras, its distance from the device, and hands it to a map
 * app. onCreate parses the coordinates into hasDestination, registers on EventBus and, when a
 * destination exists, starts a one-shot Baidu location fix. The fix computes the distance and
 * redraws the text through showAddress. The navigation button opens SelectMapPopupWindow, whose
 * MapNavigationEvent reaches onEventMainThread and calls openMap with a geo: URI. onDestroy
 * unregisters from EventBus and stops the location client.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralvetor.android.R;
import com.torretra.dorlalix.de.greenrobot.event.EventBus;
import com.torretra.dorlalix.ui.near.event.MapNavigationEvent;

/**
 * 查看位置：地图上显示目的地（店铺地址或聊天里发来的位置）和离当前位置的距离。
 * 点导航打开SelectMapPopupWindow选地图，选好后它发回MapNavigationEvent，这里把目的地交给地图应用。
 * 调用方传入字符串 "latitude" / "longitude" 和 "address"。
 */
public class NavigationActivity extends Activity {

	/**
	 * The package names openMap sets, so that only that map app receives the intent.
	 */
	private static final String GAODE_PACKAGE = "com.autonavi.minimap";
	private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

	private String address;
	private double latitude;
	private double longitude;
	/** Whether the caller gave usable coordinates. */
	private boolean hasDestination;
	/** 距离，定位到之前为空 */
	private String distance = "";

	private TextView tv_map_store_add;
	private LocationClient locationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigation);

		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText("查看位置");

		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		// A literal "null" string is treated as no address.
		if (address == null || "null".equals(address)) {
			address = "";
		}
		latitude = parseCoordinate(intent.getStringExtra("latitude"));
		longitude = parseCoordinate(intent.getStringExtra("longitude"));
		// NaN in either coordinate, or exactly (0, 0), means no destination. For example, "0","0"
		// and "31.2","abc" both give false.
		hasDestination = !Double.isNaN(latitude) && !Double.isNaN(longitude)
				&& !(latitude == 0 && longitude == 0);

		tv_map_store_add = (TextView) findViewById(R.id.tv_map_store_add);
		findViewById(R.id.iv_map_store_nav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hasDestination) {
					ToastUtils.showToast("没有该位置的坐标，无法导航");
					return;
				}
				Intent select = new Intent(NavigationActivity.this, SelectMapPopupWindow.class);
				select.putExtra("address", address);
				startActivity(select);
			}
		});
		showAddress();

		// Registration lets onEventMainThread receive events; onDestroy undoes it.
		EventBus.getDefault().register(this);
		if (hasDestination) {
			startLocation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/** SelectMapPopupWindow选了用哪个地图 */
	public void onEventMainThread(MapNavigationEvent event) {
		// Events that arrive while the screen is closing, or when there is nothing to navigate to,
		// are ignored.
		if (isFinishing() || !hasDestination) {
			return;
		}
		if (event.isShowGaodeMapNav()) {
			openMap(GAODE_PACKAGE, "没有安装高德地图");
		} else if (event.isShowBaiduMapNav()) {
			openMap(BAIDU_PACKAGE, "没有安装百度地图");
		} else if (event.isViewRoutePlan()) {
			// A null package lets the system choose any app that handles geo: URIs.
			openMap(null, "没有可以查看路线的地图应用");
		}
	}

	/**
	 * 用geo:地址把目的地交给地图应用；packageName为空时由系统选。
	 */
	private void openMap(String packageName, String missing) {
		String point = latitude + "," + longitude;
		String label = TextUtils.isEmpty(address) ? "" : "(" + Uri.encode(address) + ")";
		// For example, a destination of 31.2, 121.5 with no address gives
		// "geo:31.2,121.5?q=31.2,121.5". With an address, the encoded address in parentheses is
		// appended to the end.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + label));
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		// The check comes before the start, so a missing app gives a toast instead of an
		// exception.
		if (intent.resolveActivity(getPackageManager()) == null) {
			ToastUtils.showToast(missing);
			return;
		}
		startActivity(intent);
	}

	/** 定位一次，算出到目的地的距离 */
	private void startLocation() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for positions in bd09ll coordinates.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || isFinishing()) {
					return;
				}
				// Stopping after the first fix means the distance is measured only once.
				locationClient.stop();
				double metres = DistanceUtil.getDistance(
						new LatLng(location.getLatitude(), location.getLongitude()),
						new LatLng(latitude, longitude));
				distance = formatDistance(metres);
				showAddress();
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		locationClient.start();
	}

	private void showAddress() {
		StringBuilder text = new StringBuilder(TextUtils.isEmpty(address) ? "未知地址" : address);
		if (!hasDestination) {
			text.append("\n没有该位置的坐标");
		} else if (distance.length() > 0) {
			text.append("\n距离你").append(distance);
		} else {
			text.append("\n正在定位…");
		}
		tv_map_store_add.setText(text);
	}

	/** 1000米以内按米，以上按公里（一位小数） */
	private static String formatDistance(double metres) {
		if (metres < 1000) {
			// For example, 356.6 gives "357米" and 15432 gives "15.4公里". Locale.CHINA makes the
			// decimal separator a dot.
			return Math.round(metres) + "米";
		}
		return String.format(java.util.Locale.CHINA, "%.1f公里", metres / 1000);
	}

	/** A coordinate passed as text; missing, "null" or not a number gives NaN. */
	private static double parseCoordinate(String value) {
		if (value == null) {
			return Double.NaN;
		}
		try {
			// The value is trimmed first, so " 31.2 " still parses.
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
