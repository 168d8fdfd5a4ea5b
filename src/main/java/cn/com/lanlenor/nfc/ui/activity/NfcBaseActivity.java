/*
 * Base activity for screens that send APDUs to a card, either through an NFC IsoDep tag or through
 * a WareApduExecutor. onCreate looks up the NFC adapter, asks the user to enable NFC when a
 * subclass requires it, prepares foreground dispatch for IsoDep tags and runs the launch intent
 * through onNewIntent. onResume and onPause switch dispatch on and off, and each tag that arrives
 * replaces apduExecutor with an NfcApduExecutor unless a Ware executor is still connected.
 * startCardOperation instead opens a Ware executor, either at once or from a popup's click, and
 * both paths hand control to the subclass's executeApdu.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.lanlenor.nfc.apdu.ApduExecutor;
import cn.com.lanlenor.nfc.apdu.ApduExecutorListener;
import cn.com.lanlenor.nfc.apdu.ApduResponse;
import cn.com.lanlenor.nfc.apdu.NfcApduExecutor;
import cn.com.lanlenor.nfc.apdu.WareApduExecutor;
import cn.com.lanlenor.nfc.utils.L;
import cn.com.lanlenor.nfc.utils.UIUtils;

import com.umeng.analytics.MobclickAgent;

public abstract class NfcBaseActivity extends BaseActivity implements ApduExecutorListener {

	/**
	 * Stays null on devices without NFC, which turns off the NFC prompt, the tag dispatch and the
	 * launch-intent check.
	 */
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private IntentFilter[] intentFilters;
	private String[][] techLists;
	/**
	 * Target of the dispatch PendingIntent; with FLAG_ACTIVITY_SINGLE_TOP, tags reach onNewIntent
	 * of the running instance.
	 */
	private Class activityClass;

	protected IsoDep isoDep;
	/**
	 * Shared by both card paths; each assigns a new executor before calling executeApdu, and
	 * onDestroy closes whichever is current.
	 */
	protected ApduExecutor apduExecutor;
	protected ApduExecutorListener apduListener;
	protected Context activityContext;

	protected PopupWindow popupWindow;

	protected View contentView;

	/**
	 * Cleared once a tag is read, so a tag in the launch intent stops the automatic popup.
	 */
	private boolean firstStart = true; 

	public abstract Class getActivityClass();

	public abstract boolean isAutoPopupEnabled();

	public abstract int getContentViewId();

	public abstract boolean requiresNfc();

	public boolean shouldShowPopup() {
		return true;
	}

	@Override
	protected void setContentLayout() {
	}

	@Override
	public void onExecuteStart() {
	}

	@Override
	public void onExecuteFinish() {
	}

	@Override
	public void onChannelOpened(int channel) {
	}

	@Override
	public void onResponse(ApduResponse response) {
	}

	@Override
	public void onError(Exception e) {
	}

	protected void initData() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * With the popup off, a new Ware executor is opened only if none is connected; otherwise a
	 * popup is shown unless one is already showing, and its click runs the same check.
	 */
	protected final void startCardOperation(boolean animated) {
		if (!shouldShowPopup()) {
			if (apduExecutor == null || !apduExecutor.isConnected()) {
				apduExecutor = new WareApduExecutor(activityContext, apduListener);
				executeApdu();
			}
		} else {

			if (popupWindow == null || !popupWindow.isShowing()) {
				// Anchored on contentView, so this must not run before onCreate has looked it up.
				popupWindow = new UIUtils().showAnimatedPopup(this, contentView,

				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissPopup();
						if (apduExecutor == null || !apduExecutor.isConnected()) {
							apduExecutor = new WareApduExecutor(activityContext, apduListener);
							executeApdu();
						}
					}
				}, animated);
			}
		}
	}

	protected final void startCardOperationDefault() {
		startCardOperation(false);
	}

	protected abstract void executeApdu();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityClass = getActivityClass();
		activityContext = this;
		apduListener = this;

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (null != nfcAdapter) {
			// The prompt appears only if NFC is present but switched off and the subclass requires
			// it; the Settings button opens the NFC settings screen.
			if (!nfcAdapter.isEnabled() && requiresNfc()) {
				dialog = new UIUtils().showTwoButtonDialogWithText(this, "您必须打开NFC功能才能读卡或充值。", "设置", "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
						dismissDialog();
					}

				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});
			}
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, activityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
					PendingIntent.FLAG_UPDATE_CURRENT);

			IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			try {
				techFilter.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			intentFilters = new IntentFilter[] { techFilter };
			// Only tags supporting IsoDep are dispatched to this activity.
			techLists = new String[][] { new String[] { IsoDep.class.getName() } };
			// Handles the case where the activity was started by a tag, before the popup timer is
			// set below.
			onNewIntent(getIntent());
		}

		contentView = findViewById(getContentViewId());

		// 延迟显示弹窗
		if (isAutoPopupEnabled() && firstStart) {
			// Message 1 fires after 200 ms and opens the animated popup via
			// startCardOperation(true).
			delayHandler.sendEmptyMessageDelayed(1, 200);
		}

	}

	/**
	 * Created at field initialisation on the main thread, so its messages run on the UI thread
	 * that owns the popup.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startCardOperation(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending message so no popup is opened after the activity is gone.
		delayHandler.removeMessages(1);
		if (apduExecutor != null)
			apduExecutor.close();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		boolean responded = false;
		// A response counts only for an ACTION_TECH_DISCOVERED intent whose tag supports IsoDep.
		if (intent != null) {
			if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
				final Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				if (t != null) {
					isoDep = IsoDep.get(t);
					if (isoDep != null) {
						responded = true;
					}
				}
			}
		}

		if (responded) {
			// 尝试连接NFC卡成功时，隐藏弹窗
			firstStart = false;
			dismissPopup();
			// A connected Ware executor keeps the card channel, and the tag is only logged.
			// Otherwise the old executor is closed and replaced by an NFC executor.
			if (apduExecutor != null && apduExecutor instanceof WareApduExecutor && apduExecutor.isConnected()) {
				L.info("ware", "正在进行蓝牙充值，请稍后再试");
			} else {
				if (apduExecutor != null)
					apduExecutor.close();
				apduExecutor = new NfcApduExecutor(isoDep, this);
				executeApdu();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Foreground dispatch is allowed only while the activity is resumed, so it is disabled
		// here and enabled again in onResume.
		if (null != nfcAdapter)
			nfcAdapter.disableForegroundDispatch(this);
		MobclickAgent.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != nfcAdapter)
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
		MobclickAgent.b(this);
	}

	protected final void dismissPopup() {
		// Hides the popup but keeps the reference; startCardOperation builds a new one whenever it
		// is not showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
