/*
 * Runs SocketHandler against a local ServerSocket, pointing GlobalState's host and port at it and
 * restoring them in finally so that later tests reach their own server. connect returns only once
 * isConnected holds, so each test starts on an open socket. One test lets a SocketMonitor run
 * beside the socket and counts onTimeout calls. The other drives receive and sendBytes from two
 * threads and then checks the socket is still connected.
 */
package com.android.dazhihui.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.Response;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Screens;

/**
 * The quote socket's rules: the monitor's idle rule (no data for 60 seconds) on a socket that has
 * just connected, and its state while the read loop and a sender work on it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketHandlerTest {

    private static SocketHandler connect(ServerSocket server, NetListener listener) {
        GlobalState.serverHost = "127.0.0.1";
        GlobalState.serverPort = server.getLocalPort();
        SocketHandler socket = new SocketHandler(listener);
        socket.connect();
        Screens.waitUntil("the connection", 5000, socket::isConnected);
        return socket;
    }

    @Test
    public void monitorStartedOnConnectedSocketDoesNotTimeItOut() throws Exception {
        String host = GlobalState.serverHost;
        int port = GlobalState.serverPort;
        AtomicInteger timeouts = new AtomicInteger();
        // Port 0 lets the system pick a free port, which connect reads back with getLocalPort.
        try (ServerSocket server = new ServerSocket(0)) {
            SocketHandler socket = connect(server, new NetListener() {
                public void onResponse(SocketHandler socketHandler) {}
                public void onRequest(Response response) {}
                public void onError(Exception e, SocketHandler socketHandler) {}
                public void onTimeout(SocketHandler socketHandler) {
                    timeouts.incrementAndGet();
                }
            });
            new SocketMonitor(socket, 60).start();
            // 1.5 seconds without data is far below the 60 the monitor is given, so any onTimeout
            // here is counted as a failure.
            Thread.sleep(1500);
            socket.cleanup();
        } finally {
            GlobalState.serverHost = host;
            GlobalState.serverPort = port;
        }
        assertEquals(0, timeouts.get());
    }

    /**
     * Sends and receives mark their I/O on the socket state from different threads (the first
     * request goes out while the read loop starts): no mark is lost and the socket stays connected.
     */
    @Test
    public void sendsWhileReceivingKeepTheSocketConnected() throws Exception {
        String host = GlobalState.serverHost;
        int port = GlobalState.serverPort;
        try (ServerSocket server = new ServerSocket(0)) {
            // The drain thread accepts the one connection and reads until end of stream, so the
            // peer keeps reading what the 100000 one-byte sends write.
            Thread drain = new Thread(() -> {
                try (Socket peer = server.accept(); InputStream in = peer.getInputStream()) {
                    while (in.read(new byte[4096]) >= 0) {
                    }
                } catch (Exception e) {
                }
            });
            drain.start();
            SocketHandler socket = connect(server, null);
            // The reader calls receive while the main thread sends, so both mark the shared socket
            // state at the same time.
            Thread reader = new Thread(() -> {
                for (int i = 0; i < 100000; i++) {
                    socket.receive();
                }
            });
            reader.start();
            for (int i = 0; i < 100000; i++) {
                socket.sendBytes(new byte[] { 0 });
            }
            reader.join();
            assertTrue(socket.isConnected());
            socket.cleanup();
        } finally {
            GlobalState.serverHost = host;
            GlobalState.serverPort = port;
        }
    }
}
