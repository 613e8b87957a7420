/*
 * Robolectric tests of the frame editor screen, driven through clicks on its views. Each test
 * opens the editor through open, which waits until the frame strip holds 49 rows, then presses
 * menu buttons and checks that exactly one of the five panels in PANELS is visible. Ads are
 * counted through log lines tagged "Ads", so every ad check compares against a baseline read just
 * before the click. The frame number lives in the static Shared.int_frame_num, so tests set it
 * before opening rather than relying on an earlier test.
 */
package com.brarotia.moonframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's screens: opening, frames, flip, stickers, effects with no photo, rate, panels, leaving. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest
{
    /**
     * The five panels the menu switches between; assertOnlyPanel expects exactly one of them
     * VISIBLE and the other four GONE.
     */
    private static final int[] PANELS = {R.id.photo_layout, R.id.flip_layout, R.id.frame_layout, R.id.effects_list, R.id.control_list};

    private FrameEditor editor;

    /**
     * Builds the editor through create, start and resume with the given intent, which may be null,
     * then waits on the strip reaching 49 rows so later clicks find every row in place.
     */
    private FrameEditor open(Intent intent) throws InterruptedException
    {
        editor = Robolectric.buildActivity(FrameEditor.class, intent).setup().get();
        ViewGroup strip = editor.findViewById(R.id.frame_layout);
        TestSupport.waitFor(() -> strip.getChildCount() == 49);
        return editor;
    }

    private FrameEditor open() throws InterruptedException
    {
        // Shared.int_frame_num is static and other tests set it to 3, 5 or 2, so each plain open
        // starts again from frame 1.
        Shared.int_frame_num = 1;
        return open(null);
    }

    private View view(int id)
    {
        return editor.findViewById(id);
    }

    private int backgroundRes(int id)
    {
        // The resource id the view's background drawable was created from, read through its
        // Robolectric shadow, so tests compare ids rather than drawables.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    private void assertOnlyPanel(int shown)
    {
        for (int panel : PANELS)
            assertEquals(panel == shown ? View.VISIBLE : View.GONE, view(panel).getVisibility());
    }

    private long adsShown()
    {
        // Counts log lines under the "Ads" tag that contain "interstitial show"; the count only
        // grows, so tests compare two reads rather than absolute values.
        return TestSupport.logCount("Ads", "interstitial show");
    }

    @Test
    public void theEditorOpensWithTheFramePickedInTheGallery() throws InterruptedException
    {
        // Tapping grid position 6 stores frame 7 (position + 1 in FrameGallery), and the intent
        // the gallery starts is handed to the editor, so the editor must show n_7.
        FrameGallery gallery = Robolectric.buildActivity(FrameGallery.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(6), 6, 0);
        open(shadowOf(gallery).getNextStartedActivity());

        assertEquals(R.drawable.n_7, backgroundRes(R.id.photo_frame));
        assertOnlyPanel(R.id.photo_layout);
        ViewGroup strip = (ViewGroup) view(R.id.frame_layout);
        // Strip rows carry ids from 2 for row 0 up to 50 for row 48.
        for (int row = 0; row < 49; row++)
            assertEquals(row + 2, strip.getChildAt(row).getId());
    }

    @Test
    public void aStripRowSetsItsFrameAndTheThirdPickShowsAnAd() throws InterruptedException
    {
        open();
        // The menu button itself shows an ad, so the baseline is read only after the panel is
        // open.
        view(R.id.ll_frame).performClick();
        assertOnlyPanel(R.id.frame_layout);
        ViewGroup strip = (ViewGroup) view(R.id.frame_layout);
        long ads = adsShown();

        // Only the third strip pick adds an ad: rows 5 and 0 leave the count unchanged and row 2
        // raises it by one.
        strip.getChildAt(5).performClick();
        strip.getChildAt(0).performClick();
        assertEquals(ads, adsShown());
        strip.getChildAt(2).performClick();
        assertEquals(ads + 1, adsShown());

        // Only the last picked row keeps the pressed background; rows 5 and 0, picked earlier, are
        // back to btn_bg.
        for (int row = 0; row < 49; row++)
        {
            View image = strip.getChildAt(row).findViewById(R.id.image_gallery);
            assertEquals(row == 2 ? R.drawable.btn_bg_pressed : R.drawable.btn_bg, shadowOf(image.getBackground()).getCreatedFromResId());
        }
        // Row 2 selects frame 3, both as the frame's background and in Shared.int_frame_num.
        assertEquals(R.drawable.n_3, backgroundRes(R.id.photo_frame));
        assertEquals(3, Shared.int_frame_num);
    }

    @Test
    public void flipMirrorsThePhotoAndBack() throws InterruptedException
    {
        open();
        view(R.id.ll_flip).performClick();
        assertOnlyPanel(R.id.flip_layout);
        // Each press turns the photo's Y rotation between 0 and 180 degrees, so two presses bring
        // it back.
        view(R.id.btn_flip_one).performClick();
        assertEquals(180f, view(R.id.image_photo_one).getRotationY(), 0f);
        view(R.id.btn_flip_one).performClick();
        assertEquals(0f, view(R.id.image_photo_one).getRotationY(), 0f);
    }

    @Test
    public void stickerButtonsToggleTheirStickersWhichMoveOnlyInTheirPanel() throws InterruptedException
    {
        open();
        view(R.id.ll_emoticons).performClick();
        assertOnlyPanel(R.id.control_list);
        // In the sticker panel the stickers take touches and the photo does not.
        View sticker = view(R.id.img_control_4);
        assertTrue(sticker.isEnabled());
        assertFalse(view(R.id.image_photo_one).isEnabled());

        // A first press shows sticker 4 with drawable a4 and marks only its own button pressed; a
        // second press hides it again.
        view(R.id.control_4).performClick();
        assertEquals(View.VISIBLE, sticker.getVisibility());
        assertEquals(R.drawable.a4, backgroundRes(R.id.img_control_4));
        assertEquals(R.drawable.btn_bg_pressed, backgroundRes(R.id.control_4));
        assertEquals(R.drawable.btn_bg, backgroundRes(R.id.control_5));
        view(R.id.control_4).performClick();
        assertEquals(View.GONE, sticker.getVisibility());

        // Going to the photo panel swaps the enabled state back, so drags reach the photo rather
        // than the sticker.
        view(R.id.ll_camera).performClick();
        assertFalse(sticker.isEnabled());
        assertTrue(view(R.id.image_photo_one).isEnabled());
    }

    @Test
    public void anEffectWithNoPhotoLeavesTheEditorWorking() throws InterruptedException
    {
        open();
        view(R.id.ll_effects).performClick();
        assertOnlyPanel(R.id.effects_list);
        ImageView photo = (ImageView) view(R.id.image_photo_one);
        // With no photo loaded the test expects a drawable holding no bitmap, the same outcome as
        // LoadingEffect returning null when its pixel read fails on a missing source; the button
        // still shows as pressed and the editor stays open.
        view(R.id.effect_9).performClick();
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        assertNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        assertEquals(R.drawable.btn_bg_pressed, backgroundRes(R.id.effect_9));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void rateOpensTheStorePage() throws InterruptedException
    {
        open();
        view(R.id.ll_rate).performClick();
        // Rate starts a view intent for the app's own package page on the store.
        Intent rate = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.brarotia.moonframes"), rate.getData());
    }

    @Test
    public void eachMenuButtonShowsItsPanelAloneAndAnAd() throws InterruptedException
    {
        open();
        // Pairs of menu button and the panel it shows, ending on the photo panel.
        int[][] buttons = {{R.id.ll_frame, R.id.frame_layout}, {R.id.ll_flip, R.id.flip_layout},
                {R.id.ll_emoticons, R.id.control_list}, {R.id.ll_effects, R.id.effects_list}, {R.id.ll_camera, R.id.photo_layout}};
        for (int[] button : buttons)
        {
            long ads = adsShown();
            view(button[0]).performClick();
            assertOnlyPanel(button[1]);
            // Every menu button click adds exactly one ad, including the return to the photo
            // panel.
            assertEquals(ads + 1, adsShown());
        }
    }

    @Test
    public void backFinishesTheEditorWhenTheAdCloses() throws InterruptedException
    {
        open();
        long ads = adsShown();
        // Pressing back shows one ad and leaves the editor finishing.
        editor.onBackPressed();
        assertEquals(ads + 1, adsShown());
        assertTrue(editor.isFinishing());
    }
}
