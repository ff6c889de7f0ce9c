/*
 * Stand-in for the Baidu geocoder (a plain stand-in: the search service can't be had). A reverse
 * geocode answers, through the listener on the main thread, with the address of the stand-in
 * position setting (system property dorlalix.address, see StandInPosition) for whatever position
 * is asked.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 反地理编码。The answer is posted, so a listener set right after this call still gets it.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng asked = option == null ? null : option.getLocation();
		final ReverseGeoCodeResult result = asked == null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, StandInPosition.address());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** 释放; an answer still on its way is no longer delivered. */
	public void destroy() {
		listener = null;
	}
}
