package android.framework.ui;

/**
 * Every overload is an empty default, so subclasses override only the forms they need.
 */
public abstract class UICallBack {

	/**
	 * 直接转回调
	 */
	public void onCallBack() {
		
	}
	
	/**
	 * int 类型返回
	 * @param arg
	 */
	public void onCallBack(int arg) {
		
	}
	
	/**
	 * String 类型返回
	 * @param arg
	 */
	public void onCallBack(String arg) {
		
	}
	
	/**
	 * RIGHT/ERROR 类型结果回调
	 * @param code
	 * @param result
	 */
	public void onCallBack(int code, String result) {
		
	}
	
}
