/*
 * A self-rescheduling Runnable on the main looper does the checking: onStartCommand arms it, run
 * re-posts itself every CHECK_INTERVAL, and onDestroy or a missing param provider ends it. The
 * service shares state with the rest of the app through TradeStatus.loginState and the
 * TradeManager singleton. onCreate loads the singleton's timeout index from the store.
 */
package com.android.dazhihui.trade;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.dazhihui.storage.KeyValueStore;
import com.android.dazhihui.trade.checksum.TradeHelper;
import com.android.dazhihui.trade.checksum.TradeManager;
import com.android.dazhihui.trade.fund.ProtectorForm;

/**
 * Timeout protection, started at login: checks every few seconds whether the logged-in user has
 * been idle longer than the chosen time and then shows ProtectorForm asking for the trade password.
 * Stops itself once the session is gone.
 */
public class ProtectorServe extends Service implements Runnable {
    static final long CHECK_INTERVAL = 5000L;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        KeyValueStore store = new KeyValueStore(this);
        String index = store.getString("TRADE_PROTECT");
        store.close();
        if (index != null) {
            try {
                // A missing or non-numeric stored value leaves TradeManager's current index
                // unchanged.
                TradeManager.getInstance().setTimeoutIndex(Integer.parseInt(index));
            } catch (NumberFormatException e) {
                // keeps the default time
            }
        }
        // The main looper makes every check run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the pending check first keeps repeated start requests from stacking parallel
        // loops. START_NOT_STICKY means the system does not restart the service after killing it.
        this.handler.removeCallbacks(this);
        this.handler.postDelayed(this, CHECK_INTERVAL);
        return START_NOT_STICKY;
    }

    @Override
    public void run() {
        if (!TradeHelper.hasParamProvider()) {
            stopSelf();
            return;
        }
        if (TradeStatus.loginState == 0 && TradeManager.getInstance().isTimedOut()) {
            // The state is set before the form starts, so later checks skip the lock while it is
            // showing.
            TradeStatus.loginState = 1;
            Intent intent = new Intent(this, ProtectorForm.class);
            intent.putExtra("lock", true);
            // Required because the activity is started from a Service context, which has no task
            // of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        this.handler.postDelayed(this, CHECK_INTERVAL);
    }

    @Override
    public void onDestroy() {
        // Drops the pending check so run cannot fire after the service is destroyed.
        this.handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
