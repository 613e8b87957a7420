/*
 * Small helpers shared by the screens: the stored terms flag that StartActivity reads and
 * TermOfServices writes, and the scaling of loaded photos.
 */
package com.brarotia.moonframes.utili;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

public class Utili
{
    private static final String PREFS_NAME = "moonframes";
    private static final String KEY_TERMS = "terms_id";

    /**
     * Returns the stored terms flag, or null when none has been stored yet.
     */
    public static String getTermID(Context context)
    {
        return prefs(context).getString(KEY_TERMS, null);
    }

    public static void setTermsId(Context context, String termsId)
    {
        prefs(context).edit().putString(KEY_TERMS, termsId).commit();
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Scales the bitmap so that its longer side is maxSize, keeping its proportions.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1)
        {
            width = maxSize;
            height = Math.round(width / ratio);
        }
        else
        {
            height = maxSize;
            width = Math.round(height * ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
