package cn.com.lanlenor.nfc.ui.fragment;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutFragment$1 implements UmengUpdateListener {
    final AboutFragment fragment;

    AboutFragment$1(AboutFragment param) {
        this.fragment = param;
    }

    @Override
    public final void onUpdateReturned(int updateStatus,
            UpdateResponse updateInfo) {
        // The result can arrive after the fragment is detached; with no activity, no dialog or
        // toast can be shown, so it is dropped.
        if (this.fragment.getActivity() == null)
            return;
        // Status 2 and any other value show nothing.
        switch (updateStatus) {
        case 0: // has update
            if (updateInfo != null)
                UmengUpdateAgent.a(this.fragment.getActivity(), updateInfo);
            break;
        case 1: // has no update
            Toast.makeText(this.fragment.getActivity(), "你使用的已是最新版本",
                    Toast.LENGTH_SHORT).show();
            break;
        case 3: // time out
            Toast.makeText(this.fragment.getActivity(), "网络连接超时",
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
