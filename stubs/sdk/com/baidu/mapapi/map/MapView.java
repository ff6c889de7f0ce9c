/*
 * Stand-in for the Baidu map view (a plain stand-in for the map renderer, which can't be had
 * here): a plain View that draws a flat background where the map tiles would be. It shows no
 * tiles, markers or overlays; screens lay their own views (pin, bubbles) over it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	/** A light land colour, so views laid over the map stay readable. */
	private static final int MAP_BACKGROUND = 0xFFE9E5DC;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(MAP_BACKGROUND);
	}
}
