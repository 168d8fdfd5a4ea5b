/*
 * Builds the main screen once: initViews attaches the sliding menu, puts LeftFragment in it, adds
 * AboutFragment hidden and shows page 1, then initListeners wires the buttons and registers for
 * events. Page changes, login, back-to-main and exit all arrive as EventBus events handled on the
 * main thread, each ending in showPage and, where needed, in calls back into LeftFragment. The
 * loggedIn flag and the account button's look are kept apart: setLoggedIn changes only the flag,
 * and showLoggedIn and showLoggedOut change only the views.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.event.AppEvent;
import cn.com.lanlenor.nfc.event.ChangeFragmentEvent;
import cn.com.lanlenor.nfc.event.ClickEvent;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.fragment.AboutFragment;
import cn.com.lanlenor.nfc.ui.fragment.LeftFragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

/**
 * 主界面：左侧滑动菜单（LeftFragment），标题栏登录状态按钮，内容区按 ChangeFragmentEvent 切换页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// 页面：1 首页, 2 网点导航, 3 快充券, 4 关于, 6 我的账户
	private static final int[] PAGE_IDS = { R.id.main_page_home, R.id.main_page_netpoint, R.id.main_page_voucher,
			R.id.main_page_about, R.id.main_page_account };
	/**
	 * Parallel to PAGE_IDS and PAGE_TITLES by index; number 5 has no page, so showPage(5) hides
	 * every page and leaves the title unchanged.
	 */
	private static final int[] PAGE_NUMBERS = { 1, 2, 3, 4, 6 };
	private static final String[] PAGE_TITLES = { "示例交通卡", "网点导航", "快充券", "关于", "我的账户" };

	/**
	 * Null until the first account popup is shown; each new popup replaces it, and the popup's own
	 * account row closes it through this field.
	 */
	public PopupWindow accountPopup;

	// 启动时取自保存的用户，登录、退出时更新
	private boolean loggedIn;

	private SlidingMenu slidingMenu;
	private LeftFragment leftFragment;
	private AboutFragment aboutFragment;
	private Button accountButton;
	private ImageView loginDot;
	private TextView titleText;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initViews() {
		accountButton = (Button) findViewById(R.id.main_account_button);
		loginDot = (ImageView) findViewById(R.id.main_login_dot);
		titleText = (TextView) findViewById(R.id.main_title);
		loggedIn = ContentManager.getInstance().getFileUserInfo() != null;

		slidingMenu = new SlidingMenu(this);
		// 60 dp in pixels: at density 2.0 the content keeps 120 px visible while the menu is open.
		slidingMenu.setBehindOffset((int) (60 * getResources().getDisplayMetrics().density));
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.menu_frame);

		leftFragment = LeftFragment.newInstance(slidingMenu);
		aboutFragment = new AboutFragment();
		// AboutFragment is added hidden here so that showPage can show or hide it; every other
		// page is a plain view.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftFragment)
				.add(R.id.main_page_about, aboutFragment).hide(aboutFragment).commit();
		// Its transaction is committed after the one above, so the hide it issues finds
		// aboutFragment already added.
		showPage(1);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.main_menu_button).setOnClickListener(this);
		accountButton.setOnClickListener(this);
		findViewById(R.id.main_read_card).setOnClickListener(this);
		findViewById(R.id.main_reload).setOnClickListener(this);
		findViewById(R.id.main_query_netpoint).setOnClickListener(this);
		findViewById(R.id.main_my_voucher).setOnClickListener(this);
		findViewById(R.id.main_card_manager).setOnClickListener(this);
		// Registered here and unregistered in onDestroy, so events reach only a live activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Example: page 4 makes only main_page_about visible, sets the title "关于" and shows
	 * aboutFragment; any other page hides it.
	 */
	private void showPage(int page) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < PAGE_NUMBERS.length; i++) {
			findViewById(PAGE_IDS[i]).setVisibility(PAGE_NUMBERS[i] == page ? View.VISIBLE : View.GONE);
			if (PAGE_NUMBERS[i] == page) {
				titleText.setText(PAGE_TITLES[i]);
			}
		}
		if (page == 4) {
			transaction.show(aboutFragment);
		} else {
			transaction.hide(aboutFragment);
		}
		transaction.commit();
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void showLoggedIn() {
		accountButton.setText("账户");
		loginDot.setVisibility(View.VISIBLE);
	}

	public void showLoggedOut() {
		accountButton.setText("登录");
		loginDot.setVisibility(View.GONE);
	}

	private void showAccountPopup() {
		UserInfo userInfo = ContentManager.getInstance().getFileUserInfo();
		View content = LayoutInflater.from(this).inflate(R.layout.main_account_popup, null);
		((TextView) content.findViewById(R.id.account_popup_name)).setText(userInfo != null ? userInfo.getLoginname() : "");
		content.findViewById(R.id.account_popup_account).setOnClickListener(this);
		accountPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.showAsDropDown(accountButton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_menu_button:
			slidingMenu.toggle();
			break;
		// The flag is checked first: once it is set, the popup opens whether or not a user is
		// stored.
		case R.id.main_account_button:
			// 没有保存的用户时打开登录界面，否则打开侧边菜单
			if (loggedIn) {
				showAccountPopup();
			} else if (ContentManager.getInstance().getFileUserInfo() == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				slidingMenu.showMenu();
			}
			break;
		case R.id.account_popup_account:
			// 账户查询（ZHCX），结果在 LeftFragment 中打开账户管理
			accountPopup.dismiss();
			leftFragment.runLoader(3);
			break;
		case R.id.main_read_card:
			startActivity(new Intent(this, NfcReadCardActivity.class));
			break;
		case R.id.main_reload:
			startActivity(new Intent(this, NfcReLoadActivity.class));
			break;
		case R.id.main_query_netpoint:
			startActivity(new Intent(this, QueryNetPointActivity.class));
			break;
		case R.id.main_my_voucher:
			startActivity(new Intent(this, MyVoucherActivity.class));
			break;
		case R.id.main_card_manager:
			startActivity(new Intent(this, CardManagerActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus calls the onEventMainThread methods on the main thread, which the view and fragment
	 * changes in them need.
	 */
	public void onEventMainThread(ChangeFragmentEvent event) {
		showPage(event.getPage());
	}

	/**
	 * 在登录界面登录成功
	 */
	public void onEventMainThread(AppEvent event) {
		// LeftFragment and this activity are both moved to the logged-in state, so from now on the
		// account button opens the popup.
		leftFragment.updateLoginState(true);
		leftFragment.selectLoginRadio();
		leftFragment.showLoggedInState();
		setLoggedIn(true);
		showLoggedIn();
		showPage(1);
	}

	public void onEventMainThread(ClickEvent event) {
		// Both flags are checked on their own: an event with both set finishes the activity and
		// still resets the page and closes the menu.
		if (event.isExit()) {
			finish();
		}
		if (event.isBackToMain()) {
			leftFragment.selectLoginRadio();
			showPage(1);
			slidingMenu.showContent();
		}
	}
}
