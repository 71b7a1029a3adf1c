/*
 * Opens ApiConfig.chargeUrl with an ACTION_VIEW intent started from the listener's activity, after
 * StoreDialogListener.onPositive posts it.
 */
package jp.co.talrovo.vaanigemalib;

import android.content.Intent;
import android.net.Uri;

class StoreLaunchRunnable implements Runnable {

    final StoreDialogListener storeDialogListener;

    StoreLaunchRunnable(StoreDialogListener storeDialogListener) {
        this.storeDialogListener = storeDialogListener;
    }

    @Override
    public void run() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.chargeUrl));
        storeDialogListener.activity.startActivity(myIntent);
    }
}
