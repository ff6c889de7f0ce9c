/*
 * Contract with a boolean check over the frame, content and header views, plus a callback taking
 * the frame.
 */
package com.torretra.dorlalix.in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {


    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    public void onRefreshBegin(final PtrFrameLayout frame);
}
