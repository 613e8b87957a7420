/*
 * Stand-in for the Google Mobile Ads SDK (stubs/, see README): the ad service can't be had here.
 * An ad request; it carries nothing, since no ad is fetched.
 */
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
