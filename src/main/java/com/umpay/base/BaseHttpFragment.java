/*
 * Runs one server request per call of sendRequest for a fragment. The subclass builds a MyIModel
 * for a request code, the background step calls ContentManager.requestModel with that model's
 * request and response class, and the listener reports the parsed answer back to the subclass. The
 * request code is the only link between a call and its callbacks, so one subclass can tell several
 * requests apart. context is set only by initBase and is null until then.
 */
package com.umpay.base;

import android.app.Activity;
import android.widget.Toast;

import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.model.Response;
import cn.com.lanlenor.nfc.ui.fragment.BaseFragment;
import cn.com.lanlenor.nfc.utils.NetworkUtil;

/**
 * A fragment that talks to the server. Its initViews calls initBase first. sendRequest(code) asks
 * the subclass for the request of that code (createRequest, on the UI thread), sends it off the UI
 * thread through ContentManager, then calls handleResponse (or shows the failure) and finally
 * onRequestEnd on the UI thread, all with the same code; a progress dialog shows meanwhile. A
 * fragment no longer attached gets no result, only onRequestEnd.
 */
public abstract class BaseHttpFragment extends BaseFragment {

    /**
     * A request and the response class its answer is parsed into.
     */
    public static class MyIModel<T extends IModel> implements IModel {

        final BaseHttpFragment owner;

        final Object request;

        final Class<T> responseClass;

        public MyIModel(BaseHttpFragment owner, Object request, Class<T> responseClass) {
            this.owner = owner;
            this.request = request;
            this.responseClass = responseClass;
        }

        /**
         * Blocking call, made from the listener's sendRequest below; a MyHttpException it throws
         * is the case onLoadFailed shows with its own message.
         */
        T load() throws MyHttpException {
            return ContentManager.requestModel(request, responseClass);
        }
    }

    protected Activity context;

    @SuppressWarnings("rawtypes")
    protected abstract MyIModel createRequest(int requestCode);

    protected abstract void handleResponse(IModel response, int requestCode);

    protected void initBase() {
        context = getActivity();
    }

    @Override
    protected void initListeners() {
    }

    public void sendRequest(int requestCode) {
        // Without a network nothing is built or started: createRequest is not called, no progress
        // dialog shows and onRequestEnd does not run.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showMessage("网络无法连接，请检查你的手机是否联网！");
            return;
        }
        // Built before the loader starts, on the calling thread; a null model makes the background
        // step return null without any server call.
        final MyIModel<?> model = createRequest(requestCode);
        AsyncLoader loader = new AsyncLoader(requestCode);
        loader.setOnLoadListener(new AsyncLoader.OnLoadListener() {
            @Override
            public IModel sendRequest(int id) throws Exception {
                return model == null ? null : model.load();
            }

            @Override
            public void onLoadSuccess(IModel result, int id) {
                // A detached fragment skips handleResponse, so subclass code never runs without an
                // activity.
                if (isAdded()) {
                    handleResponse(result, id);
                }
            }

            @Override
            public void onLoadFailed(Exception e, int id) {
                if (!isAdded()) {
                    return;
                }
                // A MyHttpException carries a message fit to show; any other exception gets the
                // generic text of showRequestFailed, which a subclass may override.
                if (e instanceof MyHttpException) {
                    showMessage(e.getMessage());
                } else {
                    showRequestFailed();
                }
            }

            @Override
            public void onLoadStart(int id) {
                showLoading("正在处理中，请稍等...");
            }

            @Override
            public void onLoadEnd(int id) {
                // Runs whether the load succeeded, failed or the fragment was detached; a subclass
                // overriding onRequestEnd must call super or the progress dialog stays up.
                onRequestEnd(id);
            }
        });
        loader.execute();
    }

    public void onRequestEnd(int requestCode) {
        hideProgress();
    }

    /**
     * Shows a server answer that did not succeed.
     */
    protected void handleFailure(Response response) {
        // Not called from this class; a subclass calls it from handleResponse when a Response is
        // not a success.
        showMessage(response.getMemo());
    }

    protected void showRequestFailed() {
        showMessage("网络异常，请稍后再试。");
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
