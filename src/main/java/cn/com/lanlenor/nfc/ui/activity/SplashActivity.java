/*
 * Splash screen that records whether the device has an NFC adapter, turns Bluetooth on when Utils
 * says it is needed, sends an app-init request in the background and plays a fade animation. The
 * AsyncLoader is created with request code 1, which sendRequest turns into an AppInitRequest. A
 * successful response is stored in ContentManager. The animation and the request run
 * independently: onAnimationEnd does not wait for the response, so navigation can happen before
 * any init response has been stored. When the animation ends, the ContentManager first-guide flag
 * decides between MainActivity and GuideActivity.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.nfc.NfcManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.common.AsyncLoader;
import cn.com.lanlenor.nfc.common.AsyncLoader.OnLoadListener;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.exception.MyHttpException;
import cn.com.lanlenor.nfc.model.AppInitRequest;
import cn.com.lanlenor.nfc.model.AppInitResponse;
import cn.com.lanlenor.nfc.model.IModel;
import cn.com.lanlenor.nfc.utils.DateUtil;
import cn.com.lanlenor.nfc.utils.Utils;

public class SplashActivity extends BaseActivity implements OnLoadListener, Animation.AnimationListener {
	private static final String TAG = SplashActivity.class.getSimpleName();

	/**
	 * 加载布局文件
	 */
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.activity_splash);
		// 内存中保存是否有NFC功能标识
		ContentManager.setNfcSupported((((NfcManager) getSystemService("nfc")).getDefaultAdapter() != null));
	}

	/**
	 * 加载完布局文件后处理部分
	 */
	@Override
	protected final void initViews() {
		// 按需打开蓝牙
		if (Utils.isBluetoothRequired(SplashActivity.this)) {
				// getDefaultAdapter returns null on devices without Bluetooth, hence the null
				// check before enabling.
				BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
				if(adapter != null && !adapter.isEnabled())
					adapter.enable();
		}
	}

	/**
	 * 加载完布局文件后处理部分
	 */
	@Override
	protected final void initListeners() {
		// 请求初始化
		AsyncLoader loader = new AsyncLoader(1);
		// This activity is the listener, so sendRequest and the onLoad callbacks below receive the
		// code 1 given to the loader.
		loader.setOnLoadListener(this);
		loader.execute();

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
		animation.setAnimationListener(this);
		findViewById(R.id.splash_layout).startAnimation(animation);
	}

	// 是否登录过的标识
	boolean hasAccount = false;

	/**
	 * 开启异步请求调用的方法
	 * 
	 * @throws MyHttpException
	 */
	@Override
	public final IModel sendRequest(final int what) throws MyHttpException {
		AppInitResponse response = null;
		switch (what) {
		case 1:
			// Index 0 is used as the request date and index 1 as the request time.
			String[] dateTime = DateUtil.getCurrentDateTime();
			AppInitRequest req = new AppInitRequest();
			req.setFunCode("YYCSH");
			req.setReqDate(dateTime[0]);
			req.setReqTime(dateTime[1]);
			req.setImei(ContentManager.getImei());
			req.setCalled("SPBMAC");
			// Longitude and latitude are always sent as "0".
			req.setLongitude("0");
			req.setLatitude("0");

			response = ContentManager.requestAppInit(req);
			break;
		}
		// Any request code other than 1 returns null.
		return response;
	}

	// 异步请求返回后的处理
	@Override
	public final void onLoadSuccess(IModel model, int what) {
		if (model instanceof AppInitResponse) {
			AppInitResponse resp = (AppInitResponse) model;
			// The response is stored only when it echoes the "YYCSH" function code and has return
			// code "0000"; in any other case nothing is stored.
			if ("YYCSH".equals(resp.getFunCode()) && "0000".equals(resp.getRetCode())) {
				ContentManager.setAppInitResponse(resp);
			}
		}
	}

	@Override
	public final void onLoadEnd(int what) {

	}

	@Override
	public final void onLoadStart(int what) {

	}

	@Override
	public final void onLoadFailed(final Exception error, int what) {

	}

	/**
	 * 动画完成处理
	 * 
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(final Animation animation) {
		// A true flag goes straight to MainActivity; false marks the flag and opens GuideActivity.
		// Both paths finish the splash so that back does not return to it.
		hasAccount = ContentManager.isFirstGuide();
		if (hasAccount) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 清空文件
			ContentManager.markFirstGuide();

			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public void onAnimationStart(final Animation animation) {

	}
}
