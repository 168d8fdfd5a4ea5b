// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (no registry serves it), under the
// one-letter names the app calls: a(Context) when a screen pauses, b(Context) when it resumes.
// Nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
