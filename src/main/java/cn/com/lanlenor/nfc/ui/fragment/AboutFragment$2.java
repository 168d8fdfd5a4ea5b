package cn.com.lanlenor.nfc.ui.fragment;

import cn.com.lanlenor.nfc.data.ContentManager;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutFragment$2 implements UmengUpdateListener {
    final AboutFragment fragment;

    AboutFragment$2(AboutFragment param) {
        this.fragment = param;
    }

    @Override
    public final void onUpdateReturned(int updateStatus,
            UpdateResponse updateInfo) {
        // The flag is set to true only for unlisted statuses, and status 2 leaves the stored state
        // unchanged.
        switch (updateStatus) {
        case 0: // has update
            // Only the has-update case changes the visible label; the other cases just store their
            // status text.
            this.fragment.versionText.setText("有新版");
            ContentManager.getInstance().setVersionStatus("有新版");
            ContentManager.getInstance().setUpdateCheckNeeded(false);
            break;
        case 1: // has no update
            ContentManager.getInstance().setVersionStatus("已是最新版本");
            ContentManager.getInstance().setUpdateCheckNeeded(false);
            break;
        case 2:
            break;
        default:
            ContentManager.getInstance().setVersionStatus("检测更新");
            ContentManager.getInstance().setUpdateCheckNeeded(true);
            break;
        }
    }
}
