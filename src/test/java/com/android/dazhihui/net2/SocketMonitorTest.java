package com.android.dazhihui.net2;

import static org.junit.Assert.assertEquals;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.net.Response;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Screens;

/** The socket monitor's idle rule (no data for 60 seconds) on a socket that has just connected. */
@RunWith(RobolectricTestRunner.class)
public class SocketMonitorTest {

    @Test
    public void monitorStartedOnConnectedSocketDoesNotTimeItOut() throws Exception {
        String host = GlobalState.serverHost;
        int port = GlobalState.serverPort;
        AtomicInteger timeouts = new AtomicInteger();
        try (ServerSocket server = new ServerSocket(0)) {
            GlobalState.serverHost = "127.0.0.1";
            GlobalState.serverPort = server.getLocalPort();
            SocketHandler socket = new SocketHandler(new NetListener() {
                public void onResponse(SocketHandler socketHandler) {}
                public void onRequest(Response response) {}
                public void onError(Exception e, SocketHandler socketHandler) {}
                public void onTimeout(SocketHandler socketHandler) {
                    timeouts.incrementAndGet();
                }
            });
            socket.connect();
            Screens.waitUntil("the connection", 5000, socket::isConnected);
            new SocketMonitor(socket, 60).start();
            Thread.sleep(1500);
            socket.cleanup();
        } finally {
            GlobalState.serverHost = host;
            GlobalState.serverPort = port;
        }
        assertEquals(0, timeouts.get());
    }
}
