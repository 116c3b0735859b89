/*
 * One popup-menu entry: a fixed icon, title and id, plus an enabled flag that MenuPopup draws as
 * reduced opacity.
 */
package com.just.cwj.mrwclient.plusin.component;

/**
 * 弹出菜单的一项: 图标, 文字和编号.
 */
public class MenuItem {
	private final int icon;
	private final String title;
	private final int itemId;
	/**
	 * Entries start enabled; disabling changes only how they are drawn.
	 */
	private boolean enabled = true;

	public MenuItem(int icon, String title, int itemId) {
		this.icon = icon;
		this.title = title;
		this.itemId = itemId;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public int getItemId() {
		return itemId;
	}

	/** 不可用的项显示为灰色, 选中时仍通知监听器 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
