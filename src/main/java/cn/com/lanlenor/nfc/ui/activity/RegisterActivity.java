/*
 * Hosts the registration flow. setContentLayout sets the layout and adds a RegisterFragment into
 * its content container, and initViews titles the screen. Both back controls and the hardware back
 * key finish the activity. NFC and automatic popups are switched off for this screen.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.ui.fragment.RegisterFragment;

public class RegisterActivity extends NfcBaseActivity {
    ImageView backButton;
    TextView titleView;
    RelativeLayout backLayout;

    @Override
    public Class getActivityClass() {
        return NfcReadCardActivity.class;
    }

    @Override
    public boolean isAutoPopupEnabled() {
        return false;
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public boolean requiresNfc() {
        return false;
    }

    public void onBackClick(View view) {
        // Both back ids finish the activity; any other view is ignored.
        switch (view.getId()) {
            case R.id.iv_back /* 2131427755 */:
                finish();
                return;
            case R.id.riv_back /* 2131427754 */:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(2130903062);
        // The fragment is added on top of the layout just set, and the transaction is recorded on
        // the fragment back stack.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .add(R.id.fl_content, new RegisterFragment())
                .commit();
    }

    @Override
    protected void initViews() {
        titleView.setText("注册");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void executeApdu() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK /* 4 */:
                // The back key finishes the activity directly, and the key event is still passed
                // on to the superclass.
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
