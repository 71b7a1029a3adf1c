/*
 * Base class of no-op lifecycle and dialog hooks, plus a Listener interface for confirm, cancel
 * and dismiss events; setListener keeps nothing unless a subclass overrides it.
 */
package jp.co.talrovo.common;

import android.app.Dialog;
import android.os.Bundle;

/**
 * ダイアログ関連のコールバックを受ける基底クラス。既定では何もしない。
 */
public class ActivityDialogs {

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public Dialog onCreateDialog(int id, Bundle args) {
        return null;
    }

    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    }

    public interface Listener {
        void onConfirm();
        void onCancel();
        void onDismiss();
    }

    public void setListener(Listener listener) {
    }
}
