/*
 * Checks MainService's data proxy against sessions the server has expired: setUp logs in once,
 * expires every session and clears the server's request log, so each test sees only its own
 * requests, in order.
 */
package com.just.cwj.mrwclient.plusin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.app.AppException;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.model.UserInfoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stub.TicketServer;

/** The re-login that MainService's proxy makes when the server says the session has expired. */
@RunWith(RobolectricTestRunner.class)
public class SessionRetryHandlerTest {
	private TicketServer server;
	private MainService service;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		service = TestSupport.startService();
		TestSupport.login("13800000001", "abc123");
		server.expireSessions();
		server.received.clear();
	}

	@After
	public void tearDown() {
		TestSupport.stopService();
	}

	@Test
	public void anExpiredSessionLogsInAgainAndRepeatsTheRequest() {
		String expired = AppSession.sessionId;
		ApiResponse response = service.dataProxy.send(new UserInfoData());
		// The log shows the order: the first request, the re-login, then the same request again;
		// the answer no longer carries status 90000, and a new session belongs to the account.
		assertEquals(Arrays.asList("UserInfoData", "LoginData", "UserInfoData"), server.received);
		assertNotEquals(90000, response.getStatus());
		assertNotEquals(expired, AppSession.sessionId);
		assertEquals("13800000001", server.sessions.get(AppSession.sessionId));
	}

	@Test
	public void aReloginRefusedFourTimesGivesUp() {
		// Changing the stored password makes every re-login fail; the proxy tries four logins and
		// then throws AppException.
		AppSession.password = "changed";
		try {
			service.dataProxy.send(new UserInfoData());
			fail("AppException expected");
		} catch (AppException expected) {
		}
		assertEquals(4, Collections.frequency(server.received, "LoginData"));
	}
}
