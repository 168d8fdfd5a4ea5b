// Stand-in for Umeng update's com.umeng.update.UmengUpdateListener (no registry serves it). Status:
// 0 has update, 1 no update (2 no wifi, 3 time out are not produced by the stand-in).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
