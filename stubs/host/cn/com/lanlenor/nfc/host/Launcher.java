// Stands in for the phone's home screen when the app is started on the host (the README's start
// command): starts the stand-in server, then under Robolectric starts the launcher activity the
// manifest names (the Application and activities come from the manifest), lets the splash run to its
// end, follows the screen it opens, and prints that screen's class and the texts it shows, saving a
// PNG of it. It starts the app twice: the first run reaches the guide, the later run the main screen,
// whose side menu it then opens with the title bar's menu button.
package cn.com.lanlenor.nfc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lanlenor.nfc.data.ContentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

public final class Launcher {

	private Launcher() {
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Runs inside Robolectric's sandbox; the Application is made only when the app is started. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@LazyApplication(LazyApplication.LazyLoad.ON)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Start {

		@Test
		public void start() throws Exception {
			StandInServer server = StandInServer.start();
			System.out.println("Stand-in server on 127.0.0.1:" + server.port());
			File out = new File(System.getProperty("start.out", "target/start"));
			out.mkdirs();

			System.out.println("\n== First run");
			show(launch(), new File(out, "1-first-run.png"));

			System.out.println("\n== Later run");
			Activity main = launch();
			show(main, new File(out, "2-later-run.png"));

			Application app = RuntimeEnvironment.getApplication();
			View menuButton = main.findViewById(
					app.getResources().getIdentifier("main_menu_button", "id", app.getPackageName()));
			if (menuButton != null) {
				System.out.println("\n== Side menu (tapped \"" + ((TextView) menuButton).getText() + "\")");
				menuButton.performClick();
				idle(Duration.ofMillis(500));
				show(main, new File(out, "3-side-menu.png"));
			}
		}
	}

	/** Starts the manifest's launcher activity, runs it to the screen it opens and starts that. */
	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (intent == null || intent.getComponent() == null) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		System.out.println("Application " + app.getClass().getName() + ", launcher " + launcher.getName());
		Activity splash = Robolectric.buildActivity(launcher, intent).setup().get();

		// The splash animation ends on the main looper's clock; the init request answers from a worker.
		Intent next = null;
		long deadline = System.currentTimeMillis() + 20000;
		while (next == null && System.currentTimeMillis() < deadline) {
			idle(Duration.ofMillis(100));
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException(launcher.getName() + " opened no screen");
		}
		waitForInitAnswer();
		System.out.println(launcher.getSimpleName() + " finished: " + splash.isFinishing());
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		idle(Duration.ofMillis(500));
		return activity;
	}

	/** The splash's init request (YYCSH) runs on a worker thread; give its answer time to come back. */
	private static void waitForInitAnswer() throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		Object answer = null;
		while (answer == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			idle(Duration.ZERO);
			answer = ContentManager.getMemoryAppInitResponse();
		}
		System.out.println("Init request (YYCSH): " + (answer == null ? "no answer kept" : "answer kept"));
	}

	static void idle(Duration duration) {
		if (duration.isZero()) {
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			shadowOf(Looper.getMainLooper()).idleFor(duration);
		}
	}

	/** Prints the screen's class and its visible texts, and saves what it draws as a PNG. */
	static void show(Activity activity, File png) throws Exception {
		System.out.println("Screen: " + activity.getClass().getName());
		List<String> texts = new ArrayList<>();
		View root = activity.getWindow().getDecorView();
		collectTexts(root, texts);
		for (String text : texts) {
			System.out.println("  " + text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream stream = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("  (saved " + png.getPath() + ")");
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText();
			if (text.length() > 0) {
				texts.add(text.toString().replace('\n', ' '));
			} else if (view instanceof EditText && textView.getHint() != null) {
				texts.add("[" + textView.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
