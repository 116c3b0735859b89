/*
 * Tests the client's network layer against the server from TestSupport: the HTTP config answer and
 * its parsers, login over the socket, the socket answer parser fed hand-made byte streams by a
 * one-shot server, and file downloads with a progress dialog.
 */
package com.just.cwj.mrwclient.plusin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Environment;

import com.just.cwj.mrwclient.plusin.TestSupport;
import com.just.cwj.mrwclient.plusin.app.ApiException;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.app.AppSession;
import com.just.cwj.mrwclient.plusin.d.ServerBaseData;
import com.just.cwj.mrwclient.plusin.d.ServerHost;
import com.just.cwj.mrwclient.plusin.db.SessionManager;
import com.just.cwj.mrwclient.plusin.e.ConnectionManager;
import com.just.cwj.mrwclient.plusin.e.HostSelector;
import com.just.cwj.mrwclient.plusin.model.ApiResponse;
import com.just.cwj.mrwclient.plusin.utils.ResponseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stub.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	private TicketServer server;
	private DataProvider provider;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		provider = new DataProvider(RuntimeEnvironment.getApplication());
	}

	@Test
	public void configAnswerGivesHostsAndServerData() {
		String answer = provider.httpGet(TestSupport.CONFIG_URL);
		List hosts = ResponseParser.parseHosts(answer);
		assertEquals(1, hosts.size());
		assertEquals("127.0.0.1", ((ServerHost) hosts.get(0)).getIp());
		ServerBaseData data = ResponseParser.parseServerData(answer);
		assertEquals(21, data.getAppVerInt());
		assertEquals("1.0", data.getStationVerName());
		assertEquals(TicketServer.SEC_VALIDATION, data.getSecValidation());
		// latestVersion is not returned by a parser; it is left in AppConfig by the calls above.
		assertEquals("A2.0", AppConfig.latestVersion);
		assertEquals(server.config.get("SessionKey"), ResponseParser.parseSessionKey(answer));
	}

	@Test
	public void incompleteConfigAnswerParsesToNull() {
		// A config answer that lacks what a parser needs gives null rather than an exception, and
		// an unknown path makes httpGet return null.
		assertNull(ResponseParser.parseHosts("SessionKey=k\nPayOrder=1"));
		assertNull(ResponseParser.parseServerData("Server=a,127.0.0.1,1,1,1\nPayOrder=1"));
		assertNull(provider.httpGet("http://config.example:8080/nothing/"));
	}

	@Test
	public void loginGoesOverTheSocketAndComesBackAsApiResponse() {
		ApiResponse response = TestSupport.login("13800000001", "abc123");
		assertEquals(0, response.getStatus());
		assertEquals("0", response.getRow(0).getValue("status"));
		assertEquals("张三", response.getRow(0).getValue("REALNAME"));
		// The login result sets a session id of 11 characters, and the server maps it to the
		// account.
		assertEquals(11, AppSession.sessionId.length());
		assertEquals("13800000001", server.sessions.get(AppSession.sessionId));

		assertEquals("1", TestSupport.login("13800000001", "wrong").getRow(0).getValue("STATUS"));
	}

	/** Serves one answer made of the given ints (little-endian) and bytes, then closes. */
	private static void answerOnce(final int[] header, final byte[] rest) throws Exception {
		// Port 0 takes any free port, and the host list is cut to that one host so
		// ConnectionManager connects there.
		final ServerSocket socket = new ServerSocket(0);
		HostSelector.setHosts(Collections.singletonList(new ServerHost("bad", "127.0.0.1", socket.getLocalPort(), "1", "1")));
		HostSelector.pickRandomHost();
		new Thread(() -> {
			try (Socket client = socket.accept()) {
				client.getInputStream().read(new byte[64]);
				OutputStream out = client.getOutputStream();
				// Four zero bytes come first, then each header int low byte first: 3 is written 3,
				// 0, 0, 0 and 258 as 2, 1, 0, 0.
				out.write(new byte[4]);
				for (int v : header) {
					out.write(new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) });
				}
				out.write(rest);
				// Closing the listening socket means the port answers only once.
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * Returns the code of the ApiException the request must throw; an answer that parses fails the
	 * test instead.
	 */
	private static int errorOf(int[] header, byte[] rest) throws Exception {
		answerOnce(header, rest);
		try {
			new ConnectionManager().request(new byte[] { 0, 0, 0, 0 });
			fail("no ApiException");
		} catch (ApiException e) {
			return e.getErrorCode();
		}
		return 0;
	}

	@Test
	public void badAnswersGiveTheirApiException() throws Exception {
		// Six ASCII bytes in GBK, so each three-byte half matches the head and body sizes in the
		// headers.
		byte[] table = "A\tB1\t2".getBytes("GBK");
		// status 0, 1 row, 2 columns, head 3 bytes, body 3 bytes: "A\tB" and "1\t2"
		assertEquals(5, errorOf(new int[] { 0, 1, 2, 3, 3, 8 }, table));
		// The same bytes under other headers: two rows declared gives error 4 and three columns
		// gives 3, while one row and two columns with the last int at 9 parse.
		assertEquals(4, errorOf(new int[] { 0, 2, 2, 3, 3, 10 }, table));
		assertEquals(3, errorOf(new int[] { 0, 1, 3, 3, 3, 10 }, table));
		answerOnce(new int[] { 0, 1, 2, 3, 3, 9 }, table);
		ApiResponse good = new ConnectionManager().request(new byte[] { 0, 0, 0, 0 });
		// Column B of the single row holds 2, read here by the name b.
		assertEquals("2", good.getRow(0).getValue("b"));
		assertEquals("接收到不完整数据【行】", new ApiException(4).getMessage());
	}

	@Test
	public void stationFileDownloadReplacesItWithProgress() throws Exception {
		File stations = new File(Environment.getExternalStorageDirectory() + "/MRWCLIENT_PLUS/stations.dat");
		SessionManager.getDatabase().execSQL("update Versions set textvalue = ? where key = ?", new Object[] { "0", "verNum" });
		// The progress dialog needs an activity as its context.
		ProgressDialog pd = new ProgressDialog(Robolectric.setupActivity(android.app.Activity.class));
		assertTrue(provider.updateWithProgress(server.config.get("StationUrl"), pd, 1, 2));
		// The dialog's maximum is set to the file's size and progress reaches it, so the whole
		// file was counted.
		assertEquals(stations.length(), pd.getMax());
		assertEquals(pd.getMax(), pd.getProgress());
		Cursor c = SessionManager.getDatabase().rawQuery("select textvalue from Versions where key = 'verNum'", null);
		c.moveToNext();
		assertEquals("1", c.getString(0));
		c.close();

		assertTrue(provider.updateWithProgress(server.config.get("DownloadUrl4SecPlus"), pd, 0, 22));
		File apk = new File(Environment.getExternalStorageDirectory() + "/MRWCLIENT_PLUS/mrwclient_plus.apk");
		// The second download writes the application file, 64 * 1024 = 65536 bytes.
		assertEquals(64 * 1024, Files.size(apk.toPath()));
	}
}
