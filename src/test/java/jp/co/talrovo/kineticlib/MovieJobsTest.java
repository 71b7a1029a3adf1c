/*
 * Plays a movie through the native-facing interface and checks that its video view takes the GL
 * view's place in the root layout. A stop_movie call, playback completion or a touch after three
 * seconds puts a single KineticSurfaceView back.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MovieJobsTest extends EngineTestBase {
    private TouchGuardVideoView play() {
        launch();
        java.play_movie("/sdcard/op.mp4", 0xFF000000, 255);
        waitFor(() -> engine.videoView != null);
        return engine.videoView;
    }

    private static void assertGlViewBack(KineticEngine engine) {
        assertNull(engine.videoView);
        assertTrue(engine.rootLayout.getChildAt(0) instanceof KineticSurfaceView);
        assertEquals(1, engine.rootLayout.getChildCount());
    }

    @Test
    public void playMovieReplacesTheGlViewUntilStopMovie() {
        TouchGuardVideoView video = play();
        assertEquals("/sdcard/op.mp4", shadowOf(video).getVideoPath());
        assertNull(engine.glView);
        assertSame(engine.videoContainer, engine.rootLayout.getChildAt(0));
        // check_movie_is_alive gives 1 while the video plays and 0 once it is stopped.
        assertEquals(1, java.check_movie_is_alive());

        java.stop_movie();
        assertGlViewBack(engine);
        assertEquals(0, java.check_movie_is_alive());
    }

    @Test
    public void playbackCompletionRestoresTheGlView() {
        TouchGuardVideoView video = play();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertGlViewBack(engine);
    }

    @Test
    public void touchIsIgnoredForThreeSecondsThenStopsTheMovie() {
        TouchGuardVideoView video = play();
        video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(video, engine.videoView);
        // Within the first three seconds a touch neither stops the movie nor reaches native.
        assertFalse(calls().contains("JniOnTouchEvent()"));

        // Moves the creation time 3001 ms back, so the three-second guard has passed without
        // waiting.
        ReflectionHelpers.setField(video, "createdTime", System.currentTimeMillis() - 3001);
        video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertGlViewBack(engine);
        assertTrue(calls().contains("JniOnTouchEvent()"));
    }
}
