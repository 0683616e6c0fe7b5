/*
 * Holds in static fields the bank-transfer settings copied from the login reply, plus a row type
 * for account list replies. Its helper methods turn those values into yes/no answers for the
 * transfer screens.
 */
package com.android.dazhihui.trade;

/**
 * 银证转账: the transfer settings of the login reply and the account rows the transfer screens
 * list. TradeLogin sets the flags from row 0 of the login reply: 1563 (showFlag), 1562 (menuMode)
 * and 1570 (transferType).
 */
public class TransferMenu {
    /** 1563: 1 shows the 银证转账 group in TradeMenu, 0 or missing drops it. */
    public static boolean showFlag = false;

    /** 1562: which balance the transfer screens show, 0 field 1079, 1 field 1078. */
    public static int menuMode = 1;

    /**
     * 1570: the passwords a transfer asks, "1" the fund password, "2" the bank password, "3"
     * both; any other value asks none.
     */
    public static String transferType;

    public static boolean isBankTransferEnabled() {
        return showFlag;
    }

    /**
     * Putting the constant first in equals makes an unset (null) transferType answer false. "3"
     * satisfies both this check and requiresBankPassword.
     */
    public static boolean requiresFundPassword() {
        return "1".equals(transferType) || "3".equals(transferType);
    }

    public static boolean requiresBankPassword() {
        // For example, "2" gives true here and false in requiresFundPassword.
        return "2".equals(transferType) || "3".equals(transferType);
    }

    /**
     * One row of a bank list (11130) or capital account list (12092) reply.
     */
    public static class TransferAccount {
        /** 1017 fund account */
        public String accountId;
        public String field1077;
        /** 1186 bank code */
        public String accountCode;
        /** 1187 bank or account name */
        public String accountName;
        public String field1303;
        /** 1079 balance */
        public String currentBalance;
        /** 1078 available balance */
        public String availableBalance;
        /** 1028 currency code */
        public String currencyCode;
        public String field1413;
        /** 1415 main account flag, "1" for the main account */
        public String field1415;
        public String field1340;
        public String field1339;

        public boolean isMainAccount() {
            // A missing field1415 (null) counts as not the main account.
            return "1".equals(field1415);
        }
    }
}
