/*
 * Drives the app by polling: each pass hands any newly started service or activity to Robolectric,
 * drains the main looper, and prints the screen text only when it differs from the last print.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.just.cwj.mrwclient.plusin.Screens;
import com.just.cwj.mrwclient.plusin.SplashActivity;
import com.just.cwj.mrwclient.plusin.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start of the app on Robolectric, which is its Android host here (not a test: surefire runs
 * it only when named, mvn -B -q test -Dtest=StartApp, with the launcher's extras as system
 * properties -Dcontent=... -Dsign_content=... -Dusername=... -Dcost_month=...). It starts the
 * ticket server's stand-in, starts SplashActivity (the manifest's launcher) with the extras given,
 * creates MainService when the app starts it, as Android does on startService, runs the main
 * looper, and prints each screen and dialog text it reaches; the last screen is drawn to
 * target/start-app.png. The stand-in's SecValidation key has no private half, so the start ends
 * in the illegal-start dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TicketServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		for (String extra : new String[] { "content", "sign_content", "username", "cost_month" }) {
			if (System.getProperty(extra) != null) {
				launch.putExtra(extra, System.getProperty(extra));
			}
		}
		Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Application app = RuntimeEnvironment.getApplication();
		String shown = "";
		long quiet = System.currentTimeMillis();
		// The loop ends after 3000 ms with no change in the printed text, because each change
		// resets quiet; at 50 ms per pass, that is about 60 unchanged passes.
		while (System.currentTimeMillis() - quiet < 3000) {
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && MainService.instance == null) {
				Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			shadowOf(Looper.getMainLooper()).idle();
			String now = "== " + activity.getClass().getSimpleName() + " ==\n" + Screens.text(activity.getWindow().getDecorView())
					+ (Screens.dialog() == null ? "" : "\n== dialog ==\n" + Screens.dialogText());
			if (!now.equals(shown)) {
				System.out.println(now);
				shown = now;
				quiet = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
		File png = new File("target/start-app.png").getAbsoluteFile();
		draw(activity, Screens.dialog(), png);
		System.out.println("== screen drawn to " + png);
	}

	/** The activity's window with the dialog, if one shows, in its middle. */
	private static void draw(Activity activity, Dialog dialog, File png) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
