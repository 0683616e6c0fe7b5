/*
 * Runs as a background thread that checks once a second whether its connection should be
 * abandoned, and if so calls run2() on it and ends. It keeps two clocks. The data clock, fed by
 * setLastDataTime, trips after 60 seconds without data while the connection reports connected and
 * keepAlive is false. The timing clock is armed by startTiming and disarmed by stopTiming, and
 * trips when lastActiveTime is older than the timeout given in seconds. terminate ends the loop at
 * its next check.
 */
package com.android.dazhihui.net2;

import com.android.dazhihui.net.Callback;
import com.android.dazhihui.util.Functions;

/**
 * 超时监测线程
 */
public class SocketMonitor extends Thread {

    private boolean running = false;

    /**
     * Written by startTiming/stopTiming from other threads and read by the loop; volatile makes
     * each change visible to the loop.
     */
    private volatile boolean timing = false;

    private boolean keepAlive = false;

    private long timeoutMillis;

    private long lastDataTime;

    private long lastActiveTime;

    private Callback connection;

    public SocketMonitor(Callback connection, int timeout) {
        // The timeout arrives in seconds, so 30 becomes 30000 ms.
        this.timeoutMillis = timeout * 1000;
        this.connection = connection;
    }

    /**
     * Only arms if not already armed, so repeated calls do not push the deadline back; the stamp
     * is written before the flag so the loop never sees the flag with an old stamp.
     */
    public void startTiming() {
        if (!timing) {
            this.lastActiveTime(System.currentTimeMillis());
            timing = true;
        }
    }

    public void setLastDataTime(long lastDataTime) {
        this.lastDataTime = lastDataTime;
    }

    /**
     * Setter and getter in one: passing 0 only reads, which is how the loop queries it.
     */
    public synchronized long lastActiveTime(long time) {
        if (time != 0) {
            lastActiveTime = time;
        }
        return lastActiveTime;
    }

    public void stopTiming() {
        timing = false;
    }

    public void terminate() {
        running = false;
    }

    @Override
    public void run() {
        running = true;
        timing = false;
        lastActiveTime = System.currentTimeMillis();
        // the idle clock starts with the monitor: a monitor started for a connect may tick before
        // the connect sets the first data time
        lastDataTime = lastActiveTime;
        while (running) {
            // The idle check is skipped while disconnected or when keepAlive is set; connection
            // must be a SocketHandler or this cast throws.
            if (!((SocketHandler) connection).isConnected() || keepAlive) {

            } else {
                // 超过60秒没收到数据，说明通道有可能被关闭了
                long len = (System.currentTimeMillis() - lastDataTime) / 1000;
                // Whole seconds, truncated: 59999 ms gives 59 and does not trip, 60000 ms gives 60
                // and trips.
                if (len >= 60) {
                    Functions.logDebug("SocketMonitor", "availabel moniter time out");
                    connection.run2();
                    stopTiming();
                    running = false;
                    break;
                }
            }

            if (timing) {
                if (System.currentTimeMillis() - lastActiveTime(0) > timeoutMillis) {
                    Functions.logDebug("SocketMonitor", "timing moniter time out");
                    connection.run2();
                    stopTiming();
                    running = false;
                }
            }
            // Checks run about once a second, so a trip can be noticed up to a second late; an
            // interrupt just moves on to the next check.
            try {
                sleep(1000);
            } catch (InterruptedException e) {
            }
        }
    }
}
