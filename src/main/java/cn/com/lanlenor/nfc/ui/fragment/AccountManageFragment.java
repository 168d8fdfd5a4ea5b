package cn.com.lanlenor.nfc.ui.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.model.AccountInfo;
import cn.com.lanlenor.nfc.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户管理 Fragment.
 */
public class AccountManageFragment extends BaseFragment {


    /**
     * Package-private rather than private because AccountManageFragment$$ViewInjector assigns
     * these view fields directly. They are null before inject and after reset.
     */
    Spinner accountSpinner;                            //账号下拉菜单
    TextView userIdView;                               //用户名
    TextView accountView;                              //用户账号
    TextView balanceView;                              //账户余额
    TextView userConditionView;                        //用户状态
    TextView userTypeView;                             //用户类型
    ImageView otherCardImage;                          //切换账户
    private UserInfo userInfo;
    AccountInfo[] accounts;                            //账户数组
    private List<AccountInfo> accountList;             //账户集合
    private List<String> accountNumbers;               //账号集合
    ArrayAdapter<String> accountAdapter;
    private String emptyText = "";


    @Override
    protected final int getLayoutId() {
        // Layout resource id that BaseFragment.onCreateView inflates.
        return 2130903093;
    }


    @Override
    protected final void initViews(View view) {

        // userInfo is dereferenced at once for the login name, so a null result throws here.
        userInfo = ContentManager.getInstance().getFileUserInfo();
        accountList = new ArrayList<AccountInfo>(6);
        accountNumbers = new ArrayList<String>();
        // This replaces the list created just above: the accounts of the server's ZHCX answer,
        // which LeftFragment stores before opening this screen. One slot per account.
        accountList = ContentManager.getInstance().getAccountList();
        accounts = new AccountInfo[accountList.size()];
        userIdView.setText(userInfo.getLoginname());

        int j;
        // On exit, j equals the number of accounts, and the branches below use it as the count.
        for (j = 0; j < accountList.size(); j++) { //遍历全部获取的账户，并保存在 accounts{} 数组中。然后再从数组中获取明细并在 List<String> 中存储 accountNumber.
            accounts[j] = accountList.get(j);
            accountNumbers.add(accounts[j].getAccountNo());
        }
        if (j > 1) {
            // INVISIBLE rather than GONE, so the layout keeps the space of the hidden view.
            accountView.setVisibility(View.INVISIBLE); //当用户账户数超过 1 个时，只显示用户名和账户的 Spinner 下拉列表。
            accountSpinner.setVisibility(View.VISIBLE); //显示 Spinner 的时候隐藏 TextView 文本。
            accountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, accountNumbers);
            accountAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            accountSpinner.setAdapter(accountAdapter);
            // Balance, status and type are filled only by the selection listener attached in
            // initListeners. They stay empty until a selection reaches it.
            accountSpinner.setSelection(0);

        } else if (j == 1) {  //当用户账户个数等于 1 个的时候，只显示用户名和用户账户，隐藏了下拉菜单和切换事件。
            accountView.setVisibility(View.VISIBLE);  //显示TextView.
            accountSpinner.setVisibility(View.INVISIBLE); //隐藏 Spinner.
            accountView.setText(accounts[0].getAccountNo());
        } else {
            Log.i("Error", "None Account");  //当用户账户个数为 0 的时候，在界面中显示用户名，其他均为空.
        }
    }


    @Override
    protected final void initListeners() {
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Null slots are skipped. The loop does not stop at the first match, so with
                // duplicate account numbers the last one wins.
                for (int i = 0; i < accounts.length; i++) {
                    if (accounts[i] == null) continue;
                    if (accounts[i].getAccountNo().equals(accountAdapter.getItem(position).toString())) {
                        balanceView.setText(accounts[i].getBalance());
                        userConditionView.setText(accounts[i].getAccstatDesc());
                        userTypeView.setText(accounts[i].getAcctypeDesc());
                        accountView.setText(accounts[i].getAccountNo());
                    }
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



}
