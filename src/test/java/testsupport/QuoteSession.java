package testsupport;

import com.android.dazhihui.ConnectionManager;
import com.android.dazhihui.GlobalState;

/**
 * The quote part's session lives in statics, as long as the process: an earlier test's session
 * keeps its timer on a main looper that Robolectric has since cleared. fresh(), called before the
 * test starts the app, drops it, so the screens that need quotes start their session as the first
 * ones of a new process do.
 */
public final class QuoteSession {

    public static void fresh() {
        GlobalState.sessionHandler = null;
        ConnectionManager.finished = false;
        ConnectionManager.connected = false;
    }
}
