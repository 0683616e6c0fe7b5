/*
 * Runs a connect loop on a worker thread. The loop builds a NetConnection with no read timeout,
 * records it as current and in the set of connections, and hands it to the listener once open. A
 * failure closes and drops the connection and asks the listener whether to try again after ten
 * seconds. start() always stops first, and each loop checks that it is still the worker, so a
 * superseded loop ends at its next check; stop(), close() and reset() share the instance lock with
 * the loop's bookkeeping.
 */
package com.talvirex.base.push.connection;

import com.talvirex.base.net.NetConnection;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps one connection to the push server open: start() connects on its own thread and tells the
 * listener; while started, a failed connect is tried again after a pause as long as the listener
 * returns true from onConnectFailed. The connection waits for pushes with no read timeout.
 */
public class LongConnection {
	/** Error code given to onConnectFailed when the server cannot be reached. */
	public static final int ERROR_CONNECT = 1;
	private static final long RETRY_MILLIS = 10000;

	private ConnectionListener listener;
	private String address;
	private int port;
	private final Set<NetConnection> connections = new HashSet<NetConnection>();
	private NetConnection current;
	private volatile Thread worker;
	private volatile boolean running;

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	public void setAddress(String address, int port) {
		this.address = address;
		this.port = port;
	}

	/** Connects to the address set last, on a new thread. */
	public synchronized void start() {
		stop();
		running = true;
		worker = new Thread(new Runnable() {
			public void run() {
				connectLoop(Thread.currentThread());
			}
		}, "push-connection");
		worker.start();
	}

	private void connectLoop(Thread self) {
		while (running && worker == self) {
			NetConnection connection = new NetConnection(address, port);
			connection.setReadTimeout(0);
			// Recorded before open so that stop() or close() can reach a connection that is still
			// connecting.
			synchronized (this) {
				connections.add(connection);
				current = connection;
			}
			try {
				connection.open();
				// A stop() during open only closed an object that had no socket yet, so the newly
				// opened socket is closed here instead of being handed on.
				if (!running || worker != self) {
					// stopped or started again meanwhile
					connection.close();
					return;
				}
				if (listener != null) {
					listener.onConnected(connection);
				}
				// After a successful connect the loop ends; a later drop is not watched here and
				// needs a new start().
				return;
			} catch (IOException e) {
				connection.close();
				synchronized (this) {
					connections.remove(connection);
				}
				// Without a listener there is no retry.
				boolean retry = listener != null && listener.onConnectFailed(ERROR_CONNECT, connection);
				if (!retry) {
					return;
				}
			}
			try {
				Thread.sleep(RETRY_MILLIS);
			} catch (InterruptedException e) {
				// stop() interrupts the sleep, which ends the loop.
				return;
			}
		}
	}

	/** Stops connecting and closes the current connection. */
	public synchronized void stop() {
		running = false;
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
		close();
	}

	/** Closes the current connection; the push reader on it ends. */
	public synchronized void close() {
		if (current != null) {
			current.close();
		}
	}

	/** Forgets the closed connections and the current one, so the next start begins afresh. */
	public synchronized void reset() {
		current = null;
		// Iterates over a copy so the set can be changed during the loop; connections still open
		// stay in the set.
		for (NetConnection connection : new HashSet<NetConnection>(connections)) {
			if (!connection.isOpen()) {
				connections.remove(connection);
			}
		}
	}

	/** The connections made since the last reset that may still be open. */
	public synchronized Set<NetConnection> getConnections() {
		return new HashSet<NetConnection>(connections);
	}
}
