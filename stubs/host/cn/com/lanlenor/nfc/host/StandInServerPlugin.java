// Stands in for the phone's network reaching the app's server: a Robolectric lifecycle plugin that starts
// the stand-in server before each test's application is created, so the application's RemoteData.init
// already reads the server's address and certificate (settings nfc.server and nfc.server.cert).
// Registered in src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
package cn.com.lanlenor.nfc.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class StandInServerPlugin implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		StandInServer.start();
	}
}
