/*
 * Contacts a quote server by racing, for each candidate address, a raw TCP socket against an HTTP
 * POST that carry the same RequestPacket bytes. Background AsyncTasks connect or fetch, and their
 * main-thread callbacks check and set the shared done flag, so only the first non-null result is
 * acted on. A socket win records connectType 1, clears the stored proxy and hands the socket to a
 * ReceiverThread, which sends the request and polls for one framed reply. An HTTP win records
 * connectType 2 and delivers at once. deliverResult notifies whichever listener the constructor
 * set, then release cancels every task.
 */
package com.android.dazhihui.net;

import android.content.Context;
import android.os.AsyncTask;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.GlobalState;
import com.android.dazhihui.StockServerConstants;
import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.TraderAttributesParser;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.InitScreen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.List;

public class NetConnector {
	/**
	 * Milliseconds used for the socket read timeout, the receiver loop deadline and the HTTP
	 * connect timeout; connectSocket uses its own literal 10000 for the connect itself.
	 */
	private final int timeout = 10000;

	/**
	 * Owns the winning socket from onConnected onward: writes the request once, then polls until
	 * one complete reply frame is parsed, an exception occurs or the deadline passes, and closes
	 * the socket on every exit path.
	 */
	class ReceiverThread extends Thread {
		private boolean running = false;
		private boolean requestSent = false;
		private Socket conn;

		private OutputStream sender = null;
		private InputStream receiver = null;

		public ReceiverThread(Socket conn) {
			this.conn = conn;
			running = true;
		}

		@Override
		public void run() {
			// A socket that lost its connection between the task and this thread is dropped
			// without delivering anything and without being closed here.
			if (!conn.isConnected()) {
				Functions.logDebug("NetFirstInit", "网络没有连接上");
				return;
			}

			// Polls every 20 ms until a complete frame has been read or the timeout elapses; an
			// exception is logged and ends the loop.
			long deadline = System.currentTimeMillis() + timeout;
			while (running && System.currentTimeMillis() < deadline) {
				try {
					// The loop repeats every 20 ms, so this flag keeps the request from being
					// written more than once per connection.
					if (!requestSent) {
						// getData is read at send time so the id boxes carry the current
						// GlobalState values.
						byte[] buf = request.getData();
						conn.setSendBufferSize(1024);
						conn.setReceiveBufferSize(1024 * 10);
						conn.setTcpNoDelay(true);
						conn.setSoTimeout(timeout);
						receiver = conn.getInputStream();
						sender = conn.getOutputStream();
						sender.write(buf, 0, buf.length);
						sender.flush();
						requestSent = true;
					}
					// Returns null while no bytes have arrived yet, so the loop just sleeps and
					// polls again.
					byte[] responseData = readSocketResponse(conn, receiver);
					if (responseData != null) {
						Response resp = new Response();
						resp.parse(responseData);
						// Runs on this background thread, not the main thread, unlike the HTTP
						// path, whose delivery comes from onPostExecute.
						deliverResult(resp);
						// Ending the loop and nulling conn here means the close after the loop is
						// skipped for a delivered reply.
						running = false;

						try {
							if (conn != null) {
								conn.close();
								conn = null;
							}
							if (receiver != null) {
								receiver.close();
								receiver = null;
							}
							if (sender != null) {
								sender.close();
								sender = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a malformed frame throwing inside the reader, ends
					// the attempt with no delivery; the HTTP tasks are not cancelled by this, so
					// they can still deliver if done is not yet set.
					running = false;
				}

				try {
					sleep(20);
				} catch (Exception e) {
				}
			}

			// Reached on timeout or error as well; conn is only non-null here if no reply was
			// delivered.
			try {
				if (conn != null) {
					conn.close();
					conn = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * execute must be given a String[][] whose first element is the {host, port} pair, because
	 * doInBackground casts its arguments back to String[][].
	 */
	private class SocketConnectTask extends AsyncTask {
		protected Socket connectInBackground(String[]... arg0) {
			Functions.logDebug("NetFirstInit", "socket doInBackGround");
			return connectSocket(arg0[0]);
		}

		protected void onConnected(Socket result) {
			Functions.logDebug("NetFirstInit", "socket onPostExecute:: conn = null ? " + (result == null)
					+ ", mIsDone = " + done);
			// A failed or discarded connection leaves done untouched, so other tasks may still
			// win.
			if (result == null) {
				return;
			}

			// First socket to get here wins: the direct connection type is recorded and the proxy
			// settings are blanked, both in GlobalState and in the store, so a later HTTP attempt
			// goes without a proxy.
			if (!done) {
				GlobalState.connectType = 1;
				GlobalState.proxyPort = 0;
				GlobalState.proxyHost = "";
				// InitScreen's start has no ConnectionManager store: its own store is used then.
				KeyValueStore store = ConnectionManager.store != null ? ConnectionManager.store : new KeyValueStore(screen);
				store.putString("WIFI_PROXY", GlobalState.proxyHost);
				store.close();
				store.putInt("WIFI_PORT", GlobalState.proxyPort);
				store.close();
				ReceiverThread t = new ReceiverThread(result);
				t.start();
			} else {
				if (result != null) {
					try {
						result.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Set in both branches, so every later socket or HTTP result is discarded.
			done = true;
		}

		protected void onProgress(Integer... arg0) {

        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            // The cast works because execute received a String[][] as its varargs array.
            return connectInBackground((String[][]) arg0);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            onConnected((Socket) result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((Integer[]) values);
        }
    }

	private class HttpConnectTask extends AsyncTask {
		/**
		 * requestHttp already returns null on failure; the extra catch covers anything it lets
		 * escape, such as a bad request object.
		 */
		protected Response fetchHttp(String... arg0) {
			Functions.logDebug("NetFirstInit", "http doInBackground");
			Response result = null;
			try {
				result = requestHttp(arg0[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return result;
		}

		protected void onHttpResult(Response result) {
			Functions.logDebug("NetFirstInit", "http onPostExecute:: result == null ? " + (result == null)
					+ " , mIsDone = " + done);

			// A failed fetch does not set done, leaving the race open for the other tasks.
			if (result == null) {
				return;
			}
			if (!done) {
				GlobalState.connectType = 2;
				// Delivered from onPostExecute, so on the main thread; release inside
				// deliverResult cancels all remaining tasks.
				deliverResult(result);
			}
			done = true;
		}

		protected void onProgress(Integer... arg0) {
        }

        @Override
        protected Object doInBackground(Object[] arg0) {
            return fetchHttp((String[]) arg0);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            onHttpResult((Response) result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((Integer[]) values);
        }

    }

	/**
	 * Replaced by startConnect or startConnectFromAssets with one slot per address, and set to
	 * null by release.
	 */
	private SocketConnectTask[] connectTasks = new SocketConnectTask[1];

	private HttpConnectTask[] httpTasks = new HttpConnectTask[1];

	/**
	 * Written by the main-thread callbacks and read by connectSocket on a background thread to
	 * drop connections that finished after the race was decided.
	 */
	private boolean done = false;

	private InitScreen screen;
	private ConnectionManager callback;

	private RequestPacket request = null;

	/**
	 * Listener-style use: results go to callback and screen stays null.
	 */
	public NetConnector(ConnectionManager callback, RequestPacket req) {
		this.callback = callback;
		request = req;
	}

	/**
	 * Start-screen use: results go to screen and callback stays null.
	 */
	public NetConnector(InitScreen screen, RequestPacket request2) {
		this.screen = screen;
		this.request = request2;
	}

	private Response requestHttp(String url) {
		Response resp = new Response();
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;

		try {
			URL u = new URL("http://" + url);

			if (GlobalState.proxyHost != null && GlobalState.proxyHost.length() > 0) {
				// A missing proxy port defaults to 80 and is written back to GlobalState, so later
				// calls see 80 too.
				if (GlobalState.proxyPort <= 0) {
					GlobalState.proxyPort = 80;
				}
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
						GlobalState.proxyHost, GlobalState.proxyPort));
				conn = (HttpURLConnection) u.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) u.openConnection();
			}
			if (conn == null) {
				throw new IOException("URLConnection instance is null");
			}
			conn.setConnectTimeout(timeout);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestMethod("POST");

			Functions.printDebug("conn over");
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			byte[] buf = request.getData();
			Functions.printDebug("getContent over");
			if (buf != null) {
				conn.setRequestProperty("Content-Length", String.valueOf(buf.length));
			}

			if (buf != null) {

				os = conn.getOutputStream();
				os.write(buf);
				os.flush();
			}
			Functions.printDebug("send length = " + buf.length);
			is = conn.getInputStream();
			Functions.printDebug("finish = httpClient inputStream");
			String strContentLength = conn.getHeaderField("content-length");
			if (strContentLength != null) {
				// status holds the header's byte count, not an HTTP status code.
				resp.status = Integer.parseInt(strContentLength);
				Functions.printDebug("strContentLength=" + strContentLength);
			}
			// The request's cmd goes into the response's sub type and the request's subType into
			// its protocol id.
			resp.message = request.getText();
			resp.setSubType(request.getCmd());
			resp.setProtocolId(request.getSubType());
			resp.parse(readHttpBody(conn, is));
		} catch (Exception e) {
			e.printStackTrace();
			resp = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resp;
	}

	/**
	 * Blocks up to 10 s connecting to host url[0] on port url[1]; returns the socket, or null when
	 * the connect fails or done was already set by the time it finishes.
	 */
	private Socket connectSocket(String[] url) {
		Socket conn = null;
		InetSocketAddress sa = new InetSocketAddress(url[0], Integer.parseInt(url[1]));
		Socket sock = new Socket();
		try {
			sock.connect(sa, 10000);
			Functions.logDebug("NetFirstInit", "is connected : " + sock.isConnected());
			if (sock.isConnected()) {
				conn = sock;
			} else {
				Functions.logDebug("NetFirstInit", "没有建立起连接");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			// Assigning conn lets the finally block close the socket when done is set; the
			// throwable still propagates to the task.
			conn = sock;
			throw e;
		} finally {
			// Another task already won the race: drop this connection
			if (done) {
				if (conn != null) {
					try {
						conn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					conn = null;
				}
			}
		}
		return conn;
	}

	/**
	 * Either listener, or both, may be notified; release then drops both references, so a second
	 * delivery from a slower path reaches nobody.
	 */
	private void deliverResult(Response resp) {
		if (screen != null) {
			screen.onResponse(resp);
		}
		if (callback != null) {
			callback.handleResponse(resp);
		}
		release();
	}

	/**
	 * Reads the body to end of stream in 2048-byte chunks, adding each chunk's size to
	 * GlobalState.receivedBytes; returns null if conn or is is null or a read fails.
	 */
	private byte[] readHttpBody(HttpURLConnection conn, InputStream is) {
		byte[] buff = null;
		if (conn != null && is != null) {
			try {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				int length;
				while ((length = is.read(buf, 0, 2048)) != -1) {
					bo.write(buf, 0, length);
					GlobalState.receivedBytes += length;
				}
				buff = bo.toByteArray();
				bo.close();
			} catch (Exception e) {
				e.printStackTrace();
				buff = null;
			}
		}
		return buff;
	}

	/**
	 * Checks available only before starting, so it returns null while nothing has arrived. Once
	 * bytes are present it copies the frame through a PacketWriter: each '{' or ':' is followed by
	 * two unsigned shorts and a byte array, a '}' ends the frame, and any other byte returns null.
	 * The array flag is 1 only when the second short lies in 8..15, for example 10 & ~7 = 8 gives
	 * 1, while 4 gives 0 and 16 gives 16, so 0.
	 */
	private byte[] readSocketResponse(Socket conn, InputStream is) {
		byte[] buff = null;
		if (conn != null && is != null) {
			try {
				if (is.available() > 0) {
					int v;
					int boxCount;
					int boxLength;
					int arrayFlag;
					Functions.printDebug("do responsedata");
					PacketReader pr = new PacketReader(is);
					PacketWriter pw = new PacketWriter();

					do {
						v = pr.readByte();
						pw.writeByte(v);

						if (v == '}')
							break;

						if (v == '{' || v == ':') {
							pw.writeShort(boxCount = pr.readUnsignedShort());
							pw.writeShort(boxLength = pr.readUnsignedShort());
							arrayFlag = 0;
							if ((boxLength & ~7) == 8) {
								arrayFlag = 1;
							}
							pw.writeBytes(pr.readByteArray(arrayFlag), arrayFlag);
						} else
							return null;
					} while (true);
					buff = pw.toBytes();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return buff;
	}

	/**
	 * Starts one socket task and one HTTP task per address, all at once. A two-entry override
	 * replaces the backup list with just its first entry, so only two tasks run.
	 */
	public void startConnect() {
		String[] server = StockServerConstants.backupServerAddresses;
		// The override addresses (quote, trade) set in the settings take the first contact too.
		if (TradeSession.overrideAddresses != null && TradeSession.overrideAddresses.length == 2) {
			server = new String[] { TradeSession.overrideAddresses[0] };
		}
		connectTasks = new SocketConnectTask[server.length];
		httpTasks = new HttpConnectTask[server.length];
		for (int i = 0; i < server.length; ++i) {
			// The split result is passed as the {host, port} pair connectSocket expects, while the
			// HTTP task gets the unsplit address string.
			String[] strByte = Functions.splitKeyValue(server[i]);
			connectTasks[i] = new SocketConnectTask();
			connectTasks[i].execute(new String[][]{strByte});
			httpTasks[i] = new HttpConnectTask();
			httpTasks[i].execute(new String[]{server[i]});

		}
	}

	/**
	 * Uses the server list of the first trader attribute in the bundled asset; an override, a
	 * missing asset or any parse or list failure falls back to startConnect and its backup
	 * addresses.
	 */
	public void startConnectFromAssets(Context context) {
		List serverAddrs = null;
		if (TradeSession.overrideAddresses != null && TradeSession.overrideAddresses.length == 2) {
			startConnect();
			return;
		}
		try {
			InputStream is = context.getAssets().open("trader_attributes_local.xml");
			serverAddrs = ((TraderAttributesParser.TraderAttribute) (TraderAttributesParser
					.parseTraderAttributes(is)).get(0)).serverAddrs;

			String[] url;
			String urlStr;
			connectTasks = new SocketConnectTask[serverAddrs.size()];
			httpTasks = new HttpConnectTask[serverAddrs.size()];
			for(int i = 0; i < serverAddrs.size();i++){
				TraderAttributesParser.TraderAttribute.ServerAddr addr =
						(TraderAttributesParser.TraderAttribute.ServerAddr) serverAddrs.get(i);
				connectTasks[i] = new SocketConnectTask();
				httpTasks[i] = new HttpConnectTask();
				url = new String[]{addr.addr,addr.port};
				urlStr = addr.addr + ":" + addr.port;

				connectTasks[i].execute(new String[][]{url});
				httpTasks[i].execute(new String[]{urlStr});
			}
		} catch (Exception e) {
            startConnect();
		}
	}

	/**
	 * Cancels every task with interruption allowed and drops the listeners; the null checks make
	 * repeated calls harmless.
	 */
	public void release() {
		if (connectTasks != null) {
			for (int i = 0; i < connectTasks.length; i++) {
				if (connectTasks[i] != null) {
					connectTasks[i].cancel(true);
					connectTasks[i] = null;
				}
			}

			connectTasks = null;
		}

		if (httpTasks != null) {
			for (int i = 0; i < httpTasks.length; i++) {
				if (httpTasks[i] != null) {
					httpTasks[i].cancel(true);
					httpTasks[i] = null;
				}
			}

			httpTasks = null;
		}
		screen = null;
		callback = null;
	}
}
