/*
 * Application entry point that keeps itself as a process-wide singleton, sets up the content and
 * database layers, then wires a location listener into GpsLocationManager and starts locating, all
 * once in onCreate.
 */
package cn.com.lanlenor.nfc;

import android.app.Application;

import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.location.GpsLocationManager;
import cn.com.lanlenor.nfc.location.MyLocationListener;
import cn.com.lanlenor.nfc.utils.PhoneUtil;
import com.umpay.db.DatabaseHelper;

/**
 * 应用入口：初始化数据层并开始定位
 */
public class BmacNfc extends Application {

	private static BmacNfc instance;

	public static BmacNfc getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls, so anything that calls getInstance() during the steps below
		// gets this object rather than null.
		instance = this;
		ContentManager.init(this);
		DatabaseHelper.init(this);

		// 定位结果由 MyLocationListener 存入 ContentManager，供网点查询使用
		GpsLocationManager.init(this);
		// The listener is registered before startLocating so it hears the first fix.
		GpsLocationManager.getInstance().registerListener(new MyLocationListener());
		GpsLocationManager.getInstance().startLocating();
	}

	public String getVersionName() {
		return PhoneUtil.getAppVersionName();
	}
}
