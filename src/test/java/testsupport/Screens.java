/*
 * Runs activities under Robolectric's paused main looper: idle advances its clock, waitUntil
 * alternates idling with real sleeps until a condition holds, and next picks a started intent off
 * the queue and builds that activity. texts and screenshot read what a window shows.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives screens under Robolectric: waits on the main looper, follows started activities, reads texts. */
public final class Screens {

    /** Runs what is due on the main looper, advancing its clock by the given time. */
    public static void idle(long millis) {
        // The looper's clock moves forward by the given time, and every task due by then runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitUntil(String what, long millis, BooleanSupplier condition) {
        // The timeout counts in real time, while each round moves the looper's clock forward by
        // only 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling comes before the check, so posted work has run when the condition is
            // evaluated.
            idle(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                // The real sleep lets background threads such as network responses make progress
                // between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup runs the activity through create, start, resume and visible, so its views are laid
        // out and can be read.
        return controller.setup().get();
    }

    /** Waits for the activity to start another one, then creates and shows that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls, long millis) {
        final Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName(), millis, () -> {
            Intent intent;
            // Other started intents are used up and dropped while the queue is searched.
            while ((intent = shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return start(cls, found[0]);
    }

    /** The texts of the visible text views of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Invisible views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed, and blank texts are left out.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // When the view has not been laid out yet, a 480x800 bitmap is used.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
