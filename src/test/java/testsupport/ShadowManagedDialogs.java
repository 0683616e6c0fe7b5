/*
 * Replaces Activity.showDialog(int, Bundle) for every activity under Robolectric. Calls without a
 * Bundle go to ShadowActivity unchanged. The others reach the activity's own onCreateDialog(int,
 * Bundle) and onPrepareDialog(int, Dialog, Bundle) by reflection and then show the result. Created
 * dialogs are cached in this shadow, and there is one shadow per activity, so ids of different
 * screens never share a dialog.
 */
package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Activity.showDialog(id, args) as the framework does it: Robolectric's own shadow creates the
 * dialog with onCreateDialog(id) and drops the args, while the shell's screens create theirs in
 * onCreateDialog(id, args) (Activity_Base: the text under "msg"). Like the framework, the dialog
 * of an id is created once and shown again on later calls. Named in robolectric.properties, so it
 * holds in every test (a shadow given to some test classes only can clash with the ShadowActivity
 * of others in the same JVM); {@code @Config(shadows = ShadowManagedDialogs.class)} on a test class
 * adds nothing to that.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {
    @RealObject
    private Activity activity;
    /**
     * Keyed by dialog id and never cleared, so a dismissed dialog is shown again rather than
     * rebuilt for the life of the activity.
     */
    private final Map<Integer, Dialog> dialogs = new HashMap<>();

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        // A null Bundle goes to ShadowActivity's own showDialog, which does not use this map.
        if (args == null) {
            return super.showDialog(id, null);
        }
        try {
            Dialog dialog = dialogs.get(id);
            if (dialog == null) {
                // The method is looked up on Activity.class but invoked on the real object, and
                // reflection dispatches virtually, so the screen's override runs rather than
                // Activity's default.
                Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, Bundle.class);
                create.setAccessible(true);
                dialog = (Dialog) create.invoke(activity, id, args);
                // A null dialog is not cached, so a later call with the same id asks
                // onCreateDialog again.
                if (dialog == null) {
                    return false;
                }
                dialogs.put(id, dialog);
            }
            // onPrepareDialog runs on every show with the current args, also for a cached dialog,
            // so a reused dialog can take the new text.
            Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
            prepare.setAccessible(true);
            prepare.invoke(activity, id, dialog, args);
            dialog.show();
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
