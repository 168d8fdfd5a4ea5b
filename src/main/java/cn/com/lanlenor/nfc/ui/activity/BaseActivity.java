/*
 * Base screen that runs a fixed start-up sequence in onCreate: set the layout, inject views, then
 * call initViews and initListeners, so subclasses can use injected fields in both hooks. Message
 * dialogs share one dialog field, and a new one opens only when none is showing. The progress
 * wheel is a separate dialog that is created once and reused. onPause and onResume forward to
 * MobclickAgent.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.com.lanlenor.nfc.event.ClickEvent;
import cn.com.lanlenor.nfc.model.Response;
import cn.com.lanlenor.nfc.ui.widget.WheelProgressDialog;
import cn.com.lanlenor.nfc.utils.UIUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends FragmentActivity {

    protected Dialog dialog;
    protected Context context;

    protected InputMethodManager inputMethodManager;

    private WheelProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The layout must be in place before ButterKnife.inject, or the required view lookups
        // fail.
        setContentLayout();
        ButterKnife.inject(this);
        initViews();
        initListeners();
    }

    /**
     * When the user confirms and the retCode is "5018", an exit ClickEvent is posted on the
     * default EventBus and this screen finishes. For any other code this listener does nothing.
     */
    protected final void showResponseDialog(final Response response) {
        showDialog(response.getMemo(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("5018".equals(response.getRetCode())) {
                    ClickEvent event = new ClickEvent();
                    event.setExit();
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
    }

    protected final void showDialog(String msg, View.OnClickListener onSureClick) {
        // While another dialog is showing, the new message and its listener are dropped rather
        // than stacked; showTwoButtonDialog, showTitledDialog and showLoadingDialog follow the
        // same rule.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new UIUtils().showOneButtonDialog(this, msg, onSureClick);
        }
    }

    protected final void showTwoButtonDialog(String msg, View.OnClickListener onLeftClick, View.OnClickListener onRightClick) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new UIUtils().showTwoButtonDialog(this, msg, onLeftClick, onRightClick);
        }
    }

    protected final void showTitledDialog(String title, String leftText, String rightText, View.OnClickListener
            onRightClick, View.OnClickListener onLeftClick) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new UIUtils().showTwoButtonDialogWithText(this, title, leftText, rightText, onRightClick, onLeftClick);
        }
    }

    protected final void showProgress(String msg) {
        // Closes the shared message dialog so it cannot sit on top of the progress wheel.
        dismissDialog();
        showProgressDialog(msg);
    }

    protected abstract void setContentLayout();

    protected final void showProgressDialog(String message) {
        // The wheel is built once with the first message; later calls reset it and only swap the
        // text.
        if (progressDialog == null) {
            progressDialog = new WheelProgressDialog(this, message);
        }
        progressDialog.reset();
        // Not cancelable, so the user cannot dismiss it; only dismissProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessageText(message);
        progressDialog.show();
    }

    protected abstract void initViews();

    protected final void showMessage(String msg) {
        showDialog(msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    protected abstract void initListeners();

    protected final void showLoadingDialog(String msg) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = UIUtils.showMessageDialog(this, msg);
        }
    }

    protected final void updateProgress(int progress) {
        // Does nothing unless the progress wheel is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setWheelProgress(progress);
        }
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected final void hideKeyboard() {
        // Hides the keyboard only when the window's soft-input mode is not state-hidden and some
        // view has focus, since the focused view supplies the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
    }
}
