// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (no registry serves this
// SDK). Billing: this device never pays. sendReq accepts the request (true) and no answer, paid or
// otherwise, ever comes back. WeChat counts as not installed unless the system property
// nfc.wechat.installed is "true" (then it is also taken to support pay, so the app goes on to send
// its request, which still is never paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    private static final class StandInApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return req != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return Boolean.getBoolean("nfc.wechat.installed");
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }
    }
}
