/*
 * BaseActivity subclass whose only member, the setRootView override, has an empty body.
 */
package com.torretra.dorlalix.ui.home;

import android.framework.ui.activity.BaseActivity;

public class LoginActivitys extends BaseActivity {
    @Override
    public void setRootView() {}
}
