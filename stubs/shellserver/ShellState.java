package shellserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement of the broker's shell server, for tests and the start command: the
 * server's state (users, codes, stocks, information products, news and reports, favourites,
 * alerts, service products, orders, messages, notices, the service menu, branches) and the loader
 * of its data file, stubs/shellserver/shell-data.txt, whose lines say what each field is. Where
 * the replacement quote server's data file (stubs/quoteserver/market.txt) is there, its Shanghai
 * and Shenzhen instruments give the stocks, so that both servers quote the same prices.
 */
final class ShellState {

	static final String TRIAL = "体验客户";
	static final String TRADE = "交易客户";

	static final class User {
		String mobile;
		String password;
		String level;
		/** The customer number (khh); "" for a trial user. */
		String customerNo;
		String branch;
		int points;
		String codes = "";
		final int userId;
		final List<Product> subscriptions = new ArrayList<Product>();
		final List<Item> favorites = new ArrayList<Item>();
		final List<Alert> alerts = new ArrayList<Alert>();
		final List<String[]> alertHistory = new ArrayList<String[]>();
		final List<Message> messages = new ArrayList<Message>();
		final List<Order> orders = new ArrayList<Order>();

		User(int userId) {
			this.userId = userId;
		}

		boolean isTrial() {
			return customerNo == null || "".equals(customerNo);
		}
	}

	static final class Stock {
		String codeEx;
		String name;
		String pinyin;
		double price;
		double prevClose;

		String code() {
			return codeEx.substring(0, codeEx.indexOf('.'));
		}

		int exchange() {
			return Integer.parseInt(codeEx.substring(codeEx.indexOf('.') + 1));
		}
	}

	static final class Product {
		int id;
		int typeId;
		String kind;
		String name;
		String colour;
	}

	static final class Item {
		int id;
		int productId;
		/** news, yp (a PDF report) or video. */
		String kind;
		String title;
		String media;
		String date;
		String codes;
		/** A report's file name, a video's id. */
		String extra;
		String text;
	}

	static final class Alert {
		Stock stock;
		int direct;
		String price;
		int validDate;
	}

	static final class Message {
		int serino;
		String contentType;
		String typeName;
		String msg;
		String data;
		String date;
		boolean read;
	}

	static final class Service {
		int id;
		String category;
		String name;
		String channel;
		String productClass;
		String risk;
		String description;
		String channelText;
		/** unit (1 month, 2 quarter, 3 year, 4 per use) to points. */
		final Map<String, Integer> prices = new LinkedHashMap<String, Integer>();
	}

	static final class Order {
		Service service;
		String start;
		String end;
		String unit;
	}

	static final class MenuRow {
		int id;
		int parent;
		String name;
		String link;
	}

	int latestVersion;
	boolean forcedUpdate;
	String updateUrl = "";
	String updateInfo = "";

	final List<User> users = new ArrayList<User>();
	final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
	final Map<Integer, String> infoTypes = new LinkedHashMap<Integer, String>();
	final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
	final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
	final Map<Integer, Service> services = new LinkedHashMap<Integer, Service>();
	final List<String[]> notices = new ArrayList<String[]>();
	final List<MenuRow> menu = new ArrayList<MenuRow>();
	final List<String[]> orgs = new ArrayList<String[]>();
	final List<String> feedback = new ArrayList<String>();
	/** The SMS codes issued and not yet used, by phone number. */
	final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** The user of the last login: the requests that name no user are that user's. */
	User session;
	int nextSerino = 1;

	User user(String mobile) {
		if (mobile == null || "".equals(mobile)) {
			return null;
		}
		for (User u : users) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	User customer(String customerNo) {
		if (customerNo == null || "".equals(customerNo)) {
			return null;
		}
		for (User u : users) {
			if (customerNo.equals(u.customerNo)) {
				return u;
			}
		}
		return null;
	}

	User addUser(String mobile, String password, String level, String customerNo) {
		User u = new User(1000 + users.size() + 1);
		u.mobile = mobile;
		u.password = password;
		u.level = level;
		u.customerNo = customerNo == null ? "" : customerNo;
		u.branch = "";
		users.add(u);
		return u;
	}

	/** "600000" or "600000.2"; a bare code gets its market as the app's SystemHelper.resolveCode does. */
	Stock stock(String code) {
		if (code == null || "".equals(code)) {
			return null;
		}
		code = code.trim();
		if (code.indexOf('.') < 0) {
			char c = code.charAt(0);
			code = code + (c == '6' || c == '9' || c == '5' ? ".2" : ".1");
		}
		return stocks.get(code);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** Reads the data file: one record a line, fields split by '|', '#' starts a comment line. */
	static ShellState load(File file) throws IOException {
		ShellState s = new ShellState();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			int number = 0;
			while ((line = in.readLine()) != null) {
				number++;
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				try {
					s.read(line.split("\\|", -1));
				} catch (RuntimeException e) {
					throw new IOException(file + ":" + number + ": " + e, e);
				}
			}
		} finally {
			in.close();
		}
		File market = new File(file.getAbsoluteFile().getParentFile().getParentFile(), "quoteserver/market.txt");
		if (market.isFile()) {
			s.readMarket(market);
		}
		return s;
	}

	/**
	 * The quote server's instruments ("inst SH600000 NAME ABBR ... dec=2"), their previous close
	 * (the last "day" bar) and last price (the last of the "min" line's PRICE/VOLUME[/AMOUNT]).
	 */
	private void readMarket(File market) throws IOException {
		Map<String, Stock> found = new LinkedHashMap<String, Stock>();
		Map<String, Double> scale = new LinkedHashMap<String, Double>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(market), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 3 || !f[1].matches("S[HZ]\\d{6}")) {
					continue;
				}
				String codeEx = f[1].substring(2) + (f[1].startsWith("SZ") ? ".1" : ".2");
				if ("inst".equals(f[0]) && f.length > 3) {
					// a stock of the data file keeps its object: the seeded alerts point at it
					Stock st = stocks.containsKey(codeEx) ? stocks.get(codeEx) : new Stock();
					st.codeEx = codeEx;
					st.name = f[2];
					st.pinyin = f[3];
					int dec = 2;
					for (String kv : f) {
						if (kv.startsWith("dec=")) {
							dec = Integer.parseInt(kv.substring(4));
						}
					}
					found.put(codeEx, st);
					scale.put(codeEx, Math.pow(10, dec));
				} else if ("day".equals(f[0]) && found.containsKey(codeEx) && f.length > 6) {
					found.get(codeEx).prevClose = Long.parseLong(f[6]) / scale.get(codeEx);
				} else if ("min".equals(f[0]) && found.containsKey(codeEx)) {
					found.get(codeEx).price = Long.parseLong(f[f.length - 1].split("/")[0]) / scale.get(codeEx);
				}
			}
		} finally {
			in.close();
		}
		for (Stock st : found.values()) {
			if (st.price > 0) {
				stocks.put(st.codeEx, st);
			}
		}
	}

	private void read(String[] f) {
		String kind = f[0];
		if ("version".equals(kind)) {
			latestVersion = Integer.parseInt(f[1]);
			forcedUpdate = "1".equals(f[2]);
			updateUrl = f[3];
			updateInfo = f[4];
		} else if ("user".equals(kind)) {
			User u = addUser(f[1], f[2], f[3], f[4]);
			u.branch = f[5];
			u.points = Integer.parseInt(f[6]);
			u.codes = f[7].replace(',', '|');
		} else if ("stock".equals(kind)) {
			Stock st = new Stock();
			st.codeEx = f[1];
			st.name = f[2];
			st.pinyin = f[3];
			st.price = Double.parseDouble(f[4]);
			st.prevClose = Double.parseDouble(f[5]);
			stocks.put(st.codeEx, st);
		} else if ("infotype".equals(kind)) {
			infoTypes.put(Integer.valueOf(f[1]), f[2]);
		} else if ("product".equals(kind)) {
			Product p = new Product();
			p.id = Integer.parseInt(f[1]);
			p.typeId = Integer.parseInt(f[2]);
			p.kind = f[3];
			p.name = f[4];
			p.colour = f[5];
			products.put(p.id, p);
		} else if ("item".equals(kind)) {
			Item it = new Item();
			it.id = Integer.parseInt(f[1]);
			it.productId = Integer.parseInt(f[2]);
			it.kind = f[3];
			it.title = f[4];
			it.media = f[5];
			it.date = f[6];
			it.codes = f[7];
			it.extra = f[8];
			it.text = f[9];
			items.put(it.id, it);
		} else if ("subscribe".equals(kind)) {
			user(f[1]).subscriptions.add(products.get(Integer.valueOf(f[2])));
		} else if ("favorite".equals(kind)) {
			user(f[1]).favorites.add(items.get(Integer.valueOf(f[2])));
		} else if ("alert".equals(kind)) {
			Alert a = new Alert();
			a.stock = stocks.get(f[2]);
			a.direct = Integer.parseInt(f[3]);
			a.price = f[4];
			a.validDate = Integer.parseInt(f[5]);
			user(f[1]).alerts.add(a);
		} else if ("alerthistory".equals(kind)) {
			user(f[1]).alertHistory.add(new String[] { f[2], f[3], f[4] });
		} else if ("service".equals(kind)) {
			Service sv = new Service();
			sv.id = Integer.parseInt(f[1]);
			sv.category = f[2];
			sv.name = f[3];
			sv.channel = f[4];
			sv.productClass = f[5];
			sv.risk = f[6];
			sv.description = f[7];
			sv.channelText = f[8];
			for (String price : f[9].split(",")) {
				String[] up = price.split(":");
				sv.prices.put(up[0], Integer.valueOf(up[1]));
			}
			services.put(sv.id, sv);
		} else if ("order".equals(kind)) {
			Order o = new Order();
			o.service = services.get(Integer.valueOf(f[2]));
			o.start = f[3];
			o.end = f[4];
			o.unit = f[5];
			customer(f[1]).orders.add(o);
		} else if ("message".equals(kind)) {
			Message m = new Message();
			m.serino = Integer.parseInt(f[1]);
			m.contentType = f[3];
			m.typeName = f[4];
			m.msg = f[5];
			m.data = f[6];
			m.date = f[7];
			m.read = "1".equals(f[8]);
			user(f[2]).messages.add(m);
			nextSerino = Math.max(nextSerino, m.serino + 1);
		} else if ("notice".equals(kind)) {
			notices.add(new String[] { f[1], f[2], f[3], f[4], f[5] });
		} else if ("menu".equals(kind)) {
			MenuRow r = new MenuRow();
			r.id = Integer.parseInt(f[1]);
			r.parent = Integer.parseInt(f[2]);
			r.name = f[3];
			r.link = f[4];
			menu.add(r);
		} else if ("org".equals(kind)) {
			orgs.add(new String[] { f[1], f[2] });
		} else {
			throw new IllegalArgumentException("unknown record " + kind);
		}
	}
}
