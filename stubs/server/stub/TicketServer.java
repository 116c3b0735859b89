/*
 * Serves two ports from one shared instance. The HTTP handlers run on the HttpServer's threads,
 * while one daemon thread accepts socket clients and answers each in turn before accepting the
 * next. start must run before any request, since reset loads the data file and the desks that
 * answer dispatches to. Every reset also clears sessions, orders and received requests and sets a
 * new SessionKey.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ticket server, which is not rebuilt here. It answers on this machine:
 * <ul>
 * <li>HTTP on port 8080 (the app asks http://config.example:8080, which a hosts setting points
 * here): /serverIpCfg/ gives the config answer that utils.ResponseParser reads, /download/ the
 * update files for requests 7 and 9.</li>
 * <li>A socket port (named in the config answer) for the requests that service.DataProvider sends:
 * a 4-byte little-endian length and a GBK text whose first line is the request's class name,
 * followed by "name\tvalue" lines (sessionId, sessionKey and the request's fields). The answer is
 * what e.SocketConnection.receive() reads: 4 bytes (the length of the rest), a 24-byte
 * little-endian header (status, rows, columns, head size, body size, their sum), the column names
 * joined by tabs and the rows joined by newlines, cells by tabs.</li>
 * </ul>
 * Each request is answered by a method "on" + class name (onLoginData, ...) of one of the desks,
 * computed from the request and stubs/ticket-data.txt. A request other than those made before
 * login needs a session id that login handed out, otherwise it gets status 90000.
 */
public class TicketServer {
	public static final Charset GBK = Charset.forName("GBK");
	public static final String SEC_VALIDATION = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCLc9thlz7pcznShooGh9f4cxRdpPiY7YmMPULlSMvuVhulaN7YRCD3bnlFVgkOgrIyGAoMYMrWQYmabBf91+vfGHd4YiDjFXg6dvIOMdfxZXzSCkwCyLDJEjYmyNSXlpcY0ujqmKBxMGduHjjXS202WwLHlGiOBBI67mJUe4aYIQIDAQAB";
	private static final List<String> NO_SESSION = Arrays.asList("LoginData", "RegisterData", "BinderData", "SisData", "RpData");
	private static TicketServer instance;

	/** The config answer's pairs, which a test may change. */
	public final Map<String, String> config = new LinkedHashMap<String, String>();
	/** Sections of stubs/ticket-data.txt: rows of column name to value. */
	public final Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
	/** Session id to account. */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** Orders booked since the last reset: column name to value, as the order list shows them. */
	public final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	/** Class names of the requests received, in order. */
	public final List<String> received = new ArrayList<String>();
	private final List<Object> desks = new ArrayList<Object>();
	private InetAddress address;
	private HttpServer http;
	private ServerSocket socket;
	private int sessionCount;

	/** Starts the server once and gives it fresh data. */
	public static synchronized TicketServer start() throws IOException {
		if (instance == null) {
			instance = new TicketServer();
			instance.listen();
		}
		instance.reset();
		return instance;
	}

	public synchronized void reset() throws IOException {
		data.clear();
		List<Map<String, String>> rows = null;
		String[] header = null;
		for (String line : Files.readAllLines(Paths.get("stubs/ticket-data.txt"))) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				rows = new ArrayList<Map<String, String>>();
				data.put(line.substring(1, line.length() - 1), rows);
				// Clearing header makes the next non-comment line after a section title the column
				// names for that section's rows.
				header = null;
			} else if (header == null) {
				header = line.split("\t", -1);
			} else {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < header.length; i++) {
					row.put(header[i], i < cells.length ? cells[i] : "");
				}
				rows.add(row);
			}
		}
		sessions.clear();
		orders.clear();
		received.clear();
		config.clear();
		config.put("SessionKey", "K" + Long.toHexString(System.nanoTime()));
		config.put("LatestVersion", "A2.0");
		config.put("VersionsForAndroidSecPlus", "21@2.1;1@1.0");
		config.put("FileLength", "1.2M");
		config.put("DownloadUrl4SecPlus", "http://config.example:8080/download/mrwclient_plus.apk");
		config.put("StationUrl", "http://config.example:8080/download/stations.dat");
		config.put("PayOrder", "1");
		config.put("AlipayNotifyAndroid", "http://config.example:8080/notify");
		config.put("SecValidation", SEC_VALIDATION);
		config.put("ForTicketBureau", "P");
		config.put("DeliverP", "1北京铁路局可送票上门，是否填写送票信息？");
		config.put("OrderAreaInfo", "本应用只能预订北京、上海铁路局管内始发的车票。");
		config.put("TipBeforeOrder", "请在30分钟内完成支付。");
		config.put("ShowQRReader", "1");
		config.put("NotifyMSG", "欢迎使用手机购票。");
		config.put("ADURL", "1http://www.tickets.example/ad.html");
		desks.clear();
		desks.add(new AccountDesk(this));
		desks.add(new ProfileDesk(this));
		desks.add(new QueryDesk(this));
		desks.add(new OrderDesk(this));
		desks.add(new LoginDesk(this));
	}

	private void listen() throws IOException {
		// The address the hosts setting gives config.example: 127.0.0.1.
		address = InetAddress.getByName("config.example");
		socket = new ServerSocket(0, 50, address);
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						serve(socket.accept());
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "ticket-server");
		accept.setDaemon(true);
		accept.start();
		http = HttpServer.create(new InetSocketAddress(address, 8080), 0);
		http.createContext("/serverIpCfg/", this::configAnswer);
		http.createContext("/download/", this::download);
		http.start();
	}

	private void configAnswer(HttpExchange exchange) throws IOException {
		StringBuilder answer = new StringBuilder();
		answer.append("Server=main,").append(address.getHostAddress()).append(',').append(socket.getLocalPort()).append(",1,1.0\n");
		for (Map.Entry<String, String> e : config.entrySet()) {
			answer.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		}
		reply(exchange, answer.toString().getBytes("UTF-8"));
	}

	private void download(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/stations.dat")) {
			reply(exchange, Files.readAllBytes(Paths.get("assets/stations.dat")));
		} else if (path.endsWith(".apk")) {
			byte[] apk = new byte[64 * 1024];
			for (int i = 0; i < apk.length; i++) {
				apk[i] = (byte) (i * 31);
			}
			reply(exchange, apk);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] len = new byte[4];
			in.readFully(len);
			byte[] body = new byte[readInt(len, 0)];
			in.readFully(body);
			Table answer = answer(new Request(new String(body, GBK)));
			OutputStream out = client.getOutputStream();
			out.write(answer.encode());
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Desks are scanned in the order reset added them, and the first public method named "on" plus
	 * the request name answers. An unmatched name gets status 1.
	 */
	synchronized Table answer(Request request) throws Exception {
		received.add(request.name);
		if (!NO_SESSION.contains(request.name)) {
			request.account = sessions.get(request.get("sessionId"));
			if (request.account == null) {
				return new Table(90000, "ERRMSG").row("会话超时");
			}
		}
		for (Object desk : desks) {
			for (Method m : desk.getClass().getMethods()) {
				if (m.getName().equals("on" + request.name)) {
					return (Table) m.invoke(desk, request);
				}
			}
		}
		return new Table(1, "errmsg").row("不支持的请求" + request.name);
	}

	/** Hands out a new session id of 11 characters for the account. */
	String newSession(String account) {
		// The counter starts at zero after construction, so the first id handed out is
		// S0000000001. Ids keep rising across resets because reset does not clear sessionCount.
		String id = String.format("S%010d", ++sessionCount);
		sessions.put(id, account);
		return id;
	}

	/** Ends every session, as the real server does when they time out. */
	public void expireSessions() {
		sessions.clear();
	}

	/** Rows of a data section whose column has the value. */
	public List<Map<String, String>> find(String section, String column, String value) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : data.get(section)) {
			if (value != null && value.equals(row.get(column))) {
				rows.add(row);
			}
		}
		return rows;
	}

	static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	/** A request as DataProvider sends it. */
	public static class Request {
		public final String name;
		public final Map<String, String> fields = new HashMap<String, String>();
		/** The account of the request's session. */
		public String account;

		Request(String text) {
			String[] lines = text.split("\n");
			name = lines[0];
			for (int i = 1; i < lines.length; i++) {
				int tab = lines[i].indexOf('\t');
				fields.put(lines[i].substring(0, tab), lines[i].substring(tab + 1));
			}
		}

		public String get(String field) {
			return fields.get(field);
		}
	}

	/** An answer: a status and a table of strings. */
	public static class Table {
		final int status;
		final List<String> columns;
		final List<List<String>> rows = new ArrayList<List<String>>();

		public Table(int status, String... columns) {
			this.status = status;
			this.columns = Arrays.asList(columns);
		}

		public Table row(Object... cells) {
			List<String> row = new ArrayList<String>();
			for (Object cell : cells) {
				row.add(cell == null ? "" : String.valueOf(cell));
			}
			rows.add(row);
			return this;
		}

		byte[] encode() throws IOException {
			byte[] head = String.join("\t", columns).getBytes(GBK);
			List<String> lines = new ArrayList<String>();
			for (List<String> row : rows) {
				lines.add(String.join("\t", row));
			}
			byte[] body = String.join("\n", lines).getBytes(GBK);
			int[] header = { status, rows.size(), columns.size(), head.length, body.length, 0 };
			// For example, with status 0, 2 rows, 3 columns, a 10-byte head and a 20-byte body,
			// the last header field is 35, and the length prefix written next is 24 + 10 + 20 =
			// 54.
			header[5] = header[0] + header[1] + header[2] + header[3] + header[4];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writeInt(out, 24 + head.length + body.length);
			for (int v : header) {
				writeInt(out, v);
			}
			out.write(head);
			out.write(body);
			return out.toByteArray();
		}

		private static void writeInt(ByteArrayOutputStream out, int v) {
			out.write(v);
			out.write(v >> 8);
			out.write(v >> 16);
			out.write(v >> 24);
		}
	}
}
