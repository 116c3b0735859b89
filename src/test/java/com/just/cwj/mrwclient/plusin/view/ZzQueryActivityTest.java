package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class ZzQueryActivityTest {
	private TicketServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.loggedIn();
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	/** The station query as a menu opens it with two stations, its list once answered. */
	static ListView query(String from, String to) throws InterruptedException {
		Bundle extras = new Bundle();
		extras.putString("from", from);
		extras.putString("to", to);
		ZzQueryActivity zz = Screens.openWith(h -> h.openZzQuery(extras));
		ListView list = zz.findViewById(R.id.zzcx_result);
		// Either an answer or a toast ends the wait, so query also returns for a refused station,
		// leaving the list with no adapter.
		TestSupport.await(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
		return list;
	}

	@Test
	public void stationQueryListsTheTrainsBetweenThemPricedForThatStretch() throws Exception {
		ListView list = query("北京", "南京");
		assertEquals(2, list.getAdapter().getCount());
		View g1 = list.getAdapter().getView(0, null, list);
		assertEquals("G1", Screens.text(g1, R.id.trainCode));
		assertEquals("北京-南京", Screens.text(g1, R.id.fromTo));
		assertEquals("09:00-13:00", Screens.text(g1, R.id.trainDetailsTime));
		// Prices are fen per km times the km between the two stops (QueryDesk.prices). At G1's 46
		// fen per km for 二等座, 460.00 yuan means 1000 km from 北京 to 南京.
		assertEquals("一等座:740.00元二等座:460.00元\n特等座:1400.00元", Screens.text(g1, R.id.priceDesr));
		View t109 = list.getAdapter().getView(1, null, list);
		assertEquals("20:00-05:00", Screens.text(t109, R.id.trainDetailsTime));
		assertEquals("第2天到达", Screens.text(t109, R.id.dayDiff));
		// Only trains that stop at both stations, with the first before the second, are listed.
		assertEquals(1, query("北京", "武汉").getAdapter().getCount());
	}

	@Test
	public void stationNamesAreCompletedFromTheStationList() throws Exception {
		ZzQueryActivity zz = Screens.openWith(h -> h.openZzQuery(null));
		AutoCompleteTextView start = zz.findViewById(R.id.zzcx_start_station);
		start.setText("南");
		ShadowLooper.idleMainLooper();
		ListAdapter names = start.getAdapter();
		TestSupport.await(() -> names.getCount() == 1);
		assertEquals("南京", names.getItem(0));
	}

	@Test
	public void unknownStationIsRefused() throws Exception {
		query("北京", "广州");
		assertEquals("请检查到达站名是否正确", ShadowToast.getTextOfLatestToast());
		// No request 19 was sent, so the unknown name is caught before the query is made.
		assertFalse(server.received.contains("StationBetweenPriceData"));
	}

	@Test
	public void bookingFromARowTakesTheQueriedStations() throws Exception {
		ListView list = query("天津", "上海");
		Screens.clickRow(list, 0);
		Screens.clickMenu("预订车票");
		YdcpActivity ydcp = Screens.start((ZzQueryActivity) list.getContext());
		Bundle extras = ydcp.getIntent().getExtras();
		assertEquals("G1", extras.getString("trainCode"));
		assertEquals("TJP", extras.getString("startStationTelCode"));
		assertEquals("SHH", extras.getString("endStationTelCode"));
		assertEquals(Screens.day(4), extras.getString("date"));
		// Index 1 here is 二等座, which is the seat that bookTwo picks with setSelection(1).
		assertEquals(Arrays.asList("一等座", "二等座", "特等座"), extras.getStringArrayList("preOrderList"));
	}

	@Test
	public void remainingTicketsFromARowOnlyWhenBoardingInTheUsersBureaus() throws Exception {
		ListView list = query("济南", "南京");
		Screens.clickRow(list, 0);
		Screens.clickMenu("余票信息");
		assertEquals("本应用只能预订北京、上海铁路局管内始发的车票。", Screens.message());
		assertFalse(server.received.contains("RemainTicketBean"));

		list = query("北京", "上海");
		Screens.clickRow(list, 1);
		Screens.clickMenu("余票信息");
		YPQueryResultActivity yp = Screens.awaitStart((ZzQueryActivity) list.getContext());
		ExpandableListView seats = yp.findViewById(R.id.ypResult);
		assertEquals("普通票余票(北京-上海)", seats.getExpandableListAdapter().getGroup(0));
		View first = seats.getExpandableListAdapter().getChildView(0, 0, false, null, seats);
		assertEquals("硬    座 200", Screens.text(first, R.id.seatType) + " " + Screens.text(first, R.id.count));
	}
}
