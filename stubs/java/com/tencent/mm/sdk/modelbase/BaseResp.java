// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (no registry serves this SDK):
// the answer WeChat hands back to the app's return screen.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
