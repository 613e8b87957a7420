/*
 * Robolectric tests of FrameGallery: JUnit creates a new test instance per method, so each test
 * gets a freshly built gallery, and the tests check the grid tap, the category menu highlight and
 * the analytics lines logged by both the gallery and the editor.
 */
package com.brarotia.moonframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking a frame, the category menu, and analytics. */
@RunWith(RobolectricTestRunner.class)
public class FrameGalleryTest
{
    private final FrameGallery gallery = Robolectric.buildActivity(FrameGallery.class).setup().get();

    @Test
    public void tappingACellStoresItsFrameNumberAndOpensTheEditor()
    {
        GridView grid = gallery.findViewById(R.id.gridView1);
        // The grid adapter holds 49 frames; the last, at index 48, is n_49m.
        assertEquals(49, grid.getAdapter().getCount());
        assertEquals(R.drawable.n_49m, grid.getAdapter().getItem(48));
        assertNotNull(gallery.findViewById(R.id.adView));

        // Position 2 becomes frame 3 in FrameGallery, which then logs a single frame_gallery event
        // with frame_no "FrameNo: 3" and starts FrameEditor.
        grid.performItemClick(grid.getChildAt(2), 2, 0);

        assertEquals(3, Shared.int_frame_num);
        assertEquals(1, TestSupport.logCount("FirebaseAnalytics", "event frame_gallery"));
        assertEquals(1, TestSupport.logCount("FirebaseAnalytics", "frame_no=FrameNo: 3"));
        assertEquals(FrameEditor.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingACategoryHighlightsOnlyThatRow()
    {
        ListView menu = gallery.findViewById(R.id.menu_list);
        String[] titles = {"Categories", "Nature", "Waterfall", "Jungle", "Garden", "Diwali"};
        // The header added by FrameGallery takes child 0, so the five categories are children 1 to
        // 5 and the list shows six views.
        assertEquals(titles.length, menu.getChildCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) menu.getChildAt(i)).getText().toString());
        TextView row = (TextView) menu.getChildAt(2);
        assertEquals("fonts/menu.otf", shadowOf(row.getTypeface()).getFontDescription().getFamilyName());

        // Tapping Garden first and Waterfall after checks that the second tap clears the first
        // highlight, since the handler resets every visible child before colouring the tapped one.
        menu.performItemClick(menu.getChildAt(4), 4, 0);
        menu.performItemClick(row, 2, 0);

        int pressed = gallery.getResources().getColor(R.color.pressed_color);
        for (int i = 0; i < titles.length; i++)
        {
            Drawable background = menu.getChildAt(i).getBackground();
            // Rows never tapped may have no background and count as transparent; the handler's
            // colours arrive as ColorDrawable.
            int color = background == null ? Color.TRANSPARENT : ((ColorDrawable) background).getColor();
            assertEquals(i == 2 ? pressed : Color.TRANSPARENT, color);
        }
    }

    @Test
    public void screenViewsAndEventsReachTheAnalyticsLog()
    {
        // onStart has already logged the FrameGrid screen during setup.
        assertTrue(TestSupport.logCount("FirebaseAnalytics", "screen FrameGrid") > 0);
        // The editor reads the frame number from Shared, so setting 5 here makes its flip event
        // carry "FrameNo: 5".
        Shared.int_frame_num = 5;
        FrameEditor editor = Robolectric.buildActivity(FrameEditor.class).setup().get();
        View flip = editor.findViewById(R.id.ll_flip);
        flip.performClick();
        assertTrue(TestSupport.logCount("FirebaseAnalytics", "screen FrameEditor") > 0);
        assertEquals(1, TestSupport.logCount("FirebaseAnalytics", "option=flip layout button pressed"));
        assertEquals(1, TestSupport.logCount("FirebaseAnalytics", "frame_no=FrameNo: 5"));
    }
}
