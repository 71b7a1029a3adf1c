/*
 * Base class whose lifecycle, activity-result, new-intent and dialog hooks do nothing by default;
 * subclasses override only the hooks they need, and onCreateDialog yields null unless overridden.
 */
package jp.co.talrovo.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

/**
 * アクティビティのコールバックを受ける基底クラス。既定では何もしない。
 */
public class ActivityBase {
    /**
     * Callback handed to setCallback; DeferredActivity calls onFinish later through a Handler.
     */
    public interface Callback{
        public void onFinish();
    }

    public void setCallback(Callback callback) {
        // 仮に何もしない
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 必要ならオーバーライドする。
    }
    public void onStart() {
        // 必要ならオーバーライドする。
    }
    public void onStop() {
        // 必要ならオーバーライドする。
    }
    public Dialog onCreateDialog(int id, Bundle args) {
        // 必要ならオーバーライドする。
        return null;
    }
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // 必要ならオーバーライドする。
    }
    public void onNewIntent(Intent intent) {

    }
}
