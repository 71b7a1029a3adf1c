/*
 * Drives the engine's dialog jobs through the interface the native core calls, takes the dialog
 * Robolectric reports as shown, reads it or types into it, presses a button, and checks the
 * callbacks recorded for the native side. Each test launches first so the engine and its interface
 * exist. Each dialog is closed by a click before the next step, so the dialog a step waits for is
 * the one it just asked for.
 */
package jp.co.talrovo.kineticlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DialogJobsTest extends EngineTestBase {
    /**
     * Waits for a dialog that is both the latest and still showing. After a click, the dismissed
     * dialog stays the latest until the next one appears, so a bare non-null check could return
     * the old one.
     */
    private static AlertDialog shownDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the dialog is dismissed. This lets the looper run the button's handler before
     * the test checks the recorded calls or opens another dialog.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** A second call shows its own title, start text (all selected) and Cancel label. */
    private static void assertSecondCallShown(AlertDialog dialog, String title, String start, String cancel) {
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(start, field.getText().toString());
        // The selection must be as long as the start text, so all of it is selected; for "red" the
        // end minus the start must be 3.
        assertEquals(start.length(), field.getSelectionEnd() - field.getSelectionStart());
        assertEquals(cancel, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void alertDialogShowsTheTextWithOk() {
        launch();
        java.show_alert_dialog("メンテナンス中です。");
        AlertDialog dialog = shownDialog();

        assertEquals("メンテナンス中です。", text(dialog, android.R.id.message));
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void inputNameShowsTheGivenNameAndOkSendsTheTypedOne() {
        launch();
        java.start_input_name("たろう");
        AlertDialog dialog = shownDialog();
        // The field is taken from the engine rather than from the dialog, and the text typed into
        // it is what the OK press must send.
        EditText field = (EditText) engine.editText;
        assertEquals("たろう", field.getText().toString());

        field.setText("はなこ");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(calls().contains("JniOnEndInputName(1, はなこ)"));
    }

    @Test
    public void editBoxOkSendsTheTypedTextAndCancelTheStartingText() {
        launch();
        java.open_edit_box("ニックネーム", "start", "", "決定", "やめる", "");
        AlertDialog dialog = shownDialog();
        assertEquals("ニックネーム", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("typed");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // A second call with a new title, text and labels checks that a later dialog shows its own
        // values and not the first one's.
        java.open_edit_box("チーム名", "red", "", "決定", "戻る", "");
        AlertDialog second = shownDialog();
        assertSecondCallShown(second, "チーム名", "red", "戻る");
        click(second, DialogInterface.BUTTON_NEGATIVE);

        assertTrue(calls().contains("JniOnOkOnEditBox(typed)"));
        assertTrue(calls().contains("JniOnCancelOnEditBox(red)"));
        // No edit-message callback may fire for an edit box; the next test checks the reverse.
        assertFalse(calls().toString().contains("EditMsg"));
    }

    @Test
    public void editMsgOkSendsTheTypedTextAndCancelTheStartingText() {
        launch();
        java.open_edit_msg("メッセージ", "hello", "", "送信", "やめる", "");
        AlertDialog dialog = shownDialog();
        ((EditText) shadowOf(dialog).getView()).setText("typed");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        java.open_edit_msg("ひとこと", "bye", "", "送信", "戻る", "");
        AlertDialog second = shownDialog();
        assertSecondCallShown(second, "ひとこと", "bye", "戻る");
        click(second, DialogInterface.BUTTON_NEGATIVE);

        assertTrue(calls().contains("JniOnOkOnEditMsg(typed)"));
        assertTrue(calls().contains("JniOnCancelOnEditMsg(bye)"));
        assertFalse(calls().toString().contains("EditBox"));
    }
}
