/*
 * Answers shell requests from the shared ShellState. answer lower-cases the query's field names,
 * joins tc_mfuncno and tc_sfuncno into a function key, and runs the one matching handler while
 * holding the state's lock. A Refused becomes an error table with its text, and any other runtime
 * exception becomes an error table with the exception appended. Handlers that need a user read it
 * from the named fields and otherwise fall back to the session that login set, refusing when there
 * is none. A dynamic code from 100.15 or 100.13 is removed once register or resetPassword matches
 * it. Item lists are sorted newest first and paged from 1.
 */
package shellserver;

import com.talvirex.numeric.RecordTable;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shellserver.ShellState.Alert;
import shellserver.ShellState.Item;
import shellserver.ShellState.MenuRow;
import shellserver.ShellState.Message;
import shellserver.ShellState.Order;
import shellserver.ShellState.Product;
import shellserver.ShellState.Service;
import shellserver.ShellState.Stock;
import shellserver.ShellState.User;

/**
 * Part of the replacement of the broker's shell server, for tests and the start command: one
 * handler per function number "M.S" that the shell sends, each answering tables computed from the
 * state. A request's fields are matched by name whatever their case; a request that names no user
 * is the user's of the last login. A refusal is the error table (message "error", the text in
 * row 0 column 0).
 */
final class ShellFunctions {

	/** A refusal: answered as the error table with this text. */
	static final class Refused extends RuntimeException {
		Refused(String text) {
			super(text);
		}
	}

	/** What a handler may do to the connection it was asked on: register it for the user's pushes. */
	interface Connection {
		void registerPush(User user);
	}

	private final ShellState st;
	private final SecureRandom random = new SecureRandom();

	ShellFunctions(ShellState state) {
		this.st = state;
	}

	RecordTable[] answer(String query, Connection connection) {
		Map<String, String> p = parse(query);
		String function = p.get("tc_mfuncno") + "." + p.get("tc_sfuncno");
		synchronized (st) {
			try {
				return handle(function, p, connection);
			} catch (Refused e) {
				return one(Tables.error(e.getMessage()));
			} catch (RuntimeException e) {
				return one(Tables.error("服务器处理失败：" + e));
			}
		}
	}

	private RecordTable[] handle(String f, Map<String, String> p, Connection connection) {
		// ---- version, login, registration, passwords
		if ("100.1".equals(f)) {
			return versionCheck(p);
		} else if ("100.4".equals(f)) {
			return login(p);
		} else if ("100.15".equals(f)) {
			return sendNewNumberCode(p);
		} else if ("100.13".equals(f)) {
			return sendPasswordCode(p);
		} else if ("100.2".equals(f)) {
			return register(p, false);
		} else if ("100.6".equals(f)) {
			return register(p, true);
		} else if ("100.16".equals(f)) {
			return resetPassword(p);
		} else if ("1100.15".equals(f)) {
			return changePassword(p);
		} else if ("1100.30".equals(f)) {
			return changePhone(p);
		} else if ("1100.18".equals(f)) {
			return applyTradeAccount(p);
		} else if ("1100.20".equals(f)) {
			return notices();
		// ---- push registration (the push connection), stock codes
		} else if ("202.1".equals(f) || "100.8".equals(f)) {
			User u = user(p, "name", "mobile");
			connection.registerPush(u);
			return one(Tables.text("result", "1"));
		} else if ("100.40".equals(f)) {
			user(p, "mobile").codes = value(p, "codes");
			return one(Tables.text("result", "1"));
		} else if ("501.14".equals(f)) {
			return one(Tables.text("codes", user(p, "mobile").codes));
		// ---- information and news
		} else if ("560.3".equals(f)) {
			return infoTypes();
		} else if ("560.4".equals(f)) {
			return infoProducts(p);
		} else if ("1100.2".equals(f)) {
			return subscribe(p);
		} else if ("560.11".equals(f)) {
			return unsubscribe(p);
		} else if ("560.60".equals(f)) {
			return myProducts();
		} else if ("560.36".equals(f)) {
			return productIcon(p);
		} else if ("1100.8".equals(f)) {
			return productList(p);
		} else if ("1100.17".equals(f)) {
			return stockNews(p);
		} else if ("1100.3".equals(f)) {
			return newsDetail(p);
		} else if ("1100.19".equals(f)) {
			return reportDetail(p);
		} else if ("565.7".equals(f)) {
			return reportFile(p);
		} else if ("1100.14".equals(f)) {
			return videoDetail(p);
		} else if ("1100.5".equals(f)) {
			return collect(p);
		} else if ("560.19".equals(f)) {
			return uncollect(p);
		} else if ("560.18".equals(f)) {
			return favorites();
		} else if ("565.26".equals(f)) {
			return advice(p);
		// ---- quotes
		} else if ("191.4".equals(f)) {
			return quotes(p);
		} else if ("191.6".equals(f)) {
			return search(p);
		// ---- services
		} else if ("3100.2".equals(f)) {
			return serviceMenu();
		} else if ("3100.3".equals(f)) {
			return branches();
		} else if ("202.4".equals(f)) {
			return messages(p);
		} else if ("202.5".equals(f)) {
			return markRead(p);
		} else if ("202.7".equals(f)) {
			return unread();
		} else if ("700.2".equals(f)) {
			return saveAlert(p);
		} else if ("700.3".equals(f)) {
			return deleteAlert(p);
		} else if ("700.4".equals(f)) {
			return alerts(p);
		} else if ("560.59".equals(f)) {
			return alertHistory(p);
		} else if ("802.9".equals(f)) {
			return one(Tables.text("jfs", String.valueOf(customer(p, "khh").points)));
		} else if ("802.7".equals(f)) {
			return services(p);
		} else if ("802.3".equals(f)) {
			return order(p);
		} else if ("802.4".equals(f)) {
			return cancelOrder(p);
		} else if ("560.44".equals(f)) {
			return feedback(p);
		}
		throw new Refused("不支持的功能号 " + f);
	}

	// ---------------------------------------------------------------- version, login, passwords

	private RecordTable[] versionCheck(Map<String, String> p) {
		boolean update = st.latestVersion > Tables.toInt(p.get("version"));
		byte[] token = new byte[8];
		random.nextBytes(token);
		return one(new Tables("update", "forceupd", "softurl", "updateinfo", "session")
				.row(update ? "1" : "0", update && st.forcedUpdate ? "1" : "0", update ? st.updateUrl : "",
						update ? st.updateInfo : "", hex(token))
				.done());
	}

	private RecordTable[] login(Map<String, String> p) {
		String name = value(p, "username");
		String pwd = value(p, "pwd");
		User u = st.user(name);
		if (u == null) {
			// the form strips leading zeros, so a customer number is matched without them
			for (User c : st.users) {
				if (!c.isTrial() && stripZeros(c.customerNo).equals(stripZeros(name))) {
					u = c;
				}
			}
		}
		if (u == null) {
			throw new Refused("该用户不存在，请先注册！");
		}
		if (!u.password.equals(pwd)) {
			throw new Refused("密码错误，请重新输入！");
		}
		st.session = u;
		return one(new Tables("custid", "role_id", "khjb", "user_id", "usr_mobile", "ybb", "password")
				.row(u.customerNo, u.isTrial() ? "1" : "2", u.level, String.valueOf(u.userId), u.mobile, u.branch,
						md5(u.password))
				.done());
	}

	/** 100.15: a code for a number not yet registered (registration, the new number of a phone change). */
	private RecordTable[] sendNewNumberCode(Map<String, String> p) {
		String mobile = mobile(p);
		if (st.user(mobile) != null) {
			throw new Refused("该手机号码已注册！");
		}
		issueCode(mobile);
		return one(Tables.text("msg", "动态码已发送至" + mobile + "，请查收短信！"));
	}

	/** 100.13: a code for a registered number whose password is forgotten. */
	private RecordTable[] sendPasswordCode(Map<String, String> p) {
		String mobile = mobile(p);
		if (st.user(mobile) == null) {
			throw new Refused("该手机号码尚未注册！");
		}
		issueCode(mobile);
		return one(Tables.text("msg", "动态码已发送至" + mobile + "，请查收短信！"));
	}

	/** A new six-digit code for the number; the one issued before it no longer counts. */
	private void issueCode(String mobile) {
		st.codes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
	}

	private void checkCode(String mobile, String code) {
		String issued = st.codes.get(mobile);
		if (issued == null || !issued.equals(code)) {
			throw new Refused("动态码错误，请重新获取！");
		}
		st.codes.remove(mobile);
	}

	private RecordTable[] register(Map<String, String> p, boolean trade) {
		String mobile = mobile(p);
		String password = value(p, "password");
		if (st.user(mobile) != null) {
			throw new Refused("该手机号码已注册！");
		}
		if ("".equals(password)) {
			throw new Refused("请输入密码！");
		}
		String khh = value(p, "khh");
		if (trade) {
			checkCustomerNo(khh);
		}
		checkCode(mobile, value(p, "code"));
		User u = st.addUser(mobile, password, trade ? ShellState.TRADE : ShellState.TRIAL, trade ? khh : "");
		return one(Tables.text("msg", "注册成功，您是" + u.level + "，请使用手机号码和密码登录！"));
	}

	private void checkCustomerNo(String khh) {
		if (!khh.matches("\\d{4,12}")) {
			throw new Refused("客户号不正确！");
		}
		if (st.customer(khh) != null) {
			throw new Refused("该客户号已注册！");
		}
	}

	private RecordTable[] resetPassword(Map<String, String> p) {
		String mobile = mobile(p);
		User u = st.user(mobile);
		if (u == null) {
			throw new Refused("该手机号码尚未注册！");
		}
		String password = value(p, "password");
		if ("".equals(password)) {
			throw new Refused("请输入新密码！");
		}
		checkCode(mobile, value(p, "dycode"));
		u.password = password;
		return one(Tables.text("msg", "密码重置成功，请使用新密码登录！"));
	}

	/** 1100.15: 1 when the old password was right and the new one is kept, else 0. */
	private RecordTable[] changePassword(Map<String, String> p) {
		User u = user(p, "mobile");
		String pwd = value(p, "pwd");
		if (!u.password.equals(value(p, "oldpwd")) || "".equals(pwd)) {
			return one(Tables.number("result", 0));
		}
		u.password = pwd;
		return one(Tables.number("result", 1));
	}

	/** 1100.30: the customer's new number; 0 for a trial user or a number already registered. */
	private RecordTable[] changePhone(Map<String, String> p) {
		User u = st.customer(value(p, "custid"));
		String mobile = value(p, "mobile");
		if (u == null || !mobile.matches("\\d{11}") || st.user(mobile) != null) {
			return one(Tables.number("result", 0));
		}
		u.mobile = mobile;
		return one(Tables.number("result", 1));
	}

	/** 1100.18: a trial user becomes a trade customer with the given customer number. */
	private RecordTable[] applyTradeAccount(Map<String, String> p) {
		User u = user(p, "mobile");
		String khh = value(p, "khh");
		if (!u.isTrial() || !khh.matches("\\d{4,12}") || st.customer(khh) != null) {
			return one(Tables.number("result", 0));
		}
		u.customerNo = khh;
		u.level = ShellState.TRADE;
		return one(Tables.number("result", 1));
	}

	private RecordTable[] notices() {
		Tables t = new Tables("id", "title", "media", "insertdate", "content");
		for (String[] n : st.notices) {
			t.row((Object[]) n);
		}
		return one(t.done());
	}

	// ---------------------------------------------------------------- information and news

	private RecordTable[] infoTypes() {
		Tables t = new Tables("type_name", "#type_id");
		for (Map.Entry<Integer, String> e : st.infoTypes.entrySet()) {
			t.row(e.getValue(), e.getKey());
		}
		return one(t.done());
	}

	private RecordTable[] infoProducts(Map<String, String> p) {
		int typeId = Tables.toInt(p.get("typeid"));
		User u = st.session;
		Tables t = new Tables("prd_name", "#prd_id", "#isOrder");
		for (Product pr : st.products.values()) {
			if (pr.typeId == typeId) {
				t.row(pr.name, pr.id, u != null && u.subscriptions.contains(pr) ? 1 : 0);
			}
		}
		return one(t.done());
	}

	private RecordTable[] subscribe(Map<String, String> p) {
		User u = session();
		Product pr = st.products.get(Tables.toInt(p.get("prd_id")));
		if (pr == null) {
			return one(Tables.number("result", 0));
		}
		if (!u.subscriptions.contains(pr)) {
			u.subscriptions.add(pr);
		}
		return one(Tables.number("result", 1));
	}

	private RecordTable[] unsubscribe(Map<String, String> p) {
		Product pr = st.products.get(Tables.toInt(p.get("prd_id")));
		return one(Tables.number("result", session().subscriptions.remove(pr) ? 1 : 0));
	}

	/** 560.60: the user's products, each with the date of its newest item. */
	private RecordTable[] myProducts() {
		Tables t = new Tables("#prd_id", "prd_name", "prd_link", "#type_id", "insertdate");
		for (Product pr : session().subscriptions) {
			List<Item> list = itemsOf(pr.id, null);
			String newest = list.isEmpty() ? "" : list.get(0).date;
			t.row(pr.id, pr.name, pr.kind + "?tc_mfuncno=1100&tc_sfuncno=8&prd_id=" + pr.id, pr.typeId, newest);
		}
		return one(t.done());
	}

	private RecordTable[] productIcon(Map<String, String> p) {
		Product pr = st.products.get(Tables.toInt(p.get("prd_id")));
		if (pr == null) {
			throw new Refused("产品不存在！");
		}
		String b64 = Base64.getEncoder().encodeToString(Media.icon(pr.colour, 96));
		return one(new Tables("img_url", "#prd_id").row("<img Tag='" + b64 + "'/>", pr.id).done());
	}

	/** 1100.8: a product's items, newest first; with codeex only the general ones and those on the codes. */
	private RecordTable[] productList(Map<String, String> p) {
		int prdId = Tables.toInt(p.get("prd_id"));
		List<Item> list = itemsOf(prdId, p.get("codeex"));
		Product pr = st.products.get(prdId);
		String kind = pr != null ? pr.kind : list.isEmpty() ? "news" : list.get(0).kind;
		return page(list, kind, p);
	}

	/** 1100.17: the news on the given stocks. */
	private RecordTable[] stockNews(Map<String, String> p) {
		List<Item> list = new ArrayList<Item>();
		for (Item it : sortedItems()) {
			if ("news".equals(it.kind) && !"".equals(it.codes) && onCodes(it, value(p, "codeex"))) {
				list.add(it);
			}
		}
		return page(list, "news", p);
	}

	private List<Item> itemsOf(int prdId, String codeex) {
		List<Item> list = new ArrayList<Item>();
		for (Item it : sortedItems()) {
			if (it.productId == prdId && (codeex == null || "".equals(it.codes) || onCodes(it, codeex))) {
				list.add(it);
			}
		}
		return list;
	}

	private List<Item> sortedItems() {
		List<Item> list = new ArrayList<Item>(st.items.values());
		Collections.sort(list, new Comparator<Item>() {
			public int compare(Item a, Item b) {
				int c = b.date.compareTo(a.date);
				return c != 0 ? c : b.id - a.id;
			}
		});
		return list;
	}

	private static boolean onCodes(Item it, String codeex) {
		for (String c : codeex.split("\\|")) {
			if (!"".equals(c) && ("," + it.codes + ",").contains("," + c + ",")) {
				return true;
			}
		}
		return false;
	}

	/** A list answer: table 0 the total, table 1 the rows begin..end (from 1, both included). */
	private RecordTable[] page(List<Item> list, String kind, Map<String, String> p) {
		int begin = Math.max(1, Tables.toInt(p.get("begin")));
		int end = p.containsKey("end") ? Tables.toInt(p.get("end")) : list.size();
		Tables rows;
		if ("video".equals(kind)) {
			rows = new Tables("#news_id", "TITLE", "UPLOADDATE", "#prd_id", "VIDEOID");
		} else if ("yp".equals(kind)) {
			rows = new Tables("#news_id", "title", "media", "pubtime", "#prd_id");
		} else {
			rows = new Tables("#news_id", "news_title", "media", "recorddate", "#prd_id");
		}
		for (int i = begin; i <= end && i <= list.size(); i++) {
			Item it = list.get(i - 1);
			if ("video".equals(kind)) {
				rows.row(it.id, it.title, it.date, it.productId, it.extra);
			} else {
				rows.row(it.id, it.title, it.media, it.date, it.productId);
			}
		}
		return new RecordTable[] { Tables.number("total", list.size()), rows.done() };
	}

	private Item item(Map<String, String> p) {
		Item it = st.items.get(Tables.toInt(p.get("news_id")));
		if (it == null) {
			throw new Refused("该资讯不存在！");
		}
		return it;
	}

	/** The second table of a detail: one row "1" when the user keeps the item among the favourites. */
	private RecordTable collected(Item it) {
		Tables t = new Tables("collect");
		if (st.session != null && st.session.favorites.contains(it)) {
			t.row("1");
		}
		return t.done();
	}

	private RecordTable[] newsDetail(Map<String, String> p) {
		Item it = item(p);
		return new RecordTable[] {
				new Tables("#news_id", "news_title", "news_text", "recorddate", "media", "#prd_id")
						.row(it.id, it.title, it.text, it.date, it.media, it.productId).done(),
				collected(it) };
	}

	private RecordTable[] reportDetail(Map<String, String> p) {
		Item it = item(p);
		return new RecordTable[] {
				new Tables("#news_id", "title", "pubtime", "introduce", "media")
						.row(it.id, it.title, it.date, it.text, it.media).done(),
				collected(it) };
	}

	/** 565.7: the report's file as [name length][GBK name][file]. */
	private RecordTable[] reportFile(Map<String, String> p) {
		Item it = item(p);
		if (!"yp".equals(it.kind)) {
			throw new Refused("该资讯没有附件！");
		}
		byte[] file = Media.pdf("Report " + it.id, "File " + it.extra, "Date " + it.date);
		try {
			byte[] name = it.extra.getBytes("GBK");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(name.length);
			out.write(name, 0, name.length);
			out.write(file, 0, file.length);
			return one(new Tables("news_title", "*attachment").row("", out.toByteArray()).done());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private RecordTable[] videoDetail(Map<String, String> p) {
		Item it = item(p);
		return new RecordTable[] {
				new Tables("#news_id", "news_title", "VIDEOID", "UPLOADDATE").row(it.id, it.title, it.extra, it.date)
						.done(),
				collected(it) };
	}

	private RecordTable[] collect(Map<String, String> p) {
		Item it = item(p);
		User u = session();
		if (!u.favorites.contains(it)) {
			u.favorites.add(it);
		}
		return new RecordTable[] { Tables.text("result", "1"), Tables.text("collect", "1") };
	}

	private RecordTable[] uncollect(Map<String, String> p) {
		Item it = item(p);
		return one(Tables.number("result", session().favorites.remove(it) ? 1 : 0));
	}

	/** 560.18: the user's favourites, the last kept first. */
	private RecordTable[] favorites() {
		Tables t = new Tables("id", "title", "media", "date", "type", "typeid");
		List<Item> list = new ArrayList<Item>(session().favorites);
		Collections.reverse(list);
		for (Item it : list) {
			String type = "yp".equals(it.kind) ? "pdf" : it.kind;
			String typeId = "yp".equals(it.kind) ? "4" : "video".equals(it.kind) ? "3" : "2";
			t.row(it.id, it.title, it.media, it.date, type, typeId);
		}
		return one(t.done());
	}

	/** 565.26: the newest item of the product, then a line on each of the stocks. */
	private RecordTable[] advice(Map<String, String> p) {
		List<Item> list = itemsOf(Tables.toInt(p.get("prd_id")), null);
		StringBuilder html = new StringBuilder();
		if (!list.isEmpty()) {
			html.append("<h3>").append(list.get(0).title).append("</h3>").append(list.get(0).text);
		}
		for (String c : value(p, "codeex").split("\\|")) {
			Stock s = st.stock(c);
			if (s != null) {
				html.append("<p>").append(s.name).append('(').append(s.code()).append(") 现价 ")
						.append(price(s.price)).append("，涨跌幅 ").append(rate(s)).append("%</p>");
			}
		}
		return one(Tables.text("news_text", html.toString()));
	}

	// ---------------------------------------------------------------- quotes

	private RecordTable[] quotes(Map<String, String> p) {
		Tables t = new Tables("code", "name", "codeex", "#exchid", "zjcj", "zdf", "zhd");
		for (String c : value(p, "code").split("\\|")) {
			Stock s = st.stock(c);
			if (s != null) {
				t.row(s.code(), s.name, s.codeEx, s.exchange(), price(s.price), rate(s), price(s.price - s.prevClose));
			}
		}
		return one(t.done());
	}

	/** 191.6: type 1 matches the code's digits, type 2 the name's letters or the name. */
	private RecordTable[] search(Map<String, String> p) {
		String pattern = value(p, "pattern").toUpperCase(Locale.US);
		boolean digits = "1".equals(p.get("type"));
		int offset = Tables.toInt(p.get("offset"));
		int count = p.containsKey("count") ? Tables.toInt(p.get("count")) : 10;
		List<Stock> found = new ArrayList<Stock>();
		for (Stock s : st.stocks.values()) {
			if (digits ? s.code().startsWith(pattern) : s.pinyin.startsWith(pattern) || s.name.contains(pattern)) {
				found.add(s);
			}
		}
		if (digits) {
			for (Stock s : st.stocks.values()) {
				if (!found.contains(s) && s.code().contains(pattern)) {
					found.add(s);
				}
			}
		}
		Tables t = new Tables("code", "name", "#exchid", "codeex");
		for (int i = offset; i < found.size() && i < offset + count; i++) {
			Stock s = found.get(i);
			t.row(s.code(), s.name, s.exchange(), s.codeEx);
		}
		return one(t.done());
	}

	static String price(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String rate(Stock s) {
		return String.format(Locale.US, "%.2f", s.prevClose == 0 ? 0 : (s.price - s.prevClose) * 100 / s.prevClose);
	}

	// ---------------------------------------------------------------- service menu, messages

	private RecordTable[] serviceMenu() {
		Tables t = new Tables("#prd_id", "prd_name", "prd_link", "#partenid");
		for (MenuRow r : st.menu) {
			t.row(r.id, r.name, r.link, r.parent);
		}
		return one(t.done());
	}

	private RecordTable[] branches() {
		Tables t = new Tables("org_name", "org_desc");
		for (String[] o : st.orgs) {
			t.row(o[0], o[1]);
		}
		return one(t.done());
	}

	private RecordTable[] messages(Map<String, String> p) {
		List<Message> list = new ArrayList<Message>(user(p, "name").messages);
		Collections.reverse(list);
		Tables t = new Tables("serino", "contenttype", "typename", "msg", "data", "insertdate", "isread");
		for (Message m : list) {
			t.row(m.serino, m.contentType, m.typeName, m.msg, m.data, m.date, m.read ? "1" : "0");
		}
		return one(t.done());
	}

	private RecordTable[] markRead(Map<String, String> p) {
		int serino = Tables.toInt(p.get("serino"));
		for (User u : st.users) {
			for (Message m : u.messages) {
				if (m.serino == serino) {
					m.read = true;
					return one(Tables.text("result", "1"));
				}
			}
		}
		throw new Refused("该消息不存在！");
	}

	/** 202.7: the unread messages of each kind. */
	private RecordTable[] unread() {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Message m : session().messages) {
			if (!m.read) {
				Integer n = counts.get(m.typeName);
				counts.put(m.typeName, n == null ? 1 : n + 1);
			}
		}
		Tables t = new Tables("typename", "#noread");
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			t.row(e.getKey(), e.getValue());
		}
		return one(t.done());
	}

	// ---------------------------------------------------------------- price alerts

	private Stock alertStock(Map<String, String> p) {
		Stock s = st.stock(value(p, "codeex"));
		if (s == null) {
			throw new Refused("没有该股票！");
		}
		return s;
	}

	/** 700.2: the alert of one direction (1 rise, 0 fall) on a stock; validdate "" for ever. */
	private RecordTable[] saveAlert(Map<String, String> p) {
		User u = user(p, "name");
		Stock s = alertStock(p);
		String orderval = value(p, "orderval");
		if (!orderval.matches("\\d+(\\.\\d+)?")) {
			throw new Refused("到价提醒价格不正确！");
		}
		String valid = value(p, "validdate");
		if (!"".equals(valid) && !valid.matches("\\d{8}")) {
			throw new Refused("有效期不正确！");
		}
		int direct = Tables.toInt(p.get("direct"));
		Alert a = null;
		for (Alert x : u.alerts) {
			if (x.stock == s && x.direct == direct) {
				a = x;
			}
		}
		if (a == null) {
			a = new Alert();
			a.stock = s;
			a.direct = direct;
			u.alerts.add(a);
		}
		a.price = orderval;
		a.validDate = "".equals(valid) ? 99999999 : Integer.parseInt(valid);
		return one(Tables.text("result", "ok"));
	}

	/** 700.3: drops the stock's alerts; "ok" also when it had none. */
	private RecordTable[] deleteAlert(Map<String, String> p) {
		User u = user(p, "name");
		Stock s = alertStock(p);
		for (Iterator<Alert> i = u.alerts.iterator(); i.hasNext();) {
			if (i.next().stock == s) {
				i.remove();
			}
		}
		return one(Tables.text("result", "ok"));
	}

	/** 700.4: the user's alerts in force, of one stock when codeex is given. */
	private RecordTable[] alerts(Map<String, String> p) {
		User u = user(p, "name");
		String codeex = value(p, "codeex");
		Stock only = "".equals(codeex) ? null : alertStock(p);
		int today = Integer.parseInt(ShellState.today());
		Tables t = new Tables("name", "codeex", "#direct", "orderval", "#validdate", "askfield");
		for (Alert a : u.alerts) {
			if ((only == null || a.stock == only) && a.validDate >= today) {
				t.row(a.stock.name, a.stock.codeEx, a.direct, a.price, a.validDate, "zjcj");
			}
		}
		return one(t.done());
	}

	/** 560.59: the alerts that went off on a stock (by name or code), the newest first. */
	private RecordTable[] alertHistory(Map<String, String> p) {
		String codename = value(p, "codename");
		Tables t = new Tables("msg", "insertdate");
		List<String[]> list = new ArrayList<String[]>(session().alertHistory);
		Collections.reverse(list);
		for (String[] h : list) {
			Stock s = st.stock(h[0]);
			if (h[0].equals(codename) || s != null && (s.name.equals(codename) || s.code().equals(codename))) {
				t.row(h[1], h[2]);
			}
		}
		return one(t.done());
	}

	// ---------------------------------------------------------------- service products and points

	private RecordTable[] services(Map<String, String> p) {
		User u = customer(p, "dxz");
		Tables t = new Tables("id", "name", "cpmc", "yktqd", "cpfl", "cpfxdj", "cpsm", "fwqd", "dzzt", "cpdjdw",
				"cpdhjf");
		for (Service s : st.services.values()) {
			String subscribed = orderOf(u, s) != null ? "1" : "0";
			for (Map.Entry<String, Integer> e : s.prices.entrySet()) {
				t.row(s.id, s.category, s.name, s.channel, s.productClass, s.risk, s.description, s.channelText,
						subscribed, e.getKey(), e.getValue());
			}
		}
		return one(t.done());
	}

	private static Order orderOf(User u, Service s) {
		for (Order o : u.orders) {
			if (o.service == s) {
				return o;
			}
		}
		return null;
	}

	/** 802.3: orders a service for the points of the chosen period; refused for a trial user. */
	private RecordTable[] order(Map<String, String> p) {
		User u = customer(p, "dxz");
		if (u.isTrial()) {
			throw new Refused("体验用户没有权限订阅！");
		}
		Service s = st.services.get(Tables.toInt(p.get("fwcp")));
		if (s == null) {
			throw new Refused("该服务产品不存在！");
		}
		String unit = value(p, "dzzq");
		Integer cost = s.prices.get(unit);
		if (cost == null) {
			throw new Refused("该服务产品没有此订购周期！");
		}
		if (orderOf(u, s) != null) {
			throw new Refused("您已订阅该服务！");
		}
		if (u.points < cost) {
			throw new Refused("您的积分不够！");
		}
		u.points -= cost;
		Order o = new Order();
		o.service = s;
		o.start = value(p, "ksrq");
		o.end = value(p, "jsrq");
		o.unit = unit;
		u.orders.add(o);
		return one(Tables.text("result", "1"));
	}

	private RecordTable[] cancelOrder(Map<String, String> p) {
		User u = customer(p, "dxz");
		Order o = orderOf(u, st.services.get(Tables.toInt(p.get("fwcp"))));
		if (o == null) {
			return one(Tables.text("result", "0"));
		}
		u.orders.remove(o);
		return one(Tables.text("result", "1"));
	}

	private RecordTable[] feedback(Map<String, String> p) {
		String text = value(p, "text");
		if ("".equals(text)) {
			throw new Refused("请输入您的意见！");
		}
		st.feedback.add(text + "|" + value(p, "email") + "|" + value(p, "mobile"));
		return one(Tables.text("result", "1"));
	}

	// ---------------------------------------------------------------- who asks

	private User session() {
		if (st.session == null) {
			throw new Refused("请先登录！");
		}
		return st.session;
	}

	/** The user named by the first of the fields that names one (by phone number), else the session's. */
	private User user(Map<String, String> p, String... fields) {
		for (String f : fields) {
			User u = st.user(p.get(f));
			if (u != null) {
				return u;
			}
		}
		return session();
	}

	/** The user of the customer number in the field, else the session's. */
	private User customer(Map<String, String> p, String field) {
		User u = st.customer(p.get(field));
		return u != null ? u : session();
	}

	private static String mobile(Map<String, String> p) {
		String mobile = value(p, "mobile");
		if (!mobile.matches("\\d{11}")) {
			throw new Refused("请输入正确的手机号码！");
		}
		return mobile;
	}

	// ---------------------------------------------------------------- helpers

	static RecordTable[] one(RecordTable t) {
		return new RecordTable[] { t };
	}

	private static String value(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v;
	}

	/** name=value pairs split at '&'; names lower-cased; the first of a name counts; %XX decoded. */
	static Map<String, String> parse(String query) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = pair.substring(0, eq).trim().toLowerCase(Locale.US);
			if (!p.containsKey(name)) {
				p.put(name, decode(pair.substring(eq + 1).trim()));
			}
		}
		return p;
	}

	/** Decodes %XX escapes (UTF-8); a '%' not followed by two hex digits stays as it is. */
	private static String decode(String v) {
		if (v.indexOf('%') < 0) {
			return v;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < v.length();) {
				int c = v.codePointAt(i);
				if (c == '%' && i + 2 < v.length() && isHex(v.charAt(i + 1)) && isHex(v.charAt(i + 2))) {
					out.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
					i += 3;
				} else {
					byte[] b = new String(Character.toChars(c)).getBytes("UTF-8");
					out.write(b, 0, b.length);
					i += Character.charCount(c);
				}
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static String stripZeros(String s) {
		int i = 0;
		while (i < s.length() - 1 && s.charAt(i) == '0') {
			i++;
		}
		return s.substring(i);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes: the app's SystemHelper.hashPassword. */
	static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
