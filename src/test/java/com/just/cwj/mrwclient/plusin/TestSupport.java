/*
 * Shared test plumbing: a security manager that turns the app's exit into an exception, server and
 * SD card setup, starting and stopping MainService with its worker thread, a wait that drives the
 * main looper, and a login that loads the config answer first. The static worker field links
 * createService to stopService, so every test that starts the service must call stopService when
 * it ends.
 */
package com.just.cwj.mrwclient.plusin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.e.HostSelector;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.LoginData;
import com.just.cwj.mrwclient.plusin.service.DataProvider;
import com.just.cwj.mrwclient.plusin.service.MainService;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;
import com.just.cwj.mrwclient.plusin.utils.ResponseParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import stub.TicketServer;

/** What the tests share: the stand-in server, the app's service, and waiting for its answers. */
public final class TestSupport {
	public static final String CONFIG_URL = "http://config.example:8080/serverIpCfg/?csversion=A2.1.0&username=";

	/** Thrown in place of ending the JVM when the app's MainService.exitApp calls System.exit. */
	public static class ExitTrapped extends SecurityException {
	}

	static {
		// Installed once, when the class loads, and shared by every test that touches TestSupport.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				// Exit is blocked only when MainService is on the calling stack; any other
				// caller's exit goes ahead. ExitTrapped is a SecurityException, so it is unchecked
				// and travels up through System.exit to the test that clicked.
				for (StackTraceElement e : new Throwable().getStackTrace()) {
					if (e.getClassName().equals(MainService.class.getName())) {
						throw new ExitTrapped();
					}
				}
			}

			// Left empty so every other permission check passes.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
	}

	private TestSupport() {
	}

	/** The stand-in with fresh data, the SD card mounted and stations.dat copied as the start does. */
	public static TicketServer server() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CommonUtils.copyStationsFile(RuntimeEnvironment.getApplication());
		return TicketServer.start();
	}

	/**
	 * The thread running MainService's loop, found by createService and joined by stopService;
	 * null when none is known.
	 */
	private static Thread worker;

	/** Creates and starts MainService as Android does on startService. */
	public static MainService startService() {
		MainService.running = true;
		return createService();
	}

	/** Creates MainService as Android does on the app's startService, its worker flag as the app left it. */
	public static MainService createService() {
		// Threads alive before the service starts, so that a new thread running MainService code
		// can be told apart.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		MainService service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
		// A just started worker may not have reached MainService.run yet: look again until it has.
		long end = System.currentTimeMillis() + 5000;
		Thread found = null;
		// Searches only while MainService.running is set, for at most 5 seconds; if nothing is
		// found, worker keeps its previous value.
		while (found == null && MainService.running && System.currentTimeMillis() < end) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t) && t.getStackTrace().length > 0
						&& java.util.Arrays.toString(t.getStackTrace()).contains(MainService.class.getName())) {
					found = t;
				}
			}
			Thread.yield();
		}
		if (found != null) {
			worker = found;
		}
		return service;
	}

	/** Ends the service's worker thread, so that the next test's service alone serves requests. */
	public static void stopService() {
		// The flag is cleared before the join so the worker's loop can end; the join waits at most
		// 10 seconds, and the reference is dropped either way.
		MainService.running = false;
		try {
			if (worker != null) {
				worker.join(10000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		worker = null;
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper delivers what other threads have posted to it; with a 20 ms
			// sleep per round the condition is tried about 500 times before failing.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Loads the config answer as the start does (request 48), then logs the account in. */
	public static ApiResponse login(String account, String password) {
		String answer = new DataProvider(RuntimeEnvironment.getApplication()).httpGet(CONFIG_URL);
		// Hosts must be set and one picked before send, which talks to the picked host.
		HostSelector.setHosts(ResponseParser.parseHosts(answer));
		HostSelector.pickRandomHost();
		AppConfig.sessionKey = ResponseParser.parseSessionKey(answer);
		AppConfig.serverData = ResponseParser.parseServerData(answer);
		LoginData data = new LoginData();
		data.setUserName(account);
		data.setPass(CommonUtils.md5Hex(password.getBytes()));
		ApiResponse response = new DataProvider(RuntimeEnvironment.getApplication()).send(data);
		// Only a STATUS of 0 records the account and password and parses the login result; a
		// refused login leaves AppSession unchanged.
		if ("0".equals(response.getRow(0).getValue("STATUS"))) {
			AppSession.account = account;
			AppSession.password = password;
			CommonUtils.parseLoginResult(response);
		}
		return response;
	}
}
