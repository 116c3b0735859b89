/*
 * Static helpers shared by the view tests. loggedIn prepares TicketServer, the service and a
 * session, and openWith and start turn the last started Intent into a created, shown Activity. The
 * rest read message dialogs, click dialog buttons, popup menu items and list rows, and read text
 * views. Most of them rely on Robolectric recording the latest dialog, popup window and started
 * activity, so each acts on whatever was shown or started last.
 */
package com.just.cwj.mrwclient.plusin.view;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.pay.SessionConfig;
import com.just.cwj.mrwclient.plusin.component.MenuItem;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import stub.TicketServer;

/** What the query and booking tests share: opening screens, menus and dialogs. */
final class Screens {
	private Screens() {
	}

	/** The stand-in with fresh data, the service started and 13800000001 logged in. */
	static TicketServer loggedIn() throws Exception {
		// The server comes first, then the service, then the login, which needs both to answer.
		TicketServer server = TestSupport.server();
		TestSupport.startService();
		TestSupport.login("13800000001", "abc123");
		// as the start does with the config answer
		AppConfig.payEnabled = "1".equals(AppConfig.serverData.getPayOrder());
		SessionConfig.notifyUrl = AppConfig.serverData.getAlipayNotifyAndroid();
		return server;
	}

	/** The screen a DialogHelper opener starts from another screen, created and shown. */
	static <T extends Activity> T openWith(Consumer<com.just.cwj.mrwclient.plusin.view.widget.DialogHelper> opener) {
		// MyBillActivity only serves as a host context. The opener must start an activity from it,
		// or start fails its assertion.
		Activity host = Robolectric.buildActivity(MyBillActivity.class).setup().get();
		opener.accept(com.just.cwj.mrwclient.plusin.view.widget.DialogHelper.getInstance(host));
		return start(host);
	}

	/** The screen that the activity started last, created and shown. */
	static <T extends Activity> T start(Activity from) {
		// getNextStartedActivity consumes the recorded intent, so a second call for the same start
		// finds none.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			// The class is resolved from the intent's component name. The cast to T is unchecked,
			// so a wrong type fails only where the caller uses the result.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the latest dialog is a message dialog showing a text, and gives that text. */
	static String awaitMessage() throws InterruptedException {
		TestSupport.await(() -> message() != null);
		return message();
	}

	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog, the dialog is hidden, it has no message view, or
		// the text is empty. This is what makes awaitMessage keep polling until a message is up.
		TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_message);
		return text == null || text.getText().length() == 0 ? null : text.getText().toString();
	}

	/** Clicks a button of the latest dialog: R.id.dialog_confirm, dialog_cancel, builder_positive... */
	static void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Idling the main looper runs the work the click posted before the test goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks the item of the popup menu shown last that has the title. */
	static void clickMenu(String title) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView grid = (AdapterView) popup.getContentView();
		ListAdapter items = (ListAdapter) grid.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (((MenuItem) items.getItem(i)).getTitle().equals(title)) {
				// Passes a null view, with position and id both set to the index.
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Clicks the row of a list, as a tap does. */
	static void clickRow(AdapterView list, int position) {
		// Builds the row's view first, so the listener gets a real row rather than null.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A date n days after the server's today, as yyyyMMdd. */
	static String day(int n) {
		return CommonUtils.shiftDays(AppConfig.serverDate, n);
	}

	/** Waits for the next screen the activity starts and creates it. */
	static <T extends Activity> T awaitStart(Activity from) throws InterruptedException {
		// peekNextStartedActivity does not consume the intent, so start can still take it
		// afterwards.
		TestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(from);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
