/*
 * Robolectric tests of the booking screen against the in-memory TicketServer that Screens.loggedIn
 * returns, and the tests read that server's orders back. The static helpers build on each other:
 * ydcp opens the screen from the station query, and fill answers one slot's dialog. bookTwo books
 * the order that the payment and delivery steps then find at server.orders.get(0).
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import billing.BillingClient;
import stub.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class YdcpActivityTest {
	static final String SECOND_ID = "110105198506123219";
	private TicketServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.loggedIn();
	}

	@After
	public void tearDown() {
		// BillingClient keeps its paid answer in a static field, so without this reset a test that
		// set it true would make later tests' payments succeed.
		BillingClient.answerPaid(false);
		TestSupport.stopService();
	}

	/** The booking screen of G1 from 天津 to 上海, opened from the station query's row menu. */
	static YdcpActivity ydcp() throws InterruptedException {
		ListView trains = ZzQueryActivityTest.query("天津", "上海");
		Screens.clickRow(trains, 0);
		Screens.clickMenu("预订车票");
		YdcpActivity ydcp = Screens.start((ZzQueryActivity) trains.getContext());
		ShadowLooper.idleMainLooper();
		return ydcp;
	}

	/** Fills a ticket slot's dialog: ticket type (0 adult, 1 child) and ID card number, then OK. */
	static Dialog fill(YdcpActivity ydcp, int slot, int ticketType, String id) {
		ydcp.findViewById(slot).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.ticketType)).setSelection(ticketType);
		ShadowLooper.idleMainLooper();
		((EditText) dialog.findViewById(R.id.certNo)).setText(id);
		dialog.findViewById(R.id.builder_positive).performClick();
		return dialog;
	}

	/** Books two adult tickets in 二等座 (the user's own and SECOND_ID) and waits for the result. */
	static YdcpActivity bookTwo() throws InterruptedException {
		YdcpActivity ydcp = ydcp();
		// Slot 1 stays as it opened and, as the CARD_ID check below shows, holds the user's own
		// card; slot 2 gets the adult SECOND_ID.
		fill(ydcp, R.id.selTicket2, 0, SECOND_ID);
		((Spinner) ydcp.findViewById(R.id.seat_type)).setSelection(1);
		ShadowLooper.idleMainLooper();
		ydcp.findViewById(R.id.btnPreOrder).performClick();
		assertEquals("您要求预订" + Screens.day(4) + "\n天津-上海二等座2张,请在30分钟内完成支付。是否确认订票？", Screens.message());
		Screens.clickDialog(R.id.dialog_confirm);
		TestSupport.await(() -> Screens.message() != null && Screens.message().startsWith("预订成功"));
		return ydcp;
	}

	@Test
	public void bookingTwoPassengersGivesAnOrderWithSeatsAndFareFromTheInput() throws Exception {
		// The numbers come from OrderDesk. The order number is the bureau letter plus the 1-based
		// order count in eight digits (P00000001). Each adult pays 46 × 1180 = 54280 fen, so two
		// make 108560 fen. The fetch deadline is the travel date at the departure time from 天津.
		YdcpActivity ydcp = bookTwo();
		// 46 fen per km over the 1180 km from 天津 to 上海, twice
		assertTrue(Screens.message(), Screens.message().startsWith("预订成功，订单号:P00000001，车次：G1，总票款:1085.6元，取票截止时间: "
				+ Screens.day(4).replaceAll("(....)(..)(..)", "$1-$2-$3") + " 09:37:00。您需要支付 1085.60元"));
		Map<String, String> order = server.orders.get(0);
		assertEquals("2 ZE 天津 上海 " + Screens.day(4), order.get("TICKETS") + " " + order.get("SEAT_CLASS") + " "
				+ order.get("FROM_STATION_NAME") + " " + order.get("TO_STATION_NAME") + " " + order.get("TRAIN_DATE"));
		// CARD_ID keeps only the first '#'-separated certificate, so it is slot 1's number, not
		// SECOND_ID.
		assertEquals("110101199003071233", order.get("CARD_ID"));
		// the second passenger's number is saved and offered again
		ydcp.findViewById(R.id.selTicket3).performClick();
		AutoCompleteTextView certNo = ShadowDialog.getLatestDialog().findViewById(R.id.certNo);
		assertEquals(SECOND_ID, certNo.getAdapter().getItem(0));
	}

	@Test
	public void childInSlotOneAndBadIdAreRefused() throws Exception {
		YdcpActivity ydcp = ydcp();
		Dialog first = fill(ydcp, R.id.selTicket1, 1, "");
		assertEquals("第1张票不能为小孩票。", ShadowToast.getTextOfLatestToast());
		assertTrue(first.isShowing());
		first.dismiss();
		// This number differs from SECOND_ID only in its last character, and the ID check refuses
		// it.
		Dialog second = fill(ydcp, R.id.selTicket2, 0, "110105198506123210");
		assertEquals("身份证不合法,请检查输入。", ShadowToast.getTextOfLatestToast());
		assertTrue(second.isShowing());
		assertEquals("0,0,", ydcp.ticketSlot2.getTag());
	}

	@Test
	public void unpaidAnswerShowsTheFailureThenPaidGivesTheTicketAndDelivery() throws Exception {
		YdcpActivity ydcp = bookTwo();
		// The booking result dialog is kept so that its confirm can be pressed again after the
		// first payment has failed.
		Dialog result = ShadowDialog.getLatestDialog();
		Screens.clickDialog(R.id.dialog_confirm);
		TestSupport.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(ydcp.getString(R.string.check_sign_failed), shadowOfAlert());
		assertEquals("0", server.orders.get(0).get("PAY_STATUS"));

		BillingClient.answerPaid(true);
		result.findViewById(R.id.dialog_confirm).performClick();
		String paid = Screens.awaitMessage();
		// onCosData builds the ticket number from the bureau code, then T, then the order number
		// without its first letter: P00000001 becomes PT00000001.
		assertTrue(paid, paid.startsWith("支付成功，您的订单号是PT00000001，请于"));
		assertTrue(paid.endsWith("前在所属【北京铁路局】的取票点取票。"));
		assertFalse(result.isShowing());
		// out_trade_no is the PAY_ID, which is PAY plus the order number; BillingClient.pay
		// answers paid only when this field and a sign are both present.
		assertTrue(BillingClient.lastOrder().contains("out_trade_no=\"PAYP00000001\"&subject"));
		assertTrue(BillingClient.lastOrder().contains("total_fee=\"1085.60\""));

		Screens.clickDialog(R.id.dialog_confirm);
		assertEquals("北京铁路局可送票上门，是否填写送票信息？", Screens.message());
		Screens.clickDialog(R.id.dialog_confirm);
		deliver("海淀区", "海淀区中关村大街5号");
		assertEquals("提交送票信息成功。", Screens.awaitMessage());
		// onFtData takes DELIVER_COUNTY from the request's sendTimeLimit field, so HD here is the
		// county code the app sent for 海淀区.
		assertEquals("1 HD 海淀区中关村大街5号", server.orders.get(0).get("DELIVER_STATUS") + " "
				+ server.orders.get(0).get("DELIVER_COUNTY") + " " + server.orders.get(0).get("DELIVER_ADDR"));
	}

	private static String shadowOfAlert() {
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Fills the delivery form shown last with a county of 北京 and an address, and submits it. */
	static void deliver(String county, String address) {
		Dialog form = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper();
		Spinner counties = form.findViewById(R.id.contact_country);
		// The loop has no break: with no match the spinner keeps its selection, and if several
		// names are equal the last one wins.
		for (int i = 0; i < counties.getCount(); i++) {
			if (county.equals(counties.getItemAtPosition(i))) {
				counties.setSelection(i);
			}
		}
		((EditText) form.findViewById(R.id.contact_addr)).setText(address);
		form.findViewById(R.id.builder_positive).performClick();
		assertEquals("确定要提交送票信息吗？", Screens.message());
		Screens.clickDialog(R.id.dialog_confirm);
	}
}
