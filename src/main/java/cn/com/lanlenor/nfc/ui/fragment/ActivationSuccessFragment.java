/*
 * Shows a success screen whose two buttons each start another activity and close the host
 * activity. It builds no request and does nothing with any response.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.content.Intent;
import android.view.View;

import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.ui.activity.FindNetPointActivity;
import cn.com.lanlenor.nfc.ui.activity.VoucherListActivity;

import com.umpay.base.BaseHttpFragment;

public class ActivationSuccessFragment extends BaseHttpFragment implements View.OnClickListener {
	
	@Override
	protected final int getLayoutId() {
		return 2130903042;
	}
	
	@Override
	protected final void initViews(View view) {
		initBase();
		// Both buttons use this fragment as listener, and onClick tells them apart by view id.
		view.findViewById(2131427379).setOnClickListener(this);
		view.findViewById(2131427377).setOnClickListener(this);
		
	}
	
	@Override
	protected final BaseHttpFragment.MyIModel createRequest(int i) {
		return null;
	}
	
	@Override
	protected final void handleResponse(IModel imodel, int i) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 2131427379:
				startActivity(new Intent(context, FindNetPointActivity.class));
				// Finishing the host after starting the next screen keeps Back from returning to
				// this success screen.
				context.finish();
				break;
			case 2131427377:
				startActivity(new Intent(context, VoucherListActivity.class));
				context.finish();
				break;
		}
		
	}
	
	
}
