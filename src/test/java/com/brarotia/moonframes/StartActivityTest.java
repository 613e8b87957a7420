/*
 * Checks where the app goes on launch and what accepting the terms does, under Robolectric. Each
 * routing test builds StartActivity through launch(), which expects it to finish at once and
 * reports which activity it started. The stored terms flag, written with Utili.setTermsId, or a
 * faked running task decides the answer. The last test drives TermOfServices itself and then
 * launches again to see that the acceptance was kept.
 */
package com.brarotia.moonframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.brarotia.moonframes.utili.Utili;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Launch routing and accepting the terms. Run alone, it is the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest
{
    /**
     * Returns null when nothing was started, so a test can assert that no screen opened; in every
     * case StartActivity must already be finishing after setup.
     */
    private String launch()
    {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensTheTerms()
    {
        // Robolectric gives each test a fresh application with no stored flag, so the terms screen
        // opens.
        assertEquals(TermOfServices.class.getName(), launch());
    }

    @Test
    public void aFlagOtherThanYesOpensTheTerms()
    {
        Utili.setTermsId(RuntimeEnvironment.getApplication(), "no");
        assertEquals(TermOfServices.class.getName(), launch());
    }

    @Test
    public void yesInAnyCaseOpensTheGallery()
    {
        // Upper-case YES still counts as acceptance, so the flag is compared without regard to
        // case.
        Utili.setTermsId(RuntimeEnvironment.getApplication(), "YES");
        assertEquals(FrameGallery.class.getName(), launch());
    }

    @Test
    public void aRunningAppTaskStartsNothing()
    {
        // Fakes a task already rooted at the gallery with three activities; StartActivity must
        // then start nothing, though it still finishes.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.brarotia.moonframes", FrameGallery.class.getName());
        task.numActivities = 3;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        assertNull(launch());
    }

    @Test
    public void acceptingTheTermsOpensTheGalleryNowAndOnTheNextLaunch()
    {
        TermOfServices terms = Robolectric.buildActivity(TermOfServices.class).setup().get();
        TextView title = terms.findViewById(R.id.text_title);
        // Robolectric's shadow typeface reports the asset path it was loaded from as the family
        // name, so this pins the title to fonts/f3.otf.
        assertEquals("fonts/f3.otf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
        TextView link = terms.findViewById(R.id.text_eight);
        // The link only responds to taps with LinkMovementMethod set and exactly one URLSpan in
        // its text.
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) link.getText();
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);

        // Pressing back must leave the terms screen open.
        terms.onBackPressed();
        assertFalse(terms.isFinishing());

        terms.findViewById(R.id.btn_yes).performClick();
        assertEquals(FrameGallery.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
        // A second launch that goes to the gallery shows the acceptance was stored, not only acted
        // on.
        assertEquals(FrameGallery.class.getName(), launch());
    }
}
