/*
 * The photo effects of the editor. Each method computes its effect on a copy of the given bitmap
 * and leaves the source as it is, so effects replace each other rather than stack. When there is
 * no photo, or the effect cannot be computed, int_effect_chk is set to 2 and null is returned; the
 * editor then shows the original photo.
 */
package com.brarotia.moonframes.utili;

import android.graphics.Bitmap;

import java.util.Random;

public class LoadingEffect
{
    /**
     * Set to 1 by the caller before each effect; 2 afterwards means the effect gave no result.
     */
    public int int_effect_chk = 1;

    private final Random random = new Random();

    public Bitmap doGreyscale(Bitmap src)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        for (int i = 0; i < px.length; i++)
        {
            int grey = luminance(px[i]);
            px[i] = argb(px[i], grey, grey, grey);
        }
        return result(src, px, src.getHeight());
    }

    public Bitmap doGamma(Bitmap src, double red, double green, double blue)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        for (int i = 0; i < px.length; i++)
            px[i] = argb(px[i], gamma(red(px[i]), red), gamma(green(px[i]), green), gamma(blue(px[i]), blue));
        return result(src, px, src.getHeight());
    }

    public Bitmap doColorFilter(Bitmap src, double red, double green, double blue)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        for (int i = 0; i < px.length; i++)
            px[i] = argb(px[i], (int) (red(px[i]) * red), (int) (green(px[i]) * green), (int) (blue(px[i]) * blue));
        return result(src, px, src.getHeight());
    }

    /**
     * Greyscale toned per channel: each channel is the grey value raised by depth times its
     * weight (grey * (1 + depth * weight)).
     */
    public Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        for (int i = 0; i < px.length; i++)
        {
            int grey = luminance(px[i]);
            px[i] = argb(px[i], (int) (grey * (1 + depth * red)), (int) (grey * (1 + depth * green)),
                    (int) (grey * (1 + depth * blue)));
        }
        return result(src, px, src.getHeight());
    }

    /**
     * Rounds each channel to the nearest step of offset.
     */
    public Bitmap decreaseColorDepth(Bitmap src, int offset)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        for (int i = 0; i < px.length; i++)
            px[i] = argb(px[i], step(red(px[i]), offset), step(green(px[i]), offset), step(blue(px[i]), offset));
        return result(src, px, src.getHeight());
    }

    public Bitmap doBrightness(Bitmap src, int value)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        for (int i = 0; i < px.length; i++)
            px[i] = argb(px[i], red(px[i]) + value, green(px[i]) + value, blue(px[i]) + value);
        return result(src, px, src.getHeight());
    }

    /**
     * Raises channel type (1 red, 2 green, 3 blue) by percent.
     */
    public Bitmap boost(Bitmap src, int type, float percent)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        float factor = 1 + percent / 100;
        for (int i = 0; i < px.length; i++)
        {
            int r = red(px[i]), g = green(px[i]), b = blue(px[i]);
            if (type == 1) r = (int) (r * factor);
            else if (type == 2) g = (int) (g * factor);
            else if (type == 3) b = (int) (b * factor);
            px[i] = argb(px[i], r, g, b);
        }
        return result(src, px, src.getHeight());
    }

    /**
     * Turns the hue of every pixel by degree, keeping its luminance (a rotation about the grey
     * axis of the RGB cube).
     */
    public Bitmap tintImage(Bitmap src, int degree)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        double cos = Math.cos(Math.toRadians(degree)), sin = Math.sin(Math.toRadians(degree));
        double[] m = {
                0.213 + cos * 0.787 - sin * 0.213, 0.715 - cos * 0.715 - sin * 0.715, 0.072 - cos * 0.072 + sin * 0.928,
                0.213 - cos * 0.213 + sin * 0.143, 0.715 + cos * 0.285 + sin * 0.140, 0.072 - cos * 0.072 - sin * 0.283,
                0.213 - cos * 0.213 - sin * 0.787, 0.715 - cos * 0.715 + sin * 0.715, 0.072 + cos * 0.928 + sin * 0.072};
        for (int i = 0; i < px.length; i++)
        {
            int r = red(px[i]), g = green(px[i]), b = blue(px[i]);
            px[i] = argb(px[i], (int) Math.round(m[0] * r + m[1] * g + m[2] * b),
                    (int) Math.round(m[3] * r + m[4] * g + m[5] * b), (int) Math.round(m[6] * r + m[7] * g + m[8] * b));
        }
        return result(src, px, src.getHeight());
    }

    public Bitmap applyGaussianBlur(Bitmap src)
    {
        return convolve(src, new int[] {1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
    }

    public Bitmap sharpen(Bitmap src, int weight)
    {
        return convolve(src, new int[] {0, -2, 0, -2, weight, -2, 0, -2, 0}, weight - 8, 0);
    }

    public Bitmap applyMeanRemoval(Bitmap src)
    {
        return convolve(src, new int[] {-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1, 0);
    }

    public Bitmap smooth(Bitmap src, int value)
    {
        return convolve(src, new int[] {1, 1, 1, 1, value, 1, 1, 1, 1}, value + 8, 0);
    }

    public Bitmap emboss(Bitmap src)
    {
        return convolve(src, new int[] {-1, 0, -1, 0, 4, 0, -1, 0, -1}, 1, 127);
    }

    public Bitmap engrave(Bitmap src)
    {
        return convolve(src, new int[] {-2, 0, 0, 0, 2, 0, 0, 0, 0}, 1, 95);
    }

    /**
     * Sets about one pixel in ten to a random colour.
     */
    public Bitmap applyFleaEffect(Bitmap src)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        for (int i = 0; i < px.length; i++)
            if (random.nextInt(10) == 0)
                px[i] = argb(px[i], random.nextInt(256), random.nextInt(256), random.nextInt(256));
        return result(src, px, src.getHeight());
    }

    /**
     * Makes about one pixel in ten white.
     */
    public Bitmap applySnowEffect(Bitmap src)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        for (int i = 0; i < px.length; i++)
            if (random.nextInt(10) == 0)
                px[i] = argb(px[i], 255, 255, 255);
        return result(src, px, src.getHeight());
    }

    /**
     * The image with its mirror image (flipped top to bottom) below it, twice as high.
     */
    public Bitmap applyReflection(Bitmap src)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        int width = src.getWidth(), height = src.getHeight();
        int[] out = new int[px.length * 2];
        System.arraycopy(px, 0, out, 0, px.length);
        for (int y = 0; y < height; y++)
            System.arraycopy(px, (height - 1 - y) * width, out, (height + y) * width, width);
        return result(src, out, height * 2);
    }

    /**
     * 3x3 convolution of each colour channel: the weighted sum of the neighbours (edges repeat the
     * border pixels), divided by divisor, plus offset, clamped to 0..255. Alpha is kept.
     */
    private Bitmap convolve(Bitmap src, int[] kernel, int divisor, int offset)
    {
        int[] px = pixels(src);
        if (px == null) return null;
        int width = src.getWidth(), height = src.getHeight();
        int[] out = new int[px.length];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++)
                {
                    int nx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int ny = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int p = px[ny * width + nx];
                    r += red(p) * kernel[k];
                    g += green(p) * kernel[k];
                    b += blue(p) * kernel[k];
                }
                out[y * width + x] = argb(px[y * width + x], r / divisor + offset, g / divisor + offset, b / divisor + offset);
            }
        }
        return result(src, out, height);
    }

    /**
     * The source's pixels, or null (with int_effect_chk set to 2) when there is no photo or its
     * pixels cannot be read, for example once it has been recycled.
     */
    private int[] pixels(Bitmap src)
    {
        try
        {
            int[] px = new int[src.getWidth() * src.getHeight()];
            src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
            return px;
        }
        catch (RuntimeException e)
        {
            int_effect_chk = 2;
            return null;
        }
    }

    private Bitmap result(Bitmap src, int[] px, int height)
    {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), height, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), height);
        return out;
    }

    private static int luminance(int p)
    {
        return (int) (0.299 * red(p) + 0.587 * green(p) + 0.114 * blue(p));
    }

    private static int gamma(int c, double gamma)
    {
        return (int) Math.round(255 * Math.pow(c / 255.0, 1 / gamma));
    }

    private static int step(int c, int offset)
    {
        return Math.round(c / (float) offset) * offset;
    }

    private static int red(int p)
    {
        return (p >> 16) & 0xFF;
    }

    private static int green(int p)
    {
        return (p >> 8) & 0xFF;
    }

    private static int blue(int p)
    {
        return p & 0xFF;
    }

    /**
     * The pixel with the alpha of p and the given channels, each clamped to 0..255.
     */
    private static int argb(int p, int r, int g, int b)
    {
        return (p & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int c)
    {
        return Math.max(0, Math.min(255, c));
    }
}
