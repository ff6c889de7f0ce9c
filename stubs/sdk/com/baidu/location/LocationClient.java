/*
 * Stand-in for the Baidu location client (a device: there is no location service here). start()
 * reports one fix at the StandInPosition setting (system properties dorlalix.latitude /
 * dorlalix.longitude / dorlalix.address) to every registered listener, posted on the main thread.
 * It does not repeat at the scan span: a client that is started again after stop() reports again.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	/** Counts starts, so a fix posted before a stop() and a new start() is dropped. */
	private int startCount;

	/** The stand-in needs nothing from the context. */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	/** 开始定位; a client already started is left alone. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		startCount++;
		final int thisStart = startCount;
		final BDLocation location = new BDLocation(StandInPosition.latitude(),
				StandInPosition.longitude(),
				option.wantsAddress() ? StandInPosition.address() : null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started || thisStart != startCount) {
					return;
				}
				// A copy, since a listener may stop the client or register another.
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
