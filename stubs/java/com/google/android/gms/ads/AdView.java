/*
 * Stand-in for the ads SDK's banner view (AdView). No ad is fetched: it is a plain grey placeholder of
 * the banner's size, and it logs what it is given.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        Log.i("AdView", "setAdSize: " + size.width + "x" + size.height);
    }

    public void setAdUnitId(String adUnitId) {
        Log.i("AdView", "setAdUnitId: " + adUnitId);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd");
    }
}
