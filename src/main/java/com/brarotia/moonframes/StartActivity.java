/*
 * Launch entry that routes to the terms screen or the frame gallery and then finishes itself. When
 * needStartApp finds this app's task already holds other activities, nothing is started and the
 * existing stack comes back unchanged. Otherwise a stored terms flag equal to "yes" in any letter
 * case opens FrameGallery. Anything else, including null, opens TermOfServices.
 */
package com.brarotia.moonframes;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brarotia.moonframes.utili.Utili;

import java.util.List;

public class StartActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (needStartApp())
        {
            String termId = Utili.getTermID(StartActivity.this);
            Intent intent;

            if (termId != null)
            {
                // equalsIgnoreCase means "YES" or "Yes" also count as accepted.
                if (termId.equalsIgnoreCase("yes"))
                {
                    intent = new Intent(StartActivity.this, FrameGallery.class);
                    startActivity(intent);
                }
                else
                {
                    intent = new Intent(StartActivity.this, TermOfServices.class);
                    startActivity(intent);
                }
            }
            else
            {
                intent = new Intent(StartActivity.this, TermOfServices.class);
                startActivity(intent);
            }
        }
        // finish runs on every path, so this routing screen never stays in the back stack.
        finish();
    }

    //Device Rotate
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    //Start check first launch
    private boolean needStartApp()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 1024 running tasks and scans them for the first one whose base activity
        // belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1024);
        if (!tasks.isEmpty())
        {
            String MY_PCK_NAME = getPackageName();
            int size = tasks.size();
            for (int i = 0; i < size; i++)
            {
                if (MY_PCK_NAME.equals(tasks.get(i).baseActivity.getPackageName()))
                {
                    // A count of exactly 1 means this activity is alone in the task, a fresh
                    // launch; a larger count means the app was already running.
                    return tasks.get(i).numActivities == 1;
                }
            }
        }
        // An empty task list or no matching task is treated as a fresh launch.
        return true;
    }
}
