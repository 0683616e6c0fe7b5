/*
 * Each select call starts one daemon thread per address, all timed from the same start. Their
 * results are funnelled through handler posts, so reported and failures are only touched on the
 * main thread. The first success is reported; failures are counted until every address has failed,
 * and then the dialog closes without a callback.
 */
package com.talvirex.system;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Finds the server that answers fastest: opens a TCP connection to each address at once and
 * reports the first that connects, with the milliseconds it took, on the main thread. When none
 * connects within the timeout nothing is reported.
 */
public class AddressSelector {
	private static final int TIMEOUT = 5000;

	public interface AddressSelectorCallback {
		void onAddressSelected(int index, long cost);
	}

	private final String[] addresses;
	private final int port;
	private final AddressSelectorCallback callback;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Per instance and never reset, so once a round has ended, a second select on the same
	 * selector reports nothing.
	 */
	private boolean reported;
	private int failures;
	private ProgressDialog progress;

	public AddressSelector(String[] addresses, int port, AddressSelectorCallback callback, Context context) {
		this.addresses = addresses;
		this.port = port;
		this.callback = callback;
		this.context = context;
	}

	/** Probes quietly. */
	public void select(ENOSystem system) {
		final long start = System.currentTimeMillis();
		for (int i = 0; i < addresses.length; i++) {
			final int index = i;
			Thread t = new Thread("AddressSelector-" + i) {
				public void run() {
					boolean ok = probe(addresses[index]);
					finished(index, ok, System.currentTimeMillis() - start);
				}
			};
			t.setDaemon(true);
			t.start();
		}
	}

	/** Probes while a progress dialog shows on the context, which must then be an activity. */
	public void show(ENOSystem system) {
		progress = ProgressDialog.show(context, "温馨提示", "正在选择最快的服务器，请稍候...", true, false);
		select(system);
	}

	private boolean probe(String address) {
		String host = address;
		int p = port;
		int colon = address.lastIndexOf(':');
		// An entry written as 'host:port' overrides the default port; requiring colon > 0 means a
		// leading ':' is not taken as a separator.
		if (colon > 0) {
			host = address.substring(0, colon);
			p = Integer.parseInt(address.substring(colon + 1));
		}
		Socket s = new Socket();
		try {
			// Only the TCP connect is timed; the socket is closed at once either way.
			s.connect(new InetSocketAddress(host, p), TIMEOUT);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}

	private void finished(final int index, final boolean ok, final long cost) {
		handler.post(new Runnable() {
			public void run() {
				if (reported) {
					return;
				}
				// A failure ends the round only when it is the last to come: with three addresses,
				// the third failure sets reported and closes the dialog.
				if (!ok && ++failures < addresses.length) {
					return;
				}
				reported = true;
				if (progress != null) {
					progress.dismiss();
				}
				if (ok && callback != null) {
					callback.onAddressSelected(index, cost);
				}
			}
		});
	}
}
