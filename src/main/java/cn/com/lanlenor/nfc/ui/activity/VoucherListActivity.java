/*
 * onGlobalLayout watches every layout pass and loads each pager page once its view exists,
 * recording it in loadedPages; a VoucherEvent reloads exactly those pages.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.model.VoucherEvent;
import cn.com.lanlenor.nfc.ui.adapter.VoucherListAdapter;
import cn.com.lanlenor.nfc.ui.fragment.VoucherFragment;

import com.umpay.base.BaseTitleActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 快充券列表：未使用 / 已使用 两页
 * 
 * The pages never load by themselves, so each one is loaded here once the pager has created it,
 * and all are loaded again when a VoucherEvent tells that a purchase or payment has ended.
 */
public class VoucherListActivity extends BaseTitleActivity implements ViewTreeObserver.OnGlobalLayoutListener {

	private ViewPager viewPager;
	private VoucherListAdapter adapter;
	/**
	 * Keeps a page from loading twice on later layout passes.
	 */
	private final List<VoucherFragment> loadedPages = new ArrayList<VoucherFragment>();

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_voucher_list;
	}

	@Override
	protected final void initViews() {
		setTitleText("我的快充券");
		adapter = new VoucherListAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.voucher_list_pager);
		viewPager.setAdapter(adapter);
		// The pager creates its pages during layout. Without a stored user nothing is loaded.
		if (ContentManager.getFileUserInfo() == null) {
			showMessage("请您登录客户端");
		} else {
			// The listener stays attached, so pages the pager creates later are still caught.
			viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
		// Registered even without a user, so the unregister in onDestroy always matches.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onGlobalLayout() {
		for (VoucherFragment page : adapter.fragments) {
			// A page whose view is not created yet is skipped and retried on the next layout pass.
			if (!loadedPages.contains(page) && page.getView() != null) {
				loadedPages.add(page);
				page.loadVouchers();
			}
		}
	}

	public void onEventMainThread(VoucherEvent event) {
		// Without a stored user nothing was loaded, so the event changes nothing.
		for (VoucherFragment page : loadedPages) {
			page.loadVouchers();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
