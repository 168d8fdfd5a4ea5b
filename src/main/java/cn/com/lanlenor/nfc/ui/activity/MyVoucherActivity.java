/*
 * Shows the user's vouchers in a pull-to-refresh list that starts hidden, with buy and
 * create-equipment buttons both on the page and in the list's header and footer. Each copy of a
 * button shares its view id, so one onClick switch handles both copies. The refresh and load-more
 * handlers fetch nothing; they only close their indicators after two seconds. Of the loader
 * callbacks, only onLoadStart acts, by showing a progress dialog.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader.OnLoadListener;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.ui.adapter.VoucherAdapter.VoucherListener;
import cn.com.lanlenor.nfc.ui.widget.PTRListView;

import com.umpay.base.BaseTitleActivity;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 我的代金卷界面
 * 
 * 
 */
public class MyVoucherActivity extends BaseTitleActivity implements View.OnClickListener,
		OnLoadListener, VoucherListener {
	private TextView buyButton;

	PTRListView voucherList;

	/**
	 * Gives back no model for any request code.
	 */
	@Override
	public final IModel sendRequest(int requestCode) {
		return null;
	}

	@Override
	public final void onLoadSuccess(IModel result, int requestCode) {

	}

	@Override
	public final void onLoadFailed(Exception e, int requestCode) {

	}

	@Override
	public final void onLoadStart(int requestCode) {
		showProgressDialog("正在处理中，请稍等...");
	}

	@Override
	public final void onLoadEnd(int requestCode) {

	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_my_voucher;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected final void initViews() {
		initTitleBar();
		
		// The title bar's right button opens VoucherListActivity.
		setRightButton(R.drawable.voucher_list_btn, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context,VoucherListActivity.class);
				startActivity(in);
				
			}
		});

		buyButton = (TextView) findViewById(R.id.myvoucher_buy);
		buyButton.setOnClickListener(this);
		findViewById(R.id.myvoucher_createequipment).setOnClickListener(this);

		View header = inflater.inflate(R.layout.myvoucher_header, null);
		
		
		View footerView = inflater.inflate(R.layout.myvoucher_footer, null);
		
		// Uses the same ids as the page-level buttons, so clicks on these copies reach the same
		// branches of onClick.
		header.findViewById(R.id.myvoucher_createequipment).setOnClickListener(this);
		footerView.findViewById(R.id.myvoucher_buy).setOnClickListener(this);

		voucherList = (PTRListView) findViewById(R.id.voucher_list);
		// The list stays hidden; nothing in this class makes it visible again.
		voucherList.setVisibility(View.GONE);
		// The refresh header, list content and load-more container come with the PTRListView. The
		// footer view is added after loadMoreComplete().
		voucherList.addHeaderView(header);

		voucherList.loadMoreComplete();

		voucherList.addFooterView(footerView);

		voucherList.setLoadMoreConfig(false, true);

		voucherList.setDividerColor();

		voucherList.setDividerHeightFromPhone();

		voucherList.setPtrHandler(new PtrHandler() {

			@Override
			public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Tests the wrapped list view rather than the content argument, so a pull starts
				// only when that list can scroll up no further.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, voucherList.getListView(), header);
			}

			@Override
			public final void onRefreshBegin(PtrFrameLayout frame) {
				// Nothing is reloaded; the refresh header is closed 2000 ms after the pull starts.
				voucherList.postDelayed(new Runnable() {
					@Override
                    public void run() {
						voucherList.refreshComplete();
					}
				}, 2000);
			}
		});

		voucherList.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public final void onLoadMore(LoadMoreContainer container) {
				// Likewise closes the load-more indicator after 2000 ms without adding rows.
				voucherList.postDelayed(new Runnable() {
					@Override
                    public void run() {
						voucherList.loadMoreFinished();
					}
				}, 2000);
			}

		});
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id: buy opens BuyVoucherActivity, create-equipment starts the default
		// card operation, and any other id is ignored.
		switch (view.getId()) {
		case R.id.myvoucher_buy:
			startActivity(new Intent(context,BuyVoucherActivity.class));
			break;
		case R.id.myvoucher_createequipment:
			startCardOperationDefault();
			break;
		default:
			break;
		}
	}

}
