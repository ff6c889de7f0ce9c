/*
 * Contract pairing broadcast registration with its matching unregistration step.
 */
package android.framework.ui;

public interface IBroadcastReg {
	/**
	 * 注册广播
	 */
	void registerBroadcast();
	
	/**
	 * 注销广播
	 */
	void unRegisterBroadcast();
}
