/*
 * Robolectric tests of the ticket-agency query screen. Each test starts from a logged-in session
 * and opens the screen through DialogHelper, then drives the county field, the query button and
 * the location button. Geocoder is shadowed by HaidianGeocoder for the whole class, so every
 * reverse lookup yields 海淀区. The pick helper fires the completion listener only once the filtered
 * list holds just the wanted county, so queries run with a county chosen from the list. The
 * refusal test checks the other path, where nothing was picked.
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.view.widget.DeliverCounty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stub.TicketServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QpdQueryActivityTest.HaidianGeocoder.class)
public class QpdQueryActivityTest {
	/**
	 * Kept so a test can check which requests reached the server, for example that no "TpData"
	 * request was sent.
	 */
	private TicketServer server;
	private QpdQueryActivity qpd;
	private AutoCompleteTextView county;

	/** The phone's location lies in 海淀区. */
	@Implements(Geocoder.class)
	public static class HaidianGeocoder {
		/**
		 * Replaces Geocoder.getFromLocation and ignores the coordinates and max. It always returns
		 * one Address with only the sub-admin area set.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setSubAdminArea("海淀区");
			return Collections.singletonList(address);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = Screens.loggedIn();
		qpd = Screens.openWith(h -> h.openQpdQuery());
		county = qpd.findViewById(R.id.county);
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	/** Types the county and picks it from the completion list, as a tap on it does. */
	private void pick(String name) throws InterruptedException {
		county.setText(name);
		// Filtering runs asynchronously, so the test polls. Requiring exactly one row that carries
		// the wanted name keeps the click off a row left by an earlier filter.
		TestSupport.await(() -> county.getAdapter().getCount() == 1
				&& name.equals(((DeliverCounty) county.getAdapter().getItem(0)).getCountyName()));
		// The listener gets a null parent and view with position 0, the single filtered row.
		county.getOnItemClickListener().onItemClick(null, null, 0, 0);
	}

	@Test
	public void agenciesOfThePickedCountyAreCalledTextedAndCopied() throws Exception {
		pick("东城区");
		qpd.findViewById(R.id.query).performClick();
		ListView list = qpd.findViewById(R.id.searchResultList);
		// The answer arrives asynchronously, so the test waits for the list to be visible and for
		// its adapter to be set before counting rows.
		TestSupport.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("东单售票处", Screens.text(first, R.id.agencyName));
		assertEquals("01065120001", Screens.text(first, R.id.agencyPhone));

		// The row dialog's items are, in order, call (0), SMS (1) and copy (2), as the three
		// checks below show.
		Screens.clickRow(list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent call = shadowOf(qpd).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065120002", call.getDataString());

		Screens.clickRow(list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sms = shadowOf(qpd).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The same text serves as SMS body and clipboard text: agency name, phone and address
		// joined by semicolons.
		String info = "东单售票处;电话号码：01065120001;具体地址：北京市东城区东单北大街1号";
		assertEquals(info, sms.getStringExtra("sms_body"));

		Screens.clickRow(list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(info, ((ClipboardManager) qpd.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// A second pick and query refill the same list, so the first row now belongs to the new
		// county.
		pick("和平区");
		qpd.findViewById(R.id.query).performClick();
		TestSupport.await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("和平路售票处", Screens.text(list.getAdapter().getView(0, null, list), R.id.agencyName));
	}

	@Test
	public void emptyOrUnpickedCountyIsRefused() {
		// With the field empty, one toast is shown. Typed text that was not picked from the list
		// gives a second toast. Neither case sends a TpData request.
		qpd.findViewById(R.id.query).performClick();
		assertEquals("请输入县区。", ShadowToast.getTextOfLatestToast());
		county.setText("东城");
		qpd.findViewById(R.id.query).performClick();
		assertEquals("请从列表选择正确的县区。", ShadowToast.getTextOfLatestToast());
		assertFalse(server.received.contains("TpData"));
	}

	@Test
	public void myLocationFillsTheCounty() throws Exception {
		// The coordinates matter only as a last known location, because the shadow geocoder
		// ignores them. The location has to be set on the network provider before the button is
		// clicked.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.96);
		here.setLongitude(116.3);
		shadowOf((LocationManager) qpd.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		qpd.findViewById(R.id.myLoc).performClick();
		TestSupport.await(() -> county.getText().length() > 0);
		assertEquals("海淀区", county.getText().toString());
	}
}
