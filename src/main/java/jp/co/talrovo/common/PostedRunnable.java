/*
 * Runnable posted by DeferredActivity; run calls the stored callback's onFinish at the time the
 * Handler runs it.
 */
package jp.co.talrovo.common;

class PostedRunnable implements Runnable {
    final DeferredActivity owner;
    final ActivityBase.Callback callback;
    /* package */ PostedRunnable(DeferredActivity owner, ActivityBase.Callback callback) {
       this.owner = owner;
       this.callback = callback;
    }
    @Override
    public void run() {
        this.callback.onFinish();
    }
}
