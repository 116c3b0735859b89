package stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.TicketServer.Request;
import stub.TicketServer.Table;

/**
 * The stand-in's answers to the queries (requests 16-21 and 25), computed from the trains and
 * agencies of stubs/ticket-data.txt. A train's stops are "telecode,arrive,depart,day,km"; its
 * seats "class,fen per km,seats per day". Seats left on a date are the seats per day less the
 * tickets of the orders on that date that are not cancelled.
 */
public class QueryDesk {
	/** The 14 price columns and the seat class each one reads. */
	static final String[][] PRICES = { { "YZ_price", "YZ" }, { "RZ_price", "RZ" }, { "YW_Sprice", "YW" },
			{ "YW_Zprice", "YW" }, { "YW_Xprice", "YW" }, { "RW_Sprice", "RW" }, { "RW_Xprice", "RW" },
			{ "ZY_price", "ZY" }, { "ZE_price", "ZE" }, { "GR_Sprice", "GR" }, { "GR_Xprice", "GR" },
			{ "TZ_price", "TZ" }, { "GG_price", "GG" }, { "YB_price", "YB" } };
	/** The 15 columns of remaining tickets; the "_W" ones are not kept apart here. */
	static final String[] COUNTS = { "YZ_num", "YZ_num_W", "RZ_num", "RZ_num_W", "YW_num", "RW_num", "ZY_num",
			"ZY_num_W", "ZE_num", "ZE_num_W", "GR_num", "TZ_num", "GG_num", "YB_num", "WZ_num" };
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private final TicketServer server;

	QueryDesk(TicketServer server) {
		this.server = server;
	}

	Map<String, String> train(String column, String value) {
		List<Map<String, String>> rows = server.find("trains", column, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static List<String[]> stops(Map<String, String> train) {
		List<String[]> stops = new ArrayList<String[]>();
		for (String stop : train.get("stops").split(";")) {
			stops.add(stop.split(","));
		}
		return stops;
	}

	static int stopIndex(List<String[]> stops, String telecode) {
		for (int i = 0; i < stops.size(); i++) {
			if (stops.get(i)[0].equals(telecode)) {
				return i;
			}
		}
		return -1;
	}

	/** Seat class to {fen per km, seats per day}. */
	static Map<String, int[]> seats(Map<String, String> train) {
		Map<String, int[]> seats = new LinkedHashMap<String, int[]>();
		for (String seat : train.get("seats").split(";")) {
			String[] s = seat.split(",");
			seats.put(s[0], new int[] { Integer.parseInt(s[1]), Integer.parseInt(s[2]) });
		}
		return seats;
	}

	static int km(String[] from, String[] to) {
		return Integer.parseInt(to[4]) - Integer.parseInt(from[4]);
	}

	String station(String telecode, String column) {
		return server.find("stations", "telecode", telecode).get(0).get(column);
	}

	int seatsLeft(Map<String, String> train, String date, String seatClass) {
		int left = seats(train).get(seatClass)[1];
		for (Map<String, String> order : server.orders) {
			if (order.get("TRAIN_CODE").equals(train.get("code")) && order.get("TRAIN_DATE").equals(date)
					&& order.get("SEAT_CLASS").equals(seatClass) && !"2".equals(order.get("PAY_STATUS"))) {
				left -= Integer.parseInt(order.get("TICKETS"));
			}
		}
		return left;
	}

	/** The 14 prices in fen for the stretch between two stops, "0" where the train lacks the class. */
	static List<Object> prices(Map<String, String> train, String[] from, String[] to) {
		List<Object> prices = new ArrayList<Object>();
		for (String[] price : PRICES) {
			int[] seat = seats(train).get(price[1]);
			prices.add(seat == null ? 0 : seat[0] * km(from, to));
		}
		return prices;
	}

	static String[] columns(String[] first, String[] more) {
		String[] all = Arrays.copyOf(first, first.length + more.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}

	static String[] priceColumns() {
		String[] names = new String[PRICES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = PRICES[i][0];
		}
		return names;
	}

	static String hhmm(String time) {
		return time.substring(0, 2) + ":" + time.substring(2);
	}

	/** Request 16: the trains whose number without its letter is trainParts, priced over the whole route. */
	public Table onTrainCodeQuery(Request r) {
		Table table = new Table(0, columns(new String[] { "station_train_code", "train_no", "start_station_name",
				"end_station_name", "start_station_telecode", "START_TIME", "END_TIME", "END_DAY_DIFF" },
				priceColumns()));
		for (Map<String, String> train : server.data.get("trains")) {
			if (train.get("code").replaceFirst("^[A-Z]", "").equals(r.get("trainParts"))) {
				List<String[]> stops = stops(train);
				String[] first = stops.get(0), last = stops.get(stops.size() - 1);
				List<Object> row = new ArrayList<Object>(Arrays.asList(train.get("code"), train.get("train_no"),
						station(first[0], "name"), station(last[0], "name"), first[0], first[2], last[1], last[3]));
				row.addAll(prices(train, first, last));
				table.row(row.toArray());
			}
		}
		return table;
	}

	/** Request 17: the stops of a train. */
	public Table onDockStationData(Request r) {
		Map<String, String> train = train("train_no", r.get("fullTrainCode"));
		if (train == null) {
			return new Table(1, "errmsg").row("没有该车次。");
		}
		Table table = new Table(0, "station_no", "station_name", "station_telecode", "bureau_code", "train_no",
				"station_train_code", "ARRIVE_TIME_TEXT", "START_TIME_TEXT", "DAY_DIFFERENCE", "RUNNING_TIME");
		List<String[]> stops = stops(train);
		int start = minutes(stops.get(0)[2], 0);
		for (int i = 0; i < stops.size(); i++) {
			String[] s = stops.get(i);
			int running = i == 0 ? 0 : minutes(s[1], Integer.parseInt(s[3])) - start;
			table.row(String.format("%02d", i + 1), station(s[0], "name"), s[0], station(s[0], "bureau"),
					train.get("train_no"), train.get("code"), i == 0 ? "----" : hhmm(s[1]),
					i == stops.size() - 1 ? "----" : hhmm(s[2]), s[3],
					String.format("%d:%02d", running / 60, running % 60));
		}
		return table;
	}

	static int minutes(String hhmm, int day) {
		return day * 1440 + Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
	}

	/** Request 18: the seats left on the date between two stops of a train, "-1" for a class it lacks. */
	public Table onRemainTicketBean(Request r) {
		Map<String, String> train = train("train_no", r.get("fullTrainCode"));
		List<String[]> stops = train == null ? null : stops(train);
		if (stops == null || stopIndex(stops, r.get("startStation")) < 0
				|| stopIndex(stops, r.get("startStation")) >= stopIndex(stops, r.get("endStation"))) {
			return new Table(1, "errmsg").row("该车次不经过所选车站。");
		}
		List<Object> row = new ArrayList<Object>(Arrays.asList(train.get("code"), r.get("startStation"),
				r.get("endStation")));
		Map<String, int[]> seats = seats(train);
		for (String count : COUNTS) {
			String seatClass = count.substring(0, 2);
			row.add(count.endsWith("_W") || !seats.containsKey(seatClass) ? -1
					: seatsLeft(train, r.get("date"), seatClass));
		}
		return new Table(0, columns(new String[] { "station_train_code", "from_station_telecode",
				"to_station_telecode" }, COUNTS)).row(row.toArray());
	}

	/** Request 19: the trains that stop at both stations in that order, priced over that stretch. */
	public Table onStationBetweenPriceData(Request r) {
		Table table = new Table(0, columns(new String[] { "station_train_code", "train_no", "from_station_telecode",
				"to_station_telecode", "from_bureau", "start_time", "arrive_time", "day_difference" }, priceColumns()));
		for (Map<String, String> train : server.data.get("trains")) {
			List<String[]> stops = stops(train);
			int from = stopIndex(stops, r.get("startStation")), to = stopIndex(stops, r.get("endStation"));
			if (from >= 0 && from < to) {
				String[] a = stops.get(from), b = stops.get(to);
				List<Object> row = new ArrayList<Object>(Arrays.asList(train.get("code"), train.get("train_no"), a[0],
						b[0], station(a[0], "bureau"), a[2], b[1], Integer.parseInt(b[3]) - Integer.parseInt(a[3])));
				row.addAll(prices(train, a, b));
				table.row(row.toArray());
			}
		}
		return table;
	}

	/** Request 20: the company that runs the train. */
	public Table onCorpData(Request r) {
		Map<String, String> train = train("train_no", r.get("fullTrainCode"));
		if (train == null) {
			return new Table(1, "errmsg").row("没有该车次。");
		}
		return new Table(0, "train_no", "station", "corporation_name").row(train.get("train_no"), r.get("station"),
				train.get("corporation"));
	}

	/** Request 21: when the train leaves its first stop (flag 2) or reaches a later one, on time. */
	public Table onZwdData(Request r) {
		Map<String, String> train = train("train_no", r.get("fullTrainCode"));
		int index = train == null ? -1 : stopIndex(stops(train), r.get("telCode"));
		if (index < 0) {
			return new Table(90004, "ERRMSG").row("没有该车次在该站的正晚点信息。");
		}
		String[] stop = stops(train).get(index);
		String day = LocalDate.parse(r.get("date"), DAY).plusDays(Integer.parseInt(stop[3])).toString();
		String text = "2".equals(r.get("flag"))
				? r.get("trainCode") + "次列车" + day + " " + hhmm(stop[2]) + "从" + r.get("stationName") + "站正点开出。"
				: r.get("trainCode") + "次列车预计" + day + " " + hhmm(stop[1]) + "正点到达" + r.get("stationName") + "站。";
		return new Table(0, "ID", "RES").row(index, text);
	}

	/** Request 25: the ticket agencies of a county. */
	public Table onTpData(Request r) {
		Table table = new Table(0, "agency_name", "phone_num", "agency_address");
		for (Map<String, String> agency : server.find("agencies", "county", r.get("county"))) {
			table.row(agency.get("name"), agency.get("phone"), agency.get("address"));
		}
		return table;
	}
}
