/*
 * Subclasses supply one MyIModel per request type and receive the parsed response in onDataLoaded.
 * onError and onFinish have defaults that show a message and close the dialog, so an override of
 * onFinish should call it, or the dialog stays open.
 */
package com.umpay.base;

import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.utils.NetworkUtil;

/**
 * A title-bar screen that talks to the server. sendRequest(type) asks the subclass for the request
 * of that type (createRequestModel, on the UI thread), sends it off the UI thread through
 * ContentManager, then calls onDataLoaded or onError and finally onFinish on the UI thread, all
 * with the same type; a progress dialog shows meanwhile.
 */
public abstract class BaseHttpActivity extends BaseTitleActivity {

    /**
     * A request and the response class its answer is parsed into.
     */
    public static class MyIModel<T extends IModel> implements IModel {

        final BaseHttpActivity owner;

        final Object request;

        final Class<T> responseClass;

        public MyIModel(BaseHttpActivity owner, Object request, Class<T> responseClass) {
            this.owner = owner;
            this.request = request;
            this.responseClass = responseClass;
        }

        /**
         * Sends the request and parses the answer into responseClass; it is called from the
         * loader's background step.
         */
        T load() throws MyHttpException {
            return ContentManager.requestModel(request, responseClass);
        }
    }

    @SuppressWarnings("rawtypes")
    protected abstract MyIModel createRequestModel(int type);

    protected abstract void onDataLoaded(IModel model, int type);

    public void sendRequest(int type) {
        // The offline check comes first, so createRequestModel is not called and no dialog
        // appears.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showMessage("网络无法连接，请检查你的手机是否联网！");
            return;
        }
        // Built on the calling thread before the loader starts; a null model makes the background
        // step return null without sending anything.
        final MyIModel<?> model = createRequestModel(type);
        AsyncLoader loader = new AsyncLoader(type);
        loader.setOnLoadListener(new AsyncLoader.OnLoadListener() {
            @Override
            public IModel sendRequest(int id) throws Exception {
                return model == null ? null : model.load();
            }

            @Override
            public void onLoadSuccess(IModel result, int id) {
                onDataLoaded(result, id);
            }

            @Override
            public void onLoadFailed(Exception e, int id) {
                onError(e, id);
            }

            @Override
            public void onLoadStart(int id) {
                // Every request type shows the same dialog text, and onFinish closes it.
                showProgressDialog("正在处理中,请稍后...");
            }

            @Override
            public void onLoadEnd(int id) {
                onFinish(id);
            }
        });
        loader.execute();
    }

    public void onError(Exception e, int type) {
        // MyHttpException messages are shown as they come; any other exception gets the generic
        // network message.
        if (e instanceof MyHttpException) {
            showMessage(e.getMessage());
        } else {
            showMessage("网络异常，请稍后再试。");
        }
    }

    public void onFinish(int type) {
        dismissProgressDialog();
    }
}
