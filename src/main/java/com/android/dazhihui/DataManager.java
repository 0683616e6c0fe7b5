/*
 * Sends each request packet through a lazily created HTTP manager, trade socket or quote socket,
 * and hands every reply or error to whichever screen and ConnectionManager are registered at that
 * moment. A socket that is not yet connected keeps requests in its own pending list. The first
 * queued request starts the connect, and onResponse(SocketHandler) drains the list in order once
 * the link is up. Errors and timeouts forget the failed socket and drop its queue, so the next
 * send builds a new one. A self-rescheduling runnable on the main looper drives the timer, while
 * writes on an already connected socket are posted to a background looper thread.
 */
package com.android.dazhihui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.android.dazhihui.net.RequestManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.net.ResponseCallback;
import com.android.dazhihui.net2.NetListener;
import com.android.dazhihui.net2.SocketHandler;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The session behind GlobalState.sessionHandler. Quote boxes go over the persistent socket to
 * serverHost:serverPort, or as HTTP POSTs to serverAddress when the first contact was won by
 * HTTP (connectType 2); trade packets go over the trade socket to tradeHost:tradePort (HTTP to
 * tradeAddress in that mode); Packet requests and GET urls always go through HTTP. Replies reach
 * the attached screen (handleResponse, onResponse, handlePush) and the registered
 * ConnectionManager on the main thread. A 50 ms timer ticks the screen (initData, the index
 * ticker), the registered ConnectionManager and each screen's auto-refresh request.
 */
public class DataManager implements NetListener, ResponseCallback, Runnable {
	/**
	 * Milliseconds between timer runs. Each run posts itself again with this delay, so a slow tick
	 * delays the next one rather than overlapping it.
	 */
	private static final int TICK = 50;

	/** The quote socket; null until the first quote request after a reset or stop. */
	public SocketHandler session;
	/**
	 * True while the timer runnable is scheduled. start checks it so repeated calls never post a
	 * second copy, and run stops rescheduling once shutdown clears it.
	 */
	public boolean running;

	private SocketHandler tradeSession;
	private RequestManager httpManager;
	private WindowsManager screen;
	private ConnectionManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Background looper for writes on connected sockets, created on the first such send and quit
	 * by shutdown.
	 */
	private Handler sender;
	/**
	 * Requests waiting for the quote socket to connect. onResponse(SocketHandler) sends them
	 * oldest first, and the error paths discard them.
	 */
	private final Vector pendingQuote = new Vector();
	private final Vector pendingTrade = new Vector();
	/**
	 * One auto-refresh request per screen, keyed by the screen object; a later sendNow for the
	 * same screen replaces the earlier request.
	 */
	private final Hashtable autoRequests = new Hashtable();
	/**
	 * Time of the latest send of any kind. sendAutoRequest waits a full refresh interval from it,
	 * so a manual request also postpones the next auto-refresh.
	 */
	private long lastAutoTime;

	public DataManager() {
		start();
	}

	/** Starts (or keeps) the tick timer. */
	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(this, TICK);
		}
	}

	@Override
	public void run() {
		// A run posted before shutdown can still fire once, so the flag is checked again here.
		if (!running) {
			return;
		}
		// Exceptions from a tick are printed and swallowed, so one failing screen or manager does
		// not stop the timer.
		try {
			if (manager != null) {
				manager.tick();
			}
			// Copied into a local so every call below goes to the same screen even if attach runs
			// in between.
			WindowsManager current = screen;
			if (current != null && !current.isFinishing()) {
				current.initData();
				current.advanceFlash();
				sendAutoRequest(current);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rescheduled only if shutdown did not run during this tick.
		if (running) {
			handler.postDelayed(this, TICK);
		}
	}

	/** The screen that now receives replies and ticks. */
	public void attach(WindowsManager windowsManager) {
		screen = windowsManager;
		// Also published as GlobalState.activeScreen. start makes sure the timer runs again after
		// an earlier shutdown.
		GlobalState.activeScreen = windowsManager;
		start();
	}

	public void register(WindowsManager windowsManager) {
		attach(windowsManager);
	}

	/** The ConnectionManager that is ticked and gets every reply until unregister. */
	public void register(ConnectionManager connectionManager) {
		manager = connectionManager;
	}

	public void addConnection(ConnectionManager connectionManager) {
		register(connectionManager);
	}

	public void unregister() {
		manager = null;
	}

	/** A fresh quote session: the old quote socket is closed, the next quote request dials again. */
	public void reset() {
		if (session != null) {
			session.cleanup();
		}
		pendingQuote.removeAllElements();
		// A new, unconnected socket is installed at once, so the next quote send queues its
		// request and calls connect on this one.
		session = new SocketHandler(this);
	}

	/** Sends the request now. */
	public void sendRequest(RequestPacket request) {
		send(request);
	}

	/** Sends the request now with tag as its ack code (copied into the reply's ack code). */
	public void sendRequestTimed(RequestPacket request, int tag) {
		request.setTag(tag);
		send(request);
	}

	/**
	 * Makes the request the auto-refresh request of the attached screen: it is sent again every
	 * refresh interval while that screen is in front.
	 */
	public void sendNow(RequestPacket request) {
		if (request != null && screen != null) {
			autoRequests.put(screen, request);
		}
	}

	/** Drops the request from auto-refresh, so it is no longer repeated. */
	public void queueRequest(RequestPacket request) {
		// Matched by identity: only the exact packet object registered for the current screen is
		// removed, and an equal copy leaves the entry in place.
		if (request != null && screen != null && autoRequests.get(screen) == request) {
			autoRequests.remove(screen);
		}
	}

	private void sendAutoRequest(WindowsManager current) {
		RequestPacket request = (RequestPacket) autoRequests.get(current);
		if (request == null) {
			return;
		}
		// Refresh seconds come from the page id: 2000-2099 use timeMinute, 2100-2199 use timeKline
		// and anything else uses timeRank, with zero or less becoming 5. For example, page 2105
		// with timeKline 10 sends at most once every 10000 ms.
		int seconds = GlobalState.timeRank;
		if (current.pageId >= 2000 && current.pageId <= 2099) {
			seconds = GlobalState.timeMinute;
		} else if (current.pageId >= 2100 && current.pageId <= 2199) {
			seconds = GlobalState.timeKline;
		}
		if (seconds <= 0) {
			seconds = 5;
		}
		long now = System.currentTimeMillis();
		if (now - lastAutoTime >= seconds * 1000L) {
			lastAutoTime = now;
			send(request);
		}
	}

	private void send(RequestPacket request) {
		if (request == null) {
			return;
		}
		lastAutoTime = System.currentTimeMillis();
		int type = request.getType();
		// Types 1 and 3 always use HTTP, and in connect type 2 every type does, type 2 included.
		// Otherwise type 2 goes to the trade socket and any other type to the quote socket.
		if (type == 1 || type == 3 || GlobalState.connectType == 2) {
			if (httpManager == null) {
				httpManager = new RequestManager(this);
			}
			httpManager.sendWithTimeout(request, request.getTag());
		} else if (type == 2) {
			if (tradeSession == null) {
				tradeSession = new SocketHandler(this, 1);
			}
			sendOnSocket(tradeSession, pendingTrade, request);
		} else {
			if (session == null) {
				session = new SocketHandler(this);
			}
			sendOnSocket(session, pendingQuote, request);
		}
	}

	private void sendOnSocket(final SocketHandler socket, Vector pending, final RequestPacket request) {
		if (socket.isConnected()) {
			// socket writes stay off the main thread
			if (sender == null) {
				HandlerThread thread = new HandlerThread("DataManager");
				thread.start();
				sender = new Handler(thread.getLooper());
			}
			sender.post(new Runnable() {
				@Override
				public void run() {
					socket.sendPacket(request);
				}
			});
		} else {
			// Only the first queued request calls connect; later ones wait in the list, so one
			// connection attempt serves the whole queue.
			pending.addElement(request);
			if (pending.size() == 1) {
				socket.connect();
			}
		}
	}

	/** Closes the connections; the timer and the registrations stay, the next request dials again. */
	public void stop() {
		if (session != null) {
			session.cleanup();
			session = null;
		}
		if (tradeSession != null) {
			tradeSession.cleanup();
			tradeSession = null;
		}
		if (httpManager != null) {
			httpManager.destroy();
			httpManager = null;
		}
		pendingQuote.removeAllElements();
		pendingTrade.removeAllElements();
	}

	/** Stops every request: auto-refresh requests are dropped and the connections closed. */
	public void stopAll() {
		autoRequests.clear();
		stop();
	}

	/** Ends the session: the timer stops, nothing is attached any more. */
	public void shutdown() {
		stopAll();
		running = false;
		handler.removeCallbacks(this);
		screen = null;
		manager = null;
		if (sender != null) {
			sender.getLooper().quit();
			sender = null;
		}
	}

	/** Called on the connecting thread once a socket is connected: the waiting requests go out. */
	@Override
	public void onResponse(SocketHandler socketHandler) {
		// Matched by identity: any socket other than the current trade socket drains the quote
		// queue.
		Vector pending = socketHandler == tradeSession ? pendingTrade : pendingQuote;
		// Stops early if the link drops mid-drain, leaving the rest queued. These writes run on
		// the calling thread, not through sender.
		while (pending.size() > 0 && socketHandler.isConnected()) {
			RequestPacket request = (RequestPacket) pending.elementAt(0);
			pending.removeElementAt(0);
			socketHandler.sendPacket(request);
		}
	}

	@Override
	public void onRequest(Response response) {
		deliver(response);
	}

	@Override
	public void onResponse(Response response) {
		deliver(response);
	}

	@Override
	public void onError(Exception e, SocketHandler socketHandler) {
		// The failed socket is forgotten and its queue emptied before cleanup, so the next send
		// builds a fresh socket. A socket that is neither current one is only cleaned up.
		if (socketHandler == session) {
			session = null;
			pendingQuote.removeAllElements();
		} else if (socketHandler == tradeSession) {
			tradeSession = null;
			pendingTrade.removeAllElements();
		}
		socketHandler.cleanup();
		postError(e);
	}

	/**
	 * No data for a while: the socket is closed and the next request dials again. A request still
	 * waiting for its connection is reported as failed.
	 */
	@Override
	public void onTimeout(SocketHandler socketHandler) {
		Vector pending = socketHandler == tradeSession ? pendingTrade : pendingQuote;
		// With requests still queued, the timeout counts as a failure and goes through onError,
		// which drops the queue and reports the failure.
		if (pending.size() > 0) {
			onError(new Exception("Timeout!!"), socketHandler);
			return;
		}
		// With nothing queued, the socket closes quietly and no error reaches the screen.
		if (socketHandler == session) {
			session = null;
		} else if (socketHandler == tradeSession) {
			tradeSession = null;
		}
		socketHandler.cleanup();
	}

	@Override
	public void onError(Exception e, RequestManager caller) {
		postError(e);
	}

	private void postError(final Exception e) {
		// Posted to the main looper so the progress dialogs and error handlers run on the main
		// thread, whichever thread reported the error.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Functions.printDebug("DataManager error: " + e.getMessage());
				WindowsManager current = screen;
				if (current != null) {
					if (current.progressDialog != null) {
						current.progressDialog.dismiss();
					}
					current.onError(e);
				}
				if (manager != null) {
					manager.onError(e);
				}
			}
		});
	}

	private void deliver(Response response) {
		if (response == null) {
			return;
		}
		// The connection manager is served before the screen, and each has its progress dialog
		// dismissed before it gets the reply.
		ConnectionManager connectionManager = manager;
		if (connectionManager != null) {
			if (connectionManager.progressDialog != null) {
				connectionManager.progressDialog.dismiss();
			}
			connectionManager.handleResponse(response);
		}
		WindowsManager current = screen;
		if (current != null && !current.isFinishing()) {
			if (current.progressDialog != null) {
				current.progressDialog.dismiss();
			}
			current.handleResponse(response);
			// Checked again because handleResponse may finish the screen; a finished screen then
			// skips onResponse and handlePush.
			if (!current.isFinishing()) {
				current.onResponse(response);
				current.handlePush(response);
			}
		}
	}
}
