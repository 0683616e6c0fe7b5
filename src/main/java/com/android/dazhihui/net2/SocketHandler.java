/*
 * Keeps one socket connection for a NetListener: connect() starts a ConnectThread that builds a
 * client and opens it with retries, then starts run() on its own thread as the read loop. The read
 * loop polls receive() every 100 ms and posts each reply to ReplyHandler, an Android Handler bound
 * to the Looper of the constructing thread, which parses it into a Response for the listener.
 * Sends run on the callers' threads, and each send, read or connect is timed through
 * startMonitoring and stopMonitoring. run2, the Callback method, handles a timeout. socketState is
 * the flag that all these threads read and change.
 */
package com.android.dazhihui.net2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.Callback;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.util.Functions;

import java.util.LinkedList;

public class SocketHandler implements Callback, Runnable {
    /**
     * 1-based attempt number of the current ConnectThread; run2 also reads it to decide whether
     * the retries are used up.
     */
    private int connectAttempts;
    private SocketClient client = null;
    private NetListener listener = null;
    private SocketMonitor monitor = null;
    /**
     * Set while a connect sequence runs; a newer connect() stops the old thread instead of waiting
     * for it.
     */
    private ConnectThread connectThread = null;
    private ReplyHandler handler = new ReplyHandler();
    private LinkedList queue = new LinkedList();
    private final String responseKey = "response_key";
    /**
     * Read-loop flag; connect() and cleanup() clear it so the loop in run() ends.
     */
    private boolean running = false;
    /**
     * Volatile because ConnectThread reads it from its own thread in order to join the previous
     * read loop.
     */
    private volatile Thread readThread = null;
    private int maxRetries;
    /**
     * socketState: -2 means closed or failed, -1 means a connect is in progress, and 0 or more
     * means connected. Sends add 4 and receives add 2 while they are in progress, so the value
     * stays at or above 0 during I/O. The read loop and the sending threads do this at the same
     * time, so each change goes through addState under the lock and none is lost.
     */
    private volatile int socketState;
    /**
     * 1 marks a trade socket, which connects to the trade host and fills request fields into
     * responses; the value is also the message code posted to ReplyHandler.
     */
    private int socketType;
    /**
     * Passed to SocketMonitor; a value of 0 or less turns monitoring off.
     */
    private int timeout;

    /**
     * Runs one connect sequence. Its own running flag lets connect() or cleanup() abandon it, and
     * an abandoned thread closes the client it built instead of installing it.
     */
    class ConnectThread extends Thread {
        SocketHandler owner;
        boolean running;

        public ConnectThread(SocketHandler owner) {
            this.owner = null;
            this.running = true;
            this.owner = owner;
        }

        public void stopRunning() {
            this.running = false;
        }

        @Override
        public void run() {
            SocketClient newClient;
            // The client type is chosen once, and the same object is reused for every attempt;
            // each attempt opens a new socket.
            if (this.owner.isTradeSocket()) {
                newClient = new TradePacketReader();
            } else {
                newClient = new SocketClient();
            }
            SocketHandler.this.connectAttempts = 1;
            while (SocketHandler.this.connectAttempts <= SocketHandler.this.maxRetries && this.running) {
                try {
                    SocketHandler.this.startMonitoring();
                    // -1 marks the attempt in progress. If run2 times it out, cleanup sets -2 and
                    // stops this thread, so the check below sees a value other than -1 and the
                    // client is not installed.
                    SocketHandler.this.socketState = -1;
                    if (this.owner.isTradeSocket()) {
                        newClient.connect(GlobalState.tradeHost, GlobalState.tradePort);
                    } else {
                        newClient.connect(GlobalState.serverHost, GlobalState.serverPort);
                    }
                    Functions.printDebug("Now end connect");
                    SocketHandler.this.stopMonitoring();
                    if (SocketHandler.this.socketState == -1) {
                        SocketHandler.this.socketState = 0;
                        break;
                    }
                } catch (Exception e) {
                    Functions.printDebug("connect error : " + e.getMessage() + " Times: " + SocketHandler.this.connectAttempts);
                    SocketHandler.this.stopMonitoring();
                    // With maxRetries 3, attempts 1 and 2 fail and pause for 1 second each, and
                    // attempt 3 sets -2 and reports SOCKET_ABNORMITY. A stopped thread also only
                    // sleeps, and the loop condition then ends it.
                    if (SocketHandler.this.connectAttempts < SocketHandler.this.maxRetries || !this.running) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception sleep) {
                        }
                    } else {
                        SocketHandler.this.socketState = -2;
                        SocketHandler.this.notifyError(e, "SOCKET_ABNORMITY");
                        Functions.printDebug("Socket Connect Failed!");
                        return;
                    }
                } finally {
                    SocketHandler.this.connectAttempts++;
                }
            }
            if (this.running) {
                Functions.printDebug("socketState = " + SocketHandler.this.socketState);
                if (SocketHandler.this.socketState == 0) {
                    // Waits for the previous read loop, which ends after connect() cleared
                    // running, so the new loop does not start while the old one is still reading.
                    Thread oldReader = SocketHandler.this.readThread;
                    if (oldReader != null) {
                        try {
                            oldReader.join();
                        } catch (InterruptedException ie) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    this.owner.client = newClient;
                    if (SocketHandler.this.monitor != null) {
                        SocketHandler.this.monitor.setLastDataTime(System.currentTimeMillis());
                    }
                    SocketHandler.this.running = true;
                    SocketHandler.this.readThread = new Thread(this.owner);
                    SocketHandler.this.readThread.start();
                    SocketHandler.this.notifyConnected();
                    Functions.printDebug("Socket Connect OK.");
                } else {
                    Functions.printDebug("Socket Connect Failed.");
                }
            } else if (newClient != null) {
                newClient.close();
            }
            SocketHandler.this.connectThread = null;
        }
    }

    /**
     * Runs on the thread that owns the Handler's Looper. Missing or empty byte arrays are ignored;
     * any other reply updates the monitor's data time and is parsed into a Response for the
     * listener. Any exception, from parse or the listener included, is printed and dropped.
     */
    class ReplyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle data = msg.getData();
                byte[] repData = null;
                if (data != null) {
                    repData = data.getByteArray("response_key");
                }
                if (repData != null && repData.length > 0) {
                    SocketHandler.this.monitor.setLastDataTime(System.currentTimeMillis());
                    if (SocketHandler.this.listener != null) {
                        Response rsp = new Response();
                        // For trade replies these fields come from the last request sent, not from
                        // the reply: protocol id from its sub type, sub type from its cmd and ack
                        // code from its tag. Each reply is therefore matched to whatever request
                        // went out most recently.
                        if (SocketHandler.this.isTradeSocket()) {
                            rsp.setProtocolId(SocketHandler.this.getLastRequest().getSubType());
                            rsp.setSubType(SocketHandler.this.getLastRequest().getCmd());
                            rsp.setAckCode(SocketHandler.this.getLastRequest().getTag());
                        }
                        rsp.parse(repData);
                        SocketHandler.this.listener.onRequest(rsp);
                    }
                    Functions.printDebug("\u6570\u636e\u5230\u8fbe");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * socketState starts at -2, so nothing can be sent or received until a connect succeeds.
     */
    public SocketHandler(int timeout, int maxRetries, NetListener listener) {
        this.timeout = timeout;
        this.maxRetries = maxRetries;
        this.listener = listener;
        this.socketState = -2;
    }

    /**
     * Defaults are timeout 60 and 3 connect attempts; socketType stays 0, which is not a trade
     * socket.
     */
    public SocketHandler(NetListener listener) {
        this(60, 3, listener);
    }

    public SocketHandler(NetListener listener, int type) {
        this(60, 3, listener);
        this.socketType = type;
    }

    /**
     * Abandons any running connect, ends the read loop, then closes and drops the current client
     * before starting over. isConnected is false from here until the new client is installed,
     * because client is null.
     */
    public void connect() {
        if (this.connectThread != null && this.connectThread.isAlive()) {
            this.connectThread.stopRunning();
        }
        this.running = false;
        if (this.client != null) {
            this.client.close();
            this.client = null;
        }
        this.connectThread = new ConnectThread(this);
        this.connectThread.start();
    }

    private void notifyError(Exception e, String errMsg) {
        if (this.listener != null) {
            this.listener.onError(new Exception(errMsg), this);
        }
    }

    private void notifyConnected() {
        if (this.listener != null) {
            this.listener.onResponse(this);
        }
    }

    public boolean isTradeSocket() {
        return this.socketType == 1;
    }

    /**
     * Creates and starts the monitor on first use; cleanup() nulls it, so the next use builds a
     * new one.
     */
    private SocketMonitor ensureMonitor() {
        if (this.monitor == null) {
            Functions.logDebug("SocketMonitor", "monitor start");
            this.monitor = new SocketMonitor(this, this.timeout);
            this.monitor.start();
        }
        return this.monitor;
    }

    /**
     * Each pass polls receive(), which gives null when nothing is waiting, then sleeps 100 ms.
     * removeMessages drops a reply still queued, so if two arrive before the Handler runs, only
     * the later one is delivered. Exceptions, an interrupted sleep included, are ignored and the
     * loop runs until running is false.
     */
    @Override
    public void run() {
        while (this.running) {
            try {
                byte[] buf = receive();
                if (buf != null && buf.length > 0) {
                    this.handler.removeMessages(this.socketType);
                    Message msg = this.handler.obtainMessage(this.socketType, 1, 1, "Message order");
                    Bundle b = new Bundle();
                    b.putByteArray("response_key", buf);
                    msg.setData(b);
                    this.handler.sendMessage(msg);
                }
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void run2() {
        // When connected, a timeout goes to onTimeout. While connecting (-1), the attempt is
        // abandoned through cleanup, which also stops the connect thread, and onTimeout fires only
        // once connectAttempts has reached maxRetries. In other states nothing happens.
        Functions.printDebug("socket time out");
        if (isConnected()) {
            if (this.listener != null) {
                this.listener.onTimeout(this);
            }
        } else if (this.socketState == -1) {
            cleanup();
            if (this.connectAttempts >= this.maxRetries && this.listener != null) {
                this.listener.onTimeout(this);
            }
        }
    }

    /**
     * The state is raised by 4 and the monitor times the write. A failure sets -2, after which
     * addState(-4) does nothing, so the socket stays failed: on success 0 becomes 4 and then 0
     * again, on failure 0 becomes 4 and then -2. A packet whose data is null sends nothing.
     */
    public void sendPacket(RequestPacket packet) {
        if (!isConnected()) {
            Log.e("SocketHandler", "Socket is not available.");
        } else if (packet.getData() != null) {
            if (!isConnected()) {
                Log.e("SocketHandler", "Socket is not available.");
            } else {
                try {
                    addState(4);
                    startMonitoring();
                    this.client.sendRequest(packet);
                    stopMonitoring();
                } catch (Exception e) {
                    this.socketState = -2;
                    stopMonitoring();
                    Log.e("SocketHandler", "Socket send data failed.");
                } finally {
                    addState(-4);
                }
            }
        }
    }

    /**
     * Sends the whole array and reports nothing back, so a failure shows only as the socket no
     * longer being connected.
     */
    public void sendBytes(byte[] bytes) {
        if (!isConnected()) {
            Functions.printDebug("Socket is not available.");
        } else if (bytes != null) {
            sendRawBytes(bytes, bytes.length);
        }
    }

    /**
     * Same state and monitor handling as sendPacket; returns true only when the write finished
     * without an exception.
     */
    private boolean sendRawBytes(byte[] bytes, int length) {
        if (!isConnected()) {
            Functions.printDebug("Socket is not available.");
        } else {
            try {
                addState(4);
                startMonitoring();
                this.client.writeBytes(bytes, length);
                stopMonitoring();
                return true;
            } catch (Exception e) {
                this.socketState = -2;
                stopMonitoring();
                Functions.printDebug("Socket send data failed.");
            } finally {
                addState(-4);
            }
        }
        return false;
    }

    /**
     * Null before the first successful connect and after connect() has dropped the client.
     */
    public RequestPacket getLastRequest() {
        return this.client == null ? null : this.client.getLastRequest();
    }

    /** Adds to socketState unless a failure or cleanup already set it to -2. */
    private synchronized void addState(int delta) {
        if (this.socketState > -2) {
            this.socketState += delta;
        }
    }

    /**
     * Both checks matter, because the state can still be 0 or more after connect() has dropped the
     * client.
     */
    public boolean isConnected() {
        return this.socketState >= 0 && this.client != null;
    }

    /**
     * Raises the state by 2 for the read. The monitor keeps timing unless the client's result code
     * is 0, so a positive code leaves the timeout armed. An exception whose message is exactly
     * PACKAGE_ILLEGIMATE is reported as that and any other as SOCKET_ABNORMITY; null is returned
     * in both cases.
     */
    public byte[] receive() {
        byte[] datas = null;
        if (isConnected()) {
            try {
                addState(2);
                startMonitoring();
                datas = this.client.receive();
                if (this.client.getResultCode() == 0) {
                    stopMonitoring();
                }
            } catch (Exception e) {
                stopMonitoring();
                if ("PACKAGE_ILLEGIMATE".equals(e.getMessage())) {
                    notifyError(e, "PACKAGE_ILLEGIMATE");
                } else {
                    notifyError(e, "SOCKET_ABNORMITY");
                }
            } finally {
                addState(-2);
            }
        }
        return datas;
    }

    /**
     * Stops the connect thread, ends and discards the monitor, ends the read loop and closes the
     * client. The finally block sets -2 even if a close throws. The client reference is kept, so
     * only the state makes isConnected false.
     */
    public void cleanup() {
        try {
            Functions.printDebug("...Socket cleanup");
            Log.e("SocketHandler", "---> " + (isTradeSocket() ? "Trade " : "Hq ") + "Socket cleanup");
            if (this.connectThread != null && this.connectThread.isAlive()) {
                this.connectThread.stopRunning();
            }
            cancelMonitoring();
            this.monitor = null;
            this.running = false;
            if (this.client != null) {
                this.client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.socketState = -2;
        }
    }

    /**
     * Does nothing when timeout is 0 or less; otherwise creates the monitor if needed and starts a
     * timing window.
     */
    public void startMonitoring() {
        if (this.timeout > 0) {
            this.monitor = ensureMonitor();
            this.monitor.startTiming();
        }
    }

    public void stopMonitoring() {
        if (this.timeout > 0 && this.monitor != null) {
            this.monitor.stopTiming();
        }
    }

    public void cancelMonitoring() {
        if (this.timeout > 0 && this.monitor != null) {
            this.monitor.terminate();
        }
    }
}
