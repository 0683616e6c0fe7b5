/*
 * Queues request packets and runs them one at a time on its own background thread through a single
 * HttpConnection. A MonitorThread closes the connection when a request runs past the timeout. send
 * hands the packet to a short-lived SenderThread, which puts it in the queue in place of anything
 * still waiting. The worker loop takes it, calls executeWithRetry and stores the result in the
 * shared response field. It then posts a message so ResponseHandler delivers the result to the
 * ResponseCallback on the handler's thread.
 */
package com.android.dazhihui.net;

import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.util.Functions;

import java.util.Vector;

public class RequestManager implements Callback, Runnable
{
	private boolean running = false;
	private HttpConnection connection = null;
	private int maxRetries;
	private ResponseCallback callback = null;
	private MonitorThread monitor = null;
	private int timeoutSeconds;
	private java.util.Vector queue = new Vector();
	private long lastActivity = 0;
	private Response response;
	/**
	 * The state is 2 while a request executes and 0 otherwise. handleException reports only in
	 * state 2, and executeWithRetry returns without retrying when the state is 1.
	 */
	private int state = 0;
	private RequestPacket pendingRequest;
	private SenderThread sender = null;
	/**
	 * The handler is created by the field initialiser, so it delivers on the Looper of the thread
	 * that constructs the manager.
	 */
	private ResponseHandler handler = new ResponseHandler();

	class ResponseHandler extends Handler
	{
		@Override
		public void handleMessage(Message message)
		{
			// The worker thread writes response, and it is cleared here after delivery.
			if (response != null)
			{
				if (callback != null) {
					callback.onResponse(response);
				}
				response = null;
			}
		}
	}

	class SenderThread extends Thread
	{
		@Override
		public void run()
		{
			// Only the newest packet is kept: anything still waiting in the queue is discarded
			// before this one is added.
			if (pendingRequest != null)
			{
				if (queue.size() > 0)
					queue.removeAllElements();
				queue.addElement(pendingRequest);
				sender = null;
			}
		}
	}

	public RequestManager(ResponseCallback responseCallback)
	{
		// The defaults are a 10 s timeout and a single attempt.
		this(10, 1, responseCallback);
	}

	public RequestManager(int timeout, int retries, ResponseCallback responseCallback)
	{
		maxRetries = retries;
		timeoutSeconds = timeout;
		callback = responseCallback;
		running = true;
		connection = new HttpConnection();
		// The worker loop starts at once and keeps polling the queue until destroy clears running.
		new Thread(this).start();
	}

	private void handleException(Exception exception)
	{
		if (callback != null && state == 2)
		{
			try
			{
				Functions.printDebug("handleException");
				handler.removeMessages(0);
				callback.onError(exception, this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private MonitorThread getMonitor()
	{
		// The monitor is created and started lazily. abort and destroy drop it, so the next
		// request gets a fresh thread.
		if (monitor == null)
		{
			monitor = new MonitorThread(this, timeoutSeconds);
			monitor.start();
		}
		return monitor;
	}

	/**
	 * Called by the monitor on timeout: the connection is closed, which makes the blocked execute
	 * fail, and executeWithRetry reports the error after the last attempt.
	 */
	@Override
	public void run2() {
		abort();
	}

	public void send(RequestPacket requestpacket)
	{
		pendingRequest = requestpacket;
		sender = new SenderThread();
		sender.start();
	}

	public void sendWithTimeout(RequestPacket requestpacket, int i)
	{
		pendingRequest = requestpacket;
		// The int becomes the packet's tag, which HttpConnection copies into the response's ack
		// code.
		pendingRequest.setTag(i);
		sender = new SenderThread();
		sender.start();
	}

	public Response executeWithRetry(RequestPacket requestpacket)
	{
		Response response1 = null;
		// Attempts are numbered from 1 to maxRetries, so the default of 1 allows one attempt and
		// no retry.
		int i = 1;
		do
		{
			if (i > maxRetries || !running)
				return response1;
			try
			{
				startMonitor();
				state = 2;
				response1 = connection.execute(requestpacket);
				Functions.printDebug((new StringBuilder()).append("resp=")
						.append(response1.toString()).toString());
				stopMonitor();
				state = 0;
				return response1;
			}
			catch (Exception e)
			{
				stopMonitor();
				// When an attempt fails outside state 1, the last attempt reports the error to the
				// callback and aborts, while earlier attempts just try again. After the last
				// attempt, the check at the top of the loop returns the null result.
				if (state != 1)
				{
					if (i >= maxRetries)
					{
						Functions.printDebug("retris over 3");
						handleException(e);
						abort();
					}
					state = 0;
					i++;
				}
				else
				{
					state = 0;
					return response1;
				}
			}
		} while (true);
	}

	public void destroy()
	{
		try
		{
			// Clearing running ends the worker loop after its current pass and stops
			// executeWithRetry before another attempt. With callback null, no later result or
			// error is reported.
			running = false;
			callback = null;
			if (connection != null)
			{
				connection.close();
				connection = null;
			}
			resetMonitor();
			monitor = null;
			synchronized (queue)
			{
				queue.removeAllElements();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void abort()
	{
		try
		{
			resetMonitor();
			monitor = null;
			if (connection != null) {
				connection.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void startMonitor()
	{
		// A timeout of zero or less disables the watchdog.
		if (timeoutSeconds > 0)
		{
			monitor = getMonitor();
			monitor.startTiming();
		}
	}

	public void stopMonitor()
	{
		if (timeoutSeconds > 0 && monitor != null)
			monitor.stopTiming();
	}

	public void resetMonitor()
	{
		if (timeoutSeconds > 0 && monitor != null)
			monitor.reset();
	}

	@Override
	public void run()
	{
		while (running)
		{
			try
			{
				if (queue.size() > 0)
				{
					lastActivity = 0;
					RequestPacket requestpacket = null;
					synchronized (queue)
					{
						if (queue.size() > 0)
						{
							requestpacket = (RequestPacket) queue
									.elementAt(0);
							queue.removeElementAt(0);
						}
					}
					Response response2 = executeWithRetry(requestpacket);
					// A result whose sub type is 111111 is not stored, so only the last stored
					// response is delivered.
					if (response2.getSubType() != 111111)
						response = response2;

					if (response != null)
					{
						handler.removeMessages(0);
						Message message = handler.obtainMessage(1, 1, 1, "Message order");
						handler.sendMessage(message);
					}
				}
				// The loop polls every 100 ms, and any exception is caught so the loop keeps
				// running.
				Thread.sleep(100);
			}
			catch (Exception e)
			{
			}
		}
	}

}
