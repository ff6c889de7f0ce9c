package android.framework.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类（support Fragment，FragmentTabHost 用的就是它）：
 * onCreateView 里依次调用 inflaterView → initWidget → initData。
 * It is its own click listener, so subclasses pass `this` to setOnClickListener and override onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		initWidget(view);
		initData();
		return view;
	}

	/**
	 * 加载页面布局，每个 Fragment 都要实现
	 */
	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	/**
	 * 初始化控件，parentView 是 inflaterView 返回的布局；默认不做处理
	 */
	protected void initWidget(View parentView) {
	}

	/**
	 * 初始化数据，在 initWidget 之后调用；默认不做处理
	 */
	protected void initData() {
	}

	/**
	 * 点击事件，默认不做处理
	 */
	@Override
	public void onClick(View v) {
	}
}
