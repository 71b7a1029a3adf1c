/*
 * Tests VaUtil's start-up, OK dialog and progress helpers and ConfirmDialogFragment on an activity
 * launched by EngineTestBase. Results are read through Robolectric shadows of broadcasts, toasts
 * and dialogs. Static VaUtil state, the debug flag and progressDialog, is changed inside tests and
 * reset or checked before they end.
 */
package jp.co.talrovo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.talrovo.kineticlib.EngineTestBase;
import jp.co.talrovo.kineticlib.MainActivity;

public class VaUtilTest extends EngineTestBase {
    /**
     * Keeps only the shortcut install broadcasts, so the count shows how many times init sent one.
     */
    private static List<Intent> shortcutRequests() {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private static String message(AlertDialog dialog) {
        // Reads the text of the platform's message view, android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void initWarnsOnlyInDebugAndSendsTheShortcutOnce() {
        launch();
        // The init run by launch, with debug off, shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, shortcutRequests().size());
        Intent shortcut = shortcutRequests().get(0);
        assertEquals("Kinetic", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // Reset in finally so a failing call cannot leave debug on for later tests.
        VaUtil.debug = true;
        try {
            VaUtil.init(activity, 1000, 0, new VaUtil.ShortcutInfo("Kinetic", 0, MainActivity.class.getName()));
        } finally {
            VaUtil.debug = false;
        }
        assertEquals("- デバッグ中です。\n", ShadowToast.getTextOfLatestToast());
        // Still one request after a second init, so the shortcut is not sent again.
        assertEquals(1, shortcutRequests().size());
    }

    @Test
    public void okDialogShowsItsTextAndOkRunsTheListener() {
        launch();
        // An array so the lambda can write the flag.
        boolean[] confirmed = {false};
        VaUtil.showOkDialog(activity, "Notice", "Data saved", () -> confirmed[0] = true);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Data saved", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effect may come later, so the test waits before checking the dialog closed.
        waitFor(() -> confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressTurnsToCancellingAndDismissOrCancelCloseIt() {
        launch();
        // Clears any dialog left over, so showProgress below creates one.
        VaUtil.dismissProgress(activity);
        VaUtil.showProgress(activity, "Loading");
        ProgressDialog progress = VaUtil.progressDialog;
        VaUtil.showProgress(activity, "Loading 2/3");
        // The second call reuses the dialog and only changes its message.
        assertSame(progress, VaUtil.progressDialog);
        assertEquals("Loading 2/3", shadowOf(progress).getMessage());
        VaUtil.showCancelling(activity);
        assertEquals("処理をキャンセル中…。", shadowOf(progress).getMessage());
        VaUtil.dismissProgress(activity);
        assertFalse(progress.isShowing());
        assertNull(VaUtil.progressDialog);

        // The dismissed dialog object is shown again with the new message.
        VaUtil.showProgress(activity, "Retrying");
        assertTrue(progress.isShowing());
        assertEquals("Retrying", shadowOf(progress).getMessage());
        VaUtil.cancelProgress(activity);
        VaUtil.showCancelling(activity);
        // After cancelProgress, showCancelling does not bring the dialog back.
        assertFalse(progress.isShowing());
    }

    @Test
    public void confirmButtonsReachTheListener() {
        launch();
        StringBuilder heard = new StringBuilder();
        // Each button appends one sign, so the final string records the order of clicks.
        ConfirmDialogFragment.ConfirmListener listener = new ConfirmDialogFragment.ConfirmListener() {
            public void onPositive() {
                heard.append('+');
            }

            public void onNegative() {
                heard.append('-');
            }
        };
        AlertDialog retry = show(ConfirmDialogFragment.newInstanceWithNegative("Retry?", "No network", "Retry", "Quit"), "retry", listener);
        assertEquals("Retry Quit", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText() + " " + retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // With null as the third argument, the positive button reads "OK" and the negative button
        // is hidden.
        AlertDialog done = show(ConfirmDialogFragment.newInstance("Done", "Saved", null), "done", listener);
        assertEquals("OK", done.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, done.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !done.isShowing());
        // Negative from the first dialog, then positive from the second.
        assertEquals("-+", heard.toString());
    }

    private AlertDialog show(ConfirmDialogFragment fragment, String tag, ConfirmDialogFragment.ConfirmListener listener) {
        fragment.showConfirm(activity.getFragmentManager(), tag, listener);
        // showConfirm's fragment may be added later, so the dialog is read only once the tag finds
        // it.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
