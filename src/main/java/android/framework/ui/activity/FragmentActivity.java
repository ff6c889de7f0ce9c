/*
 * Abstract base for activities that host fragments. Its constructor copies BaseActivity's
 * back-listener flag into openBackListener and then switches it off. Subclasses must implement
 * changeFragment(BaseFragment), while the view-id overload does nothing by default.
 */
package android.framework.ui.activity;

import android.framework.ui.fragment.BaseFragment;
import android.view.KeyEvent;

/**
 * 适用于fragment管理
 *
 */
public abstract class FragmentActivity extends BaseActivity {
	private boolean openBackListener = false;

	public FragmentActivity() {
		openBackListener = getBackListener();
		setBackListener(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 需要fragment 重写此函数
	 * @param fragment
	 */
	public abstract void changeFragment(BaseFragment fragment);
	
	/**
	 * 默认不做处理
	 * @param resView
	 * @param targetFragment
	 */
	protected void changeFragment(int resView, BaseFragment targetFragment) {
	}
}
