/*
 * One reader thread does all reading from the shared NetConnection, while send() may be called
 * from any thread. Every packet read, push or reply, is posted to the main looper in the order it
 * was read. The loop ends only on an IOException, which is logged. Each call to start adds another
 * reader on the same connection.
 */
package com.talvirex.lx.request;

import android.os.Bundle;
import android.os.Handler;

import com.talvirex.base.log.Logger;
import com.talvirex.base.net.NetConnection;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.ENOSystem;

import java.io.IOException;

/**
 * The push side of a connection to the shell server: send() writes the registration requests,
 * and start() reads every packet that comes, on its own thread, until the connection closes.
 * Each packet's tables go to the callback on the main thread, with "packageID" the packet id
 * (0 for a push, the request's id for a reply). Framing: NetConnection.
 */
public class PushManager {
	private final ResultCallback callback;
	private final NetConnection connection;
	private final Handler mainHandler;

	public PushManager(ResultCallback callback, NetConnection connection, ENOSystem system) {
		this.callback = callback;
		this.connection = connection;
		this.mainHandler = new Handler(system.getMainLooper());
	}

	public void start() {
		new Thread(new Runnable() {
			public void run() {
				readLoop();
			}
		}, "push-reader").start();
	}

	private void readLoop() {
		try {
			while (true) {
				NetConnection.Packet packet = connection.readPacket();
				final RecordTable[] tables = packet.getTables();
				final Bundle extra = new Bundle();
				// A new bundle per packet, because the runnable runs later on the main thread and
				// must not see a later packet's id.
				extra.putInt("packageID", packet.id);
				mainHandler.post(new Runnable() {
					public void run() {
						callback.handleResult(tables, extra);
					}
				});
			}
		} catch (IOException e) {
			Logger.log("PushManager   connection ended: " + e.getMessage());
		}
	}

	/** Sends one request query with the given packet id. */
	public void send(int packageID, String query) {
		try {
			// A failure is only logged; the caller gets no sign that the query was not sent.
			connection.writeText(packageID, query);
		} catch (IOException e) {
			Logger.log("PushManager   send failed: " + e.getMessage());
		}
	}
}
