/*
 * Robolectric tests of the order tabs and the order list. Each list test books an order through
 * YdcpActivityTest.bookTwo after a logged-in setup, then clicks rows by flat position (group
 * headers count) and acts through the popup menu and the dialogs that follow. Effects are checked
 * three ways: through the list rows, through seat counts queried with DataProvider, and through
 * the server's order records. tearDown resets BillingClient's paid answer, so a test that sets it
 * does not leak into later tests.
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.model.RemainTicketBean;
import com.just.cwj.mrwclient.plusin.service.DataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import billing.BillingClient;
import stub.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class TicketOrderActivityTest {
	private TicketServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.loggedIn();
	}

	@After
	public void tearDown() {
		BillingClient.answerPaid(false);
		TestSupport.stopService();
	}

	/** The order list, started as the order tabs start it, once both groups are answered. */
	private static TicketOrderActivity orders() throws InterruptedException {
		// The adapter is set only after both groups have been answered, so the method waits for it
		// before returning.
		TicketOrderActivity orders = Robolectric.buildActivity(TicketOrderActivity.class).setup().get();
		ExpandableListView list = orders.findViewById(R.id.result);
		TestSupport.await(() -> list.getExpandableListAdapter() != null);
		return orders;
	}

	@Test
	public void orderTabsHoldTheOrdersAndTheBill() throws Exception {
		TicketOrdersMainActivity main = Screens.openWith(h -> h.openOrderList());
		assertEquals("TAB_MYORDER", main.getTabHost().getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.my_bill)).performClick();
		assertEquals("TAB_MYBILL", main.getTabHost().getCurrentTabTag());
		// A separately built MyBillActivity. The first child of its content's first child holds
		// the feature-not-released text.
		ViewGroup bill = Robolectric.buildActivity(MyBillActivity.class).setup().get().findViewById(android.R.id.content);
		assertEquals(main.getString(R.string.feature_not_released),
				((TextView) ((ViewGroup) bill.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	/** Seats left in 二等座 of G1 from 天津 to 上海 on the booked date, as the remaining-ticket query gives them. */
	private static String secondClassLeft() {
		RemainTicketBean query = new RemainTicketBean();
		query.setDate(Screens.day(4));
		query.setFullTrainCode("24000000G10A");
		query.setStartStation("TJP");
		query.setEndStation("SHH");
		// Reads the ZE_num value of the first answer row.
		return new DataProvider(RuntimeEnvironment.getApplication()).send(query).getRow(0).getValue("ZE_num");
	}

	@Test
	public void bookedOrderIsListedAndCancelledWithItsSeatsBack() throws Exception {
		YdcpActivityTest.bookTwo();
		TicketOrderActivity orders = orders();
		ExpandableListView list = orders.findViewById(R.id.result);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals("未支付订单 已支付订单", groups.getGroup(0) + " " + groups.getGroup(1));
		assertEquals(1, groups.getChildrenCount(0));
		assertEquals(0, groups.getChildrenCount(1));
		String row = Screens.text(groups.getChildView(0, 0, true, null, list), R.id.orderInfo);
		assertTrue(row, row.startsWith("G1  天津-上海  " + Screens.day(4) + "\n订单号：P00000001  票款：1085.6元  未支付"));

		// 118 seats before cancelling and 120 after: cancelling gives back the two 二等座 seats the
		// booked order held.
		assertEquals("118", secondClassLeft());
		// Flat position 1 is the first order of the unpaid group, because position 0 is that
		// group's header.
		list.performItemClick(null, 1, 1);
		Screens.clickMenu("取消订单");
		assertEquals("是否确认取消订单P00000001?", Screens.message());
		Screens.clickDialog(R.id.dialog_confirm);
		assertEquals("您已成功取消订单P00000001。", Screens.awaitMessage());
		// Cancelling sets the server record's PAY_STATUS to "2".
		assertEquals("2", server.orders.get(0).get("PAY_STATUS"));
		assertEquals("120", secondClassLeft());
	}

	@Test
	public void orderIsPaidFromTheListThenDelivered() throws Exception {
		YdcpActivityTest.bookTwo();
		// Must be set before the pay menu item is clicked, so that the billing answer reports
		// success.
		BillingClient.answerPaid(true);
		TicketOrderActivity orders = orders();
		ExpandableListView list = orders.findViewById(R.id.result);
		list.performItemClick(null, 1, 1);
		Screens.clickMenu("我要支付");
		assertTrue(Screens.awaitMessage().startsWith("支付成功，您的订单号是PT00000001"));
		Screens.clickDialog(R.id.dialog_confirm);
		// After the success message is confirmed, a second dialog offers delivery, and cancel
		// declines it for now.
		Screens.clickDialog(R.id.dialog_cancel); // no delivery yet
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Once paid, the order leaves the unpaid group and becomes the first child of the paid
		// group.
		assertEquals(0, groups.getChildrenCount(0));
		String row = Screens.text(groups.getChildView(1, 0, true, null, list), R.id.orderInfo);
		assertTrue(row, row.contains("订单号：PT00000001  票款：1085.6元  已支付"));

		list.performItemClick(null, 2, 2); // the empty unpaid group, the paid group, its order
		Screens.clickMenu("送票上门");
		YdcpActivityTest.deliver("东城区", "东城区东单北大街9号");
		assertEquals("提交送票信息成功。", Screens.awaitMessage());
		// After delivery the record holds PAY_STATUS 1, DELIVER_STATUS 1 and county code DC for
		// 东城区.
		assertEquals("1 1 DC", server.orders.get(0).get("PAY_STATUS") + " " + server.orders.get(0).get("DELIVER_STATUS")
				+ " " + server.orders.get(0).get("DELIVER_COUNTY"));
		row = Screens.text(groups.getChildView(1, 0, true, null, list), R.id.orderInfo);
		assertTrue(row, row.endsWith("已支付，已申请送票"));
	}

	@Test
	public void rowMenuOpensTheQueriesOfTheOrdersTrain() throws Exception {
		YdcpActivityTest.bookTwo();
		TicketOrderActivity orders = orders();
		ExpandableListView list = orders.findViewById(R.id.result);
		list.performItemClick(null, 1, 1);
		Screens.clickMenu("车次查询");
		Intent cc = shadowOf(orders).getNextStartedActivity();
		assertEquals(CcQueryActivity.class.getName(), cc.getComponent().getClassName());
		assertEquals("G1", cc.getStringExtra("trainCode"));
		// The first menu click used up the menu, so the row is clicked again to reopen it.
		list.performItemClick(null, 1, 1);
		Screens.clickMenu("预订车票");
		Intent zz = shadowOf(orders).getNextStartedActivity();
		assertEquals(ZzQueryActivity.class.getName(), zz.getComponent().getClassName());
		assertEquals("天津 上海", zz.getStringExtra("from") + " " + zz.getStringExtra("to"));
	}
}
