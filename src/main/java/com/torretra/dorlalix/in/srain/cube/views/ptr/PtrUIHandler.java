/*
 * Stage callbacks for a PtrFrameLayout: reset, refresh prepare, begin and complete, plus position
 * updates carrying touch state, a status byte, and old and current positions and percents.
 */
package com.torretra.dorlalix.in.srain.cube.views.ptr;

public interface PtrUIHandler {

    public void onUIReset(PtrFrameLayout frame);

    public void onUIRefreshPrepare(PtrFrameLayout frame);

    public void onUIRefreshBegin(PtrFrameLayout frame);

    public void onUIRefreshComplete(PtrFrameLayout frame);

    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldPosition, int currentPosition, float oldPercent, float currentPercent);

}
