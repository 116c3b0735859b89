/*
 * Tests the train-number query screen under Robolectric against a TicketServer whose `received`
 * list records the name of each request that reaches it. Each test logs in through
 * `Screens.loggedIn`, opens the query with a train code and waits for the result list to get an
 * adapter. It then reads rows or goes through the row menu into the stops dialog. `query` and
 * `pickStops` are package-visible so the stop-list tests can reuse them, and `tearDown` stops the
 * service the login started so each test begins with none running.
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.db.FavorDbHelper;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class CcQueryActivityTest {
	/**
	 * Kept so tests can assert which request names did or did not reach the server.
	 */
	private TicketServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.loggedIn();
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	/** The train query as a menu opens it with a train code, its list once answered. */
	static ListView query(String train) throws InterruptedException {
		Bundle extras = new Bundle();
		extras.putString("trainCode", train);
		// The bundle carries the code under "trainCode", the same key a menu would pass; the
		// result is typed as the query screen so its views can be looked up.
		CcQueryActivity cc = Screens.openWith(h -> h.openCcQuery(extras));
		ListView list = cc.findViewById(R.id.searchResultList);
		// The adapter is set only once the answer has arrived, so without this wait a caller could
		// read an empty or missing list.
		TestSupport.await(() -> list.getAdapter() != null);
		return list;
	}

	/** Picks the row's menu item, then the boarding and alighting stops in the dialog that follows. */
	static void pickStops(ListView list, String item, int from, int to) throws InterruptedException {
		// The menu always belongs to row 0, so every caller acts on the first train listed.
		Screens.clickRow(list, 0);
		Screens.clickMenu(item);
		// The stops dialog appears only after the menu click; waiting until the latest dialog
		// holds the fromStation spinner keeps the selections from landing on an earlier dialog.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.fromStation) != null);
		((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.fromStation)).setSelection(from);
		((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.toStation)).setSelection(to);
		// `from` and `to` are spinner positions, and the two spinners can list different stations,
		// so the same number can name different stops.
		Screens.clickDialog(R.id.builder_positive);
	}

	@Test
	public void trainQueryListsTheTrainWithTimesDayAndPrices() throws Exception {
		ListView list = query("g1");
		// The code is typed in lower case, yet exactly one row is expected and it shows "G1".
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("G1", Screens.text(row, R.id.trainCode));
		assertEquals("北京-上海", Screens.text(row, R.id.fromTo));
		assertEquals("09:00-14:00", Screens.text(row, R.id.trainDetailsTime));
		assertEquals("当天到达", Screens.text(row, R.id.dayDiff));
		// fen per km times 1300 km; the classes G1 lacks are left out
		assertEquals("一等座:962.00元二等座:598.00元\n特等座:1820.00元", Screens.text(row, R.id.priceDesr));
		// The first list is only the parent view for `getView`; the row itself comes from the new
		// query for "109".
		View t109 = query("109").getAdapter().getView(0, null, list);
		assertEquals("20:00-09:00", Screens.text(t109, R.id.trainDetailsTime));
		// An overnight run, leaving at 20:00 and arriving at 09:00, is expected to read as
		// arriving on day 2 rather than the same day.
		assertEquals("第2天到达", Screens.text(t109, R.id.dayDiff));
	}

	@Test
	public void dateBeforeTodayIsRefused() throws Exception {
		// Null extras open the screen with an empty form instead of running a query.
		CcQueryActivity cc = Screens.openWith(h -> h.openCcQuery(null));
		((android.widget.EditText) cc.findViewById(R.id.cccx_train_code)).setText("G1");
		// The date picker starts four days ahead of today.
		assertEquals(Screens.day(4), ((MyDatePicker) cc.findViewById(R.id.cccx_date)).getDate());
		// Pins the day arithmetic: four days added to a yyyyMMdd string gives another yyyyMMdd
		// string four days later.
		assertEquals("20260105", CommonUtils.shiftDays("20260101", 4));
		((MyDatePicker) cc.findViewById(R.id.cccx_date)).setDate(Screens.day(-1));
		cc.findViewById(R.id.cccx_query).performClick();
		assertEquals("查询日期不能在今天之前。", ShadowToast.getTextOfLatestToast());
		// The past date is refused on the device, so no TrainCodeQuery request is ever sent.
		assertFalse(server.received.contains("TrainCodeQuery"));
	}

	@Test
	public void bookingFromTheRowMenuTakesTheChosenStops() throws Exception {
		ListView list = query("G1");
		// boarding: the stops in the user's bureaus but the last (北京, 天津, 南京); alighting: all
		pickStops(list, "预订车票", 1, 3);
		YdcpActivity ydcp = Screens.awaitStart((CcQueryActivity) list.getContext());
		Bundle extras = ydcp.getIntent().getExtras();
		assertEquals("G1", extras.getString("trainCode"));
		assertEquals("TJP", extras.getString("startStationTelCode"));
		assertEquals("NJH", extras.getString("endStationTelCode"));
		assertEquals(Screens.day(4), extras.getString("date"));
		// Only the seat classes that have a price are offered, in the same order as the price
		// line.
		assertEquals(Arrays.asList("一等座", "二等座", "特等座"), extras.getStringArrayList("preOrderList"));
	}

	@Test
	public void alightingBeforeBoardingIsRefused() throws Exception {
		ListView list = query("G1");
		// Boarding position 2 is 南京 and alighting position 1 is 天津, an earlier stop, so the choice
		// is rejected.
		pickStops(list, "余票信息", 2, 1);
		assertEquals("到达站应该在乘车站后面。", ShadowToast.getTextOfLatestToast());
		// The check happens before sending, so RemainTicketBean is never requested.
		assertFalse(server.received.contains("RemainTicketBean"));
	}

	@Test
	public void favouriteAddsTheTrainWithItsWholeRoute() throws Exception {
		ListView list = query("T109");
		Screens.clickRow(list, 0);
		Screens.clickMenu("加入收藏");
		assertTrue(Screens.awaitMessage().startsWith("加入收藏成功"));
		// Reads the favourites table directly, so the stored row is checked independently of any
		// screen.
		Cursor c = new FavorDbHelper(list.getContext()).getReadableDatabase()
				.rawQuery("select TRAIN_CODE, FROM_STATION, TO_STATION from MY_FAVOR", null);
		assertTrue(c.moveToNext());
		// The stored stations are expected to be the first and last of the train's route, since no
		// stops were chosen.
		assertEquals("T109 北京 上海", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
		c.close();
	}
}
