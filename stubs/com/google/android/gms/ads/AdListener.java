/*
 * Stand-in for the Google Mobile Ads SDK (stubs/, see README): the ad service can't be had here.
 * Callbacks of an ad; only the close callback is used.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {}
}
