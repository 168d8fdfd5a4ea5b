/*
 * A feedback form screen where the user picks one of three categories and enters name, gender,
 * phone, email, title and content. On submit, onClick copies the form into fields, checks them
 * locally and checks the network. It then starts an AsyncLoader, whose sendRequest builds a
 * FeedbackRequest from those copied fields. onLoadStart and onLoadEnd show and hide the progress
 * dialog, and onLoadSuccess closes the screen only on a success reply or shows the server memo.
 * Two text watchers cap the title at 40 and the content at 400 characters by putting back the
 * previous text.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.FeedbackRequest;
import cn.com.lanlenor.nfc.model.FeedbackResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.NetworkUtil;
import cn.com.lanlenor.nfc.utils.StringUtil;
import cn.com.lanlenor.nfc.utils.T;

public class AdviceFeedbackActivity extends NfcBaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {

    @InjectView(R.id.ll_category_feedback)
    LinearLayout llCategory;

    @InjectView(R.id.tv_category_feedback)
    TextView tvCategory;

    @InjectView(R.id.btn_feedback_ok)
    Button btnSubmit;

    @InjectView(R.id.btn_feedback_reset)
    Button btnCancle;

    @InjectView(R.id.iv_back)
    ImageView ivBack;

    @InjectView(R.id.et_name_feedback)
    EditText etName;

    @InjectView(R.id.et_phonenum_feedback)
    EditText etPhoneNum;

    @InjectView(R.id.et_email_feedback)
    EditText etEmail;

    @InjectView(R.id.et_title)
    EditText etTitle;

    @InjectView(R.id.et_content_feedback)
    EditText etContent;

    @InjectView(R.id.InputName)
    RadioGroup rgGender;

    @InjectView(R.id.tv_number_of_chars_feedback)
    TextView tvUsedNum;

    /**
     * Order matters: getCategoryIndex turns a position into the category id sent to the server
     * (position + 1), and reset falls back to the first entry.
     */
    String[] categories = {"建议", "咨询", "投诉"};
    /**
     * Content as it stood before the current edit, captured in beforeTextChanged and restored when
     * an edit pushes the length past 400.
     */
    String lastContent;

    /**
     * Snapshot of the form taken in onClick before the loader starts; sendRequest reads these
     * fields instead of the views, so they must be set before execute.
     */
    private String userName;
    private String category;
    private int gender;
    private String phone;
    private String email;
    private String title;
    private String content;

    @Override
    public boolean isAutoPopupEnabled() {
        return false;
    }

    @Override
    public boolean requiresNfc() {
        return false;
    }

    @Override
    public int getContentViewId() {
        // Returns 0; the layout of this screen is set in setContentLayout.
        return 0;
    }

    @Override
    protected void executeApdu() {

    }

    @Override
    public Class getActivityClass() {
        return NfcReadCardActivity.class;
    }

    @Override
    protected void setContentLayout() {
        // BaseActivity.onCreate calls this before ButterKnife.inject, so the injected views exist
        // once initViews runs.
        setContentView(R.layout.activity_advice_feedback);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        btnSubmit.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llCategory.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Title watcher: with 38 characters, pasting 3 more gives 41, so a toast shows and the old
        // 38-character text is put back. That setText fires the watcher again, but with 38
        // characters nothing more happens.
        etTitle.addTextChangedListener(new TextWatcher() {

            private String lastTitle;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before every change, so it always holds the last text that passed the
                // length check.
                lastTitle = etTitle.getText().toString() ;// 记录上次编辑的内容
            }

            @Override
            public void afterTextChanged(Editable s) {
                String title = etTitle.getText().toString();
                if ( title.length() > 40) {
                    T.showShortToast(AdviceFeedbackActivity.this , "标题长度不得超过40!");
                    etTitle.setText(lastTitle);// 当输入内容超限，则恢复上一次内容
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastContent = etContent.getText().toString();// 记录上次编辑的内容
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only the else branch updates the counter. When text is restored, setText fires
                // this watcher again with the shorter text, and that pass updates the counter,
                // e.g. "12/400字".
                String content = etContent.getText().toString();
                if (content.length() > 400) {
                    T.showShortToast(AdviceFeedbackActivity.this, "内容长度不得超过400!");
                    etContent.setText(lastContent);// 当输入内容超限，则恢复上一次内容
                } else {
                    tvUsedNum.setText(content.length() + "/400" + "字");
                }
            }
        });
    }

    /**
     * 得到类型对应序号（从1开始，未匹配时为0）
     */
    private int getCategoryIndex(String category) {
        // Example: "咨询" is at index 1 and maps to 2. Text matching no entry gives 0, which onClick
        // turns into -1 (no preselected item) and sendRequest sends as "0".
        for (int i = 0; i < categories.length; i++) {
            if (category.equals(categories[i])) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_feedback_ok:

                // All fields are copied before validation so that sendRequest, which runs later in
                // the loader, sees exactly what was checked.
                category = tvCategory.getText().toString();
                userName = etName.getText().toString();
                int genderCheckID = rgGender.getCheckedRadioButtonId();
                // Any state other than the female button checked, including no selection, is sent
                // as 1.
                gender = 1;// 男:1,女:2
                if (genderCheckID == R.id.InputFemale) {
                    gender = 2;
                }

                phone = etPhoneNum.getText().toString();
                email = etEmail.getText().toString();
                title = etTitle.getText().toString();
                content = etContent.getText().toString();

                // The checks run in order (name, phone and email, title, content, network), and
                // each failure leaves the switch with break, so no request starts.
                if (TextUtils.isEmpty(userName)) {
                    T.showShortToast(this, "用户名不得为空!");
                    break;
                }

                if (!StringUtil.checkPhone(AdviceFeedbackActivity.this, phone) || !StringUtil.checkEmail(AdviceFeedbackActivity.this, email)) {
                    break;
                }

                if (TextUtils.isEmpty(title)) {
                    T.showShortToast(this, "标题不得为空!");
                    break;
                }

                if (TextUtils.isEmpty(content)) {
                    T.showShortToast(this, "内容不得为空!");
                    break;
                }

                if (!NetworkUtil.isNetworkAvailable(this)) {
                    showMessage("网络无法连接，请检查你的手机是否联网！");
                    break;
                }

                // Started only after every check has passed; the loader calls back sendRequest and
                // the onLoad methods of this activity.
                AsyncLoader feedbackLoader = new AsyncLoader(0);
                feedbackLoader.setOnLoadListener(this);
                feedbackLoader.execute();
                break;
            case R.id.btn_feedback_reset:
                // Puts the form back to its defaults: first category and male gender. Clearing
                // etContent fires its watcher, which resets the counter to 0/400字.
                tvCategory.setText(categories[0]);
                etName.setText("");
                rgGender.check(R.id.InputMale);
                etPhoneNum.setText("");
                etEmail.setText("");
                etTitle.setText("");
                etContent.setText("");
                break;
            case R.id.ll_category_feedback:
                // Opens a single-choice dialog with the current category checked; passing -1 for
                // text that matches no entry leaves nothing checked.
                int selectIndex = getCategoryIndex(tvCategory.getText().toString());

                AlertDialog.Builder builer = new AlertDialog.Builder(this, R.style.otherDialogStyle);
                builer.setTitle("类别:");
                builer.setSingleChoiceItems(categories, selectIndex - 1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is a position in categories, so the label shown always comes from
                        // that array.
                        tvCategory.setText(categories[which]);
                        dialog.dismiss();
                    }
                });
                builer.show();
                break;
        }

    }

    /**
     * 发送意见反馈
     */
    @Override
    public IModel sendRequest(int loaderId) throws MyHttpException {
        FeedbackRequest request = new FeedbackRequest();
        // "KHLY" must come back as the response's funCode for onLoadSuccess to treat the reply
        // as success.
        request.setFunCode("KHLY");
        // Index 0 of the returned array is used as the request date and index 1 as the request
        // time.
        String[] date = DateUtil.getCurrentDateTime();
        request.setReqDate(date[0]);
        request.setReqTime(date[1]);
        // Sent as text, e.g. "2" for "咨询", or "0" when the category text matches no entry.
        request.setCtgId(getCategoryIndex(category) + "");
        request.setCstmname(userName);
        // "1" for male and "2" for female, as set in onClick.
        request.setCstmsex(gender + "");
        request.setPhone(phone);
        request.setEmail(email);
        request.setTitle(title);
        request.setContent(content);

        L.info("FeedbackRequest", request.toString());

        return ContentManager.getInstance().requestFeedback(request);
    }

    /**
     * 意见反馈响应成功
     */
    @Override
    public void onLoadSuccess(IModel model, int loaderId) {
        // A model of any other type is ignored, so no message appears and the screen stays open.
        if (model instanceof FeedbackResponse) {
            FeedbackResponse feedbackResponse = (FeedbackResponse) model;

            // Both the retCode "0000" and the funCode are required; any other reply keeps the
            // screen open and shows the server's memo.
            if (feedbackResponse.getRetCode().equals("0000") && feedbackResponse.getFunCode().equals("KHLY")) {
                T.showShortToast(this, "意见反馈成功,感谢您的反馈!");
                finish();
            } else {
                showMessage(feedbackResponse.getMemo());
            }
        }

    }

    @Override
    public void onLoadFailed(Exception e, int loaderId) {

        // The progress dialog is closed first so the error message is not hidden behind it.
        dismissProgressDialog();

        showMessage("网络异常，请稍后再试。");
    }

    @Override
    public void onLoadStart(int loaderId) {
        // showProgress also closes any message dialog that is still open before the progress wheel
        // appears.
        showProgress("正在提交您的反馈，请稍后...");
    }

    @Override
    public void onLoadEnd(int loaderId) {
        dismissProgressDialog();
    }


}
