/*
 * Tests the main grid, its order notice and advert, back-to-exit, the auto-login setting and the
 * help list. Each test logs in through `TestSupport.login` before building the screen under test.
 * Cells are clicked through `clickItem`, and `opened` reads back either the next started screen or
 * the latest toast, so a single comparison covers both cells that open screens and the cell that
 * only shows a message.
 */
package com.just.cwj.mrwclient.plusin.view;

import static com.just.cwj.mrwclient.plusin.Screens.click;
import static com.just.cwj.mrwclient.plusin.Screens.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.Screens;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.utils.NetUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.TicketServer;

/** The main screen, settings and help, entered after a login (jobs 10-12). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private TicketServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.startService();
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// The cell view comes from the adapter, and its position serves as the id too, so no
		// layout pass is needed before the click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The class name of the screen the activity started, or the text of the latest toast. */
	private static String opened(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// `getNextStartedActivity` consumes the start, so each call sees only the latest click;
		// the short name is relative to the package, e.g. ".view.CcQueryActivity".
		return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getShortClassName();
	}

	@Test
	public void eachCellOpensTheScreenItsIconNames() throws Exception {
		TestSupport.login("13800000001", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Nine cells: cells 1 and 2 both open `ZzQueryActivity`, and cell 6 only shows the
		// not-released toast.
		String[] expected = { ".view.CcQueryActivity", ".view.ZzQueryActivity", ".view.ZzQueryActivity",
				".view.QpdQueryActivity", ".view.PersonalCenterActivity", ".view.TicketOrdersMainActivity",
				main.getString(R.string.feature_not_released), ".view.SystemSettingActivity", ".view.HelpListActivity" };
		assertEquals(expected.length, grid.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			// Clears the last toast so no older message can be read for a later cell.
			ShadowToast.reset();
			clickItem(grid, i);
			assertEquals("cell " + i, expected[i], opened(main));
		}
	}

	@Test
	public void theNoticeCountsTheUnpaidOrdersAndAUserWithoutProtectionIsAskedToSetIt() throws Exception {
		Map<String, String> order = new HashMap<String, String>();
		order.put("USER_ID", "13900000002");
		order.put("PAY_STATUS", "0");
		// One order with PAY_STATUS "0" for this user, added before the login, so the notice
		// counts it.
		server.orders.add(order);
		TestSupport.login("13900000002", "xyz789");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted work so the toast and the dialog are present before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("欢迎使用手机购票。您的当前有效订单数：1条，请到订单管理查看并及时取票。", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Cell 5 is the order screen, whose badge shows the count padded with spaces.
		TextView badge = (TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.grid_view_item_mask);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(" 1 ", badge.getText().toString());
		assertEquals("http://www.tickets.example/ad.html", shadowOf((WebView) main.findViewById(R.id.ad)).getLastLoadedUrl());
		// This user has no security question, so the prompt appears, and confirming it opens the
		// personal centre on the password-protection tab.
		assertTrue(dialogText().startsWith(main.getString(R.string.sec_info_setting_promt)));
		click("确定");
		Intent center = shadowOf(main).getNextStartedActivity();
		assertEquals(".view.PersonalCenterActivity", center.getComponent().getShortClassName());
		assertEquals("TAB_PASS_PROTECTED", center.getStringExtra("TAB_IDX"));

		// With an ADURL value that starts with "0", the advert view is expected to be hidden.
		server.config.put("ADURL", "0http://www.tickets.example/ad.html");
		TestSupport.login("13800000001", "abc123");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.ad).getVisibility());
		// This user has a security question, so no prompt dialog appears.
		assertEquals(null, Screens.dialog());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		TestSupport.login("13800000001", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogText().startsWith(main.getString(R.string.confirm_logout_text)));
		try {
			click("确定");
			fail("exit expected");
		} catch (TestSupport.ExitTrapped expected) {
		}
	}

	@Test
	public void autoLoginSettingSavesTheLoginAndLocksSavePassword() throws Exception {
		TestSupport.login("13800000001", "abc123");
		SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		CheckBoxPreference autoLogin = (CheckBoxPreference) settings.findPreference("userAutoLogin");
		CheckBoxPreference savePwd = (CheckBoxPreference) settings.findPreference("userSavePwd");
		// Row 0 of the preference list is the auto-login box.
		clickItem(settings.getListView(), 0);
		SharedPreferences prefs = settings.getSharedPreferences("userDataConf", 0);
		assertTrue(prefs.getBoolean("userAutoLogin", false));
		assertEquals("abc123", prefs.getString("userPass", ""));
		assertTrue(savePwd.isChecked());
		// Turning auto-login on saves the password and locks save-password on.
		assertFalse(savePwd.isEnabled());
		clickItem(settings.getListView(), 0);
		assertFalse(prefs.getBoolean("userAutoLogin", true));
		// Turning it off again unlocks save-password.
		assertTrue(savePwd.isEnabled());
	}

	@Test
	public void helpListOpensTrafficStatisticsThatClearAndTheTwoPages() throws Exception {
		TestSupport.login("13800000001", "abc123");
		HelpListActivity help = Robolectric.buildActivity(HelpListActivity.class).setup().get();
		ListView list = (ListView) help.findViewById(R.id.help_list);
		String[] screens = { ".view.NetFlowActivity", ".view.OpenedCommentsActivity", ".view.HelpActivity" };
		for (int i = 0; i < screens.length; i++) {
			clickItem(list, i);
			assertEquals(screens[i], opened(help));
		}
		NetFlowActivity flow = Robolectric.buildActivity(NetFlowActivity.class).setup().get();
		// The login already sent requests, so the count is above zero before the screen is shown.
		assertTrue(NetUtil.getFlowData().getReqCount() > 0);
		assertEquals(NetUtil.getFlowData().getReqCount() + "次", Screens.text(flow.findViewById(R.id.reqCount)));
		flow.findViewById(R.id.clear).performClick();
		// Clearing resets the count to zero and empties the start time.
		assertEquals("0次", Screens.text(flow.findViewById(R.id.reqCount)));
		assertEquals("", Screens.text(flow.findViewById(R.id.startTime)));

		WebView page = (WebView) Robolectric.buildActivity(OpenedCommentsActivity.class).setup().get().findViewById(R.id.webView);
		assertEquals("http://www.tickets.example/help/qiantai/sjsm.html", shadowOf(page).getLastLoadedUrl());
		page = (WebView) Robolectric.buildActivity(HelpActivity.class).setup().get().findViewById(R.id.webView);
		assertEquals("file:///android_asset/all.htm", shadowOf(page).getLastLoadedUrl());
	}
}
