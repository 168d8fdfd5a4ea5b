/*
 * Carries one page number from the side menu to the main screen, unchanged.
 */
package cn.com.lanlenor.nfc.event;

/**
 * 侧边菜单切换主界面页面：1 首页, 2 网点导航, 3 快充券, 4 关于, 6 我的账户
 */
public class ChangeFragmentEvent {
	private final int page;

	public ChangeFragmentEvent(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}
}
