/*
 * Declares a dialog helper whose methods all do nothing and whose createDialog returns null, so
 * subclasses override only what they need.
 */
package jp.co.talrovo.common;

import android.app.Dialog;
import android.os.Bundle;

public class BaseDialogHelper {
    public interface DialogCallback {
        public void onComplete();
    }

    public void showDialog() {
    }

    public void hideDialog() {
    }

    public void clearDialog() {
    }

    /**
     * Here the callback is never invoked; HandlerDialogHelper overrides this to post it.
     */
    public void schedule(DialogCallback callback) {
    }

    public Dialog createDialog(int id, Bundle args) {
        return null;
    }

    public void prepareDialog(int id, Dialog dialog, Bundle args) {
    }
}
