/*
 * Replacement of the broker's quote server, for the tests and the start command: the server
 * itself (transport, box frame, users and account boxes). Plain JDK plus the app's own codec
 * classes (PacketReader/PacketWriter, the trade part's Packet/PacketBuffer for box 1902).
 */
package quoteserver;

import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.trade.checksum.Packet;
import com.android.dazhihui.trade.checksum.PacketBuffer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The quote server on 127.0.0.1, one port for both transports of the app: a connection whose
 * first byte is '{' carries box frames (NetConnector's socket and SocketHandler's persistent
 * socket: one reply frame per request frame); any other connection is one HTTP request (the POST
 * that NetConnector races and that RequestManager sends): its body is a box frame, or a Packet
 * array (1902 watchlist sync), and the reply is the body of a 200 answer. It is also the HTTP
 * proxy the tests set for the JVM (http.proxyHost/http.proxyPort, as a device's network proxy):
 * a GET of the market configuration (request 997, bkinfo.json, absolute URL in the request line)
 * is answered from the data set's market tabs, any other GET with 404.
 * <p>
 * Request frame: '{' box (':' box)* '}', a box being type u16, attribute byte, 0, length u16, body.
 * Reply frame: '{' record (':' record)* '}', a record being key u16, key type u16 (0, or 8 with a
 * u32 length for values of 64 KB and more), length, value. Every value is plain (key type 0).
 * <p>
 * Users: a user is made by a phone (2948 type 1, 2903/2904), a device id (2948 type 2) or an
 * account of the data set (2936); each has an id from 100001 on, points, permission bits (none
 * until {@link #grantLimits}), an SMS alert choice and a watchlist. A request belongs to the user
 * of its session key (box 2925, the key of the 2936 reply), else to the user its connection last
 * named, else to the user that any request named last (the server serves one device).
 * Points: 100 for binding a phone, 20 for each friend recommended (2908); level = points / 100 + 1.
 * Permission bits 7-13 expire one year after the market date.
 * <p>
 * The app reaches the server through its own setting, the override addresses of ScrectScreen:
 * TradeSession.overrideAddresses = {address(), the trade server's address (not this one: the app
 * reads the trade address's socket as trade packets)}, kept as TradeSession record 44. InitScreen
 * and ConnectionManager then race socket and HTTP to the first and take both from it after 1000.
 */
public class QuoteServer {

    /** The person on the other end: one user of the server. */
    static final class User {
        int id;
        String phone = "";
        String deviceId = "";
        String userName = "";
        String password = "";
        long limits;
        int points;
        int smsAlerts;
        long key;
        /** Watchlist of the 1902 sync and the password it was first sent with. */
        String[] watchlist;
        String syncPassword;
    }

    /** What one connection (or one HTTP request) knows of its user. */
    static final class Session {
        User user;
    }

    final Market market;
    final MarketReplies replies;
    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private final List<Socket> sockets = new ArrayList<Socket>();
    private volatile boolean running = true;
    private String tradeAddress;
    private final Random random = new Random();
    private final List<User> users = new ArrayList<User>();
    private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    private final Map<Long, User> keys = new HashMap<Long, User>();
    private final List<String> warnings = new ArrayList<String>();
    private int closeReason;
    private final List<String[]> recommendations = new ArrayList<String[]>();
    private User lastUser;
    private int nextUserId = 100001;

    private QuoteServer(int port) throws IOException {
        market = Market.load();
        replies = new MarketReplies(market);
        for (Map.Entry<String, String> account : market.accounts.entrySet()) {
            User user = newUser();
            user.userName = account.getKey();
            user.password = account.getValue();
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "quote-server");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    // ------------------------------------------------------------------ API for tests and the start

    /** Starts the server on 127.0.0.1 at the port (0: a free port chosen now). */
    public static QuoteServer start(int port) throws IOException {
        return new QuoteServer(port);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** "127.0.0.1:port", the address the app is given as its quote override address. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** The trade address the 1000 reply hands out (the replacement trade server's); default this server's. */
    public synchronized void setTradeAddress(String hostAndPort) {
        tradeAddress = hostAndPort;
    }

    /**
     * Grants permission bits (a mask, e.g. 1L << 12) to a user named by id, phone or account name.
     * An unknown 11-digit phone makes the user of that phone.
     */
    public synchronized void grantLimits(String who, long bits) {
        User user = user(who);
        if (user == null && who.length() == 11 && who.matches("\\d+")) {
            user = newUser();
            user.phone = who;
        }
        if (user == null) {
            throw new IllegalArgumentException("no user " + who);
        }
        user.limits |= bits;
    }

    /** Takes permission bits (a mask) back from a user named by id, phone or account name. */
    public synchronized void revokeLimits(String who, long bits) {
        User user = user(who);
        if (user != null) {
            user.limits &= ~bits;
        }
    }

    /** The SMS code last sent to the phone by 2903, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The user id of a phone or account name, or null. */
    public synchronized String userId(String who) {
        User user = user(who);
        return user == null ? null : String.valueOf(user.id);
    }

    public synchronized int points(String who) {
        User user = user(who);
        return user == null ? 0 : user.points;
    }

    public synchronized long limits(String who) {
        User user = user(who);
        return user == null ? 0 : user.limits;
    }

    /** The pond SMS alert choice (mask) the user stored with 2953. */
    public synchronized int smsAlerts(String who) {
        User user = user(who);
        return user == null ? 0 : user.smsAlerts;
    }

    /** The watchlist the 1902 sync stored for a phone, or null. */
    public synchronized String[] watchlist(String who) {
        User user = user(who);
        return user == null || user.watchlist == null ? null : user.watchlist.clone();
    }

    /** Friends' phones recommended with 2908, as {sender phone, friend phone}. */
    public synchronized List<String[]> recommendations() {
        return new ArrayList<String[]>(recommendations);
    }

    /** Posts a server warning: the next request of screen cmd >= 1000 gets it as reply 2946. */
    public synchronized void warn(String text) {
        warnings.add(text);
    }

    /** Withdraws the server warnings posted: no request gets 2946 any more. */
    public synchronized void withdrawWarnings() {
        warnings.clear();
    }

    /**
     * Tells the device to close: the next request of a screen (one that carries the 2207 box) gets
     * reply 2907 with the reason, 1 the account signed in on another device, 2 the account is
     * suspended.
     */
    public synchronized void close(int reason) {
        closeReason = reason;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
            sockets.clear();
        }
    }

    /** The start command: serves on the given port (default a free one) until killed. */
    public static void main(String[] args) throws Exception {
        QuoteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            server.setTradeAddress(args[1]);
        }
        System.out.println("quote server at " + server.address());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ transport

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                synchronized (sockets) {
                    sockets.add(socket);
                }
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "quote-server-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Session session = new Session();
            int first = in.read();
            if (first == '{') {
                while (first == '{') {
                    byte[] frame = readFrame(in);
                    out.write(answerFrame(frame, session));
                    out.flush();
                    first = in.read();
                }
            } else if (first >= 0) {
                serveHttp(first, in, out, session);
            }
        } catch (IOException e) {
            // connection closed by the app
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
            synchronized (sockets) {
                sockets.remove(socket);
            }
        }
    }

    /** Reads the rest of a request frame after its '{': the boxes up to '}'. */
    private static byte[] readFrame(DataInputStream in) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write('{');
        while (true) {
            byte[] header = new byte[6];
            in.readFully(header);
            frame.write(header);
            int length = (header[4] & 0xff) | (header[5] & 0xff) << 8;
            byte[] body = new byte[length];
            in.readFully(body);
            frame.write(body);
            int end = in.read();
            if (end < 0) {
                throw new SocketException("frame cut");
            }
            frame.write(end);
            if (end == '}') {
                return frame.toByteArray();
            }
        }
    }

    private void serveHttp(int first, InputStream in, OutputStream out, Session session) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append((char) first);
        int c;
        while ((c = in.read()) >= 0) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        String[] lines = head.toString().split("\r\n");
        int length = 0;
        boolean chunked = false;
        for (String line : lines) {
            int colon = line.indexOf(':');
            String name = colon > 0 ? line.substring(0, colon).trim() : "";
            if (name.equalsIgnoreCase("content-length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            } else if (name.equalsIgnoreCase("transfer-encoding")) {
                chunked = line.substring(colon + 1).trim().equalsIgnoreCase("chunked");
            }
        }
        DataInputStream data = new DataInputStream(in);
        byte[] body;
        if (chunked) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            while (true) {
                int size = Integer.parseInt(readLine(data).split(";")[0].trim(), 16);
                if (size == 0) {
                    readLine(data);
                    break;
                }
                byte[] chunk = new byte[size];
                data.readFully(chunk);
                all.write(chunk);
                readLine(data);
            }
            body = all.toByteArray();
        } else {
            body = new byte[length];
            data.readFully(body);
        }
        byte[] reply;
        String status = "200 OK";
        String type = "application/octet-stream";
        if (lines[0].startsWith("GET ") && lines[0].split(" ")[1].replaceFirst("^http://[^/]*", "")
                .equals("/wap/data/qs/bk/bkinfo.json")) {
            type = "application/json; charset=UTF-8";
            reply = replies.marketConfig().getBytes("UTF-8");
        } else if (!lines[0].startsWith("POST")) {
            status = "404 Not Found";
            reply = new byte[0];
        } else if (body.length > 0 && body[0] == '{') {
            reply = answerFrame(body, session);
        } else {
            reply = answerPackets(body, session);
        }
        String header = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + reply.length + "\r\nConnection: close\r\n\r\n";
        out.write(header.getBytes("ISO-8859-1"));
        out.write(reply);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** Answers one request frame with one reply frame. */
    byte[] answerFrame(byte[] frame, Session session) {
        List<int[]> ids = new ArrayList<int[]>();
        List<byte[]> bodies = new ArrayList<byte[]>();
        int pos = 1;
        while (pos + 6 <= frame.length) {
            int type = (frame[pos] & 0xff) | (frame[pos + 1] & 0xff) << 8;
            int length = (frame[pos + 4] & 0xff) | (frame[pos + 5] & 0xff) << 8;
            byte[] body = new byte[length];
            System.arraycopy(frame, pos + 6, body, 0, length);
            ids.add(new int[] { type });
            bodies.add(body);
            pos += 6 + length + 1;
        }
        Reply reply = new Reply();
        synchronized (this) {
            // the session key box comes first and names the user of all the others
            for (int i = 0; i < ids.size(); i++) {
                if (ids.get(i)[0] == 2925) {
                    User user = keys.get(Long.valueOf(new PacketReader(bodies.get(i)).readLong()));
                    if (user != null) {
                        session.user = user;
                    }
                }
            }
            boolean screenRequest = false;
            for (int i = 0; i < ids.size(); i++) {
                screenRequest |= ids.get(i)[0] == 2207;
                try {
                    answerBox(ids.get(i)[0], new PacketReader(bodies.get(i)), session, reply);
                } catch (RuntimeException e) {
                    // a box the server cannot read gets no record
                }
            }
            if (screenRequest && closeReason != 0) {
                PacketWriter w = new PacketWriter();
                w.writeByte(closeReason);
                reply.add(2907, w);
                closeReason = 0;
            }
        }
        return reply.toFrame();
    }

    /** The records of one reply frame. */
    static final class Reply {
        private final List<Integer> keys = new ArrayList<Integer>();
        private final List<byte[]> values = new ArrayList<byte[]>();

        void add(int key, PacketWriter value) {
            keys.add(Integer.valueOf(key));
            values.add(value.toBytes());
        }

        void add(int key, byte[] value) {
            keys.add(Integer.valueOf(key));
            values.add(value);
        }

        byte[] toFrame() {
            PacketWriter w = new PacketWriter();
            if (keys.isEmpty()) {
                // key 0 is read and dropped by the app: an empty answer
                keys.add(Integer.valueOf(0));
                values.add(new byte[0]);
            }
            for (int i = 0; i < keys.size(); i++) {
                w.writeByte(i == 0 ? '{' : ':');
                w.writeShort(keys.get(i).intValue());
                byte[] v = values.get(i);
                if (v.length > 0xffff) {
                    w.writeShort(8);
                    w.writeBytes(v, 1);
                } else {
                    w.writeShort(0);
                    w.writeBytes(v, 0);
                }
            }
            w.writeByte('}');
            return w.toBytes();
        }
    }

    private void answerBox(int id, PacketReader r, Session session, Reply reply) {
        switch (id) {
        case 1000:
            reply.add(1000, dispatch(r, session));
            break;
        case 2207:
            reply.add(2207, replies.ticker());
            break;
        case 2903:
            reply.add(2903, sendSmsCode(r.readString()));
            break;
        case 2904:
            reply.add(2904, verifyPhone(r.readInt(), r.readString(), session));
            break;
        case 2908:
            reply.add(2908, recommend(r.readString(), r.readStringArray(), session));
            break;
        case 2910:
            reply.add(2910, points(session));
            break;
        case 2936:
            reply.add(2936, login(r.readInt(), r.readString(), r.readString(), r.readString(), session));
            break;
        case 2946: {
            int seen = r.readInt();
            if (seen < warnings.size()) {
                PacketWriter w = new PacketWriter();
                w.writeInt(warnings.size());
                w.writeString(warnings.get(warnings.size() - 1));
                reply.add(2946, w);
            }
            break;
        }
        case 2947: {
            PacketWriter w = new PacketWriter();
            w.writeShort(market.prompts.size());
            for (Map.Entry<Integer, String> p : market.prompts.entrySet()) {
                w.writeByte(p.getKey().intValue());
                w.writeString(p.getValue());
            }
            reply.add(2947, w);
            break;
        }
        case 2948:
            reply.add(2948, phoneLogin(r.readByte(), r.readString(), session));
            break;
        case 2952: {
            byte[] alert = replies.pondAlert(r.readInt());
            if (alert != null) {
                reply.add(2952, alert);
            }
            break;
        }
        case 2953:
            reply.add(2953, smsAlerts(r.readInt(), session));
            break;
        case 2954: {
            int type = r.readShort();
            String message = market.messages.get(Integer.valueOf(type));
            if (message != null) {
                int bar = message.indexOf('|');
                PacketWriter w = new PacketWriter();
                w.writeShort(type);
                w.writeString("<title>" + message.substring(0, bar) + "</title><content>"
                        + message.substring(bar + 1) + "</content>");
                reply.add(2954, w);
            }
            break;
        }
        case 2963: {
            PacketWriter w = new PacketWriter();
            w.writeShort(market.clockDate / 10000);
            w.writeByte(market.clockDate / 100 % 100);
            w.writeByte(market.clockDate % 100);
            w.writeByte(market.clockTime / 10000);
            w.writeByte(market.clockTime / 100 % 100);
            w.writeByte(market.clockTime % 100);
            reply.add(2963, w);
            break;
        }
        case 2925:
            break;
        default:
            replies.answer(id, r, reply, session.user != null ? session.user : lastUser);
        }
    }

    // ------------------------------------------------------------------ account boxes

    private User newUser() {
        User user = new User();
        user.id = nextUserId++;
        users.add(user);
        return user;
    }

    private User user(String who) {
        if (who == null || who.length() == 0) {
            return null;
        }
        for (User u : users) {
            if (String.valueOf(u.id).equals(who) || who.equals(u.phone) || who.equals(u.userName)) {
                return u;
            }
        }
        return null;
    }

    private User phoneUser(String phone) {
        for (User u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private void name(Session session, User user) {
        session.user = user;
        lastUser = user;
    }

    private User current(Session session) {
        return session.user != null ? session.user : lastUser;
    }

    /** 1000: quote and trade addresses, notice, new version, download url, update flag, 0, 0 (show the notice). */
    private PacketWriter dispatch(PacketReader r, Session session) {
        PacketWriter w = new PacketWriter();
        w.writeStringArray(new String[] { address() });
        w.writeStringArray(new String[] { tradeAddress != null ? tradeAddress : address() });
        w.writeString(market.notice);
        w.writeString(market.newVersion);
        w.writeString(market.downloadUrl);
        String version = r.readString();
        w.writeByte(market.newVersion.compareTo(version) > 0 ? 1 : 0);
        w.writeByte(0);
        w.writeByte(0);
        return w;
    }

    /** 2948: type 1 a phone, type 2 a device id; answers the phone and the user id. */
    private PacketWriter phoneLogin(int type, String field, Session session) {
        User user = null;
        for (User u : users) {
            if (type == 1 ? field.equals(u.phone) : field.equals(u.deviceId)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            if (type == 1) {
                user.phone = field;
            } else {
                user.deviceId = field;
            }
        }
        name(session, user);
        PacketWriter w = new PacketWriter();
        w.writeString(user.phone);
        w.writeInt(user.id);
        return w;
    }

    /** 2903: sign 0 and a new six-digit code kept for the phone; 1 for a number of other than 11 digits. */
    private PacketWriter sendSmsCode(String phone) {
        PacketWriter w = new PacketWriter();
        if (phone.length() != 11 || !phone.matches("\\d+")) {
            w.writeByte(1);
        } else {
            smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
            w.writeByte(0);
        }
        return w;
    }

    /**
     * 2904: sign 0 with user id, limits and limit table when the code is the one sent to the phone
     * (it is used up, the phone is bound to the user, 100 points the first time); 2 for a wrong
     * code, 4 when no code was sent to the phone.
     */
    private PacketWriter verifyPhone(int code, String phone, Session session) {
        PacketWriter w = new PacketWriter();
        String sent = smsCodes.get(phone);
        if (sent == null) {
            w.writeByte(4);
            return w;
        }
        if (Integer.parseInt(sent) != code) {
            w.writeByte(2);
            return w;
        }
        smsCodes.remove(phone);
        User user = phoneUser(phone);
        if (user == null) {
            user = current(session);
            if (user == null || user.phone.length() > 0) {
                user = newUser();
            }
            user.phone = phone;
            user.points += 100;
        }
        name(session, user);
        w.writeByte(0);
        w.writeInt(user.id);
        writeLimits(w, user);
        return w;
    }

    /** The limits and one packed expiry date (day << 27 | month << 23 | (year - 2000) << 16) per set bit. */
    private void writeLimits(PacketWriter w, User user) {
        w.writeLong(user.limits);
        int year = market.clockDate / 10000 + 1;
        int expiry = (market.clockDate % 100) << 27 | (market.clockDate / 100 % 100) << 23 | (year - 2000) << 16;
        int count = Long.bitCount(user.limits);
        w.writeShort(count);
        for (int bit = 0; bit < 64; bit++) {
            if ((user.limits >>> bit & 1L) != 0) {
                w.writeInt(bit >= 7 ? expiry : 0);
            }
        }
    }

    /** 2910: the user's points and level. */
    private PacketWriter points(Session session) {
        User user = current(session);
        int points = user == null ? 0 : user.points;
        PacketWriter w = new PacketWriter();
        w.writeInt(points);
        w.writeInt(points / 100 + 1);
        return w;
    }

    /**
     * 2936: by account name and password when a name is given (sign 1 when they do not match),
     * else by user id or phone. Signs: 6 when the user has no phone bound, 0 with paid bits, 10
     * otherwise (no key); 0 and 6 carry a new session key. Then limits, table and no messages.
     */
    private PacketWriter login(int userId, String phone, String userName, String password, Session session) {
        User user;
        if (userName.length() > 0) {
            user = user(userName);
            if (user != null && !user.userName.equals(userName) || user != null && !user.password.equals(password)) {
                user = null;
            }
        } else {
            user = user(String.valueOf(userId));
            if (user == null && phone.length() > 0) {
                user = phoneUser(phone);
            }
            if (user == null) {
                user = newUser();
                user.phone = phone;
            }
        }
        PacketWriter w = new PacketWriter();
        if (user == null) {
            w.writeByte(1);
            w.writeLong(0);
            w.writeShort(0);
            w.writeShort(0);
            return w;
        }
        name(session, user);
        int sign = user.phone.length() == 0 ? 6 : user.limits != 0 ? 0 : 10;
        w.writeByte(sign);
        if (sign != 10) {
            keys.remove(Long.valueOf(user.key));
            user.key = random.nextLong() & Long.MAX_VALUE;
            keys.put(Long.valueOf(user.key), user);
            w.writeLong(user.key);
        }
        writeLimits(w, user);
        w.writeShort(0);
        return w;
    }

    /** 2908: 0 when the sender is a user with that phone and each friend's number has 11 digits. */
    private PacketWriter recommend(String phone, String[] friends, Session session) {
        User user = phoneUser(phone);
        boolean ok = user != null && friends.length > 0;
        for (String f : friends) {
            ok &= f.length() == 11 && f.matches("\\d+");
        }
        if (ok) {
            for (String f : friends) {
                recommendations.add(new String[] { phone, f });
                user.points += 20;
            }
            name(session, user);
        }
        PacketWriter w = new PacketWriter();
        w.writeByte(ok ? 0 : 1);
        return w;
    }

    /** 2953: 0 stored; 1 no phone bound; 2 without permission bit 11 (stock pool alerts); 3 no user. */
    private PacketWriter smsAlerts(int mask, Session session) {
        User user = current(session);
        int result;
        if (user == null) {
            result = 3;
        } else if (user.phone.length() == 0) {
            result = 1;
        } else if ((user.limits >>> 11 & 1L) == 0) {
            result = 2;
        } else {
            user.smsAlerts = mask;
            result = 0;
        }
        PacketWriter w = new PacketWriter();
        w.writeInt(result);
        return w;
    }

    /** 1903 (phone, password): the text of the phone's user: phone, points, level, watchlist size. */
    private byte[] serviceInfo(PacketBuffer in) {
        PacketBuffer result = new PacketBuffer();
        String phone;
        try {
            phone = in.readString();
        } catch (RuntimeException e) {
            phone = "";
        }
        User user = phone.length() > 0 ? phoneUser(phone) : null;
        if (user == null) {
            result.writeString("手机号码" + phone + "尚未注册。");
        } else {
            result.writeString("手机号码：" + user.phone + "\n积分：" + user.points + "\n等级：" + (user.points / 100 + 1)
                    + "\n自选股：" + (user.watchlist == null ? 0 : user.watchlist.length) + "只");
        }
        return result.toByteArray();
    }

    /**
     * HTTP bodies that are Packet arrays: 1903 service information (above), 1902 (phone, password, type, codes) keeps the phone's
     * watchlist. The first sync binds the password; a later one with another password fails.
     * Type 1 stores the codes; types 0 (merge) and 2 (download) leave them. Each answers ok and
     * the stored codes.
     */
    private byte[] answerPackets(byte[] body, Session session) {
        Packet[] packets = Packet.parseArray(body);
        List<Packet> out = new ArrayList<Packet>();
        synchronized (this) {
            for (int i = 0; packets != null && i < packets.length; i++) {
                if (packets[i].getFunctionId() == 1903) {
                    out.add(new Packet(1903, serviceInfo(new PacketBuffer(packets[i].getData()))));
                    continue;
                }
                if (packets[i].getFunctionId() != 1902) {
                    continue;
                }
                PacketBuffer in = new PacketBuffer(packets[i].getData());
                PacketBuffer result = new PacketBuffer();
                try {
                    String phone = in.readString();
                    String password = in.readString();
                    int type = in.readInt();
                    String[] codes = in.readStringArray();
                    User user = phoneUser(phone);
                    if (user == null && phone.length() > 0) {
                        user = newUser();
                        user.phone = phone;
                    }
                    if (user == null || user.syncPassword != null && !user.syncPassword.equals(password)) {
                        result.writeBoolean(false);
                    } else {
                        user.syncPassword = password;
                        if (type == 1 || user.watchlist == null) {
                            user.watchlist = type == 1 ? codes : new String[0];
                        }
                        name(session, user);
                        result.writeBoolean(true);
                        result.writeStringArray(user.watchlist);
                    }
                } catch (RuntimeException e) {
                    result = new PacketBuffer();
                    result.writeBoolean(false);
                }
                out.add(new Packet(1902, result.toByteArray()));
            }
        }
        return Packet.encodePackets(out.toArray(new Packet[out.size()]));
    }
}
