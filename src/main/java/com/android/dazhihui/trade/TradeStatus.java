/*
 * Holds one global lock state as a static int, which TradeManager.clear resets to 0 at logout.
 */
package com.android.dazhihui.trade;

/**
 * State of the trade timeout protection: 0 while the logged-in session may be used, 1 while
 * ProtectorForm asks for the trade password again after the idle time ran out.
 */
public class TradeStatus {
   public static int loginState = 0;
}
