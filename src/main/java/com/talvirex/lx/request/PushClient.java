/*
 * request() registers a RequestInfo in pending and hands its network exchange to a pool of daemon
 * threads. Each outcome goes back as a message to RequestMessageHandler on the main looper. The
 * pending list is the only shared state and is guarded by its own lock. reset and cancelAll mark
 * entries cancelled, so a message still queued for them is dropped at delivery. A worker posts the
 * result or the error first, then hides the bar, and removes its entry only after both.
 */
package com.talvirex.lx.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.talvirex.base.net.NetConnection;
import com.talvirex.numeric.RecordTable;
import com.talvirex.system.ENOSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The shell's request executor. A RequestTask's bundle gives the query ("url") and whether a
 * progress bar shows ("isShowProgressBar", default true). The query goes as one plain packet to
 * the chosen server (ENOSystem.getCurrentAddress(), port 4516 unless the address names one), or
 * over the connection the caller keeps; the reply's tables come back on the main thread through
 * RequestMessageHandler: message 1 shows the progress bar, 0 hands the tables to handleResult,
 * 2 hands a network failure to handleError, and 1 again hides the bar and calls onDismiss.
 * Framing: NetConnection.
 */
public class PushClient {
	/** The text handleError gets when the server cannot be reached or does not answer. */
	public static final String NETWORK_ERROR = "网络请求失败，请稍后重试！";

	private final ENOSystem system;
	private final Handler requestHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A cached pool gives each concurrent request its own thread and reuses idle ones; daemon
	 * threads do not keep the process alive.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "PushClient");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Guarded by synchronizing on the list itself, which is also the lock for nextId.
	 */
	private final List<RequestInfo> pending = new ArrayList<RequestInfo>();
	/**
	 * Packet id of the next request, starting at 1 and shared by all requests of this client.
	 */
	private int nextId = 1;

	/** One request on its way: what RequestMessageHandler reads from a message. */
	public class RequestInfo {
		private final RequestTask task;
		private final Context context;
		private final ProgressBar target;
		private final NetConnection connection;
		private final String url;
		/**
		 * Written by the worker thread before the result message is posted, and read on the main
		 * thread after it.
		 */
		private RecordTable[] records;
		/**
		 * Volatile because reset and cancelAll set it under the pending lock, while the posted
		 * runnable reads it on the main thread without that lock.
		 */
		private volatile boolean cancelled;

		RequestInfo(RequestTask task, Context context, ProgressBar target, NetConnection connection, String url) {
			this.task = task;
			this.context = context;
			this.target = target;
			this.connection = connection;
			this.url = url;
		}

		public Context getContext() {
			return context;
		}

		public ResponseHandler getHandler() {
			return task;
		}

		public RecordTable[] getRecords() {
			return records;
		}

		public String getUrl() {
			return url;
		}

		public ProgressBar getTarget() {
			return target;
		}

		/** "M.S" from the query's tc_mfuncno and tc_sfuncno, "" without them. */
		public String getFunctionId() {
			String m = param("tc_mfuncno");
			String s = param("tc_sfuncno");
			return m == null || s == null ? "" : m + "." + s;
		}

		/**
		 * Treats the whole url as '&'-separated key=value pairs. Names match case-insensitively
		 * after trimming, and the first match wins. A pair without '=', or with '=' at index 0, is
		 * skipped. Example: 'tc_mfuncno=3&tc_sfuncno=12' makes getFunctionId give '3.12'.
		 */
		private String param(String name) {
			for (String pair : url.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(name)) {
					return pair.substring(eq + 1).trim();
				}
			}
			return null;
		}
	}

	public PushClient(ENOSystem system) {
		this.system = system;
		this.requestHandler = new RequestMessageHandler(this);
	}

	/**
	 * execute, send and submit are the same call: no bar and no caller connection, so exchange
	 * opens a connection of its own.
	 */
	public void execute(RequestTask task, Context context) {
		request(task, context, null, null);
	}

	public void send(RequestTask task, Context context) {
		request(task, context, null, null);
	}

	public void submit(RequestTask task, Context context) {
		request(task, context, null, null);
	}

	/**
	 * Uses the activity as the context; the caller's connection is shared and locked for the
	 * length of each exchange.
	 */
	public void execute(RequestTask task, Activity activity, ProgressBar bar, NetConnection connection) {
		request(task, activity, bar, connection);
	}

	public void sendWithProgress(RequestTask task, Activity activity, ProgressBar bar, NetConnection connection) {
		request(task, activity, bar, connection);
	}

	/** Sends the task's query; a task without one sends nothing. */
	public void request(RequestTask task, Context context, ProgressBar bar, NetConnection connection) {
		Bundle bundle = task.createBundle();
		String url = bundle.getString("url");
		if (url == null || "".equals(url)) {
			return;
		}
		// An absent flag counts as true, so a task shows the bar unless its bundle turns it off.
		final boolean showProgress = bundle.getBoolean("isShowProgressBar", true);
		final RequestInfo info = new RequestInfo(task, context, bar, connection, url);
		final int id;
		// Adding the entry and taking the id under one lock keeps ids unique across threads and
		// puts the request in pending before any message is posted for it.
		synchronized (pending) {
			pending.add(info);
			id = nextId++;
		}
		// Posted before the worker is queued, so on the main looper the show message comes ahead
		// of the result.
		if (showProgress) {
			post(info, 1, "isShow", true);
		}
		pool.execute(new Runnable() {
			public void run() {
				// Any exception, an empty reply included, becomes message 2 with the fixed
				// NETWORK_ERROR text; the cause itself is not passed on.
				try {
					info.records = exchange(info, id);
					post(info, 0, null, null);
				} catch (Exception e) {
					post(info, 2, "errorMsg", NETWORK_ERROR);
				}
				if (showProgress) {
					post(info, 1, "isShow", false);
				}
				// Until this point reset or cancelAll can still reach the entry; once it is
				// removed, messages already posted are delivered regardless.
				synchronized (pending) {
					pending.remove(info);
				}
			}
		});
	}

	/**
	 * own is true when no connection was given: a fresh one to the current address is made and
	 * closed in finally. The connection object is the lock, so requests sharing one caller
	 * connection exchange one at a time.
	 */
	private RecordTable[] exchange(RequestInfo info, int id) throws Exception {
		NetConnection conn = info.connection;
		boolean own = conn == null;
		if (own) {
			conn = new NetConnection(system.getCurrentAddress(), NetConnection.DEFAULT_PORT);
		}
		try {
			synchronized (conn) {
				conn.open();
				conn.writeText(id, info.url);
				NetConnection.Packet reply;
				// Packets with another id, such as other requests' replies or pushes, are read and
				// discarded until this request's id comes back; until then this keeps waiting on
				// readPacket.
				do {
					reply = conn.readPacket();
				} while (reply.id != id);
				RecordTable[] tables = reply.getTables();
				// An empty reply counts as a failure, so a result message always carries at least
				// one table.
				if (tables.length == 0) {
					throw new Exception("empty reply");
				}
				return tables;
			}
		} catch (Exception e) {
			// Any failure closes the connection, a caller's one included, before rethrowing; for
			// an owned connection finally closes it a second time.
			conn.close();
			throw e;
		} finally {
			if (own) {
				conn.close();
			}
		}
	}

	/**
	 * Builds the message now but dispatches it from a main-looper runnable, so the cancelled flag
	 * is checked at delivery, not at posting. A Boolean goes in as a boolean and any other
	 * non-null value is cast to String, so value must be one of the two. With a null value the
	 * bundle stays empty.
	 */
	private void post(final RequestInfo info, int what, String key, Object value) {
		final Message msg = Message.obtain(requestHandler, what, info);
		Bundle data = new Bundle();
		if (value instanceof Boolean) {
			data.putBoolean(key, (Boolean) value);
		} else if (value != null) {
			data.putString(key, (String) value);
		}
		msg.setData(data);
		mainHandler.post(new Runnable() {
			public void run() {
				if (!info.cancelled) {
					requestHandler.dispatchMessage(msg);
				}
			}
		});
	}

	/** Shows or hides the request's progress bar. */
	void showRecordsDialog(Context context, ProgressBar target, boolean show) {
		// GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
		target.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Drops every pending request: no answer of theirs is handed on. */
	public void reset() {
		synchronized (pending) {
			for (RequestInfo info : pending) {
				// Marking the entry is what stops delivery; clearing the list alone would not stop
				// a running worker from posting.
				info.cancelled = true;
			}
			pending.clear();
		}
	}

	/** Drops the pending requests of screens that are closing. */
	public void cancelAll() {
		synchronized (pending) {
			// Walks backwards so that removing by index does not skip the next entry; entries
			// whose context is not a finishing Activity stay.
			for (int i = pending.size() - 1; i >= 0; i--) {
				RequestInfo info = pending.get(i);
				if (info.context instanceof Activity && ((Activity) info.context).isFinishing()) {
					info.cancelled = true;
					pending.remove(i);
				}
			}
		}
	}
}
