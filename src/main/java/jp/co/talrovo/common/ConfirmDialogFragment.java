/*
 * Builds a non-cancelable AlertDialog from the title, message and button texts that the two
 * factory methods store in the fragment arguments. showConfirm puts the listener into the static
 * VaUtil.confirmListener before showing. PositiveClickListener and NegativeClickListener read it
 * back through getListener, so all instances share one listener and a later showConfirm replaces
 * it. The negative button appears only when newInstanceWithNegative supplied its text.
 */
package jp.co.talrovo.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class ConfirmDialogFragment extends DialogFragment {
    public interface ConfirmListener {
        public void onPositive(); // 肯定側のボタン。
        public void onNegative(); // 否定側のボタン。
    }

    /**
     * ダイアログを表示する。処理結果をリスナで返す。<br>
     * @param fragmentManager fragmentManager オブジェクト。
     * @param tag tag 名。
     * @param listener コールバックされる ConfirmListener リスナ。
     */
    public void showConfirm(FragmentManager fragmentManager, String tag, ConfirmListener listener) {
        // The listener must be stored before show so the button handlers find it; it is static,
        // not held by this fragment.
        VaUtil.confirmListener = listener;
        super.show(fragmentManager, tag);
    }

    /*
     * 引数をセットしたインスタンスを作る。
     */
    public static ConfirmDialogFragment newInstance(String title, String message, String positiveText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive_text", positiveText);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static ConfirmDialogFragment newInstanceWithNegative(String title, String message, String positiveText, String negativeText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive_text", positiveText);
        args.putString("negative_text", negativeText);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;
        String message = null;
        String positiveText = null;
        String negativeText = null;
        Dialog dialog;

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            message = args.getString("message");
            positiveText = args.getString("positive_text");
            negativeText = args.getString("negative_text");
        }
        // Missing positive text falls back to "OK", so the dialog always has a positive button.
        if (positiveText == null) {
            positiveText = "OK";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new PositiveClickListener(this));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new NegativeClickListener(this));
        }

        dialog = builder.create();
        // Cancelation is turned off on both the builder and the built dialog, and outside touches
        // are ignored, so only a button closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Returns whatever listener the latest showConfirm stored, possibly null.
     */
    final ConfirmListener getListener() {
        return VaUtil.confirmListener;
    }
}
