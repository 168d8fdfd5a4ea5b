/*
 * Chooses one of two fragments at start-up from the account flag held by ContentManager, sets the
 * matching title and adds that fragment once; the flag is read only in initViews, so a change
 * while this screen is open does not switch fragments.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.support.v4.app.Fragment;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.ui.fragment.AccountCreatFragment;
import cn.com.lanlenor.nfc.ui.fragment.AccountManageFragment;

import com.umpay.base.BaseTitleActivity;

/**
 * 账户管理. Opened after the account query (ZHCX): with an account (the flag the query sets, see
 * ContentManager.setHasAccount) it shows AccountManageFragment, otherwise AccountCreatFragment
 * to open one. Both live in container_layout, where AccountCreatFragment later puts
 * AccountInfoFragment.
 */
public class AccountManagerActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected void initViews() {
        Fragment fragment;
        if (ContentManager.hasAccount()) {
            setTitleText("账户管理");
            fragment = new AccountManageFragment();
        } else {
            setTitleText("开户");
            fragment = new AccountCreatFragment();
        }
        // Uses add, so the container must start empty; the later move to AccountInfoFragment
        // happens inside AccountCreatFragment, not here.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_layout, fragment)
                .commit();
    }
}
