/*
 * setCallback posts a PostedRunnable to a new Handler, so onFinish runs later.
 */
package jp.co.talrovo.common;

import android.os.Handler;

/**
 * コールバックを Handler 経由で後から呼び出す ActivityBase。
 */
public class DeferredActivity extends ActivityBase {
    @Override
    public void setCallback(Callback callback) {
       Handler h = new Handler();
       h.post(new PostedRunnable(this, callback));
    }
}
