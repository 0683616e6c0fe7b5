/*
 * Static helpers for the trading screens turn server codes into display labels and back through
 * small two-column tables, build request parameters from a shared TradeResponse, pick and format
 * prices, and choose which login screen to open. They share static state. setParamProvider must
 * run before createParams, and putParam and hasParamProvider act on the same provider.
 * clearSession drops that provider, nameCodeTable and the packet session state. Dates come from
 * baseCalendar: setCalendarDateTime fills it, and copyBaseCalendar, dateAfterDays, getToday and
 * getDateMinus30 read it. Routing reads TradeSession.brokerTable at GlobalState.brokerIndex, and
 * logoutAndOpenLogin clears the column that routeAfterLogin tests.
 */
package com.android.dazhihui.trade.checksum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.dazhihui.GlobalState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.TradeSession;
import com.android.dazhihui.trade.fund.MobileLogin;
import com.android.dazhihui.trade.fund.MobileVerifed;
import com.android.dazhihui.trade.fund.RegionTable;
import com.android.dazhihui.trade.fund.TradeUtils;

import java.util.Calendar;
import java.util.Date;

public class TradeHelper extends TradeUtils {
   /**
    * Holds the values createParams copies; it is null until setParamProvider runs and again after
    * clearSession.
    */
   private static TradeResponse paramProvider;
   public static String[] defaultNames;
   /**
    * Keys that createParams copies from paramProvider into each new request, in this order.
    */
   private static String[] accountQueryCodes = new String[]{"21010", "1205", "1207", "1203", "1005", "1016", "1030", "1750"};
   /**
    * Shared clock for the date helpers; it starts at class-load time and changes only through
    * setCalendarDateTime.
    */
   private static Calendar baseCalendar = Calendar.getInstance();
   private static TradeSession session;
   /**
    * Each table row is {code, label}, and lookupColumn reads these tables in either direction.
    */
   private static String[][] currencyTable = new String[][]{{"0", "人民币"}, {"1", "美元"}, {"2", "港币"}, {"9", "所有币种"}};
   private static String[][] capitalFlowTable = new String[][]{{"0", "资金转入"}, {"1", "资金转出"}, {"2", "余额查询"}};
   /**
    * Some labels repeat: the label for 37 appears again at 52, and 5 and 26 share one. A reverse
    * lookup through getEntrustTypeCode therefore returns the lower code.
    */
   private static String[][] entrustTypeTable = new String[][]{{"0", "买入"}, {"1", "卖出"}, {"2", "转托管"}, {"3", "配股"}, {"4", "撤买"}, {"5", "认购"}, {"6", "撤卖"}, {"7", "转股"}, {"8", "红利"}, {"9", "手续费"}, {"10", "申购"}, {"11", "赎回"}, {"12", "行权"}, {"13", "行权撤单"}, {"14", "深圳ETF申购时的现金替代"}, {"15", "深圳ETF赎回时的现金替代"}, {"16", "场外开放式基金分红方式修改"}, {"17", "场外开放式基金基金转换"}, {"18", "撤单"}, {"19", "不认识的买卖类别"}, {"20", "配股缴款"}, {"21", "转债转股"}, {"22", "转债回售"}, {"23", "新股申购"}, {"24", "新股缴款"}, {"25", "融资"}, {"26", "认购"}, {"27", "认估"}, {"28", "指定交易"}, {"29", "解除指定"}, {"30", "预受要约"}, {"31", "解除预受"}, {"32", "回购解除"}, {"33", "回购指定"}, {"34", "配债"}, {"35", "配售缴款"}, {"36", "配售放弃"}, {"37", "对方买入"}, {"38", "本方买入"}, {"39", "即时买入"}, {"40", "五档买入"}, {"41", "融券"}, {"42", "配号"}, {"43", "配售"}, {"44", "送股"}, {"45", "兑付"}, {"46", "托管转入"}, {"47", "托管转出"}, {"48", "调帐转入"}, {"49", "调帐转出"}, {"50", "成本调整"}, {"51", "费用返还"}, {"52", "对方买入"}, {"53", "本方买入"}, {"54", "即时买入"}, {"55", "五档买入"}, {"56", "全额买入"}, {"57", "转限买入"}, {"58", "对方卖出"}, {"59", "本方卖出"}, {"60", "即时卖出"}, {"61", "五档卖出"}, {"62", "全额卖出"}, {"63", "转限卖出"}, {"64", "意向买入"}, {"65", "意向卖出"}, {"66", "定价买入"}, {"67", "定价卖出"}, {"68", "成交确认买入"}, {"69", "成交确认卖出"}, {"70", "基金拆分"}, {"71", "基金合并"}, {"72", "直接还款"}, {"73", "还申购款"}, {"74", "转债赎回"}, {"75", "融资购回"}, {"76", "融券购回"}, {"77", "担保转入"}, {"78", "担保转出"}, {"79", "直接还券"}, {"80", "余券划回"}};
   private static String[][] marketCodeTable = new String[][]{{"2", "SZ"}, {"3", "SH"}, {"4", "SZ"}, {"5", "SH"}, {"12", "OF"}};
   private static String[][] revocableTable = new String[][]{{"0", "不可撤"}, {"1", "可撤"}};
   private static String[][] accountTypeTable = new String[][]{{"0", "资金帐户"}, {"1", "客户号"}, {"2", "深圳A股"}, {"3", "上海A股"}, {"4", "深圳B股"}, {"5", "上海B股"}, {"6", "深圳国债"}, {"7", "上海国债"}, {"8", "深圳创业"}, {"9", "A股特别转让"}, {"10", "B股特别转让"}, {"50", "其他类别账号"}};
   public static String[] tempPair = new String[2];
   private static int sequence = 0;
   /**
    * Rows of {market code, name}, read by getMarketCodeByName, hasQueryResult and getStockPrefix
    * and set to null by clearSession.
    */
   public static String[][] nameCodeTable;
   public static String[][] confirmTable = new String[][]{{"00", "不可申认购"}, {"01", "可认购"}, {"10", "可申购"}, {"11", "可申认购"}};
   public static String[][] stockPrefixTable = new String[][]{{"2", "深A"}, {"3", "沪A"}, {"4", "深B"}, {"5", "沪B"}, {"9", "特A"}, {"10", "特B"}};
   public static String currentAccount;
   public static String currentSeat;
   public static boolean riskChecked = false;

   // Yellow (-256) when the second index is 0, otherwise white (-1).
   public static int selectFlag(int row, int column) {
      return column == 0?-256:-1;
   }

   /**
    * Builds a request for the given id holding the eight accountQueryCodes values taken from
    * paramProvider. loginType 1 also adds key 1552 set to "1", and any other loginType gives a
    * request with only the id. For loginType 0 or 1, paramProvider must already be set, or the
    * first getValue call throws NullPointerException.
    */
   public static TradeResponse createParams(String id) {
      TradeResponse response = new TradeResponse(id);
      int index = 0;
      if(TradeLogin.loginType == 0) {
         while(index < accountQueryCodes.length) {
            response.put(accountQueryCodes[index], paramProvider.getValue(accountQueryCodes[index]));
            ++index;
         }
      } else if(1 == TradeLogin.loginType) {
         while(index < accountQueryCodes.length) {
            response.put(accountQueryCodes[index], paramProvider.getValue(accountQueryCodes[index]));
            ++index;
         }

         response.put("1552", "1");
      }

      return response;
   }

   /**
    * Returns column 2 of the current broker row, or "" before brokerTable is loaded.
    */
   public static String getCurrentAccount() {
      return TradeSession.brokerTable != null?TradeSession.brokerTable[GlobalState.brokerIndex][2]:"";
   }

   /**
    * Returns the first usable price in this order: sellPrice when entrustType is the label for
    * code 1, or buyPrice when it is the label for code 0; then currentPrice; then fallbackPrice;
    * otherwise "0.00". Null, empty and zero values are skipped. For example, a sell with sellPrice
    * "0" and currentPrice "10.5" returns "10.5".
    */
   public static String choosePrice(String entrustType, String sellPrice, String buyPrice, String currentPrice, String fallbackPrice) {
      String chosen = "0.00";
      if(entrustType.equals(getEntrustTypeName("1"))) {
         chosen = sellPrice;
      } else if(entrustType.equals(getEntrustTypeName("0"))) {
         chosen = buyPrice;
      }

      if(chosen != null && !chosen.equals("") && Double.parseDouble(chosen) != 0.0D) {
         fallbackPrice = chosen;
      } else if(currentPrice == null || currentPrice.equals("") || Double.parseDouble(currentPrice) == 0.0D) {
         if(fallbackPrice == null || fallbackPrice.equals("") || Double.parseDouble(fallbackPrice) == 0.0D) {
            fallbackPrice = "0.00";
         }
      } else {
         fallbackPrice = currentPrice;
      }

      return fallbackPrice;
   }

   /**
    * A full-length broker row with a non-empty column 1 goes straight to RegionTable. Otherwise,
    * when column 2 is set, brokerSettings column 3 picks the screen: "1" opens MobileLogin, "3"
    * opens MobileVerifed, and any value other than "1" to "4" opens MobileLogin. Every launched
    * screen gets "hidden" set to false. logoutAndOpenLogin clears column 1, so the next call takes
    * the second path.
    */
   public static void routeAfterLogin(WindowsManager manager) {
      if(TradeSession.brokerTable[GlobalState.brokerIndex].length == TradeSession.brokerRowLength && !TradeSession.brokerTable[GlobalState.brokerIndex][1].equals("")) {
         manager.launchScreenWithBundle(RegionTable.class, new Bundle());
      } else if(TradeSession.brokerTable[GlobalState.brokerIndex][2] != null) {
         Bundle bundle;
         if("1".equals(TradeSession.brokerSettings[GlobalState.brokerIndex][3])) {
            bundle = new Bundle();
            bundle.putBoolean("hidden", false);
            manager.launchScreenWithBundle(MobileLogin.class, bundle);
         }

         else if("2".equals(TradeSession.brokerSettings[GlobalState.brokerIndex][3])) {
         }

         else if("3".equals(TradeSession.brokerSettings[GlobalState.brokerIndex][3])) {
            bundle = new Bundle();
            bundle.putBoolean("hidden", false);
            manager.launchScreenWithBundle(MobileVerifed.class, bundle);
         }

         else if("4".equals(TradeSession.brokerSettings[GlobalState.brokerIndex][3])) {
            bundle = new Bundle();
            bundle.putBoolean("hidden", false);
         } else {
            Bundle loginBundle = new Bundle();
            loginBundle.putBoolean("hidden", false);
            manager.launchScreenWithBundle(MobileLogin.class, loginBundle);
         }
      }

   }

   public static void setParamProvider(TradeResponse provider) {
      paramProvider = provider;
   }

   /**
    * Returns true until markRiskFirstDone stores 1 under the same preferences file and key; a
    * missing key reads as 0.
    */
   public static boolean isRiskFirstRun(Context context) {
      SharedPreferences preferences = context.getSharedPreferences("trade_risk", Context.MODE_PRIVATE);
      return preferences.getInt("trade_risk_first", 0) == 0;
   }

   /**
    * When special is true (see isSpecialType) the three-entry list is returned; otherwise the
    * six-entry list is returned.
    */
   public static final String[] getOrderTypeNames(boolean special) {
      String[] names;
      if(!special) {
         names = new String[]{"限价委托", "对手方最优报价申报", "本方最优报价申报", "五档即成剩余撤销", "即时成交剩余撤销", "全额成交或撤销委托"};
      } else {
         names = new String[]{"限价委托", "五档即成剩余撤销", "五档即成剩余转限价"};
      }

      return names;
   }

   /**
    * Cuts value to at most decimals digits after the first dot, with no rounding. For "3.14159"
    * with 2, the end index is 1+1+2=4, giving "3.14". "3.1" comes back unchanged because 4 is not
    * below its length of 3. A null value returns "".
    */
   public static String truncateDecimal(String value, int decimals) {
      String result;
      if(value != null) {
         int dot = value.indexOf(".");
         if(dot != -1 && dot + 1 + decimals < value.length()) {
            result = value.substring(0, dot + 1 + decimals);
         } else {
            result = value;
         }
      } else {
         result = "";
      }

      return result;
   }

   /**
    * Returns column toColumn of the first row whose fromColumn equals value. With no match it
    * returns the input itself, or "" for null, so callers get the raw code when a table lacks it.
    * A null value never matches, because equals is called on the table cell.
    */
   public static String lookupColumn(String[][] table, String value, int fromColumn, int toColumn) {
      int row = 0;

      String result;
      while(true) {
         if(row < table.length) {
            if(!table[row][fromColumn].equals(value)) {
               ++row;
               continue;
            }

            result = table[row][toColumn];
            break;
         }

         if(value == null) {
            result = "";
         } else {
            result = value;
         }
         break;
      }

      return result;
   }

   /**
    * commit writes synchronously, so isRiskFirstRun returns false as soon as this call returns.
    */
   public static void markRiskFirstDone(Context context) {
      SharedPreferences preferences = context.getSharedPreferences("trade_risk", Context.MODE_PRIVATE);
      preferences.edit().putInt("trade_risk_first", 1).commit();
   }

   /**
    * Column 1 of the current broker row is cleared before save(19), so the cleared value is what
    * gets stored; then the session is closed. MobileLogin opens only when column 2 is set and is
    * not "Example Broker".
    */
   public static void logoutAndOpenLogin(WindowsManager manager) {
      session = new TradeSession(manager);
      TradeSession.brokerTable[GlobalState.brokerIndex][1] = "";
      session.save(19);
      session.close();
      if(TradeSession.brokerTable[GlobalState.brokerIndex][2] != null && !TradeSession.brokerTable[GlobalState.brokerIndex][2].equals("Example Broker")) {
         Bundle bundle = new Bundle();
         bundle.putBoolean("hidden", false);
         manager.launchScreenWithBundle(MobileLogin.class, bundle);
      }

   }

   /**
    * Does nothing when no provider is set, for example after clearSession.
    */
   public static void putParam(String key, String value) {
      if(paramProvider != null) {
         paramProvider.put(key, value);
      }

   }

   public static boolean hasParamProvider() {
      return paramProvider != null;
   }

   /**
    * Returns the codes offered as choices; both lists begin with an empty entry.
    */
   public static final String[] getMarketTypeNames(boolean special) {
      String[] codes;
      if(!special) {
         codes = new String[]{"", "1", "2", "4", "3", "5"};
      } else {
         codes = new String[]{"", "4", "6"};
      }

      return codes;
   }

   // Date as yyyyMMdd, shifted by the given number of days from the base calendar.
   public static String dateAfterDays(int days) {
      // Works on a copy, so baseCalendar itself never moves.
      Calendar calendar = copyBaseCalendar();
      // 24L makes the product a long, so large day counts do not overflow int. The shift is
      // applied in exact 24-hour steps.
      calendar.setTime(new Date(calendar.getTime().getTime() + days * 24L * 3600L * 1000L));
      // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH. year*10000 +
      // (month+1)*100 + day packs them into an eight-digit yyyyMMdd number.
      int yearMonth = calendar.get(1) * 10000 + 100 * (calendar.get(2) + 1);
      return String.valueOf(yearMonth + calendar.get(5));
   }

   /**
    * Clears the packet key, counter and sequence, and drops paramProvider and nameCodeTable.
    * Afterwards hasParamProvider and hasQueryResult return false, and getMarketCodeByName returns
    * "".
    */
   public static void clearSession() {
      TradePacket.resetState();
      paramProvider = null;
      nameCodeTable = (String[][])null;
   }

   /**
    * manager serves as the Context for the Intent, so the warning screen starts on top of it with
    * type set to WarnActivity.tradeWarnType.
    */
   public static void openWarnActivity(WindowsManager manager) {
      Bundle bundle = new Bundle();
      Intent intent = new Intent();
      bundle.putInt("type", WarnActivity.tradeWarnType);
      intent.putExtras(bundle);
      intent.setClass(manager, WarnActivity.class);
      manager.startActivity(intent);
   }

   // Date is yyyyMMdd, time is HH:mm:ss.
   public static void setCalendarDateTime(String date, String time) {
      // Each field is read at a fixed position, so time positions 2 and 5 are skipped as
      // separators. Any parse or length failure is swallowed, and fields set before the failure
      // stay set.
      try {
         // The field numbers are Calendar constants: 1 YEAR, 2 MONTH (zero-based, hence the -1), 5
         // DAY_OF_MONTH, 11 HOUR_OF_DAY, 12 MINUTE and 13 SECOND.
         baseCalendar.set(1, Integer.parseInt(date.substring(0, 4)));
         baseCalendar.set(2, Integer.parseInt(date.substring(4, 6)) - 1);
         baseCalendar.set(5, Integer.parseInt(date.substring(6, 8)));
         baseCalendar.set(11, Integer.parseInt(time.substring(0, 2)));
         baseCalendar.set(12, Integer.parseInt(time.substring(3, 5)));
         baseCalendar.set(13, Integer.parseInt(time.substring(6, 8)));
      } catch (Throwable ignored) {
      }

   }

   // Returns the first non-zero price with at most three decimals and no trailing zeros.
   public static String formatPrice(String first, String second) {
      String[] values = new String[]{first, second};
      String result;

      for(int index = 0; index < 2; ++index) {
         // A zero written with up to five decimals is stored as "0" and the next value is tried.
         // If both values are zero, values[1] ends up as "0" and is returned.
         if(!values[index].equals("0") && !values[index].equals("0.0") && !values[index].equals("0.00") && !values[index].equals("0.000") && !values[index].equals("0.0000") && !values[index].equals("0.00000")) {
            // An empty input becomes "-", which has no dot and so is returned at once.
            result = dashIfEmpty(values[index]);
            int dot = result.indexOf(".");
            if(dot < 0) {
               return result;
            }

            if(dot >= 0) {
               if(dot == 0) {
                  result = "0";
               } else if(result.length() - dot > 4) {
                  result = result.substring(0, dot + 4);
               }
            }

            int decimals = result.length() - dot - 1;
            int trailingZeros = 0;

            // Counts zeros from the right end. "5.100" has three decimals and two trailing zeros,
            // so it becomes "5.1".
            for(int offset = 0; offset < decimals; ++offset) {
               boolean isZero = result.substring(result.length() - 1 - offset, result.length() - offset).equals("0");
               if(!isZero) {
                  break;
               }

               if(isZero) {
                  ++trailingZeros;
               }
            }

            result = result.substring(0, result.length() - trailingZeros);
            int newDot = result.indexOf(".");
            // A dot left at the end is removed as well, so "7.000" becomes "7." and then "7".
            if(result.length() == newDot + 1) {
               result = result.substring(0, result.length() - 1);
            }

            values[index] = result;
            // A result that reduces to "0" falls through to the second value.
            if(!result.equals("0")) {
               return result;
            }
         } else {
            values[index] = "0";
         }
      }

      result = values[1];
      return result;
   }

   /**
    * Copies year, month, day, hour, minute and second into a fresh Calendar; the milliseconds keep
    * the current clock's value.
    */
   public static Calendar copyBaseCalendar() {
      Calendar calendar = Calendar.getInstance();
      int[] fields = new int[]{1, 2, 5, 11, 12, 13};
      int index = 0;

      while(index < fields.length) {
         calendar.set(fields[index], baseCalendar.get(fields[index]));
         ++index;
      }

      return calendar;
   }

   public static String getDateMinus30() {
      return dateAfterDays(-30);
   }

   /**
    * Replaces every character from index 2 to length-3 with '*', keeping two characters at each
    * end, so "abcdef" becomes "ab**ef". Strings of four or fewer characters come back unchanged.
    */
   public static String maskMiddle(String value) {
      StringBuffer buffer = new StringBuffer(value.length());
      int index = 0;

      while(true) {
         if(index < value.length()) {
            if(index >= 2 && index <= value.length() - 3) {
               buffer.append('*');
            } else {
               buffer.append(value.charAt(index));
            }

            ++index;
            continue;
         }

         return buffer.toString();
      }
   }

   public static String getToday() {
      return dateAfterDays(0);
   }

   /**
    * formatPrice depends on null or empty values being shown as "-".
    */
   public static String dashIfEmpty(String value) {
      String result;
      if(value != null && value.length() != 0) {
         result = value;
      } else {
         result = "-";
      }

      return result;
   }

   /**
    * Trailing zeros are removed only when a dot is present. "12.500" becomes "12.5" and "10" stays
    * as it is. "100.0" ends as "100." with its dot, and a value that reduces to "0." or "."
    * returns "".
    */
   public static String stripTrailingZeros(String value) {
      String result;
      if(value.indexOf(".") != -1) {
         while(value.charAt(value.length() - 1) == 48) {
            value = value.substring(0, value.length() - 1);
         }

         if(!value.equals("0.") && !value.equals(".")) {
            result = value;
         } else {
            result = "";
         }
      } else {
         result = value;
      }

      return result;
   }

   /**
    * Returns true when at least one nameCodeTable row has a non-empty name in column 1.
    */
   public static boolean hasQueryResult() {
      boolean found = false;
      if(nameCodeTable != null) {
         int count = 0;

         for(int row = 0; row < nameCodeTable.length; ++row) {
            String name = nameCodeTable[row][1];
            if(name != null && !name.equals("")) {
               ++count;
            }
         }

         if(count > 0) {
            found = true;
         }
      }

      return found;
   }

   /**
    * Only the plain space character is dropped; tabs and other whitespace stay.
    */
   public static String removeSpaces(String value) {
      int length = value.length();
      String result = "";

      for(int index = 0; index < length; ++index) {
         String character = value.substring(index, index + 1);
         if(!character.equals(" ")) {
            result = result + character;
         }
      }

      return result;
   }

   public static String getCurrencyName(String code) {
      return lookupColumn(currencyTable, code, 0, 1);
   }

   /**
    * A name missing from currencyTable comes back from lookupColumn unchanged, so parseInt then
    * throws NumberFormatException.
    */
   public static int getCurrencyCode(String name) {
      return Integer.parseInt(lookupColumn(currencyTable, name, 1, 0));
   }

   public static String getCapitalFlowName(String code) {
      return lookupColumn(capitalFlowTable, code, 0, 1);
   }

   public static String getEntrustTypeName(String code) {
      return lookupColumn(entrustTypeTable, code, 0, 1);
   }

   public static String getEntrustTypeCode(String name) {
      return lookupColumn(entrustTypeTable, name, 1, 0);
   }

   public static String getRevocableName(String code) {
      return lookupColumn(revocableTable, code, 0, 1);
   }

   public static String getAccountTypeName(String code) {
      return lookupColumn(accountTypeTable, code, 0, 1);
   }

   public static String getAccountTypeCode(String name) {
      return lookupColumn(accountTypeTable, name, 1, 0);
   }

   public static String getConfirmName(String code) {
      return lookupColumn(confirmTable, code, 0, 1);
   }

   /**
    * Searches nameCodeTable column 1 in order; a match returns its column 0, with null turned into
    * "". A null table, a null name or no match returns "".
    */
   public static String getMarketCodeByName(String name) {
      String result;
      if(nameCodeTable == null) {
         result = "";
      } else {
         if(name != null) {
            for(int row = 0; row < nameCodeTable.length; ++row) {
               if(name.equals(nameCodeTable[row][1])) {
                  return nameCodeTable[row][0] == null?"":nameCodeTable[row][0];
               }
            }

            result = "";
         } else {
            result = "";
         }

      }

      return result;
   }

   /**
    * Looks the code up in stockPrefixTable, but only when nameCodeTable holds at least one row.
    * Otherwise, or when there is no match, it returns "".
    */
   public static String getStockPrefix(String code) {
      String result;
      if(code != null && nameCodeTable != null && nameCodeTable.length > 0) {
         for(int row = 0; row < stockPrefixTable.length; ++row) {
            if(stockPrefixTable[row][0].equals(code)) {
               return stockPrefixTable[row][1];
            }
         }

         result = "";
      } else {
         result = "";
      }

      return result;
   }

   /**
    * Codes 3 and 5 are the ones marketCodeTable maps to SH, and they select the shorter lists in
    * getOrderTypeNames and getMarketTypeNames. A null code throws NullPointerException.
    */
   public static boolean isSpecialType(String code) {
      return code.equals("3") || code.equals("5");
   }

   public static String[] getPriceTypesFor(String code) {
      return getOrderTypeNames(isSpecialType(code));
   }

   public static String[] getOrderTypesFor(String code) {
      return getMarketTypeNames(isSpecialType(code));
   }
}
