/*
 * Static lookups for the text of the margin screens. getTitle scans the parallel marks and titles
 * arrays, while getLabels picks an action word with a switch. marks[i] and titles[i] must stay
 * aligned, so a new mark needs its title at the same index.
 */
package com.android.dazhihui.trade.fund;

/**
 * Titles and labels of the margin screens, chosen by margin_trading_mark: 1xx collateral orders,
 * 2xx collateral transfer, 3xx credit orders and repayment, 401 cancel, 5xx and 7xxx queries.
 */
public class MarginLabels {
   // Action words: getLabels(mark)[0] is one of these.
   public static final String[] labelNames = new String[]{"还款", "买入", "卖出", "还券", "划入", "划出"};
   // Shown for a value the reply does not carry.
   public static final String emptyText = "--";
   private static final int[] marks = new int[]{101, 102, 201, 202, 301, 302, 303, 304, 305, 306, 401, 501, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511, 512, 513, 7001, 7002, 7003, 7004, 7006, 7007};
   private static final String[] titles = new String[]{"担保品买入", "担保品卖出", "担保品划入", "担保品划出", "融资买入", "卖券还款", "现金还款", "融券卖出", "买券还券", "现券还券", "委托撤单", "资金查询", "股份查询", "当日委托", "当日成交", "资产负债查询", "未平仓融资查询", "未平仓融券查询", "融券券源查询", "标的证券查询", "担保品证券查询", "担保品划转撤单", "已平仓融资查询", "已平仓融券查询", "历史委托", "历史成交", "资金流水", "负债变动流水", "查询合同", "交割单"};

   public static String getTitle(int mark) {
      // Linear scan. For example, 303 is at index 6, which gives titles[6].
      for(int index = 0; index < marks.length; ++index) {
         if(marks[index] == mark) {
            return titles[index];
         }
      }

      // Marks missing from the table, such as 601, fall back to the general margin title.
      return "融资融券";
   }

   // {action word, word for the most the account can do}, e.g. {"买入", "可买"}.
   public static String[] getLabels(int mark) {
      String action;
      // Every mark not listed, including 101, 301, 305 and all queries, gets labelNames[1].
      switch(mark) {
      case 102:
      case 302:
      case 304:
         action = labelNames[2];
         break;
      case 201:
         action = labelNames[4];
         break;
      case 202:
         action = labelNames[5];
         break;
      case 303:
         action = labelNames[0];
         break;
      case 306:
         action = labelNames[3];
         break;
      default:
         action = labelNames[1];
      }

      // The second word is 可 plus the first character of the action. 303 gives {"还款","可还"} and 201
      // gives {"划入","可划"}.
      return new String[]{action, "可" + action.substring(0, 1)};
   }
}
