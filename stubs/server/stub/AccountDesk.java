package stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stub.TicketServer.Request;
import stub.TicketServer.Table;

/**
 * The stand-in's answers about users: login and the requests of the account screens, from the
 * users of stubs/ticket-data.txt (kept in memory, so changes last until the next reset).
 */
public class AccountDesk {
	private final TicketServer server;

	AccountDesk(TicketServer server) {
		this.server = server;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	Map<String, String> user(String account) {
		List<Map<String, String>> rows = server.find("users", "account", account);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The MD5 of the user's password: of the data file's one, or the one a change set. */
	static String passMd5(Map<String, String> user) {
		return user.containsKey("passMd5") ? user.get("passMd5") : md5(user.get("password"));
	}

	/** The user's security question as the app keeps it: its number and the answer's MD5. */
	static String secInfo(Map<String, String> user) {
		return user.containsKey("secInfo") ? user.get("secInfo") : user.get("secQuestion").isEmpty() ? "" : user.get("secQuestion") + md5(user.get("secAnswer"));
	}

	/** Request 2: STATUS 0 with the session, system values and the user's details; 1 for a wrong password. */
	public Table onLoginData(Request r) {
		Map<String, String> user = user(r.get("userName"));
		if (user == null || !passMd5(user).equals(r.get("pass"))) {
			return new Table(0, "STATUS", "statusInfo").row("1", "用户名或密码错误。");
		}
		int unpaid = 0;
		for (Map<String, String> order : server.orders) {
			if (user.get("account").equals(order.get("USER_ID")) && "0".equals(order.get("PAY_STATUS"))) {
				unpaid++;
			}
		}
		Date now = new Date();
		return new Table(0, "STATUS", "sessionId", "AREA", "ServiceState", "deliverlimithour", "CURRENTDATE",
				"CURRENTTIME", "OrderNum", "STATUSINFO", "RealName", "CardID", "BankID", "BankType", "PayType",
				"BriDay", "Sex", "City", "job", "email", "secInfo")
				.row("0", server.newSession(user.get("account")), "PH", "1", "24",
						new SimpleDateFormat("yyyyMMdd").format(now), new SimpleDateFormat("HH:mm:ss").format(now),
						unpaid, "0000" + md5(user.get("account")).substring(0, 16), user.get("RealName"),
						user.get("CardID"), user.get("BankID"), user.get("BankType"), user.get("PayType"),
						user.get("BriDay"), user.get("Sex"), user.get("City"), user.get("job"), user.get("email"),
						secInfo(user));
	}
}
