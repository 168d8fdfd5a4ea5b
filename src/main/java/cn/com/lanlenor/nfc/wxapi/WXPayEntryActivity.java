/*
 * Entry screen for WeChat pay results: the SDK handles the intent that launched it and calls
 * onResp on this handler.
 */
package cn.com.lanlenor.nfc.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.com.lanlenor.nfc.event.WxPayEvent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付返回页面：把支付返回交给发起支付的页面（WxPayEvent.sPayType），由它向服务器查询订单
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// The response itself is not read; only the stored pay type travels in the event, and then
		// the screen closes.
		EventBus.getDefault().post(new WxPayEvent(WxPayEvent.sPayType));
		finish();
	}
}
