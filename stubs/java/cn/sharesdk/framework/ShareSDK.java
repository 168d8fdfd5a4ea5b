// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (no registry serves it). The stand-in
// needs no set-up, so initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
