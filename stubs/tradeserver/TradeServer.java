/*
 * Replacement of the broker's trade server, for the tests and the start command: the server
 * itself (transport, frames, phone registration, handshake, session crypto) and its Java API.
 * Plain JDK plus the app's own plain-Java trade protocol classes (TradeResponse, PacketBuffer,
 * Checksum, Compressor, AesCipher, Md5Digest).
 */
package tradeserver;

import com.android.dazhihui.trade.checksum.AesCipher;
import com.android.dazhihui.trade.checksum.Checksum;
import com.android.dazhihui.trade.checksum.Compressor;
import com.android.dazhihui.trade.checksum.Md5Digest;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.trade.checksum.TradeResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The trade server on 127.0.0.1, one port for both transports of the app: a connection whose
 * first bytes are an HTTP method carries one POST (GlobalState.tradeAddress in HTTP mode) whose
 * body holds request frames and whose answer body holds the reply frames; any other connection
 * is the trade socket (GlobalState.tradeHost:tradePort), one reply frame per request frame.
 * <p>
 * Frame (ints little-endian): int checksum | byte flags | byte type | int sequence | int extra |
 * int dataLength | int dataSize | data; checksum = CRC32 of everything after it; flags != 0: data
 * is zlib and dataLength its inflated length. The server numbers its reply frames 1, 2, ... per
 * connection; the app sends back the last number it read.
 * <ul>
 * <li>Type 15, plain payload text: 13096 registers a phone (with 1324 it must be the SMS code of
 * 13028) and answers 2007 = hex of (secret digit XOR phone digit) per digit; 13028 sends the
 * phone an SMS code (read it with {@link #smsCode}).</li>
 * <li>Type 13, handshake: broker name[20] | int 0 | phone[20] | client random[16] | int id;
 * answered ok | server random[16] | AES_K(server random)[16] | int keyId with
 * K = MD5(server random | the phone's secret digits as ASCII | client random), the session key.
 * An unknown phone gets ok = 0.</li>
 * <li>Type 12, session payload: AES/ECB with K over md5[16] | int counter | byte compressed |
 * int rawLength | int length | payload | zero padding; md5 of everything after the md5 slot. The
 * server finds K among the keys it handed out (so HTTP requests and new sockets keep their
 * session), drops a body whose md5 does not match, answers with TradeFunctions and encrypts the
 * answer the same way (payloads over 2 KB compressed).</li>
 * </ul>
 * Matching rule of the simulated exchange (TradeFunctions): a limit buy at or above the last
 * price, a limit sell at or below it and every market order fill at once at the last price; any
 * other order rests with its cash or shares held until it is cancelled or {@link #setPrice} moves
 * the last price across its limit. Fund orders wait for {@link #settleFunds}.
 * <p>
 * The app reaches the server through its own settings: GlobalState.tradeHost/tradePort come from
 * the quote server's 1000 reply (QuoteServer.setTradeAddress(address())) or from the override
 * addresses of record 44, TradeSession.overrideAddresses = {quote address, address()}; NetConfig
 * edits them by hand. The data file's phone 13800138000 is registered with the secret 31415926
 * (preferences phone_number/phone_passwd); any other 11-digit phone registers through 13096.
 */
public class TradeServer {

    /** A session key handed out by a handshake. */
    static final class Key {
        byte[] key;
        String phone;
        int id;
    }

    private final TradeState state;
    private final TradeFunctions functions;
    private final ServerSocket serverSocket;
    private final List<Socket> sockets = new ArrayList<Socket>();
    private final List<Key> keys = new ArrayList<Key>();
    private volatile boolean running = true;

    private TradeServer(int port, String dataFile) throws IOException {
        state = TradeState.load(dataFile);
        functions = new TradeFunctions(state);
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "trade-server");
        accept.setDaemon(true);
        accept.start();
    }

    // ------------------------------------------------------------------ API for tests and the start

    /** Starts the server on 127.0.0.1 at the port (0: a free port chosen now) with the default data. */
    public static TradeServer start(int port) throws IOException {
        return new TradeServer(port, null);
    }

    /** Starts the server with the data of the given file. */
    public static TradeServer start(int port, String dataFile) throws IOException {
        return new TradeServer(port, dataFile);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** "127.0.0.1:port": the trade address given to the app. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** An account by its fund account number, for reading back what the app did. */
    public TradeState.Account account(String id) {
        synchronized (state) {
            return state.accountById(id);
        }
    }

    /** The name (1006 of 12056) of a branch, or null. */
    public String branchName(String id) {
        synchronized (state) {
            for (String[] b : state.branches) {
                if (b[0].equals(id)) {
                    return b[2];
                }
            }
            return null;
        }
    }

    /** The state itself; hold its lock while reading it from another thread. */
    public TradeState state() {
        return state;
    }

    /** The SMS code that 13028 last sent to the phone, or null. */
    public String smsCode(String phone) {
        synchronized (state) {
            TradeState.Phone p = state.phones.get(phone);
            return p == null ? null : p.smsCode;
        }
    }

    /** The registration secret of the phone (digits), registering the phone when it is new. */
    public String phoneSecret(String phone) {
        synchronized (state) {
            return functions.register(phone);
        }
    }

    /**
     * Sets an account's trade, fund and communication passwords, its reserved info, whether its
     * risk level is confirmed (12362) and customer data fields (key, value, ...), e.g. to put back
     * what a test changed through the app.
     */
    public void setSettings(String id, String trade, String fund, String comm, String reserved, boolean riskConfirmed,
            String... info) {
        synchronized (state) {
            TradeState.Account a = state.accountById(id);
            a.tradePassword = trade;
            a.fundPassword = fund;
            a.commPassword = comm;
            a.reserved = reserved;
            a.riskConfirmed = riskConfirmed;
            for (int i = 0; i + 1 < info.length; i += 2) {
                a.info.put(info[i], info[i + 1]);
            }
        }
    }

    /** 13008's login flag: true fixes the branch (the phone's bound account's), false lets the user pick it. */
    public void setFixedBranch(boolean fixed) {
        synchronized (state) {
            state.fixedBranch = fixed;
        }
    }

    /** Moves the last price of a security; resting orders that now cross it are filled. */
    public void setPrice(String code, double price) {
        synchronized (state) {
            functions.setPrice(code, price);
        }
    }

    /** Cancels the account's resting orders, giving back the cash or shares they hold (a test's clean-up). */
    public void cancelOpenOrders(String account) {
        synchronized (state) {
            TradeState.Account a = state.accountById(account);
            for (TradeState.Rec o : TradeFunctions.cancelable(a.orders)) {
                functions.cancelOrder(a, o);
            }
        }
    }

    /** Sets the net value of a fund or product (open-end) or of a listed fund. */
    public void setNav(String code, double nav) {
        synchronized (state) {
            functions.setNav(code, nav);
        }
    }

    /** Confirms the waiting fund orders at today's net values, as the fund companies would. */
    public void settleFunds() {
        synchronized (state) {
            functions.settleFunds();
        }
    }

    /**
     * Drops the account's signed agreements and contracts and its cash-product plans and bookings,
     * as if none had been made (for a test's clean-up).
     */
    public void dropAgreements(String account) {
        synchronized (state) {
            TradeState.Account a = state.accountById(account);
            a.signings.clear();
            a.signingFlows.clear();
            a.cashPlans.clear();
            a.reservations.clear();
        }
    }

    /** True while the account has a logged-in session. */
    public boolean loggedIn(String account) {
        synchronized (state) {
            return functions.loggedIn(account);
        }
    }

    /** The last request text the server answered for a function id (for a test's checks), or null. */
    public Map<String, String> lastRequest(String functionId) {
        synchronized (state) {
            return functions.lastRequest(functionId);
        }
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
        TradeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("trade server at " + server.address());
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
                }, "trade-server-connection");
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
            int[] sequence = { 0 };
            byte[] start = new byte[4];
            in.readFully(start);
            String method = new String(start, "ISO-8859-1");
            if (method.equals("POST") || method.equals("GET ") || method.equals("HEAD")) {
                serveHttp(start, in, out, sequence);
                return;
            }
            byte[] header = new byte[22];
            System.arraycopy(start, 0, header, 0, 4);
            in.readFully(header, 4, 18);
            while (true) {
                int size = readInt(header, 18);
                byte[] data = new byte[size];
                in.readFully(data);
                byte[] frame = new byte[22 + size];
                System.arraycopy(header, 0, frame, 0, 22);
                System.arraycopy(data, 0, frame, 22, size);
                out.write(answerFrames(frame, sequence));
                out.flush();
                in.readFully(header);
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

    private void serveHttp(byte[] start, InputStream in, OutputStream out, int[] sequence) throws IOException {
        StringBuilder head = new StringBuilder(new String(start, "ISO-8859-1"));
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
        byte[] reply = new byte[0];
        String status = "200 OK";
        if (!lines[0].startsWith("POST")) {
            status = "404 Not Found";
        } else {
            reply = answerFrames(body, sequence);
        }
        String header = "HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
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

    // ------------------------------------------------------------------ frames

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    /** Answers each frame of the bytes with one reply frame; a frame with a wrong checksum gets none. */
    byte[] answerFrames(byte[] bytes, int[] sequence) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos + 22 <= bytes.length) {
            int checksum = readInt(bytes, pos);
            int flags = bytes[pos + 4];
            int type = bytes[pos + 5];
            int dataLength = readInt(bytes, pos + 14);
            int size = readInt(bytes, pos + 18);
            if (size < 0 || pos + 22 + size > bytes.length) {
                break;
            }
            byte[] checked = new byte[18 + size];
            System.arraycopy(bytes, pos + 4, checked, 0, checked.length);
            byte[] data = new byte[size];
            System.arraycopy(bytes, pos + 22, data, 0, size);
            pos += 22 + size;
            if (Checksum.checksum(checked) != checksum) {
                continue;
            }
            if (flags != 0) {
                data = Compressor.inflate(data, dataLength);
            }
            byte[] reply;
            try {
                reply = answer(type, data, sequence);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = null;
            }
            if (reply != null) {
                out.write(reply, 0, reply.length);
            }
        }
        return out.toByteArray();
    }

    /** One frame of the given type around the data, numbered with the connection's next sequence. */
    private static byte[] frame(int type, byte[] data, int[] sequence) {
        PacketBuffer buffer = new PacketBuffer();
        buffer.reserve(4);
        buffer.writeByte(0);
        buffer.writeByte(type);
        buffer.writeInt(++sequence[0]);
        buffer.writeInt(0);
        buffer.writeInt(data.length);
        buffer.writeInt(data.length);
        buffer.writeBytes(data);
        buffer.patchAt(0, Checksum.checksum(buffer.readBytes(4)));
        return buffer.toByteArray();
    }

    private byte[] answer(int type, byte[] data, int[] sequence) {
        if (type == 15) {
            TradeResponse request = TradeResponse.parseRequest(data);
            TradeResponse reply;
            synchronized (state) {
                reply = functions.answerPlain(request);
            }
            return frame(15, reply.toBytes(), sequence);
        }
        if (type == 13) {
            return frame(13, handshake(data), sequence);
        }
        if (type == 12) {
            Key key = findKey(data);
            if (key == null) {
                return null;
            }
            byte[] payload = open(data, key.key);
            TradeResponse request = TradeResponse.parseRequest(payload);
            TradeResponse reply;
            synchronized (state) {
                reply = functions.answer(request, key.phone);
            }
            return frame(12, seal(reply.toBytes(), key), sequence);
        }
        return null;
    }

    // ------------------------------------------------------------------ handshake and session crypto

    private byte[] handshake(byte[] data) {
        PacketBuffer in = new PacketBuffer(data);
        in.readByteArray(20);
        in.readInt();
        String phone = cString(in.readByteArray(20));
        byte[] clientRandom = in.readByteArray(16);
        String secret;
        synchronized (state) {
            TradeState.Phone p = state.phones.get(phone);
            secret = p == null ? null : p.secret;
        }
        PacketBuffer out = new PacketBuffer();
        if (secret == null) {
            out.writeBoolean(false);
            out.reserve(36);
            return out.toByteArray();
        }
        byte[] serverRandom = new byte[16];
        state.random.nextBytes(serverRandom);
        byte[] secretBytes = PacketBuffer.stringToBytes(secret);
        byte[] all = new byte[16 + secretBytes.length + 16];
        System.arraycopy(serverRandom, 0, all, 0, 16);
        System.arraycopy(secretBytes, 0, all, 16, secretBytes.length);
        System.arraycopy(clientRandom, 0, all, 16 + secretBytes.length, 16);
        Key key = new Key();
        key.key = Md5Digest.digest(all);
        key.phone = phone;
        key.id = 1000 + state.random.nextInt(1000000);
        synchronized (keys) {
            keys.add(0, key);
            while (keys.size() > 64) {
                keys.remove(keys.size() - 1);
            }
        }
        out.writeBoolean(true);
        out.writeBytes(serverRandom);
        out.writeBytes(AesCipher.encrypt(serverRandom, key.key));
        out.writeInt(key.id);
        return out.toByteArray();
    }

    private static String cString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        byte[] text = new byte[end];
        System.arraycopy(bytes, 0, text, 0, end);
        return PacketBuffer.decodeString(text);
    }

    /** The key under which the body decrypts to a matching md5, or null. */
    private Key findKey(byte[] data) {
        if (data.length < 32 || data.length % 16 != 0) {
            return null;
        }
        List<Key> candidates;
        synchronized (keys) {
            candidates = new ArrayList<Key>(keys);
        }
        for (Key key : candidates) {
            byte[] body = AesCipher.decrypt(data, key.key);
            if (body == null) {
                continue;
            }
            PacketBuffer buffer = new PacketBuffer(body);
            byte[] digest = buffer.readByteArray(16);
            byte[] computed = Md5Digest.digest(buffer.readBytes(16));
            if (java.util.Arrays.equals(digest, computed)) {
                return key;
            }
        }
        return null;
    }

    /** The payload of a session body already known to decrypt under the key. */
    private static byte[] open(byte[] data, byte[] key) {
        PacketBuffer body = new PacketBuffer(AesCipher.decrypt(data, key));
        body.readByteArray(16);
        body.readInt();
        int compressed = body.readByte();
        int rawLength = body.readInt();
        int length = body.readInt();
        byte[] payload = body.readByteArray(length);
        return compressed != 0 ? Compressor.inflate(payload, rawLength) : payload;
    }

    /** The encrypted session body around a reply payload. */
    private static byte[] seal(byte[] payload, Key key) {
        byte[] data = payload;
        int compressed = 0;
        if (payload.length > 2048) {
            data = Compressor.deflate(payload);
            compressed = 1;
        }
        PacketBuffer body = new PacketBuffer();
        body.reserve(16);
        synchronized (key) {
            body.writeInt(++key.id);
        }
        body.writeByte(compressed);
        body.writeInt(payload.length);
        body.writeInt(data.length);
        body.writeBytes(data);
        int length = data.length + 13;
        if (length % 16 != 0) {
            body.reserve((1 + length / 16) * 16 - length);
        }
        body.writeAt(0, Md5Digest.digest(body.readBytes(16)));
        return AesCipher.encrypt(body.toByteArray(), key.key);
    }
}
