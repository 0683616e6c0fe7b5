/*
 * Checks that a request to a server which accepts the connection but never answers is reported to
 * the callback's onError exactly once. A loopback ServerSocket stands in as the silent server. The
 * test waits for the first error and then for a while longer, so that a second report would also
 * be counted.
 */
package com.android.dazhihui.net;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.dazhihui.GlobalState;

import testsupport.Screens;

/** The HTTP requests' manager (DataManager's GET and POST path) when the server doesn't answer. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @Test
    public void requestThatTimesOutIsReportedOnce() throws Exception {
        GlobalState.proxyHost = "";
        AtomicInteger errors = new AtomicInteger();
        // Port 0 takes any free port, and the backlog of 1 is enough for the single connection.
        // The server socket closes only after the manager has been destroyed.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            RequestManager manager = new RequestManager(1, 1, new ResponseCallback() {
                @Override
                public void onResponse(Response response) {
                }

                @Override
                public void onError(Exception exception, RequestManager caller) {
                    // Counts each error report in an AtomicInteger, because the callback may run
                    // on a thread other than the test's.
                    errors.incrementAndGet();
                }
            });
            manager.send(new RequestPacket("http://127.0.0.1:" + server.getLocalPort() + "/", 0, 0));
            // Holds the accepted socket open without writing anything, so the request can only end
            // in an error. The socket closes at the end of the block.
            try (Socket silent = server.accept()) {
                Screens.waitUntil("the error", 5000, () -> errors.get() > 0);
                // The extra 500 ms gives a duplicate report time to arrive, so the assertion
                // proves exactly one report, not at least one.
                Thread.sleep(500);
                assertEquals(1, errors.get());
            } finally {
                // Runs in finally, so the manager is stopped even when the wait or the assertion
                // fails.
                manager.destroy();
            }
        }
    }
}
