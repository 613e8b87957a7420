/*
 * Static fields shared across screens: current category code and selected frame number.
 */
package com.brarotia.moonframes;

public class Shared
{
    public static String str_category = "";
    public static  int int_frame_num = 0;
}
