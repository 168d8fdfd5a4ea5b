/*
 * Gives fragments a shared view setup and dialog helpers. onCreateView inflates the layout from
 * getLayoutId, binds fields with ButterKnife, then calls initViews and then initListeners.
 * onDestroyView unbinds those fields. One confirm dialog and one progress wheel are kept in fields
 * so repeat calls do not stack them.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import cn.com.lanlenor.nfc.ui.widget.WheelProgressDialog;
import cn.com.lanlenor.nfc.utils.UIUtils;

public abstract class BaseFragment extends Fragment {
    protected LayoutInflater inflater;     //传递过来的Inflater
    protected InputMethodManager inputMethodManager;
    /**
     * The confirm dialog last built by showConfirmDialog, which dismissDialog closes.
     */
    protected Dialog dialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * Bound fields are already set here. This runs before initListeners, so listeners can read
     * state that initViews builds.
     */
    protected abstract void initViews(View view);




    protected abstract void initListeners();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // With attachToRoot false, the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        //绑定 viewInject 框架
        ButterKnife.inject(this, view);
        // The order matters: AccountManageFragment's spinner listener reads the accounts array and
        // adapter that its initViews fills.
        initViews(view);
        initListeners();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound fields go back to null and are set again on the next onCreateView.
        ButterKnife.reset(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    protected final void showConfirmDialog(Activity activity, final String title,
                                           final String message, final String confirm, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // While a confirm dialog is showing, the call does nothing, so its new title and message
        // are dropped. A dismissed or never-built dialog is replaced.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new UIUtils().showTwoButtonDialogWithText(activity, title, message, confirm, confirmListener, cancelListener);
        }
    }

    protected final void showMessage(final String message) {
        // Each call builds a new dialog that is not stored in dialog, so dismissDialog cannot
        // close it.
        new UIUtils().showOneButtonDialog(getActivity(), message, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    public final void showLoading(String msg) {
        showProgress(msg);
    }

    private WheelProgressDialog progressDialog;

    /**
     * UI显示 loading 的方法.
     *
     * @param msg 显示的提示文字
     */
    public final void showProgress(final String msg) {
        // The wheel is built once, with the first activity and message. Later calls reuse it and
        // only change the text.
        if (progressDialog == null) {
            progressDialog = new WheelProgressDialog(getActivity(), msg);
        }
        // Not cancelable, so Back does not close it; hideProgress has to.
        progressDialog.setCancelable(false);
        progressDialog.setMessageText(msg);
        progressDialog.show();
    }

    /**
     * UI进度条关闭方法
     */
    public final void hideProgress() {
        // Does nothing if the wheel was never built or is already hidden.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    protected final void dismissDialog() {
        // Does nothing if no confirm dialog exists or it is not showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
