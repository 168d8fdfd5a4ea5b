// Stand-in for Umeng update's com.umeng.update.UmengUpdateAgent (no registry serves it), under the
// names the app calls. a(Context) (asked for) and b(Context) (in the background) both check: the
// latest version is the system property nfc.update.latest; newer than the app's own versionName
// gives status 0 "has update", anything else (or no property) status 1 "no update". The answer
// comes later on the main looper to the listener set by then, as the SDK's does over the network.
// a(Context, UpdateResponse) shows the update dialog (it only tells; nothing is downloaded).
// a() and b() are settings of the SDK that mean nothing here.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    static final int STATUS_HAS_UPDATE = 0;
    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void a() {
    }

    public static void b() {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void a(Context context) {
        check(context);
    }

    public static void b(Context context) {
        check(context);
    }

    public static void a(Context context, UpdateResponse response) {
        if (context == null || response == null || !response.hasUpdate) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version)
                .setPositiveButton("知道了", null)
                .show();
    }

    private static void check(Context context) {
        String current = null;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // an unknown own version counts as the oldest
        }
        String latest = System.getProperty("nfc.update.latest");
        final boolean newer = latest != null && compareVersions(latest, current) > 0;
        final UpdateResponse response = new UpdateResponse(newer, newer ? latest : current);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(newer ? STATUS_HAS_UPDATE : STATUS_NO_UPDATE, response);
                }
            }
        });
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("[^0-9]+");
        String[] pb = b == null ? new String[0] : b.trim().split("[^0-9]+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length && !pa[i].isEmpty() ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && !pb[i].isEmpty() ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
