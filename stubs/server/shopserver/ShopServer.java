/*
 * Stand-in for the shop's backend, which is not available here: a small JDK HttpServer on
 * 127.0.0.1 and the port the app's string resources name, holding its data in memory. It answers
 * every action the app calls with {"result": n, "reData": ...}: 1 ok, 2 sign in first, anything
 * else a failure with a message in reData.
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps one server per process: start binds it on the first call only and reseeds every later
 * time, so each run begins with two shop logins, three fee projects, 34 orders, two pickup codes
 * and twelve checked rows. Each request goes through the synchronized handle, which merges
 * URL-query and form-body parameters (a body value replaces a query value of the same name), so
 * requests run one at a time against the shared lists. Only login and version answer without a
 * JSESSIONID cookie that login issued; every other action goes through act, and an unknown one
 * gets a null result and HTTP 404. Actions that change data are newOrder, checkCodes and feedback;
 * checkCodes lowers a pickup's unused count and puts one row per redeemed voucher at the head of
 * the checked list, and checkedList and orderQuery hand out those lists ten rows at a time.
 */
public class ShopServer {
	/** The port of the app's *_action string resources. */
	public static final int PORT = 18089;
	private static final int PAGE_SIZE = 10;
	private static final int VERSION_CODE = 2;
	private static ShopServer running;

	private final Gson gson = new Gson();
	private final Map<String, Integer> users = new HashMap<String, Integer>();
	private final Set<String> sessions = new HashSet<String>();
	private final List<Map<String, Object>> projects = new ArrayList<Map<String, Object>>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Pickup> pickups = new ArrayList<Pickup>();
	private final List<Map<String, Object>> checked = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> payments = new ArrayList<Map<String, Object>>();
	private final List<String> feedbacks = new ArrayList<String>();

	private static class Order {
		int id;
		String orderId;
		String userName;
		double amount;
		double prefAmount;
		int type; // 1 offline, 2 online
		int state; // 0 unused, 1 used
		LocalDate date;
		String commName;
	}

	private static class Pickup {
		String code;
		String orderId;
		String userName;
		String goodsName;
		String createTime;
		int unused;
	}

	/** Starts the server once; later calls seed its data afresh. */
	public static synchronized ShopServer start() throws IOException {
		if (running == null) {
			running = new ShopServer();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/shop/", exchange -> running.handle(exchange));
			server.start();
		}
		running.seed();
		return running;
	}

	public synchronized List<String> getFeedbacks() {
		return new ArrayList<String>(feedbacks);
	}

	public synchronized int unusedVouchers(String code) {
		Pickup p = findPickup(code);
		return p == null ? 0 : p.unused;
	}

	private synchronized void seed() {
		users.clear();
		sessions.clear();
		projects.clear();
		orders.clear();
		pickups.clear();
		checked.clear();
		payments.clear();
		feedbacks.clear();
		users.put("shop01", 1001);
		users.put("shop02", 1002);
		projects.add(item("id", 1, "text", "停车费"));
		projects.add(item("id", 2, "text", "物业费"));
		projects.add(item("id", 3, "text", "水电费"));
		LocalDate today = LocalDate.now();
		for (int i = 0; i < 25; i++) {
			addOrder("user0" + (i % 5 + 1), 10 + i, 0, 2, 0, today, "商品" + (i + 1));
		}
		for (int i = 0; i < 3; i++) {
			addOrder("user0" + (i + 1), 50 + i, 5, 1, 0, today, "到店消费");
		}
		for (int i = 0; i < 4; i++) {
			addOrder("user06", 20 + i, 0, 2, 1, today.minusDays(1), "商品" + (i + 1));
		}
		for (int i = 0; i < 2; i++) {
			addOrder("user07", 30 + i, 0, 2, 0, today.minusDays(3), "商品" + (i + 1));
		}
		addPickup("pickupgoods_20001", "TH20001", "张三", "大米一袋", 3);
		addPickup("pickupgoods_20002", "TH20002", "李四", "食用油一桶", 1);
		for (int i = 0; i < 12; i++) {
			checked.add(item("buyAmount", "1", "commName", "历史商品" + (i + 1),
					"consumeCode", "pickupgoods_1" + (1000 + i), "validateDate",
					today.minusDays(i).toString()));
		}
	}

	private void addOrder(String userName, double amount, double prefAmount, int type, int state,
			LocalDate date, String commName) {
		Order o = new Order();
		o.id = orders.size() + 1;
		o.orderId = "DD" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + (1000 + o.id);
		o.userName = userName;
		o.amount = amount;
		o.prefAmount = prefAmount;
		o.type = type;
		o.state = state;
		o.date = date;
		o.commName = commName;
		orders.add(o);
	}

	private void addPickup(String code, String orderId, String userName, String goodsName, int unused) {
		Pickup p = new Pickup();
		p.code = code;
		p.orderId = orderId;
		p.userName = userName;
		p.goodsName = goodsName;
		p.createTime = LocalDate.now() + "T10:30:00";
		p.unused = unused;
		pickups.add(p);
	}

	private static Map<String, Object> item(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private Pickup findPickup(String code) {
		for (Pickup p : pickups) {
			if (p.code.equals(code)) {
				return p;
			}
		}
		return null;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange);
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Object[] reply;
		if ("login".equals(action)) {
			reply = login(exchange, params);
		} else if ("version".equals(action)) {
			reply = new Object[] { 1, item("versionCode", VERSION_CODE) };
		} else if (!hasSession(exchange)) {
			reply = new Object[] { 2, "请先登录" };
		} else {
			reply = act(action, params);
		}
		byte[] body = gson.toJson(item("result", reply[0], "reData", reply[1]))
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(reply[0] == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object[] act(String action, Map<String, String> params) {
		String code = params.get("consumeCode");
		switch (action) {
		case "projects":
			return new Object[] { 1, projects };
		case "newOrder":
			return newOrder(params);
		case "checkCode":
		case "checkCode2":
			Pickup p = findPickup(code);
			if (p == null) {
				return new Object[] { 0, "提货券不存在" };
			}
			return new Object[] { 1, item("orderId", p.orderId, "orderStatus",
					p.unused > 0 ? "未使用" : "已使用", "userName", p.userName, "goodsName",
					p.goodsName, "createTime", p.createTime) };
		case "codeNum":
			p = findPickup(code);
			return p == null ? new Object[] { 0, "提货券不存在" } : new Object[] { 1, p.unused };
		case "checkCodes":
			return checkCodes(code, params.get("rowNum"));
		case "checkedList":
			return page(checked, params);
		case "orderQuery":
			return orderQuery(params);
		case "orderDetail":
			return orderDetail(params.get("id"));
		case "feedback":
			String text = params.get("travoText");
			if (text == null || text.isEmpty()) {
				return new Object[] { 0, "反馈内容不能为空" };
			}
			feedbacks.add(text);
			return new Object[] { 1, "反馈成功" };
		default:
			return new Object[] { null, "未知操作" };
		}
	}

	private Object[] login(HttpExchange exchange, Map<String, String> params) {
		Integer userId = users.get(params.get("username"));
		if (userId == null) {
			return new Object[] { 0, "用户名不存在" };
		}
		if (!isRsaBlock(params.get("password"), params.get("randomNum"))) {
			return new Object[] { 0, "密码错误" };
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		return new Object[] { 1, item("userId", userId) };
	}

	/**
	 * The password was RSA-encrypted with the app's public key, which can't be undone here: it
	 * only checks that, with randomNum, it undoes into one 128-byte RSA block.
	 */
	private static boolean isRsaBlock(String password, String randomNum) {
		if (password == null || randomNum == null || randomNum.isEmpty()) {
			return false;
		}
		try {
			byte[] mixed = Base64.getDecoder().decode(password);
			byte[] key = randomNum.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < mixed.length; i++) {
				mixed[i] ^= key[i % key.length];
			}
			return Base64.getDecoder().decode(new String(mixed, StandardCharsets.ISO_8859_1)).length == 128;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private boolean hasSession(HttpExchange exchange) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String pair : header.split(";")) {
					String[] kv = pair.trim().split("=", 2);
					if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.contains(kv[1])) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private Object[] newOrder(Map<String, String> params) {
		double amount;
		try {
			amount = Double.parseDouble(params.get("orderAmount"));
		} catch (RuntimeException e) {
			amount = 0;
		}
		if (!(amount > 0) || Double.isInfinite(amount)) {
			return new Object[] { 0, "收款金额必须是大于0的数字" };
		}
		String orderNo = "SK" + (10000 + payments.size() + 1);
		payments.add(item("orderNo", orderNo, "amount", amount, "remark", params.get("remark"),
				"payfeeProjectId", params.get("payfeeProjectId")));
		return new Object[] { 1, "citylifepay:" + orderNo + ":" + amount };
	}

	private Object[] checkCodes(String code, String rowNum) {
		int wanted;
		try {
			wanted = Integer.parseInt(rowNum);
		} catch (NumberFormatException e) {
			wanted = 0;
		}
		Pickup p = findPickup(code);
		int succ = p == null ? 0 : Math.max(0, Math.min(wanted, p.unused));
		if (succ > 0) {
			p.unused -= succ;
			for (int i = 0; i < succ; i++) {
				checked.add(0, item("buyAmount", "1", "commName", p.goodsName, "consumeCode", code,
						"validateDate", LocalDate.now().toString()));
			}
		}
		return new Object[] { succ > 0 ? 1 : 0, item("succNum", succ, "failNum", Math.max(0, wanted - succ)) };
	}

	private Object[] orderQuery(Map<String, String> params) {
		LocalDate start;
		LocalDate end;
		try {
			DateTimeFormatter format = DateTimeFormatter.ofPattern("y-M-d");
			start = LocalDate.parse(params.get("orderStartTime"), format);
			end = LocalDate.parse(params.get("orderEndTime"), format);
		} catch (RuntimeException e) {
			return new Object[] { 0, "日期格式不正确" };
		}
		String state = params.get("orderstate");
		String type = params.get("orderType");
		String name = params.get("userAliase");
		String id = params.get("ordersId");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Order o : orders) {
			if (String.valueOf(o.state).equals(state) && !o.date.isBefore(start) && !o.date.isAfter(end)
					&& (!"1".equals(type) && !"2".equals(type) || String.valueOf(o.type).equals(type))
					&& (name == null || name.isEmpty() || name.equals(o.userName))
					&& (id == null || id.isEmpty() || id.equals(o.orderId))) {
				rows.add(item("id", o.id, "orderId", o.orderId, "userName", o.userName, "amount", o.amount));
			}
		}
		return page(rows, params);
	}

	private Object[] orderDetail(String id) {
		for (Order o : orders) {
			if (String.valueOf(o.id).equals(id)) {
				return new Object[] { 1, item("orderId", o.orderId, "orderType",
						o.type == 2 ? "线上购物" : "线下支付", "commName", o.commName, "amount", o.amount,
						"prefAmount", o.prefAmount, "bankTime", o.date + " 12:00:00", "userName",
						o.userName, "orderstate", o.state == 0 ? "未使用" : "已使用") };
			}
		}
		return new Object[] { 0, "订单不存在" };
	}

	/** One page of rows (pager.pageNum, the first when absent); a page past the last has no rows. */
	private static Object[] page(List<Map<String, Object>> rows, Map<String, String> params) {
		int pageNum;
		try {
			pageNum = Math.max(1, Integer.parseInt(params.get("pager.pageNum")));
		} catch (NumberFormatException e) {
			pageNum = 1;
		}
		int from = Math.min(rows.size(), (pageNum - 1) * PAGE_SIZE);
		int to = Math.min(rows.size(), from + PAGE_SIZE);
		int pageCount = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return new Object[] { 1, item("pager", item("pageNum", pageNum), "rowCount", rows.size(),
				"pageCount", pageCount, "rows", new ArrayList<Map<String, Object>>(rows.subList(from, to))) };
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String query = exchange.getRequestURI().getRawQuery();
		String form = (query == null ? "" : query) + "&" + body.toString("UTF-8");
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"),
						kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return params;
	}
}
