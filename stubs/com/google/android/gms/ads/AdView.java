/*
 * Stand-in for the Google Mobile Ads SDK (stubs/, see README): the ad service can't be had here.
 * A banner view that layouts can hold; loading an ad only logs the request and draws nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest request)
    {
        Log.i("Ads", "banner loadAd");
    }
}
