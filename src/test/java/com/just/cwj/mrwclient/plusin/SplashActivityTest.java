/*
 * Drives the splash screen through its startup checks against the server TestSupport provides,
 * each test starting a fresh service and driving the main looper until the dialog that ends a path
 * appears. Paths cover the refusal after the config loads, the phone checks, a failed load with
 * retry, forced and optional app updates, and the station file update. A button whose path exits
 * the app surfaces as TestSupport.ExitTrapped, which the tests catch to show the exit was reached.
 */
package com.just.cwj.mrwclient.plusin;

import static com.just.cwj.mrwclient.plusin.Screens.click;
import static com.just.cwj.mrwclient.plusin.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.db.SessionManager;
import com.just.cwj.mrwclient.plusin.service.DataProvider;
import com.just.cwj.mrwclient.plusin.utils.ResponseParser;
import com.just.cwj.mrwclient.plusin.view.LoginActivity;
import com.just.cwj.mrwclient.plusin.e.HostSelector;
import com.just.cwj.mrwclient.plusin.pay.SessionConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Method;

import stub.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private static final String ILLEGAL = "请不要非法启动一点通应用";
	private TicketServer server;
	private SplashActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.startService();
	}

	@After
	public void tearDown() {
		// The splash timer is cancelled before the service stops, so it does not keep firing into
		// the next test.
		stopDots();
		TestSupport.stopService();
	}

	private void stopDots() {
		if (activity != null && activity.timer != null) {
			activity.timer.cancel();
		}
	}

	/** Starts the splash screen as the host app does, with signed extras or none. */
	private ActivityController<SplashActivity> start(boolean extras) {
		Intent intent = new Intent();
		if (extras) {
			intent.putExtra("content", "user=13800000001");
			intent.putExtra("sign_content", "c2lnbmF0dXJl");
			intent.putExtra("username", "13800000001");
			intent.putExtra("cost_month", "201501");
		}
		stopDots();
		// The controller only builds the activity; callers pick setup() for the full start or
		// create() alone.
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
		activity = controller.get();
		return controller;
	}

	@Test
	public void startLoadsTheSystemInfoThenRefusesAStartWhoseSignatureFails() throws Exception {
		start(true).setup();
		// dotIndex past 1 shows the timer has ticked more than once before the refusal dialog is
		// awaited.
		TestSupport.await(() -> activity.dotIndex > 1);
		TestSupport.await(() -> dialogText().contains(ILLEGAL));
		assertNotNull(HostSelector.currentHost);
		assertEquals(server.config.get("AlipayNotifyAndroid"), SessionConfig.notifyUrl);
		assertEquals(server.config.get("SessionKey"), AppConfig.sessionKey);
		assertTrue(AppConfig.payEnabled);
		assertEquals("201501", AppConfig.costMonth);
		assertEquals(4, AppConfig.secQuestions.length);
		// The click ends in MainService calling System.exit, which the security manager in
		// TestSupport turns into ExitTrapped; reaching fail means no exit happened.
		try {
			click("确定");
			fail("exit expected");
		} catch (TestSupport.ExitTrapped expected) {
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startWithoutExtrasIsRefused() throws Exception {
		start(false).setup();
		TestSupport.await(() -> dialogText().contains(ILLEGAL));
	}

	@Test
	public void phoneChecksRefuseAnEmulatorAndAMissingSdCardAndOfferNetworkSettings() throws Exception {
		// Three phone checks run one after another in this test, each undoing its condition before
		// the next: the hardware property, then the SD card, then the network.
		ShadowSystemProperties.override("ro.hardware", "goldfish");
		start(true).setup();
		assertTrue(dialogText().contains("请在手机上使用"));
		click("确定");
		assertTrue(activity.isFinishing());
		ShadowSystemProperties.reset();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start(true).setup();
		assertTrue(dialogText().startsWith(activity.getString(R.string.no_sdcard_exit)));
		try {
			click("确定");
			fail("exit expected");
		} catch (TestSupport.ExitTrapped expected) {
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The service is stopped before this start and created again afterwards without setting
		// MainService.running, so a worker is only looked for if the app has set the flag itself.
		TestSupport.stopService();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(RuntimeEnvironment.getApplication().CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<SplashActivity> splash = start(true).setup();
		TestSupport.createService();
		assertTrue(dialogText().contains("请查看手机的网络情况并设置"));
		click("设置网络");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// back from the settings with the network on, the start goes on
		shadowOf(cm).setActiveNetworkInfo(network);
		// The lifecycle round trip plays the return from the settings screen; with the network
		// restored the start goes on to the refusal dialog.
		splash.pause().stop().restart().start().resume();
		TestSupport.await(() -> dialogText().contains(ILLEGAL));
	}

	@Test
	public void aLoadFailureOffersRetry() throws Exception {
		// Removing PayOrder makes the config load fail; it is put back before OK is clicked, so
		// the retry succeeds and reaches the refusal dialog.
		String payOrder = server.config.remove("PayOrder");
		start(true).setup();
		TestSupport.await(() -> dialogText().contains("加载系统信息失败"));
		server.config.put("PayOrder", payOrder);
		click("确定");
		TestSupport.await(() -> dialogText().contains(ILLEGAL));
	}

	@Test
	public void versionBelowTheFloorMustUpdate() throws Exception {
		// With LatestVersion at A3.0 the version_limit dialog appears, naming the 1.2M file size
		// in its first line; OK then downloads the file and starts the installer.
		server.config.put("LatestVersion", "A3.0");
		start(true).setup();
		TestSupport.await(() -> dialogText().contains("1.2M"));
		assertEquals(activity.getString(R.string.version_limit, "1.2M"), dialogText().split("\n")[0]);
		click("确定");
		TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertInstallerStarted();
	}

	private void assertInstallerStarted() {
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// The installer intent must view the downloaded file as an APK of exactly 64 * 1024 =
		// 65536 bytes.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(64 * 1024, new File(installer.getData().getPath()).length());
	}

	/** The splash screen as the licence check leaves it, with the config answer loaded. */
	private void afterTheLicenceCheck(String versions) throws Exception {
		server.config.put("VersionsForAndroidSecPlus", versions);
		// Only create() runs, so onStart and onResume do not, and the config answer is loaded by
		// hand into AppConfig.serverData so that a single check can be called directly.
		start(true).create();
		AppConfig.serverData = ResponseParser.parseServerData(new DataProvider(activity).httpGet(TestSupport.CONFIG_URL));
	}

	@Test
	public void aNewerVersionOffersAnUpdateThatCanWait() throws Exception {
		// The first number becomes 22, one past the 21 that DataProviderTest reads from the
		// default config answer; the dialog then offers an update that can be declined.
		afterTheLicenceCheck("22@2.1;1@1.0");
		// checkVersionUpdate is private, so it is reached by reflection.
		Method check = SplashActivity.class.getDeclaredMethod("checkVersionUpdate");
		check.setAccessible(true);
		check.invoke(activity);
		assertTrue(dialogText().contains("发现新版本，文件大小：1.2M，是否更新！"));
		click("取消");
		// Cancel leads on to LoginActivity; the second round rebuilds the activity and accepts
		// instead, which ends at the installer.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		afterTheLicenceCheck("22@2.1;1@1.0");
		check.invoke(activity);
		click("确定");
		TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertInstallerStarted();
	}

	@Test
	public void aNewerStationFileIsDownloadedAndRecorded() throws Exception {
		afterTheLicenceCheck("21@2.1;2@1.1");
		assertTrue(activity.checkStationConfigUpdate());
		assertTrue(dialogText().contains("发现站名配置更新，是否更新！"));
		click("确定");
		TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Cursor c = SessionManager.getDatabase().rawQuery("select textvalue from Versions order by key", null);
		c.moveToNext();
		assertEquals("1.1", c.getString(0));
		c.moveToNext();
		assertEquals("2", c.getString(0));
		c.close();

		// With the stored verNum set to 0, the same check makes the download required: its dialog
		// says cancelling quits, and Cancel does exit.
		SessionManager.getDatabase().execSQL("update Versions set textvalue = '0' where key = 'verNum'");
		afterTheLicenceCheck("21@2.1;2@1.1");
		activity.checkStationConfigUpdate();
		assertTrue(dialogText().contains("请下载站名配置文件，取消即退出下载。"));
		try {
			click("取消");
			fail("exit expected");
		} catch (TestSupport.ExitTrapped expected) {
		}
	}
}
