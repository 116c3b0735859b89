/*
 * Tests the stop-list screen that the train query's row menu opens, reusing
 * `CcQueryActivityTest.query` to reach it. `stops` picks a menu item on the first train and waits
 * for `DockStationActivity` to start; which item was picked decides what a click on a stop then
 * asks the server. The tests check the row fields, the colours that set off the end stations from
 * the stops between, and the message each kind of stop click produces.
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DockStationActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.loggedIn();
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	/** The stops of the train's first row, opened from the train query's row menu. */
	private static ListView stops(String train, String item) throws InterruptedException {
		ListView trains = CcQueryActivityTest.query(train);
		Screens.clickRow(trains, 0);
		Screens.clickMenu(item);
		// `awaitStart` is handed the query screen, which is the activity that starts the stop
		// list.
		DockStationActivity dock = Screens.awaitStart((CcQueryActivity) trains.getContext());
		return dock.findViewById(R.id.searchResultList);
	}

	@Test
	public void stopsAreListedWithTheStretchBetweenTheStationsMarked() throws Exception {
		ListView list = stops("K101", "停靠站信息");
		assertEquals(3, list.getAdapter().getCount());
		View middle = list.getAdapter().getView(1, null, list);
		assertEquals("郑州", Screens.text(middle, R.id.stationName));
		assertEquals("02:00", Screens.text(middle, R.id.arriveTime));
		assertEquals("02:10", Screens.text(middle, R.id.startTime));
		// Day difference of the stop, shown as a bare number.
		assertEquals("1", Screens.text(middle, R.id.dayDiff));
		assertEquals("8:00", Screens.text(middle, R.id.runningTime));
		int red = list.getResources().getColor(R.color.red), orange = list.getResources().getColor(R.color.orange);
		int[] colours = new int[3];
		for (int i = 0; i < 3; i++) {
			colours[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.stationName)).getCurrentTextColor();
		}
		// For the three K101 stops, first and last are red and the middle one orange.
		assertEquals(red, colours[0]);
		assertEquals(orange, colours[1]);
		assertEquals(red, colours[2]);
		// this screen sends nothing for a stop
		Screens.clickRow(list, 1);
		// No message appears, so the click on a stop leads to no request from this screen.
		assertEquals(null, Screens.message());
	}

	@Test
	public void arrivalOfAStopIsQueried() throws Exception {
		ListView list = stops("G1", "正晚点信息");
		// Row 3 of the G1 stop list is 南京, the station named in the expected message.
		Screens.clickRow(list, 3);
		// The first ten characters of the server time give the date that the message is expected
		// to embed.
		String today = CommonUtils.getServerTime().substring(0, 10);
		assertEquals("G1次列车预计" + today + " 13:00正点到达南京站。", Screens.awaitMessage());
	}

	@Test
	public void companyOfTheTrainIsQueried() throws Exception {
		ListView list = stops("T109", "担当企业");
		Screens.clickRow(list, 1);
		// With the company item chosen, row 1 of T109 is 济南, and the message names the company
		// responsible for that station.
		assertEquals("T109车次 济南 站的担当局/企业是:北京铁路局北京客运段", Screens.awaitMessage());
	}
}
