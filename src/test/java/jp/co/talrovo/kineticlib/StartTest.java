/*
 * Checks MainActivity start-up in two ways. A normal launch must record the four native lifecycle
 * calls in order, put a KineticSurfaceView first in the root layout and leave the engine resumed.
 * An unknown external storage state must instead show a message dialog whose positive button
 * finishes the activity.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class StartTest extends EngineTestBase {
    @Test
    public void launchRunsTheStepsAndStartsTheEngine() {
        launch();

        assertEquals(Arrays.asList("JniOnInit()", "JniOnCreate(1)", "JniOnStart()", "JniOnResume()"), calls());
        assertTrue(engine.rootLayout.getChildAt(0) instanceof KineticSurfaceView);
        assertTrue(engine.resumed);
    }

    @Test
    public void noExternalFilesDirectoryShowsTheErrorAndOkFinishes() {
        // With storage in an unknown state, the test expects the message dialog instead of the
        // native start-up calls.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog can appear after setup returns, so the test polls for it rather than reading
        // it at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("SD カードにアクセスできませんでした。アプリケーションを終了します。", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // Zero recorded calls shows that not even JniOnInit ran on this path.
        assertEquals(0, calls().size());
    }
}
