package jp.co.talrovo.common;

import android.content.DialogInterface;

/**
 * OK ダイアログの OK ボタンで VaUtil.okListener を呼び出すリスナ。
 */
final class OkClickListener implements DialogInterface.OnClickListener {
    /* package */ OkClickListener() { }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // showOkDialog must set okListener first; there is no null check here.
        VaUtil.okListener.onConfirm();
    }
}
