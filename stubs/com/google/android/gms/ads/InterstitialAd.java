/*
 * Stand-in for the Google Mobile Ads SDK (stubs/, see README): the ad service can't be had here.
 * A full-screen ad: loadAd makes it loaded at once; show() draws nothing, clears the loaded state
 * and tells the listener that the ad was closed, as the real ad does when the user closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {}

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        loaded = true;
        Log.i("Ads", "interstitial loadAd " + adUnitId);
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (!loaded)
            return;
        loaded = false;
        Log.i("Ads", "interstitial show " + adUnitId);
        if (listener != null)
            listener.onAdClosed();
    }
}
