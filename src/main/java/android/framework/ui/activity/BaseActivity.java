package android.framework.ui.activity;

import android.framework.ui.BindView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Activity基类：setRootView → 绑定@BindView组件 → initialize
 * (the support FragmentActivity is named in full: this package has its own FragmentActivity)
 */
public abstract class BaseActivity extends android.support.v4.app.FragmentActivity
		implements View.OnClickListener, IActivity {

	/**
	 * On: the Back key finishes this screen at once. Off: Back is left to the system.
	 */
	private boolean backListener = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		initBindView();
		initialize();
	}

	/**
	 * 设置页面对应的资源ID，每个页面都要实现
	 */
	@Override
	public abstract void setRootView();

	/**
	 * 处理Activity初始化逻辑，默认不做处理
	 */
	@Override
	public void initialize() {
	}

	/**
	 * 带 click=true 的 @BindView 组件点击后走这里，默认不做处理
	 */
	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public boolean getBackListener() {
		return backListener;
	}

	public void setBackListener(boolean backListener) {
		this.backListener = backListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (backListener && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 找到带 @BindView 的字段，赋值为对应的View；click 为 true 时把点击交给 widgetClick。
	 * Fields of this class's superclasses up to BaseActivity are bound too.
	 */
	private void initBindView() {
		for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = findViewById(bind.id());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (Exception e) {
					throw new RuntimeException("can't bind field " + field.getName(), e);
				}
				if (bind.click()) {
					view.setOnClickListener(this);
				}
			}
		}
	}
}
