/*
 * Tests the personal centre's tabs after `setUp` logs in with two fixed security questions.
 * Robolectric's TabHost starts no activity, so `openTab` builds the centre, clicks a bottom button
 * and builds that tab's activity from the current tab spec's intent, with the centre as its
 * parent. Tests type into fields, press update, wait for a message dialog, then check both the
 * server's record through `user` and `AppSession`. The favourite tests store two rows through
 * `DataProvider` and send touch events that drag the first row onto or beside the trash box.
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.d.FavoriteData;
import com.just.cwj.mrwclient.plusin.service.DataProvider;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stub.TicketServer;

/** The personal centre's tabs after a login against the stand-in (jobs 23-26). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	private TicketServer server;
	/**
	 * Kept after `openTab` so `drag` and the booking test can reach the centre's trash box and tab
	 * host.
	 */
	private PersonalCenterActivity center;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.startService();
		// Fixed questions give known text per index, so a stored question number can be matched to
		// a label.
		AppConfig.secQuestions = new String[] { "您出生的城市？", "您母亲的姓名？" };
		TestSupport.login("13800000001", "abc123");
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	/**
	 * Opens the personal centre with the extras, clicks the bottom button and starts the tab's
	 * activity from the tab's intent, with the centre as its parent, as TabHost would (Robolectric's
	 * TabHost starts none).
	 */
	@SuppressWarnings("unchecked")
	<T extends Activity> T openTab(Bundle extras, int button) throws Exception {
		Intent start = new Intent();
		if (extras != null) {
			start.putExtras(extras);
		}
		// Null extras leave a plain intent, and the centre opens on its default tab.
		center = Robolectric.buildActivity(PersonalCenterActivity.class, start).setup().get();
		center.findViewById(button).performClick();
		// The tab spec's content intent names the tab activity chosen by the button.
		Intent intent = shadowOf(shadowOf(center.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		// The parent is set before `setup` so the activity has it during creation.
		shadowOf(controller.get()).setParent(center);
		// The cast is unchecked; `T` is whatever type the caller assigns the result to.
		return (T) controller.setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for a message dialog and gives its text. */
	static String awaitMessage() throws InterruptedException {
		// Requires the message view and a showing dialog, so a dialog without `dialog_message`, or
		// one already gone, does not end the wait.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	Map<String, String> user() {
		// The first users row stored for the logged-in account.
		return server.find("users", "account", "13800000001").get(0);
	}

	@Test
	public void personalInfoShowsTheUserAndSavesChanges() throws Exception {
		PersonalInfoActivity info = openTab(null, R.id.my_info);
		assertEquals("张三", text(info, R.id.grxx_username));
		assertEquals("110101199003071233", text(info, R.id.grxx_idcard));
		// The saved bank type is shown as spinner position 1.
		assertEquals(1, ((Spinner) info.findViewById(R.id.grxx_bank_type)).getSelectedItemPosition());

		type(info, R.id.grxx_city, "上海");
		type(info, R.id.grxx_bank_no, "6222020200009999999");
		info.findViewById(R.id.update).performClick();

		assertEquals("更新用户资料成功！", awaitMessage());
		assertEquals("上海", user().get("City"));
		assertEquals("6222020200009999999", user().get("BankID"));
		// The session's copy of the user data is updated too, not only the server's record.
		assertEquals("上海", AppSession.userInfo.getRow(0).getValue("City"));
		assertEquals("6222020200009999999", AppSession.userInfo.getRow(0).getValue("BankID"));
	}

	@Test
	public void securityQuestionAndAnswerChange() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("TAB_IDX", "TAB_PASS_PROTECTED");
		PassProtectedActivity pass = openTab(extras, R.id.update_pass_protected);
		// This account's current question is the first one.
		assertEquals("您出生的城市？", text(pass, R.id.old_sec_info_que));

		type(pass, R.id.old_sec_info_ans, "北京");
		((Spinner) pass.findViewById(R.id.new_sec_info_que)).setSelection(1);
		type(pass, R.id.new_sec_info_ans, "王芳");
		pass.findViewById(R.id.update).performClick();

		assertEquals("密码保护资料修改成功！", awaitMessage());
		// Stored as the 1-based question number followed by the MD5 of the answer: position 1
		// gives "2", and the session index becomes 1.
		assertEquals("2" + CommonUtils.md5("王芳"), user().get("secInfo"));
		assertEquals(1, AppSession.getSecInfoIndex());
		// After saving, the old-question label shows the new question.
		assertEquals("您母亲的姓名？", text(pass, R.id.old_sec_info_que));
	}

	@Test
	public void securityAnswerChecks() throws Exception {
		PassProtectedActivity pass = openTab(null, R.id.update_pass_protected);
		type(pass, R.id.old_sec_info_ans, "上海");
		type(pass, R.id.new_sec_info_ans, "王芳");
		pass.findViewById(R.id.update).performClick();
		// A wrong old answer is refused on the device with a toast.
		assertEquals(pass.getString(R.string.old_sec_info_err), ShadowToast.getTextOfLatestToast());

		type(pass, R.id.old_sec_info_ans, "北京");
		// A lone space is refused like an empty answer.
		type(pass, R.id.new_sec_info_ans, " ");
		pass.findViewById(R.id.update).performClick();
		assertEquals(pass.getString(R.string.new_sec_info_ans_not_null), ShadowToast.getTextOfLatestToast());
		// Neither check sends RsiData.
		assertFalse(server.received.contains("RsiData"));

		// without a security question the password stands for the old answer
		TestSupport.login("13900000002", "xyz789");
		pass = openTab(null, R.id.update_pass_protected);
		// For an account without a question, the old-answer label asks for the password.
		assertEquals(pass.getString(R.string.reg_pass), text(pass, R.id.old_sec_info_ans_lbl));
		type(pass, R.id.old_sec_info_ans, "xyz789");
		type(pass, R.id.new_sec_info_ans, "南京");
		pass.findViewById(R.id.update).performClick();
		assertEquals("密码保护资料修改成功！", awaitMessage());
	}

	@Test
	public void passwordChangeChangesTheLogin() throws Exception {
		PassProtectedActivity pass = openTab(null, R.id.update_pass_protected);
		// The password area stays hidden until its title is clicked.
		pass.findViewById(R.id.title_pass).performClick();
		assertEquals(View.VISIBLE, pass.findViewById(R.id.area_pass_upate).getVisibility());
		type(pass, R.id.old_pwd, "abc123");
		type(pass, R.id.new_pwd, "new456");
		type(pass, R.id.confirm_pwd, "new456");
		pass.findViewById(R.id.updatePwd).performClick();

		assertEquals("更新用户密码成功！", awaitMessage());
		assertEquals("new456", AppSession.password);
		// The saved password in preferences follows the change as well.
		assertEquals("new456", pass.getSharedPreferences("userDataConf", 0).getString("userPass", null));
		// A fresh login returns STATUS "1" with the old password and "0" with the new one.
		assertEquals("1", TestSupport.login("13800000001", "abc123").getRow(0).getValue("STATUS"));
		assertEquals("0", TestSupport.login("13800000001", "new456").getRow(0).getValue("STATUS"));
	}

	@Test
	public void passwordChecks() throws Exception {
		PassProtectedActivity pass = openTab(null, R.id.update_pass_protected);
		pass.findViewById(R.id.title_pass).performClick();
		pass.findViewById(R.id.updatePwd).performClick();
		// The empty old password is checked first.
		assertEquals(pass.getString(R.string.old_pwd_not_null), ShadowToast.getTextOfLatestToast());
		type(pass, R.id.old_pwd, "abc123");
		type(pass, R.id.new_pwd, "new456");
		type(pass, R.id.confirm_pwd, "new457");
		pass.findViewById(R.id.updatePwd).performClick();
		assertEquals(pass.getString(R.string.pwd_not_consistent), ShadowToast.getTextOfLatestToast());
		// Neither refusal sends PassData.
		assertFalse(server.received.contains("PassData"));

		// the stand-in refuses a wrong old password
		type(pass, R.id.old_pwd, "wrong1");
		// The confirm field is set to match again, so only the old password is wrong.
		type(pass, R.id.confirm_pwd, "new456");
		pass.findViewById(R.id.updatePwd).performClick();
		assertEquals("更新用户密码失败！", awaitMessage());
		// After the refusal, both the session and the server still hold the old password.
		assertEquals("abc123", AppSession.password);
		assertEquals("0", TestSupport.login("13800000001", "abc123").getRow(0).getValue("STATUS"));
	}

	@Test
	public void pointsTabShowsTheBalance() throws Exception {
		PointActivity point = openTab(null, R.id.myPoint);
		ListView list = (ListView) point.findViewById(R.id.list);
		TestSupport.await(() -> list.getAdapter() != null);
		// Four rows, read in order from each item map's "value" key.
		assertEquals(4, list.getAdapter().getCount());
		String[] values = { "13800000001", "张三", "56.50", "1200" };
		for (int i = 0; i < values.length; i++) {
			assertEquals(values[i], ((Map<?, ?>) list.getAdapter().getItem(i)).get("value"));
		}
	}

	/** Two favourites, added to the store that request 39 fills, and the tab that lists them. */
	MyFavorActivity favourites() throws Exception {
		DataProvider provider = new DataProvider(RuntimeEnvironment.getApplication());
		provider.addFavorite(new FavoriteData(0, "G1", "北京", "上海"));
		provider.addFavorite(new FavoriteData(0, "T109", "北京", "南京"));
		MyFavorActivity favor = openTab(null, R.id.my_favor);
		ListView list = (ListView) favor.findViewById(R.id.my_favor_listview);
		// Waits until both rows are laid out, since `drag` reads the first child view.
		TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
		return favor;
	}

	/** Long-presses the first row, which shows the trash box, drags it and lets go on the box or beside it. */
	void drag(ListView list, boolean ontoTrash) {
		View row = list.getChildAt(0);
		View trash = center.findViewById(R.id.trash_box);
		long t = SystemClock.uptimeMillis();
		// Touches 5 px inside the first row's top edge.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
		// Advancing the looper past the long-press timeout makes the long press fire, which shows
		// the trash box.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertEquals(View.VISIBLE, trash.getVisibility());
		Rect box = new Rect();
		trash.getHitRect(box);
		// Either the centre of the box's hit rectangle, or a point just below the first row.
		float x = ontoTrash ? box.centerX() : 10;
		float y = ontoTrash ? box.centerY() : row.getBottom() + 5;
		// The move and the release both land at the target, so the drop happens there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y, 0));
		// Releasing the row hides the box either way.
		assertEquals(View.GONE, trash.getVisibility());
	}

	@Test
	public void favouritesListAndDropOnTheTrashDeletes() throws Exception {
		MyFavorActivity favor = favourites();
		ListView list = (ListView) favor.findViewById(R.id.my_favor_listview);
		assertEquals("G1", text(favor, R.id.train_code));
		assertEquals("北京--上海", text(favor, R.id.from_to_station));

		drag(list, true);
		TestSupport.await(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The adapter and the stored favourites both drop to one, and the row left is T109.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("T109", ((FavoriteData) list.getAdapter().getItem(0)).getTrainCode());
		assertEquals(1, new DataProvider(favor).listFavorites().size());
	}

	@Test
	public void dropOutsideTheTrashKeepsTheRow() throws Exception {
		MyFavorActivity favor = favourites();
		ListView list = (ListView) favor.findViewById(R.id.my_favor_listview);
		drag(list, false);
		// Runs any posted work so a late deletion would show before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, new DataProvider(favor).listFavorites().size());
		// No toast at all, so nothing was deleted.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void bookingAFavouriteWithoutSessionLeadsToPersonalInfo() throws Exception {
		MyFavorActivity favor = favourites();
		// Clearing the session id before the click sends the booking down the path for a user
		// without a session.
		AppSession.sessionId = "";
		ListView list = (ListView) favor.findViewById(R.id.my_favor_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The row click opens a popup with three items, and item 0 is chosen.
		AdapterView<?> menu = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		assertEquals(3, menu.getCount());
		menu.performItemClick(null, 0, 0);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(favor.getString(R.string.complete_user_info), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertFalse(dialog.isShowing());
		// Confirming switches the centre to the personal-info tab and checks its bottom button.
		assertEquals("TAB_PERSONAL_INFO", center.getTabHost().getCurrentTabTag());
		assertTrue(((android.widget.RadioButton) center.findViewById(R.id.my_info)).isChecked());
	}
}
