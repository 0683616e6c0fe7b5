/*
 * A watchdog thread for request timing. While timing is on, it checks every 100 ms whether the
 * time since startTiming exceeds the timeout, and if so it calls the callback's run2 and stops
 * timing. A call to reset, or an interrupt during sleep, ends the loop for good.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.util.Functions;

public class MonitorThread extends Thread
{
	private volatile boolean running = false;
	private volatile boolean timing = false;
	private Callback listener;
	private long timeoutMillis;
	private boolean expired = false;
	private volatile long startTime;
	
	public MonitorThread(Callback callback, int timeout)
	{
	    // Converts seconds to milliseconds, so a timeout of 10 gives 10000.
	    timeoutMillis = timeout * 1000;
		listener = callback;
		timing = false;
	}
	
	public void startTiming()
	{
		// Calls made while timing is already on keep the original start time.
		if (!timing)
		{
			startTime = System.currentTimeMillis();
			timing = true;
		}
	}
	
	public void stopTiming()
	{
		timing = false;
	}
	
	public void reset()
	{
		running = false;
		timing = false;
		synchronized (this) {
			notifyAll();
		}
	}
	
	@Override
	public void run()
	{
		running = true;
		do {
		if (!running)
			break;
		if (timing) {
			long now = System.currentTimeMillis();
			// With a 10 s timeout, the callback fires on the first poll more than 10000 ms after
			// startTiming, which can be up to about 100 ms late.
			if (!expired && now - startTime > timeoutMillis) {
				Functions.printDebug("httpMonitor time out");
				listener.run2();
				stopTiming();
				continue;
			}
			try
			{
				sleep(100);
			}
			catch (InterruptedException interruptedexception)
			{
				running = false;
			}
			continue;
		}
		try
		{
			sleep(100);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			running = false;
		}
		} while (true);
	}

}
