/*
 * Wraps one TCP connection: connect opens it with a 15-second timeout, sendRequest or writeBytes
 * write and flush a whole request, and receive polls for a reply and returns null at once when no
 * bytes are available. Replies are framed in one of two ways, chosen by the address connected to.
 * The trade address from GlobalState gets a header with a length and a checksum, read by
 * parsePacket; every other address gets a stream of marker-delimited blocks, read in readResponse.
 * The time of the last connect or send is kept so receive can report how long the reply took.
 */
package com.android.dazhihui.net2;

import android.util.Log;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.SessionState;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.PacketWriter;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.trade.checksum.Checksum;
import com.android.dazhihui.trade.checksum.PacketBuffer;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketClient {
    /**
     * Protected so a subclass can read the stream itself; set by openSocket and cleared by close.
     */
    protected InputStream input;
    /**
     * host:port of the open socket, compared with the trade address in readResponse to choose the
     * framing.
     */
    private String address;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Starts true and is cleared by close; while it is false, failed writes are dropped silently
     * instead of thrown.
     */
    private boolean connected = true;
    private String host;
    /**
     * Milliseconds of the last connect, sendRequest or writeBytes; receive subtracts it to get the
     * reply delay.
     */
    private long lastActivity = 0;
    /**
     * Most recent request handed to sendRequest, read back by SocketHandler to fill in trade
     * response fields.
     */
    private RequestPacket lastRequest = null;
    private OutputStream output;
    private int port;
    private int resultCode;
    private int retries = 0;
    private int sequence = 0;
    private Socket socket;

    /**
     * A connect slower than 15000 ms throws a new SocketTimeoutException. The socket field is
     * replaced before connecting, but address, streams, host and port are set only after a
     * successful connect, so a failed attempt leaves the earlier values in place.
     */
    private void openSocket(String host, int port) throws IOException {
        this.lastActivity = System.currentTimeMillis();
        try {
            this.socket = new Socket();
            InetSocketAddress sA = new InetSocketAddress(host, port);
            Log.e("SocketClinet", "socket new connection : " + host + ":" + port);
            this.socket.connect(sA, 15000);
        } catch (SocketTimeoutException e) {
            Log.e("SocketClinet", "throw time out exception");
            throw new SocketTimeoutException();
        }
        this.address = host + ":" + port;
        this.socket.setSendBufferSize(1024);
        this.socket.setReceiveBufferSize(10240);
        // Nagle's algorithm is turned off (TCP_NODELAY) so short requests go out at once instead
        // of waiting to be merged.
        this.socket.setTcpNoDelay(true);
        this.input = this.socket.getInputStream();
        this.output = this.socket.getOutputStream();
        this.connected = true;
        this.host = host;
        this.port = port;
    }

    /**
     * Returns null when there is no socket, no bytes are available yet, a block starts with an
     * unexpected marker, or anything throws; exceptions are logged only when host is the debug
     * host.
     */
    private byte[] readResponse() {
        byte[] parse = null;
        if (this.socket != null && this.input != null) {
            try {
                if (this.input.available() > 0) {
                    // Only the trade address (tradeHost:tradePort) uses checksum packet parsing; every
                    // other address is read as blocks.
                    if (!this.address.equals(GlobalState.tradeHost + ":" + GlobalState.tradePort)) {
                        GlobalState.recvLog = GlobalState.recvLog + "socket recieve begin. time = " + (System.currentTimeMillis() - this.lastActivity) + "\n";
                        Functions.printDebug("do responsedata");
                        PacketReader reader = new PacketReader(this.input);
                        PacketWriter writer = new PacketWriter();
                        while (true) {
                            int head = reader.readByte();
                            writer.writeByte(head);
                            // '}' closes the response, '{' and ':' open another block
                            if (head == 125) {
                                return writer.toBytes();
                            }
                            // Any other marker ends reading with null, dropping what was copied so
                            // far.
                            if (head != 123 && head != 58) {
                                return parse;
                            }
                            // Each block carries two unsigned shorts after its marker; t2 sets the
                            // count passed to readByteArray. t2 from 8 to 15 gives 1 (9 & -8 = 8),
                            // and any other value gives 0, such as 16 (16 & -8 = 16) or 7 (7 & -8
                            // = 0).
                            int t1 = reader.readUnsignedShort();
                            int t2 = reader.readUnsignedShort();
                            writer.writeShort(t1);
                            writer.writeShort(t2);
                            int max = 0;
                            if ((t2 & -8) == 8) {
                                max = 1;
                            }
                            writer.writeBytes(reader.readByteArray(max), max);
                        }
                    }
                    // Trade address: a single header-framed packet, checked by parsePacket.
                    parse = parsePacket(this.input);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.host.equals(SessionState.debugHost)) {
                    Log.e("SocketClient + " + this.host + ":" + this.port, " Parsing data error");
                }
            }
        }
        return parse;
    }

    /**
     * Resets the SessionState send counters and restarts the reply timer, then writes the whole
     * packet and flushes it. A null request still resets the counters and timer but writes
     * nothing. An exception is rethrown only while connected, so a write that races with close()
     * fails quietly.
     */
    public void sendRequest(RequestPacket request) throws IOException {
        try {
            SessionState.sendCount = 0;
            this.lastActivity = System.currentTimeMillis();
            SessionState.sendElapsed = 0L;
            if (request != null) {
                // Recorded before the write, so it holds this request even if the write then
                // fails.
                this.lastRequest = request;
                byte[] data = request.getData();
                this.output.write(data, 0, data.length);
                this.output.flush();
            }
        } catch (Exception e) {
            if (this.connected) {
                throw e;
            }
        }
    }

    /**
     * Same as sendRequest for raw bytes: writes the first length bytes, resets the GlobalState
     * length and elapsed values, and leaves lastRequest unchanged.
     */
    public void writeBytes(byte[] data, int length) throws IOException {
        try {
            GlobalState.lastDataLength = 0;
            this.lastActivity = System.currentTimeMillis();
            GlobalState.lastElapsed = 0L;
            this.output.write(data, 0, length);
            this.output.flush();
        } catch (Exception e) {
            if (this.connected) {
                throw e;
            }
        }
    }

    /**
     * For a non-null reply, stores its length and the milliseconds since the last connect or send
     * in GlobalState; a null reply leaves both unchanged.
     */
    public byte[] receive() {
        byte[] data = readResponse();
        if (data != null) {
            GlobalState.lastDataLength = data.length;
            Functions.printDebug("data.length = " + data.length);
            GlobalState.lastElapsed = System.currentTimeMillis() - this.lastActivity;
        }
        return data;
    }

    /**
     * Reads one header-framed packet: an int checksum, two bytes, three ints and an int body
     * length (22 header bytes), then the body. Everything read is copied into a writer, so the
     * returned array is the whole packet including the header. The result is null on a negative
     * length, a checksum mismatch or any exception.
     */
    protected byte[] parsePacket(InputStream in) {
        byte[] buf = null;
        try {
            in.available();
            PacketReader reader = new PacketReader(in);
            PacketWriter writer = new PacketWriter();
            int check = reader.readInt();
            writer.writeInt(check);
            writer.writeByte(reader.readByte());
            writer.writeByte(reader.readByte());
            writer.writeInt(reader.readInt());
            writer.writeInt(reader.readInt());
            writer.writeInt(reader.readInt());
            int len = reader.readInt();
            writer.writeInt(len);
            if (len < 0) {
                throw new IllegalArgumentException("Invalid packet length: " + len);
            }
            // read the body in pieces so memory only grows with data actually received
            int remaining = len;
            // For len 25000 the loop reads 10240, 10240 and then 4520 bytes; a null or empty read
            // stops it early, leaving the packet shorter than len.
            while (remaining > 0) {
                byte[] lenBuf = reader.readBytes(Math.min(remaining, 10240));
                if (lenBuf == null || lenBuf.length == 0) {
                    break;
                }
                for (int i = 0; i < lenBuf.length; i++) {
                    writer.writeByte(lenBuf[i]);
                }
                remaining -= lenBuf.length;
            }
            byte[] temp = writer.toBytes();
            // With debugCrc set, the whole packet is printed as two-digit uppercase hex bytes
            // separated by spaces.
            if (SessionState.debugCrc) {
                System.out.println("Trade Packet CRC Content Start...");
                for (int i = 0; i < temp.length; i++) {
                    String tempStr = Integer.toHexString(temp[i] & 255);
                    if (tempStr.length() == 1) {
                        tempStr = "0" + tempStr;
                    }
                    System.out.print(tempStr.toUpperCase() + " ");
                    if (i == temp.length - 1) {
                        System.out.print("\n");
                    }
                }
                System.out.println("Trade Packet CRC Content End...");
            }
            PacketBuffer packetBuffer = new PacketBuffer(temp);
            // Moves past the header as PacketBuffer defines it, so the checksum is taken only over
            // what follows.
            packetBuffer.skipHeader();
            // the leading int must match the checksum computed over the buffered packet
            if (Checksum.checksum(packetBuffer.readByteArray(packetBuffer.remaining())) != check) {
                Log.e("NetAddr " + this.host + ":" + this.port, " Parsing data error, Response dumped!");
            } else {
                buf = temp;
            }
        } catch (RuntimeException e) {
            Log.e("Data Error", "Reading network data error from NetAddr " + this.host + ":" + this.port);
            e.printStackTrace();
        } catch (Exception e2) {
            Log.e("NetAddr " + this.host + ":" + this.port, " Parsing data error, Response dumped!");
            e2.printStackTrace();
        }
        return buf;
    }

    public void connect(String host, int port) throws IOException {
        openSocket(host, port);
    }

    /**
     * Negative codes are reported as 0; SocketHandler stops its timeout only when this returns 0.
     */
    public int getResultCode() {
        if (this.resultCode < 0) {
            return 0;
        }
        return this.resultCode;
    }

    public RequestPacket getLastRequest() {
        return this.lastRequest;
    }

    /**
     * connected is cleared first so that writes failing from here on are swallowed. Each reference
     * is nulled, so readResponse returns null afterwards. An exception from any close is printed
     * and skips the remaining steps.
     */
    public void close() {
        try {
            this.connected = false;
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
