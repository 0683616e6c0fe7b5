/*
 * Process-wide login and connection state held in public static fields that any code can read or
 * write. Strings start empty except redirectUrl, which starts null, and all numbers and flags
 * start at zero or false.
 */
package com.android.dazhihui;

public class SessionState {
    public static String accountNo = "";
    public static String loginName = "";
    public static String token = "";
    public static String serverAddress = "";
    public static int loginType = 0;
    public static long lastLoginTime = 0L;
    public static int failCount = 0;
    public static String lastError = "";
    public static boolean isLoggedIn = false;
    public static String redirectUrl = null;
    public static int statusCode = 0;
    public static long lastSeenTime = 0L;
    public static int sequenceNo = 0;
    public static int flags = 0;
    /** Trade connection diagnostics: dump the packets (debug, debugCrc), log parse errors of debugHost. */
    public static boolean debug = false;
    public static boolean debugCrc = false;
    public static String debugHost = "";
    public static int sendCount = 0;
    public static long sendElapsed = 0L;
}
