/*
 * Launches the activity and checks which lifecycle, input and renderer events are forwarded to the
 * native side and in what order, and that a render sleep time spaces frames until it is reset. The
 * first two tests clear the recorded calls after launch, so only the events they trigger are
 * compared.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LifecycleTest extends EngineTestBase {
    @Test
    public void lifecycleEventsReachNative() {
        launch();
        ShadowKineticNativeInterface.reset();

        launched.pause().resume();
        activity.onBackPressed();
        activity.onLowMemory();
        // The menu call is forwarded to native even though the method returns false.
        assertFalse(activity.onCreateOptionsMenu(null));
        launched.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kinetic://open?id=7")));
        // An intent with no data adds no call, so the expected list holds just one
        // JniOnNewIntentUri.
        launched.newIntent(new Intent(Intent.ACTION_VIEW));
        engine.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        launched.pause().stop().destroy();

        assertEquals(Arrays.asList("JniOnPause()", "JniOnResume()", "JniOnBackPressed()", "JniOnLowMemory()",
                "JniOnCreateOptionsMenu()", "JniOnNewIntentUri(kinetic://open?id=7)", "JniOnTouchEvent()",
                "JniOnPause()", "JniOnStop()", "JniOnDestroy()"), calls());
    }

    @Test
    public void rendererTalksToNativeOnlyWhileResumed() {
        launch();
        KineticRenderer renderer = ReflectionHelpers.getField(engine.glView, "renderer");
        ShadowKineticNativeInterface.reset();

        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 480);
        renderer.onDrawFrame(null);
        launched.pause();
        // After pause the renderer callbacks record nothing, so the list ends with the single
        // JniOnPause.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 320);
        renderer.onDrawFrame(null);

        assertEquals(Arrays.asList("JniOnSurfaceCreated()", "JniOnSurfaceChanged(320, 480)", "JniOnDrawFrame()",
                "JniOnPause()"), calls());
    }

    @Test
    public void renderSleepTimeSpacesFramesUntilReset() {
        launch();
        KineticRenderer renderer = ReflectionHelpers.getField(engine.glView, "renderer");
        renderer.onDrawFrame(null);

        java.set_render_sleep_time_mills(400);
        long start = System.currentTimeMillis();
        renderer.onDrawFrame(null);
        // A 400 ms sleep time is checked against 300 ms, and the reset case against 200 ms, so
        // that small timing jitter does not fail the test.
        assertTrue(System.currentTimeMillis() - start >= 300);
        // The next frame is spaced from when the last one drew, after its wait.
        start = System.currentTimeMillis();
        renderer.onDrawFrame(null);
        assertTrue(System.currentTimeMillis() - start >= 300);

        java.init_render_sleep_time_mills();
        start = System.currentTimeMillis();
        renderer.onDrawFrame(null);
        assertTrue(System.currentTimeMillis() - start < 200);
    }
}
