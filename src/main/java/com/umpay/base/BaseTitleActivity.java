/*
 * Wraps every screen's own layout in the shared title layout. setContentLayout inflates
 * umpay_title_activity, puts the subclass layout into its umpay_content container, then wires the
 * title bar, so setTitleText and setRightButton only work after that. Card reading is off by
 * default for these screens: requiresNfc and isAutoPopupEnabled return false and executeApdu does
 * nothing.
 */
package com.umpay.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.ui.activity.NfcBaseActivity;

/**
 * Base of the screens with the shared title bar: back button, title and an optional right button.
 * The subclass's layout (getLayoutId) is placed under the bar, then initViews runs. The card
 * plumbing of NfcBaseActivity stays: a subclass that reads a card opens its channel in
 * initNfcChannel once it holds its executor.
 */
public abstract class BaseTitleActivity extends NfcBaseActivity {

    protected LayoutInflater inflater;

    private TextView titleView;

    private ImageView rightButton;

    protected abstract int getLayoutId();

    @Override
    protected void setContentLayout() {
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.umpay_title_activity);
        // attachToRoot is true, so the subclass views become children of umpay_content, the same
        // id getContentViewId reports.
        inflater.inflate(getLayoutId(), (ViewGroup) findViewById(R.id.umpay_content), true);
        initTitleBar();
    }

    /**
     * Finds the title bar and sends both back views to onBackClick. Safe to call again.
     */
    protected void initTitleBar() {
        // titleView and rightButton stay null until this runs; setTitleText and setRightButton
        // need it to have run first.
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (ImageView) findViewById(R.id.iv_title_right);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        };
        // Both back views share one listener, so overriding onBackClick changes both.
        findViewById(R.id.riv_back).setOnClickListener(back);
        findViewById(R.id.iv_back).setOnClickListener(back);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the right-hand title button with the given image.
     */
    protected void setRightButton(int drawableRes, View.OnClickListener listener) {
        rightButton.setImageResource(drawableRes);
        // The right button becomes visible only here; nothing in this class hides it again.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
    }

    protected void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Called by a subclass once its card executor exists.
     */
    protected void initNfcChannel() {
    }

    @Override
    public Class<?> getActivityClass() {
        // Reports the runtime subclass, not BaseTitleActivity.
        return getClass();
    }

    @Override
    public boolean isAutoPopupEnabled() {
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.id.umpay_content;
    }

    @Override
    public boolean requiresNfc() {
        return false;
    }

    /**
     * Nothing runs on a card by itself here; see initNfcChannel.
     */
    @Override
    protected void executeApdu() {
    }
}
