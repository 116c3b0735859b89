package stub;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.TicketServer.Request;
import stub.TicketServer.Table;

/**
 * The stand-in's answers for the login screen: register (1), bind mobile (49), the account's
 * security question (53) and the password reset (51), from the users of stubs/ticket-data.txt
 * kept in memory. A password the app sets (register, reset) arrives as its MD5 only, so it is
 * kept as that in the column passMd5, with password left empty.
 */
public class LoginDesk {
	private final TicketServer server;
	private final AccountDesk accounts;

	LoginDesk(TicketServer server) {
		this.server = server;
		this.accounts = new AccountDesk(server);
	}

	/** Request 1: a new user joins the users; an account that exists is refused. */
	public Table onRegisterData(Request r) {
		Table answer = new Table(0, "Status", "StatusInfo", "UserId");
		if (accounts.user(r.get("userId")) != null) {
			return answer.row("1", "该手机号码已注册。", r.get("userId"));
		}
		Map<String, String> user = new LinkedHashMap<String, String>();
		for (String column : server.data.get("users").get(0).keySet()) {
			user.put(column, "");
		}
		user.put("account", r.get("userId"));
		user.put("passMd5", r.get("password"));
		user.put("RealName", r.get("userName"));
		user.put("CardID", r.get("idCard"));
		user.put("BankID", r.get("bankCard"));
		user.put("BankType", r.get("bankType"));
		user.put("PayType", r.get("payModel"));
		user.put("BriDay", r.get("birthday"));
		user.put("Sex", r.get("sex"));
		user.put("City", r.get("city"));
		user.put("job", r.get("job"));
		user.put("email", r.get("email"));
		user.put("points", "0");
		server.data.get("users").add(user);
		return answer.row("0", "注册成功。", r.get("userId"));
	}

	/** Request 49: binds the phone (imei, imsi) to an account whose password matches. */
	public Table onBinderData(Request r) {
		Map<String, String> user = accounts.user(r.get("account"));
		if (user == null || !AccountDesk.passMd5(user).equals(r.get("pass"))) {
			return new Table(0, "status", "result").row("1", "账号或密码错误。");
		}
		user.put("imei", r.get("imei"));
		user.put("imsi", r.get("imsi"));
		return new Table(0, "status", "result").row("0", "绑定成功。");
	}

	/** Request 53: the number of the account's security question, 0 when it has none. */
	public Table onSisData(Request r) {
		Map<String, String> user = accounts.user(r.get("account"));
		if (user == null) {
			return new Table(1, "result").row("账号不存在。");
		}
		return new Table(0, "qindex").row(user.get("secQuestion").isEmpty() ? "0" : user.get("secQuestion"));
	}

	/** Request 51: with the right ID card and security answer, the new password replaces the old. */
	public Table onRpData(Request r) {
		Map<String, String> user = accounts.user(r.get("account"));
		if (user == null) {
			return new Table(1, "result").row("账号不存在。");
		}
		String secInfo = AccountDesk.secInfo(user);
		if (secInfo.isEmpty() || !secInfo.equals(r.get("secInfo")) || !user.get("CardID").equalsIgnoreCase(r.get("idCard"))) {
			return new Table(0, "status").row("身份证号或密保答案不正确，密码没有重置。");
		}
		user.put("passMd5", r.get("newPwd"));
		user.put("password", "");
		// the text the app looks for on success
		return new Table(0, "status").row("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f\uff0c\u8bf7\u4f7f\u7528\u65b0\u5bc6\u7801\u767b\u5f55\uff01");
	}
}
