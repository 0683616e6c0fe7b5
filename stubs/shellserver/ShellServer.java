package shellserver;

import com.talvirex.a.packet.PayloadReader;
import com.talvirex.base.net.NetConnection;
import com.talvirex.numeric.RecordTable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import shellserver.ShellState.Alert;
import shellserver.ShellState.Item;
import shellserver.ShellState.Message;
import shellserver.ShellState.Order;
import shellserver.ShellState.Product;
import shellserver.ShellState.Stock;
import shellserver.ShellState.User;

/**
 * A replacement of the broker's shell server, for tests and the start command. It listens on
 * 127.0.0.1 at a port chosen at start and speaks the framing of the app's own NetConnection: each
 * request packet is a query "tc_mfuncno=M&tc_sfuncno=S&k=v..." (plain or packed), each answer the
 * RecordTables that ShellFunctions computes from the state, sent back with the request's packet
 * id. The same port is the push connection: a connection that sent the registration (202.1 or
 * 100.8 with the user) gets the pushes that a test asks for, as tables with the packet id 0.
 *
 * The state starts from stubs/shellserver/shell-data.txt (or the file given) and lives in memory.
 *
 * The app reaches the server through its own server choice: the test sets each entry of
 * ENOSystem.serverAddresses to address() ("127.0.0.1:port"; ENOSystem.servers is the same array)
 * and the "lxzq" preference "addressIndex" to 1 (the first entry), or calls
 * ENOSystem.setCurrentAddress(address()). Push connections follow the chosen address.
 *
 * Start command: java ... shellserver.ShellServer [port] [data file]
 */
public final class ShellServer {

	private final ShellState state;
	private final ShellFunctions functions;
	private final ServerSocket server;
	private final List<Link> links = new CopyOnWriteArrayList<Link>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean running = true;

	/** One accepted connection: answers its requests in turn; a push connection once registered. */
	final class Link implements Runnable, ShellFunctions.Connection {
		final NetConnection connection;
		volatile User pushUser;

		Link(Socket socket) throws IOException {
			connection = new NetConnection(socket);
		}

		public void registerPush(User user) {
			pushUser = user;
		}

		public void run() {
			try {
				while (running) {
					NetConnection.Packet packet = connection.readPacket();
					String query = text(packet);
					requests.add(query);
					RecordTable[] answer = functions.answer(query, this);
					connection.writeTables(packet.id, answer);
				}
			} catch (IOException e) {
				// the client closed the connection
			} finally {
				links.remove(this);
				connection.close();
			}
		}

		private String text(NetConnection.Packet packet) throws UnsupportedEncodingException {
			if (packet.kind == NetConnection.KIND_PLAIN) {
				return packet.getText();
			}
			byte[] data = PayloadReader.readPayload(packet.body, false);
			return data == null ? "" : new String(data, "UTF-8");
		}
	}

	private ShellServer(int port, ShellState state) throws IOException {
		this.state = state;
		this.functions = new ShellFunctions(state);
		this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "shellserver-accept");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts on the port (0: any free one) with the data of stubs/shellserver/shell-data.txt. */
	public static ShellServer start(int port) throws IOException {
		return start(port, defaultDataFile());
	}

	public static ShellServer start(int port, File dataFile) throws IOException {
		return new ShellServer(port, ShellState.load(dataFile));
	}

	/** The data file: the property "shellserver.data", else stubs/shellserver/shell-data.txt in the working folder or above it. */
	static File defaultDataFile() throws IOException {
		String property = System.getProperty("shellserver.data");
		if (property != null) {
			return new File(property);
		}
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File f = new File(dir, "stubs/shellserver/shell-data.txt");
			if (f.isFile()) {
				return f;
			}
		}
		throw new IOException("stubs/shellserver/shell-data.txt not found from " + System.getProperty("user.dir"));
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket socket = server.accept();
				socket.setTcpNoDelay(true);
				Link link = new Link(socket);
				links.add(link);
				Thread t = new Thread(link, "shellserver-link");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	/** "127.0.0.1:port", the form the app's server addresses take. */
	public String address() {
		return "127.0.0.1:" + port();
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Link l : links) {
			l.connection.close();
		}
		links.clear();
	}

	/** The queries received so far, in order. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	// ---------------------------------------------------------------- users

	/** A user: trade (a customer number, level 交易客户) or trial (none, level 体验客户). */
	public void addUser(String mobile, String password, boolean trade, String customerNo) {
		synchronized (state) {
			if (state.user(mobile) != null) {
				throw new IllegalArgumentException("user exists: " + mobile);
			}
			state.addUser(mobile, password, trade ? ShellState.TRADE : ShellState.TRIAL, trade ? customerNo : "");
		}
	}

	public boolean hasUser(String mobile) {
		synchronized (state) {
			return state.user(mobile) != null;
		}
	}

	public String password(String mobile) {
		synchronized (state) {
			return user(mobile).password;
		}
	}

	/** 体验客户 or 交易客户. */
	public String level(String mobile) {
		synchronized (state) {
			return user(mobile).level;
		}
	}

	/** The customer number, "" for a trial user. */
	public String customerNo(String mobile) {
		synchronized (state) {
			return user(mobile).customerNo;
		}
	}

	/** The phone number of the customer, null for none. */
	public String mobileOf(String customerNo) {
		synchronized (state) {
			User u = state.customer(customerNo);
			return u == null ? null : u.mobile;
		}
	}

	/** The SMS code last issued to the number and not used yet, null for none. */
	public String lastCode(String mobile) {
		synchronized (state) {
			return state.codes.get(mobile);
		}
	}

	/** The phone number of the last login, null before one. */
	public String sessionUser() {
		synchronized (state) {
			return state.session == null ? null : state.session.mobile;
		}
	}

	/** The stock codes kept for the user ("600000.2|000001.1"). */
	public String stockCodes(String mobile) {
		synchronized (state) {
			return user(mobile).codes;
		}
	}

	public void setStockCodes(String mobile, String codes) {
		synchronized (state) {
			user(mobile).codes = codes;
		}
	}

	public int points(String mobile) {
		synchronized (state) {
			return user(mobile).points;
		}
	}

	public void setPoints(String mobile, int points) {
		synchronized (state) {
			user(mobile).points = points;
		}
	}

	/** The ids of the service products the user has ordered. */
	public List<Integer> orders(String mobile) {
		synchronized (state) {
			List<Integer> ids = new ArrayList<Integer>();
			for (Order o : user(mobile).orders) {
				ids.add(o.service.id);
			}
			return ids;
		}
	}

	/** The news ids the user keeps among the favourites. */
	public List<Integer> favorites(String mobile) {
		synchronized (state) {
			List<Integer> ids = new ArrayList<Integer>();
			for (Item it : user(mobile).favorites) {
				ids.add(it.id);
			}
			return ids;
		}
	}

	/** The information products the user subscribed to. */
	public List<Integer> subscriptions(String mobile) {
		synchronized (state) {
			List<Integer> ids = new ArrayList<Integer>();
			for (Product p : user(mobile).subscriptions) {
				ids.add(p.id);
			}
			return ids;
		}
	}

	/** Takes back a subscription that a test made. */
	public void unsubscribe(String mobile, int productId) {
		synchronized (state) {
			user(mobile).subscriptions.remove(state.products.get(productId));
		}
	}

	/** Adds a news item to a product (1100.8 lists it, 1100.3 shows it), dated now. */
	public void addNews(int id, int productId, String title, String text) {
		synchronized (state) {
			Item it = new Item();
			it.id = id;
			it.productId = productId;
			it.kind = "news";
			it.title = title;
			it.media = "示例证券研究所";
			it.date = ShellState.now();
			it.codes = "";
			it.extra = "";
			it.text = text;
			state.items.put(id, it);
		}
	}

	/** Takes back an item that addNews added. */
	public void removeItem(int id) {
		synchronized (state) {
			state.items.remove(id);
		}
	}

	/** The user's price alerts as "codeex direct price validdate" (direct 1 rise, 0 fall). */
	public List<String> alerts(String mobile) {
		synchronized (state) {
			List<String> list = new ArrayList<String>();
			for (Alert a : user(mobile).alerts) {
				list.add(a.stock.codeEx + " " + a.direct + " " + a.price + " " + a.validDate);
			}
			return list;
		}
	}

	/** Whether the message of this serial number was marked read (202.5). */
	public boolean isRead(int serino) {
		synchronized (state) {
			return message(serino).read;
		}
	}

	/** Marks the message of this serial number read or unread again. */
	public void setRead(int serino, boolean read) {
		synchronized (state) {
			message(serino).read = read;
		}
	}

	/** The user's messages not marked read yet (202.7 sums them). */
	public int unread(String mobile) {
		synchronized (state) {
			int n = 0;
			for (Message m : user(mobile).messages) {
				n += m.read ? 0 : 1;
			}
			return n;
		}
	}

	/** The feedback received (560.44), each "text|email|mobile". */
	public List<String> feedback() {
		synchronized (state) {
			return new ArrayList<String>(state.feedback);
		}
	}

	/** Offers a new version at the version check (100.1): clients below it get the update. */
	public void offerUpdate(int version, boolean forced, String url, String info) {
		synchronized (state) {
			state.latestVersion = version;
			state.forcedUpdate = forced;
			state.updateUrl = url;
			state.updateInfo = info;
		}
	}

	/** Adds a system notice (1100.20). */
	public void addNotice(String id, String title, String content) {
		synchronized (state) {
			state.notices.add(new String[] { id, title, "系统公告", ShellState.now(), content });
		}
	}

	/** A stock's last price (191.4). */
	public double price(String codeEx) {
		synchronized (state) {
			return state.stock(codeEx).price;
		}
	}

	/** Takes back a system notice added by addNotice. */
	public void removeNotice(String id) {
		synchronized (state) {
			for (int i = state.notices.size() - 1; i >= 0; i--) {
				if (state.notices.get(i)[0].equals(id)) {
					state.notices.remove(i);
				}
			}
		}
	}

	/** Sets a stock's last price (191.4). */
	public void setPrice(String codeEx, double price) {
		synchronized (state) {
			Stock s = state.stock(codeEx);
			if (s == null) {
				throw new IllegalArgumentException("no stock " + codeEx);
			}
			s.price = price;
		}
	}

	// ---------------------------------------------------------------- pushes

	/** Whether a push connection of the user has registered. */
	public boolean isPushRegistered(String mobile) {
		return !pushLinks(mobile).isEmpty();
	}

	/** Waits up to the milliseconds for the user's push connection to register. */
	public boolean awaitPushRegistered(String mobile, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!isPushRegistered(mobile)) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			Thread.sleep(20);
		}
		return true;
	}

	/** Sends the tables as a push (packet id 0) to the user's push connections; returns how many got it. */
	public int push(String mobile, RecordTable... tables) {
		int sent = 0;
		for (Link l : pushLinks(mobile)) {
			try {
				l.connection.writeTables(0, tables);
				sent++;
			} catch (IOException e) {
				l.connection.close();
			}
		}
		return sent;
	}

	/** A message for the message centre, kept unread and pushed; returns its serial number. */
	public int pushMessage(String mobile, String typeName, String title, String content) {
		Message m;
		synchronized (state) {
			m = new Message();
			m.serino = state.nextSerino++;
			m.contentType = "1";
			m.typeName = typeName;
			m.msg = title;
			m.data = content;
			m.date = ShellState.now();
			user(mobile).messages.add(m);
		}
		push(mobile, messageTable(m));
		return m.serino;
	}

	/**
	 * The user's price alert on the stock goes off at its current price: kept in the alert
	 * history (560.59) and pushed (contenttype 999, data "text|codeex|name").
	 */
	public int pushPriceAlert(String mobile, String codeEx) {
		Message m;
		synchronized (state) {
			User u = user(mobile);
			Stock s = state.stock(codeEx);
			Alert hit = null;
			for (Alert a : u.alerts) {
				if (a.stock == s) {
					double target = Double.parseDouble(a.price);
					if (a.direct == 1 ? s.price >= target : s.price <= target) {
						hit = a;
					}
				}
			}
			if (hit == null) {
				throw new IllegalStateException("no alert of " + mobile + " on " + codeEx + " reached at " + s.price);
			}
			String text = s.name + (hit.direct == 1 ? "上涨到达" : "下跌到达") + hit.price + "，现价"
					+ ShellFunctions.price(s.price);
			m = new Message();
			m.serino = state.nextSerino++;
			m.contentType = "999";
			m.typeName = "到价提醒";
			m.msg = text;
			m.data = text + "|" + s.codeEx + "|" + s.name;
			m.date = ShellState.now();
			u.alertHistory.add(new String[] { s.codeEx, text, m.date });
		}
		return push(mobile, messageTable(m));
	}

	/** The push that tells the user the account logged in elsewhere (message "quitinfo"). */
	public int pushLoggedInElsewhere(String mobile) {
		return push(mobile, new Tables("msg").row("您的账号在其它地方登录！").message("quitinfo").done());
	}

	/** The login alert push (column loginalert, NUL-ended UTF-8) that closes the app. */
	public int pushLoginAlert(String mobile, String text) {
		try {
			byte[] utf8 = (text + "\0").getBytes("UTF-8");
			return push(mobile, new Tables("*loginalert").row(utf8).done());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static RecordTable messageTable(Message m) {
		return new Tables("serino", "contenttype", "typename", "msg", "data", "insertdate")
				.row(m.serino, m.contentType, m.typeName, m.msg, m.data, m.date).done();
	}

	private List<Link> pushLinks(String mobile) {
		List<Link> list = new ArrayList<Link>();
		User u;
		synchronized (state) {
			u = user(mobile);
		}
		for (Link l : links) {
			if (l.pushUser == u) {
				list.add(l);
			}
		}
		return list;
	}

	private User user(String mobile) {
		User u = state.user(mobile);
		if (u == null) {
			throw new IllegalArgumentException("no user " + mobile);
		}
		return u;
	}

	private Message message(int serino) {
		for (User u : state.users) {
			for (Message m : u.messages) {
				if (m.serino == serino) {
					return m;
				}
			}
		}
		throw new IllegalArgumentException("no message " + serino);
	}

	/** The start command: serves until the process ends. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		ShellServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
		System.out.println("shell server on " + s.address());
		Thread.currentThread().join();
	}
}
