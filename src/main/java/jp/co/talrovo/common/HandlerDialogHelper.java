/*
 * Runs a DialogCallback later by posting it to a Handler bound to the calling thread's Looper.
 */
package jp.co.talrovo.common;

import android.os.Handler;

public class HandlerDialogHelper extends BaseDialogHelper {
    @Override
    public void schedule(DialogCallback callback) {
        Handler handler = new Handler();
        handler.post(new CallbackRunnable(this, callback));
    }
}
