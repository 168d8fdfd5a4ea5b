/*
 * Shows the app's about screen. initViews puts the installed package's version name into a label
 * and shows any cached update status, and the injected click handlers open feedback, quick
 * recharge settings, a web page of supported models, or start a manual update check. Two Umeng
 * update listeners split the results: the manual one answers with toasts, while the one registered
 * when the fragment becomes visible stores the status in ContentManager. That stored status is
 * shared state read by the next initViews. versionText must be injected before initViews runs
 * whenever a status is stored, since initViews writes into it.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.ui.activity.AdviceFeedbackActivity;
import cn.com.lanlenor.nfc.ui.activity.QuickRechargeSettingActivity;
import cn.com.lanlenor.nfc.ui.activity.WebActivity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * app关于界面的Fragment实现
 * 
 */

@SuppressLint("ValidFragment")
public class AboutFragment extends BaseFragment {

    // injected by AboutFragment$$ViewInjector
    TextView versionText;
    LinearLayout quickSettingLayout;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_about;
    }
    
    @Override
    protected final void initViews(View view) {
        // A local lookup, separate from the injected fields; a version name of 1.2 shows as
        // 版本号:1.2.
        TextView mVersion = (TextView) view.findViewById(R.id.about_tv_app_id);
        try {
            String verName  = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            mVersion.setText("版本号:" + verName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null status leaves the layout text of versionText untouched.
        if(ContentManager.getInstance().getVersionStatus()!=null){
            versionText.setText(ContentManager.getInstance().getVersionStatus());
        }
    }

    @Override
    protected final void initListeners() {
    }
    
    public final void checkUpdate(){
        UmengUpdateAgent.b();
        UmengUpdateAgent.a();
        // This listener receives the result of this check, so the user gets a toast or the update
        // dialog.
        UmengUpdateAgent.setUpdateListener(new ManualUpdateListener(this));
        UmengUpdateAgent.a(getActivity());
    }
    
    public final void openFeedback(){
        startActivity(new Intent(getActivity(), AdviceFeedbackActivity.class));
    }
    
    public final void openSupportedModels(){
        Intent intent;
        intent = new Intent(getActivity(), WebActivity.class);
        // The host comes from the nfc.wap.server system property when set, otherwise from the
        // built-in default; the scheme and path are fixed.
        intent.putExtra("web_url", "https://" + System.getProperty("nfc.wap.server", "203.0.113.10:29100") + "/clientwap/app/jxbmd/jxbmd.jsp");
        intent.putExtra("title", "支持机型");
        startActivity(intent); 
    }

    public final void openQuickRechargeSetting(){
        startActivity(new Intent(getActivity(), QuickRechargeSettingActivity.class));
    }
    

    @Override
    public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // Runs only when the fragment becomes visible again; hiding it registers nothing.
      if (!hidden) {
        // 支持友盟在线更新;
        UmengUpdateAgent.a();
        UmengUpdateAgent.b(getActivity());
        
        UmengUpdateAgent.b();
        UmengUpdateAgent.setUpdateListener(new BackgroundUpdateListener(this));
      }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    static class ManualUpdateListener implements UmengUpdateListener {
        final AboutFragment fragment;

        ManualUpdateListener(AboutFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onUpdateReturned(int updateStatus,
                UpdateResponse updateInfo) {
            // Without an activity the fragment is detached, so there is no context for a toast or
            // dialog.
            if (this.fragment.getActivity() == null)
                return;
            // Any other status, or status 0 with null updateInfo, ends with no message to the
            // user.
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

    static class BackgroundUpdateListener implements UmengUpdateListener {
        final AboutFragment fragment;

        BackgroundUpdateListener(AboutFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onUpdateReturned(int updateStatus,
                UpdateResponse updateInfo) {
            // Status 0 updates the label at once and stores the text. Status 1 only stores it, so
            // the label changes on the next initViews. Status 2 changes nothing. Any other value,
            // such as 3, resets the text to 检测更新 and marks a check as needed again.
            switch (updateStatus) {
            case 0: // has update
                this.fragment.versionText.setText("有新版");
                ContentManager.getInstance().setVersionStatus("有新版");
                // A definite answer, either new version or none, clears the flag, so another check
                // is not marked as needed.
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
}
