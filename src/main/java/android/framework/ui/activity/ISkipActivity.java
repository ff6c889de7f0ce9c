package android.framework.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面之间的相互跳转
 */
public interface ISkipActivity {
	/**
	 * 跳转到其他activity
	 * @param curr
	 * @param toClass
	 */
	void skipActivity(Activity curr,Class<?> toClass);
	
	/**
	 * 跳转到其他activity，并且附加数据
	 * @param curr
	 * @param toClass
	 * @param bundle
	 */
	void skipActivity(Activity curr,Class<?> toClass,Bundle bundle);
	
	/**
	 * 跳转到其他activity
	 * @param curr
	 * @param it
	 */
	void skipActivity(Activity curr,Intent it);
	
	/**
	 * 显示其它activity
	 * @param curr
	 * @param toClass
	 */
	void showActivity(Activity curr,Class<?> toClass);
	
	/**
	 * 显示其它activity，并且附加数据
	 * @param curr
	 * @param toClass
	 * @param bundle
	 */
	void showActivity(Activity curr,Class<?> toClass,Bundle bundle);
	
	/**
	 * 显示其它activity
	 * @param curr
	 * @param it
	 */
	void showActivity(Activity curr,Intent it);
}
