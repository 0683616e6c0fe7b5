/*
 * Holds one process-wide instance, created on the first getInstance call, that records the current
 * screen and the time of its last register call. isTimedOut compares the idle time with the
 * minutes at timeoutIndex. clear resets the clock and the TradeStatus lock at logout. Every
 * instance method is synchronized, so screen callbacks and the protection check see one consistent
 * state.
 */
package com.android.dazhihui.trade.checksum;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeStatus;

/**
 * Keeps track of the user's last activity for the trade timeout protection: every screen
 * registers itself on each key and touch event; ProtectorServe asks isTimedOut() and then shows
 * ProtectorForm over the current screen. Timeout choices are in minutes, 0 switches it off.
 */
public class TradeManager {
   /**
    * Parallel to TIMEOUT_NAMES; index 4 maps to 0 minutes, which turns the protection off.
    */
   public static final int[] TIMEOUT_MINUTES = new int[]{5, 10, 15, 30, 0};
   public static final String[] TIMEOUT_NAMES = new String[]{"5分钟", "10分钟", "15分钟", "30分钟", "不保护"};
   private static TradeManager instance;
   private long lastActive = System.currentTimeMillis();
   private WindowsManager currentScreen;
   /**
    * The default index 1 means 10 minutes.
    */
   private int timeoutIndex = 1;

   public static synchronized TradeManager getInstance() {
      if(instance == null) {
         instance = new TradeManager();
      }

      return instance;
   }

   public synchronized void register(WindowsManager screen) {
      this.currentScreen = screen;
      this.lastActive = System.currentTimeMillis();
   }

   public synchronized WindowsManager getCurrentScreen() {
      return this.currentScreen;
   }

   public synchronized int getTimeoutIndex() {
      return this.timeoutIndex;
   }

   public synchronized void setTimeoutIndex(int index) {
      // An out-of-range index is ignored, and the previous choice stays.
      if(index >= 0 && index < TIMEOUT_MINUTES.length) {
         this.timeoutIndex = index;
      }
   }

   // True once a logged-in user has been idle longer than the chosen time.
   public synchronized boolean isTimedOut() {
      int minutes = TIMEOUT_MINUTES[this.timeoutIndex];
      // For example, index 1 gives 10 × 60000 = 600000 ms, so 601000 ms without a register call
      // counts as timed out.
      return minutes > 0 && TradeHelper.hasParamProvider() && System.currentTimeMillis() - this.lastActive > minutes * 60000L;
   }

   // Forgets the tracked screen and unlocks, at logout.
   public synchronized void clear() {
      this.currentScreen = null;
      // Resetting the clock keeps the next login from starting out already timed out.
      this.lastActive = System.currentTimeMillis();
      TradeStatus.loginState = 0;
   }
}
