package stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.TicketServer.Request;
import stub.TicketServer.Table;

/**
 * The stand-in's answers about orders (requests 24, 32 and 34-38), kept in server.orders. An order
 * takes seats of one class of a train on a date; its fare is the class's fen per km times the km
 * between the two stops, half for a child, student or disabled ticket; the fetch deadline is the
 * departure from the first stop. PAY_STATUS: 0 unpaid, 1 paid, 2 cancelled.
 */
public class OrderDesk {
	/** Seat code (TrainCodes) to the seat class of stubs/ticket-data.txt. */
	static final Map<String, String> CLASS = new LinkedHashMap<String, String>();
	/** The columns of an order as the order list reads them. */
	static final String[] LIST = { "TICKET_ID", "SEQUENCE_NO", "PAY_ID", "PAY_STATUS", "TOTAL_FEE", "DELIVER_STATUS",
			"FETCH_TIME_LIMIT", "BUREAU_CODE", "TRAIN_DATE", "TRAIN_CODE", "FROM_STATION_NAME", "TO_STATION_NAME",
			"SEAT_CLASS", "TICKETS", "CARD_TYPE", "CARD_ID" };
	private final TicketServer server;
	private final QueryDesk trains;

	static {
		String[] pairs = { "1", "YZ", "2", "RZ", "3", "YW", "4", "RW", "6", "GR", "M", "ZY", "O", "ZE", "P", "TZ", "Q",
				"GG", "S", "YB", "W", "WZ" };
		for (int i = 0; i < pairs.length; i += 2) {
			CLASS.put(pairs[i], pairs[i + 1]);
		}
	}

	OrderDesk(TicketServer server) {
		this.server = server;
		this.trains = new QueryDesk(server);
	}

	Map<String, String> order(String column, String value, String account) {
		for (Map<String, String> order : server.orders) {
			if (order.get(column).equals(value) && order.get("USER_ID").equals(account)) {
				return order;
			}
		}
		return null;
	}

	/** Request 32: books the tickets, one answer row per ticket with its price. */
	public Table onOaDetailData(Request r) {
		Map<String, String> train = trains.train("code", r.get("trainCode"));
		List<String[]> stops = train == null ? null : QueryDesk.stops(train);
		String seatClass = CLASS.get(r.get("bunkTypeCode"));
		if (stops == null || !QueryDesk.seats(train).containsKey(seatClass)) {
			return new Table(1, "errmsg").row("该车次没有所选席别。");
		}
		String[] from = stops.get(QueryDesk.stopIndex(stops, r.get("startStationTelegraph")));
		String[] to = stops.get(QueryDesk.stopIndex(stops, r.get("endStationTelgraph")));
		int count = Integer.parseInt(r.get("totalCount"));
		if (trains.seatsLeft(train, r.get("date"), seatClass) < count && "1".equals(r.get("acceptNoSeat"))
				&& QueryDesk.seats(train).containsKey("WZ") && trains.seatsLeft(train, r.get("date"), "WZ") >= count) {
			seatClass = "WZ";
		}
		if (trains.seatsLeft(train, r.get("date"), seatClass) < count) {
			return new Table(2, "errmsg").row("余票不足。");
		}
		int full = QueryDesk.seats(train).get(seatClass)[0] * QueryDesk.km(from, to);
		int fulls = Integer.parseInt(r.get("fullTicketCount")), total = 0;
		int n = server.orders.size() + 1;
		String bureau = r.get("takeTicketPlace");
		String sequenceNo = String.format("%s%08d", bureau, n);
		LocalDateTime deadline = LocalDate.parse(r.get("date"), QueryDesk.DAY).atTime(
				Integer.parseInt(from[2].substring(0, 2)), Integer.parseInt(from[2].substring(2)));
		Table table = new Table(0, "SEQUENCE_NO", "station_train_code", "TICKET_PRICE", "FETCH_LIMIT_TIME", "PAY_ID",
				"TOTAL_FEE");
		for (int i = 0; i < count; i++) {
			total += i < fulls ? full : full / 2;
		}
		for (int i = 0; i < count; i++) {
			table.row(sequenceNo, train.get("code"), i < fulls ? full : full / 2,
					deadline.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "0", "PAY" + sequenceNo, total);
		}
		Map<String, String> order = new LinkedHashMap<String, String>();
		order.put("USER_ID", r.account);
		order.put("ORDER_DATE", LocalDate.now().format(QueryDesk.DAY));
		String[] values = { sequenceNo, sequenceNo, "PAY" + sequenceNo, "0", String.valueOf(total), "0",
				deadline.format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss")), bureau, r.get("date"),
				train.get("code"), trains.station(from[0], "name"), trains.station(to[0], "name"), seatClass,
				String.valueOf(count), r.get("certCodes").substring(0, 1), r.get("certs").split("#")[0] };
		for (int i = 0; i < LIST.length; i++) {
			order.put(LIST[i], values[i]);
		}
		server.orders.add(order);
		return table;
	}

	/**
	 * Requests 36 and 38: the user's orders booked since startDate; searchType "unpaid", "paid" (all
	 * the others) or a PAY_ID.
	 */
	public Table onOrderStatusData(Request r) {
		if (!AccountDesk.passMd5(server.find("users", "account", r.account).get(0)).equals(r.get("pass"))) {
			return new Table(1, "ERRMSG").row("密码错误。");
		}
		Table table = new Table(0, LIST);
		String type = r.get("searchType");
		for (Map<String, String> order : server.orders) {
			boolean unpaid = "0".equals(order.get("PAY_STATUS"));
			if (order.get("USER_ID").equals(r.account) && order.get("ORDER_DATE").compareTo(r.get("startDate")) >= 0
					&& ("unpaid".equals(type) ? unpaid : "paid".equals(type) ? !unpaid : type.equals(order.get("PAY_ID")))) {
				Object[] row = new Object[LIST.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = order.get(LIST[i]);
				}
				table.row(row);
			}
		}
		return table;
	}

	/** Request 24: cancels an order that is neither cancelled nor delivered; its seats come back. */
	public Table onCancelOrderData(Request r) {
		Map<String, String> order = order("TICKET_ID", r.get("orderId"), r.account);
		String refused = order == null || !order.get("CARD_ID").equals(r.get("certs")) ? "没有该订单!"
				: "2".equals(order.get("PAY_STATUS")) ? "该订单已取消!"
				: "1".equals(order.get("DELIVER_STATUS")) ? "已申请送票的订单不能取消!" : null;
		if (refused != null) {
			return new Table(1, "ERRMSG").row(refused);
		}
		order.put("PAY_STATUS", "2");
		return new Table(0, "SEQUENCE_NO", "TICKET_ID", "PAY_STATUS").row(order.get("SEQUENCE_NO"),
				order.get("TICKET_ID"), "2");
	}

	/** Request 34: signs the order string that signContent carries in Base64. */
	public Table onPaySignRequest(Request r) {
		String content = new String(Base64.getDecoder().decode(r.get("signContent")), StandardCharsets.UTF_8);
		return new Table(0, "signStr").row(AccountDesk.md5(r.get("partnerId") + content));
	}

	/** Request 37: an unpaid order is paid and gets its ticket number, which starts with the bureau's letter. */
	public Table onCosData(Request r) {
		Map<String, String> order = order("PAY_ID", r.get("payId"), r.account);
		if (order == null || !"0".equals(order.get("PAY_STATUS"))) {
			return new Table(0, "status").row("该订单不能支付。");
		}
		order.put("PAY_STATUS", "1");
		order.put("TICKET_ID", order.get("BUREAU_CODE") + "T" + order.get("SEQUENCE_NO").substring(1));
		return new Table(0, "status", "TICKET_ID").row("0", order.get("TICKET_ID"));
	}

	/** Request 35: records the delivery of a paid order, once. */
	public Table onFtData(Request r) {
		Map<String, String> order = order("PAY_ID", r.get("payId"), r.account);
		if (order == null || !"1".equals(order.get("PAY_STATUS")) || !"0".equals(order.get("DELIVER_STATUS"))) {
			return new Table(0, "status").row("该订单不能送票。");
		}
		order.put("DELIVER_STATUS", "1");
		order.put("DELIVER_COUNTY", r.get("sendTimeLimit"));
		order.put("DELIVER_ADDR", r.get("addr"));
		order.put("RECEIVER", r.get("receiver"));
		return new Table(0, "status").row("0");
	}
}
