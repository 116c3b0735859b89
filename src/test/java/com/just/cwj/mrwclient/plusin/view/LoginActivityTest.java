/*
 * Tests the login screen and the registration and password-recovery screens it opens. `setUp`
 * starts the service, sets a default account, clears the session id, loads the security questions
 * and picks a host from the parsed config, so each test builds `LoginActivity` in that state.
 * Logins are counted by how many "LoginData" names the server recorded, so each step waits for
 * that count to rise and for the expected dialog before clicking on. Saved credentials live in the
 * "userDataConf" preferences, which tests prefill to trigger auto-login or to check that a reset
 * clears them.
 */
package com.just.cwj.mrwclient.plusin.view;

import static com.just.cwj.mrwclient.plusin.Screens.click;
import static com.just.cwj.mrwclient.plusin.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.Screens;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.component.VerifyCodeView;
import com.just.cwj.mrwclient.plusin.e.HostSelector;
import com.just.cwj.mrwclient.plusin.service.DataProvider;
import com.just.cwj.mrwclient.plusin.utils.ResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import stub.TicketServer;

/** The login screen, started as the licence check hands on to it (jobs 5-9). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private TicketServer server;
	/**
	 * Rebuilt by `open` in each test that needs the login screen.
	 */
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.startService();
		// This account is expected to appear prefilled in the account field.
		AppSession.account = "13800000001";
		// An empty session id is the not-logged-in state; a successful login replaces it.
		AppSession.sessionId = "";
		// Needed before password recovery, which shows `secQuestions[0]` for the account's
		// question.
		AppConfig.secQuestions = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.secinfo_questions);
		// the system info as the start loaded it
		HostSelector.setHosts(ResponseParser.parseHosts(new DataProvider(RuntimeEnvironment.getApplication()).httpGet(TestSupport.CONFIG_URL)));
		HostSelector.pickRandomHost();
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the same file the screens read and write.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userDataConf", 0);
	}

	private void open() {
		// `setup` runs create, start and resume, so any auto-login in those callbacks has already
		// begun.
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private EditText edit(Activity screen, int id, String text) {
		EditText edit = (EditText) screen.findViewById(id);
		edit.setText(text);
		return edit;
	}

	private int logins() {
		// `frequency` counts repeats, so every login attempt adds one even with the same name.
		return Collections.frequency(server.received, "LoginData");
	}

	private String nextScreen(Activity screen) throws InterruptedException {
		// Waits until a start is queued, then consumes it so a later call sees only the next one.
		TestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// An implicit intent, such as the wireless-settings one, has no component, so its action
		// is returned instead of a class name.
		return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void loginOpensTheMainScreenAndKeepsThePasswordWhenAsked() throws Exception {
		open();
		assertEquals("13800000001", ((EditText) activity.findViewById(R.id.login_edit_account)).getText().toString());
		edit(activity, R.id.login_edit_pwd, "abc123");
		// The click ticks the save-password box before logging in.
		activity.findViewById(R.id.login_cb_savepwd).performClick();
		activity.findViewById(R.id.login_btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(activity));
		assertEquals("13800000001", server.sessions.get(AppSession.sessionId));
		assertEquals("abc123", AppSession.password);
		assertNotNull(AppConfig.serverDate);
		assertEquals("abc123", prefs().getString("userPass", ""));
		assertTrue(prefs().getBoolean("userSavePwd", false));
		// Saving the password alone does not turn auto-login on.
		assertFalse(prefs().getBoolean("userAutoLogin", true));
	}

	@Test
	public void savedAutoLoginLogsInAtOnce() throws Exception {
		// `commit` writes synchronously, so the activity built next already reads these values.
		prefs().edit().putString("userPass", "abc123").putBoolean("userSavePwd", true).putBoolean("userAutoLogin", true).commit();
		open();
		// While auto-login is on, the save-password box cannot be changed.
		assertFalse(activity.findViewById(R.id.login_cb_savepwd).isEnabled());
		assertEquals(MainActivity.class.getName(), nextScreen(activity));
	}

	@Test
	public void savedAutoLoginRunsOnceAndAResumeKeepsTheInput() throws Exception {
		// A wrong saved password makes the auto-login fail with an error dialog.
		prefs().edit().putString("userPass", "wrong").putBoolean("userSavePwd", true).putBoolean("userAutoLogin", true).commit();
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		activity = screen.get();
		TestSupport.await(() -> logins() == 1 && dialogText().startsWith(activity.getString(R.string.err_id_or_pass)));
		click("确定");
		edit(activity, R.id.login_edit_pwd, "abc123");
		// A pause and resume must neither rerun the auto-login nor restore the saved password over
		// the typed one.
		screen.pause().resume();
		Thread.sleep(300);
		// The sleep and idle give any late login request time to arrive before the count is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("abc123", ((EditText) activity.findViewById(R.id.login_edit_pwd)).getText().toString());
		assertEquals(1, logins());
	}

	@Test
	public void anEmptyFieldIsRefused() throws Exception {
		open();
		// The password field is empty here, so the toast appears without a request.
		activity.findViewById(R.id.login_btn_login).performClick();
		assertEquals(activity.getString(R.string.idorpassnotnull), ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.mobile_bind);
		assertEquals(activity.getString(R.string.idorpassnotnull), ShadowToast.getTextOfLatestToast());
		// Same wait as after the resume, so the empty-list check catches a request sent late.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.received.isEmpty());
	}

	/** Three wrong passwords in a row, each refused by the server. */
	private void failThreeTimes(String account) throws Exception {
		edit(activity, R.id.login_edit_account, account);
		edit(activity, R.id.login_edit_pwd, "wrong");
		// Each attempt waits for the count to rise by one and for the error dialog, then dismisses
		// it so the next click is not blocked.
		for (int i = 1; i <= 3; i++) {
			int before = logins();
			activity.findViewById(R.id.login_btn_login).performClick();
			TestSupport.await(() -> logins() == before + 1 && dialogText().startsWith(activity.getString(R.string.err_id_or_pass)));
			click("确定");
		}
	}

	@Test
	public void threeWrongPasswordsAskForTheVerifyCodeForEachAccount() throws Exception {
		open();
		failThreeTimes("13800000001");
		// Failures are counted per account, so the second account also needs its own three to
		// reach the code prompt.
		failThreeTimes("13900000002");
		for (String account : new String[] { "13800000001", "13900000002" }) {
			edit(activity, R.id.login_edit_account, account);
			// The fourth attempt shows the verify-code dialog instead of sending a login.
			activity.findViewById(R.id.login_btn_login).performClick();
			assertTrue(dialogText().startsWith(activity.getString(R.string.verify_title)));
			VerifyCodeView codeView = (VerifyCodeView) Screens.dialog().findViewById(R.id.verifyCodeView);
			((EditText) Screens.dialog().findViewById(R.id.verifyCode)).setText("0000");
			click("发送");
			assertEquals(activity.getString(R.string.verify_err), ShadowToast.getTextOfLatestToast());
			assertTrue(dialogText().startsWith(activity.getString(R.string.verify_title)));
			// The expected code sits in a private field, so reflection reads it to type the right
			// one.
			Field code = VerifyCodeView.class.getDeclaredField("code");
			code.setAccessible(true);
			int before = logins();
			((EditText) Screens.dialog().findViewById(R.id.verifyCode)).setText((String) code.get(codeView));
			click("发送");
			// With the right code the login is sent, and it fails again because the password is
			// still "wrong".
			TestSupport.await(() -> logins() == before + 1 && dialogText().startsWith(activity.getString(R.string.err_id_or_pass)));
			click("确定");
		}
	}

	@Test
	public void registerShowsTheLicenceChecksTheFormAndConfirmsTheNumber() throws Exception {
		open();
		activity.findViewById(R.id.login_btn_reg).performClick();
		// Robolectric only records the start, so the test builds `RegActivity` itself below.
		assertEquals(RegActivity.class.getName(), nextScreen(activity));
		// Set before building so the form takes this number.
		AppSession.account = "13700000003";
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		assertTrue(dialogText().startsWith("软件许可协议"));
		// The licence text comes from the app's assets.
		assertEquals("file:///android_asset/all.htm", shadowOf(reg.webView).getLastLoadedUrl());
		click("同意");
		assertNull(Screens.dialog());
		// Agreeing closes the dialog and keeps the registration screen open.
		assertFalse(reg.isFinishing());
		assertEquals("13700000003", reg.accountInput.getText().toString());
		reg.accountInput.performClick();
		// Clicking the account field shows a prompt toast with the mobile hint.
		assertTrue(reg.promptToast.isShowing());
		assertEquals(reg.getString(R.string.mobile_prompt), Screens.text(reg.promptToast.getView()));
		edit(reg, R.id.reg_pwd, "pass99");
		reg.findViewById(R.id.btn_reg).performClick();
		assertEquals("请输入确认密码。", ShadowToast.getTextOfLatestToast());
		// The missing confirm field is animated; the filled password field is not.
		assertNotNull(reg.findViewById(R.id.reg_confirm_pwd).getAnimation());
		assertNull(reg.passwordInput.getAnimation());
		edit(reg, R.id.reg_confirm_pwd, "pass99");
		edit(reg, R.id.reg_username, "王五");
		edit(reg, R.id.reg_idcard, "110101199003071233");
		reg.findViewById(R.id.btn_reg).performClick();
		// Before sending, the user is asked to confirm the number being registered.
		assertTrue(dialogText().startsWith("请确认您的注册手机号码：13700000003"));
		click("确定");
		TestSupport.await(() -> dialogText().startsWith("注册成功。"));
		// The server's user record is checked for the name from the form.
		assertEquals("王五", server.find("users", "account", "13700000003").get(0).get("RealName"));
		click("确定");
		assertTrue(reg.isFinishing());
	}

	@Test
	public void bindMobileFromTheMenu() throws Exception {
		open();
		edit(activity, R.id.login_edit_pwd, "abc123");
		shadowOf(activity).clickMenuItem(R.id.mobile_bind);
		TestSupport.await(() -> dialogText().startsWith(activity.getString(R.string.bind_mobile_suc)));
		// Binding uses the typed password and sends BinderData as the only request, with no login
		// first.
		assertEquals(Collections.singletonList("BinderData"), server.received);
	}

	@Test
	public void findPasswordAsksTheAccountsQuestionThenResetsIt() throws Exception {
		open();
		shadowOf(activity).clickMenuItem(R.id.find_pass);
		TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// "myQ" holds the account's question as a 1-based number, so "1" is shown as
		// `secQuestions[0]`.
		assertEquals("1", intent.getStringExtra("myQ"));
		FindPassActivity findPass = Robolectric.buildActivity(FindPassActivity.class, intent).setup().get();
		assertEquals("13800000001", Screens.text(findPass.findViewById(R.id.account)));
		assertEquals(AppConfig.secQuestions[0], Screens.text(findPass.findViewById(R.id.sec_info_q)));
		edit(findPass, R.id.idcard, "110101199003071234");
		findPass.findViewById(R.id.btnResetPass).performClick();
		// The wrong ID number is refused with a toast before any dialog or request.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNull(Screens.dialog());
		edit(findPass, R.id.idcard, "110101199003071233");
		edit(findPass, R.id.sec_info_a, "北京");
		edit(findPass, R.id.new_pwd, "new456");
		edit(findPass, R.id.confirm_pwd, "new456");
		// Set just before the reset so the test can see the reset clear them.
		prefs().edit().putString("userPass", "abc123").putBoolean("userAutoLogin", true).commit();
		findPass.findViewById(R.id.btnResetPass).performClick();
		TestSupport.await(() -> server.received.contains("RpData") && dialogText().startsWith("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f"));
		// After a reset the saved password is emptied and auto-login turned off, so the old
		// password is not reused.
		assertEquals("", prefs().getString("userPass", null));
		assertFalse(prefs().getBoolean("userAutoLogin", true));
		click("确定");
		assertTrue(findPass.isFinishing());
		// a reset the server refuses says why
		FindPassActivity unknown = Robolectric.buildActivity(FindPassActivity.class, new Intent(intent).putExtra("account", "13600000009")).setup().get();
		for (int id : new int[] { R.id.idcard, R.id.sec_info_a, R.id.new_pwd, R.id.confirm_pwd }) {
			// Fills the form with the same values the successful reset used.
			edit(unknown, id, Screens.text(findPass.findViewById(id)));
		}
		unknown.findViewById(R.id.btnResetPass).performClick();
		TestSupport.await(() -> dialogText().startsWith("账号不存在。"));
	}

	@Test
	public void networkSettingsAndExitFromTheMenuAndBack() throws Exception {
		open();
		shadowOf(activity).clickMenuItem(R.id.net_setting);
		// The settings screen is started by action, which `nextScreen` returns for an intent with
		// no component.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextScreen(activity));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogText().startsWith(activity.getString(R.string.confirm_logout_text)));
		click("取消");
		assertNull(Screens.dialog());
		shadowOf(activity).clickMenuItem(R.id.exit);
		try {
			// Confirming exit is expected to throw `TestSupport.ExitTrapped`; `fail` catches the
			// case where nothing is thrown.
			click("确定");
			fail("exit expected");
		} catch (TestSupport.ExitTrapped expected) {
		}
		assertTrue(activity.isFinishing());
	}
}
