/*
 * Robolectric test of the remaining-ticket result screen reached from a train query. book sends an
 * order straight through DataProvider so the seat counts for one date drop. The test opens the
 * screen through CcQueryActivityTest's query and stop picking, then reads seat:count per row. It
 * changes the date and searches again, then clicks a seat row to move to booking and checks the
 * extras passed on.
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.model.OaDetailData;
import com.just.cwj.mrwclient.plusin.service.DataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YPQueryResultActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.loggedIn();
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	/** "seat:count" of each row of the first group. */
	private static List<String> seats(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> seats = new ArrayList<String>();
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			View row = adapter.getChildView(0, i, false, null, list);
			// Spaces are removed from the seat-type text, so the row reads, for example, 硬卧:60.
			seats.add(Screens.text(row, R.id.seatType).replace(" ", "") + ":" + Screens.text(row, R.id.count));
		}
		return seats;
	}

	/** Books tickets through the app's own request, as a booking would. */
	private static void book(String train, String from, String to, String date, String seat, int count) {
		OaDetailData order = new OaDetailData();
		order.setTakeTicketPlace("P");
		order.setDate(date);
		order.setTrainCode(train);
		order.setStartStationTelegraph(from);
		order.setEndStationTelgraph(to);
		order.setTotalCount(String.valueOf(count));
		order.setFullTicketCount(count);
		order.setBunkTypeCode(seat);
		order.setCertCodes("1");
		order.setCerts("110105198506123219#");
		order.setAcceptNoSeat("0");
		// Seat code "3" with count 2 is what later turns 硬卧 from 60 into 58 on the booked date.
		new DataProvider(RuntimeEnvironment.getApplication()).send(order);
	}

	@Test
	public void remainingTicketsByClassThenAnotherDateThenOnToBooking() throws Exception {
		book("T109", "BJP", "SHH", Screens.day(5), "3", 2);
		ListView trains = CcQueryActivityTest.query("T109");
		// Picks stops 0 and 3 from the 余票信息 menu item of the train row.
		CcQueryActivityTest.pickStops(trains, "余票信息", 0, 3);
		YPQueryResultActivity yp = Screens.awaitStart((CcQueryActivity) trains.getContext());
		ExpandableListView list = yp.findViewById(R.id.ypResult);
		assertEquals("普通票余票(北京-上海)", list.getExpandableListAdapter().getGroup(0));
		// The first result is not for the booked date, so 硬卧 still shows 60. After setDate(day(5))
		// and a new search it shows 58.
		assertEquals(Arrays.asList("硬座:200", "硬卧:60", "软卧:16", "无座:50"), seats(list));

		((MyDatePicker) yp.findViewById(R.id.date)).setDate(Screens.day(5));
		yp.findViewById(R.id.btn_search).performClick();
		TestSupport.await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("硬座:200", "硬卧:58", "软卧:16", "无座:50"), seats(list));

		// Flat position 2 counts the group header as 0, then 硬座 as 1 and 硬卧 as 2.
		list.performItemClick(null, 2, 2); // the group, then 硬座, 硬卧
		YdcpActivity ydcp = Screens.start(yp);
		Bundle extras = ydcp.getIntent().getExtras();
		assertEquals("T109", extras.getString("trainCode"));
		assertEquals("BJP", extras.getString("startStationTelCode"));
		assertEquals("SHH", extras.getString("endStationTelCode"));
		assertEquals(Screens.day(5), extras.getString("date"));
		// The clicked 硬卧 row passes on seat code "3", the same code the booking used, and the full
		// list of seat names in row order.
		assertEquals("3", extras.getString("preOrderSeatCodeSelect"));
		assertEquals(Arrays.asList("硬座", "硬卧", "软卧", "无座"), extras.getStringArrayList("preOrderList"));
	}
}
