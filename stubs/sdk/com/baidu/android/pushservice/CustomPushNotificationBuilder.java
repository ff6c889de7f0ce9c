/*
 * Stand-in for the Baidu push SDK's custom notification style (a plain stand-in for a push
 * service): it only keeps the layout and style it is given; the stand-in service posts no
 * notifications of its own.
 */
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	private final int layoutId;
	private final int layoutIconId;
	private final int layoutTitleId;
	private final int layoutTextId;
	private int notificationFlags;
	private int notificationDefaults;
	private int statusbarIcon;
	private int layoutDrawable;

	/**
	 * @param layoutId 通知布局
	 * @param layoutIconId 布局中的图标 id
	 * @param layoutTitleId 布局中的标题 id
	 * @param layoutTextId 布局中的内容 id
	 */
	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId,
			int layoutTextId) {
		this.layoutId = layoutId;
		this.layoutIconId = layoutIconId;
		this.layoutTitleId = layoutTitleId;
		this.layoutTextId = layoutTextId;
	}

	public void setNotificationFlags(int flags) {
		this.notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		this.layoutDrawable = drawable;
	}
}
