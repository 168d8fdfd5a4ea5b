/*
 * Reads the typed card number, checks its length and the network, then starts a background load
 * whose sendRequest builds the BDKP request from that number and the saved user's phone. The
 * loader callbacks show and dismiss a progress dialog; only a successful BDKP answer closes the
 * screen, and anything else shows a message and leaves it open for another try.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.CardRegisterQueryRequest;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.Response;
import cn.com.lanlenor.nfc.model.UserInfo;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.T;

/**
 * 添加绑定卡. Started by CardManagerActivity's list footer with request code 1; binds the typed card
 * (16 digits, optionally followed by its check number: 17 or 20 characters in all) to the logged-in
 * user with BDKP and returns RESULT_OK, so the list reloads.
 */
public class AddCardActivity extends BaseActivity implements View.OnClickListener,
        AsyncLoader.OnLoadListener {

    private EditText cardNoEdit;
    /**
     * Read from the file cache in initListeners; sendRequest dereferences it, so it must not be
     * null.
     */
    private UserInfo userInfo;
    /**
     * Set on each button press before the load starts and read by sendRequest, so it holds the
     * trimmed number of that press.
     */
    private String cardNo;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_add_card);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加卡片");
        cardNoEdit = (EditText) findViewById(R.id.et_add_card_no);
    }

    @Override
    protected void initListeners() {
        userInfo = ContentManager.getFileUserInfo();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_add_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_card:
                // Trimmed, so " 1234567890123456 " counts as 16 characters; only the length is
                // checked, not whether the characters are digits.
                cardNo = cardNoEdit.getText().toString().trim();
                // The same lengths CardManagerActivity.checkCardNo accepts.
                if (cardNo.length() != 16 && cardNo.length() != 17 && cardNo.length() != 20) {
                    showMessage("您输入的卡号不正确，请重试。");
                } else if (!NetworkUtil.isNetworkAvailable(this)) {
                    showMessage("网络无法连接，请检查你的手机是否联网！");
                } else {
                    // The id 1 comes back in every callback; this screen runs a single kind of
                    // request, so the callbacks ignore it.
                    AsyncLoader loader = new AsyncLoader(1);
                    loader.setOnLoadListener(this);
                    loader.execute();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public IModel sendRequest(int id) throws MyHttpException {
        String[] dateTime = DateUtil.getCurrentDateTime();
        // dateTime[0] and dateTime[1] fill reqDate and reqTime; the phone number comes from the
        // saved user, not from this screen.
        CardRegisterQueryRequest request = new CardRegisterQueryRequest("BDKP", dateTime[0],
                dateTime[1], cardNo, userInfo.getMobileNum());
        return ContentManager.requestModel(request, Response.class);
    }

    @Override
    public void onLoadStart(int id) {
        showProgress("正在处理中，请稍等...");
    }

    @Override
    public void onLoadSuccess(IModel model, int id) {
        Response response = (Response) model;
        // Checks funCode as well as retCode, so a success answer for another function still shows
        // its Memo instead of closing.
        if ("BDKP".equals(response.getFunCode()) && response.isSuccess()) {
            T.showShortToast(this, "绑定成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showMessage(response.getMemo());
        }
    }

    @Override
    public void onLoadFailed(Exception e, int id) {
        // Exceptions from sendRequest are shown as their message, and the screen stays open so the
        // button can be pressed again.
        showMessage(e.getMessage());
    }

    @Override
    public void onLoadEnd(int id) {
        dismissProgressDialog();
    }
}
