package testsupport;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own shadow runs Activity.showDialog(id, args) through onCreateDialog(id) and drops
 * the arguments, so the shell's message dialogs (Activity_Base.onCreateDialog(id, args), text under
 * "msg") never show. Named in robolectric.properties, so showDialog runs as on a device in every test.
 */
@Implements(Activity.class)
public class ActivityDialogs extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(DirectActivity.class, activity).showDialog(id, args);
    }

    @ForType(Activity.class)
    interface DirectActivity {
        @Direct
        boolean showDialog(int id, Bundle args);
    }
}
