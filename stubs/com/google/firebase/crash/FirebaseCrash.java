/*
 * Stand-in for Firebase Crash Reporting (stubs/, see README): the remote service can't be had
 * here. Log lines and reported exceptions are written to the log instead of being sent.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash
{
    private static final String TAG = "FirebaseCrash";

    public static void logcat(int level, String tag, String message)
    {
        Log.println(level, tag, message);
    }

    public static void report(Throwable throwable)
    {
        Log.e(TAG, "report", throwable);
    }
}
