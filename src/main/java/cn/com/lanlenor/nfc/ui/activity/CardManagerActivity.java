/*
 * Lists the user's bound cards and lets the user add or unbind one. initListeners reads the stored
 * user info and calls loadData(1), which checks the network and starts an AsyncLoader with this
 * activity as its listener. sendRequest builds a query request for action 1 or an unbind request
 * for action 2, and onLoadSuccess applies the reply by rebuilding the list or, after an unbind,
 * querying again. Selecting a row writes cardno, checkNo, checkFlag and bindCardCustId into shared
 * fields, and checkCardNo normalises them before action 2 reads them.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.BindingCard;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.QueryBindingCardRequest;
import cn.com.lanlenor.nfc.model.QueryBindingCardResponse;
import cn.com.lanlenor.nfc.model.UnBindingRequest;
import cn.com.lanlenor.nfc.model.UnBindingResponse;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.ui.adapter.ManagerCardAdapter;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.NetworkUtil;

import java.util.List;

public class CardManagerActivity extends NfcBaseActivity implements
        AsyncLoader.OnLoadListener {
    /**
     * Dereferenced by every branch of sendRequest, so it must be set before any loadData call.
     */
    private UserInfo userInfo;
    /**
     * Filled only by a successful query reply, and row positions index straight into it.
     */
    List<BindingCard> cards;
    private ManagerCardAdapter adapter;
    private View footerView;
    String bindCardCustId;
    /**
     * These three are first set from the selected row and then rewritten by checkCardNo just
     * before the unbind request reads them.
     */
    String cardno;
    String checkFlag;
    String checkNo;
    RelativeLayout mIvBack;
    ImageView mBack;
    TextView mTvTitle;

    ImageView mIvNoCard;
    ListView mListViewCard;

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_card_management);
    }

    @Override
    protected final void initViews() {
        mTvTitle.setText("卡片管理");
        footerView = LayoutInflater.from(this).inflate(
                R.layout.carditem_footer, null);
        // Unless cards was filled earlier, it is null here, so the no-card image stays visible
        // until a query reply hides it.
        if (cards == null
                || cards.size() == 0) {
            mIvNoCard.setVisibility(View.VISIBLE);
        }

        // The footer follows the card rows, and its own click listener below makes it the add-card
        // control.
        mListViewCard.addFooterView(footerView);
        adapter = new ManagerCardAdapter(this, cards);
        // 为ListView绑定适配器
        mListViewCard.setAdapter(adapter);
        mListViewCard.setDivider(new ColorDrawable(Color.WHITE));
        // Combined with the white divider drawable, this leaves a 10-pixel white gap between
        // cards.
        mListViewCard.setDividerHeight(10);
        footerView.setOnClickListener(new AddCardClickListener(this));
        mListViewCard.setOnItemClickListener(new UnbindItemClickListener(this));
    }

    @Override
    protected final void initListeners() {
        // userInfo must be loaded before the first loadData, because sendRequest reads it for
        // every request.
        userInfo = ContentManager.getInstance().getFileUserInfo();
        loadData(1);
    }

    /**
     * Action 1 queries the bound cards and action 2 unbinds. Without a network connection only a
     * message is shown, and no request or progress dialog starts.
     */
    void loadData(int action) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showMessage("网络不可用，请检查网络配置后重试！");
            return;
        }
        AsyncLoader asyncLoader = new AsyncLoader(action);
        asyncLoader.setOnLoadListener(this);
        asyncLoader.execute();
    }

    @Override
    public final IModel sendRequest(int action) throws MyHttpException {
        // An action other than 1 or 2 returns null, and onLoadSuccess ignores a null result.
        switch (action) {
            case 1:
                // Element 0 becomes the request date and element 1 the request time.
                String[] dateTime = DateUtil.getCurrentDateTime();
                QueryBindingCardRequest queryCardRequest = new QueryBindingCardRequest();
                queryCardRequest.setFunCode("BDCX");
                queryCardRequest.setReqDate(dateTime[0]);
                queryCardRequest.setReqTime(dateTime[1]);
                queryCardRequest.setCalling(userInfo.getMobileNum());
                queryCardRequest.setCustomerId(userInfo.getCustomerId());
                queryCardRequest.setSessionId(userInfo.getSessionId());
                return ContentManager.getInstance().requestQueryBindingCard(
                        queryCardRequest);
            case 2:
                String[] dateTime1 = DateUtil.getCurrentDateTime();
                UnBindingRequest unBindRequest = new UnBindingRequest();
                unBindRequest.setFunCode("BDJB");
                unBindRequest.setReqDate(dateTime1[0]);
                unBindRequest.setReqTime(dateTime1[1]);
                unBindRequest.setUserId(userInfo.getLoginname());
                // These values come from checkCardNo, which splits the row's number into a
                // 16-character card number and its check number.
                unBindRequest.setCardNo(cardno);
                unBindRequest.setCardchkflag(checkFlag);
                unBindRequest.setCardchkno(checkNo);
                unBindRequest.setOpType("1");
                unBindRequest.setMobileNo(userInfo.getMobileNum());
                unBindRequest.setChannelType("MOB");
                unBindRequest.setCustomerId(userInfo.getCustomerId());
                unBindRequest.setSessionId(userInfo.getSessionId());
                unBindRequest.setBindCardCustomerId(bindCardCustId);
                return ContentManager.getInstance().requestUnBinding(
                        unBindRequest);
        }
        return null;
    }

    @Override
    public final void onLoadStart(int action) {
        showProgress("正在处理中，请稍等...");
    }

    @Override
    public final void onLoadSuccess(IModel result, int action) {
        // A reply counts as successful only when its function code matches the request's code and
        // the return code is "0000". Otherwise the server's memo is shown.
        if (result != null) {
            if (result instanceof QueryBindingCardResponse) {
                QueryBindingCardResponse queryBindingCardResponse = (QueryBindingCardResponse) result;
                if ("BDCX".equals(queryBindingCardResponse.getFunCode())
                        && "0000".equals(queryBindingCardResponse.getRetCode())) {
                    cards = queryBindingCardResponse.getCardNoList();
                    if (this.cards != null && this.cards.size() != 0) {
                        mIvNoCard.setVisibility(View.GONE);
                    } else {
                        mIvNoCard.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built around the new list instead of updating the old one.
                    adapter = new ManagerCardAdapter(this, cards);
                    mListViewCard.setAdapter(adapter);
                } else {
                    showMessage(queryBindingCardResponse.getMemo());
                }
            }
            if (result instanceof UnBindingResponse) {
                UnBindingResponse unBinding = (UnBindingResponse) result;
                if ("BDJB".equals(unBinding.getFunCode())
                        && "0000".equals(unBinding.getRetCode())) {
                    // After a successful unbind the list is queried again, so the removed card
                    // disappears from it.
                    loadData(1);
                } else {
                    showMessage(unBinding.getMemo());
                }
            }
        }
    }

    @Override
    public final void onLoadFailed(Exception e, int action) {
        // Only MyHttpException produces a message. Any other failure ends silently once onLoadEnd
        // closes the progress dialog.
        if (e instanceof MyHttpException) {
            showMessage(((MyHttpException) e).getMessage());
        }

    }

    @Override
    public final void onLoadEnd(int action) {
        dismissProgressDialog();
    }

    public final void onClick(View view) {
        // Both back controls simply close the screen.
        switch (view.getId()) {
            case R.id.rlv_header_left:
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public final Class getActivityClass() {
        return NfcReadCardActivity.class;
    }

    @Override
    public final boolean isAutoPopupEnabled() {
        return false;
    }

    @Override
    public final int getContentViewId() {
        return 0;
    }


    @Override
    public final boolean requiresNfc() {
        return false;
    }

    /**
     * Splits the given number by its trimmed length. With 20 characters, "1234567890123456" plus
     * "7890" gives cardno "1234567890123456", checkNo "7890" and checkFlag "1". With 17 characters
     * the check number is the last character. With 16 characters checkNo is "" and checkFlag is
     * "0". Any other length shows an error and returns false, and cardno keeps the full input.
     */
    boolean checkCardNo(String cardNo) {

        cardno = cardNo;
        if (cardno.trim().length() == 20) {
            checkNo = cardno.substring(16, 20);
            checkFlag = "1";
            cardno = cardNo.substring(0, 16);
        } else if (cardno.trim().length() == 17) {
            checkNo = cardno.substring(16, 17);
            checkFlag = "1";
            cardno = cardNo.substring(0, 16);
        } else if (cardno.trim().length() == 16) {
            checkNo = "";
            checkFlag = "0";
            cardno = cardNo.substring(0, 16);
        } else {
            showMessage("您输入的卡号不正确，请重试。");
            return false;
        }
        return true;
    }

    @Override
    protected final void executeApdu() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one AddCardClickListener uses, so the list reloads only after
        // AddCardActivity returns RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadData(1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Attached to the list footer, it opens AddCardActivity for a result.
     */
    static class AddCardClickListener implements View.OnClickListener {
        final CardManagerActivity activity;

        AddCardClickListener(CardManagerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, AddCardActivity.class);
            activity.startActivityForResult(intent, 1);
        }
    }

    static class UnbindItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        final CardManagerActivity activity;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // No card list means there is nothing to unbind, so the click is ignored.
            if (activity.cards != null && activity.cards.size() != 0) {
                activity.cardno = activity.cards.get(position).getCardNo();
                activity.checkNo = activity.cards.get(position).getCardchkno();
                // A non-blank check number gives checkFlag "1" and a blank one gives "0". checkCardNo
                // later recomputes both from the length of the number with the check number appended.
                if (activity.checkNo.trim().length() > 0) {
                    activity.checkFlag = "1";
                } else {
                    activity.checkFlag = "0";
                }
                // The confirm listener keeps the row position so it can read the same card again
                // when the user confirms.
                activity.showTwoButtonDialog("\u662F\u5426\u786E\u5B9A\u89E3\u7ED1\u6B64\u5361\u7247\uFF1F",
                        new UnbindConfirmClickListener(this, position), null);
            }
        }

        UnbindItemClickListener(CardManagerActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Runs when the user confirms the unbind dialog, and needs the fields set by
     * UnbindItemClickListener for the same position.
     */
    static class UnbindConfirmClickListener implements View.OnClickListener {

        final UnbindItemClickListener outer;
        private final int position;

        @Override
        public void onClick(View view) {
            // The customer id of the bound card is read only at confirmation and goes into the
            // unbind request.
            outer.activity.bindCardCustId = outer.activity.cards.get(position).getBindCardCustomerId();
            // The number with its check number appended is split again by checkCardNo. If its length is
            // invalid, the unbind stops here after checkCardNo shows its error.
            if(outer.activity.checkCardNo(outer.activity.cardno + outer.activity.checkNo))
                outer.activity.loadData(2);
        }

        UnbindConfirmClickListener(UnbindItemClickListener outer, int position) {
            this.outer = outer;
            this.position = position;
        }
    }
}
