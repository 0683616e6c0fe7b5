/*
 * Frames packets over one socket and turns packed bodies into tables and back. A connection is
 * built from an address or wraps an accepted socket; open() connects the former, writePacket and
 * readPacket then move whole frames, and close() drops the socket and streams, so both calls fail
 * with "not connected" until the next open. Writers lock the output stream, so several threads may
 * write, and the stream fields are read under the instance lock. packTables and Packet.getTables
 * handle the two directions of the packed format.
 */
package com.talvirex.base.net;

import com.talvirex.a.packet.PayloadReader;
import com.talvirex.numeric.ByteUtil;
import com.talvirex.numeric.RecordTable;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.zip.DeflaterOutputStream;

/**
 * One TCP connection to the shell server (requests and pushes), carrying framed packets. Plain
 * Java, so that the replacement server can use it on the sockets it accepts.
 *
 * <pre>
 * frame   = int32 LE length of what follows | int32 LE packet id | int32 LE kind | body
 * kind 0  = plain:  the body is the data itself; a request is UTF-8 text
 *           "tc_mfuncno=M&amp;tc_sfuncno=S&amp;k=v..."
 * kind 1  = packed: the body is a payload as PayloadReader reads it: int32 LE length of the
 *           data, then the data zlib-deflated
 * </pre>
 *
 * A reply's data is RecordTable.serialize() of each of its tables back to back
 * (RecordTable.parseAll reads them); the server sends it packed.
 *
 * A reply carries the packet id of its request; a packet the server sends on its own (a push)
 * carries the id 0. An address may name its own port ("127.0.0.1:4516"); otherwise the port
 * given beside it is used.
 */
public class NetConnection {
	public static final int KIND_PLAIN = 0;
	public static final int KIND_PACKED = 1;

	public static final int DEFAULT_PORT = 4516;

	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * readPacket rejects a length above this before allocating, so a corrupt header ends in
	 * IOException rather than a huge array.
	 */
	private static final int MAX_FRAME = 16 * 1024 * 1024;

	/** One packet read from the connection. */
	public static class Packet {
		public final int id;
		public final int kind;
		public final byte[] body;

		public Packet(int id, int kind, byte[] body) {
			this.id = id;
			this.kind = kind;
			this.body = body;
		}

		public String getText() {
			try {
				return new String(body, "UTF-8");
			} catch (IOException e) {
				// Reached only if UTF-8 were unsupported; the platform charset then decodes the
				// body.
				return new String(body);
			}
		}

		/** The tables whose serialized bytes are the packet's data. */
		public RecordTable[] getTables() {
			// A null data array gives an empty table array instead of null.
			byte[] data = PayloadReader.readPayload(body, kind == KIND_PLAIN);
			return data == null ? new RecordTable[0] : RecordTable.parseAll(data, 0);
		}
	}

	private final String host;
	private final int port;
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private int readTimeout = 30000;

	public NetConnection(String address, int port) {
		int colon = address.lastIndexOf(':');
		if (colon > 0) {
			this.host = address.substring(0, colon);
			this.port = Integer.parseInt(address.substring(colon + 1));
		} else {
			this.host = address;
			this.port = port;
		}
	}

	/** Wraps a connected socket, e.g. one a server accepted. */
	public NetConnection(Socket socket) throws IOException {
		this.host = socket.getInetAddress().getHostAddress();
		this.port = socket.getPort();
		this.socket = socket;
		this.in = socket.getInputStream();
		this.out = socket.getOutputStream();
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/** Milliseconds a read waits; 0 waits for ever (a push connection). */
	public void setReadTimeout(int millis) {
		// Applied only by the next open(); a connection already open, or one wrapping an accepted
		// socket, keeps its current timeout.
		readTimeout = millis;
	}

	public synchronized boolean isOpen() {
		return socket != null && !socket.isClosed();
	}

	/** Connects unless already connected. */
	public synchronized void open() throws IOException {
		if (isOpen()) {
			return;
		}
		Socket s = new Socket();
		// The fields are set only after connect succeeds, so a failed connect leaves isOpen false
		// and the object can be opened again.
		s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
		s.setSoTimeout(readTimeout);
		s.setTcpNoDelay(true);
		socket = s;
		in = s.getInputStream();
		out = s.getOutputStream();
	}

	public void writeText(int id, String text) throws IOException {
		writePacket(id, KIND_PLAIN, text.getBytes("UTF-8"));
	}

	public void writeTables(int id, RecordTable[] tables) throws IOException {
		writePacket(id, KIND_PACKED, packTables(tables));
	}

	public void writePacket(int id, int kind, byte[] body) throws IOException {
		byte[] head = new byte[12];
		// The length counts the id and kind words plus the body: a 5-byte body gives 13.
		ByteUtil.writeIntLE(head, 0, 8 + body.length);
		ByteUtil.writeIntLE(head, 4, id);
		ByteUtil.writeIntLE(head, 8, kind);
		OutputStream o;
		// The stream is taken under the instance lock, then the write locks the stream itself, so
		// two writers never interleave a head and a body, and close() is not held up by a blocked
		// write.
		synchronized (this) {
			o = out;
		}
		if (o == null) {
			throw new IOException("not connected");
		}
		synchronized (o) {
			o.write(head);
			o.write(body);
			o.flush();
		}
	}

	/** Blocks until a whole packet has come; throws at the end of the stream. */
	public Packet readPacket() throws IOException {
		InputStream i;
		synchronized (this) {
			i = in;
		}
		if (i == null) {
			throw new IOException("not connected");
		}
		DataInputStream din = new DataInputStream(i);
		byte[] head = new byte[12];
		din.readFully(head);
		int length = ByteUtil.readIntLE(head, 0);
		// Fewer than 8 bytes cannot hold the id and kind.
		if (length < 8 || length > MAX_FRAME) {
			throw new IOException("bad frame length " + length);
		}
		byte[] body = new byte[length - 8];
		din.readFully(body);
		return new Packet(ByteUtil.readIntLE(head, 4), ByteUtil.readIntLE(head, 8), body);
	}

	/** The packed body of the tables: the inverse of PayloadReader.readPayload. */
	public static byte[] packTables(RecordTable[] tables) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (RecordTable t : tables) {
			raw.write(t.serialize());
		}
		byte[] rawBytes = raw.toByteArray();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] len = new byte[4];
		// The prefix is the uncompressed length, which the reader uses to know where the data
		// ends.
		ByteUtil.writeIntLE(len, 0, rawBytes.length);
		packed.write(len);
		DeflaterOutputStream z = new DeflaterOutputStream(packed);
		z.write(rawBytes);
		// finish completes the zlib stream without closing packed, whose bytes are then taken.
		z.finish();
		return packed.toByteArray();
	}

	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		// Nulling the streams makes isOpen false and later reads and writes throw "not connected";
		// a reader already blocked on the old stream gets an exception from the closed socket.
		socket = null;
		in = null;
		out = null;
	}
}
