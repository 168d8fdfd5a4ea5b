/*
 * Shows the account just opened. initViews marks the user as having an account, titles the host
 * activity, and fills the screen with fixed values for the card number passed under "cardno".
 * initListeners then starts a ZHCX query, and a successful answer replaces those values with the
 * matching entry from the server's account list; a refused or failed query leaves them in place
 * and shows a message.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.view.View;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.AccountInfo;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.QueryAccountRequest;
import cn.com.lanlenor.nfc.model.QueryAccountResponse;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.activity.AccountManagerActivity;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.MobileLocalInfoUtils;
import cn.com.lanlenor.nfc.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 账户信息
 */
public class AccountInfoFragment extends BaseFragment implements AsyncLoader.OnLoadListener {
    TextView userTypeText;
    TextView accountNoText;
    TextView balanceText;
    TextView userIdText;
    TextView statusDescText;
    /**
     * Set in initViews; sendRequest reads customer id, session id and mobile number from it.
     */
    private UserInfo userInfo;
    private List<AccountInfo> accountList;// 返回的用户所有的账户信息
    private AccountInfo currentAccount;// 账户
    /**
     * Replaced by the "cardno" argument in initViews; the query sends it, and list entries are
     * matched against it.
     */
    private String cardNo = "";// 卡号

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_accountinfo;
    }

    /**
     * Only type 0 builds a request; other types return null, which onLoadSuccess ignores.
     */
    @Override
    public final IModel sendRequest(int requestType) throws MyHttpException {
        IModel response = null;
        switch (requestType) {
            case 0:
                String[] dateTime = DateUtil.getCurrentDateTime();
                // 账户查询
                QueryAccountRequest request1 = new QueryAccountRequest();
                request1.setFunCode("ZHCX");
                request1.setReqDate(dateTime[0]);
                request1.setReqTime(dateTime[1]);
                request1.setCustomerId(userInfo.getCustomerId());
                request1.setSessionId(userInfo.getSessionId());
                request1.setCalling(userInfo.getMobileNum());
                request1.setImei(MobileLocalInfoUtils.getImei(getActivity()));
                request1.setCardNo(cardNo);
                response = ContentManager.getInstance().requestQueryAccount(request1);
                break;
            default:
                break;
        }
        return response;
    }

    /**
     * Needs arguments carrying "cardno" and a host of type AccountManagerActivity; without them,
     * the getArguments call or the cast fails.
     */
    @Override
    protected final void initViews(View view) {
        accountList = new ArrayList<AccountInfo>();
        currentAccount = new AccountInfo();
        userInfo = ContentManager.getInstance().getFileUserInfo();
        // Set before any query answer, so it holds even if the query later fails.
        ContentManager.getInstance().setHasAccount(true);
        ((AccountManagerActivity)getActivity()).setTitleText("账户信息");
        // AccountCreatFragment puts the account answer's card number under this key.
        cardNo = getArguments().getString("cardno");
        T.showShortToast(getActivity(), "开户成功");
        userIdText.setText(userInfo.getLoginname());
        currentAccount.setCardNo(cardNo);
        // Fixed placeholder values, shown until a query answer replaces them.
        currentAccount.setAccountNo("7654362124124124");
        currentAccount.setAccstatDesc("正常");
        currentAccount.setAcctypeDesc("一般账户");
        currentAccount.setBalance("00");
        if (currentAccount.getCardNo().equals(cardNo)) {
            balanceText.setText(currentAccount.getBalance());
            statusDescText.setText(currentAccount.getAccstatDesc());
            userTypeText.setText(currentAccount.getAcctypeDesc());
            accountNoText.setText(currentAccount.getAccountNo());
        }

    }

    @Override
    public final void onLoadSuccess(IModel iModel, int requestType) {
        // The answer may come after the page is gone and its views are reset.
        if (iModel != null && getView() != null) {
            if (iModel instanceof QueryAccountResponse) {
                QueryAccountResponse response = (QueryAccountResponse) iModel;
                String flag = response.getFunCode();
                // An answer other than 0000 leaves the fixed values and shows its memo. If several
                // entries match cardNo, the last one shown wins. Afterwards currentAccount is always
                // the last list entry.
                if ("ZHCX".equals(flag) && "0000".equals(response.getRetCode())) {
                    accountList = response.getAccountList();
                    for (int i = 0; i < accountList.size(); i++) {
                        currentAccount = accountList.get(i);
                        if (currentAccount.getCardNo().equals(cardNo)) {
                            balanceText.setText(currentAccount.getBalance());
                            statusDescText.setText(currentAccount.getAccstatDesc());
                            userTypeText.setText(currentAccount.getAcctypeDesc());
                            accountNoText.setText(currentAccount.getAccountNo());
                        }
                    }
                } else {
                    showMessage(response.getMemo());
                }
            }
        }
    }

    @Override
    public final void onLoadStart(int requestType) {

    }

    @Override
    public final void onLoadEnd(int requestType) {

    }

    /**
     * Query failures leave the fixed values on screen and show the failure's message.
     */
    @Override
    public final void onLoadFailed(Exception e, int requestType) {
        if (getView() != null) {
            showMessage(e.getMessage());
        }
    }

    /**
     * Each run starts one type-0 query, answered through onLoadSuccess or onLoadFailed.
     */
    @Override
    protected final void initListeners() {
        AsyncLoader asyncLoader = new AsyncLoader(0);
        asyncLoader.setOnLoadListener(this);
        asyncLoader.execute();
    }

}
