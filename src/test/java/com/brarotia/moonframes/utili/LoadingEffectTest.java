/*
 * Checks LoadingEffect's image effects and Utili's resizing on tiny ARGB_8888 bitmaps whose pixels
 * are set by hand, so each expected colour can be worked out. bitmap() and pixels() move int
 * arrays in and out in row order, and first() and reds() cut the output down to what a test
 * compares. The int_effect_chk field on the effect object records how the last call ended: 1 after
 * a result and 2 after a null or recycled input.
 */
package com.brarotia.moonframes.utili;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The effect rules, on small bitmaps with known pixels, and the photo scaling. */
@RunWith(RobolectricTestRunner.class)
public class LoadingEffectTest
{
    private final LoadingEffect effect = new LoadingEffect();

    /**
     * Height is px.length / width, so the array must hold whole rows; pixels are filled in row by
     * row.
     */
    private static Bitmap bitmap(int width, int... px)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, px.length / width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, width, 0, 0, width, px.length / width);
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap)
    {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    private static int first(Bitmap bitmap)
    {
        return pixels(bitmap)[0];
    }

    /**
     * Keeps only the red channel, which is enough for the grey inputs used with it.
     */
    private static int[] reds(Bitmap bitmap)
    {
        int[] px = pixels(bitmap);
        for (int i = 0; i < px.length; i++)
            px[i] = Color.red(px[i]);
        return px;
    }

    @Test
    public void colourMapsWorkPerPixelClampedKeepingAlphaAndTheSource()
    {
        // The source is half transparent, and every expected result keeps alpha 128, so the maps
        // may change only red, green and blue.
        Bitmap src = bitmap(1, Color.argb(128, 200, 100, 50));
        assertEquals(Color.argb(128, 124, 124, 124), first(effect.doGreyscale(src)));
        assertEquals(Color.argb(128, 223, 152, 103), first(effect.doGamma(src, 1.8, 1.8, 1.8)));
        // A filter of 0.5 halves each channel. Brightness 65 adds 65 and clamps 265 to 255. Depth
        // 32 moves 200, 100 and 50 to their nearest multiples, 192, 96 and 64.
        assertEquals(Color.argb(128, 100, 50, 25), first(effect.doColorFilter(src, 0.5, 0.5, 0.5)));
        assertEquals(Color.argb(128, 186, 186, 124), first(effect.createSepiaToningEffect(src, 1, 0.5, 0.5, 0)));
        assertEquals(Color.argb(128, 192, 96, 64), first(effect.decreaseColorDepth(src, 32)));
        assertEquals(Color.argb(128, 255, 165, 115), first(effect.doBrightness(src, 65)));
        // Each boost type raises one channel by the given percent and clamps it: type 2 takes
        // green 100 up 40% to 140, type 3 takes blue 50 up 30% to 65, and type 1 takes red 200 up
        // 145% to 490, held at 255.
        assertEquals(Color.argb(128, 255, 100, 50), first(effect.boost(src, 1, 145f)));
        assertEquals(Color.argb(128, 200, 140, 50), first(effect.boost(src, 2, 40f)));
        assertEquals(Color.argb(128, 200, 100, 65), first(effect.boost(src, 3, 30f)));
        assertEquals(Color.argb(128, 50, 146, 35), first(effect.tintImage(src, 90)));
        // The source pixel is unchanged, so each effect must write to a new bitmap.
        assertEquals(Color.argb(128, 200, 100, 50), first(src));
        assertEquals(1, effect.int_effect_chk);
    }

    @Test
    public void convolutionsWeighTheNeighboursAndRepeatTheEdges()
    {
        // A 3×3 field of grey 100 with a single grey 200 in the centre.
        Bitmap src = bitmap(3, grey(100), grey(100), grey(100), grey(100), grey(200), grey(100), grey(100), grey(100), grey(100));
        // These values fit 1-2-1 weights summed to 16, with edge pixels repeated. The centre gets
        // (12×100 + 4×200)/16 = 125, and a corner gets (15×100 + 200)/16 = 106.
        assertArrayEquals(new int[] {106, 112, 106, 112, 125, 112, 106, 112, 106}, reds(effect.applyGaussianBlur(src)));
        assertArrayEquals(new int[] {100, 33, 100, 33, 255, 33, 100, 33, 100}, reds(effect.sharpen(src, 11)));
        assertArrayEquals(new int[] {0, 0, 0, 0, 255, 0, 0, 0, 0}, reds(effect.applyMeanRemoval(src)));
        assertArrayEquals(new int[] {102, 102, 102, 102, 178, 102, 102, 102, 102}, reds(effect.smooth(src, 30)));
        assertArrayEquals(new int[] {27, 127, 27, 127, 255, 127, 27, 127, 27}, reds(effect.emboss(src)));
        assertArrayEquals(new int[] {95, 95, 95, 95, 255, 95, 95, 95, 0}, reds(effect.engrave(src)));
        // The centre of the source is still 200 after all six filters.
        assertEquals(grey(200), pixels(src)[4]);
    }

    private static int grey(int value)
    {
        return Color.rgb(value, value, value);
    }

    @Test
    public void randomEffectsChangeSomePixelsOnly()
    {
        // 1600 all-zero pixels, transparent black, so any pixel an effect changes is easy to
        // count.
        Bitmap src = bitmap(40, new int[1600]);
        int[] snow = pixels(effect.applySnowEffect(src));
        int[] flea = pixels(effect.applyFleaEffect(src));
        int white = 0, specks = 0;
        for (int i = 0; i < 1600; i++)
        {
            // Snow may only produce 0xFFFFFF, whose alpha stays zero. The 60-to-300 bounds, about
            // 4% to 19% of the pixels, allow for random placement.
            assertTrue(snow[i] == 0 || snow[i] == 0xFFFFFF);
            if (snow[i] != 0) white++;
            if (flea[i] != 0) specks++;
        }
        assertTrue(white > 60 && white < 300);
        assertTrue(specks > 60 && specks < 300);
    }

    @Test
    public void reflectionAddsTheMirrorImageBelow()
    {
        // A 2×2 source with red and green over blue and white. The expected output repeats the
        // rows below in reverse order, which doubles the height to 4.
        Bitmap src = bitmap(2, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE);
        Bitmap out = effect.applyReflection(src);
        assertEquals(4, out.getHeight());
        assertArrayEquals(new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLUE, Color.WHITE, Color.RED, Color.GREEN},
                pixels(out));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void noPhotoOrAnUnreadableOneGivesNoResult()
    {
        assertNull(effect.doGreyscale(null));
        assertEquals(2, effect.int_effect_chk);

        // The field is set back to the success value so that the recycled case is seen to set 2
        // itself.
        effect.int_effect_chk = 1;
        Bitmap recycled = bitmap(1, Color.RED);
        recycled.recycle();
        assertNull(effect.emboss(recycled));
        assertEquals(2, effect.int_effect_chk);
    }

    @Test
    public void resizingKeepsProportionsWithTheLongerSideGiven()
    {
        // A 20×40 bitmap resized with 500 becomes 250×500: the taller side becomes 500 and the
        // width keeps the 1:2 ratio.
        Bitmap tall = Utili.getResizedBitmap(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888), 500);
        assertEquals(250, tall.getWidth());
        assertEquals(500, tall.getHeight());
    }
}
