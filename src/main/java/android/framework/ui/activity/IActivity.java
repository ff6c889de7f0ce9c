package android.framework.ui.activity;

import android.view.View;

/**
 * 初始化Activity必要的几个函数
 */
public interface IActivity {
	/**
	 * 设置页面对应的资源ID
	 */	
	public void setRootView();
	
	/**
	 * 处理Activity初始化逻辑
	 */
	public void initialize();
	
	/**
	 * 如果 View 带了 CLICK点击事件 则会走这里 
	 * @param v
	 */
	public void widgetClick(View v);
}
