package stub;

import java.util.List;
import java.util.Map;

import stub.TicketServer.Request;
import stub.TicketServer.Table;

/**
 * The stand-in's answers for the personal centre: the user's details (request 4), the password
 * (5), the security question (50) and the points balance (54), for the session's user of
 * stubs/ticket-data.txt, once the password the request carries (its MD5) is checked. Changes are
 * kept in the user's row, so a changed password is the one the next login needs.
 */
public class ProfileDesk {
	private final TicketServer server;

	ProfileDesk(TicketServer server) {
		this.server = server;
	}

	/** The session's user, or null when the request's password is not theirs. */
	private Map<String, String> user(Request r) {
		List<Map<String, String>> rows = server.find("users", "account", r.account);
		return rows.isEmpty() || !AccountDesk.passMd5(rows.get(0)).equals(r.get("pass")) ? null : rows.get(0);
	}

	/** Request 4: keeps the details; status "0", other text when refused. */
	public Table onUpdateInfoData(Request r) {
		Map<String, String> user = user(r);
		if (user == null) {
			return new Table(0, "status").row("密码错误，更新用户资料失败。");
		}
		String[][] fields = { { "RealName", "userName" }, { "CardID", "idCard" }, { "BankID", "bankId" },
				{ "BankType", "bankType" }, { "PayType", "chargeType" }, { "BriDay", "birthday" }, { "Sex", "sex" },
				{ "City", "city" }, { "job", "job" }, { "email", "email" } };
		for (String[] f : fields) {
			user.put(f[0], r.get(f[1]));
		}
		return new Table(0, "status").row("0");
	}

	/** Request 5: the new password (its MD5) replaces the old one; status "0", other text when refused. */
	public Table onPassData(Request r) {
		Map<String, String> user = user(r);
		if (user == null) {
			return new Table(0, "status").row("原密码错误。");
		}
		user.put("passMd5", r.get("newPass"));
		return new Table(0, "status").row("0");
	}

	/** Request 50: the new question and answer (number and MD5); the status is the text shown. */
	public Table onRsiData(Request r) {
		Map<String, String> user = user(r);
		if (user == null) {
			return new Table(0, "status").row("密码错误，密码保护资料修改失败！");
		}
		user.put("secInfo", r.get("secInfo"));
		return new Table(0, "status").row("密码保护资料修改成功！");
	}

	/** Request 54: the account's ID, name, balance (yuan) and points. */
	public Table onPbData(Request r) {
		Map<String, String> user = user(r);
		if (user == null) {
			return new Table(0, "errmsg").row("密码错误。");
		}
		List<Map<String, String>> balance = server.find("balances", "account", r.account);
		return new Table(0, "ID", "USERNAME", "BALANCE", "CREDITS").row(user.get("account"), user.get("RealName"),
				balance.isEmpty() ? "0.00" : balance.get(0).get("balance"), user.get("points"));
	}
}
