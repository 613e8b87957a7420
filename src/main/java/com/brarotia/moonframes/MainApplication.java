/*
 * Application subclass whose onCreate only calls the platform default.
 */
package com.brarotia.moonframes;

import android.app.Application;

public class MainApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
