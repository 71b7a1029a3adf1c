package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.talrovo.kineticlib.KineticSurfaceView;
import jp.co.talrovo.kineticlib.MainActivity;

/**
 * The start command (see README), not a test: launches the launcher activity under Robolectric and
 * runs the main looper until the engine's GL view is up. The native engine stand-in prints each
 * call it receives to standard error.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 500 && !running(content); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(running(content) ? "engine running" : "engine not running");
    }

    private static boolean running(ViewGroup content) {
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        return root != null && root.getChildCount() > 0 && root.getChildAt(0) instanceof KineticSurfaceView;
    }
}
