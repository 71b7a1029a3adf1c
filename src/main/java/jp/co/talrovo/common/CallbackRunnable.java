/*
 * Wraps a DialogCallback as a Runnable so HandlerDialogHelper can post it to a Handler; run simply
 * calls onComplete.
 */
package jp.co.talrovo.common;

class CallbackRunnable implements Runnable {
    final HandlerDialogHelper owner;
    final BaseDialogHelper.DialogCallback callback;

    CallbackRunnable(HandlerDialogHelper owner, BaseDialogHelper.DialogCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onComplete();
    }
}
