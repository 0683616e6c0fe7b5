/*
 * Plain static fields shared by the login flow, MarColVerify and MarColTransfer. They last as long
 * as the process unless reset() runs.
 */
package com.android.dazhihui.trade.fund;

import java.util.List;

/**
 * Margin account state from the login reply: the notice window (1755 flag, 1756 text), the
 * collateral transfer check (1831 flag "1" when MarColVerify must run first, 1832 text) and the
 * verified accounts used by MarColTransfer. reset() forgets it all at logout.
 */
public class MarginWindowInfo {
   public static String windowFlag;
   public static String windowInfo;
   public static String verifyFlag;
   public static String verifyInfo;
   // Entries filled once the collateral account is verified.
   public static List infos;

   public static class Entry {
      public String code;
      public String rate;
      public String label;
      public String account;
      public String stockCode;
   }

   public static boolean hasVerifyFlag() {
      // The constant comes first, so a null flag simply gives false.
      return "1".equals(verifyFlag);
   }

   public static boolean isAvailable() {
      // False both before verification and when the list is empty.
      return infos != null && !infos.isEmpty();
   }

   public static void reset() {
      windowFlag = null;
      windowInfo = null;
      verifyFlag = null;
      verifyInfo = null;
      infos = null;
   }
}
