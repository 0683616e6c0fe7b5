package testsupport;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.GlobalState;

/**
 * The quote part's session lives in statics, as long as the process: an earlier test's session
 * keeps its timer on a main looper that Robolectric has since cleared. fresh() drops it, so the
 * next screen that needs quotes starts its session as the first one of a new process does.
 */
public final class QuoteSession {

    public static void fresh() {
        GlobalState.sessionHandler = null;
        ConnectionManager.finished = false;
        ConnectionManager.connected = false;
    }
}
